/*
 * Shows tabular data as a bubble chart inside this view group. SetValue turns the incoming values
 * into per-field columns held in _ar_bubble_value. Column 0 feeds X, column 1 feeds Y, and later
 * columns may drive bubble size, color and label text. SetValue also stores axis ranges,
 * formatters and titles on the shared MyBubbleChart. ReloadValue checks those ranges, builds the
 * series with getBubbleData and adds reference lines for both axes, so SetValue must run before
 * ReloadValue.
 */
package com.tz.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.model.TZAxisDesign;
import com.tz.model.TZChartDesign;
import com.tz.model.TZImageColorDesign;
import com.tz.model.TZReferenceLineDesign;
import com.tz.util.MyLog;
import com.tz.util.PixelUtil;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZUtil;

import echart.TZTextFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.BubbleData;
import org.xclcharts.chart.LineInfo;

public class TZBubbleChartViewController extends TZChartWithSymbolViewController
{
	/**
	 * Columns of the current data, one inner list per field in the order of _ar_field_name, each
	 * holding one value per row; rebuilt by SetValue.
	 */
	private ArrayList<ArrayList<Object>> _ar_bubble_value=new ArrayList<ArrayList<Object>>();	
	private MyBubbleChart _bubbleChart;
	
	public TZBubbleChartViewController(Context context, FrameLayout.LayoutParams frame, TZDesignParameter design_parameter,
			TZCanvasParameter canvas_parameter, TZChartDesign chart_design, TZComponentViewController component_vc) {
		super(context, frame, design_parameter, canvas_parameter, chart_design, component_vc);
		// The chart child is sized to the frame passed in; destroy releases it and sets it to
		// null.
		_bubbleChart=new MyBubbleChart(_context, frame.width, frame.height);
		addView(_bubbleChart);
		_view=this;
	}
	
	public List<BubbleData> getBubbleData() {
		List<BubbleData> chartData = new LinkedList<BubbleData>();
		LinkedList<Double> xlist = new LinkedList<Double>();
		LinkedList<Double> ylist = new LinkedList<Double>();
		LinkedList<Integer> colors = new LinkedList<Integer>();
		LinkedList<String> texts = new LinkedList<String>();
		int i;
		
		ArrayList<Double> linePoint_bubble = new ArrayList<Double>(); //数据点
		try {
			// Non-numeric X or Y values fall back to the row's 1-based position, matching the
			// category range SetValue sets (1 to the row count).
			for (i = 0; i < _ar_bubble_value.get(0).size(); i++) {
				if(TZUtil.s_string_of_double(_ar_bubble_value.get(0).get(i).toString()))
				{
					xlist.add(Double.parseDouble(_ar_bubble_value.get(0).get(i).toString()));
				}
				else
				{
					xlist.add((double)(i+1));
				}
				if(TZUtil.s_string_of_double(_ar_bubble_value.get(1).get(i).toString()))
				{
					ylist.add(Double.parseDouble(_ar_bubble_value.get(1).get(i).toString()));
				}
				else
				{
					ylist.add((double)(i+1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If column 1 is shorter or missing, X may already hold one more entry than Y;
			// dropping it keeps the two lists the same length.
			if(xlist.size()>ylist.size())
				xlist.remove(xlist.size()-1);
		}
		// Defaults used when no size column gives a usable range.
		_bubbleChart.BubbleMaxSize = 60;
		_bubbleChart.BubbleMinSize = 20;
		// Size and text columns exist only beyond X and Y, so at least three fields are needed;
		// the reference line lists are emptied here, before ReloadValue appends fresh lines.
		if (_ar_bubble_value.size() >= 3) {
			LinkedList<TZAxisDesign> yAxisConfigs=new LinkedList<TZAxisDesign>();
			for(String name:_ar_field_name)
			{
				if(_chart_design.dict_field_name_axis_design.get(name)!=null)
					yAxisConfigs.add(_chart_design.dict_field_name_axis_design.get(name));
				else
					yAxisConfigs.add(null);
			}
			_bubbleChart.chart.list_x_LineInfo.clear();
			_bubbleChart.chart.list_y_LineInfo.clear();
			// Index i picks both the axis design and the field column; a field without an axis
			// design holds null and is skipped.
			for (i = 0; i < yAxisConfigs.size(); i++) {
				if (yAxisConfigs.get(i) == null)
					continue;
				if (yAxisConfigs.get(i).field_name.equals(_ar_field_name.get(0))
						|| yAxisConfigs.get(i).field_name.equals(_ar_field_name.get(1))) {
					continue;
				}
				if (yAxisConfigs.get(i).bubble_size) {
					String[] MaxAndMin=null;
					try {
						MaxAndMin=getDataMaxAndMin(_ar_bubble_value.get(i));
					} catch (NumberFormatException e) {
						MaxAndMin=null;
					}
					// The data's own max and min replace the 20 to 60 defaults only for a numeric
					// column whose values differ; e.g. sizes 5, 9, 5 give 9.0 and 5.0, while
					// all-equal values keep the defaults.
					if (MaxAndMin!=null&&_is_columntype_int_double(i)&&!MaxAndMin[0].equals(MaxAndMin[1])) {
						_bubbleChart.BubbleMaxSize = Double
								.parseDouble(getDataMaxAndMin(_ar_bubble_value.get(i))[0]);
						_bubbleChart.BubbleMinSize = Double
								.parseDouble(getDataMaxAndMin(_ar_bubble_value.get(i))[1]);
					}
					// One size and one color per row; a non-numeric size becomes 20.0.
					for (int j = 0; j < _ar_bubble_value.get(0).size(); j++) {
						if(TZUtil.s_string_of_double(_ar_bubble_value.get(i).get(j).toString()))
						{
							linePoint_bubble.add(Double.parseDouble(_ar_bubble_value.get(i).get(j).toString()));
						}
						else
						{
							linePoint_bubble.add(20.0);
						}
						colors.add(getColor(_ar_bubble_value.get(i).get(j).toString(),yAxisConfigs.get(i)));
					}
				}
				// Label text per row, through the axis formatter when set, else the value's string
				// form.
				if (yAxisConfigs.get(i).bubble_text) {
					for (int j = 0; j < _ar_bubble_value.get(0).size(); j++) {
						if (yAxisConfigs.get(i).formatter != null) {
							texts.add(yAxisConfigs.get(i).formatter.format(_ar_bubble_value.get(i).get(j)));
						} else {
							texts.add(_ar_bubble_value.get(i).get(j) + "");
						}
					}
				}
			}
		}
		// With no size column every bubble gets the same size 20.0, one per row; colors may then
		// stay empty.
		if(linePoint_bubble.isEmpty())
		for(i=0;i<_ar_bubble_value.get(0).size();i++)
		{
			linePoint_bubble.add(20.0);
		}
		// All points go into one series with an empty name.
		BubbleData dataSeries = new BubbleData("", xlist,
				ylist, colors, texts, linePoint_bubble);
		dataSeries.setLabelVisible(true);
		dataSeries.getDotLabelPaint(PixelUtil.dp2px(10f)).setTextAlign(
				Paint.Align.CENTER);
		chartData.add(dataSeries);
		return chartData;
	}
	
	/**
	 * Appends one LineInfo per reference line design to LineInfo_list; max and min are the axis
	 * range used for a centered line, and a null formatter is replaced by the pattern #0.0.
	 */
	private void get_bubble_reference_line(List<LineInfo> LineInfo_list,List<TZReferenceLineDesign> temp_list,TZTextFormatter numberFormatDesign,double max,double min)
	{
		if(temp_list!=null&&temp_list.size()>0)
		{
			for (TZReferenceLineDesign t : temp_list) {
				LineInfo line = new LineInfo();
				line.line_color = t.line_color;
				line.line_text = t.position_value;
				line.line_width = t.line_width;
				// Centered line: e.g. max 10 and min 3 give 6.5, shown as "6.5" without a
				// formatter.
				if (t.position_center) {
					line.line_value = (max + min) / 2;
					if (numberFormatDesign != null) {
						line.line_text = numberFormatDesign.format(line.line_value);
					} else {
						DecimalFormat df = new DecimalFormat();
						df.applyPattern("#0.0");
						line.line_text = df.format(line.line_value);
					}
				} else if (!t.position_sql.isEmpty()) {
					Object value;
					try {
						value = _design_parameter.GetDBValue(_chart_design.SourceTableId, t.position_sql).get(0)
								.get(0);
					} catch (IndexOutOfBoundsException e) {
						continue;
					}
					if (value == null)
						continue;
					if(TZUtil.s_string_of_double(value.toString()))
					{
						if (numberFormatDesign != null) {
							line.line_value = Double.parseDouble(value.toString());
							line.line_text = numberFormatDesign.format(value);
						} else {
							DecimalFormat df = new DecimalFormat();
							df.applyPattern("#0.0");
							line.line_value = Double.parseDouble(value.toString());
							line.line_text = df.format(Double.parseDouble(value.toString()));
						}
					}
					else if(!TZUtil.s_string_of_double(_ar_bubble_value.get(0).get(0).toString()))
					{
						for(int j=0;j<_ar_bubble_value.get(0).size();j++)
						{
							// A category line takes the 1-based position of the last matching X value;
							// with no match it keeps the LineInfo default.
							if(value.equals(_ar_bubble_value.get(0).get(j)))
							{
								line.line_value=j+1;
							}
						}
						if (numberFormatDesign != null) {
							line.line_text = numberFormatDesign.format(value);
						} else {
							line.line_text = value.toString();
						}
					}
					else 
						continue;
				} else {
					// Fixed position: a numeric position_value is used as is, a category name is
					// mapped to its 1-based row position, and line_text keeps position_value
					// unchanged.
					if (TZUtil.s_string_of_double(t.position_value)) {
						line.line_value = Double.parseDouble(t.position_value);
					} else {
						if(!TZUtil.s_string_of_double(_ar_bubble_value.get(0).get(0).toString()))
						{
							for(int j=0;j<_ar_bubble_value.get(0).size();j++)
							{
								if(t.position_value.equals(_ar_bubble_value.get(0).get(j).toString()))
								{
									line.line_value=j+1;
								}
							}
						}
						else 
							continue;
					}
				}
				LineInfo_list.add(line);
			}
		}
	}
	
	/**
	 * Numeric values take the first band with min <= value < max, so with bands [0,10) and [10,20)
	 * the value 10 gets the second and an upper bound itself is excluded. Non-numeric values, or
	 * bands whose first min is non-numeric, match a band when equal to its min or max text. No
	 * match or no bands gives a translucent default color with alpha 125.
	 */
	private int getColor(String value, TZAxisDesign axisConfig) {
		int color;
		if (axisConfig.ar_image_color != null && axisConfig.ar_image_color.size() > 0) {
			if (TZUtil.s_string_of_double(value) && TZUtil.s_string_of_double(axisConfig.ar_image_color.get(0).min)) {
				for (TZImageColorDesign t : axisConfig.ar_image_color) {
					if (Double.parseDouble(value) >= Double.parseDouble(t.min)
							&& Double.parseDouble(value) < Double.parseDouble(t.max)) {
						color = t.background_color;
						return color;
					}
				}
			} else {
				for (TZImageColorDesign t : axisConfig.ar_image_color) {
					if (value.equals(t.min) || value.equals(t.max)) {
						color = t.background_color;
						return color;
					}
				}
			}
			return Color.argb(125, 50, 143, 222);
		} else {
			return Color.argb(125, 50, 143, 222);
		}
	}
	
	@Override
	public void SetValue(ArrayList<String> in_ar_field_name,
			ArrayList<ArrayList<Object>> in_ar_value) {
		super.SetValue(in_ar_field_name, in_ar_value);
		// With fewer than two fields there is no X and Y pair, so the bubble columns and ranges
		// are left from the previous call.
		if(in_ar_field_name.size()<2)
		{
			return;
		}
		try
		{
			_ar_bubble_value.clear();
			// Element i of every inner list forms new list i; e.g. [[a,1,5],[b,2,7]] becomes
			// [[a,b],[1,2],[5,7]].
			for (int i = 0; i < _ar_value.get(0).size(); i++) {
				ArrayList<Object> temp = new ArrayList<Object>();
				for (int j = 0; j < _ar_value.size(); j++) {
					temp.add(_ar_value.get(j).get(i));
				}
				_ar_bubble_value.add(temp);
			}
			String buble_max_min[];
			// Numeric X uses the data's max and min; otherwise categories span 1 to the row count.
			// The ranges are strings from getDataMaxAndMin, e.g. "7.0".
			if(TZUtil.s_string_of_double(""+_ar_bubble_value.get(0).get(0))&&_is_columntype_int_double(0))
			{
				buble_max_min=getDataMaxAndMin(_ar_bubble_value.get(0));
				_bubbleChart.xsmax=buble_max_min[0];
				_bubbleChart.xsmin=buble_max_min[1];
			}
			else
			{
				_bubbleChart.xsmax=String.valueOf(_ar_bubble_value.get(0).size());
				_bubbleChart.xsmin=String.valueOf(1);
			}
			String[] x_max_min;
			if(TZUtil.s_string_of_double("" + _ar_bubble_value.get(1).get(0))&&_is_columntype_int_double(1))
			{
				x_max_min = getDataMaxAndMin(_ar_bubble_value.get(1));
				_bubbleChart.ysmax = x_max_min[0];
				_bubbleChart.ysmin = x_max_min[1];
			}
			else
			{
				_bubbleChart.ysmax = String.valueOf(_ar_bubble_value.get(1).size());
				_bubbleChart.ysmin = String.valueOf(1);
			}
			// These lookups expect an axis design for both the X and Y fields; a missing one
			// throws and lands in the catch below after the ranges are already set.
			_bubbleChart.xfromat = _chart_design.dict_field_name_axis_design.get(_ar_field_name.get(0)).formatter;
			_bubbleChart.yfromat = _chart_design.dict_field_name_axis_design.get(_ar_field_name.get(1)).formatter;
			_bubbleChart.chart.xcontent = _design_parameter.GetDBFieldShowName(
					_chart_design.SourceTableId, _ar_field_name.get(0));
			_bubbleChart.chart.ycontent = _design_parameter.GetDBFieldShowName(
					_chart_design.SourceTableId, _ar_field_name.get(1));
		}
		catch(Exception e)
		{
			MyLog.log(this.getClass(), e.toString());
			// Ranges become null only when no columns were built, which makes ReloadValue skip the
			// bubble drawing.
			if(_ar_bubble_value.isEmpty())
			{
				_bubbleChart.xsmax=null;
				_bubbleChart.xsmin=null;
				_bubbleChart.ysmax=null;
				_bubbleChart.ysmin=null;
			}
		}
	}

	/**
	 * Parses each element's string form as a double and returns {max, min} as strings; e.g. "3",
	 * "1.5", "7" give {"7.0", "1.5"}. A non-numeric element throws NumberFormatException and an
	 * empty list throws IndexOutOfBoundsException.
	 */
	public static String[] getDataMaxAndMin(List<Object> dlist) {
		Double max = Double.parseDouble(dlist.get(0).toString());
		Double min = Double.parseDouble(dlist.get(0).toString());

		for (int i = 0; i < dlist.size(); i++) {
			if (min > Double.parseDouble(dlist.get(i).toString())) {
				min = Double.parseDouble(dlist.get(i).toString());
			}
			if (max < Double.parseDouble(dlist.get(i).toString())) {
				max = Double.parseDouble(dlist.get(i).toString());
			}
		}
		String max_min[] = new String[2];
		max_min[0] = String.valueOf(max);
		max_min[1] = String.valueOf(min);
		return max_min;
	}

	@Override
	public void destroy() {
		// After this the controller must not be reloaded, since ReloadValue dereferences
		// _bubbleChart.
		if(_bubbleChart!=null)
		{
			_bubbleChart.chart.destroy();
			_bubbleChart.destroyDrawingCache();
			_bubbleChart=null;
		}
	}
	
	@Override
	public void ReloadValue()
	{
		ShowChart();
		// Missing ranges, or a range whose max and min strings are equal (e.g. a single category
		// gives "1" and "1"), skip the bubble data and only run the base reload.
		if(_bubbleChart.xsmax==null || _bubbleChart.xsmin==null || _bubbleChart.ysmax==null || _bubbleChart.ysmin==null )
		{
			super.ReloadValue();
			return;
		}
		if(_bubbleChart.xsmax.equals(_bubbleChart.xsmin) || _bubbleChart.ysmax.equals(_bubbleChart.ysmin))
		{
			super.ReloadValue();
			return;
		}
		// getBubbleData runs first and clears the reference line lists before the lines for both
		// axes are appended; the lines use xmax/xmin and ymax/ymin as held by the chart after
		// setData.
		_bubbleChart.setData(getBubbleData(), _ar_bubble_value,_is_columntype_int_double(0),_is_columntype_int_double(1));
		TZAxisDesign axis0=_chart_design.GetAxisDesignByFieldName(_ar_field_name.get(0));
		TZAxisDesign axis1=_chart_design.GetAxisDesignByFieldName(_ar_field_name.get(1));
		get_bubble_reference_line(_bubbleChart.chart.list_x_LineInfo, axis0.ar_reference_line, 
				axis0.formatter,_bubbleChart.xmax,_bubbleChart.xmin);
		get_bubble_reference_line(_bubbleChart.chart.list_y_LineInfo, axis1.ar_reference_line, 
				axis1.formatter,_bubbleChart.ymax,_bubbleChart.ymin);
		// Redraws with the new data and lines before the base reload.
		_bubbleChart.invalidate();
		super.ReloadValue();
	}

}
