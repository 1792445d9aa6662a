package com.tz.designviewcontroller;

import com.tz.util.TZJumpToDesignCanvasCallback;

/**
 * 画布页面控件的回调
 */
public interface TZCanvasCallback extends TZJumpToDesignCanvasCallback,TZScrollViewCallback {
}
