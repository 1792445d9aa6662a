package com.tz.util.tool.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drawing board over a background picture (the screen snapshot). Each touch from down to up draws one
 * Action of the current m_penType and stroke colour. Finished actions go on Constants.m_undoStack;
 * undo moves the last one to Constants.actionList, from where redo brings it back.
 */
public class SketchPadView extends View {

	public PenType m_penType = PenType.Path;

	private int _color = Color.RED;

	private Bitmap _bk_bitmap;

	private final Rect _bk_rect = new Rect();

	private Action _current;

	private ISketchPadCallback _callback;

	public SketchPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallback(ISketchPadCallback callback) {
		_callback = callback;
	}

	public void setBkBitmap(Bitmap bitmap) {
		_bk_bitmap = bitmap;
		invalidate();
	}

	public void setStrokeColor(int color) {
		_color = color;
	}

	/**
	 * A new bitmap of the background with all strokes; the caller recycles it.
	 */
	public Bitmap getCanvasSnapshot() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		return bitmap;
	}

	public void cleanDrawingCache() {
		destroyDrawingCache();
	}

	public void undo() {
		if (!Constants.m_undoStack.isEmpty()) {
			Constants.actionList.add((Action) Constants.m_undoStack.remove(Constants.m_undoStack.size() - 1));
			invalidate();
		}
	}

	public void redo() {
		if (!Constants.actionList.isEmpty()) {
			Constants.m_undoStack.add(Constants.actionList.remove(Constants.actionList.size() - 1));
			invalidate();
		}
	}

	public void clearAllStrokes() {
		for (ISketchPadTool tool : Constants.m_undoStack) {
			tool.cleanAll();
		}
		Constants.m_undoStack.clear();
		Constants.actionList.clear();
		invalidate();
	}

	/**
	 * Drops the strokes and the background (its owner recycles the bitmap).
	 */
	public void clear() {
		_bk_bitmap = null;
		_current = null;
		clearAllStrokes();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (_bk_bitmap != null && !_bk_bitmap.isRecycled()) {
			_bk_rect.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(_bk_bitmap, null, _bk_rect, null);
		}
		for (ISketchPadTool tool : Constants.m_undoStack) {
			tool.draw(canvas);
		}
		if (_current != null) {
			_current.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				_current = new Action(m_penType, _color, CommonDef.MIDDLE_PEN_WIDTH * getResources().getDisplayMetrics().density);
				_current.touchDown(x, y);
				if (_callback != null) {
					_callback.onTouchDown(this, event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (_current != null) {
					_current.touchMove(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (_current != null) {
					_current.touchUp(x, y);
					// A tap without moving draws nothing and is not kept.
					if (_current.hasDraw()) {
						Constants.m_undoStack.add(_current);
						Constants.actionList.clear();
					}
					_current = null;
				}
				if (_callback != null) {
					_callback.onTouchUp(this, event);
				}
				break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (_callback != null) {
			_callback.onDestroy(this);
		}
	}
}
