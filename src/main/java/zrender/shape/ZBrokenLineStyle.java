/*
 * Point-list style used by broken-line shapes; it adds no fields.
 */
package zrender.shape;

public class ZBrokenLineStyle extends StyleWithPointList
{

}
