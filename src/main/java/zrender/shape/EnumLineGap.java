package zrender.shape;

/**
 * Line cap styles. Polygon.brush reads dashed and dotted from the line type, not from here.
 */
public enum EnumLineGap {
	butt, round, square, dashed, dotted
}
