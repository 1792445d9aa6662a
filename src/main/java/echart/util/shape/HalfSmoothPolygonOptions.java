package echart.util.shape;

import pelrinex.shape.EnumOrient;
import pelrinex.shape.EnumShapeType;
import pelrinex.shape.Options;
import pelrinex.shape.Style;
import pelrinex.shape.ZBrokenLineStyle;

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
