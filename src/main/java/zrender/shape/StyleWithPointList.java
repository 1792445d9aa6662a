/*
 * Style carrying a point list, a smoothing amount and a line type; copy_to shares the point list
 * with the target, which must itself be a StyleWithPointList.
 */
package zrender.shape;

import java.util.ArrayList;

public class StyleWithPointList extends Style
{
    public ArrayList<Position> pointList = null;
    public float smooth = 0f;
    public EnumLineType lineType = EnumLineType.solid;

    @Override
    public Style copy_to(Style to)
    {
        super.copy_to(to);
        ((StyleWithPointList) to).pointList = this.pointList;
        ((StyleWithPointList) to).smooth = this.smooth;
        ((StyleWithPointList) to).lineType = this.lineType;
        return to;
    }
}
