/*
 * A ScrollView that, through TZScrollViewUtil, stops enclosing ScrollViews from intercepting a
 * gesture that starts on it, and still returns the normal intercept result.
 */
package com.tz.util;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.tz.designviewcontroller.TZCanvasViewController;

public class TZScrollView extends ScrollView {

    TZScrollViewUtil _util = new TZScrollViewUtil();

    public TZScrollView(Context context) {
        super(context);

    }

    @Override public boolean onInterceptTouchEvent(MotionEvent event) {
        //画布控制器只使用默认的拦截逻辑,不禁止父视图滚动
        if(this instanceof TZCanvasViewController){
            return super.onInterceptTouchEvent(event);
        }
        _util.onInterceptTouchEvent(event,this);
        return super.onInterceptTouchEvent(event);
    }

}
