/*
 * Outlines an area-chart fill. All points but the last two form the data edge, the last two are
 * baseline corners joined by straight lines, and the path then returns to the first point. getRect
 * takes its bounds from the same point list through a temporary BrokenLine.
 */
package echart.util.shape;

import java.util.ArrayList;

import zrender.CtxCallback;
import zrender.shape.BrokenLine;
import zrender.shape.Position;
import zrender.shape.ShapeBase;
import zrender.shape.Style;
import zrender.shape.ZBrokenLineOptions;
import zrender.shape.ZBrokenLineStyle;
import zrender.shape.ZRect;
import zrender.shape.util.SmoothBezier;

/**
 * 半平滑多边形：面积图的填充区。除最后两个（基线）点外按 style.smooth 平滑，再以直线经基线闭合。
 */
public class HalfSmoothPolygon extends ShapeBase {
	public HalfSmoothPolygon(HalfSmoothPolygonOptions options) {
		super(options);
	}

	@Override
	public void buildPath(CtxCallback ctx, Style baseStyle) {
		ZBrokenLineStyle style = (ZBrokenLineStyle) baseStyle;
		ArrayList<Position> pointList = style.pointList;
		int l = pointList.size();
		if (l < 2) {
			return;
		}
		ctx.OnShapeMoveTo(pointList.get(0).x, pointList.get(0).y);
		// Smoothing needs at least two data points besides the baseline pair. With l 6, points 0
		// to 3 are joined by three curves, then straight lines run to points 4 and 5 and back to
		// 0.
		if (style.smooth != 0 && l > 3) {
			ArrayList<Position> controlPoints = new SmoothBezier().smoothbezier(pointList, l - 2, style.smooth, false);
			for (int i = 0; i < l - 3; i++) {
				Position cp1 = controlPoints.get(i * 2);
				Position cp2 = controlPoints.get(i * 2 + 1);
				Position p = pointList.get(i + 1);
				ctx.OnShapeBezierCurveTo(cp1.x, cp1.y, cp2.x, cp2.y, p.x, p.y);
			}
			ctx.OnShapeLineToWithSegment(pointList.get(l - 2).x, pointList.get(l - 2).y);
			ctx.OnShapeLineToWithSegment(pointList.get(l - 1).x, pointList.get(l - 1).y);
		} else {
			for (int i = 1; i < l; i++) {
				ctx.OnShapeLineToWithSegment(pointList.get(i).x, pointList.get(i).y);
			}
		}
		ctx.OnShapeLineToWithSegment(pointList.get(0).x, pointList.get(0).y);
	}

	@Override
	public ZRect getRect(CtxCallback ctx, Style style) {
		return new BrokenLine(new ZBrokenLineOptions()).getRect(ctx, style);
	}
}
