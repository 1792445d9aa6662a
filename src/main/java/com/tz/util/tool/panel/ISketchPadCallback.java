/*
 * Declares hooks that a SketchPadView calls on pen down and pen up, plus an onDestroy hook.
 */
package com.tz.util.tool.panel;

import android.view.MotionEvent;

public interface ISketchPadCallback {

	// 画笔落下
	public void onTouchDown(SketchPadView sketchPadView, MotionEvent event);

	// 画笔提起
	public void onTouchUp(SketchPadView sketchPadView, MotionEvent event);
	
	
	public void onDestroy(SketchPadView sketchPadView);
}
