/*
 * Pairs an Android Typeface with an integer size and a style bit mask; Area uses the size as its
 * text-measurement cache key.
 */
package zrender.tool;

import android.graphics.Typeface;

public class Font {
    protected Typeface _font;
    protected int _size;
    protected int _style = 0;
    public static final int NORMAL = 0;
    /**
     * The style flags are distinct bits, so they combine with |; for example, ITALIC | UNDERLINE
     * is 6.
     */
    public static final int ITALIC    = 0x0002;
    public static final int UNDERLINE = 0x0004;
    public static final int STRIKEOUT = 0x0008;

    public Font(Typeface typeface, int font_size){
        this._font = typeface;
        this._size = font_size;
    }

    public Font(String font_family, int font_size){
        // Builds the typeface from a family name with Typeface.NORMAL; the bit mask in _style is
        // kept separately and does not change the typeface.
        this._font = Typeface.create(font_family, Typeface.NORMAL);
        this._size = font_size;
    }
    public Typeface font(){
        return this._font;
    }

    public int fontSize(){
        return this._size;
    }
    public void setFontStyle(int style)
    {
        this._style = style;
    }
    public int fontStyle()
    {
        return this._style;
    }
}
