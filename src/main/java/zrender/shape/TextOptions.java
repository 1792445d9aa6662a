/*
 * Options for a text shape; style() lazily creates and caches one TextStyle.
 */
package zrender.shape;

public class TextOptions extends Options
{
    public TextStyle _style;
    public TextStyle _highlightStyle;

    public TextOptions()
    {
        super();
        this.shape = EnumShapeType.text;
    }

    @Override
    public Style newStyle()
    {
        return new TextStyle();
    }

    @Override
    public Style style()
    {
        if (_style == null)
        {
            _style = new TextStyle();
        }
        return _style;
    }

    @Override
    public Style highlightStyle()
    {
        if (_highlightStyle == null)
        {
            // Derived once from the current normal style and then cached, so later edits to the
            // normal style do not reach the highlight style.
            _highlightStyle = (TextStyle) super._normalStyleToHighlightStyle(this.style(), EnumBrushTypeOnly.none);
        }
        return _highlightStyle;
    }
}
