/*
 * Draws a small filled grey triangle as a sort marker near the right edge of a box of the given
 * size, vertically centred. DESC draws it pointing down, ASC pointing up, and any other order
 * draws nothing. Size comes from the constructor arguments, not from the view's measured size.
 */
package com.tz.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.tz.util.EnumFieldOrder;
import com.tz.util.PixelUtil;

import org.xclcharts.view.GraphicalView;

public class SuperTableTriangle extends GraphicalView {
	EnumFieldOrder _order;
	int _width;
	int _heigh;
	Paint _paint;

	public SuperTableTriangle(Context context, int width, int heigh,
			EnumFieldOrder order) {
		super(context);
		_order = order;
		_width = width;
		_heigh = heigh;
		_paint = new Paint();
		_paint.setColor(Color.GRAY);
		_paint.setAntiAlias(true);
		_paint.setStrokeWidth(3);
	}

	@Override
	public void render(Canvas canvas) {
		if (_order == EnumFieldOrder.DESC) {
			drawUpTriangle(canvas);
		} else if (_order == EnumFieldOrder.ASC) {
			drawDownTriangle(canvas);
		}
	}

	private void drawUpTriangle(Canvas canvas) {
		Path path = new Path();
		// Apex at the bottom: the shape is 8dp wide and 6dp tall, its right corner 2dp inside
		// _width and centred on _heigh / 2.
		path.moveTo(_width - PixelUtil.dp2px(10), _heigh / 2
				- PixelUtil.dp2px(3));
		path.lineTo(_width - PixelUtil.dp2px(6),
				_heigh / 2 + PixelUtil.dp2px(3));
		path.lineTo(_width - PixelUtil.dp2px(2), _heigh / 2
				- PixelUtil.dp2px(3));
		path.lineTo(_width - PixelUtil.dp2px(10), _heigh / 2
				- PixelUtil.dp2px(3));
		path.close();
		canvas.drawPath(path, _paint);
	}

	private void drawDownTriangle(Canvas canvas) {
		Path path = new Path();
		// Apex at the top, in the same 8 by 6dp box as the other triangle.
		path.moveTo(_width - PixelUtil.dp2px(6), _heigh / 2
				- PixelUtil.dp2px(3));
		path.lineTo(_width - PixelUtil.dp2px(10),
				_heigh / 2 + PixelUtil.dp2px(3));
		path.lineTo(_width - PixelUtil.dp2px(2), _heigh / 2
				+ PixelUtil.dp2px(3));
		path.lineTo(_width - PixelUtil.dp2px(6), _heigh / 2
				- PixelUtil.dp2px(3));
		path.close();
		canvas.drawPath(path, _paint);
	}

}
