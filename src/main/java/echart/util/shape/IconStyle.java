/*
 * Adds the icon kind that Icon dispatches on and a separate symbol kind to the sized style, both
 * defaulting to none.
 */
package echart.util.shape;

import echart.EnumIconType;

import zrender.shape.Style;
import zrender.shape.StyleWithWidthHeight;

public class IconStyle extends StyleWithWidthHeight {
	public EnumIconType iconType = new EnumIconType(EnumIconType.none);
	public EnumIconType symbol = new EnumIconType(EnumIconType.none);
	
	@Override
	public Style copy_to(Style style) {
		IconStyle _style = (IconStyle) super.copy_to(style);

		// The copy shares the same EnumIconType instances rather than new ones.
		_style.iconType = this.iconType;
		_style.symbol = this.symbol;

		return _style;
	}
}
