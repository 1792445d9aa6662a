/*
 * Holds x and y scale ratios, default 1, and a point x, y at zero.
 */
package zrender.shape;

public class Scale {
public float x_ratio=1f;
public float y_ratio=1f;
public float x=0f;
public float y=0f;
}
