/*
 * Describes a ring of outer radius r and inner radius r0 around style x, y as two circles in one
 * path, with a bounding box taken from the outer circle.
 */
package zrender.shape;

import zrender.CtxCallback;

public class Ring extends ShapeBase {
	public Ring(ZRingOptions in_options) {
		super(in_options);
	}

	@Override
	public void buildPath(CtxCallback ctx,Style in_style) {
		ZRingStyle style = (ZRingStyle)in_style;
    	 ctx.OnShapeArc(style.x,style.y, style.r);
    	 // Moving to the inner circle's rightmost point starts a separate subpath, so the inner
    	 // circle is not joined to the outer one by a line.
    	 ctx.OnShapeMoveTo(style.x + style.r0, style.y);
     	ctx.OnShapeArc(style.x,style.y, style.r0);
	}

	@Override
	public ZRect getRect(CtxCallback ctx,Style in_style) {
		Style style = in_style;
        if (style.__rect != null) {
            return style.__rect;
        } else {
            float lineWidth;
            // Stroke and fill brush types pad the box by at least 1. Only base Style fields are
            // read, so Sector also uses this for full circles.
            if (style.brushType == EnumBrushType.stroke|| style.brushType == EnumBrushType.fill) {
                lineWidth = style.lineWidth > 1 ? style.lineWidth : 1;
            } else {
                lineWidth = 0;
            }

            ZRect rect = new ZRect();
            rect.x = style.x - style.r - lineWidth / 2;
            rect.y = style.y - style.r - lineWidth / 2;
            rect.width = style.r * 2 + lineWidth;
            rect.height = style.r * 2 + lineWidth;
            style.__rect = rect;

            return style.__rect;
        }	
	}

	
	
}
