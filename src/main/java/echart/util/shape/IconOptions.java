/*
 * Tags the shape type as icon and lazily creates the IconStyle and a highlight style derived from
 * it, caching both in public fields.
 */
package echart.util.shape;

import zrender.shape.EnumBrushTypeOnly;
import zrender.shape.EnumShapeType;
import zrender.shape.Options;
import zrender.shape.Style;

public class IconOptions extends Options {

	public IconOptions(){
		shape = EnumShapeType.icon;
	}
	
	public IconStyle _style;
	@Override
	public Style newStyle() {
		return new IconStyle();
	}
	@Override
	public Style style() {
		if (_style == null) {
			_style = new IconStyle();
		}
		return _style;
	}

	public IconStyle _highlightStyle;
	@Override
	public Style highlightStyle() {
		if (_highlightStyle == null) {
			// Built from style() on the first call and then cached, so later changes to the normal
			// style do not reach the highlight.
			_highlightStyle = (IconStyle) _normalStyleToHighlightStyle(style(), EnumBrushTypeOnly.none);
		}
		return _highlightStyle;
	}
	@Override
	public void set_style(Style style) {
		_style = (IconStyle) style;
	}
}
