/*
 * Placement values from left and top to center and inner, plus none.
 */
package zrender.shape;

public enum EnumPosition {
	none, left, right, top, bottom, center, inner
}
