package zrender;

/**
 * One drawing surface per layer id, created through painter.createDom and scaled by
 * devicePixelRatio. clear wipes it before each frame. When config enables motion blur, it also
 * keeps a back buffer so the previous frame fades instead of vanishing.
 */
public class Layer {

    public CtxCallback ctx = null;
    public CtxCallback ctxBack = null;
    public Painter painter = null;
    public int id = 0;
    public int unusedCount = 0;
    public LayerConfig config = null;
    public Boolean dirty = true;
    public int elCount = 0;

    public Layer(int in_id, Painter in_painter) {
        ctx = in_painter.createDom(in_id);
        // Scaling is skipped at a ratio of exactly 1.
        if(in_painter.devicePixelRatio != 1.0f){
            ctx.OnLayerSetScale(in_painter.devicePixelRatio);
        }
        painter = in_painter;
        id = in_id;
        ctxBack = null;
        unusedCount = 0;
        config = null;
        dirty = true;
        elCount = 0;
    }

    public void createBackBuffer() {
        // The back buffer uses the id BACK_LAYER_ID + id and is created only when
        // _vmlCanvasManager is false.
        if (!painter._vmlCanvasManager) {
            ctxBack = painter.createDom(painter.BACK_LAYER_ID + id);
            if(painter.devicePixelRatio != 1.0f){
                ctxBack.OnLayerSetScale(painter.devicePixelRatio);
            }
        }
    }

    public void resize(float width, float height) {
        ctx.OnLayerResize(width,height);
    }

    public void clear() {
        float width = painter._width;
        float height = painter._height;
        if (config != null) {
            // An empty clearColor means no clear color.
            Boolean haveClearColor = !"".equals(config.clearColor)
                    && !painter._vmlCanvasManager;
            Boolean haveMotionBLur = config.motionBlur == true
                    && !painter._vmlCanvasManager;
            float lastFrameAlpha = config.lastFrameAlpha;
            // The default of -1, or any negative value, falls back to 0.7.
            if (lastFrameAlpha < 0) {
                lastFrameAlpha = 0.7f;
            }

            // The current frame is copied to the back buffer, the layer is cleared, and the copy
            // is drawn back at lastFrameAlpha. At 0.7, content drawn three clears ago keeps 0.7³ ≈
            // 0.343 opacity.
            if (haveMotionBLur) {
                if (ctxBack == null) {
                    createBackBuffer();
                }
                ctxBack.OnLayerSetGlobalCompositeOperation("copy");
                // Guards the division by devicePixelRatio.
                if (painter.devicePixelRatio != 0) {
                    ctxBack.OnLayerDrawImage(ctx, 0, 0,
                            width / painter.devicePixelRatio,
                            height / painter.devicePixelRatio);
                }
            }
            if (haveClearColor) {
                // save and restore keep the fill color from lasting past this clear.
                ctx.OnShapeSave();
                ctx.OnLayerSetFillStyleColor(config.clearColor);
                ctx.OnLayerClearRect(0, 0, painter.devicePixelRatio * width, painter.devicePixelRatio * height);
                ctx.OnShapeRestore();
            } else {
                ctx.OnLayerClearRect(0, 0, painter.devicePixelRatio * width, painter.devicePixelRatio * height);
            }
            if (haveMotionBLur) {
                ctx.OnShapeSave();
                ctx.OnLayerSetGlobalAlpha(lastFrameAlpha);
                if (painter.devicePixelRatio != 0) {
                    ctx.OnLayerDrawImage(ctxBack, 0, 0,
                            width / painter.devicePixelRatio,
                            height / painter.devicePixelRatio);
                }
                ctx.OnShapeRestore();
            }

        } else {
            ctx.OnLayerClearRect(0, 0, width, height);
        }
    }
}
