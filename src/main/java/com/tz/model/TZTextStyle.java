/*
 * Holds the text style of a component: size, bold, horizontal gravity, vertical alignment text,
 * style and decoration. ParseKeyValue takes one key and value at a time and updates only the
 * matching field. Unknown keys, and unrecognised values for the alignment, style and decoration
 * keys, leave the current values in place.
 */
package com.tz.model;

import android.view.Gravity;

import com.google.gson.JsonElement;

public class TZTextStyle {

    /**
     * The int carried by each constant equals its position in declaration order, from 0 to 2.
     */
    public enum EnumTextStyle{
        NORMAL(0),
        OBLIQUE(1),
        ITALIC(2);
        private int orientation;
        private EnumTextStyle(int orientation){
            this.orientation = orientation;
        }
        public int getOrientation(){
            return orientation;
        }
    }

    /**
     * The decoration codes run from 0 to 4 in declaration order.
     */
    public enum EnumTextDecoration{
        NORMAL(0),
        BASELINE(1),
        OVERLINE(2),
        STRIKETHROUGH(3),
        UNDERLINE(4);
        private int orientation;
        private EnumTextDecoration(int orientation){
            this.orientation = orientation;
        }
        public int getOrientation(){
            return orientation;
        }
    }

    /**
     * 文字大小
     */
    public int Size;

    /**
     * 是否加粗
     */
    public boolean Bold;

    /**
     * 文字方向：默认
     */
    public int TextHorizontalAlign;

    public String TextVerticalAlign;

    /**
     * 文字风格：默认
     */
    public EnumTextStyle Style;

    /**
     * 文字装饰：默认
     */
    public EnumTextDecoration Decoration;

    public TZTextStyle(){
        Size = 14;
        Bold = false;
        // Horizontal alignment is stored as an Android Gravity mask ready for a view, while
        // vertical alignment stays as the raw string.
        TextHorizontalAlign = Gravity.CENTER;
        TextVerticalAlign = "Center";
        Style = EnumTextStyle.NORMAL;
        Decoration = EnumTextDecoration.NORMAL;
    }

    public void ParseKeyValue(String key, JsonElement je_value){
        // Title and text keys write the same fields, so when both are present, whichever comes
        // last wins.
        if(key.equals("@TitleSize") || key.equals("@TextSize")) {
            this.Size = je_value.getAsInt();
        }else if(key.equals("@TitleBold") || key.equals("@TextBold")) {
            this.Bold = je_value.getAsBoolean();
        }else if(key.equals("@TextHorizontalAlign")) {
            // Left and Right keep vertical centring by combining CENTER_VERTICAL with the side.
            // Matching is case-sensitive, so "left" is ignored.
            if(je_value.getAsString().equals("Left")) {
                this.TextHorizontalAlign = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            }else if(je_value.getAsString().equals("Right")) {
                this.TextHorizontalAlign = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            }else if(je_value.getAsString().equals("Center")) {
                this.TextHorizontalAlign = Gravity.CENTER;
            }
        }else if(key.equals("@TextVerticalAlign")) {
            this.TextVerticalAlign = je_value.getAsString();
        }else if(key.equals("@TextStyle")) {
            // Only Oblique and Italic are recognised. Any other text, including Normal, leaves the
            // current style.
            if(je_value.getAsString().equals("Oblique")) {
                this.Style = EnumTextStyle.OBLIQUE;
            }else if(je_value.getAsString().equals("Italic")) {
                this.Style = EnumTextStyle.ITALIC;
            }
        }else if(key.equals("@TextDecoration")) {
            // Matching uses exact spellings such as OverLine; any other spelling leaves the
            // decoration unchanged.
            if(je_value.getAsString().equals("Baseline")) {
                this.Decoration = EnumTextDecoration.BASELINE;
            }else if(je_value.getAsString().equals("OverLine")) {
                this.Decoration = EnumTextDecoration.OVERLINE;
            }else if(je_value.getAsString().equals("Strikethrough")) {
                this.Decoration = EnumTextDecoration.STRIKETHROUGH;
            }else if(je_value.getAsString().equals("Underline")) {
                this.Decoration = EnumTextDecoration.UNDERLINE;
            }
        }
    }
}
