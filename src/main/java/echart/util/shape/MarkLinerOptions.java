/*
 * Options of a mark line: tagged mark_line, with a MarkLineStyle made on first use. Without a
 * highlight style, highlighting falls back to the normal one, so MarkLine always gets a
 * MarkLineStyle to cast.
 */
package echart.util.shape;

import zrender.shape.EnumShapeType;
import zrender.shape.Options;
import zrender.shape.Style;

public class MarkLinerOptions extends Options {
	public MarkLineStyle _style;
	public MarkLineStyle _highlightStyle;

	public MarkLinerOptions() {
		shape = EnumShapeType.mark_line;
	}

	@Override
	public Style style() {
		if (_style == null) {
			_style = new MarkLineStyle();
		}
		return _style;
	}

	@Override
	public Style highlightStyle() {
		return _highlightStyle != null ? _highlightStyle : style();
	}
}
