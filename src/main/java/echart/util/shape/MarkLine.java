/*
 * Draws a mark line and its end symbols in one brush pass. The line is stroked with its own style;
 * then each end symbol is filled, and also stroked when symbolBorder is positive, using a copy of
 * that style. Arrows are built here from the line's direction, and other icons go through a
 * temporary Icon. Bounds are cached on the style.
 */
package echart.util.shape;

import echart.EnumIconType;

import zrender.CtxCallback;
import zrender.shape.EnumBrushType;
import zrender.shape.EnumLineType;
import zrender.shape.ShapeBase;
import zrender.shape.Style;
import zrender.shape.ZRect;
import zrender.shape.util.DashedLineTo;

/**
 * 标线：从 (xStart, yStart) 到 (xEnd, yEnd) 的直线（实线或虚线），两端各画一个标记。
 * 箭头顺着线的方向，其余标记以端点为中心，边长为 symbolSize 的两倍。
 */
public class MarkLine extends ShapeBase {
	public MarkLine(MarkLinerOptions options) {
		super(options);
	}

	@Override
	public void brush(CtxCallback ctx, Boolean isHighlight) {
		MarkLineStyle style = (MarkLineStyle) (isHighlight ? options.highlightStyle() : options.style());
		// Save and restore bracket the pass, so the symbol context set below does not leak into
		// later shapes.
		ctx.OnShapeSave();
		setContext(ctx, style);
		setTransform(ctx);
		ctx.OnShapeBeginPath();
		buildPath(ctx, style);
		if (style.lineWidth > 0) {
			ctx.OnShapeStroke();
		}
		// 端点标记：填充，再按 symbolBorder 描边
		Style symbolStyle = style.copy_to(new Style());
		// Working on a copy keeps the border settings off the line's own style.
		symbolStyle.brushType = EnumBrushType.both;
		symbolStyle.lineWidth = style.symbolBorder;
		if (style.symbolBorderColor != null) {
			symbolStyle.strokeColor = style.symbolBorderColor;
		}
		setContext(ctx, symbolStyle);
		for (int i = 0; i < 2; i++) {
			// An end is skipped when the symbol array or its entry is null or the icon is none.
			if (style.symbol == null || style.symbol[i] == null || style.symbol[i].value == EnumIconType.none) {
				continue;
			}
			ctx.OnShapeBeginPath();
			_buildSymbol(ctx, style, i);
			ctx.OnShapeClosePath();
			if (symbolStyle.lineWidth > 0) {
				ctx.OnShapeFillStroke();
			} else {
				ctx.OnShapeFill();
			}
		}
		drawText(ctx, style, options.style());
		ctx.OnShapeRestore();
	}

	@Override
	public void buildPath(CtxCallback ctx, Style baseStyle) {
		MarkLineStyle style = (MarkLineStyle) baseStyle;
		if (style.lineType == EnumLineType.dashed || style.lineType == EnumLineType.dotted) {
			// A line width of 0 counts as 1; a dashed line of width 2 gets dashes of 10, and a
			// dotted one gets dashes of 2.
			float dashLength = (style.lineWidth > 0 ? style.lineWidth : 1) * (style.lineType == EnumLineType.dashed ? 5 : 1);
			DashedLineTo.dash(ctx, style.xStart, style.yStart, style.xEnd, style.yEnd, dashLength);
		} else {
			ctx.OnShapeMoveTo(style.xStart, style.yStart);
			ctx.OnShapeLineTo(style.xEnd, style.yEnd);
		}
	}

	void _buildSymbol(CtxCallback ctx, MarkLineStyle style, int i) {
		float x = i == 0 ? style.xStart : style.xEnd;
		float y = i == 0 ? style.yStart : style.yEnd;
		float size = style.symbolSize[i];
		if (style.symbol[i].value == EnumIconType.arrow) {
			// 箭头尖在端点上，沿线方向（起点处朝外）
			double a = Math.atan2(style.yEnd - style.yStart, style.xEnd - style.xStart) + (i == 0 ? Math.PI : 0);
			// The arrow is a triangle with its tip on the end point, reaching 2 * size back along
			// the line and size to each side. A size of 4 gives a base 8 long back and 8 wide.
			float len = size * 2;
			float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
			ctx.OnShapeMoveTo(x, y);
			ctx.OnShapeLineToWithSegment(x - len * cos - size * sin, y - len * sin + size * cos);
			ctx.OnShapeLineToWithSegment(x - len * cos + size * sin, y - len * sin - size * cos);
			ctx.OnShapeLineToWithSegment(x, y);
			return;
		}
		IconStyle iconStyle = new IconStyle();
		iconStyle.iconType = style.symbol[i];
		// Other icons fill a square of side 2 * size, centred on the end point.
		iconStyle.x = x - size;
		iconStyle.y = y - size;
		iconStyle.width = size * 2;
		iconStyle.height = size * 2;
		new Icon(new IconOptions()).buildPath(ctx, iconStyle);
	}

	@Override
	public ZRect getRect(CtxCallback ctx, Style baseStyle) {
		MarkLineStyle style = (MarkLineStyle) baseStyle;
		// Bounds are computed once and kept in __rect, so moving the end points leaves the old
		// bounds in place until __rect is set back to null.
		if (style.__rect == null) {
			// The pad covers the line width and twice the larger symbol size, which is the arrow's
			// length. With width 1 and sizes 4 and 6, the pad is 12.
			float pad = Math.max(style.lineWidth, Math.max(style.symbolSize[0], style.symbolSize[1]) * 2);
			ZRect r = new ZRect();
			r.x = Math.min(style.xStart, style.xEnd) - pad;
			r.y = Math.min(style.yStart, style.yEnd) - pad;
			r.width = Math.abs(style.xStart - style.xEnd) + pad * 2;
			r.height = Math.abs(style.yStart - style.yEnd) + pad * 2;
			style.__rect = r;
		}
		return style.__rect;
	}
}
