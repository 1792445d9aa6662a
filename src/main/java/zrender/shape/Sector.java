/*
 * Builds the path and bounding box of an annular sector centred on style x, y, lying between inner
 * radius r0 and outer radius r, with start and end angles in degrees. A span of 360 or more is
 * drawn as a full disc or ring. A shorter span becomes an outline of two radial edges joined by
 * the outer and inner arcs. Points use y minus r times sine, so angles grow counter-clockwise on
 * screen. getRect gathers extreme points and hands them to Polygon, or hands full circles to Ring.
 */
package zrender.shape;

import com.tz.util.PixelUtil;

import java.util.ArrayList;

import zrender.CtxCallback;
import zrender.tool.ZColor;
import zrender.tool.zrMath;

public class Sector extends ShapeBase {
	public enum EnumSectorAminationAdd
	{
		none,
		r
	}
	public EnumSectorAminationAdd _animationAdd=EnumSectorAminationAdd.none;
	public float _lastAddRadius;
	public Sector(ZSectorOptions in_options) {
		super(in_options);
	}

	@Override
	public void buildPath(CtxCallback ctx,Style in_style) {
		ZSectorStyle style = (ZSectorStyle)in_style;
        float x = style.x, y = style.y;

        float r0 = style.r0;
        float r = style.r;

    	 ctx.OnShapeSetPathFillType(true);

        if (Math.abs(style.endAngle - style.startAngle) >= 360) {
            // 整圆
            if (r0 <= 0) {
            	 // With no inner radius, the full circle is an ellipse fitted to the square of
            	 // side 2r around the centre.
            	 ctx.OnShapeEllipse(x - r, y - r, r + r, r + r);
            } else {
                EnumBrushType type = style.brushType;
                ZColor strokeColor = style.strokeColor;
                float lineWidth = style.lineWidth;

                // The ring is drawn as a stroke around the mid radius, as wide as the band in dp,
                // the unit the context takes. Brush type, stroke colour and line width are put
                // back afterwards, so later drawing sees the caller's values.
                style.brushType = EnumBrushType.stroke;
                style.strokeColor = style.color;
                style.lineWidth = (r - r0) / PixelUtil.dp2px_float(1);
                ctx.OnShapeSetContext(style);

                // Example: r 100 and r0 60 give a band 40 px wide, stroked around the mid radius
                // 80, so it covers radii 60 to 100.
                r = (r + r0) / 2;
                ctx.OnShapeRing(x, y, r, 0, 360);

                style.brushType = type;
                style.strokeColor = strokeColor;
                style.lineWidth = lineWidth;
                ctx.OnShapeSetContext(style);
            }
        } else {
            float startAngle = zrMath.degreeToRadian(style.startAngle);
            float endAngle = zrMath.degreeToRadian(style.endAngle);

            float cosStartAngle = (float) Math.cos(startAngle);
            float sinStartAngle = (float) Math.sin(startAngle);
            float cosEndAngle = (float) Math.cos(endAngle);
            float sinEndAngle = (float) Math.sin(endAngle);

            // The outline runs from the inner start point to the outer start point, along the
            // outer arc to the end angle, to the inner end point, then back along the inner arc.
            // With r0 of zero the inner points are the centre, which makes a pie slice.
            ctx.OnShapeMoveTo(r0 * cosStartAngle + x, y - r0 * sinStartAngle);
            ctx.OnShapeLineToWithSegment(r * cosStartAngle + x, y - r * sinStartAngle);
            ctx.OnShapeArc(x, y, r, style.startAngle, style.endAngle, true);
            ctx.OnShapeLineToWithSegment(r0 * cosEndAngle + x, y - r0 * sinEndAngle);

            if (r0 != 0) {
            	ctx.OnShapeArc(x, y, r0, style.endAngle, style.startAngle, false);
            }
        }
      
	
	}

	@Override
	public ZRect getRect(CtxCallback ctx,Style in_style) {
		ZSectorStyle style = (ZSectorStyle)in_style;
        if (style.__rect != null) {
            return style.__rect;
        } else {
            float x = style.x;
            float y = style.y;
            float r0 = style.r0;
            float r = style.r;
            float startAngle = style.startAngle;
            float endAngle = style.endAngle;

          if (Math.abs(endAngle - startAngle) >= 360) {
            // A full circle's box is the outer circle's, padded for line width as Ring computes
            // it.
            style.__rect = new Ring(new ZRingOptions()).getRect(ctx, style);
            return style.__rect;
          } else {
              // Angles are folded into 0 to 360, which is correct for inputs from -720 up. The end
              // is moved one turn further when it is not beyond the start. Example: start -30 and
              // end 45 become 330 and 405.
              startAngle = (720 + startAngle) % 360;
              endAngle = (720 + endAngle) % 360;
              if (endAngle <= startAngle) {
                endAngle += 360;
              }
            ArrayList<Position> pointList =
              new ArrayList<>();
            
            // Each axis point at 90, 180, 270 or 360 degrees inside the range is added, because
            // the arc reaches the circle's edge there; with y flipped, 90 is the top. Example: 330
            // to 405 includes 360, so (x + r, y) is added.
            if (startAngle <= 90 && endAngle >= 90) {
                pointList.add(new Position(x, y - r));
            }
            if (startAngle <= 180 && endAngle >= 180) {
                pointList.add(new Position(x - r, y));
            }
            if (startAngle <= 270 && endAngle >= 270) {
                pointList.add(new Position(x, y + r));
            }
            
            if (startAngle <= 360 && endAngle >= 360) {
                pointList.add(new Position(x + r, y));
            }

            startAngle = (float) Math.PI * startAngle / 180;
            endAngle = (float) Math.PI * endAngle / 180;

            // The four corners of the sector, at inner and outer radius on both angles, complete
            // the set of extreme points.
            pointList.add(new Position((float)Math.cos(startAngle) * r0 + x,(float)(y - (Math.sin(startAngle) * r0)) ));
            pointList.add(new Position((float)(Math.cos(startAngle) * r + x),(float)(y - (Math.sin(startAngle) * r)) ));
           
            pointList.add(new Position((float)(Math.cos(endAngle) * r + x),(float)(y - (Math.sin(endAngle) * r)) ));
            pointList.add(new Position((float)(Math.cos(endAngle) * r0 + x),(float)(y - (Math.sin(endAngle) * r0)) ));
            
            // A temporary polygon style carries the brush type and line width, so Polygon's box
            // can allow for the line.
            ZPolygonStyle style2 = new ZPolygonStyle();
            style2.brushType = style.brushType;
            style2.lineWidth = style.lineWidth;
            style2.pointList= pointList;

            style.__rect = new Polygon(new ZPolygonOptions()).getRect(ctx, style2);
            
            return style.__rect;
          }
        }	
	
	}

	
	
}
