/*
 * A HorizontalScrollView that passes each intercepted touch event to a TZScrollViewUtil first;
 * whether to intercept is still decided by the base class.
 */
package com.tz.util;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class TZHScrollView extends HorizontalScrollView  {
	
	TZScrollViewUtil _util = new TZScrollViewUtil();

	public TZHScrollView(Context context) {
		super(context);
		
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		_util.onInterceptTouchEvent(ev, this);
		return super.onInterceptTouchEvent(ev);
	}

}
