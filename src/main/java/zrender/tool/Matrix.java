/*
 * Static helpers for 2D affine matrices stored as six floats [a, b, c, d, tx, ty], mapping (x, y)
 * to (a·x + c·y + tx, b·x + d·y + ty). identity and mulVector write into the array they are given.
 * The other operations return a new array and leave their inputs unchanged, so callers must use
 * the returned value.
 */
package zrender.tool;

public class Matrix {
    public static float[] create() {
        float[] out_ = new float[6];
        Matrix.identity(out_);
        return out_;
    }
    public static float[] identity(float[] out_) {
        out_[0] = 1;
        out_[1] = 0;
        out_[2] = 0;
        out_[3] = 1;
        out_[4] = 0;
        out_[5] = 0;
        return out_;
    }

    public static float[] copy(float[] m) {
        float[] out_ = new float[]{
                m[0], m[1],
                m[2], m[3],
                m[4], m[5]
        };
        return out_;
    }
    /**
     * 矩阵相乘
     * @param m1
     * @param m2
     */
    public static float[] mul(float[] m1, float[] m2) {
        // The product applies m2 first and then m1; for example, mul(translation, scaling) scales
        // a point before translating it.
        float[] out_ =new float[]{
                m1[0] * m2[0] + m1[2] * m2[1],
                m1[1] * m2[0] + m1[3] * m2[1],

                m1[0] * m2[2] + m1[2] * m2[3],
                m1[1] * m2[2] + m1[3] * m2[3],

                m1[0] * m2[4] + m1[2] * m2[5] + m1[4],
                m1[1] * m2[4] + m1[3] * m2[5] + m1[5]
        };
        return out_;
    }

    /**
     * 平移变换
     * @param a
     * @param v
     */
    public static float[] translate(float[] a, float[] v) {
        // Adds the offset after the existing transform, so the translation moves the already
        // transformed result.
        float[] out_ = new float[]{
                a[0], a[1],
                a[2], a[3],
                a[4] + v[0], a[5] + v[1]
        };
        return out_;
    }

    /**
     * 旋转变换
     * @param a
     * @param rad
     */
    public static float[] rotate(float[] a, float rad) {
        float aa = a[0];
        float ac = a[2];
        float atx = a[4];
        float ab = a[1];
        float ad = a[3];
        float aty = a[5];
        float st = (float) Math.sin(rad);
        float ct = (float) Math.cos(rad);

        // Rotation is applied after a, mapping (x, y) to (cos·x + sin·y, −sin·x + cos·y); with rad
        // = π/2, the point (1, 0) goes to (0, −1), which is upward on a y-down screen.
        float[] out_ = new float[]{
                aa * ct + ab * st,
                -aa * st + ab * ct,
                ac * ct + ad * st,
                -ac * st + ct * ad,
                ct * atx + st * aty,
                ct * aty - st * atx
        };
        return out_;
    }

    /**
     * 缩放变换
     * @param a
     * @param v
     */
    public static float[] scale(float[] a, float[] v) {
        float vx = v[0];
        float vy = v[1];
        // Every row is scaled, translation included, so scaling applies after a; scaling a pure
        // translate(10, 0) by 2 gives tx 20.
        float[] out_ = new float[]{
                a[0] * vx, a[1] * vy,
                a[2] * vx, a[3] * vy,
                a[4] * vx, a[5] * vy
        };
        return out_;
    }

    /**
     * 求逆矩阵
     * @param a
     */
    public static float[] invert(float[] a) {
        float aa = a[0];
        float ac = a[2];
        float atx = a[4];
        float ab = a[1];
        float ad = a[3];
        float aty = a[5];

        float det = aa * ad - ab * ac;
        // A zero determinant, as from a zero scale ratio, makes the matrix singular, so the method
        // returns null and callers must check for it.
        if (det == 0) {
            return null;
        }
        det = (float)(1.0 / det);
        float[] out_ =new float[]{
                ad * det,
                -ab * det,
                -ac * det,
                aa * det,
                (ac * aty - ad * atx) * det,
                (ab * atx - aa * aty) * det
        };
        return out_;
    }

    /**
     * 求 2D 向量与变换矩阵相乘的结果
     * @param out_
     * @param a
     * @param v
     */
    public static float[] mulVector(float[] out_, float[] a, float[] v) {
        float aa = a[0];
        float ac = a[2];
        float atx = a[4];
        float ab = a[1];
        float ad = a[3];
        float aty = a[5];
        // Writes the transformed point into out_ and returns that same array.
        out_[0] = v[0] * aa + v[1] * ac + atx;
        out_[1] = v[0] * ab + v[1] * ad + aty;
        return out_;
    }
}
