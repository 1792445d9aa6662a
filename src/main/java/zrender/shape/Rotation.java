/*
 * Holds a rotation value arc and a point x, y, all zero by default.
 */
package zrender.shape;

public class Rotation {
public Rotation(){}
public Rotation(float in_arc,float in_x,float in_y)
{
	arc=in_arc;
	x=in_x;
	y=in_y;
}
public float arc=0f;
public float x=0f;
public float y=0f;
}
