/*
 * Options for a rectangle shape: style() lazily creates one ZRectangleStyle, and highlightStyle()
 * copies it on first call and then caches the copy.
 */
package zrender.shape;

import zrender.tool.ZColor;

public class ZRectangleOptions extends Options
{
    public EnumOrient _orient;
    public ZRectangleStyle _highlightStyle;
    public ZRectangleStyle _style;
    public ZRectangleOptions()
    {
        super();
        super.shape = EnumShapeType.rectangle;
    }

    @Override
    public Style newStyle()
    {
        return new ZRectangleStyle();
    }

    @Override
    public Style style()
    {
        if (_style == null)
        {
            _style = new ZRectangleStyle();
        }
        return _style;
    }

    @Override
    public Style highlightStyle()
    {
        if (_highlightStyle == null)
        {
            // Copies every field of the normal style, then replaces color with ZColor.lift of that
            // color at -0.3f; calling style() first ensures _style is non-null when its color is
            // read.
            _highlightStyle = new ZRectangleStyle();
            _highlightStyle = (ZRectangleStyle)this.style().copy_to(_highlightStyle);
            _highlightStyle.color = ZColor.lift(_style.color,-0.3f);
        }
        return _highlightStyle;
    }
}
