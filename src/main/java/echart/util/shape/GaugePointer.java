/*
 * Builds a gauge needle as a closed four-point outline: a tail behind the pivot, a side point
 * width away on each side, and the tip at distance r. Angles turn counter-clockwise because the
 * sine is subtracted from screen y.
 */
package echart.util.shape;

import zrender.CtxCallback;
import zrender.shape.ShapeBase;
import zrender.shape.Style;
import zrender.shape.ZRect;

/**
 * 仪表盘指针：以 (x, y) 为轴心、长 r、轴心处半宽 width 的菱形，指向 angle。
 */
public class GaugePointer extends ShapeBase {
	public GaugePointer(GaugePointerOptions options) {
		super(options);
	}

	@Override
	public void buildPath(CtxCallback ctx, Style baseStyle) {
		GaugePointerStyle style = (GaugePointerStyle) baseStyle;
		float cos = (float) Math.cos(style.angle), sin = (float) Math.sin(style.angle);
		// 尾部伸出轴心 width（宽指针）或 2 * width
		float tail = style.width * (style.width >= style.r / 3 ? 1 : 2);
		ctx.OnShapeMoveTo(style.x - cos * tail, style.y + sin * tail);
		ctx.OnShapeLineToWithSegment(style.x + sin * style.width, style.y + cos * style.width);
		ctx.OnShapeLineToWithSegment(style.x + cos * style.r, style.y - sin * style.r);
		ctx.OnShapeLineToWithSegment(style.x - sin * style.width, style.y - cos * style.width);
		ctx.OnShapeLineToWithSegment(style.x - cos * tail, style.y + sin * tail);
	}

	/**
	 * Bounds are a square of side 2r around the pivot, which holds the tip at any angle.
	 */
	@Override
	public ZRect getRect(CtxCallback ctx, Style baseStyle) {
		GaugePointerStyle style = (GaugePointerStyle) baseStyle;
		ZRect r = new ZRect();
		r.x = style.x - style.r;
		r.y = style.y - style.r;
		r.width = style.r * 2;
		r.height = style.r * 2;
		return r;
	}
}
