/*
 * Sector style adding start and end angles to r and r0; copy_to carries both angles over.
 */
package zrender.shape;

public class ZSectorStyle extends StyleWithR0
{
    public float startAngle;
    public float endAngle;
    @Override
    public Style copy_to(Style to)
    {
        super.copy_to(to);
        ((ZSectorStyle) to).startAngle = this.startAngle;
        ((ZSectorStyle) to).endAngle = this.endAngle;
        return to;
    }
}
