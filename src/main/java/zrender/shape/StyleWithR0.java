/*
 * Style with an extra r0 value, which copy_to carries over.
 */
package zrender.shape;

public class StyleWithR0 extends Style
{
    public float r0 = 0.0f;

    @Override
    public Style copy_to(Style to)
    {
        super.copy_to(to);
        ((StyleWithR0) to).r0 = this.r0;
        return to;
    }
}
