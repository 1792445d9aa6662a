/*
 * Lays out the scrolling cells of one table row, columns start to start+count-1, in a horizontal
 * LinearLayout. s_Set refreshes the texts in place while the child count still fits; otherwise
 * s_Build rebuilds the row. s_Build detaches all old children, pooling text views and image views,
 * then builds each column either as a picture cell decoded from base64 text or as a text cell. A
 * text cell can carry a drill-down touch handler plus an icon or background colour from the
 * callback's TZTableCellImageColor. Icon cells pair text and image in a bordered FrameLayout
 * through _set_has_imageview_and_textview, and _get_image_view hands out pooled image views.
 */
package com.tz.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tz.R;
import com.tz.model.TZTableDesign;
import com.tz.util.BitmapUtil;
import com.tz.util.DownImage;
import com.tz.util.PixelUtil;
import com.tz.util.TZColorUtil;
import com.tz.util.TZConfig;
import com.tz.util.TZUIUtil;
import com.tz.util.TZUtil;

import java.util.ArrayList;

public class TZGridBuildNormalRow {

    /**
     * When the child count already equals count, only the texts are updated in place and -1 is
     * returned to mean no width was computed. Colours and drill handlers are left as they were.
     * Any other count, or a row holding picture cells, triggers a full rebuild, whose width is
     * returned.
     */
    public static int s_Set(Context context, LinearLayout row_view, int start, int count, int row, int height, TZTableDesign chart_design, ArrayList<TZTableColumnDesign> ar_design, ArrayList<Integer> ar_width, ArrayList<String> ar_text,final boolean isMultiLine, final boolean reload_show_count, final boolean drill_down, final TZGridCallback callback) {
        int row_view_count = row_view.getChildCount();
        if (row_view_count != count){
            return s_Build(context, row_view, start, count, row, height, chart_design, ar_design, ar_width, ar_text, isMultiLine, reload_show_count, drill_down, callback);
        }
        else {
            // Child column maps to data column start+column. A FrameLayout child is a
            // text-with-icon or bordered cell, and its text view is child 0 because s_Build always
            // adds the label to the frame first.
            for (int column=0; column<row_view_count;column++) {
                View obj = row_view.getChildAt(column);
                if (obj instanceof ImageView) {
                    return s_Build(context, row_view, start, count, row, height, chart_design, ar_design, ar_width, ar_text, isMultiLine, reload_show_count, drill_down, callback);
                }
                if (obj instanceof FrameLayout) {
                    obj = ((FrameLayout) obj).getChildAt(0);
                }
                if (obj instanceof MyTextView) {
                    ((MyTextView) obj).setText(ar_text.get(column+start));
                }
            }
        }
        return -1;
    }

    /**
     * Returns the summed width of all cells added. Texts, designs and widths are read at the
     * absolute column start+index.
     */
    public static int s_Build(Context context, LinearLayout row_view, int start, int count, int row, int height, TZTableDesign chart_design, ArrayList<TZTableColumnDesign> ar_design, ArrayList<Integer> ar_width, ArrayList<String> ar_text,final boolean isMultiLine, final boolean reload_show_count, final boolean drill_down, final TZGridCallback callback) {
        int x_offset = 0;
        int column;
        int row_view_count;

        ArrayList<MyTextView> ar_label = new ArrayList<MyTextView>();
        ArrayList<ImageView> ar_image_view = new ArrayList<ImageView>();

        row_view_count = row_view.getChildCount();
        // Child 0 is removed once per pass, over a count read beforehand. Image views are detached
        // from their frames, because a view that still has a parent cannot be added to another
        // layout. A text view inside a frame is not pooled and is dropped with the frame.
        for (column = 0; column<row_view_count; column++){
            View obj = row_view.getChildAt(0);
            if (obj instanceof MyTextView){
                ar_label.add((MyTextView)obj);
            }
            else if (obj instanceof ImageView){
                ImageView temp_view = (ImageView) obj;
                ar_image_view.add(temp_view);
                temp_view.setImageBitmap(null);
            }
            else if (obj instanceof FrameLayout){
                FrameLayout temp_framelayout = (FrameLayout) obj;
                int frameLayout_view_count = temp_framelayout.getChildCount();
                for (int j= 0; j<frameLayout_view_count; j++){
                    View view = temp_framelayout.getChildAt(j);
                    try {
                        if (view instanceof  ImageView){
                            ImageView temp_view = (ImageView) view;
                            ar_image_view.add(temp_view);
                            Drawable d = temp_view.getDrawable();
                            if (d != null && d instanceof BitmapDrawable) {
                            }
                            temp_view.setImageBitmap(null);
                            temp_framelayout.removeView(temp_view);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            row_view.removeViewAt(0);
        }

        FrameLayout text_and_picture = null;
        for (int index = 0; index < count; index++) {
            TZTableCellImageColor image_color = callback.OnGetCellImageColor(start + index, row);

            MyTextView _textView;
            if (ar_label.size() > 0) {
                int last = ar_label.size() - 1;
                _textView = ar_label.get(last);
                ar_label.remove(last);
            } else {
                _textView = new MyTextView(context,isMultiLine);
            }

            // Font size and bold are reset first because a pooled label keeps the style from its
            // last use.
            _textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TZConfig.DEFAULT_FONT);
            _textView.getPaint().setFakeBoldText(false);

            if (image_color != null) {
                _textView.setTextColor(image_color.foreground_color);
                if (image_color.text_bold) {
                    _textView.getPaint().setFakeBoldText(true);
                    _textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TZConfig.DEFAULT_BOLD_FONT);
                }
            } else {
                _textView.setTextColor(Color.BLACK);
            }

            // A text that starts with BitmapUtil.BASE64_HEADER is decoded after every occurrence
            // of the header is removed. If decoding yields no bitmap, the raw text falls through
            // and is shown as ordinary text.
            String text_str = ar_text.get(start + index);
            Bitmap bitmap = null;
            if( text_str.startsWith(BitmapUtil.BASE64_HEADER)){
                bitmap = BitmapUtil.Base64ToBitmap(text_str.replace(BitmapUtil.BASE64_HEADER, ""));
            }
            int width ;
            // A decoded picture becomes a bare image view filling the whole column width, and the
            // loop moves on. The label taken above for this column is then left unused.
            if (bitmap != null){
                width = ar_width.get(start + index);
                ImageView image_view = _get_image_view(context, ar_image_view);
                image_view.setImageBitmap(bitmap);
                row_view.addView(image_view, new LinearLayout.LayoutParams(width, height));
                if ((row % 2) == 1) {
                    image_view.setBackground(TZUIUtil.GetGradientDrawable(chart_design.TableSplitLineColor, chart_design.TableEvenRowColor, chart_design.TableSplitLineHeight, 0));
                } else {
                    image_view.setBackground(TZUIUtil.GetGradientDrawable(chart_design.TableSplitLineColor, chart_design.TableOddRowColor, chart_design.TableSplitLineHeight, 0));
                }
                x_offset += width;
                continue;
            }
            else{
                _textView.setText(text_str);
            }
            _textView.setGravity(ar_design.get(start+index).column_align);

            // An icon column gives its text only the column width minus CELL_IMAGE_WIDTH.
            // _set_has_imageview_and_textview adds the icon width back when it places the icon.
            if (ar_design.get(start + index).has_image) {
                text_and_picture  = new FrameLayout(context);
                width = ar_width.get(start+index);
                width -= TZConfig.CELL_IMAGE_WIDTH;
            } else {
                width = ar_width.get(start+index);
                text_and_picture = null;
            }

            if ((row % 2) == 1) {
                _textView.setBackground(TZUIUtil.GetGradientDrawable(chart_design.TableSplitLineColor, chart_design.TableEvenRowColor, chart_design.TableSplitLineHeight, 0));
            } else {
                _textView.setBackground(TZUIUtil.GetGradientDrawable(chart_design.TableSplitLineColor, chart_design.TableOddRowColor, chart_design.TableSplitLineHeight, 0));
            }

            // excute_drill records that the first column received a row drill set-up, which keeps
            // the column drill below from replacing it.
            Boolean excute_drill = false;
            // Row drill applies only to the table's very first column (start 0 and index 0), and
            // never when the callback reports a row-to-column converted table.
            if (start ==0 && index == 0 && callback.OnGetRowConvertColumn() == false) {
                if (drill_down) {  //首列带有下钻标示
                    excute_drill = true;
                    // When TZUtil.s_ome_model.vpn_login is true and the label text equals the
                    // fixed literal, the cell stays black and untouchable. excute_drill is still
                    // true, so no column drill is added either.
                    if(TZUtil.s_ome_model.vpn_login&&_textView.getText().equals("全国")){
                        _textView.setClickable(false);
                        _textView.setEnabled(false);
                        _textView.setTextColor(Color.BLACK);
                    }else {
                        _textView.setClickable(true);
                        _textView.setEnabled(true);
                        _textView.setTextColor(TZColorUtil.DRILLDOWN_COLOR.color());
                        _textView.setTag(row);
                        // The row is read back from the tag at touch time. The listener returns
                        // false so the view's own touch handling still runs.
                        _textView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                    callback.OnDrillDown((Integer) view.getTag());
                                }
                                return false;
                            }
                        });
                    }
                } else if (callback.OnNeedDrillDownCanvasVC()) {   //画布下钻
                    excute_drill = true;
                    _textView.setClickable(true);
                    _textView.setEnabled(true);
                    _textView.setTextColor(TZColorUtil.DRILLDOWN_COLOR.color());
                    _textView.setTag(row);
                    _textView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                callback.OnDrillDownCanvasVC(((TextView)view).getText().toString());
                            }
                            return false;
                        }
                    });
                }
            }
            if (!callback.OnGetRowConvertColumn()){  //矩阵列下钻
                if (!excute_drill){
                    // The listener captures drill_down_chart_id, so each cell reports the chart id
                    // of its own column together with its row.
                    int drill_down_chart_id = callback.OnGetDrillDownChartID(start+index);
                    if (drill_down_chart_id > 0){
                        _textView.setClickable(true);
                        _textView.setEnabled(true);
                        _textView.setTextColor(TZColorUtil.DRILLDOWN_COLOR.color());
                        _textView.setTag(row);
                        _textView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                    callback.OnColumnDrillDown((Integer) view.getTag(), drill_down_chart_id);
                                }
                                return false;
                            }
                        });
                    }
                    else if (callback.OnNeedColumnDrillDownCanvasVC(start+index)){  //画布列下钻
                        _textView.setClickable(true);
                        _textView.setEnabled(true);
                        // Column stores the absolute column on the label so the listener can read
                        // it back from the touched view.
                        _textView.Column = start+index;
                        _textView.setTextColor(TZColorUtil.DRILLDOWN_COLOR.color());
                        _textView.setTag(row);
                        _textView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                    callback.OnColumnDrillDownCanvasVC((Integer)view.getTag(), ((MyTextView)view).Column);
                                }
                                return false;
                            }
                        });
                    }
                    else{
                        // Disabling matters for reused labels that may still hold a listener from
                        // an earlier build, because Android calls a view's touch listener only
                        // while the view is enabled.
                        _textView.setClickable(false);
                        _textView.setEnabled(false);
                    }
                }
            }
            else{ //如果是列转行复合表
                _textView.setClickable(false);
                _textView.setEnabled(false);
            }

            // A frame is made here when the column has no icon slot. It is used only if an image
            // view is paired with the text.
            if (image_color != null) {
                ImageView image_view = null;
                if (text_and_picture == null) {
                    text_and_picture = new FrameLayout(context);
                }
                if (image_color.image != null) {
                    image_view  = _get_image_view(context, ar_image_view);
                    image_view.setImageBitmap(image_color.image);
                    width = _set_has_imageview_and_textview(row_view, height, width, text_and_picture, image_color, _textView, image_view);
                } else if (ar_design.get(start + index).has_image && (image_color.web_image_path.startsWith("http://") || image_color.web_image_path.startsWith("https://"))) {
                    image_view  = _get_image_view(context, ar_image_view);
                    DownImage down_image = new DownImage(image_view,null);
                    down_image.execute(image_color.web_image_path);
                    width = _set_has_imageview_and_textview(row_view, height, width, text_and_picture, image_color, _textView, image_view);
                } else {
                    // Without an icon the cell takes the whole column width back.
                    width = ar_width.get(start + index);
                    _textView.setBackgroundColor(image_color.background_color);
                    // The label sits 1dp inside the bordered frame on every side. For example, a
                    // 100 by 40 pixel cell where 1dp is 1 pixel gives a 98 by 38 label at (1,1).
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width - PixelUtil.dp2px(2.0F), height - PixelUtil.dp2px(2.0F));
                    params.leftMargin = PixelUtil.dp2px(1.0F);
                    params.topMargin = PixelUtil.dp2px(1.0F);
                    FrameLayout ll = new FrameLayout(context);
                    ll.setBackgroundResource(R.drawable.textview_border);
                    ll.addView(_textView, params);

                    row_view.addView(ll, new LinearLayout.LayoutParams(width, height));
                }
                if (image_view != null) {
                    if ((row % 2) == 1) {
                        image_view.setBackground(TZUIUtil.GetGradientDrawable(chart_design.TableSplitLineColor, chart_design.TableEvenRowColor, chart_design.TableSplitLineHeight, 0));
                    } else {
                        image_view.setBackground(TZUIUtil.GetGradientDrawable(chart_design.TableSplitLineColor, chart_design.TableOddRowColor, chart_design.TableSplitLineHeight, 0));
                    }
                }
            } else if (ar_design.get(start + index).has_image) {
                ImageView image_view  = _get_image_view(context, ar_image_view);
                width = _set_has_imageview_and_textview(row_view, height, width, text_and_picture, null, _textView, image_view);
            } else {
                row_view.addView(_textView, new LinearLayout.LayoutParams(width, height));
            }

            // width is the full cell width here: the column width, or the reduced text width plus
            // the icon width from _set_has_imageview_and_textview.
            x_offset += width;
        }


        return x_offset;
    }

    /**
     * Places the label at 1dp inset with width-1dp, and the icon right after it, so the icon's
     * left edge is exactly width and it ends flush with the frame. Adds the frame
     * width+CELL_IMAGE_WIDTH wide and returns that sum. For example, a 120 column with a 30 icon
     * gives 90 for the text and returns 120. The result equals the column width only when the
     * caller subtracted the icon width first.
     */
    static int _set_has_imageview_and_textview(LinearLayout row_view, int height, int width, FrameLayout text_and_picture, TZTableCellImageColor image_color, MyTextView _textView, ImageView image_view) {
        FrameLayout.LayoutParams text_lp = new FrameLayout.LayoutParams(width - PixelUtil.dp2px(1.0F), height - PixelUtil.dp2px(2.0F));
        text_lp.leftMargin = PixelUtil.dp2px(1.0F);
        text_lp.topMargin = PixelUtil.dp2px(1.0F);
        FrameLayout.LayoutParams image_lp = new FrameLayout.LayoutParams(TZConfig.CELL_IMAGE_WIDTH, height - PixelUtil.dp2px(2.0F));
        image_lp.leftMargin = PixelUtil.dp2px(1.0F) + text_lp.width;
        image_lp.topMargin = PixelUtil.dp2px(1.0F);
        text_and_picture.addView(_textView, text_lp);
        text_and_picture.addView(image_view, image_lp);
        text_and_picture.setBackgroundResource(R.drawable.textview_border);
        row_view.addView(text_and_picture, new LinearLayout.LayoutParams(TZConfig.CELL_IMAGE_WIDTH + width, height));
        width += TZConfig.CELL_IMAGE_WIDTH;
        return width;
    }

    /**
     * Takes the last pooled view, or a new one when the pool is empty. Pooled views must already
     * be detached from any parent, which s_Build's strip loop does before they reach the pool.
     */
    static ImageView _get_image_view(Context context, ArrayList<ImageView> ar_image_view) {
        ImageView image_view;
        if (ar_image_view.size() > 0) {
            int last = ar_image_view.size() - 1;
            image_view = ar_image_view.get(last);
            ar_image_view.remove(last);
        } else {
            image_view  = new ImageView(context);
        }
        return image_view;
    }
}
