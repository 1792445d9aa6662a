/*
 * Options for a sector shape. newStyle() and style() produce a ZSectorStyle, and highlightStyle()
 * derives one from the normal style.
 */
package zrender.shape;

public class ZSectorOptions extends Options
{
    public int _dataIndex;
    public int _seriesIndex;
    public ZSectorStyle _style;
    public ZSectorStyle _highlightStyle;
    public ZSectorOptions()
    {
        super();
        this.shape = EnumShapeType.sector;
    }

    @Override
    public Style newStyle()
    {
        return new ZSectorStyle();
    }

    @Override
    public Style style()
    {
        if (_style == null)
        {
            _style = new ZSectorStyle();
        }
        return _style;
    }

    @Override
    public Style highlightStyle()
    {
        if (_highlightStyle == null)
        {
            // Cached after the first call, so edits made to the normal style afterwards are not
            // carried into it.
            _highlightStyle = (ZSectorStyle)this._normalStyleToHighlightStyle(this.style(),EnumBrushTypeOnly.none);
        }
        return _highlightStyle;
    }
}
