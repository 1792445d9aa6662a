/*
 * Builds control points for a smooth cubic Bézier through a polyline. Each vertex that gets
 * handles receives two control points, placed along the direction from its previous to its next
 * neighbour. The handle lengths are split in proportion to the distances to each neighbour. Open
 * curves keep each endpoint as a single control point. Closed curves wrap their neighbours around
 * and repeat the first control point at the end.
 */
package zrender.shape.util;

import java.util.ArrayList;

import zrender.shape.Position;
import zrender.tool.vector;

public class SmoothBezier {
    /**
     * 贝塞尔平滑曲线
     * @param points 线段顶点数组
     * @param len 顶点个数
     * @param smooth 平滑等级
     * @param isLoop 是否为闭合曲线
     */
    public ArrayList<Position> smoothbezier(ArrayList<Position> points, int len, float smooth, Boolean isLoop) {

        vector vec = new vector();
        Position point;
        Position prevPoint;
        Position nextPoint;
        ArrayList<Position> cps = new ArrayList<>();

        for (int i = 0; i < len; i++) {
            point = points.get(i);

            if (isLoop) {
                // In a loop, vertex 0's previous neighbour is the last vertex, and the last
                // vertex's next neighbour is vertex 0.
                prevPoint = points.get(i > 0 ? i - 1 : len - 1);
                nextPoint = points.get((i + 1) % len);
            } else {
                if (i == 0 || i == len - 1) {
                    cps.add(point);
                    continue;
                } else {
                    prevPoint = points.get(i - 1);
                    nextPoint = points.get(i + 1);
                }
            }

            Position v = vec.Sub(nextPoint, prevPoint);

            v = vec.Scale(v, smooth);

            float d0 = vec.distance(point, prevPoint);
            float d1 = vec.distance(point, nextPoint);

            float sum = d0 + d1;

            // Normalising the two distances to sum to 1 gives the farther neighbour the longer
            // handle; for example, distances 3 and 1 become 0.75 and 0.25.
            d0 /= sum;
            d1 /= sum;

            Position v1 = vec.Scale(v, -d0);
            Position v2 = vec.Scale(v, d1);

            cps.add(new Position(point.x + v1.x, point.y + v1.y));
            cps.add(new Position(point.x + v2.x, point.y + v2.y));
        }

        if (isLoop) {
            cps.add(new Position(cps.get(0).x, cps.get(0).y));
        }

        return cps;
    }
}
