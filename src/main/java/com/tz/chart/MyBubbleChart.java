/*
 * Custom view that wraps an XCLCharts BubbleChart and works out both axes before the bubbles are
 * handed over. Callers set the public fields first: the extreme strings, the formatters and the
 * bubble sizes. setData then runs chartRender, which builds labels, ranges and steps from those
 * fields, and only then passes the data source. Either axis can be numeric, with a min, max and
 * step, or categorical, with one label per value in ar_value. render and bindChart hand the
 * wrapped chart to the ChartView base.
 */
package com.tz.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import com.tz.util.PixelUtil;

import echart.TZTextFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.xclcharts.chart.BubbleChart;
import org.xclcharts.chart.BubbleData;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XChart;
import org.xclcharts.view.ChartView;

public class MyBubbleChart extends ChartView {

	/**
	 * Upper x bound computed by chartRender, with 20% headroom in numeric mode.
	 */
	public double xmax;
	public double xmin;
	public double BubbleMaxSize;
	public double BubbleMinSize;
	public TZTextFormatter xfromat;
	/**
	 * The x extremes as strings; they are both measured for label width and parsed for the numeric
	 * range.
	 */
	public String xsmax;
	public String xsmin;
	public double ymax;
	public double ymin;
	public String ysmax;
	public String ysmin;
	public TZTextFormatter yfromat;
	/**
	 * Maximum number of x tick labels; chartRender can only lower it and keeps the lower value for
	 * later calls.
	 */
	int xcount = 9;
	/**
	 * Number of y tick labels in numeric mode.
	 */
	int ycount = 6;
	private String TAG = "ScatterChart01View";
	public BubbleChart chart = new BubbleChart();

	boolean isInfo = false;

	public MyBubbleChart(Context context, int w, int h) {
		super(context);
		chart.setChartRect(0, 0, w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void chartRender(ArrayList<ArrayList<Object>> ar_value, final boolean xisdouble,
			boolean yisdouble) {
		try {
			Paint paint = new Paint();
			paint.setTextSize(PixelUtil.dp2px(7));
			// Takes the wider of the two extreme labels at 7dp text size to estimate how many x
			// labels fit.
			int width_temp = (int) paint.measureText(xsmax);
			if ((int) width_temp < (int) (paint.measureText(xsmin))) {
				width_temp = (int) paint.measureText(xsmin);
			}
			int temp_x_count = 0;
			if (width_temp != 0) {
				// Example: width 660px, 60dp = 120px and widest label 60px gives (660 - 120) / 60
				// = 9.
				temp_x_count = (int) ((chart.getWidth() - PixelUtil.dp2px(60)) / width_temp);
			}

			// Forces an odd count, e.g. 8 becomes 9, so one label falls in the middle.
			if (temp_x_count % 2 == 0) {
				temp_x_count = temp_x_count + 1;
			}
			// Only narrows xcount, and only when more than two labels fit.
			if (temp_x_count < xcount && temp_x_count > 2)
				xcount = temp_x_count;

			// Padding in left, top, right, bottom order.
			int[] ltrb = new int[] { PixelUtil.dp2px(60), PixelUtil.dp2px(30), PixelUtil.dp2px(40), PixelUtil.dp2px(50) };
			chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
			ymax = 0;
			ymin = 0;
			double y = 0;
			if (yisdouble) {
				// Adds 20% headroom above the largest y value, e.g. ysmax 50 and ysmin 0 give ymax
				// 60 and a step of 60 / 5 = 12.
				ymax = Double.parseDouble(ysmax) + Double.parseDouble(ysmax) * 0.2;
				ymin = Double.parseDouble(ysmin);
				if (ymax != ymin) {
					if (ycount != 1)
						y = (ymax - ymin) / (ycount - 1);
					chart.ylables.clear();
					// Label 0 is blank, then ycount labels run from ymin, e.g. 0.0, 12.0, 24.0,
					// 36.0, 48.0, 60.0.
					for (int k = 0; k <= ycount; k++) {
						if (k == 0) {
							chart.ylables.add("");
						} else {
							if (yfromat != null) {
								chart.ylables.add(yfromat.format((Double) ((k - 1) * y + ymin)));
							} else {
								BigDecimal bd = new BigDecimal((k - 1) * y + ymin);
								// One decimal place, rounding half up.
								bd = bd.setScale(1, RoundingMode.HALF_UP);
								chart.ylables.add(bd.toString());
							}
						}
					}
				} else {
					// With a zero range there is only one label; the step becomes ymin and the
					// axis max is reset to 1.
					chart.ylables.clear();
					chart.ylables.add("");
					chart.ylables.add(ymax + "");
					y = ymin;
					ymax = 1;
				}
			} else {
				// Categorical y: one label per value in ar_value.get(1), with the axis spanning 1
				// to count + 1 in steps of 1.
				ymax = ar_value.get(1).size() + 1;
				ymin = 1;
				y = 1;
				chart.ylables.clear();
				for (int i = 0; i <= ar_value.get(1).size(); i++) {
					if (i == 0) {
						chart.ylables.add("");
					} else {
						chart.ylables.add(ar_value.get(1).get(i - 1) + "");
					}
				}
			}

			chart.getDataAxis().setAxisMax(ymax);
			chart.getDataAxis().setAxisMin(ymin);
			chart.getDataAxis().setAxisSteps(y);

			double x = 0;
			xmax = 0;
			xmin = 0;
			if (xisdouble) {
				// Same 20% headroom for x, e.g. xsmax 100 and xsmin 0 with xcount 9 give xmax 120
				// and a step of 15.
				xmax = Double.parseDouble(xsmax) + Double.parseDouble(xsmax) * 0.2;
				xmin = Double.parseDouble(xsmin);
				if (xmax != xmin) {
					if (xcount != 1)
						x = (xmax - xmin) / (xcount - 1);
					chart.xlables.clear();
					for (int i = 0; i <= xcount; i++) {
						if (i == 0) {
							chart.xlables.add("");
						} else {
							if (xfromat != null) {
								chart.xlables.add(xfromat.format((Double) ((i - 1) * x + xmin)));
							} else {
								BigDecimal bd = new BigDecimal((i - 1) * x + xmin);
								bd = bd.setScale(1, RoundingMode.HALF_UP);
								chart.xlables.add(bd.toString());
							}
						}
					}
				} else {
					chart.xlables.clear();
					chart.xlables.add("");
					chart.xlables.add(xmax + "");
					x = xmin;
					xmax = 1;
				}
			} else {

				// Categorical x: one label per value in ar_value.get(0), placed at positions 1 to
				// count.
				xmax = ar_value.get(0).size();
				xmin = 1;
				x = 1;
				chart.xlables.clear();
				for (int i = 0; i <= ar_value.get(0).size(); i++) {
					if (i == 0) {
						chart.xlables.add("");
					} else {
						chart.xlables.add(ar_value.get(0).get(i - 1) + "");
					}
				}
			}
			chart.disableScale();
			// The category axis extends one step past xmax, e.g. 120 + 15 = 135, so the last
			// bubble isn't cut off at the edge.
			chart.setCategoryAxisMax(xmax + x);
			chart.setCategoryAxisMin(xmin);
			chart.setBubbleMaxSize((float) BubbleMaxSize);
			chart.setBubbleMinSize((float) BubbleMinSize);
			chart.setBubbleScaleMax(70);
			chart.setBubbleScaleMin(40);
			chart.getDataAxis().getAxisPaint().setStrokeWidth(3);
			chart.getCategoryAxis().getAxisPaint().setStrokeWidth(3);
			chart.setDotLabelFormatter(new IFormatterTextCallBack() {
				@Override
				public String textFormatter(String value) {
					// Dot labels are shown in parentheses, e.g. "3,5" becomes "(3,5)".
					value = "(" + value + ")";

					return value;
				}

			});
			chart.ActiveListenItemClick();
			chart.extPointClickRange(5);
			chart.showClikedFocus();
			chart.disablePanMode();
			chart.setBorderWidth(0);
			chart.setTopAxisVisible(false);
			chart.setRightAxisVisible(false);

		} catch (Exception e) {
			// Any failure, such as a non-numeric extreme string, is only logged and leaves the
			// chart partly configured.
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public void render(Canvas canvas) {
		try {
			// Drawing errors are logged instead of passed on to the view system.
			chart.render(canvas);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public List<XChart> bindChart() {
		List<XChart> lst = new ArrayList<XChart>();
		lst.add(chart);
		return lst;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_UP) {
			triggerClick(event.getX(), event.getY());
		}
		// Returns true to consume the whole gesture, so the ACTION_UP that follows is delivered
		// here.
		return true;
	}

	private void triggerClick(float x, float y) {
	}

	/**
	 * Lays out the axes and applies the bubble data to the chart.
	 */
	public void setData(List<BubbleData> chartData, ArrayList<ArrayList<Object>> ar_value, boolean xisdouble,
			boolean yisdouble) {
		// Axes must be laid out before the data source is set.
		chartRender(ar_value, xisdouble, yisdouble);

		chart.setDataSource(chartData);
	}

	public boolean isInfo() {
		return isInfo;
	}

	public void setInfo(boolean isInfo) {
		this.isInfo = isInfo;
	}

	public void destroy() {
		if (chart != null)
			chart.destroy();
	}
}
