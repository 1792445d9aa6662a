package echart.util.shape;

import pelrinex.shape.EnumShapeType;
import pelrinex.shape.Options;
import pelrinex.shape.Style;

public class GaugePointerOptions extends Options {
	public GaugePointerStyle _style;

	public GaugePointerOptions() {
		shape = EnumShapeType.gauge_pointer;
	}

	@Override
	public Style style() {
		if (_style == null) {
			_style = new GaugePointerStyle();
		}
		return _style;
	}

	@Override
	public Style highlightStyle() {
		return style();
	}
}
