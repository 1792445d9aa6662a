package pelrinex.shape;

/**
 * Polygon.brush treats dashed and dotted as needing the stroke path rebuilt.
 */
public enum EnumLineGap {
	butt, round, square, dashed, dotted
}
