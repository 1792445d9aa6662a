/*
 * Describes an image component: source, link and scaling mode read from JSON, with a transparent,
 * borderless default look.
 */
package com.tz.model;

import android.graphics.Color;
import android.widget.ImageView.ScaleType;

import com.google.gson.JsonElement;

public class TZImageDesign extends TZComponentDesign {
    public TZImageDesign() {
        super(EnumComponentType.TZImage);
        TZComponentDesign _this = this;
        _this.Background = Color.TRANSPARENT;
        _this.BorderThicknessLeft = 0;
        _this.BorderThicknessTop = 0;
        _this.BorderThicknessRight = 0;
        _this.BorderThicknessBottom = 0;
    }

    public String Source = "";
    public String Link = "";
    public ScaleType Stretch = ScaleType.FIT_XY;

    @Override
    public boolean ParseJson(JsonElement json) {
        super.ParseJson(json);

        if (Source.startsWith("web:///")) {
            Source = Source.substring(7);
        }
        return true;
    }

    @Override
    protected void _parse_key_value(String key, JsonElement value) {
        if (key.equals("@Source")) {
            Source = value.getAsString();
        } else if (key.equals("@Link")) {
            Link = value.getAsString();
        }

        // Maps the layout's stretch names to ImageView scale types: None to CENTER, Uniform to
        // FIT_CENTER and UniformToFill to CENTER_CROP. Any other value keeps the current mode,
        // which is FIT_XY by default.
        if (key.equals("@Stretch")) {
            String s = value.getAsString();
            if (s.equals("None"))
                Stretch = ScaleType.CENTER;
            else if (s.equals("Uniform"))
                Stretch = ScaleType.FIT_CENTER;
            else if (s.equals("UniformToFill"))
                Stretch = ScaleType.CENTER_CROP;
        } else {
            super._parse_key_value(key, value);
        }
    }
}
