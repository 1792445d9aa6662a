/*
 * Builds the path for an open polyline through pointList. A nonzero smooth value draws Bézier
 * curves from computed control points; otherwise the segments are solid, dashed or dotted. The
 * shape is stroke-only, and its bounding box reuses Polygon's calculation over the same points.
 */
package zrender.shape;

import java.util.ArrayList;

import zrender.CtxCallback;
import zrender.shape.util.DashedLineTo;
import zrender.shape.util.SmoothBezier;

/**
 * 折线
 * 
 */
public class BrokenLine extends ShapeBase {
	public BrokenLine(ZBrokenLineOptions options) {
		super(options);
		this.brushTypeOnly = EnumBrushTypeOnly.stroke;
	}

	@Override
	public void buildPath(CtxCallback ctx, Style baseStyle) {
		ZBrokenLineStyle style = (ZBrokenLineStyle) baseStyle;
		ArrayList<Position> pointList = style.pointList;
		// A single point or an empty list builds no path.
		if (pointList.size() < 2) {
			// 少于2个点就不画了~
			return;
		}
		int len = style.pointList.size();
		// Smoothing ignores lineType. Segment i uses control points 2i and 2i+1 and ends at point
		// i+1, so 4 points use 6 control points.
		if (style.smooth != 0) {
			ArrayList<Position> controlPoints = new SmoothBezier()
					.smoothbezier(pointList, pointList.size(), style.smooth,
							false);

			ctx.OnShapeMoveTo(pointList.get(0).x, pointList.get(0).y);
			for (int i = 0; i < len - 1; i++) {
				Position cp1 = controlPoints.get(i * 2);
				Position cp2 = controlPoints.get(i * 2 + 1);
				Position p = pointList.get(i + 1);
				ctx.OnShapeBezierCurveTo(cp1.x, cp1.y, cp2.x, cp2.y, p.x, p.y);
			}
		} else {
			// A lineType of none or xdefault builds no path.
			if (style.lineType == EnumLineType.solid) {
				ctx.OnShapeMoveTo(pointList.get(0).x, pointList.get(0).y);
				for (int i = 1; i < len; i++) {
					ctx.OnShapeLineTo(pointList.get(i).x, pointList.get(i).y);
				}
			} else if (style.lineType == EnumLineType.dashed
					|| style.lineType == EnumLineType.dotted) {
				// A width of 0 or less counts as 1. For example, width 2 gives a dash of 10 when
				// dashed and 2 when dotted.
				float dashLength = (style.lineWidth > 0 ? style.lineWidth : 1)
						* (style.lineType == EnumLineType.dashed ? 5 : 1);
				ctx.OnShapeMoveTo(pointList.get(0).x, pointList.get(0).y);
				for (int i = 1; i < len; i++) {
					DashedLineTo.dash(ctx, pointList.get(i - 1).x, pointList
							.get(i - 1).y, pointList.get(i).x, pointList
							.get(i).y, dashLength);
				}
			}
		}
	}

	@Override
	public ZRect getRect(CtxCallback ctx, Style baseStyle) {
		ZBrokenLineStyle style = (ZBrokenLineStyle) baseStyle;
		// The temporary Polygon only supplies its getRect, which caches the box in this style's
		// __rect.
		Polygon p = new Polygon(new ZPolygonOptions());
		return p.getRect(ctx, style);
	}
}
