/*
 * Base settings shared by every shape: its kind, id, z level, visibility, transform and
 * interaction flags. Subclasses supply the styles through style, newStyle and highlightStyle,
 * which return null here. _normalStyleToHighlightStyle derives a highlight style from a normal one
 * by widening or tinting its stroke.
 */
package zrender.shape;

import zrender.tool.ZColor;

public abstract class Options {
	public EnumShapeType shape = EnumShapeType.xbase;
	public String id = "";
	public int zlevel = 0;
	public Boolean invisible = false;
	public Position position = new Position();
	public Rotation rotation = new Rotation();
	public Scale scale = new Scale();

	public Boolean hoverable = true;
	public Boolean clickable = false;
	public Boolean draggable = false;

	public Style newStyle(){
		return null;
	}
	
	public Style highlightStyle(){
		return null;
	}

	public void set_style(Style style) {
	}

	public int getHighlightZoom() {
		// The widening added to the line width in the highlight style: 2 for text, 6 for other
		// shapes.
		return this.shape != EnumShapeType.text ? 6 : 2;
	}

	/**
	 * 根据普通样式获取高亮样式，如果没有制定高亮样式或者制定的高亮样式不完整时使用
	 */
	protected Style _normalStyleToHighlightStyle(Style style,
			EnumBrushTypeOnly brushTypeOnly) {
		// The target of copy_to comes from the subclass's newStyle.
		Style _highlightStyle = newStyle();
		_highlightStyle = style.copy_to(_highlightStyle);

		ZColor highlightColor = ZColor.getHighlightColor();

		// For example, a non-text fill shape with width 0 gets a highlight stroke of 1+6=7 and
		// brush type both.
		if (style.brushType != EnumBrushType.stroke) {
			_highlightStyle.strokeColor = highlightColor;
			_highlightStyle.lineWidth = (style.lineWidth > 0 ? style.lineWidth
					: 1)
					+ getHighlightZoom();
			_highlightStyle.brushType = EnumBrushType.both;
		} else {
			// A stroke-styled shape that is not stroke-only gets the same widening, but keeps its
			// brush type.
			if (brushTypeOnly != EnumBrushTypeOnly.stroke) {
				_highlightStyle.strokeColor = highlightColor;
				_highlightStyle.lineWidth = (style.lineWidth > 0 ? style.lineWidth
						: 1)
						+ getHighlightZoom();
			} else {
				// 纯线条不改变线宽，只与高亮色混合
				_highlightStyle.strokeColor = ZColor.mix(style.strokeColor,
						highlightColor, 0.5f);
			}
		}

		return _highlightStyle;
	}

	public abstract Style style();
}
