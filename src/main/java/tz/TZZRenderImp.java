/*
 * Forwards zrender's callbacks to a TZChartControl. Animation start and end start and stop its
 * timer, canvas creation, removal and size queries are answered by the control, and refresh
 * requests trigger its redraws. Group iteration and refresh-finish callbacks do nothing.
 */
package tz;

import zrender.CtxCallback;
import zrender.ZRenderCallback;
import zrender.shape.ShapeBase;

/**
 * ZRender 回调类
 */
public class TZZRenderImp implements ZRenderCallback {

    public TZZRenderImp(TZChartControl control) {
        _control = control;
    }

    public TZChartControl _control;

    @Override
    public void OnAnimateBegin() {
        _control.StartTimer();
    }

    @Override
    public void OnAnimateEnd() {
        _control.StopTimer();
    }

    @Override
    public void OnGroupEach(ShapeBase shape, Object context) {

    }

    @Override
    public void OnGroupIterate(ShapeBase shape, Object context) {

    }

    @Override
    public CtxCallback OnPainterCreateDomCanvas(int id, float width, float height) {
        return _control.CreateDomCanvas(id, width, height);
    }

    @Override
    public void OnPainterRemoveDomCanvas(int id) {
        _control.RemoveDomCanvas(id);
    }

    @Override
    public float OnPainterGetWidth() {
        return _control.TZGetWidth();
    }

    @Override
    public float OnPainterGetHeight() {
        return _control.TZGetHeight();
    }

    @Override
    public void OnPainterRefresh() {
        _control.AnimationRefresh();
    }

    @Override
    public void OnPainterRefreshHover() {
        _control.RefreshHover();
    }

    @Override
    public void OnPainterRefreshFinish() {

    }

    @Override
    public CtxCallback OnUtilCreateHtmlElement(int id) {
        // HTML elements are created as 2 by 2 canvases through the same control method as painter
        // layers.
        return _control.CreateDomCanvas(id, 2.0f, 2.0f);
    }
}
