package echart.util.shape;

import zrender.shape.Style;

/**
 * Needle of a gauge: pivot (x, y), length r, half width at the pivot, and angles in radians
 * (counter-clockwise from 3 o'clock). startAngle is where the grow animation starts.
 */
public class GaugePointerStyle extends Style {
	public float angle;
	public float startAngle;
	public float width;
}
