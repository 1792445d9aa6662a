/*
 * Draws a gauge dial with a triangle pointer, a colored stroke ring, an inner tick axis and a
 * value label below. setCurrentStatus stores max, min and value, clears the dial and rebuilds it.
 * It clamps the pointer into range, builds both axes through addAxis, then adds the label. Labels,
 * sector shares and colors come from MyDashboardChartCallBack, with three default sectors when the
 * callback reports none. The isOption flag records whether setCurrentStatus ran since the last
 * render.
 */
package com.tz.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.tz.util.MyLog;
import com.tz.util.PixelUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xclcharts.chart.DialChart;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.axis.RoundAxis;
import org.xclcharts.renderer.plot.PlotAttrInfo;
import org.xclcharts.view.GraphicalView;

public class MyDashboardChart extends GraphicalView {
	private DialChart _dialChart;

	double dialChat_max = 100d;
	double dialChat_min = 0d;
	double dialChat_value = 50d;

	/**
	 * Set by setCurrentStatus and cleared after each render, so an explicit update skips one
	 * automatic rebuild.
	 */
	boolean isOption = false;
	// Context
	private Resources _myResources;
	protected Context _context;
	MyDashboardChartCallBack _callback;

	public interface MyDashboardChartCallBack {
		String getFormateValue(double value);

		int getSectorCount();

		ArrayList<Float> getRingPercentage();

		Map<Integer, ArrayList<Integer>> getRingColor();// key 0: ring colors, key 1: tick colors

		int getBackgroundColor();
	}

	public MyDashboardChart(Context context, int weith, int height, MyDashboardChartCallBack callback) {
		super(context);
		_myResources = context.getResources();
		_context = context;
		_callback = callback;
		getDialChart(weith, height);
	}

	private DialChart getDialChart(int weith, int height) {
		_dialChart = new DialChart();
		_dialChart.setApplyBackgroundColor(true);
		_dialChart.setChartRange(weith, height);
		_dialChart.getPointer().setPointerStyle(XEnum.PointerStyle.TRIANGLE);
		// Pointer length is 0.65 of the dial radius.
		_dialChart.getPointer().setLength(0.65f);

		return _dialChart;
	}

	public void addAxis() {
		List<String> rlabels = new ArrayList<String>();

		double min = dialChat_min;
		double max = dialChat_max;
		double j = 0;
		// 21 ticks split the range into 20 equal steps.
		double temp = (max - min) / 20;
		// label every fifth tick, leave the others blank
		double x = min;
		for (int i = 0; i <= 20; i++, x += temp) {
			// j counts blank ticks since the last label, so ticks 0, 5, 10, 15 and 20 get labels,
			// e.g. 0, 25, 50, 75, 100 for a 0 to 100 range.
			if (i == 0 || j == 4) {
				rlabels.add(_callback.getFormateValue(x));
				j = 0;
			} else {
				rlabels.add("");
				j++;
			}
		}

		ArrayList<Float> ringPercentage = new ArrayList<Float>();
		ArrayList<Integer> rcolor = new ArrayList<Integer>();
		ArrayList<Integer> tcolor = new ArrayList<Integer>();
		// Callback sector data is used only when it reports at least one sector; key 1 gives tick
		// colors separate from the ring colors.
		if (_callback.getSectorCount() > 0) {
			ringPercentage = _callback.getRingPercentage();
			Map<Integer, ArrayList<Integer>> ringColor = _callback.getRingColor();
			rcolor = ringColor.get(0);
			tcolor = ringColor.get(1);
		} else {
			// Three default sectors whose shares sum to 1.
			ringPercentage.add(0.33f);
			ringPercentage.add(0.33f);
			ringPercentage.add(0.33999997f);

			rcolor.add(Color.rgb(229, 63, 56));
			rcolor.add(Color.rgb(252, 210, 9));
			rcolor.add(Color.rgb(133, 206, 130));
		}
		// The ring runs from 0.9 to 0.8 of the radius, and the tick axis sits inside it at 0.8.
		_dialChart.addStrokeRingAxis(0.9f, 0.8f, ringPercentage, rcolor);
		// With no tick colors, as in the default case, ticks reuse the ring colors.
		if (tcolor.isEmpty())
			_dialChart.addInnerTicksAxis(0.8f, ringPercentage, rcolor, rlabels);
		else
			_dialChart.addInnerTicksAxis(0.8f, ringPercentage, tcolor, rlabels);
		((RoundAxis) _dialChart.getPlotAxis().get(1)).setAxisLineVisible(false);
		((RoundAxis) _dialChart.getPlotAxis().get(0)).getFillAxisPaint().setColor(Color.WHITE);

		_dialChart.getPointer().getPointerPaint().setColor(Color.rgb(242, 110, 131));
		_dialChart.getPointer().getBaseCirclePaint().setColor(Color.rgb(238, 204, 71));
		_dialChart.getPointer().setBaseRadius(10);
	}

	public void setCurrentStatus(double dialChat_max, double dialChat_min, double dialChat_value) {
		this.dialChat_max = dialChat_max;
		this.dialChat_min = dialChat_min;
		this.dialChat_value = dialChat_value;

		// Clears the old axes and labels first, since addAxis and addAttrInfo add new ones on each
		// call.
		_dialChart.clearAll();

		// clamp the pointer value into [min, max]
		double temp = dialChat_value;
		// Clamps the value for the pointer only; the label below still shows the unclamped value.
		if (dialChat_value > dialChat_max) {
			temp = dialChat_max;
		} else if (dialChat_value < dialChat_min) {
			temp = dialChat_min;
		}
		// Skipped when max equals min, which avoids a division by zero. Example: min 0, max 200,
		// value 250 clamps to 200 and gives 1.0; value 50 gives 0.25.
		if (dialChat_max != dialChat_min)
			_dialChart.getPointer().setPercentage((float) (Math.abs(temp - dialChat_min) / Math.abs(dialChat_max - dialChat_min)));

		addAxis();
		addAttrInfo();
		isOption = true;
	}

	/**
	 * Adds the formatted value label below the dial.
	 */
	private void addAttrInfo() {

		PlotAttrInfo plotAttrInfo = _dialChart.getPlotAttrInfo();

		Paint paintBT2 = new Paint();
		paintBT2.setColor(Color.BLACK);
		paintBT2.setTextAlign(Paint.Align.CENTER);
		paintBT2.setTextSize(PixelUtil.dp2px(15));
		paintBT2.setAntiAlias(true);

		// Label placed at 0.8 of the radius below the center.
		plotAttrInfo.addAttributeInfo(XEnum.Location.BOTTOM, _callback.getFormateValue(dialChat_value), 0.8f, paintBT2);
	}

	@Override
	public void render(Canvas canvas) {
		try {
			_dialChart.render(canvas);
			// Without a recent setCurrentStatus the dial is rebuilt from the stored values after
			// drawing, so the rebuild shows on the next frame.
			if (!isOption) {
				setCurrentStatus(dialChat_max, dialChat_min, dialChat_value);
			}
			isOption = false;
		} catch (Exception e) {
			new MyLog();
			MyLog.log(MyDashboardChart.class, e.toString());
		}
	}

}
