/*
 * Design model for a signal-light component. On top of the base component keys, it reads a source
 * table id, an SQL string and a section-image configuration that maps values to light images. Each
 * key goes through _parse_key_value, and any key it does not recognise is passed to the base
 * class.
 */
package com.tz.model;

import com.google.gson.JsonElement;

public class TZSignalLightDesign extends TZComponentDesign {

    public TZSignalLightDesign(){
        super(EnumComponentType.TZSignalLight);

        SourceTableId = 0;
        Sql = "";
        section_image_design_container = new TZSectionImageDesignContainer();
    }

    public int SourceTableId;
    /**
     * 标题Sql语句
     */
    public String Sql;

    /**
     * 区间图片配置容器
     */
    public TZSectionImageDesignContainer section_image_design_container;

    @Override
    protected void _parse_key_value(String key, JsonElement je_value) {
        if(key.equals("@SourceTableId")) {
            this.SourceTableId = je_value.getAsInt();
        }else if(key.equals("@Sql")) {
            this.Sql = je_value.getAsString();
        }else if(key.equals("@LightConfig")  || key.equals("@ImageConfig")) {
            // @LightConfig and @ImageConfig each hold a JSON array encoded as a string. Rules from
            // either key are appended to the same container.
            this.section_image_design_container.ParseJson(je_value.getAsString());
        }else{
            super._parse_key_value(key, je_value);
        }
    }

}
