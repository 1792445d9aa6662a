/*
 * Options for a polygon shape; style() and highlightStyle() each create their ZPolygonStyle on
 * first call and return the cached one afterwards.
 */
package zrender.shape;

public class ZPolygonOptions extends Options
{
    public ZPolygonStyle _highlightStyle;
    public ZPolygonStyle _style;
    public ZPolygonOptions()
    {
        super();
        this.shape = EnumShapeType.polygon;
    }

    @Override
    public Style style()
    {
        if (_style == null)
        {
            _style = new ZPolygonStyle();
        }
        return _style;
    }

    @Override
    public Style highlightStyle()
    {
        if (_highlightStyle == null)
        {
            // Built from the normal style on first request, so later changes to that style are not
            // reflected.
            _highlightStyle = (ZPolygonStyle)this._normalStyleToHighlightStyle(this.style(),EnumBrushTypeOnly.none);
        }
        return _highlightStyle;
    }
}
