/*
 * Options for a circle shape; style() lazily creates one ZCircleStyle and returns that cached
 * instance on every later call.
 */
package zrender.shape;

public class ZCircleOptions extends Options
{
    public ZCircleStyle _style;
    public ZCircleOptions()
    {
        super();
        this.shape = EnumShapeType.circle;
    }

    @Override
    public Style style()
    {
        if (_style == null)
        {
            _style = new ZCircleStyle();
        }
        return _style;
    }
}
