package com.tz.util.tool.panel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One drawing action on the SketchPadView, with its pen type, colour and width. A free path follows
 * the finger; the shapes span from the touch-down point to the latest point (a circle is centred on
 * the touch-down point).
 */
public class Action implements ISketchPadTool {

	private final PenType _type;
	private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path _path = new Path();
	private float _x0, _y0, _x1, _y1;
	private boolean _drawn;

	public Action(PenType type, int color, float width) {
		_type = type;
		_paint.setColor(color);
		_paint.setStrokeWidth(width);
		_paint.setStrokeCap(Paint.Cap.ROUND);
		_paint.setStrokeJoin(Paint.Join.ROUND);
		_paint.setStyle(type == PenType.FillRect || type == PenType.FillCircle ? Paint.Style.FILL : Paint.Style.STROKE);
	}

	@Override
	public void touchDown(float x, float y) {
		_x0 = _x1 = x;
		_y0 = _y1 = y;
		_path.reset();
		_path.moveTo(x, y);
	}

	@Override
	public void touchMove(float x, float y) {
		// Smooths the path through the midpoints of the sampled points.
		_path.quadTo(_x1, _y1, (x + _x1) / 2, (y + _y1) / 2);
		_x1 = x;
		_y1 = y;
		_drawn = true;
	}

	@Override
	public void touchUp(float x, float y) {
		if (x != _x1 || y != _y1) {
			touchMove(x, y);
			_path.lineTo(x, y);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		switch (_type) {
			case Path:
				canvas.drawPath(_path, _paint);
				break;
			case Line:
				canvas.drawLine(_x0, _y0, _x1, _y1, _paint);
				break;
			case Rect:
			case FillRect:
				canvas.drawRect(Math.min(_x0, _x1), Math.min(_y0, _y1), Math.max(_x0, _x1), Math.max(_y0, _y1), _paint);
				break;
			case Circle:
			case FillCircle:
				canvas.drawCircle(_x0, _y0, (float) Math.hypot(_x1 - _x0, _y1 - _y0), _paint);
				break;
		}
	}

	/**
	 * True once the finger has moved, so there is something to draw.
	 */
	@Override
	public boolean hasDraw() {
		return _drawn;
	}

	@Override
	public void cleanAll() {
		_path.reset();
		_drawn = false;
	}
}
