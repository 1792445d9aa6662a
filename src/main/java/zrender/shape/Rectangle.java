/*
 * Outlines an axis-aligned rectangle from a ZRectangleStyle and reports its bounding box.
 * buildPath hands the context one of two shapes: a plain rectangle, or, when a radius list is set,
 * a rounded rectangle built from the list's first two entries. getRect computes a box padded by
 * the line width and caches it on the style.
 */
package zrender.shape;

import zrender.CtxCallback;

public class Rectangle extends ShapeBase{

	public Rectangle(ZRectangleOptions in_options)
	{
		super(in_options);
	}

	/**
	 * Traces the outline clockwise from the top edge. Radius entries 0 to 3 belong to the
	 * top-left, top-right, bottom-right and bottom-left corners, so the list needs at least four
	 * entries. A corner's curve is emitted only for a non-zero radius, with its start angle (270,
	 * 0, 90, 180) and a 90 degree sweep.
	 */
	protected void _buildRadiusPath(CtxCallback ctx,ZRectangleStyle in_style)
	{
		float x = in_style.x;
        float y = in_style.y;
        float width = in_style.width;
        float height = in_style.height;
        float r1 = in_style.radius.get(0);
        float r2 = in_style.radius.get(1);
        float r3 = in_style.radius.get(2);
        float r4 = in_style.radius.get(3);

        ctx.OnShapeMoveTo(x + r1, y);
        ctx.OnShapeLineTo(x + width - r2, y);
        if (r2 != 0) {
            ctx.OnShapeQuadraticCurveTo(x + width - r2, y + r2, x + width, y + r2, r2,270,90);
        }
        ctx.OnShapeLineTo(x + width, y + height - r3);
        if (r3 != 0) {
        	ctx.OnShapeQuadraticCurveTo(x + width - r3, y + height - r3,x + width - r3, y + height, r3,0,90);
        }
        ctx.OnShapeLineTo(x + r4, y + height);
        if (r4 != 0) {
        	ctx.OnShapeQuadraticCurveTo(x + r4, y + height - r4, x, y + height - r4, r4,90,90);
        }
        ctx.OnShapeLineTo(x, y + r1);
        if (r1 != 0) {
        	ctx.OnShapeQuadraticCurveTo(x + r1, y + r1, x + r1, y, r1,180,90);
        }
	}
	
	@Override
	public void buildPath(CtxCallback ctx,Style in_style)
	{
		ZRectangleStyle style = (ZRectangleStyle) in_style;
        if (style.radius == null) {
        	ctx.OnShapeRect(style.x,style.y, style.width,style.height);

        } else {
        	ctx.OnShapeRoundedRect(style.x,style.y, style.width, style.height,style.radius.get(0),style.radius.get(1));
        }	
	}

	@Override
	public ZRect getRect(CtxCallback ctx,Style in_style)
	{
		ZRectangleStyle style = (ZRectangleStyle) in_style;
        // The cached box is returned as is, so it reflects the style as it was when first
        // computed.
        if (style.__rect != null) {
            return style.__rect;
        } else {
            float lineWidth = 0;
            // Only stroke and fill brush types widen the box, and a non-positive line width counts
            // as 1. Example: x 10 with line width 3 gives 10 - 1.5 = 8.5, which rounds to 9, and
            // the width grows by 3.
            if (style.brushType == EnumBrushType.stroke || style.brushType == EnumBrushType.fill) {
                if (style.lineWidth > 0) {
                    lineWidth = style.lineWidth;
                } else {
                    lineWidth = 1;
                }
            }
            ZRect rect = new ZRect();
            rect.x = Math.round((double) (style.x - lineWidth / 2));
            rect.y = Math.round((double) (style.y - lineWidth / 2));
            rect.width = style.width + lineWidth;
            rect.height = style.height + lineWidth;
            style.__rect = rect;

            return style.__rect;
          }	
	}

	
	
}
