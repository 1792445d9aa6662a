/*
 * Options for a line shape; style() creates one ZLineStyle on its first call and returns it
 * thereafter.
 */
package zrender.shape;

public class ZLineOptions extends Options
{
    public ZLineStyle _style;
    public ZLineOptions()
    {
        super();
        this.shape = EnumShapeType.line;
    }

    @Override
    public Style style()
    {
        if (_style == null)
        {
            _style = new ZLineStyle();
        }
        return _style;
    }
}
