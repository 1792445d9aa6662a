/*
 * Axis-aligned bounding box given by x, y, width and height, all starting at zero.
 */
package zrender.shape;

public class ZRect
{
    public float x = 0;
    public float y = 0;
    public float width = 0;
    public float height = 0;
}
