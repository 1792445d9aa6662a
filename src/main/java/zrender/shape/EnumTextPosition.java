/*
 * Label placement values relative to a shape, including inside variants and specific.
 */
package zrender.shape;

public enum EnumTextPosition {
	none, left, right, top, bottom, start, end, outer, center, inner, inside, insideLeft, insideRight, insideTop, insideBottom, specific
}
