/*
 * Options for a ring shape; style() creates one ZRingStyle on its first call and returns it
 * thereafter.
 */
package zrender.shape;

public class ZRingOptions extends Options
{
    public ZRingStyle _style;
    public ZRingOptions()
    {
        super();
        this.shape = EnumShapeType.ring;
    }

    @Override
    public Style style()
    {
        if (_style == null)
        {
            _style = new ZRingStyle();
        }
        return _style;
    }
}
