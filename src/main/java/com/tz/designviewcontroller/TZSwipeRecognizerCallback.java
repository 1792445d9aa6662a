/*
 * Receives a recognized swipe gesture as an integer swipe_type.
 */
package com.tz.designviewcontroller;

public interface TZSwipeRecognizerCallback {
    //识别了手势
    void onSwipe(int swipe_type);
}
