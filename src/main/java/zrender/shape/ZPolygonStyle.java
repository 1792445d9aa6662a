/*
 * Point-list style for polygons, with one extra field, _dashLength.
 */
package zrender.shape;

public class ZPolygonStyle extends StyleWithPointList
{
    public float _dashLength;
}
