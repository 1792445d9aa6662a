/*
 * Callback for horizontal slide gestures, with one method per direction.
 */
package com.tz.designviewcontroller;

public interface TZScrollViewCallback {
    //向左滑
    void OnSlideChangeToLeft();
    //向右滑
    void OnSlideChangeToRight();
}
