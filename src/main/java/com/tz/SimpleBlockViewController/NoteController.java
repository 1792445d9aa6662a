/*
 * Overlays a full-screen annotation layer on the current screen. It captures the activity as a
 * bitmap, shows it as the sketch pad background, and places a Note tool panel inside a green
 * frame. The panel drives the pad through the Note callbacks: undo, redo, clearing strokes, pen
 * type, stroke color, send and cancel. Sending saves a canvas snapshot to the store folder and
 * offers it through the system share chooser. Cancelling, and the pad's destroy callback, free the
 * captured bitmap, clear the pad and delete that file. The constructor only builds views, so the
 * background appears only after builderCanvas runs.
 */
package com.tz.SimpleBlockViewController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tz.R;
import com.tz.TZApplication;
import com.tz.util.BitmapUtil;
import com.tz.util.PixelUtil;
import com.tz.util.TZConfig;
import com.tz.util.TZFileUtil;
import com.tz.util.TZUtil;
import com.tz.util.tool.panel.ColorPickerDialog;
import com.tz.util.tool.panel.ISketchPadCallback;
import com.tz.util.tool.panel.Note;
import com.tz.util.tool.panel.PenType;
import com.tz.util.tool.panel.SketchPadView;

public class NoteController extends RelativeLayout implements ISketchPadCallback, Note.NoteCallback {
    int DRAWING_BOARD_LEFT_MARGIN = PixelUtil.dp2px(240);
    int DRAWING_BOARD_TOP_MARGIN  = PixelUtil.dp2px(120);  // 工具面板距屏幕右侧与底部的距离;
    public static interface PostilControllerCallback {
        void removePostilView(View view);
    }
    private SketchPadView   m_sketchPad;     // 画图主界面;
    private FrameLayout     _frame_canvas;   // 相框;

    private Note    _postil;
    private Bitmap  bitmap                    = null;   // 当前界面截取出的图像 拷贝到画板上面;
    private int screenWidth;
    private int screenHeight;
    /**
     * Static, so it is shared by every instance; it is only the picker's starting color, because
     * colorChanged writes the chosen value to the pad and the swatch, not here.
     */
    public  static int color = 0xFFFF0000;
    private PostilControllerCallback _callback;
    private Context _context;
    ColorPickerDialog colorDialog;

    public NoteController(Context context, PostilControllerCallback callback) {
        super(context);
        _callback = callback;
        _context = context;
        findViews();
    }
    /**
     * _context must be an Activity. Any failure, including a failed cast, is only printed and
     * leaves the pad without a background.
     */
    public void builderCanvas(){
        try {
            bitmap = BitmapUtil.getCurrentBitmap((Activity) _context);
            initPaint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void findViews() {
        // 添加画板到 相框上面;
        DisplayMetrics dm = getResources().getDisplayMetrics(); // 获取手机屏幕信息
        // The layer covers the whole display, while screenWidth and screenHeight keep 20dp and
        // 30dp less for sizing and placing the Note panel.
        setLayoutParams(new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels));
        screenWidth = dm.widthPixels - PixelUtil.dp2px(20);
        screenHeight = dm.heightPixels - PixelUtil.dp2px(30);
        // Inflated without a parent, so the root's XML layout params are not applied and addView
        // gives it default params.
        View _frame_view = ((LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.paint_sreenshot, null);
        m_sketchPad = (SketchPadView) _frame_view.findViewById(R.id.paint_sreenshot_sket_chpad);
        _frame_canvas = (FrameLayout) _frame_view.findViewById(R.id.paint_sreenshot_Fram_line);
        _frame_canvas.setBackgroundColor(Color.GREEN);      // 设置相框背景颜色;
        m_sketchPad.setCallback(this);
        addView(_frame_view);

        _postil = new Note(_context, screenWidth, screenHeight, this);
        FrameLayout.LayoutParams params_btn = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The panel is offset DRAWING_BOARD_LEFT_MARGIN from the right only while that keeps it in
        // the right half. For example, with screenWidth 1060 px and 240dp = 480 px, leftMargin is
        // 580 because 580 > 530; at 900 px, 420 is not > 450, so it falls back to 0. The top
        // margin follows the same rule.
        params_btn.leftMargin = ((screenWidth - DRAWING_BOARD_LEFT_MARGIN) > (screenWidth / 2)) ? (screenWidth - DRAWING_BOARD_LEFT_MARGIN) : 0;
        params_btn.topMargin = (((screenHeight - DRAWING_BOARD_TOP_MARGIN) > screenHeight / 2)) ? (screenHeight - DRAWING_BOARD_TOP_MARGIN) : 0;
        _frame_canvas.addView(_postil._view, params_btn);
    }

    public void sendMessage(String _picturePath) {
        Uri inputUri = Uri.parse("file://" + _picturePath);
        try {
            Intent lIntent = new Intent(Intent.ACTION_SEND);
            if (inputUri != null) {
                lIntent.putExtra(Intent.EXTRA_STREAM, inputUri);
                lIntent.setType("image/*");
                lIntent.putExtra("sms_body", "");
            } else {
                lIntent.setType("text/plain");
            }
            _context.startActivity(Intent.createChooser(lIntent, "分享到"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void initPaint() {
        // 将复制出的图像设置到画布上面;
        m_sketchPad.setBkBitmap(bitmap);             // 当前界面快照;
    }
    /**
     * The null and isRecycled checks let this run more than once, for example after cancel and
     * then the pad's onDestroy, without recycling twice.
     */
    protected void clearAll() {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
        if (m_sketchPad != null) {
            m_sketchPad.clear();
        }
        // Same path that send writes the snapshot to, so the shared image file is removed here.
        String _path = TZApplication
                .get_instance().get_store_folder(false)
                + TZConfig.COPY_POSTIL;
        TZFileUtil.s_delete_file(_path);
    }

    /*SketchPadView Callback  start*/
    @Override
    public void onTouchDown(SketchPadView obj, MotionEvent event) {
    }

    @Override
    public void onTouchUp(SketchPadView obj, MotionEvent event) {
    }

    /**
     * The pad calls this when it is destroyed and releases the same resources as cancel.
     */
    @Override
    public void onDestroy(SketchPadView obj) {
        clearAll();
    }
    /**
     * Note Callback  start
     */
    @Override
    public void send() {
        // Drawing is turned off before the snapshot; only a successful write to the store path
        // leads to the share chooser, and a failed one shows a storage error.
        m_sketchPad.setEnabled(false);
        Bitmap bitmap = m_sketchPad.getCanvasSnapshot();// 当前界面快照;
        String _path = TZApplication.get_instance().get_store_folder(false)
                + TZConfig.COPY_POSTIL;
        boolean isSaved = BitmapUtil.saveBitmapToSdCard(bitmap, _path);
        if (isSaved) {
            sendMessage(_path);
            m_sketchPad.invalidate();
        } else {
            TZUtil.s_error("截图保存失败请检查存储空间");
        }
        m_sketchPad.cleanDrawingCache();
        // This local snapshot shadows the bitmap field, so recycling it leaves the captured
        // background untouched.
        bitmap.recycle();
    }
    @Override
    public void rest() {
        m_sketchPad.clearAllStrokes();
    }
    @Override
    public void cancel() {
        clearAll();
        // Resources are released first, then the owner is asked to detach this view.
        _callback.removePostilView(this);
    }
    @Override
    public void color(final View image_color) {
        // The listener's color parameter shadows the static field; each pick updates the stroke
        // color and the background of the panel's swatch view.
        colorDialog = new ColorPickerDialog(
                _context, R.style.dialog, color, new ColorPickerDialog.OnColorChangedListener() {
            @Override
            public void colorChanged(int color) {
                m_sketchPad.setStrokeColor(color);
                image_color.setBackgroundColor(color);
            }
        });
        colorDialog.setCanceledOnTouchOutside(true);
        colorDialog.show();
    }
    @Override
    public void back() {
        m_sketchPad.undo();
    }
    @Override
    public void next() {
        m_sketchPad.redo();
    }
    @Override
    public void penType(PenType penType) {
        // Writes the pad's public field directly rather than going through a setter.
        m_sketchPad.m_penType = penType;
    }
    /**
     * Note Callback  end
     */
}
