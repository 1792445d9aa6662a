/*
 * Holds the design of a multi-image chart component: a stretch name is mapped to an ImageView
 * scale type, image configuration text goes to a section container, and all other keys go to the
 * chart base parser.
 */
package com.tz.model;

import android.widget.ImageView;

import com.google.gson.JsonElement;

public class TZMultiImageDesign extends TZChartBaseDesign {
    public TZSectionImageDesignContainer section_image_design_container = new TZSectionImageDesignContainer();
    /**
     * FIT_XY stays in place for any stretch name other than the three matched below.
     */
    public ImageView.ScaleType Stretch = ImageView.ScaleType.FIT_XY;
    public TZMultiImageDesign() {
        super(EnumComponentType.TZMultiImage);
    }

    @Override
    protected void _parse_key_value(String key, JsonElement value) {
        if (key.equals("@Stretch")) {
            String stretch_name = value.getAsString();
            if (stretch_name.equals("None")) {
                Stretch = ImageView.ScaleType.CENTER;
            } else if (stretch_name.equals("Uniform")) {
                Stretch = ImageView.ScaleType.FIT_CENTER;
            } else if (stretch_name.equals("UniformToFill")) {
                Stretch = ImageView.ScaleType.CENTER_CROP;
            }
        } else if (key.equals("@LightConfig") || key.equals("@ImageConfig")) {
            // Both keys feed the same container, and the value is read as a string that holds the
            // configuration text.
            section_image_design_container.ParseJson(value.getAsString());
        }else{
            super._parse_key_value(key, value);
        }
    }

}
