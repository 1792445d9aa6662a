/*
 * Text style adding an optional maxWidth, null by default, which copy_to carries over.
 */
package zrender.shape;

public class TextStyle extends Style
{
    //文字的最大宽度
    public Float maxWidth = null;
    @Override
    public Style copy_to(Style to)
    {
        super.copy_to(to);
        ((TextStyle) to).maxWidth = this.maxWidth;
        return to;
    }
}
