/*
 * Builds a circle path as an ellipse in its bounding square. It computes a bounding box padded by
 * the stroke and caches it in the style's __rect. A later call returns that cached box while
 * __rect stays set, even if x, y or r change.
 */
package zrender.shape;

import zrender.CtxCallback;

/**
 * 圆形
 * 
 */
public class Circle extends ShapeBase {
	public Circle(ZCircleOptions options) {
		super(options);
	}

	@Override
	public void buildPath(CtxCallback ctx, Style baseStyle) {
		ZCircleStyle style = (ZCircleStyle) baseStyle;
		// The square's corner is the centre minus r, and its side is 2r.
		ctx.OnShapeEllipse(style.x - style.r, style.y - style.r, style.r
				+ style.r, style.r + style.r);
	}

	// 重载了getRect
	@Override
	public ZRect getRect(CtxCallback ctx, Style baseStyle) {
		ZCircleStyle style = (ZCircleStyle) baseStyle;
		if (style.__rect != null) {
			return style.__rect;
		} else {
			float lineWidth;
			// Brush type both gets no padding; fill and stroke pad by the width, with at least 1.
			if (style.brushType == EnumBrushType.stroke
					|| style.brushType == EnumBrushType.fill) {
				lineWidth = style.lineWidth > 0 ? style.lineWidth : 1;
			} else {
				lineWidth = 0;
			}

			ZRect r = new ZRect();
			// For example, centre (10,10), r 5 and width 2 give x 4, y 4 and a size of 12.
			r.x = Math.round((double) (style.x - style.r - lineWidth / 2));
			r.y = Math.round((double) (style.y - style.r - lineWidth / 2));
			r.width = style.r * 2 + lineWidth;
			r.height = style.r * 2 + lineWidth;

			style.__rect = r;

			return style.__rect;
		}
	}
}
