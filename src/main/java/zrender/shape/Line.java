/*
 * Builds a straight segment from the start point to the end point, either solid or dashed. The
 * shape is stroke-only. Its bounding box comes from the endpoints padded by lineWidth and is
 * cached in the style's __rect.
 */
package zrender.shape;

import zrender.CtxCallback;
import zrender.shape.util.DashedLineTo;

/**
 * 直线
 * 
 */
public class Line extends ShapeBase {
	public Line(ZLineOptions options) {
		super(options);
		this.brushTypeOnly = EnumBrushTypeOnly.stroke;
	}

	@Override
	public void buildPath(CtxCallback ctx, Style baseStyle) {
		ZLineStyle style = (ZLineStyle) baseStyle;
		// A null style, or a line type other than solid, dashed or dotted, builds no path.
		if (style != null && style.lineType == EnumLineType.solid) {
			ctx.OnShapeMoveTo(style.xStart, style.yStart);
			ctx.OnShapeLineTo(style.xEnd, style.yEnd);
		} else if (style != null
				&& (style.lineType == EnumLineType.dashed || style.lineType == EnumLineType.dotted)) {
			// For example, width 3 gives a dash of 15 when dashed and 3 when dotted; a width of 0
			// or less counts as 1.
			float dashLength = (style.lineWidth > 0 ? style.lineWidth : 1)
					* (style.lineType == EnumLineType.dashed ? 5 : 1);
			DashedLineTo.dash(ctx, style.xStart, style.yStart, style.xEnd,
					style.yEnd, dashLength);
		}
	}

	// 重载了getRect，直线的包围盒直接由端点计算
	@Override
	public ZRect getRect(CtxCallback ctx, Style baseStyle) {
		ZLineStyle style = (ZLineStyle) baseStyle;
		if (style.__rect != null) {
			return style.__rect;
		} else {
			float lineWidth = style.lineWidth;

			ZRect r = new ZRect();
			// For example, (0,0) to (10,5) with width 2 gives x -2, y -2, width 12 and height 7.
			r.x = Math.min(style.xStart, style.xEnd) - lineWidth;
			r.y = Math.min(style.yStart, style.yEnd) - lineWidth;
			r.width = Math.abs(style.xStart - style.xEnd) + lineWidth;
			r.height = Math.abs(style.yStart - style.yEnd) + lineWidth;

			style.__rect = r;

			return style.__rect;
		}
	}
}
