/*
 * Rectangle style adding a list of radius values; copy_to shares that same list object with the
 * target.
 */
package zrender.shape;

import java.util.ArrayList;

public class ZRectangleStyle extends StyleWithWidthHeight
{
    public ArrayList<Float> radius;

    @Override
    public Style copy_to(Style to)
    {
        super.copy_to(to);
        ((ZRectangleStyle) to).radius = this.radius;
        return to;
    }
}
