/*
 * Draws a dashed segment by splitting the line into equal steps and alternating moveTo and lineTo
 * calls on the drawing callback.
 */
package zrender.shape.util;

import zrender.CtxCallback;

public class DashedLineTo {

    int[] dashPattern = {
            5, 5
    };

    public static void dash(CtxCallback ctx, float fromX, float fromY, float toX, float toY, float dashLength) {
        if (dashLength == 0) {
            return;
        }
        float dX = toX - fromX;
        float dY = toY - fromY;
        // The step count is the segment length divided by dashLength, floored; for example, length
        // 23 with dashLength 5 gives 4 steps of 5.75 each, and a segment shorter than one dash
        // draws nothing.
        int numDashes = (int) Math.floor(Math.sqrt(dX * dX + dY * dY) / dashLength);
        // Invalid x, y value
        if (numDashes == 0) {
            return;
        }
        dX /= numDashes;
        dY /= numDashes;
        Boolean flag = true;
        // Loop dash line
        for (int i = 0; i < numDashes; ++i) {
            if (flag) {
                ctx.OnShapeMoveTo(fromX, fromY);
            } else {
                ctx.OnShapeLineTo(fromX, fromY);
            }
            flag = !flag;
            fromX += dX;
            fromY += dY;
        }
        // Whatever the parity of the step count, the path always ends with a line to the target
        // point.
        ctx.OnShapeLineTo(toX, toY);
    }
}
