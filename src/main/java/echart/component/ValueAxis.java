/*
 * Builds a numeric chart axis. It first finds a value range, either from a fixed min and max in
 * the axis options or from the data of matching series, and turns it into tick values and label
 * strings. It then emits background bands, split lines, the axis line, ticks and labels as render
 * shapes placed on the inherited grid. The constructor and refresh both run _buildShape, which
 * sets _min, _max, _valueList and _valueLabel before any builder reads them. getCoord and
 * getCoordSize map values to pixels from that same range, so they follow the most recent build.
 */
package echart.component;

import echart.EChart;
import echart.EChartCallback;
import echart.EnumComponentType;
import echart.MessageCenter;
import echart.TZTextFormatter;
import echart.ecConfig;
import echart.ecConfigCore;
import echart.util.SmartStepResult;
import echart.util.SmartSteps;
import echart.util.ZNumber;
import echart.util.ecData;

import java.util.ArrayList;
import java.util.HashMap;

import zrender.shape.EnumLineType;
import zrender.shape.EnumPosition;
import zrender.shape.EnumShapeType;
import zrender.shape.EnumTextAlign;
import zrender.shape.EnumTextBaseline;
import zrender.shape.Line;
import zrender.shape.Position;
import zrender.shape.Rectangle;
import zrender.shape.Rotation;
import zrender.shape.Text;
import zrender.shape.TextOptions;
import zrender.shape.TextStyle;
import zrender.shape.ZLineOptions;
import zrender.shape.ZLineStyle;
import zrender.shape.ZRectangleOptions;
import zrender.shape.ZRectangleStyle;
import zrender.tool.ZColor;
import zrender.tool.util;

public class ValueAxis extends AxisBase
{
	/**
	 * Axis settings read by every build step; must be non-null before _buildShape runs, since each
	 * step dereferences it.
	 */
	protected ecConfigCore.ValueAxis _axis_option=null;
	/**
	 * Tick values of the current build, filled by _customerValue or _reformValue; every builder
	 * walks it by index, and _valueLabel holds the label for the same index.
	 */
	protected ArrayList<Double> _valueList;
	protected ArrayList<String> _valueLabel;
	/**
	 * Final range of the last build after padding and step rounding; getCoord clamps values to it
	 * and maps _min to the grid's left or bottom edge.
	 */
	public double _min;
	public double _max;
	/**
	 * True only when both min and max are fixed in the options; reset to false at the start of
	 * every build.
	 */
	protected Boolean _hasData;
	
	public ValueAxis(Object ecTheme, MessageCenter messageCenter, EChartCallback zrender, ecConfig option,ecConfigCore.ValueAxis myOption,EChart myChart)
	{
		super(ecTheme,messageCenter,zrender,option, myChart);
		// Set before refresh because refresh builds the shapes at once and reads these options.
		_axis_option = myOption;

		refresh(option);
	}
	
	public  EnumComponentType type()
	{
		return EnumComponentType.value;
	}
	
	/**
	 * Replaces the options without rebuilding, so existing shapes stay until refresh runs; the
	 * cast throws ClassCastException for any other BaseAxis subtype.
	 */
	public void set_option(ecConfigCore.BaseAxis option)
	{
		_axis_option=(ecConfigCore.ValueAxis)option;
	}
	
	public ecConfigCore.BaseAxis option()
	{
		return _axis_option;
	}
	
	public void refresh(ecConfig newOption)
	{
		// A null argument keeps the previous _config, so refresh(null) rebuilds from the options
		// already held.
		if(newOption!=null) _config = newOption;
        clear();
        _buildShape();
	}

    public void _buildShape()
    {
    	_hasData = false;
        // Range and tick list must exist before any builder runs, since all of them index
        // _valueList and call getCoord, which reads _min and _max.
        this._calculateValue();
        if (_axis_option.splitArea.show)
        {
            _buildSplitArea();
        }
        if (_axis_option.splitLine.show)
        {
            _buildSplitLine();
        }
        if (_axis_option.axisLine.show)
        {
            _buildAxisLine();
        }
        if (_axis_option.axisTick.show)
        {
            _buildAxisTick();
        }
        if (_axis_option.axisLabel.show)
        {
            _buildAxisLabel();
        }

        // Shapes are handed to the renderer only when _add_to_zrender is set; otherwise they
        // remain only in _shapeList.
        if (_add_to_zrender)
        {
            for (int i = 0; i < _shapeList.size(); i++)
            {
                this._zr.OnAddShape(_shapeList.get(i));
            }
        }
    }

    public void _calculateValue()
    {
        if ((_axis_option.min != null) && (_axis_option.max != null))
        {
            _hasData = true;
            // floatValue narrows each bound to float precision first, so a min of 0.1 becomes
            // 0.10000000149011612 before the even split.
            _min = _axis_option.min.floatValue();
            _max = _axis_option.max.floatValue();

            // 用户设定了最大最小值时按等分生成刻度
            _customerValue();
        }
        else
        {
        	// 找到所有序列对应的最大最小,折柱散点依标准，K线不进入值域，饼图不进入值域，雷达等其他图表暂不考虑
                HashMap<String, ArrayList<Double>> data = new HashMap<String, ArrayList<Double>>();
                // Without a legend every qualifying series counts; with one, only series the
                // legend reports as selected contribute.
                Legend legend = _component.legend;

                for (int i = 0; i < _config.series.size(); i++)
                {
                	ecConfigCore.Serie serie = _config.series.get(i);

                	if ((serie.type == EnumComponentType.line || serie.type == EnumComponentType.bar || serie.type == EnumComponentType.scatter||serie.type == EnumComponentType.k)&& (legend == null||legend.isSelected(serie.name)))
                    {
                        int xIdx = serie.xAxisIndex;
                        int yIdx = serie.yAxisIndex;
                        // A series belongs to this axis when its x index matches this axis's
                        // xAxisIndex or its y index matches yAxisIndex; the scatter branch below
                        // treats -1 as the index an axis does not use.
                        if (_axis_option.xAxisIndex == xIdx||_axis_option.yAxisIndex == yIdx)
                        {
                            // 堆积数据单独拿出来
                            String key = serie.name;
                            // Series without a name share one key, so their values are merged into
                            // a single list; the range search only needs the union of values, so
                            // merging leaves min and max unchanged.
                            if (key == null||key.isEmpty()) key = "kener";

                            if (util.IsNullOrEmpty(serie.stack))
                            {
                                if (!data.containsKey(key)) data.put(key,new ArrayList<Double>()); 

                                if (serie.type == EnumComponentType.scatter)
                                {
                                    ArrayList<Position> temp =((ecConfigCore.Scatter)_config.series.get(i)).ar_position;
                                    for (int j = 0; j < temp.size(); j++)
                                    {
                                        // A scatter point gives its x to an axis with an x index
                                        // and its y to an axis with a y index; an axis with both
                                        // indices set would take both coordinates.
                                        if (_axis_option.xAxisIndex!=-1)
                                        {
                                            data.get(key).add((double)temp.get(j).x);
                                        }
                                        if(_axis_option.yAxisIndex!=-1)
                                        {
                                            data.get(key).add((double)temp.get(j).y);
                                        }
                                    }
                                }
                                else if (serie.type == EnumComponentType.k)
                                {
                                    ArrayList<Double> oriData=serie.data;
                                    for (int j = 0; j < oriData.size(); j++)
                                    {
                                    }
                                }
                                else
                                {
                                    // This appends, not replaces: a later unstacked line or bar
                                    // series with the same name adds to the earlier one's
                                    // values.
                                    data.get(key).addAll(serie.data);
                                }
                            }
                            else
                            {
                                // 如果是堆积，共同使用的一个属性的话，这里的key用stack，就不再需要了，这里的key和正常key不会发生碰撞，同一个窗格内，不同stack之间也会互不干扰
                            	String keyP= "__Magic_Key_Positive__" + serie.stack;
                            	String keyN= "__Magic_Key_Negative__" + serie.stack;
                                if (!data.containsKey(keyP)) data.put(keyP,new ArrayList<Double>());
                                if (!data.containsKey(keyN)) data.put(keyN, new ArrayList<Double>());
                                // 有scale情况，0还是需要参加计算
                                if (!data.containsKey(key)) data.put(key,new ArrayList<Double>());

                                ArrayList<Double> oriData = serie.data;
                                for (int j = 0; j < oriData.size(); j++)
                                {
                                    // Unboxing means a null entry in the series data throws
                                    // NullPointerException here.
                                    double value=(Double)oriData.get(j);
                                    if (value >= 0) {
                                    	if(data.get(keyP).size()>j)
                                    	{
                                    		Double dd=data.get(keyP).get(j)+value;
                                    		data.get(keyP).set(j,dd);
                                    	}
                                    	else
                                    	{
                                    		data.get(keyP).add(value);
                                    	}
                                    }
                                    else {
                                    	if(data.get(keyN).size()>j)
                                    	{
                                    		Double dd=data.get(keyN).get(j)+value;
                                    		data.get(keyN).set(j,dd);
                                    	}
                                    	else
                                    	{
                                    		data.get(keyN).add(value);
                                    	}
                                    }
                                    // With scale on, raw values join the search too. Example: a
                                    // stack of A [50] and B [60] yields keyP [110] alone, so the
                                    // range would collapse to 110..110; adding 50 and 60 gives
                                    // 50..110.
                                    if (_axis_option.scale)
                                    {
                                        // 如果0要跟随scale一起走的话，存在一个0的对列
                                        data.get(key).add(value);
                                    }
                                }
                            }
                        }
                    }
                }

                // Finds the overall extremes across every list; if no series matched or every list
                // is empty, _min and _max keep their values from the previous build, which are 0
                // on the first one.
                if (data.values().size() > 0)
                {
                    Double init_min = null;
                    Double init_max = null;
                    for (ArrayList<Double> lst : data.values())
                    {
                    	for(int j=0;j<lst.size();j++)
                    	{
                    		double num=(Double)lst.get(j);
                            if (init_min == null) init_min = (Double)num;
                            else if (init_min > num) init_min = num;
                            if (init_max == null)  init_max = (Double)num;
                            else if (init_max < num) init_max = num;
                    	}
                    }
                    if (init_min != null) _min = init_min;
                    if (init_max != null) _max = init_max;
                }

                // 用户设定的最大最小优先
                _min = _axis_option.min == null ? _min - Math.abs(_min * (double)_axis_option.boundaryGap[0]) : (_axis_option.min.floatValue() - 0.0f);
                _max = _axis_option.max==null ? _max + Math.abs(_max * (double)_axis_option.boundaryGap[1]) : (_axis_option.max.floatValue() - 0.0f);

                // A zero-width range is widened because getCoord returns 0 for every value when
                // _max equals _min. 0..0 becomes 0..power (or 0..1); 50..50 with no splitNumber
                // becomes 10..50; -50..-50 becomes -50..-10.
                if (_min == _max)
                {
                    if (_max == 0)
                    {
                        _max = _axis_option.power>0 ? _axis_option.power : 1;
                    }
                    else if (_max > 0)
                    {
                        _min = _max/((_axis_option.splitNumber!=null&&_axis_option.splitNumber!=0)? _axis_option.splitNumber : 5);
                    }
                    else
                    {
                        _max/=(_axis_option.splitNumber!=null&&_axis_option.splitNumber!=0) ? _axis_option.splitNumber :  5;
                    }
                }

                _reformValue(_axis_option.scale);
            
        }
    }

    /**
     * Splits the fixed range into splitNumber equal gaps (5 when unset), giving splitNumber + 1
     * values, each rounded to precision decimals. Example: 0..1 with splitNumber 3 and precision 2
     * gives 0, 0.33, 0.67 and 1.0.
     */
    public void _customerValue()
    {
        int splitNumber;
        if(_axis_option.splitNumber!=null) splitNumber= _axis_option.splitNumber;
        else splitNumber=5;
        int precision = _axis_option.precision;
        double splitGap = (_max - _min) / splitNumber;
        double ratio = Math.pow(10.0, precision);
        _valueList = new ArrayList<Double>();
        for (int i = 0; i <= splitNumber; i++)
        {
            Double dd=_min + i * splitGap;
            // Rounding is done by scaling with 10^precision, rounding to a whole number and
            // dividing back, e.g. 0.6667 * 100 = 66.67, rounded to 67, divided to 0.67.
            dd=(double)Math.round(dd * ratio);
            _valueList.add(dd / ratio);
        }

        _reformLabelData();
    }

    /**
     * Rebuilds _valueLabel one-to-one with _valueList, so it must rerun whenever the tick list
     * changes; _buildAxisLabel reads both lists with the same index.
     */
    public void _reformLabelData()
    {
        String value;
        _valueLabel = new ArrayList<String>();
        if (_axis_option.formatter != null)
        {
            for (int i = 0; i < _valueList.size(); i++)
            {
                value =_axis_option.formatter.format(_valueList.get(i));
                // A formatter with a unit keeps its output as is; without a unit, the formatted
                // text is shortened to 万/亿 and the same formatter is applied again to the
                // shortened digits.
                if (_axis_option.formatter.unit.isEmpty())
                {
                    value = _custom_format_number_string(value,_axis_option.formatter);
                }

                _valueLabel.add(value);
            }
        }
        else
        {
            for (int i = 0; i < _valueList.size(); i++)
            {
                // With no formatter the raw number text is shortened, and the null formatter
                // leaves the shortened digits unformatted.
                value =ZNumber.s_DoubleToStringNoE(_valueList.get(i));
                _valueLabel.add(_custom_format_number_string(value,_axis_option.formatter));
            }
        }
    }

    /**
     * Shortens whole numbers ending in at least three zeros into 万 or 亿 units; text with a decimal
     * point, four or fewer characters, or fewer trailing zeros is returned unchanged, and commas
     * are stripped only when shortening applies.
     */
    private String _custom_format_number_string(String value,TZTextFormatter formatter)
    {
        if (value.length() > 4 && !value.contains(".") && value.endsWith("000"))
        {
            value = value.replace(",", "");
            // The length tests count a leading minus sign, so both the 9-or-more and 10-or-more
            // checks mean at least nine digits, a value of one hundred million or more in
            // magnitude.
            if (value.endsWith("0000"))
            {
                int str_value_length = value.length();
                if (str_value_length > 9 || (str_value_length > 8 && !value.startsWith("-")))
                {
                    String hundred_million = value.substring( 0, str_value_length - 8);
                    String ten_thousand = "";

                    // The digits in the 10^4 to 10^7 places become the fraction with trailing
                    // zeros trimmed. Example: 123450000 gives 1.2345亿, 120000000 gives 1.2亿 and
                    // 300000000 gives 3亿.
                    if (value.endsWith("00000000"))
                    {
                        ten_thousand = "";
                    }                    
                    else if (value.endsWith("0000000"))
                    {
                        ten_thousand = value.substring( str_value_length - 8, str_value_length - 7);
                    }
                    else if (value.endsWith("000000"))
                    {
                        ten_thousand = value.substring( str_value_length - 8, str_value_length - 6);
                    }
                    else if (value.endsWith("00000"))
                    {
                        ten_thousand = value.substring( str_value_length - 8, str_value_length - 5);
                    }
                    else
                    {
                        ten_thousand = value.substring( str_value_length - 8, str_value_length - 4);
                    }
                    
                    if( formatter!=null )
                    {
                    	if (!ten_thousand.isEmpty()) value =  formatter.format(hundred_million + "." + ten_thousand) + "亿";
                        else value = formatter.format(hundred_million) + "亿";
                    }
                    else
                    {
                    	if (!ten_thousand.isEmpty()) value = hundred_million + "." + ten_thousand + "亿";
                        else value = hundred_million + "亿";
                    }                  
                }
                else
                {                    
                    // Below nine digits, four zeros are cut off, so 50000 gives 5万 and -120000
                    // gives -12万.
                    if( formatter!=null )
	                {
	                	value =  formatter.format(value.substring( 0, str_value_length - 4)) + "万";
	                }
	                else
	                {
	                	value = value.substring( 0, str_value_length - 4) + "万";
	                }                    
                }
            }           
            else if (value.endsWith("000"))
            {
                int str_value_length = value.length();
                if (str_value_length > 9 || (str_value_length > 8 && !value.startsWith("-")))
                {
                    String hundred_million = value.substring( 0, str_value_length - 8);                  
                    String ten_thousand = value.substring( str_value_length - 8, str_value_length - 4);
                    
                    if( formatter!=null )
                    {
                    	value = formatter.format(hundred_million + "." + ten_thousand) + "亿";
                    }
                    else
                    {
                    	value = hundred_million + "." + ten_thousand + "亿";
                    }
                }
                else
                {
                    // Needs five digits besides any sign, so -15000 gives -1.5万 while -5000 stays
                    // unchanged.
                    if (str_value_length > 5 || (str_value_length > 4 && !value.startsWith("-")))
                    {
                    	String ten_thousand = value.substring( 0, value.length() - 4);                    
                        if (value.length() == 4) ten_thousand = "0";
                        String thousand = value.substring( value.length() - 4, value.length() - 3);
                        value = ten_thousand + "." + thousand + "万";                  
                    }
                }
            }            
        }
        return value;
    }

    /**
     * Without scale, a range lying wholly on one side of zero is stretched to reach zero, e.g.
     * 30..200 becomes 0..200; SmartSteps then supplies rounded bounds and tick values that replace
     * _min, _max and _valueList.
     */
    void _reformValue(Boolean scale)
    {
        Integer splitNumber = _axis_option.splitNumber;

        if ((!scale) && _min >= 0 && _max >= 0)
        {
            _min = 0;
        }
        if ((!scale) && _min <= 0 && _max <= 0)
        {
            _max = 0;
        }

        // splitNumber is passed as is, null included.
        SmartStepResult stepOpt=(new SmartSteps()).smartSteps(_min, _max, splitNumber, null);
        Integer secs=splitNumber != null ? splitNumber : stepOpt.secs;
        _min = stepOpt.min;
        _max = stepOpt.max;
        _valueList = stepOpt.pnts;
        _reformLabelData();
    }

    private void _buildAxisTick()
    {
    	ArrayList<Double> data = _valueList;
        int dataLength = _valueList.size();
        ecConfigCore.BaseAxis.AxisTick tickOption = _axis_option.axisTick;
        int length = tickOption.length;

        String color = tickOption.lineStyle.color;
        int lineWidth = tickOption.lineStyle.width;
        if (isHorizontal())
        {
            // X轴
        	ZLineStyle style;
        	ZLineOptions axShape;
            float x;
            float yPosition;
            // Any position other than bottom is handled as top. Inside ticks on the bottom run
            // from yEnd-length-1 to yEnd-1, outside ones from yEnd+1 to yEnd+1+length, so each
            // stays one pixel clear of the border.
            if (_axis_option.position == EnumPosition.bottom)
            {
                // 下方
                if (tickOption.inside)
                {
                    yPosition = grid.getYend() - length - 1;
                }
                else
                {
                    yPosition = grid.getYend() + 1;
                }
            }
            else
            {
                if (tickOption.inside)
                {
                    yPosition = grid.getY() + 1;
                }
                else
                {
                    yPosition = grid.getY() - length - 1;
                }
            }

            for (int i = 0; i < dataLength; i++)
            {
                // Each tick sits at its value's mapped coordinate, passed with the line width
                // through subPixelOptimize.
                x = subPixelOptimize(getCoord(data.get(i)), lineWidth);

                style = new ZLineStyle();
                style.xStart = x;
                style.yStart = yPosition;
                style.xEnd = x;
                style.yEnd = length + yPosition;
                style.strokeColor = new ZColor(color);
                style.lineWidth = lineWidth;

                axShape = new ZLineOptions();
                axShape.shape = EnumShapeType.axisTick;
                axShape.zlevel = _zlevelBase;
                axShape.hoverable = false;
                axShape._style = style;
                _shapeList.add(new Line(axShape));
            }
        }
        else
        {
            // Y轴
        	ZLineStyle style;
        	ZLineOptions axShape;
            float y;
            float xPosition;
            // Any position other than left is handled as right; inside ticks point into the grid
            // and outside ones away from it, one pixel off the border.
            if (_axis_option.position == EnumPosition.left)
            {
                if (tickOption.inside)
                {
                    xPosition = grid.getX() + 1;
                }
                else
                {
                    xPosition = grid.getX() - length - 1;
                }
            }
            else
            {
                if (tickOption.inside)
                {
                    xPosition = grid.getXend() - length - 1;
                }
                else
                {
                    xPosition = grid.getXend() + 1;
                }
            }

            for (int i = 0; i < dataLength; i++)
            {
                y = (subPixelOptimize(getCoord(data.get(i)), lineWidth));

                style = new ZLineStyle();
                style.xStart = xPosition;
                style.yStart = y;
                style.xEnd = length + xPosition;
                style.yEnd = y;
                style.strokeColor = new ZColor(color);
                style.lineWidth = lineWidth;

                axShape = new ZLineOptions();
                axShape.shape = EnumShapeType.axisTick;
                axShape.zlevel = _zlevelBase;
                axShape.hoverable = false;
                axShape._style = style;
                _shapeList.add(new Line(axShape));
            }
        }
    }

    private void _buildAxisLabel()
    {
        ArrayList<Double> data = _valueList;
        int dataLength = _valueList.size();
        float rotate = _axis_option.axisLabel.rotate;
        float margin = _axis_option.axisLabel.margin;
        
        Boolean clickable = _axis_option.axisLabel.clickable;

        ecConfigCore.TextStyle textStyle = _axis_option.axisLabel.textStyle;
        
        TextStyle style;
        TextOptions axShape;
        EnumTextBaseline baseLine;
        EnumTextAlign align;
        Text text;
        TextOptions option;
        
        if (isHorizontal())
        {
            // X轴  
        	float yPosition;
        	
            // Bottom labels sit margin pixels below the grid with a top baseline so text hangs
            // downward; top labels sit margin pixels above with a bottom baseline.
            if (_axis_option.position == EnumPosition.bottom)
            {
                // 下方
                yPosition = grid.getYend() + margin;
                baseLine =EnumTextBaseline.top;
            }
            else
            {
                // 上方
                yPosition = grid.getY() - margin;
                baseLine =EnumTextBaseline.bottom;
            }

            for (int i = 0; i < dataLength; i++)
            {
            	style = new TextStyle();
                style.x = getCoord(data.get(i));
                style.y = yPosition;
                style.color = new ZColor(textStyle.color);
                style.text = _valueLabel.get(i);
                style.textFont =getFont(textStyle);
                // none in the text style means unset, so the computed default applies; an explicit
                // alignment or baseline wins here.
                style.textAlign=textStyle.textAlign==EnumTextAlign.none?EnumTextAlign.center:textStyle.textAlign;
                style.textBaseline = textStyle.textBaseline==EnumTextBaseline.none ? baseLine:textStyle.textBaseline;

                axShape = new TextOptions();               
                axShape.zlevel = _zlevelBase;
                axShape.hoverable = false;
                axShape._style = style;
                

                // Rotation overrides any explicit alignment: positive angles on a bottom axis
                // anchor the text's right end at the tick and negative ones its left end, mirrored
                // for a top axis. Degrees become radians, 45 giving PI/4, turning about the
                // label's anchor point.
                if (rotate != 0)
                {
                	if (rotate > 0)
                    {
                        axShape.style().textAlign =_axis_option.position==EnumPosition.bottom ? EnumTextAlign.right :EnumTextAlign.left;
                    }
                    else
                    {
                        axShape.style().textAlign =_axis_option.position==EnumPosition.bottom ? EnumTextAlign.left :EnumTextAlign.right;
                    }
                    
                    axShape.rotation = new Rotation();
                    axShape.rotation.arc = ecConfig.PI * (rotate) / 180;
                    axShape.rotation.x = axShape._style.x;
                    axShape.rotation.y = axShape._style.y;
                }
                
                // The Text is built from whatever _axisLabelClickable returns; when clickable,
                // ecData.pack then attaches the label text to the shape.
                option =_axisLabelClickable(clickable, axShape);
                text= new Text(option);

                // clickable事件写入，使用默认参数,主要是指定formatter
                if (clickable) ecData.pack(text, null, -1, null, -1, axShape.style().text, null, null);

                _shapeList.add(text);
            }
        }
        else
        {            
        	float xPosition;
            // Y轴
            if (_axis_option.position == EnumPosition.left)
            {
                // 左侧
                xPosition = grid.getX() - margin;
                align=EnumTextAlign.right;
            }
            else
            {
                // 右侧
                xPosition = grid.getXend() + margin;
                align=EnumTextAlign.left;
            }

            for (int i = 0; i < dataLength; i++)
            {
            	style = new TextStyle();
                style.x = xPosition;
                style.y = getCoord(data.get(i));
                style.color = new ZColor(textStyle.color);
                style.text = _valueLabel.get(i);
                style.textFont = getFont(textStyle);               
                style.textAlign=textStyle.textAlign==EnumTextAlign.none?align:textStyle.textAlign;
                if(textStyle.textBaseline!=EnumTextBaseline.none) 
                {
                	style.textBaseline=textStyle.textBaseline;
                }
                else
                {
                	// With a non-empty axis name, the lowest value's label, at the grid bottom
                	// since getCoord puts _min at yEnd, sits above its point and the highest one
                	// below its point; the name is read only when no baseline is set and must not
                	// be null.
                	if(i==0 && !_axis_option.name.isEmpty())
                	{
                		style.textBaseline=EnumTextBaseline.bottom;
                	}
                	else if(i==dataLength-1 && !_axis_option.name.isEmpty())
                	{
                		style.textBaseline=EnumTextBaseline.top;
                	}
                	else
                	{
                		style.textBaseline=EnumTextBaseline.middle;
                	}
                	
                }

                axShape = new TextOptions();
                axShape.zlevel = _zlevelBase;
                axShape.hoverable = false;
                axShape._style = style;

                // Unlike the horizontal case, rotation here leaves the alignment unchanged.
                if (rotate != 0)
                {
                    // 携带旋转
                    axShape.rotation = new Rotation();
                    axShape.rotation.arc = ecConfig.PI * (rotate) / 180;
                    axShape.rotation.x = axShape._style.x;
                    axShape.rotation.y = axShape._style.y;
                }
                
                option =_axisLabelClickable(clickable, axShape);
                text= new Text(option);

                // clickable事件写入，使用默认参数,主要是指定formatter
                if (clickable) ecData.pack(text, null, -1, null, -1, axShape.style().text, null, null);

                _shapeList.add(text);
            }
        }
    }

    /**
     * One line per tick value spanning the whole grid; colors cycle by index, so two colors
     * alternate across six lines, and an empty color array would make i % colorLength throw
     * ArithmeticException.
     */
    private void _buildSplitLine()
    {
        ArrayList<Double> data = _valueList;
        int dataLength = _valueList.size();

        ecConfigCore.BaseAxis.SplitLine sLineOption = _axis_option.splitLine;

        EnumLineType lineType = sLineOption.lineStyle.type;
        int lineWidth = sLineOption.lineStyle.width;
        String[] color = sLineOption.lineStyle.color;
        int colorLength = color.length;
        
        float sx;
        float ex;
        ZLineStyle style;
        ZLineOptions axShape;
        
        if (isHorizontal())
        {
            // X轴
        	float x;
        	float sy = grid.getY();
        	float ey = grid.getYend();

            for (int i = 0; i < dataLength; i++)
            {
                x = subPixelOptimize(getCoord(data.get(i)), lineWidth);

                style = new ZLineStyle();
                style.xStart = x;
                style.yStart = sy;
                style.xEnd = x;
                style.yEnd = ey;
                style.strokeColor =new ZColor(color[i % colorLength]);
                style.lineType = lineType;
                style.lineWidth = lineWidth;

                axShape = new ZLineOptions();                
                // Fixed zlevel 2 rather than _zlevelBase, so split lines land on layer 2 whatever
                // base level the axis uses.
                axShape.zlevel = 2;
                axShape.hoverable = false;
                axShape._style = style;
                _shapeList.add(new Line(axShape));
            }
        }
        else
        {
            // Y轴
        	float y;
            sx= grid.getX();
            ex= grid.getXend();

            for (int i = 0; i < dataLength; i++)
            {
                y =subPixelOptimize(getCoord(data.get(i)), lineWidth);

                style = new ZLineStyle();
                style.xStart = sx;
                style.yStart = y;
                style.xEnd = ex;
                style.yEnd = y;
                style.strokeColor =new ZColor(color[i % colorLength]);
                style.lineType = lineType;
                style.lineWidth = lineWidth;

                axShape = new ZLineOptions();
                axShape.zlevel = 2;
                axShape.hoverable = false;
                axShape._style = style;
                _shapeList.add(new Line(axShape));
            }
        }
    }

    private void _buildSplitArea()
    {
    	String[] color = _axis_option.splitArea.areaStyle.color;
        // A single color needs only one rectangle over the whole grid; with several, the grid is
        // cut into dataLength + 1 bands bounded by the tick coordinates and the grid edges.
        if (color.length == 1)
        {
            // for performance
        	ZRectangleStyle style=new ZRectangleStyle();
        	style.x = grid.getX();
            style.y= grid.getY();
            style.width= grid.getWidth();
            style.height= grid.getHeight();
            style.color = new ZColor(color[0]); 
            ZRectangleOptions axShape = new ZRectangleOptions();
            axShape.zlevel = _zlevelBase;
            axShape.hoverable = false;
            axShape._style = style; 
            _shapeList.add(new Rectangle(axShape));
        }
        else
        {
            int colorLength = color.length;
            ArrayList<Double> data = _valueList;
            int dataLength = _valueList.size();
            float lastX;
            float lastYend;
            float coord;          
            ZRectangleStyle style;
            ZRectangleOptions axShape;
            
            if (isHorizontal())
            {
                float y = grid.getY();
                float height = grid.getHeight();
                lastX = grid.getX();
                // Bands run left to right from the grid's x, each ending at the next tick.
                // Example: grid 100..300 with ticks at 100, 200 and 300 gives widths 0, 100, 100
                // and 0, colored by band index.
                for (int i = 0; i <= dataLength; i++)
                {
                    if (i < dataLength)
                    {
                        coord =getCoord(data.get(i));
                    }
                    else
                    {
                        // 最后一个背景块到右侧结束
                    	coord = grid.getXend();
                    }

                    style=new ZRectangleStyle();
			        style.x = lastX;
			        style.y= y;
			        style.width= coord - lastX;
			        style.height= height;
			        style.color = new ZColor(color[i % colorLength]);
                    
			        axShape = new ZRectangleOptions();			              
		            axShape.zlevel = _zlevelBase;
		            axShape.hoverable = false;
		            axShape._style = style;                
                    _shapeList.add(new Rectangle(axShape));
                    
                    lastX = coord;
                }
            }
            else
            {
                float x = grid.getX();
                float width = grid.getWidth();
                lastYend = grid.getYend();
                // Bands grow upward from yEnd because getCoord places smaller values lower; each
                // band's top is the next tick's y and its height the distance to the previous top.
                for (int i = 0; i <= dataLength; i++)
                {
                    if (i < dataLength)
                    {
                        coord = getCoord(data.get(i));
                    }
                    else
                    {
                        // 最后一个背景块到顶部结束
                    	coord = grid.getY();
                    }

                    style = new ZRectangleStyle();
			        style.x =x;
			        style.y= coord;
			        style.width= width;
			        style.height= lastYend - coord;
			        style.color = new ZColor(color[i % colorLength]);
                    
                    axShape = new ZRectangleOptions();
                    axShape.zlevel = _zlevelBase;
                    axShape.hoverable = false;
                    axShape._style = style;                
                    _shapeList.add(new Rectangle(axShape));
                    lastYend = coord;
                }
            }
        }
    }

    // 返回真实坐标
    public float getCoord(double value)
    {
        // 越界归一化
        if (value < _min)
        {
            value = _min;
        }
        if (value > _max)
        {
            value = _max;
        }

        // Clamping runs first, so out-of-range values land on a grid edge; a zero-width range
        // returns 0, not an edge position.
        if (_max == _min)
        {
            return 0;// Y轴类目有可能只有一项，和max和min一样
        }
        else if (!isHorizontal())
        {
            // 映射到Y
        	double ye=grid.getYend();
            // Vertical axes grow upward. Example: range 0..100, yEnd 460 and height 400 map 25 to
            // 460 - 0.25*400 = 360.
            return (float)(ye - (value - _min) / (_max - _min) * grid.getHeight());
        }
        else
        {
            // 映射到X
        	double x=grid.getX();
            // Horizontal axes grow rightward from the grid's x by the same fraction of its width.
            return (float)(x + (value - _min) / (_max - _min) * grid.getWidth());
        }
    }
    
    /**
     * Converts a value span rather than a position: no clamping or offset, and the absolute value
     * is taken. Example: 50 on a 0..200 range and an 800-pixel-wide axis gives 200. A zero-width
     * range returns the value's magnitude unscaled.
     */
    public float getCoordSize(double value)
    {
        if (_max == _min)
        {
            return (float)Math.abs(value);
        }
        else
        {
            if (!isHorizontal())
            {
                // 映射到Y
                return (float)Math.abs(value / (_max - _min) * grid.getHeight());
            }
            else
            {
                return (float)Math.abs(value / (_max - _min) * grid.getWidth());
            }
        }
    }
}
