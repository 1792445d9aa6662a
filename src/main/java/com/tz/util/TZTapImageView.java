/*
 * Image view that reports double taps to a callback by routing every touch event through a
 * GestureDetector.
 */
package com.tz.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.tz.SimpleBlockViewController.TZImageView;

/*
 * 支持双击回调的 TZImageView
 */
public class TZTapImageView extends TZImageView {

	GestureDetector _gesturer;

	Context _context;

	protected TZImageViewCallback _callback;

	/**
	 * Every constructor creates the gesture detector.
	 */
	public TZTapImageView(Context context) {
		super(context);
		_context = context;
		init_gesture();
	}

	public TZTapImageView(Context context, TZImageViewCallback callback) {
		super(context);

		_callback = callback;
		_context = context;
		init_gesture();
	}

	public TZTapImageView(Context context, String local_file_path, String web_file_url, ImageView.ScaleType Stretch,
			TZImageViewCallback callback) {
		super(context, local_file_path, web_file_url, Stretch);
		_callback = callback;
		_context = context;
		init_gesture();
	}

	protected void init_gesture() {
		// The callback receives this view. The default onDoubleTap result is returned, and
		// onTouchEvent ignores it anyway.
		_gesturer = new GestureDetector(_context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (_callback != null) {
					_callback.OnDoubleClick(TZTapImageView.this);
				}
				MyLog.logMsg("连续点击了两次");
				return super.onDoubleTap(e);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		_gesturer.onTouchEvent(event);
		// Returning true claims the gesture from ACTION_DOWN onward, so the detector sees both
		// taps; the parent class's own touch handling is never called.
		return true;
	}

}
