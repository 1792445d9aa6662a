/*
 * Draws a grey, anti-aliased, filled triangle centred in the view, pointing up or down. render
 * clamps the requested size to the size in the view's layout params and passes both sizes to one
 * of two path builders, which place the base and the apex symmetrically about the centre.
 */
package com.tz.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import org.xclcharts.view.GraphicalView;

public class TriangleGraphicalView extends GraphicalView {
	int _width = 0;
	int _height = 0;
	Paint _paint;
	boolean _up;
	EnumFieldOrder _order;
	public TriangleGraphicalView(Context context, int width, int height, boolean up) {
		super(context);
		_width = width;
		_height = height;
		_up = up;
		_paint = new Paint();
		_paint.setColor(Color.GRAY);
		_paint.setAntiAlias(true);
	}
	@Override
	public void render(Canvas canvas) {
		// Layout params must be set before render runs, since the size comes from them and not
		// from the measured view.
		int view_width = this.getLayoutParams().width;
		int width = _width < view_width ? _width : view_width;
		int view_height = this.getLayoutParams().height;
		int height = (_height < view_height ? _height : view_height);
		_paint.setStrokeWidth(Math.max(width, height));
		if(_up)
		{
			_drawUpTriangle(canvas, view_width, view_height, width, height);
		}
		else
		{
			_drawDownTriangle(canvas, view_width, view_height, width, height);
		}
	}
	private void _drawUpTriangle(Canvas canvas, int view_width,
			int view_height, int width, int height) {
		// 画三角形
		Path path = new Path();
		// Example: a 40 x 40 view with a 10 x 8 triangle gives base corners (15, 24) and (25, 24)
		// and the apex (20, 16).
		path.moveTo((view_width - width) / 2, (view_height + height) / 2);
		path.lineTo(view_width / 2, (view_height - height) / 2);
		path.lineTo((view_width + width) / 2, (view_height + height) / 2);
		path.lineTo((view_width - width) / 2, (view_height + height) / 2);
		path.close();
		canvas.drawPath(path, _paint);
	}
	private void _drawDownTriangle(Canvas canvas, int view_width,
			int view_height, int width, int height) {
		// 画三角形
		Path path = new Path();
		// Mirrors the upward path: the base runs along y (view_height - height) / 2 and the apex
		// sits below the centre.
		path.moveTo((view_width - width) / 2, (view_height - height) / 2);
		path.lineTo(view_width / 2, (view_height + height) / 2);
		path.lineTo((view_width + width) / 2, (view_height - height) / 2);
		path.lineTo((view_width - width) / 2, (view_height - height) / 2);
		path.close();
		canvas.drawPath(path, _paint);
	}
}
