/*
 * Holds one colour-and-image rule read from a JSON object: min and max bounds kept both as text
 * and as numbers, text boldness, colours and an image reference. get_image turns an image
 * reference into a bitmap from a design-relative path, a web URL or a local file.
 */
package com.tz.model;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.JsonElement;
import com.tz.util.BitmapUtil;
import com.tz.util.DownImage;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZSqliteValueUtil;
import com.tz.util.TZUtil;

import java.util.HashMap;
import java.util.Map;

public class TZImageColorDesign {

    public String min = "";
    public String max = "";
    public boolean text_bold = false;
    public int foreground_color = Color.BLACK;
    public int background_color = Color.WHITE;
    public String image = "";
    /**
     * Numeric forms of min and max, converted from the same strings when those keys are parsed.
     */
    public Double dmin = null;
    public Double dmax = null;
    /**
     * Per-instance bitmap cache for web URLs, created on the first such request.
     */
    private HashMap<String, Bitmap> _hm_cache = null;

    public boolean ParseJson(JsonElement json) {
        boolean success = false;
        if (json != null && json.isJsonObject()) {
            success = true;
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                String key = entry.getKey();

                JsonElement value = entry.getValue();
                if (value.isJsonNull())
                    continue;

                _parse_key_value(key, value);
            }
        }
        return success;
    }

    protected void _parse_key_value(String key, JsonElement value) {
        if (key.equals("min")) {
            min = value.getAsString();
            dmin = TZSqliteValueUtil.s_ValueToNullableDouble(min);
        } else if (key.equals("max")) {
            max = value.getAsString();
            dmax = TZSqliteValueUtil.s_ValueToNullableDouble(max);
        } else if (key.equals("image")) {
            image = value.getAsString();
        } else if (key.equals("text_bold")) {
            text_bold = value.getAsBoolean();
        } else if (key.equals("foreground_color")) {
            foreground_color = Color.parseColor(value.getAsString());
        } else if (key.equals("background_color")) {
            background_color = Color.parseColor(value.getAsString());
        }
    }

    public Bitmap get_image(TZDesignParameter design_parameter, String image_file) {
        Bitmap bitmap = null;
        if (image_file.startsWith("web:///")) {
            String file_path = design_parameter.GetImageLocalPath(TZUtil.mid(7, image_file));
            if (file_path != null) {
                bitmap = BitmapUtil.image_shrink(file_path, 500);
            }
        } else if (image_file.startsWith("http://") || image_file.startsWith("https://")) {
            if (_hm_cache == null) {
                _hm_cache = new HashMap<>();
            }
            if (_hm_cache.containsKey(image_file)) {
                bitmap = _hm_cache.get(image_file);
            } else {
                // On a cache miss the download starts with the cache handed to DownImage, and this
                // call returns null; a later call gets the bitmap once the URL is in the cache.
                DownImage downImage = new DownImage(null, _hm_cache);
                downImage.execute(image_file);
            }
        } else {
            // Only the last path segment is checked. A name starting with "light", such as
            // "a/b/light_red.png", is loaded by that name through image_shrink_local_image; other
            // files are loaded by their full path.
            String[] ar_image_file1 = image_file.split("/");
            String temp = ar_image_file1[ar_image_file1.length - 1];
            if (temp.startsWith("light"))
                bitmap = BitmapUtil.image_shrink_local_image(temp, 500);
            else
                bitmap = BitmapUtil.image_shrink(image_file, 500);
        }
        return bitmap;
    }
}
