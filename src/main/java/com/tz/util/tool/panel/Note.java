/*
 * Builds a floating toolbar from the postil layout, forwards its button taps to a NoteCallback,
 * and lets the user drag the toolbar within the screen size given at construction. The constructor
 * inflates and looks up the views first, then attaches this object as click and touch listener.
 * Dragging repositions the root view directly with layout(), clamped so it never leaves the
 * screen. A pen type chosen in a PenTypeWindow is passed on to the callback, and the window is
 * then closed if one is held.
 */
package com.tz.util.tool.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tz.R;

public class Note implements View.OnClickListener, View.OnTouchListener, PenTypeWindow.PenTypeWindowCallback {
	Context _context;
	private ImageView _image_back;
	private ImageView image_move;
	public  View _view;
	public  LinearLayout ll_parent;
	private ImageView image_color;
	private ImageView image_send;
	private ImageView image_reset;
	private ImageView image_cancel;

	private int lastX;
	private int lastY;

	private int _screenWidth;
	private int _screenHeight;

	private ImageView _image_pentype;
	private PenTypeWindow penTypeWindow;

	private NoteCallback _callback;

	public Note(Context context, int screenWidth, int screenHeight, NoteCallback callback) {
		_screenWidth = screenWidth;
		_screenHeight = screenHeight;
		_callback = callback;
		_context = context;

		// initView must run before setOnclcick, because the listeners are attached to the views it
		// finds, which are null until then.
		initView();
		setOnclcick();
	}

	private void initView() {
		LayoutInflater mLayoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		_view = mLayoutInflater.inflate(R.layout.postil, null);
		ll_parent = (LinearLayout) _view.findViewById(R.id.postil_ll_parent);
		image_color = (ImageView) _view.findViewById(R.id.postil_image_color);
		image_send = (ImageView) _view.findViewById(R.id.postil_image_send);
		image_reset = (ImageView) _view.findViewById(R.id.postil_image_reset);
		image_cancel = (ImageView) _view.findViewById(R.id.postil_image_cancel);
		_image_back = (ImageView) _view.findViewById(R.id.postil_image_back);
	}

	private void setOnclcick() {
		image_color.setOnClickListener(this);
		image_send.setOnClickListener(this);
		image_cancel.setOnClickListener(this);
		image_reset.setOnClickListener(this);
		_image_back.setOnClickListener(this);
		_view.setOnTouchListener(this);
	}

	public interface NoteCallback {
		public void send();

		public void cancel();

		public void rest();

		public void color(View v);

		public void next();

		public void back();

		public void penType(PenType penTyp);
	}

	@Override
	public void onClick(View v) {
		// Each of the five button ids maps to one callback method; the color button hands over its
		// own view, and any other id is ignored.
		switch (v.getId()) {
			case R.id.postil_image_back:
				_callback.back();
				break;
			case R.id.postil_image_cancel:
				_callback.cancel();
				break;
			case R.id.postil_image_color:
				_callback.color(image_color);
				break;
			case R.id.postil_image_reset:
				_callback.rest();
				break;
			case R.id.postil_image_send:
				_callback.send();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// Raw coordinates are screen-relative, so the deltas stay correct even while the
				// view moves under the finger.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
			}
				break;
			case MotionEvent.ACTION_MOVE: {
				// 移动中动态设置位置
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;
				int left = v.getLeft() + dx;
				int top = v.getTop() + dy;
				int right = v.getRight() + dx;
				int bottom = v.getBottom() + dy;

				// Each clamp moves the opposite edge too, so the size is kept: with a screen width
				// of 1080 and a view width of 200, a right edge of 1100 becomes 1080 and the left
				// edge becomes 880.
				if (left < 0) {
					left = 0;
					right = left + v.getWidth();
				}
				if (right > _screenWidth) {
					right = _screenWidth;
					left = right - v.getWidth();
				}
				if (top < 0) {
					top = 0;
					bottom = top + v.getHeight();
				}
				if (bottom > _screenHeight) {
					bottom = _screenHeight;
					top = bottom - v.getHeight();
				}
				v.layout(left, top, right, bottom);

				// Resetting the reference point makes the next move use only the distance since
				// this event, not since the drag began.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
			}
				break;
			default:
				break;
		}

		// Returning false leaves the event unconsumed, so the view's own touch handling still runs
		// after the position update.
		return false;
	}

	@Override
	public void selectPenType(PenType penType) {
		_callback.penType(penType);
		// Only closes a window if one is held; close() also drops its popup, so repeated calls do
		// nothing.
		if (penTypeWindow != null) {
			penTypeWindow.close();
		}
	}
}
