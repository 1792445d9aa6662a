// Stand-in for the app's wheel-picker module: a View showing the current item among its neighbours;
// a vertical drag or fling (or setCurrentItem) changes the current item.
package com.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class WheelView extends View {
	private NumericWheelAdapter adapter;
	private boolean cyclic;
	private int visibleItems = 5, current;
	private float dragged; // pixels dragged since the last item change
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector detector;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(18 * getResources().getDisplayMetrics().density);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				scrollBy(dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				scrollBy(-vy / 10); // a fling moves on as far as a tenth of a second at its speed
				return true;
			}
		});
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		current = 0;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return current;
	}

	/** Out of range: wraps round on a cyclic wheel, ignored otherwise. */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		current = index;
		invalidate();
	}

	private int itemHeight() {
		return (int) (paint.getTextSize() * 2);
	}

	private void scrollBy(float dy) {
		dragged += dy;
		int steps = (int) (dragged / itemHeight());
		if (steps != 0) {
			dragged -= steps * itemHeight();
			int count = adapter == null ? 0 : adapter.getItemsCount();
			int index = current + steps;
			setCurrentItem(cyclic ? index : Math.max(0, Math.min(count - 1, index)));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			dragged = 0;
		}
		return detector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount(), h = itemHeight(), centre = getHeight() / 2;
		for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
			int index = current + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItemText(index), getWidth() / 2f, centre + i * h - (paint.descent() + paint.ascent()) / 2, paint);
		}
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centre - h / 2f, getWidth(), centre - h / 2f, paint);
		canvas.drawLine(0, centre + h / 2f, getWidth(), centre + h / 2f, paint);
	}
}
