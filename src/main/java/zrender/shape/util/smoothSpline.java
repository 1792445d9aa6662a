/*
 * Samples a Catmull-Rom spline through a list of points and returns interleaved x, y floats. It
 * takes roughly one sample per 5 units of polyline length, and never fewer samples than points.
 * Each sample finds its segment and local weight and picks four neighbouring points, clamped at
 * the ends for open curves and wrapped for loops. It then evaluates Interpolate once per
 * coordinate.
 */
package zrender.shape.util;

import java.util.ArrayList;
import java.util.List;

import zrender.shape.Position;
import zrender.tool.vector;

public class smoothSpline {
    /**
     * Cubic Hermite form whose tangents are half the difference of the outer neighbours; t1, t2
     * and t3 are t, t² and t³, and tracing the terms gives p1 at t = 0 and p2 at t = 1.
     */
    public static float Interpolate(float p0, float p1, float p2, float p3, float t1, float t2, float t3) {
        float v0 = (p2 - p0) * 0.5f;
        float v1 = (p3 - p1) * 0.5f;
        return (2 * (p1 - p2) + v0 + v1) * t3 + (-3 * (p1 - p2) - 2 * v0 - v1) * t2 + v0 * t1 + p1;
    }

    public List<Float> Ret(ArrayList<Position> points, Boolean isLoop) {
        vector v = new vector();
        int len = points.size();
        ArrayList<Float> ret = new ArrayList<>();

        float distance = 0;
        for (int i = 1; i < len; i++) {
            distance += v.Distance(points.get(i - 1), points.get(i));
        }

        // For example, a total length of 23 gives floor(4.6) = 4 samples, which is raised to len
        // when there are more points than that.
        float segs = (float) Math.floor(distance / 5);
        segs = (segs < len ? len : segs);
        // A single sample would make segs − 1 zero in the division below, so a one-point list
        // returns null; an empty list gives zero samples and an empty result.
        if(segs == 1)
        {
            ret = null;
        }
        else
        {
            for (int i = 0; i < segs; i++) {
                // Maps sample i onto [0, len−1] for open curves or [0, len] for loops; for
                // example, with 4 open points and 7 samples, sample 3 gives pos 1.5, idx 1 and w
                // 0.5.
                float pos = (i / (segs - 1)) * (isLoop ? len : len - 1);
                int idx = (int) Math.floor(pos);

                float w = pos - idx;

                Position p0;
                // idx % len wraps the final loop sample, whose pos equals len, back to the first
                // point.
                Position p1 = points.get(idx % len);
                Position p2;
                Position p3;
                if (!isLoop) {
                    p0 = points.get(idx == 0 ? idx : idx - 1);
                    p2 = points.get(idx > len - 2 ? len - 1 : idx + 1);
                    p3 = points.get(idx > len - 3 ? len - 1 : idx + 2);
                } else {
                    p0 = points.get((idx - 1 + len) % len);
                    p2 = points.get((idx + 1) % len);
                    p3 = points.get((idx + 2) % len);
                }

                float w2 = w * w;
                float w3 = w * w2;

                ret.add(Interpolate(p0.x, p1.x, p2.x, p3.x, w, w2, w3));
                ret.add(Interpolate(p0.y, p1.y, p2.y, p3.y, w, w2, w3));
            }
        }
        return ret;
    }
}
