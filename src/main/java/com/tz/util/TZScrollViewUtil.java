/*
 * Lets a nested scrolling view keep its gesture. On touch down it asks matching ancestor scroll
 * views not to intercept, and on up or cancel it lets them intercept again. The ancestors are
 * found once, on the first down, and reused for later gestures.
 */
package com.tz.util;

import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.tz.designviewcontroller.TZCanvasViewController;

import java.util.ArrayList;

public class TZScrollViewUtil {

    /**
     * Holds the ancestors found on the first down; it is null until then.
     */
    ArrayList<ViewParent> _ar = null;
    public void onInterceptTouchEvent(MotionEvent event,ViewParent viewParent) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                _disallow_scroll(viewParent);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                _allow_scroll();
                break;
            default:
                break;
        }
    }

    private void _allow_scroll() {
        for (int i = 0; i < _ar.size(); ++i) {
            ViewParent p = _ar.get(i);
            p.requestDisallowInterceptTouchEvent(false);
        }
    }

    private void _disallow_scroll(ViewParent viewParent) {
        if(_ar == null) {
            _ar = new ArrayList<ViewParent>();
            ViewParent p = viewParent;
            for (; ; ) {
                p = p.getParent();
                // Reaching the root returns with whatever ancestors were already collected in _ar.
                if (p == null) {
                    return;
                }
                // A horizontal view blocks only horizontal ancestors, and any other view blocks
                // only vertical ScrollViews, so a scroll in the other direction still reaches the
                // outer view.
                if (viewParent instanceof HorizontalScrollView) {
                    if (p instanceof HorizontalScrollView) {
                        p.requestDisallowInterceptTouchEvent(true);
                        _ar.add(p);
                    }
                } else {
                    if (p instanceof ScrollView) {
                        p.requestDisallowInterceptTouchEvent(true);
                        _ar.add(p);
                    }
                }
                // The walk stops at the first TZCanvasViewController ancestor, after handling it,
                // so scroll views above the canvas keep intercepting.
                if (p instanceof TZCanvasViewController) {
                    return;
                }
            }
        }else{
            for (int i = 0; i < _ar.size(); ++i) {
                ViewParent p = _ar.get(i);
                p.requestDisallowInterceptTouchEvent(true);
            }
        }
    }
}
