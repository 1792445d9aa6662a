/*
 * Reads canvas container settings from JSON keys prefixed with "@": scroll direction, declared
 * screen height, group, tab title styling, and which frame, title and config button to show. Keys
 * it does not match go to the container base class.
 */
package com.tz.model;

import android.graphics.Color;

import com.google.gson.JsonElement;

public class TZCanvasDesign extends TZContainerDesgin {
    public float    ScreenHeight  = 510;   // 声明的屏幕高度
    public boolean  Vertical       = false; // 是否为纵向滑动
    public String   GroupName     = ""; // 对于多屏情况下，分组控制
    public String   Title         = ""; // Tab标题
    public int      TitleSize     = 14;
    public boolean  TitleBold     = false;
    public int TitleForeground= Color.BLACK;
    public int TitleBackground=Color.parseColor("#fff5f5f5");
    public boolean  ShowConfigButton = true; // 是否显示配置按钮
    public boolean  ShowFrame = true;        // 是否显示边框
    public boolean  ShowTitle = true;        // 是否显示标题
    public String   PageControlStyle = "ComboBox"; // 翻页控制器风格

    @Override
    protected void _parse_key_value(String key, JsonElement value){
        if (key.equals("@Vertical"))              Vertical = value.getAsBoolean();
        else if(key.equals("@ScreenHeight"))      ScreenHeight = value.getAsFloat()*0.85F;
        else if(key.equals("@OneScreenHeight"))       ScreenHeight = value.getAsFloat();
        else if(key.equals("@GroupName"))         GroupName = value.getAsString();
        else if(key.equals("@Title"))             Title = value.getAsString();
        else if(key.equals("@TitleSize"))         TitleSize = value.getAsInt();
        else if(key.equals("@TitleBold"))         TitleBold = value.getAsBoolean();
        else if(key.equals("@TitleForeground"))   TitleForeground = Color.parseColor(value.getAsString());
        else if(key.equals("@TitleBackground"))   TitleBackground = Color.parseColor(value.getAsString());
        else if(key.equals("@ShowFrame"))         ShowFrame = value.getAsBoolean();
        else if(key.equals("@ShowTitle"))         ShowTitle = value.getAsBoolean();
        else if(key.equals("@ShowConfigButton"))  ShowConfigButton = value.getAsBoolean();
        else if(key.equals("@PageControlStyle"))  PageControlStyle = value.getAsString();
        else                                      super._parse_key_value(key, value);
    }
}
