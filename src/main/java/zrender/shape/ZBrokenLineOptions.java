/*
 * Options for a broken-line shape: the constructor tags the shape type, and style() creates a
 * ZBrokenLineStyle on its first call and then returns that same instance.
 */
package zrender.shape;

public class ZBrokenLineOptions extends Options
{
    public EnumOrient _orient;
    public int _seriesIndex;
    public Boolean _main;
    public ZBrokenLineStyle _style;
    public ZBrokenLineOptions()
    {
        super();
        this.shape = EnumShapeType.broken_line;
    }

    @Override
    public Style style()
    {
        if (_style == null)
        {
            _style = new ZBrokenLineStyle();
        }
        return _style;
    }
}
