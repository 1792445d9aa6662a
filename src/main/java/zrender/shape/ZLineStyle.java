/*
 * Line style adding a line type, solid by default; isLineStyle reports true for it.
 */
package zrender.shape;

public class ZLineStyle extends Style
{
    public EnumLineType lineType = EnumLineType.solid;
}
