/*
 * Options of a gauge needle: tagged gauge_pointer, with a style created on first use; highlighting
 * returns that same style object.
 */
package echart.util.shape;

import zrender.shape.EnumShapeType;
import zrender.shape.Options;
import zrender.shape.Style;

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
