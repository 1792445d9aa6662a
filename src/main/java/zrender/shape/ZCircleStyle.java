/*
 * Circle style that uses the inherited r and r0, adding nothing.
 */
package zrender.shape;

public class ZCircleStyle extends StyleWithR0
{
}
