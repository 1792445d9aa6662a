/*
 * Builds the drawable shapes of a category axis and maps category indexes to pixel positions
 * inside the chart grid. The constructor stores the axis option and builds at once when there is
 * at least one category; refresh empties the shape list and calls _buildShape. _buildShape first
 * computes the shared label step _interval, then appends split areas, split lines, the axis line,
 * ticks and labels to _shapeList, and hands each shape to the renderer when _add_to_zrender is
 * set. getGap and getCoordByIndex supply every position used by the builders. A click on a
 * drill-down label goes through OnEvent to a LABEL_DRILL_DOWN dispatch.
 */
package echart.component;

import com.tz.util.PixelUtil;

import echart.EChart;
import echart.EChartCallback;
import echart.EnumComponentType;
import echart.MessageCenter;
import echart.ecConfig;
import echart.ecConfigCore;
import echart.util.ecData;

import java.util.ArrayList;

import zrender.EVENT;
import zrender.shape.EnumLineType;
import zrender.shape.EnumPosition;
import zrender.shape.EnumShapeType;
import zrender.shape.EnumTextAlign;
import zrender.shape.EnumTextBaseline;
import zrender.shape.Line;
import zrender.shape.Rectangle;
import zrender.shape.Rotation;
import zrender.shape.ShapeBase;
import zrender.shape.Text;
import zrender.shape.TextOptions;
import zrender.shape.TextStyle;
import zrender.shape.ZLineOptions;
import zrender.shape.ZLineStyle;
import zrender.shape.ZRectangleOptions;
import zrender.shape.ZRectangleStyle;
import zrender.tool.EventPacket;
import zrender.tool.ShapeEventCallback;
import zrender.tool.ZColor;

public class CategoryAxis extends AxisBase implements ShapeEventCallback
{
	/**
	 * Step between categories that get a label, recomputed at the start of each build and read by
	 * the label, split line and split area builders and by isMainAxis; isMainAxis takes a
	 * remainder by it, so it needs at least one build to have run.
	 */
	protected int					_interval						= 0;
	protected ecConfigCore.CategoryAxis	_axis_option;
	
	public CategoryAxis(Object ecTheme, MessageCenter messageCenter, EChartCallback zr, ecConfig config, ecConfigCore.CategoryAxis option, EChart myChart)
	{
		super(ecTheme, messageCenter, zr, config, myChart);
		_axis_option = option;
		
		// With no categories nothing is built here, and shapes appear only once refresh is called
		// later.
		if(_axis_option.data.size() >= 1)
			refresh(config);
	}
				
	@Override
	public EnumComponentType type()
	{
		return EnumComponentType.category;
	}
	
	@Override
	public void set_option(ecConfigCore.BaseAxis base_axis)
	{
		// The cast throws ClassCastException if an option of another axis kind is passed.
		this._axis_option = (ecConfigCore.CategoryAxis)base_axis;
	}
	
	@Override
	public ecConfigCore.BaseAxis option()
	{
		return this._axis_option;
	}
	
	/**
	 * 鼠标事件处理
	 * 
	 * @param eventPacket
	 */
	@Override
	public void OnEvent(EventPacket eventPacket)
	{
		// Only clicks are acted on; every other event type is ignored.
		switch(eventPacket.type)
		{
		case CLICK:
			__try_drill_down(eventPacket);
			break;
			
		default:
			break;
		}
		
		return;
	}
	
	/**
	 * 图形拖拽事件
	 */
	@Override
	public boolean OnDrift(ShapeBase shape, float dx, float dy)
	{
		return true;
	}
	
	void __try_drill_down(EventPacket eventPacket)
	{
		// A packet without an index gets the category index that _buildAxisLabel attached to the
		// label with ecData.pack.
		if(eventPacket.dataIndex < 0)
			eventPacket.dataIndex = (Integer)ecData.get(eventPacket.target, "dataIndex");
		
		this._messageCenter.dispatch(EVENT.LABEL_DRILL_DOWN, null, eventPacket, this._myChart);
	}
	
	void _buildShape()
	{
		// This must come first, because the label, split line and split area loops all step by
		// _interval.
		_interval = _getInterval();
		
		// 分隔区域
		if(_axis_option.splitArea.show)
			_buildSplitArea();
		
		// 分隔线
		if(_axis_option.splitLine.show)
			_buildSplitLine();
		
		if(_axis_option.axisLine.show)
			_buildAxisLine();
		
		if(_axis_option.axisTick.show)
			_buildAxisTick();
		
		if(_axis_option.axisLabel.show)
			_buildAxisLabel();
		
		// Shapes reach the renderer in the order they were built: areas, split lines, axis line,
		// ticks, then labels.
		if(this._add_to_zrender)
		{
			int l = _shapeList.size();
			for(int i = 0; i < l; i++)
				this._zr.OnAddShape(_shapeList.get(i));
		}
	}
	
	/**
	 * The formatter runs on every call, and both _getInterval and _buildAxisLabel call this
	 * repeatedly for the same index; idx must lie inside the data list.
	 */
	public String _getReformedLabel(int idx)
	{
		String s = _axis_option.data.get(idx);
		
		if(_axis_option.formatter != null)
			s = _axis_option.formatter.format_text(s);
		
		return s;
	}
	
	/**
	 * An axisLabel.interval of -1 asks for an automatic step; any other value n skips n categories
	 * between labels, so 0 labels every category and 2 labels every third.
	 */
	public int _getInterval()
	{
		int interval = 0;
		int tmp1 = _axis_option.axisLabel.interval;
		if(tmp1 == -1)
		{
			float tmp3 = _axis_option.axisLabel.textStyle.fontSize;
			ArrayList<String> data = _axis_option.data;
			int dataLength = _axis_option.data.size();
			if(isHorizontal())
			{
				//isEnough用于计算精度误判，仅最后一次生效
				if(dataLength > 3)
				{
					float gap = getGap();
					
					Boolean isEnough = false;
					//允许计算反复不进行字符串审查的步长
					int step = (int)Math.floor(0.5 / gap);
					if(step < 1)
						step = 1;
					
					// Starting guess; with a gap of 4 px this is 3, and since the loop adds the
					// step before testing, the first interval tried is 4, giving a label space of
					// floor(4 * 4) = 16 px.
					interval = (int)Math.floor(15 / gap);
					// Stops once every sampled label fits, or once interval reaches the category
					// count.
					while(!isEnough && interval < dataLength)
					{
						interval += step;
						isEnough = true;
						float labelSpace = (float)Math.floor(interval * gap);
						// Starts at the largest multiple of interval not above the last index and
						// walks down to 0, so only labels that would be shown are measured; with
						// 10 categories and interval 4 it tests 8, 4 and 0.
						for(int i = (int)(Math.floor((float)((dataLength - 1) / interval)) * interval); i >= 0; i -= interval)
						{
							float labelSize;
							if(_axis_option.axisLabel.rotate != 0.0f)
							{
								// A rotated label is estimated as one font size, whatever its
								// text.
								labelSize = tmp3;
							}
							else
							{
								String label = "" + _getReformedLabel(i);
								// TODO: 的确没办法这样存粹以字节为单位来计算，但是结果总差强人意吧
                                int wLen = 0;
                                // ASCII letters, digits and underscore count as narrow characters;
                                // everything else, including spaces and CJK characters, counts as
                                // full width.
                                for (int j = 0; j < label.length(); j++)
                                {
                                    char c = label.charAt(j);
                                    if(c == '_')
									    wLen++;
									else if(c >= '0' && c <= '9')
									    wLen++;
									else if (c >= 'a' && c <= 'z')
									    wLen++;
                                    else if(c >= 'A' && c <= 'Z')
									    wLen++;
                                }
                                int label_length = label.length();
								int oLen = label_length - wLen;
								// A label longer than 3 characters that splits into two or more "\r\n"
								// lines, and more than (length - 3) / 3, is measured as two full characters:
								// "ab\r\ncd\r\nef" has length 10 and 3 lines, 3 > 2, so its size
								// is 2 * fontSize.
								String[] ar_label_split = label.split("\r\n");
								//TODO:todo:在图表的Series的data的category属性里只支持回车换行分段
								if(label_length > 3)
                                {
	                                int ar_count = ar_label_split.length;
                                    if(ar_count > 1)
                                    {
                                        if(ar_count > (label_length - 3) / 3)
                                        {
                                            wLen = 0;
                                            oLen = 2;
                                        }
                                    }
                                }
								// Narrow characters count two thirds of the font size and others a
								// full font size: "abc中" at font size 12 gives 3 * 12 * 2 / 3 + 1
								// * 12 = 36 px.
								labelSize = wLen * tmp3 * 2 / 3 + oLen * tmp3;
							}
							// One label wider than its space rejects the whole interval.
							if(labelSpace < labelSize)
							{
								//样本实验失败，跳出i循环，interval继续增加
								isEnough = false;
								break;
							}
						}
					}
				}
				else
				{
					// Three or fewer categories always get every label.
					interval = 1;
				}
			}
			else
			{
				if(dataLength > 3)
				{
					float gap = getGap();
					
					// Vertical axes need only label height: with a gap of 5 px and font size 12
					// the start is 2, and 2*5-6=4 and 3*5-6=9 are too small, so the step settles
					// at 4 (14 ≥ 12).
					interval = (int)Math.floor(11 / gap);
					while(interval * gap - 6 < tmp3 && interval < dataLength)
						interval++;
				}
				else
				{
					interval = 1;
				}
			}
		}
		else
		{
			interval = tmp1 + 0 + 1;
		}
		
		return interval;
	}
	
	public void _buildAxisTick()
	{
		int dataLength = _axis_option.data.size();
		ecConfigCore.BaseAxis.AxisTick tickOption = _axis_option.axisTick;
		// 边线的距离
		int length = tickOption.length;
		ZColor color = new ZColor(tickOption.lineStyle.color);
		int lineWidth = tickOption.lineStyle.width;
		
		// 计算显示tick的间隔
		int interval;
		// Ticks keep their own step unless set to -1, in which case they share the label step.
		if(tickOption.interval == -1)
			interval = _interval;
		else
			interval = tickOption.interval + 0 + 1;
		
		// 校对参数
		Boolean onGap = tickOption.onGap;
		float optGap = 0.0f;
		// An explicit onGap wins; when onGap is null the axis boundaryGap decides whether ticks
		// shift by half a gap onto category boundaries.
		if(onGap != null && onGap)
			// 拟合柱形图
			optGap = getGap() / 2.0f;
		else if(onGap == null && _axis_option.boundaryGap)
			optGap = getGap() / 2.0f;
		int startIndex;
		// With a shift, the loop starts at -interval, which getCoordByIndex maps to the grid start
		// with no offset: with gap 20, grid x 0 and interval 1, ticks land at 0, 20 and 40,
		// between the categories centred at 10, 30 and 50.
		if(optGap > 0.0f)
			startIndex = -interval;
		else
			startIndex = 0;
		
		if(isHorizontal())
		{
			float yPosition;
			
			// Ticks sit 1 px off the grid edge: with yEnd 300 and length 5, an outside tick spans
			// 301 to 306 and an inside one 294 to 299.
			if(_axis_option.position == EnumPosition.bottom)
			{
				if(tickOption.inside)
					// 刻度线方向在内部的场合
					yPosition = grid.getYend() - length - 1;
				else
					yPosition = grid.getYend() + 1;
			}
			else
			{
				if(tickOption.inside)
					// 刻度线方向在内部的场合
					yPosition = grid.getY() + 1;
				else
					yPosition = grid.getY() - length - 1;
			}
			
			float x;
			ZLineStyle style;
			ZLineOptions axShape;
			for(int i = startIndex; i < dataLength; i += interval)
			{
				x = subPixelOptimize(getCoordByIndex(i) + (i >= 0 ? optGap : 0.0f), lineWidth);
				
				style = new ZLineStyle();
				style.xStart = x;
				style.yStart = yPosition;
				style.xEnd = x;
				style.yEnd = (yPosition + length);
				style.strokeColor = color;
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
			float xPosition;
			
			if(_axis_option.position == EnumPosition.left)
			{
				if(tickOption.inside)
					// 刻度线方向在内部的场合
					xPosition = grid.getX() + 1;
				else
					xPosition = grid.getX() - length - 1;
			}
			else
			{
				if(tickOption.inside)
					// 刻度线方向在内部的场合
					xPosition = grid.getXend() - length - 1;
				else
					xPosition = grid.getXend() + 1;
			}
			
			float y;
			ZLineStyle style;
			ZLineOptions axShape;
			for(int i = startIndex; i < dataLength; i += interval)
			{
				// The shift is subtracted here because vertical coordinates grow upward from
				// getYend.
				y = subPixelOptimize(getCoordByIndex(i) - (i >= 0 ? optGap : 0.0f), lineWidth);
				
				style = new ZLineStyle();
				style.xStart = xPosition;
				style.yStart = y;
				style.xEnd = xPosition + length;
				style.yEnd = y;
				style.strokeColor = color;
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
		ArrayList<String> data = _axis_option.data;
		int dataLength = _axis_option.data.size();
		float rotate = _axis_option.axisLabel.rotate;
		float margin = _axis_option.axisLabel.margin;
		Boolean clickable = _axis_option.axisLabel.clickable;
		ecConfigCore.TextStyle textStyle = _axis_option.axisLabel.textStyle;
		
		if(isHorizontal())
		{
			float yPosition;
			EnumTextBaseline baseLine;
			if(_axis_option.position == EnumPosition.bottom)
			{
				yPosition = grid.getYend() + margin;
				baseLine = EnumTextBaseline.top;
			}
			else
			{
				yPosition = grid.getY() - margin;
				baseLine = EnumTextBaseline.bottom;
			}
			
			// 横坐标
			TextStyle style;
			TextOptions textOptions;
			Text text;
			for(int i = 0; i < dataLength; i += _interval)
			{
				// An empty formatted label is skipped but still uses its slot in the stepping.
				if(_getReformedLabel(i).isEmpty())
					continue;
				
				style = new TextStyle();
				style.x = getCoordByIndex(i);
				style.y = yPosition;
				style.color = new ZColor(textStyle.color);
				style.text = _getReformedLabel(i);
				style.textFont = getFont(textStyle);
				style.textAlign = (textStyle.textAlign == EnumTextAlign.none ? EnumTextAlign.center : textStyle.textAlign);
				style.textBaseline = (textStyle.textBaseline == EnumTextBaseline.none ? baseLine : textStyle.textBaseline);
				
				textOptions = new TextOptions();
				textOptions.zlevel = _zlevelBase;
				textOptions.hoverable = false;
				textOptions._style = style;
				
				if(rotate != 0.0f)
				{
					// A positive angle on a bottom axis right-aligns the text so it hangs
					// down-left from its anchor; a negative angle, or a top axis, flips the
					// alignment.
					textOptions.style().textAlign = rotate > 0.0f ? (_axis_option.position == EnumPosition.bottom ? EnumTextAlign.right : EnumTextAlign.left) : (_axis_option.position == EnumPosition.bottom ? EnumTextAlign.left : EnumTextAlign.right);
					
					// 旋转的补偿
					style.x -= PixelUtil.dp2px(8.0f);
					
					textOptions.rotation = new Rotation();
					// rotate is taken in degrees and scaled by ecConfig.PI / 180, turning about
					// the shifted anchor point.
					textOptions.rotation.arc = ecConfig.PI * rotate / 180.0f;
					textOptions.rotation.x = textOptions._style.x;
					textOptions.rotation.y = textOptions._style.y;
				}
				TextOptions option = _axisLabelClickable(clickable, textOptions);
				text = new Text(option);
				if (_axis_option.drill_down)
				{
					text.options.clickable = true;
					text.onclick = this;
				}
				// Clickable or drill-down labels carry their category index i and text so a click
				// can recover the category.
				if(clickable || _axis_option.drill_down)
					ecData.pack(text, null, -1, null, i, textOptions.style().text, null, null);
				_shapeList.add(text);
			}
		}
		else
		{			
			float xPosition;
			EnumTextAlign align;
			if(_axis_option.position == EnumPosition.left)
			{
				xPosition = grid.getX() - margin;
				align = EnumTextAlign.right;
			}
			else
			{
				xPosition = grid.getXend() + margin;
				align = EnumTextAlign.left;
			}
			
			// 纵坐标
			TextStyle style;
			TextOptions textOptions;
			Text text;
			for(int i = 0; i < dataLength; i += _interval)
			{
				if(_getReformedLabel(i).isEmpty())
					continue;
				
				style = new TextStyle();
				style.x = xPosition;
				style.y = getCoordByIndex(i);
				style.color = new ZColor(textStyle.color);
				style.text = _getReformedLabel(i);
				style.textFont = getFont(textStyle);
				style.textAlign = (textStyle.textAlign == EnumTextAlign.none ? align : textStyle.textAlign);
				// When the axis has a name and no baseline is set, the first label (at the bottom)
				// is drawn above its point and the last below it; the last only gets this if the
				// stepping lands on it.
				if(textStyle.textBaseline != EnumTextBaseline.none)
					style.textBaseline = textStyle.textBaseline;
				else if(i == 0 && !_axis_option.name.isEmpty())
					style.textBaseline = EnumTextBaseline.bottom;
				else if(i == (dataLength - 1) && !_axis_option.name.isEmpty())
					style.textBaseline = EnumTextBaseline.top;
				else
					style.textBaseline = EnumTextBaseline.middle;
				
				textOptions = new TextOptions();
				textOptions.zlevel = _zlevelBase;
				textOptions.hoverable = false;
				textOptions._style = style;
				
				if(rotate != 0.0f)
				{
					textOptions.rotation = new Rotation();
					textOptions.rotation.arc = ecConfig.PI * rotate / 180.0f;
					textOptions.rotation.x = textOptions._style.x;
					textOptions.rotation.y = textOptions._style.y;
				}
				TextOptions option = _axisLabelClickable(clickable, textOptions);
				text = new Text(option);
				if (_axis_option.drill_down)
				{
					text.options.clickable = true;
					text.onclick = this;
				}
				if(clickable || _axis_option.drill_down)
					ecData.pack(text, null, -1, null, i, textOptions.style().text, null, null);
				_shapeList.add(text);
			}
		}
	}
	
	private void _buildSplitLine()
	{
		int dataLength = _axis_option.data.size();
		ecConfigCore.BaseAxis.SplitLine sLineOption = _axis_option.splitLine;
		
		EnumLineType lineType = sLineOption.lineStyle.type;
		int lineWidth = sLineOption.lineStyle.width;
		boolean have_set_end_line = false;
		String[] color = sLineOption.lineStyle.color;
		int colorLength = color.length;
		
		// 校对参数
		Boolean onGap = sLineOption.onGap;
		float optGap = 0.0f;
		// onGap decides as for ticks, falling back to boundaryGap when null.
		if(onGap != null && onGap)
			// 拟合柱形图
			optGap = getGap() / 2.0f;
		else if(onGap == null && _axis_option.boundaryGap)
			optGap = getGap() / 2.0f;
		
		if(isHorizontal())
		{
				float sy = grid.getY();
				float ey = grid.getYend();
				
				float x;
				ZLineStyle style;
				ZLineOptions axShape;
				int i = 0;
				while(i < dataLength)
				{
					x = subPixelOptimize(getCoordByIndex(i) + optGap, lineWidth);
					
					style = new ZLineStyle();
					style.xStart = x;
					style.yStart = sy;
					style.xEnd = x;
					style.yEnd = ey;
					if(_interval != 0)
						style.strokeColor = new ZColor(color[(i / _interval) % colorLength]);
					style.lineType = lineType;
					style.lineWidth = lineWidth;
					
					axShape = new ZLineOptions();
					axShape.zlevel = _zlevelBase;
					axShape.hoverable = false;
					axShape._style = style;
					
					_shapeList.add(new Line(axShape));
					
					i = i + _interval;
					// 间隔跳过了最后一个分类时补画末尾的分隔线
					if(i >= dataLength && _interval != 1 && !have_set_end_line)
					{
						have_set_end_line = true;
						i = dataLength - 1;
					}
				}
		}
		else
		{
				float sx = grid.getX();
				float ex = grid.getXend();
				
				float y;
				ZLineStyle style;
				ZLineOptions axShape;
				// Starting at -1 draws a first line on the bottom edge, since getCoordByIndex maps
				// negative indexes to getYend and that line gets no shift.
				int i = -1;
				while(i < dataLength)
				{
					if(i == -1)
						y = subPixelOptimize(getCoordByIndex(i), lineWidth);
					else
						y = subPixelOptimize(getCoordByIndex(i) - optGap, lineWidth);
					
					style = new ZLineStyle();
					style.xStart = sx;
					style.yStart = y;
					style.xEnd = ex;
					style.yEnd = y;
					if(_interval != 0)
						style.strokeColor = new ZColor(color[(Math.max(i, 0) / _interval) % colorLength]);
					style.lineType = lineType;
					style.lineWidth = lineWidth;
					
					axShape = new ZLineOptions();
					axShape.zlevel = _zlevelBase;
					axShape.hoverable = false;
					axShape._style = style;
					
					_shapeList.add(new Line(axShape));
					
					i = i + _interval;
					// 间隔跳过了最后一个分类时补画末尾的分隔线
					if(i >= dataLength && _interval != 1 && !have_set_end_line)
					{
						have_set_end_line = true;
						i = dataLength - 1;
					}
				}
		}
	}
	
	private void _buildSplitArea()
	{
		ecConfigCore.BaseAxis.SplitArea sAreaOption = _axis_option.splitArea;
		String[] color = sAreaOption.areaStyle.color;
		int colorLength = color.length;
		int dataLength = _axis_option.data.size();
		
		// A single colour fills the whole grid with one rectangle instead of bands.
		if (colorLength == 1)
		{
			ZRectangleStyle style = new ZRectangleStyle();
			style.x = grid.getX();
			style.y = grid.getY();
			style.width = grid.getWidth();
			style.height = grid.getHeight();
			
			style.color = new ZColor(color[0]);
			
			ZRectangleOptions axShape = new ZRectangleOptions();
			axShape.zlevel = _zlevelBase;
			axShape.hoverable = false;
			axShape._style = style;
			
			this._shapeList.add(new Rectangle(axShape));
		}
		else
		{
			// 校对参数
			Boolean onGap = sAreaOption.onGap;
			float optGap = 0.0f;
			if(onGap != null && onGap)
				// 拟合柱形图
				optGap = getGap() / 2.0f;
			else if(onGap == null && _axis_option.boundaryGap)
				optGap = getGap() / 2.0f;
			
			if(isHorizontal())
			{
				float y = grid.getY();
				float height = grid.getHeight();
				
				float lastX = grid.getX();
				float f;
				// Each band runs from the previous boundary to the next category coordinate plus
				// the shift, and the pass at i == dataLength closes the last band at the grid end;
				// with gap 20, boundaryGap on and three categories on 0..60, bands end at 20, 40
				// and 60.
				for (int i = 0; i <= dataLength; i = i + _interval)
				{
					if(i < dataLength)
						f = getCoordByIndex(i) + optGap;
					else
						f = grid.getXend();
					
					ZRectangleStyle style = new ZRectangleStyle();
					style.x = lastX;
					style.y = y;
					style.width = f - lastX;
					style.height = height;
					if(_interval != 0)
						style.color = new ZColor(color[(i / _interval) % colorLength]);
					
					ZRectangleOptions axShape = new ZRectangleOptions();
					axShape.zlevel = _zlevelBase;
					axShape.hoverable = false;
					axShape._style = style;
					
					this._shapeList.add(new Rectangle(axShape));
					
					lastX = f;
				}
			}
			else
			{
				float x = grid.getX();
				float width = grid.getWidth();
				
				float lastYend = grid.getYend();
				float f;
				for (int i = 0; i <= dataLength; i = i + _interval)
				{
					if(i < dataLength)
						f = getCoordByIndex(i) - optGap;
					else
						f = grid.getY();
					
					ZRectangleStyle style = new ZRectangleStyle();
					style.x = x;
					style.y = f;
					style.width = width;
					style.height = lastYend - f;
					if(_interval != 0)
						style.color = new ZColor(color[(i / _interval) % colorLength]);
					
					ZRectangleOptions axShape = new ZRectangleOptions();
					axShape.zlevel = _zlevelBase;
					axShape.hoverable = false;
					axShape._style = style;
					
					this._shapeList.add(new Rectangle(axShape));
					
					lastYend = f;
				}
			}
		}
	}
	
	@Override
	public void refresh(ecConfig newOption)
	{
		// A null argument keeps the current config.
		if(newOption != null)
			this._config = newOption;
		
		clear();
		// The rebuild follows clear because _buildShape only appends to _shapeList.
		this._buildShape();
		
		return;
	}
	
	public float getGap()
	{
		int dataLength = _axis_option.data.size();
		float total;
		
		// With no categories a fixed 10 px gap is used.
		if(dataLength == 0)
		{
			total = 10;
		}
		else
		{
			if(isHorizontal())
				total = grid.getWidth();
			else
				total = grid.getHeight();
			
			// With boundaryGap each category owns a slot and sits in its middle; without it the
			// first and last categories sit on the edges. A 300 px width with 4 categories gives
			// 75 px or 100 px.
			if(_axis_option.boundaryGap)
			{
				total /= dataLength;
			}
			else
			{
				// A single category without boundaryGap divides by 1, so the gap is the full
				// length.
				total /= (dataLength > 1 ? (dataLength - 1) : 1);
			}
		}
		
		return total;
	}
	
	public int getCoord(float value)
	{
		// Always 0; positions on this axis come from getCoordByIndex.
		return 0;
	}
	
	public float getCoordByIndex(int dataIndex)
	{
		float coord;
		
		// Indexes below 0 clamp to the axis start and indexes past the last clamp to its end,
		// which the tick and split-line loops rely on.
		if(dataIndex < 0)
		{
			if(isHorizontal())
				coord = grid.getX();
			else
				coord = grid.getYend();
		}
		else if(dataIndex > (_axis_option.data.size() - 1))
		{
			if(isHorizontal())
				coord = grid.getXend();
			else
				coord = grid.getY();
		}
		else
		{
			float gap = getGap();
			float position;
			if(_axis_option.boundaryGap)
				position = gap / 2.0f;
			else
				position = 0.0f;
			
			// With grid x 0, width 300, 4 categories and boundaryGap, index 2 gives 37.5 + 2 * 75
			// = 187.5.
			position += dataIndex * gap;
            if(isHorizontal())
				coord = grid.getX() + position;
			else
				coord = grid.getYend() - position;
		}
		
		return coord;
	}
	
	public GetNameByIndexResult getNameByIndex(int dataIndex)
	{
		GetNameByIndexResult r = new GetNameByIndexResult();
		// Out-of-range indexes give success false and an empty name rather than throwing.
		if(dataIndex >= 0 && dataIndex < _axis_option.data.size())
		{
			r.success = true;
			r.name = _axis_option.data.get(dataIndex);
		}
		else
		{
			r.success = false;
			r.name = "";
		}
		
		return r;
	}
	
	public int getIndexByName(String name)
	{
		int index;
		
		ArrayList<String> data = _axis_option.data;
		int dataLength = data.size();
		// Returns the first exact match, so with duplicate names the earliest index wins; -1 when
		// none matches.
		for(index = 0; index < dataLength; index++)
		{
			if(data.get(index).equals(name))
				return index;
		}
        
		return -1;
	}
	
	public String getValueFromCoord()
	{
		// Always an empty string on this axis.
		return "";
	}
	
	public Boolean isMainAxis(int dataIndex)
	{
		// True for indexes that are multiples of the label step: with interval 3, indexes 0, 3 and
		// 6.
		return dataIndex % _interval == 0;
	}
}
