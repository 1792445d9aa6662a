/*
 * Turns every series of type line into drawable shapes: series are grouped by where their category
 * axis sits, each group's values are stacked into screen points, and those points become broken
 * lines, symbols and optional area fills. Control runs refresh → _buildShape →
 * _buildSinglePosition → _mapData → _buildHorizontal or _buildVertical → _buildBorkenLine, then
 * buildMark for each series of the group, and finally addShapeList. The build shares state through
 * fields keyed by series index: symbols and colours from _mapData, point lists in finalPLMap and
 * min/max/average data in _xMarkMap. These fields are rebuilt on each refresh and are later read
 * by getMarkCoord and onTooltipHover.
 */
package echart.chart;

import echart.EChart;
import echart.EChartCallback;
import echart.EnumComponentType;
import echart.EnumIconType;
import echart.MessageCenter;
import echart.component.CategoryAxis;
import echart.component.Legend;
import echart.component.LegendLineIcon;
import echart.component.ValueAxis;
import echart.ecConfig;
import echart.ecConfigCore;
import echart.util.ecData;
import echart.util.shape.HalfSmoothPolygon;
import echart.util.shape.HalfSmoothPolygonOptions;
import echart.util.shape.Icon;
import echart.util.shape.IconStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import zrender.shape.BrokenLine;
import zrender.shape.EnumBrushType;
import zrender.shape.EnumLineType;
import zrender.shape.EnumOrient;
import zrender.shape.EnumPosition;
import zrender.shape.Position;
import zrender.shape.ShapeBase;
import zrender.shape.ZBrokenLineOptions;
import zrender.shape.ZBrokenLineStyle;
import zrender.tool.EventPacket;
import zrender.tool.ZColor;
import zrender.tool.util;

public class Line extends ChartBase
{
	/**
	 * One plotted point: x and y are screen coordinates, dataIndex is the index into serie.data
	 * and name is the category label; baseXP/baseYP is the point on the zero-value line that the
	 * area fill closes down to.
	 */
	public class curPLMapValue{
		public float x;
		public float y;
		public float baseXP;
		public float baseYP;
		public int dataIndex;
		public String name;
	}

	/**
	 * Result of _mapData: locationMap maps a stack key to the visible series indices in that
	 * stack, keeping insertion order; maxDataLength is the longest data list among all series of
	 * the group, hidden ones included.
	 */
	class MapDataResult{
		public LinkedHashMap<String,ArrayList<Integer>> locationMap;
		public int maxDataLength;
	}
	
	class MapSizeResult{
		public float barWidth;
		public float gap;
		public Float barGap;
		public float interval;
		public HashMap<Integer,Float> barWidthMap;
		public HashMap<Integer,Float> barMinHeightMap;
	}
	
	@Override
	public EnumComponentType type()
	{
		return EnumComponentType.line;
	}
	
	/**
	 * The constructor calls refresh, so the shapes exist as soon as the chart object is built.
	 */
	public Line(Object ecTheme, MessageCenter messageCenter, EChartCallback zr,
				ecConfig option, EChart myChart) {
		super(ecTheme, messageCenter, zr, option, myChart);
		this.refresh(option);
	}
	
	@Override
	public void refresh(ecConfig newOption)
	{
		// A null option keeps the current _config and only rebuilds the shapes from it.
		if (newOption != null) {
			_config = newOption;
		}
		// The previous shapes are backed up before _buildShape refills _shapeList.
		this.backupShapeList();
		_buildShape();
	}
	
	/**
	 * Mark data for each series index, filled while points are computed and read later by
	 * getMarkCoord through buildMark.
	 */
	public HashMap<Integer,xMarkMapValue> _xMarkMap;
	/**
	 * Final point list for each series index, used to draw lines and looked up again on tooltip
	 * hover.
	 */
	public HashMap<Integer,ArrayList<curPLMapValue>> finalPLMap;
	public EnumIconType[] _symbol;
	public HashMap<Integer,EnumIconType> _sIndex2ShapeMap;
	public HashMap<Integer,ZColor> _sIndex2ColorMap;

	private void _buildShape()
	{
		// Fresh maps on every build, so series dropped from the option leave no stale points,
		// marks, symbols or colours behind.
		this._xMarkMap = new HashMap<Integer,xMarkMapValue>();
		this.finalPLMap = new HashMap<Integer,ArrayList<curPLMapValue>>();

		this._symbol = _config.symbolList;
		this._sIndex2ShapeMap = new HashMap<Integer,EnumIconType>();
		this._sIndex2ColorMap = new HashMap<Integer,ZColor>();
		
		// Every position starts with an empty list, so the get calls below never return null for
		// the four positions used.
		HashMap<EnumPosition,ArrayList<Integer>> _position2sIndexMap = new HashMap<EnumPosition,ArrayList<Integer>>();
		_position2sIndexMap.put(EnumPosition.top, new ArrayList<Integer>());
		_position2sIndexMap.put(EnumPosition.bottom, new ArrayList<Integer>());
		_position2sIndexMap.put(EnumPosition.left, new ArrayList<Integer>());
		_position2sIndexMap.put(EnumPosition.right, new ArrayList<Integer>());
		
		int seriesCount = this._config.series.size();
		for (int i=0; i<seriesCount; i++) {
			// Only series whose type equals line are placed; other chart types are skipped.
			if (this._config.series.get(i).type == this.type()) {
				int xAxisIndex = this._config.series.get(i).xAxisIndex;
				int yAxisIndex = this._config.series.get(i).yAxisIndex;
				// series are grouped by the position of their category axis
				ecConfigCore.BaseAxis xAxis = this._config.xAxis.get(xAxisIndex);
				ecConfigCore.BaseAxis yAxis = this._config.yAxis.get(yAxisIndex);
				// If the x axis is a category axis, it decides the group; otherwise the y axis is
				// tried. A series with no category axis is put in no group and is not drawn.
				if (xAxis.type == EnumComponentType.category) {
					_position2sIndexMap.get(xAxis.position).add(i);
				}
				else
				if (yAxis.type == EnumComponentType.category) {
					_position2sIndexMap.get(yAxis.position).add(i);
				}
			}
		}
		for (EnumPosition position:_position2sIndexMap.keySet())
		{
			// Positions with no series are skipped, so _buildSinglePosition always gets a
			// non-empty list.
			if (_position2sIndexMap.get(position).size() > 0) {
				_buildSinglePosition(position, _position2sIndexMap.get(position), _xMarkMap);
			}
		}
	
		this.addShapeList();
	}
	
	public void _buildSinglePosition(EnumPosition position, ArrayList<Integer> seriesArray, HashMap<Integer,xMarkMapValue> xMarkMap)
	{
		MapDataResult r = _mapData(seriesArray); 
		
		// Nothing is drawn when every series in the group is hidden by the legend (empty
		// locationMap) or all data lists are empty.
		if (r.maxDataLength == 0 || r.locationMap.size() == 0) {
			return;
		}
		
		// Top and bottom mean the category axis runs horizontally; left and right mean it runs
		// vertically.
		switch (position) {
		case bottom:
		case top:
			_buildHorizontal(r.maxDataLength, r.locationMap, seriesArray, xMarkMap);
			break;
		case left:
		case right:
			_buildVertical(r.maxDataLength, r.locationMap, seriesArray, xMarkMap);
			break;
		}
		
		// Marks are built only after the point pass, because they read the _xMarkMap entries that
		// pass has just filled.
		int seriesCount = seriesArray.size();
		for (int i=0; i<seriesCount; i++)
			this.buildMark( seriesArray.get(i));
	}
	
	public MapDataResult _mapData(ArrayList<Integer> seriesArray)
	{
		// A series with no stack name gets a key of its own, this prefix plus its index, so it
		// forms a one-series stack; series 3 gets "__kener__stack__3".
		String magicStackKey = "__kener__stack__";
		Legend legend = this._component.legend;
		MapDataResult r = new MapDataResult();
		r.locationMap = new LinkedHashMap<String,ArrayList<Integer>>();
		r.maxDataLength = 0;
		int seriesCount = seriesArray.size();
		
		for (int i=0; i<seriesCount; i++)
		{
			ecConfigCore.Serie serie = _config.series.get(seriesArray.get(i));
			String serieName = serie.name;
		
			if (!this._sIndex2ShapeMap.containsKey(seriesArray.get(i))) {
				// Symbols cycle by position within the group: with 5 symbols, positions 0 to 6 get
				// symbols 0,1,2,3,4,0,1. An existing entry is not overwritten.
				_sIndex2ShapeMap.put( seriesArray.get(i), (EnumIconType)this._symbol[i%this._symbol.length] );
			}
			// With a legend, selection and colour come from the legend, and the legend item icon
			// is switched to a line icon showing this series' symbol in both normal and highlight
			// styles.
			if (legend != null) {
				_selectedMap.put( serieName, legend.isSelected(serieName) );
				_sIndex2ColorMap.put( seriesArray.get(i), legend.getColor(serieName) );
				LegendLineIcon iconShape = (LegendLineIcon)legend.getItemShape(serieName);
				if (iconShape != null)
				{
					IconStyle icon_style = ((IconStyle)iconShape.options.style());
					icon_style.iconType.value = EnumIconType.legend_line_icon;
					icon_style.symbol = this._sIndex2ShapeMap.get(seriesArray.get(i));
					icon_style = ((IconStyle)iconShape.options.highlightStyle());
					icon_style.iconType.value = EnumIconType.legend_line_icon;
					icon_style.symbol = this._sIndex2ShapeMap.get(seriesArray.get(i));
					legend.setItemShape(serieName,iconShape);
				}
			}
			else {
				// Without a legend every series counts as selected, and its colour comes from the
				// zr callback by series index.
				_selectedMap.put(serieName, true);
				_sIndex2ColorMap.put(seriesArray.get(i), _zr.OnGetColor(seriesArray.get(i)));
			}
			
			// Only selected series enter locationMap, so hidden series get no points. Series
			// sharing a stack name end up in one list, in group order.
			if (_selectedMap.get(serieName)) {
				String stack = !util.IsNullOrEmpty(serie.stack)?serie.stack:(magicStackKey+String.valueOf(seriesArray.get(i)));
				if( !r.locationMap.containsKey(stack))
					r.locationMap.put( stack, new ArrayList<Integer>());
				r.locationMap.get(stack).add(seriesArray.get(i));
			}
			
			// 查找最大长度数据轴
			r.maxDataLength = Math.max( r.maxDataLength, serie.data.size());
		}
		return r;
	}
	
	public void _buildHorizontal(int maxDataLength, HashMap<String,ArrayList<Integer>> locationMap, ArrayList<Integer> seriesArray, HashMap<Integer,xMarkMapValue> xMarkMap)
	{
		// The category axis comes from the first series of the first stack; the caller's emptiness
		// check makes it.next() safe here.
		Iterator<ArrayList<Integer>> it = locationMap.values().iterator();
		int seriesIndex = it.next().get(0);
		ecConfigCore.Serie serie = _config.series.get(seriesIndex);
		int xAxisIndex = serie.xAxisIndex;
		CategoryAxis categoryAxis = (CategoryAxis)this._component.xAxis.getAxis(xAxisIndex);
		
		float x = 0;
		float y = 0.0f;
		HashMap<Integer,ArrayList<curPLMapValue>> curPLMap = new HashMap<Integer,ArrayList<curPLMapValue>>();
		for (int i=0,count=maxDataLength; i<count; i++)
		{
			// Stops at the first index the category axis has no name for, so data longer than the
			// axis is dropped.
			if (categoryAxis.getNameByIndex(i) == null)
				break; // 系列数据超出类目轴长度
			x = categoryAxis.getCoordByIndex(i);
			
			for (Map.Entry<String,ArrayList<Integer>> kv:locationMap.entrySet())
			{
				ArrayList<Integer> ar_value = kv.getValue();
				int yAxisIndex = this._config.series.get(ar_value.get(0)).yAxisIndex;
				ValueAxis valueAxis = (ValueAxis)this._component.yAxis.getAxis(yAxisIndex);
				// Each stack starts its positive and negative tallies at the pixel coordinate of
				// value 0, and baseYP stays there as the fill baseline.
				float lastYN = (float)valueAxis.getCoord(0.0);
				float baseYN = lastYN;
				float lastYP = lastYN;
				float baseYP = lastYN;
				for (int m=0,n=ar_value.size(); m<n; m++)
				{
					seriesIndex = ar_value.get(m);
					serie = _config.series.get(seriesIndex);
					// Missing or null values are skipped: no point is added and the stack tallies
					// are left unchanged.
					if (i >= serie.data.size() || serie.data.get(i) == null)
						continue;
					double value = serie.data.get(i).doubleValue();

					if (!curPLMap.containsKey(seriesIndex)) {
						curPLMap.put( seriesIndex, new ArrayList<curPLMapValue>());
					}

					// The first value seen seeds min and max, so the comparisons below start from
					// a real data value.
					if (! xMarkMap.containsKey(seriesIndex) ) {
						xMarkMapValue v = new xMarkMapValue();
						v.min = value;
						v.max = value;
						v.sum = 0;
						v.counter = 0;
						v.average = 0;
						xMarkMap.put( seriesIndex, v );
					}
	
					// Positive values stack upward on screen, which means smaller y. The first
					// series in a stack lands on getCoord(value); later ones add the value's pixel
					// size. With the zero line at 300 and a first value at 250, lastYP becomes
					// 250; a next value 40 px tall gives 210.
					if (value >= 0) {
						lastYP -= (m > 0) 
							? valueAxis.getCoordSize(value)
							: (baseYP - valueAxis.getCoord(value));
							
						y = lastYP;
					}
					else if(value < 0) {
						// Negative values stack downward from the zero line in the same way, using
						// their own tally lastYN.
						lastYN += (m > 0)
						? valueAxis.getCoordSize(value)
						: (valueAxis.getCoord(value) - baseYN);
						y = lastYN;
					}
					
					curPLMapValue mv = new curPLMapValue();
					mv.x = x;
					mv.y = y;
					mv.dataIndex = i;
					mv.name = categoryAxis.getNameByIndex(i).name;
					mv.baseXP = x;
					mv.baseYP = baseYP; 
					curPLMap.get(seriesIndex).add( mv );

					xMarkMapValue markMapValue = xMarkMap.get(seriesIndex);
					// The >= makes ties move the min point to the latest occurrence. The max test
					// uses <, so the first occurrence wins, and counter==0 forces the first point
					// to record maxX/maxY, because max was seeded with that same value.
					if (markMapValue.min >= value) {
						markMapValue.min = value;
						markMapValue.minY = y;
						markMapValue.minX = x;
					}
					if (markMapValue.max < value || markMapValue.counter == 0) {
						markMapValue.max = value;
						markMapValue.maxY = y;
						markMapValue.maxX = x;
					}
					// 累计数据总和与个数，用于计算平均值
					markMapValue.sum += value;
					markMapValue.counter ++;
				}
			}
		}
		
		// Keys are copied to an array first, and each non-empty list is moved into finalPLMap
		// under its series index.
		Object[] keys = curPLMap.keySet().toArray();
		for(int i=0,length=keys.length;i<length;i++){
			Object oId = keys[i];
			int sId = (Integer)oId;
			if (curPLMap.get(sId).size() > 0) {
				finalPLMap.put(sId, curPLMap.get(sId));
				curPLMap.put(sId, new ArrayList<curPLMapValue>());
			}
		}
	
		// Mark lines are finished per series once all points are known; series with no points have
		// no entry and are skipped.
		for (Map.Entry<String,ArrayList<Integer>> entry:locationMap.entrySet())
		{
			ArrayList<Integer> ar_value = entry.getValue();
			for (int m=0,n=ar_value.size(); m<n; m++) {
				seriesIndex = ar_value.get(m);
				xMarkMapValue markMapValue = xMarkMap.get(seriesIndex);
				if (markMapValue != null) {
					// Mean of the visited values: 10, 20 and 30 give sum 60, counter 3 and average
					// 20.
					if (markMapValue.counter > 0) {
						// 平均值
						markMapValue.average = markMapValue.sum / markMapValue.counter - 0;
					}
					// 水平均线
					ValueAxis valueAxis = (ValueAxis)this._component.yAxis.getAxis( this._config.series.get(seriesIndex).yAxisIndex );
					// The average value is mapped to a pixel y, and the average line spans the
					// grid's full width at that y.
					y = valueAxis.getCoord(markMapValue.average); 
					
					markMapValue.averageLine = new ArrayList<double[]>();
					markMapValue.averageLine.add(new double[]{_component.grid.getX(), y});
					markMapValue.averageLine.add(new double[]{_component.grid.getXend(), y});
					
					// 水平最小值线
					markMapValue.minLine = new ArrayList<double[]>();
					// Min and max lines are horizontal through the y recorded for the min and max
					// points, which for stacked series is the stacked position.
					markMapValue.minLine.add(new double[]{_component.grid.getX(), markMapValue.minY});
					markMapValue.minLine.add(new double[]{_component.grid.getXend(), markMapValue.minY});
					
					// 水平最大值线
					markMapValue.maxLine = new ArrayList<double[]>();
					markMapValue.maxLine.add(new double[]{_component.grid.getX(), markMapValue.maxY});
					markMapValue.maxLine.add(new double[]{_component.grid.getXend(), markMapValue.maxY});

				}
			}
		}
			
		// finalPLMap may also hold lists from other groups; _buildBorkenLine only reads the series
		// in seriesArray.
		this._buildBorkenLine(seriesArray, finalPLMap, categoryAxis, EnumOrient.horizontal);
	}
	
	/**
	 * Mirror of _buildHorizontal for a vertical category axis: the category sets y, and stacked
	 * values move along x.
	 */
	public void _buildVertical(int maxDataLength, HashMap<String,ArrayList<Integer>> locationMap, ArrayList<Integer> seriesArray, HashMap<Integer,xMarkMapValue> xMarkMap)
	{
		Iterator<ArrayList<Integer>> it = locationMap.values().iterator();
		int seriesIndex = it.next().get(0);
		ecConfigCore.Serie serie = _config.series.get(seriesIndex);
		int yAxisIndex = serie.yAxisIndex;
		CategoryAxis categoryAxis = (CategoryAxis)this._component.yAxis.getAxis(yAxisIndex);
		
		// Returns without drawing if the y axis index does not resolve to an axis.
		if (categoryAxis == null) {
			return;
		}
		
		float x = 0.0f;  
		float y = 0; 
		
		HashMap<Integer,ArrayList<curPLMapValue>> curPLMap = new HashMap<Integer,ArrayList<curPLMapValue>>();
		for (int i=0,count=maxDataLength; i<count; i++)
		{
			if (categoryAxis.getNameByIndex(i) == null)
				break; // 系列数据超出类目轴长度
			
			y = categoryAxis.getCoordByIndex(i);
			for (Map.Entry<String,ArrayList<Integer>> kv:locationMap.entrySet())
			{
				ArrayList<Integer> ar_value = kv.getValue();
				int xAxisIndex = this._config.series.get(ar_value.get(0)).xAxisIndex;
				ValueAxis valueAxis = (ValueAxis)this._component.xAxis.getAxis(xAxisIndex);
				float lastXN = (float)valueAxis.getCoord(0.0);
				
				float baseXN = lastXN;
				float lastXP = lastXN;
				float baseXP = lastXN;
				for (int m=0,n=ar_value.size(); m<n; m++)
				{
					seriesIndex = ar_value.get(m);
					serie = _config.series.get(seriesIndex);
					if (i >= serie.data.size() || serie.data.get(i) == null)
						continue;
					double value = serie.data.get(i).doubleValue();
			
					if (!curPLMap.containsKey(seriesIndex)) {
						curPLMap.put( seriesIndex,new ArrayList<curPLMapValue>());
					}
					if (!xMarkMap.containsKey(seriesIndex)) {
						xMarkMapValue v = new xMarkMapValue();
						v.min = value;
						v.max = value;
						v.sum = 0;
						v.counter = 0;
						v.average = 0;
						xMarkMap.put( seriesIndex, v );
					}
					// Positive values stack rightward (growing x) from the zero line; the first
					// series of a stack lands on getCoord(value), later ones add
					// getCoordSize(value).
					if (value >= 0) {
						lastXP += (m > 0) 
							? valueAxis.getCoordSize(value)
							: (valueAxis.getCoord(value) - baseXP);
							
						x = (float)lastXP;
					}
					else if(value < 0) {
						// Negative values stack leftward through their own tally lastXN.
						lastXN -= (m > 0)
						? valueAxis.getCoordSize(value)
						: (baseXN - valueAxis.getCoord(value));
						x = (float)lastXN;
					}
					
					curPLMapValue mv =  new curPLMapValue();
					mv.x = x;
					mv.y = y;
					mv.dataIndex = i;
					mv.name =  categoryAxis.getNameByIndex(i).name;
					// The fill baseline here is the vertical zero-value line at the point's own y.
					mv.baseXP = baseXP;
					mv.baseYP = y; 
					curPLMap.get(seriesIndex).add(mv);
								
					xMarkMapValue markMapValue = xMarkMap.get(seriesIndex);
					if (markMapValue.min >= value) {
						markMapValue.min = value;
						markMapValue.minY = y;
						markMapValue.minX = x;
					}
					// Unlike the horizontal case, no counter==0 test is made, so maxX/maxY are set
					// only when a later value is strictly larger than the seeded max.
					if (markMapValue.max < value) {
						markMapValue.max = value;
						markMapValue.maxY = y;
						markMapValue.maxX = x;
					}
					
					markMapValue.sum += value;
					markMapValue.counter ++ ;
				}
			}
		}

		Object[] keys = curPLMap.keySet().toArray();
		for(int i=0,length=keys.length;i<length;i++){
			Object oId = keys[i];
			int sId = (Integer)oId;
			if (curPLMap.get(sId).size() > 0) {
				finalPLMap.put(sId,curPLMap.get(sId));
				curPLMap.put(sId,new ArrayList<curPLMapValue>());
			}
		}
		
		for (Map.Entry<String,ArrayList<Integer>> entry:locationMap.entrySet())
		{
			ArrayList<Integer> ar_value = entry.getValue();
			for (int m=0,n=ar_value.size(); m<n; m++) {
				seriesIndex = ar_value.get(m);
				xMarkMapValue markMapValue = xMarkMap.get(seriesIndex);
				if (markMapValue != null) {
					if (xMarkMap.get(seriesIndex).counter > 0) {
						// 平均值
						xMarkMap.get(seriesIndex).average = xMarkMap.get(seriesIndex).sum
								/ xMarkMap.get(seriesIndex).counter - 0;
					}
					// 垂直均线
					ValueAxis valueAxis = (ValueAxis)this._component.xAxis.getAxis( this._config.series.get(seriesIndex).xAxisIndex );
					// The average value is mapped to a pixel x, and the average line runs from the
					// grid's bottom edge (Yend) to its top edge (Y).
					x = (float)valueAxis.getCoord(markMapValue.average); 
					// 垂直均线
					markMapValue.averageLine = new ArrayList<double[]>();
					markMapValue.averageLine.add(new double[]{x,this._component.grid.getYend()});
					markMapValue.averageLine.add(new double[]{x,this._component.grid.getY()});
					
					// 垂直最小值线
					markMapValue.minLine = new ArrayList<double[]>();
					// Min and max lines are vertical at the recorded minX and maxX, spanning the
					// grid height.
					markMapValue.minLine.add(new double[]{markMapValue.minX, this._component.grid.getYend()});
					markMapValue.minLine.add(new double[]{markMapValue.minX, this._component.grid.getY()});
					
					// 垂直最大值线
					markMapValue.maxLine = new ArrayList<double[]>();
					markMapValue.maxLine.add(new double[]{markMapValue.maxX, this._component.grid.getYend()});
					markMapValue.maxLine.add(new double[]{markMapValue.maxX, this._component.grid.getY()});
				}
			}
		}
		
		this._buildBorkenLine(seriesArray, finalPLMap, categoryAxis, EnumOrient.vertical);
	}
	
	/**
	 * Emits shapes for each series in the group: optional symbols, one broken line, and a fill
	 * polygon when areaStyle.isFill is set.
	 */
	public void _buildBorkenLine(ArrayList<Integer> seriesArray, HashMap<Integer,ArrayList<curPLMapValue>> _pointList, 
			CategoryAxis categoryAxis,EnumOrient orient)
	{
		ArrayList<ecConfigCore.Serie> series = this._config.series;
		boolean dataRange = false;
		ZColor lineColor = null;
		boolean lineDataRange = false;
		ZColor normalColor = null;
		// Walks the group backwards, so the last series' shapes are added to _shapeList first.
		for (int sIdx=seriesArray.size()-1;sIdx>=0;sIdx--)
		{
			int seriesIndex = seriesArray.get(sIdx);
			ecConfigCore.Line serie = (ecConfigCore.Line)series.get(seriesIndex);
			ArrayList<curPLMapValue> seriesPL = _pointList.get(seriesIndex);
			// Series with no point list, for example hidden ones or ones with no usable data,
			// produce no shapes.
			if (serie.type!= this.type() || seriesPL==null) {
				continue;
			}
			
			ZColor defaultColor = _sIndex2ColorMap.get(seriesIndex);
			ecConfigCore.Serie.ItemStyle.Normal normal = serie.itemStyle.normal;
			int lineWidth = normal.lineStyle.width;
			EnumLineType lineType = normal.lineStyle.type;
			boolean isFill = normal.areaStyle.isFill;
			ZColor fillNormalColor;
			if (normal.areaStyle.fillColor == null)
				fillNormalColor = null;
			else
				fillNormalColor = new ZColor(normal.areaStyle.fillColor);
			
			for (int pass=0;pass<1; pass++)
			{
				ArrayList<curPLMapValue> singlePL = seriesPL;
				// Dense series skip per-point symbols and are downsampled to one point per pixel
				// before the line is built.
				boolean isLarge = _isLarge(orient, seriesPL);
				if (!isLarge)
				{
					for (int j=0,k=seriesPL.size(); j<k; j++)
					{
						serie.data.get(seriesPL.get(j).dataIndex).doubleValue();
						// 仅在显示全部symbol、主轴刻度或可拖拽计算时显示symbol
						if (serie.showAllSymbol || (categoryAxis.isMainAxis(seriesPL.get(j).dataIndex) || _config.calculable)) {
							// 显示symbol
							Icon symbol = _getSymbol( seriesIndex, seriesPL.get(j).dataIndex, seriesPL.get(j).name, seriesPL.get(j).x, seriesPL.get(j).y, orient ); 
							if (symbol != null) {
								_shapeList.add(symbol);
							}	
						}
					}
				}
				else {
					singlePL = _getLargePointList(orient, singlePL);
				}
				
				ArrayList<Position> temp_pointList = new ArrayList<Position>();
				for (curPLMapValue value:singlePL)
				{
					Position p = new Position();
					p.x=value.x;
					p.y=value.y;
					temp_pointList.add(p);
				}
				
				ZBrokenLineStyle style = new ZBrokenLineStyle();
				style.miterLimit = lineWidth;
				style.pointList = temp_pointList;
				// dataRange and lineDataRange are both false here, so the stroke resolves to the
				// series colour from _sIndex2ColorMap.
				style.strokeColor = (dataRange 
					? lineColor 
					: (lineDataRange
						? normalColor
						: defaultColor
					)
				);
				style.lineWidth = lineWidth; 
				style.lineType = lineType;
				// _getSmooth(true) always yields 0.3, so lines and fills are drawn with the same
				// smoothing.
				style.smooth = _getSmooth(true);
				style.shadowColor = new ZColor(normal.lineStyle.shadowColor);
				style.shadowBlur = normal.lineStyle.shadowBlur;
				
				style.shadowOffsetX = normal.lineStyle.shadowOffsetX;
				style.shadowOffsetY = normal.lineStyle.shadowOffsetY;
				
				ZBrokenLineOptions option = new ZBrokenLineOptions();
				option.zlevel = this._zlevelBase;
				option._style = style;
				option.hoverable = false;
				option._main = true;
				option._seriesIndex = seriesIndex;
				option._orient = orient;
				BrokenLine brokenLineShape = new BrokenLine(option);
				
				// Attaches the series, its index and name to the line shape for event handling;
				// hoverable is false, so the line itself raises no hover.
				ecData.pack(brokenLineShape,
					this._config.series.get(seriesIndex), seriesIndex,
					0, pass, series.get(seriesIndex).name, null, null
				);
				
				this._shapeList.add(brokenLineShape);
				
				if (isFill) {
					// 填充
					ArrayList<Position> temp_pointList2 = new ArrayList<Position>();
					// The line's points are copied into a new list, so the two closing corners
					// added below do not end up in the line's own pointList.
					for (Position pp:temp_pointList)
						temp_pointList2.add(pp);
					
					// The polygon is closed along the baseline: under the last point, then under
					// the first. Points (100,50),(200,80) with a baseline at y=300 give
					// (100,50),(200,80),(200,300),(100,300).
					Position p1 = new Position();
					p1.x=singlePL.get(singlePL.size()-1).baseXP;
					p1.y=singlePL.get(singlePL.size()-1).baseYP;
					temp_pointList2.add(p1);
					
					Position p2 = new Position();
					p2.x=singlePL.get(0).baseXP;
					p2.y=singlePL.get(0).baseYP;
					temp_pointList2.add(p2);

					ZBrokenLineStyle style11 = new ZBrokenLineStyle();
					style11.miterLimit = lineWidth;
					style11.pointList = temp_pointList2;
					style11.brushType = EnumBrushType.fill;
					style11.smooth = _getSmooth(true);
					
					// Uses the configured fill colour if there is one, otherwise the series colour
					// at 0.2 alpha.
					style11.color = (fillNormalColor != null?fillNormalColor: ZColor.alpha(defaultColor, 0.2F));
					
					HalfSmoothPolygonOptions option1 = new HalfSmoothPolygonOptions();
					option1.zlevel = this._zlevelBase;
					option1._style = style11;
					
					option1.hoverable = false; 
					option1._main = true;
					option1._seriesIndex = seriesIndex;
					option1._orient = orient;
					
					HalfSmoothPolygon halfSmoothPolygonShape = new HalfSmoothPolygon(option1);
					ecData.pack(halfSmoothPolygonShape,
						this._config.series.get(seriesIndex), seriesIndex, 0,
						pass, series.get(seriesIndex).name, null, null
					);
					
					this._shapeList.add(halfSmoothPolygonShape);
				}
			}
		}
	}
	
	/**
	 * A series counts as large when its first two points are less than half a pixel apart along
	 * the category direction. For example, 1000 points across 400 px are 0.4 px apart, which
	 * counts as large. Fewer than two points never counts as large.
	 */
	public boolean _isLarge(EnumOrient orient, ArrayList<curPLMapValue> singlePL)
	{
		return (singlePL.size() >= 2)
				? (orient == EnumOrient.horizontal 
					? Math.abs(singlePL.get(0).x - singlePL.get(1).x) < 0.5
					: Math.abs(singlePL.get(0).y - singlePL.get(1).y) < 0.5) 
				: false;
	}
	
	/**
	 * Keeps one point per pixel of grid width (horizontal) or height (vertical), taking index
	 * floor(len/total*i); with len 1000 and total 400, i=1 picks index 2 and i=2 picks index 5.
	 */
	public ArrayList<curPLMapValue> _getLargePointList(EnumOrient orient,ArrayList<curPLMapValue> singlePL)
	{
		float total = 0;
		if (orient == EnumOrient.horizontal ){
			total = _component.grid.getWidth();
		}
		else {
			total = _component.grid.getHeight();
		}
		int len = singlePL.size();
		ArrayList<curPLMapValue> newList = new ArrayList<curPLMapValue>();
		for (int i =0; i < total; i++) {
			newList.add(singlePL.get((int)Math.floor(len / total * i)));
		}
		return newList;
	}
	
	/**
	 * Returns the smoothing factor 0.3 when smoothing is requested and 0 otherwise.
	 */
	public float _getSmooth(boolean isSmooth)
	{
		return isSmooth ? 0.3f : 0.0f;
	}

	/**
	 * Builds the symbol for one point from the series' symbol and colour, with white as the second
	 * colour. Pixel coordinates are truncated to int, and the symbol's orientation is the opposite
	 * of the chart orientation.
	 */
	public Icon _getSymbol(int seriesIndex, int dataIndex, String name, float x, float y, 
		EnumOrient orient)
	{
		Icon itemShape = null;
		ArrayList<ecConfigCore.Serie> series = this._config.series;
		ecConfigCore.Serie serie = series.get(seriesIndex);
		// A dataIndex past the end of the data gives no symbol, and callers check for null.
		if (dataIndex >= serie.data.size()) {
			return null;
		}
		
		double data = serie.data.get(dataIndex).doubleValue();

		itemShape = this.getSymbolShape(
			serie, seriesIndex, data, dataIndex, name, (int)x, (int)y,
			this._sIndex2ShapeMap.get(seriesIndex),  this._sIndex2ColorMap.get(seriesIndex), new ZColor("#ffffff"),
			(orient == EnumOrient.vertical) ? EnumOrient.horizontal : EnumOrient.vertical
		);
		// Symbols sit one zlevel above the lines and fills, so they draw on top.
		itemShape.options.zlevel = this._zlevelBase + 1;

		return itemShape;
	}
	
	@Override
	public MarkCoordPos getMarkCoord(int seriesIndex, ecConfigCore.MarkData mpData)
	{
		// Reads the mark data stored for this series during the last build.
		ecConfigCore.Line serie = (ecConfigCore.Line)this._config.series.get(seriesIndex);
		xMarkMapValue xMarkMap = this._xMarkMap.get(seriesIndex);
		this._component.xAxis.getAxis(serie.xAxisIndex);
		this._component.yAxis.getAxis(serie.yAxisIndex);
		MarkCoordPos pos = new MarkCoordPos();
		// Only max, min and average fill the position; any other type returns the MarkCoordPos
		// with none of its fields set here. The suffixes X, Y and Line select the matching fields
		// of the stored mark data.
		if (mpData.type != null &&
			(mpData.type.equals("max") || mpData.type.equals("min") || mpData.type.equals("average"))) {
			String sx = mpData.type + "X";
			if(sx.equals("maxX"))pos.posX = xMarkMap.maxX;
			else if(sx.equals("minX"))pos.posX = xMarkMap.minX;
			else if(sx.equals("averageX"))pos.posX = xMarkMap.averageX;
			
			String sy = mpData.type + "Y";
			if(sy.equals("maxY"))pos.posY = xMarkMap.maxY;
			else if(sy.equals("minY"))pos.posY = xMarkMap.minY;
			else if(sy.equals("averageY"))pos.posY = xMarkMap.averageY;
			
			String sl = mpData.type + "Line"; 
			if(sl.equals("maxLine"))pos.posLine = xMarkMap.maxLine;
			else if(sl.equals("minLine"))pos.posLine = xMarkMap.minLine;
			else if(sl.equals("averageLine"))pos.posLine = xMarkMap.averageLine;
			
			if(mpData.type.equals("max"))pos.pos = xMarkMap.max;
			else if(mpData.type.equals("min"))pos.pos = xMarkMap.min;
			else if(mpData.type.equals("average"))pos.pos = xMarkMap.average;
		}
		
		return pos;
	}
	
	/**
	 * For every hovered series, walked in reverse, adds a symbol at each stored point whose
	 * dataIndex matches the hovered one. finalPLMap holds the full point lists rather than the
	 * downsampled ones, so dense series can still be hovered point by point.
	 */
	@Override
	public void onTooltipHover(EventPacket param, ArrayList<ShapeBase> tipShape)
	{
		ArrayList<Integer> seriesIndex = param.arSerieIndex;
		int dataIndex = param.dataIndex;
		for (int i=seriesIndex.size()-1;i>=0;i--)
		{
			int passCount = 1;
			ArrayList<curPLMapValue> seriesPL = this.finalPLMap.get(seriesIndex.get(i));
			// Series without stored points, such as hidden ones, add nothing to the tooltip.
			if (seriesPL == null) {
				continue;
			}
			for (int pass=0; pass<passCount; pass++)
			{
				ArrayList<curPLMapValue> singlePL = seriesPL;
				for (int j=0,k=singlePL.size(); j<k; j++)
				{
					if( dataIndex == singlePL.get(j).dataIndex ) {
						// Horizontal is passed whatever the chart's orientation, so getSymbolShape
						// always receives vertical from _getSymbol.
						Icon symbol = _getSymbol(seriesIndex.get(i), singlePL.get(j).dataIndex, singlePL.get(j).name, singlePL.get(j).x, singlePL.get(j).y, 
							EnumOrient.horizontal
						);
						if (symbol != null) {
							tipShape.add(symbol);
						}
					}
				}
			}
		}
	}
}
