/*
 * Computes a 2D affine matrix for an object from its own scale, rotation and position, composes it
 * with the parent group's matrix, and hands the six coefficients to a drawing callback.
 * updateTransform reads the parent's needTransform and transform, so the parent must be updated
 * first. setTransform then forwards the stored matrix only while needTransform is set. Local steps
 * apply in a fixed order: scale about a centre, rotate about a centre, then translate.
 */
package zrender.shape.mixin;

import zrender.CtxCallback;
import zrender.shape.Options;
import zrender.shape.Position;
import zrender.shape.Rotation;
import zrender.shape.Scale;
import zrender.shape.ShapeGroup;
import zrender.tool.Dispatcher;
import zrender.tool.Matrix;

public class Transformable extends Dispatcher{
    /**
     * The parent is cast to Transformable whenever it is read, so its flag and matrix must already
     * be current when a child updates.
     */
    public ShapeGroup parent = null;
    public Position position = null;		// 平移
    public Rotation rotation = null;		// 旋转，可带旋转中心
    public Scale scale = null;			// 缩放，可带缩放中心
    /**
     * Six floats in Matrix's layout; the array is reused between updates when present and stays
     * null until a transform is first needed.
     */
    public float[] transform = null;		// 变换矩阵
    public Boolean needLocalTransform = false;
    public Boolean needTransform = false;

    public Transformable(Options options){
        this.position = options.position;
        this.rotation = options.rotation;
        this.scale = options.scale;
    }
    public void updateNeedTransform() {
        // Flags a local transform when rotation, offset or scale departs from identity by more
        // than 0.0001, so a scale ratio of 1.00005 counts as none; rotation, position and scale
        // are all dereferenced here, so each must be set before this runs.
        this.needLocalTransform = Math.abs(this.rotation.arc) > 0.0001
                || Math.abs(this.position.x) > 0.0001
                || Math.abs(this.position.y) > 0.0001
                || Math.abs(this.scale.x_ratio - 1.0f) > 0.0001
                || Math.abs(this.scale.y_ratio - 1.0f) > 0.0001;
    }
    public void updateTransform() {
        updateNeedTransform();
        if (this.parent != null) {
            // A child needs a matrix if either it or its parent has one, so an untransformed child
            // of a transformed group still inherits the parent's matrix.
            this.needTransform = this.needLocalTransform
                    || ((Transformable) this.parent).needTransform;
        } else {
            this.needTransform = this.needLocalTransform;
        }

        if (this.needTransform) {
            float[] m;
            if (this.transform != null) {
                m = this.transform;
            } else {
                m = Matrix.create();
            }
            // Resetting to identity keeps a reused array from accumulating the previous update's
            // steps.
            Matrix.identity(m);

            if (this.needLocalTransform) {
                float[] origin = new float[2];
                // Scales about (scale.x, scale.y) by shifting that centre to the origin, scaling,
                // then shifting back; both shifts are skipped when the centre is (0, 0).
                if ((this.scale!=null)&&((this.scale.x_ratio != 1.0f) || (this.scale.y_ratio != 1.0f))) {
                    origin[0] = -this.scale.x;
                    origin[1] = -this.scale.y;

                    if (origin[0] != 0f || origin[1] != 0f) {
                        // Matrix.translate returns a new array, so m must be reassigned after
                        // every step.
                        m = Matrix.translate(m, origin);
                    }

                    m = Matrix.scale(m, new float[]{this.scale.x_ratio, this.scale.y_ratio});

                    if (origin[0] != 0f || origin[1] != 0f) {
                        origin[0] = -origin[0];
                        origin[1] = -origin[1];

                        m = Matrix.translate(m, origin);
                    }
                }

                // Rotates about (rotation.x, rotation.y) with the same shift, rotate, shift-back
                // pattern as the scale step.
                if ((this.rotation!=null)&&(this.rotation instanceof Rotation && this.rotation.arc != 0f)) {
                    origin[0] = -this.rotation.x;
                    origin[1] = -this.rotation.y;

                    if (origin[0] != 0f || origin[1] != 0f) {
                        m = Matrix.translate(m, origin);
                    }

                    m = Matrix.rotate(m, this.rotation.arc);

                    if (origin[0] != 0f || origin[1] != 0f) {
                        origin[0] = -origin[0];
                        origin[1] = -origin[1];

                        m = Matrix.translate(m, origin);
                    }
                }

                //平移放到最后，缩放和旋转不改变中心点
                if ((this.position!=null)&&(this.position.x != 0f || this.position.y != 0f)) {
                    m = Matrix.translate(m, new float[]{this.position.x, this.position.y});
                }
            }

            this.transform = m;
            // With a transformed parent the result becomes parent × local, so local steps apply
            // first and the parent's afterwards; a child with no local transform gets a copy of
            // the parent matrix rather than a shared array.
            if ((this.parent!=null)&&(((Transformable)this.parent).needTransform)) {
                if (this.needLocalTransform) {
                    this.transform = Matrix.mul(((Transformable) this.parent).transform, this.transform);
                } else {
                    this.transform = Matrix.copy(((Transformable)this.parent).transform);
                }
            }
        }
    }
    public void setTransform(CtxCallback ctx) {
        if (this.needTransform) {
            float[] m = this.transform;
            // Coefficients go out in the order a, b, c, d, tx, ty; nothing is emitted while
            // needTransform is false, so updateTransform must have run first.
            ctx.OnTransformableSetTransform(this,m[0], m[1], m[2], m[3], m[4], m[5]);
        }
    }
}
