/*
 * Options of an area fill: tagged half_smooth_polygon, with a ZBrokenLineStyle created on first
 * use, which is the type HalfSmoothPolygon casts to. It also carries the orientation, series index
 * and main flag.
 */
package echart.util.shape;

import zrender.shape.EnumOrient;
import zrender.shape.EnumShapeType;
import zrender.shape.Options;
import zrender.shape.Style;
import zrender.shape.ZBrokenLineStyle;

public class HalfSmoothPolygonOptions extends Options {
	public EnumOrient _orient;
	public int _seriesIndex;
	public Boolean _main;
	public ZBrokenLineStyle _style;

	public HalfSmoothPolygonOptions() {
		shape = EnumShapeType.half_smooth_polygon;
	}

	@Override
	public Style style() {
		if (_style == null) {
			_style = new ZBrokenLineStyle();
		}
		return _style;
	}
}
