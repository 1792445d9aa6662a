/*
 * ImageView that loads its picture once, at construction. A non-empty web URL wins and is fetched
 * through BitmapUtil only in online mode. Otherwise an existing local file is loaded with Glide,
 * and in all other cases the view stays empty. destroy releases the bitmap shown.
 */
package com.tz.SimpleBlockViewController;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tz.model.TZServerUserModel;
import com.tz.util.BitmapUtil;
import com.tz.util.TZFileUtil;
import com.tz.util.TZUtil;

/**
 * 图片控件;
 */
public class TZImageView extends ImageView {
    public TZImageView(Context context) {
        super(context);
    }

    public TZImageView(Context context, String local_file_path, String web_file_url, ScaleType Stretch) {
        super(context);

        this.setScaleType(Stretch);

        // 设置
        if (!TextUtils.isEmpty(web_file_url)) {
            // 网络上的图片;
            TZServerUserModel m = TZUtil.s_get_server_user_model();
            if (m.online_mode) {
                // Offline, a web image is not loaded and there is no fallback to the local path.
                new BitmapUtil().setHttpImage(web_file_url, this);
            }
        } else if (!TextUtils.isEmpty(local_file_path)) {
            // 本地图片;
            if (TZFileUtil.s_is_file_exist(local_file_path)) {
                Glide.with(context).load(local_file_path).into(this);
            }
        }
    }

    public void destroy() {
        Drawable d = this.getDrawable();
        if (d != null && (d instanceof BitmapDrawable)) {
            BitmapDrawable bd = (BitmapDrawable) d;
            // The drawable is detached and its bitmap recycled; clearing the drawable afterwards
            // stops the view from drawing the recycled bitmap.
            bd.setCallback((BitmapDrawable.Callback) null);
            bd.getBitmap().recycle();
        }
        this.setImageDrawable(null);
    }
}
