package com.tz.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class BitmapUtil {

    /**
     * Put in front of Base64 text that holds an image (e.g. BYTEARRAY values), so views can tell
     * it from other text.
     */
    public static final String BASE64_HEADER = "data:image/png;base64,";

    /**
     * Downloads url in the background and shows it on view.
     */
    public void setHttpImage(String url, ImageView view) {
        new DownImage(view, null).execute(url);
    }

    /**
     * base64: plain Base64 text, without BASE64_HEADER.
     */
    public static Bitmap Base64ToBitmap(String base64) {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static String BitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Image bytes as text with BASE64_HEADER in front.
     */
    public static String ByteToBase64(byte[] data) {
        return BASE64_HEADER + Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Snapshot of the activity's window.
     */
    public static Bitmap getCurrentBitmap(Activity activity) {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Decodes the file, sampled down so its width is about max_width.
     */
    public static Bitmap image_shrink(String file_path, int max_width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file_path, options);
        options.inSampleSize = TZUtil.calculateInSampleSize(options, max_width);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file_path, options);
    }

    /**
     * The same for an image bundled with the app: name is a drawable's file name (extension
     * optional). Null when there is none.
     */
    public static Bitmap image_shrink_local_image(String name, int max_width) {
        int dot = name.lastIndexOf('.');
        String res_name = dot > 0 ? name.substring(0, dot) : name;
        Resources res = TZUtil.s_context.getResources();
        int id = res.getIdentifier(res_name, "drawable", TZUtil.s_context.getPackageName());
        if (id == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);
        options.inSampleSize = TZUtil.calculateInSampleSize(options, max_width);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, id, options);
    }

    /**
     * recycle: free the bitmap after saving.
     */
    public static void savaBitmap(Bitmap bitmap, String path, boolean recycle) {
        saveBitmapToSdCard(bitmap, path);
        if (recycle) {
            bitmap.recycle();
        }
    }

    /**
     * Saves as JPEG when path ends with .jpg/.jpeg, else as PNG. False when it could not be written.
     */
    public static boolean saveBitmapToSdCard(Bitmap bitmap, String path) {
        String lower = path.toLowerCase();
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
