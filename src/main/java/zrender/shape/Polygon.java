/*
 * Draws a closed polygon. brush picks the normal or highlight style, saves the context, and
 * applies the style and transform. It fills the outline, strokes it, draws the text, then restores
 * the context. buildPath traces the points back to the first one, either solid or dashed. getRect
 * computes a bounding box and caches it in the style's __rect, which later calls return while it
 * stays set.
 */
package zrender.shape;

import java.util.ArrayList;

import zrender.CtxCallback;
import zrender.shape.util.DashedLineTo;

/**
 * 多边形
 * 
 * 重载了getRect, Path.brush, Path.buildPath
 * 
 */
public class Polygon extends ShapeBase {
	public Polygon(ZPolygonOptions options) {
		super(options);
	}

	/**
	 * 绘制 {ZPolygonOptions} options
	 * 
	 * @param ctx
	 * @param isHighlight
	 *            是否使用高亮样式
	 */
	@Override
	public void brush(CtxCallback ctx, Boolean isHighlight) {
		ZPolygonStyle style;
		// isHighlight is unboxed, so it must not be null.
		if (isHighlight)
			style = (ZPolygonStyle) options.highlightStyle();
		else
			style = (ZPolygonStyle) options.style();

		// Paired with OnShapeRestore at the end, so this shape's style and transform settings are
		// bracketed.
		ctx.OnShapeSave();

		setContext(ctx, style);
		setTransform(ctx);

		// Tells the stroke step whether the fill path can be stroked as it is.
		Boolean hasPath = false;
		if (style.brushType == EnumBrushType.fill
				|| style.brushType == EnumBrushType.both) {
			ctx.OnShapeBeginPath();
			// 虚线样式时，描边需要重新构建路径
			if (style.lineType == EnumLineType.dashed
					|| style.lineType == EnumLineType.dotted) {
				// Dashes enclose no area, so the fill is built on a solid outline.
				EnumLineType lineType = style.lineType;
				// lineType is changed on the shared style object itself and restored right after
				// buildPath.
				style.lineType = EnumLineType.solid;
				buildPath(ctx, style);
				style.lineType = lineType;
				// A false value makes the stroke step rebuild the dashed outline.
				hasPath = false;
			} else {
				buildPath(ctx, style);
				hasPath = true;
			}
			ctx.OnShapeClosePath();
			ctx.OnShapeFill();
		}

		// A line width of 0 or less skips stroking even when the brush type is stroke.
		if (style.lineWidth > 0
				&& (style.brushType == EnumBrushType.stroke || style.brushType == EnumBrushType.both)) {
			// Stroke-only polygons and dashed fills need their path built here.
			if (!hasPath) {
				ctx.OnShapeBeginPath();
				buildPath(ctx, style);
				ctx.OnShapeClosePath();
			}
			ctx.OnShapeStroke();
		}

		// Passes both the active style and the normal style to the text drawer.
		drawText(ctx, style, options.style());

		ctx.OnShapeRestore();
	}

	@Override
	public void buildPath(CtxCallback ctx, Style style) {
		ZPolygonStyle _style = (ZPolygonStyle) style;
		ArrayList<Position> pointList = _style.pointList;
		// With fewer than two points no path is built, but brush still calls close, fill and
		// stroke.
		if (pointList.size() < 2) {
			// 少于2个点就不画了~
			return;
		}

		if (_style.lineType == EnumLineType.solid) {
			ctx.OnShapeMoveTo(pointList.get(0).x, pointList.get(0).y);
			int l = pointList.size();
			for (int i = 1; i < l; i++) {
				ctx.OnShapeLineToWithSegment(pointList.get(i).x, pointList
						.get(i).y);
			}
			// This extra segment back to the first point closes the outline; a triangle makes
			// three segment calls.
			ctx.OnShapeLineToWithSegment(pointList.get(0).x,
					pointList.get(0).y);
		} else if (_style.lineType == EnumLineType.dashed
				|| _style.lineType == EnumLineType.dotted) {
			// For example, width 2 gives a dash of 10 when dashed and 2 when dotted. The value is
			// also stored in the style's _dashLength.
			float dashLength = _style.lineWidth
					* (_style.lineType == EnumLineType.dashed ? 5 : 1);
			_style._dashLength = dashLength;
			ctx.OnShapeMoveTo(pointList.get(0).x, pointList.get(0).y);
			int l = pointList.size();
			for (int i = 1; i < l; i++) {
				DashedLineTo.dash(ctx, pointList.get(i - 1).x, pointList
						.get(i - 1).y, pointList.get(i).x, pointList.get(i).y,
						dashLength);
			}
			// Dashes the closing edge from the last point back to the first.
			DashedLineTo.dash(ctx, pointList.get(pointList.size() - 1).x,
					pointList.get(pointList.size() - 1).y, pointList.get(0).x,
					pointList.get(0).y, dashLength);
		}
	}

	// 重载了getRect
	@Override
	public ZRect getRect(CtxCallback ctx, Style baseStyle) {
		ZPolygonStyle style = (ZPolygonStyle) baseStyle;
		if (style.__rect != null) {
			return style.__rect;
		} else {
			// These start values let the first point set every extreme; with an empty pointList
			// they stay as they are.
			float minX = Float.MAX_VALUE;
			float maxX = -Float.MAX_VALUE;
			float minY = Float.MAX_VALUE;
			float maxY = -Float.MAX_VALUE;
			ArrayList<Position> pointList = style.pointList;
			for (int i = 0, l = pointList.size(); i < l; i++) {
				Position point = pointList.get(i);
				if (point.x < minX) {
					minX = point.x;
				}
				if (point.x > maxX) {
					maxX = point.x;
				}
				if (point.y < minY) {
					minY = point.y;
				}
				if (point.y > maxY) {
					maxY = point.y;
				}
			}

			// Brush type both gets no padding; fill and stroke pad by the width, with at least 1.
			float lineWidth;
			if (style.brushType == EnumBrushType.stroke
					|| style.brushType == EnumBrushType.fill) {
				lineWidth = style.lineWidth > 0 ? style.lineWidth : 1;
			} else {
				lineWidth = 0;
			}

			ZRect r = new ZRect();
			// For example, points (0,0) and (10,20) with stroke width 2 give x -1, y -1, width 12
			// and height 22.
			r.x = minX - lineWidth / 2;
			r.y = minY - lineWidth / 2;
			r.width = maxX - minX + lineWidth;
			r.height = maxY - minY + lineWidth;

			style.__rect = r;

			return style.__rect;
		}
	}
}
