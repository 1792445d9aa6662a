/*
 * Shared base for chart components: it tracks which series the legend has selected, builds
 * mark-line shapes and symbol icons with their labels, and hands the finished shapes to zrender. A
 * render pass is expected to call backupShapeList, fill _shapeList, then call addShapeList.
 * addShapeList matches previous and new shapes by a key built from series index, data index, mark
 * and shape type, and animates between matched pairs. Legend events update _selectedMap, and
 * buildMark draws marks only for series set to true there. The inner shapeHandler records click
 * and drag-end flags on the owning chart and draws a drag-over highlight.
 */
package echart.chart;

import echart.EChart;
import echart.EChartCallback;
import echart.EChartStatus;
import echart.EnumComponentType;
import echart.EnumIconType;
import echart.MessageCenter;
import echart.component.ComponentBase;
import echart.ecConfig;
import echart.ecConfigCore;
import echart.util.ecAnimation;
import echart.util.ecData;
import echart.util.shape.GaugePointer;
import echart.util.shape.Icon;
import echart.util.shape.IconOptions;
import echart.util.shape.IconStyle;
import echart.util.shape.MarkLine;
import echart.util.shape.MarkLineStyle;
import echart.util.shape.MarkLinerOptions;

import java.util.ArrayList;
import java.util.HashMap;

import zrender.animation.EnumEasingType;
import zrender.shape.EnumBrushType;
import zrender.shape.EnumOrient;
import zrender.shape.EnumShapeType;
import zrender.shape.EnumTextPosition;
import zrender.shape.Options;
import zrender.shape.Polygon;
import zrender.shape.Sector;
import zrender.shape.ShapeBase;
import zrender.shape.Style;
import zrender.shape.TextStyle;
import zrender.tool.EventPacket;
import zrender.tool.ZColor;
import zrender.tool.util;

/**
 * 图标组件的抽象类型
 */
public abstract class ChartBase extends ComponentBase {
	/**
	 * 图例中已经选择的列表
	 */
	public HashMap<String, Boolean> _selectedMap = new HashMap<String, Boolean>();

	/**
	 * 上次生成的图形元素列表
	 */
	public ArrayList<ShapeBase> _lastShapeList = new ArrayList<ShapeBase>();

	/**
	 * Keyed by series index; _buildMarkLine reads it when the map is not empty.
	 */
	public HashMap<Integer, Object> markAttachStyle = new HashMap<Integer, Object>();

	/**
	 * 图形事件函数类
	 */
	shapeHandler _shapeHandler = null;

	/**
	 * 检测标记
	 */
	Boolean isCheck = false;
	/**
	 * Set to true by shapeHandler.onclick; nothing in this class resets it.
	 */
	Boolean isClick = false;
	/**
	 * 是否放置到某图形上
	 */
	Boolean isDrop = false;
	/**
	 * 拖拽是否已结束
	 */
	Boolean isDragend = false;
	/**
	 * 可拖拽的启用时间
	 */
	public Integer dragEnableTime = null;

	/**
	 * Every chart gets its own shapeHandler bound to itself, so handler flags such as isClick and
	 * isDragend land on this instance.
	 */
	public ChartBase(Object ecTheme, MessageCenter messageCenter, EChartCallback zr, ecConfig option, EChart myChart)
	{
		super(ecTheme, messageCenter, zr, option, myChart);
		_selectedMap = new HashMap<String, Boolean>();
		_lastShapeList = new ArrayList<ShapeBase>();
		// 内置图形事件处理方法,所有图表内置
		_shapeHandler = new ChartBase.shapeHandler(this);
	}

	/**
	 * 	指定图表是否支持Calcable
	 * @param shape
	 */
	void setCalculable(ChartBase shape) {
		// Writes the drag-enable time onto the chart passed in, which need not be this instance.
		shape.dragEnableTime = ecConfig.DRAG_ENABLE_TIME;
	}

	/**
	 * 点击响应，当取消或者添加图表的时候，刷新图标
	 */
	@Override
	public EChartStatus onLegendSelected(EventPacket param, EChartStatus status) {

		// Only names that already exist in _selectedMap are updated; legend names missing from it
		// are ignored. A null selected map throws NullPointerException once the loop reaches
		// containsKey.
		HashMap<String, Boolean> legendSelected = param.selected;
		// 取出所有的 _selected map key 记录为列表
		ArrayList<String> lst = new ArrayList<>();
		// The keys are copied to a separate list before the loop, so the puts below are made while
		// iterating the copy rather than the live key set.
		for (String itemName : _selectedMap.keySet()) {
			lst.add(itemName);
		}
		for (String itemName : lst) {
			// 如果参数中有对应的就判断状态是否相同；不同则变更
			if (legendSelected.containsKey(itemName) && _selectedMap.get(itemName) != legendSelected.get(itemName)) {
				// 需要刷新一下 ，同时改变 SeleectMap
				status.needRefresh = true;
				// Only a changed state sets needRefresh. For example, with _selectedMap {A:true}
				// and a legend {A:false}, A becomes false and a refresh is requested; with
				// {A:true} in both, the status is returned unchanged.
				_selectedMap.put(itemName, legendSelected.get(itemName));
			}
		}
		return status;
	}

	/**
	 * 附加标签
	 *
	 * @param tarShape
	 * @param serie
	 * @param data
	 * @param name
	 * @param orient
	 * @return
	 */
	protected ShapeBase addLabel(ShapeBase tarShape, ecConfigCore.Serie serie, Object data /* number|string */, String name,
			EnumOrient orient) {
		// Label settings come from the series' normal and emphasis item styles; both must be
		// non-null or this throws.
		ecConfigCore.Serie.ItemStyle.NormalEmphasisBase.Label nLabel = serie.itemStyle.normal.label;
		ecConfigCore.Serie.ItemStyle.NormalEmphasisBase.Label eLabel = serie.itemStyle.emphasis.label;

		int nTextSet = 0;
		TextStyle nTextStyle = null;
		int eTextSet = 0;
	    TextStyle eTextStyle = null; 

		Options target_option = tarShape.options;

		// A null data value means no label is attached in either state, and the shape is returned
		// as given.
		if (nLabel.show && data != null) {
			Style style = target_option.style();
			style.text = _getLabelText(serie, data, name, "normal");
			if (nLabel.position == EnumTextPosition.none) {
				// With no explicit position, the orientation picks the side: horizontal places
				// text to the right, anything else places it on top.
				style.textPosition = (orient == EnumOrient.horizontal ? EnumTextPosition.right : EnumTextPosition.top);
			} else {
				style.textPosition = nLabel.position;
			}

			if (nTextSet != 0) {
				style.textColor = nTextStyle.color;
				style.textFont = nTextStyle.textFont;
			}
		}

		if (eLabel.show && data != null) {

			Style highlightStyle = target_option.highlightStyle();
			highlightStyle.text = _getLabelText(serie, data, name, "emphasis");
			// When the normal label is shown, the highlight label keeps the same position so the
			// text does not jump on hover; the emphasis position applies only when the normal
			// label is hidden.
			if (nLabel.show) {
				highlightStyle.textPosition = target_option.style().textPosition;
			} else if (eLabel.position == EnumTextPosition.none) {
				highlightStyle.textPosition = (orient == EnumOrient.horizontal ? EnumTextPosition.right : EnumTextPosition.top);
			} else {
				highlightStyle.textPosition = eLabel.position;
			}

			if (eTextSet != 0) {
				highlightStyle.textColor = eTextStyle.color;
				highlightStyle.textFont = eTextStyle.textFont;
			}

		}

		// The same shape object is returned with its style and highlight style modified in place,
		// so callers may cast it back to its concrete type.
		return tarShape;

	}

	/**
	 * Returns the data's toString, or "-" for null; the serie, name and status arguments do not
	 * affect the result.
	 */
	String _getLabelText(ecConfigCore.Serie serie, Object data /* number|string */, String name, Object status) {
		return (data != null) 
				 ? (data.toString()) 
				 : "-";
				 // default formatter;
	}

	/**
	 * A series whose name is missing from _selectedMap gives null here, so Boolean.TRUE.equals
	 * skips it just as it skips a false entry.
	 */
	protected void buildMark(int seriesIndex)
	{
	  ecConfigCore.Serie serie = _config.series.get(seriesIndex);
	  // Marks are built only for series whose name is selected in the legend selection map.
	  if (Boolean.TRUE.equals(_selectedMap.get(serie.name))) {
	    if (serie.markPoint != null) {
	      _buildMarkPoint(seriesIndex);
	    }
	
	    if (serie.markLine != null) {
	      _buildMarkLine(seriesIndex);
	    }
	  }
	}

	void _buildMarkPoint(int seriesIndex) {
	}

	/**
	 * Fills in missing line endpoints for each mark entry, builds the shapes through _markLine,
	 * and appends them to _shapeList.
	 */
	void _buildMarkLine(int seriesIndex) {
		MarkCoordPos temp_pos;
		
		ecConfigCore.MarkData mlData;
		ArrayList<double[]> pos = null;
		if(this.markAttachStyle.size()>0){
			this.markAttachStyle.get(seriesIndex);
		}

		ecConfigCore.Serie serie = _config.series.get(seriesIndex);
		// 添加当前的zlevel
		int _zlevelBase = getZlevelBase();
		ecConfigCore.MarkLine markLine = serie.markLine;
		int i = 0;

		int count = markLine.markLine_data.size();
		for (i = 0; i < count; i++) {
			// 循环数据
			mlData = markLine.markLine_data.get(i);
			// Statistic entries (max, min, average) take their value and endpoints from
			// getMarkCoord. Their start, end and name2 fields are cleared first so the computed
			// line replaces any earlier coordinates.
			if (mlData.type != null && (mlData.type.equals("max") || mlData.type.equals("min") || mlData.type.equals("average"))) {
				temp_pos = getMarkCoord(seriesIndex, mlData);
				mlData.value = temp_pos.pos;
				// pos is kept across iterations, so a later entry with no type and unset endpoints
				// takes the endpoints of the most recent statistic entry; before any statistic
				// entry, pos is null and nothing is filled.
				pos = temp_pos.posLine;
				mlData.start_x = null;
				mlData.start_y = null;
				mlData.end_x = null;
				mlData.end_y = null;
				mlData.name2 = null;
			}
			if (mlData.start_x == null && pos != null) {
				// posLine is read as two points, [start] and [end], each an {x, y} pair; a list
				// shorter than two throws IndexOutOfBoundsException.
				mlData.start_x = pos.get(0)[0];
			}

			if (mlData.start_y == null && pos != null) {
				mlData.start_y = pos.get(0)[1];
			}

			if (mlData.end_x == null && pos != null) {
				mlData.end_x = pos.get(1)[0];
			}

			if (mlData.end_y == null && pos != null) {
				mlData.end_y = pos.get(1)[1];
			}

		}

		ArrayList<ShapeBase> shapeList = _markLine(seriesIndex, markLine);
		i = 0;
		count = shapeList.size();
		for (i = 0; i < count; i++) {
			// Mark lines go one zlevel above the chart's base level, so they render on their own
			// layer apart from the series shapes.
			shapeList.get(i).options.zlevel = _zlevelBase + 1;
			_shapeList.add(shapeList.get(i));
		}
	}

	void _markPoint(int seriesIndex, ecConfigCore.MarkLine mpOption) {
	}

	/**
	 * 建立标线图形
	 * 
	 * @param seriesIndex
	 * @param mlOption
	 * @return
	 */
	ArrayList<ShapeBase> _markLine(int seriesIndex /* Number */, ecConfigCore.MarkLine mlOption) {
		// Tags the mark option with the series name before any shape is built, so labels and
		// packed data see it.
		ecConfigCore.Serie serie = _config.series.get(seriesIndex);
		mlOption.name = serie.name;
		ArrayList<ShapeBase> pList = new ArrayList<ShapeBase>();
		// 获取数据,既i的所有数据
		ArrayList<ecConfigCore.MarkData> data = mlOption.markLine_data;

		ZColor color = _zr.OnGetColor(seriesIndex);
		// 获取画布的大小
		float zrWidth = _zr.OnGetWidth();
		float zrHeight = _zr.OnGetHeight();
		// 循环所有的数据源
		int count = data.size();
		for (int i = 0; i < count; i++) {

			ecConfigCore.MarkData mergeData = (ecConfigCore.MarkData) data.get(i);
			// The original value is captured before it is defaulted to 0 below, so a mark with no
			// value packs a null value string while its label still shows 0.
			Double value = (mergeData != null && (mergeData.value != null)) 
					? mergeData.value 
					: null;

			// Names are defaulted to empty strings so the label text and the packed name can be
			// concatenated without null checks.
			mergeData.name = (mergeData.name != null)
					? mergeData.name 
					: "";
			mergeData.name2 = (mergeData.name2 != null)
					? mergeData.name2 
					: "";

			mergeData.value = (mergeData.value != null) 
					? mergeData.value.doubleValue() 
					: 0d;
			// 获取数据
			ShapeBase itemShape = getLineMarkShape(mlOption, seriesIndex, mergeData, i,
			// x
			// y
			// toX
					// toY
					parsePercent(mergeData.start_x, zrWidth), parsePercent(mergeData.start_y, zrHeight),
					parsePercent(mergeData.end_x, zrWidth), parsePercent(mergeData.end_y, zrHeight), color);
			// 循环将每一个数据图例都包进去，以便实现动画功能
			if (itemShape != null) {
				itemShape._mark = "line";
				// The packed name joins both names when a second one exists, for example "Max >
				// Target", and is just "Max" when name2 is empty. The "line" mark becomes part of
				// the animation key, so mark lines never match ordinary data shapes.
				ecData.pack(itemShape, serie, seriesIndex, mergeData, i, mergeData.name + (!mergeData.name2.isEmpty() ?" > " + mergeData.name2 : ""), value != null ? value.toString() : null, null);
				pList.add(itemShape);
			}
		}

		return pList;
	}
	
	/**
	 * 获取标注值 *当系列数据中使用type:'max'时会调用此接口* 参数 seriesIndex {Number} 系列索引 mpData {Object} 标注数据 返回
	 * {Object}：
	 * 
	 * { x: 标注X坐标 y: 标注Y坐标 value: 标注值 }
	 */
	public MarkCoordPos getMarkCoord(int seriesIndex, ecConfigCore.MarkData mpData) {
		// Returns a position at (0, 0) and leaves the other fields at their defaults;
		// _buildMarkLine reads pos and posLine from this result for statistic mark entries.
		MarkCoordPos pos = new MarkCoordPos();
		pos.posX = 0d;
		pos.posY = 0d;
		return pos;
	}

	/**
	 * 获取坐标系内图形 获取折线拐点图形实例 chart-notInOrder / line / radar
	 */
	public Icon getSymbolShape(ecConfigCore.Serie serie,int seriesIndex, Object data, int dataIndex, String name, 
			int x, int y, EnumIconType symbol, ZColor color, ZColor emptyColor, EnumOrient orient) {

		float symbolSize = 0;
		// Only line, scatter and radar series carry a symbol size; any other series type draws a
		// zero-sized icon.
		if (serie instanceof ecConfigCore.Line) {
			symbolSize = ((ecConfigCore.Line) serie).symbolSize;
		} else if (serie instanceof ecConfigCore.Scatter) {
			symbolSize = ((ecConfigCore.Scatter) serie).symbolSize;
		} else if (serie instanceof ecConfigCore.Radar) {
			symbolSize = ((ecConfigCore.Radar) serie).symbolSize;
		}

		ecConfigCore.Serie.ItemStyle.Normal normal = serie.itemStyle.normal;
		ecConfigCore.Serie.ItemStyle.Emphasis emphasis = serie.itemStyle.emphasis;

		float nBorderWidth = 0;
		// The normal border width falls back in order: item border, line width, then 2 for values
		// above EnumIconType.empty (filled with emptyColor below) or 0 otherwise.
		if (normal.borderWidth > 0) {
			nBorderWidth = normal.borderWidth;
		} else if (normal.lineStyle.width > 0) {
			nBorderWidth = normal.lineStyle.width;
		} else {
			nBorderWidth = (symbol.value > EnumIconType.empty) ? 2f : 0f;
		}

		float eBorderWidth;
		if (emphasis.borderWidth > 0) {
			eBorderWidth = emphasis.borderWidth;
		} else if (emphasis.lineStyle.width > 0) {
			eBorderWidth = emphasis.lineStyle.width;
		} else {
			// Without its own width, the hover border is two units wider than the normal one; for
			// example a normal width of 2 becomes 4.
			eBorderWidth = nBorderWidth + 2f;
		}

 
		IconStyle style = new IconStyle();
		// Clears the EnumIconType.empty bits from the symbol value so the icon keeps only its base
		// shape type, while the full value still decides the fill colour below.
		style.iconType.value = symbol.value & (~EnumIconType.empty) ;
		// The icon box is centred on (x, y) with half-size symbolSize; for x = 100 and symbolSize
		// 4 it spans 96 to 104.
		style.x = (x - symbolSize);
		style.y = (y - symbolSize);
		style.width = (2 * symbolSize);
		style.height = (2 * symbolSize);
		style.brushType = EnumBrushType.both;
		style.lineWidth = nBorderWidth;
		if (symbol.value > EnumIconType.empty) {
			style.color = emptyColor;
		} else {
			if (normal.color != null) {
				style.color = new ZColor(normal.color);
			} else {
				style.color = color;
			}
		}

		if (normal.borderColor != null) {
			// The stroke colour falls back from border colour to item colour to the series palette
			// colour, so the outline matches the fill unless a border colour is set.
			style.strokeColor = new ZColor(normal.borderColor);
		} else if (normal.color != null) {
			style.strokeColor = new ZColor(normal.color);
		} else {
			style.strokeColor = color;
		}

		IconOptions option = new IconOptions();
		option._style = style;
		option.clickable = true;

		if (symbol.value > EnumIconType.empty) {
			option.highlightStyle().color = emptyColor;
		} else {
			if (emphasis.color != null) {
				option.highlightStyle().color = new ZColor(emphasis.color);
			} else {
				option.highlightStyle().color =  color;
			}
		}

		// The hover stroke falls back through emphasis border, normal border and normal colour
		// before the palette colour.
		if (emphasis.borderColor != null) {
			option.highlightStyle().strokeColor = new ZColor(emphasis.borderColor);
		} else if (normal.borderColor != null) {
			option.highlightStyle().strokeColor = new ZColor(normal.borderColor);
		} else if (normal.color != null) { // 随item
			option.highlightStyle().strokeColor = new ZColor(normal.color);
		} else {
			option.highlightStyle().strokeColor = color;
		}
		option.highlightStyle().lineWidth = eBorderWidth;

		Icon itemShape = new Icon(option);
		Icon labeledShape = (Icon)addLabel(itemShape, serie, data, name, orient);
		// Packing records the series and data indexes on the shape; _getAnimationKey later reads
		// them to pair this icon with its counterpart from the previous render.
		ecData.pack(labeledShape, serie, seriesIndex, data, dataIndex, name, null, null);
		return labeledShape;
	}
	
 	/**
	 * 获取直线类图形，也就是markLine 见于不规则图标markLine
	 * 
	 * @param mlOption
	 * @param seriesIndex
	 * @param data
	 * @param dataIndex
	 * @param xStart
	 * @param yStart
	 * @param xEnd
	 * @param yEnd
	 * @param color
	 * @return
	 */
	public ShapeBase getLineMarkShape(ecConfigCore.MarkLine mlOption, int seriesIndex, ecConfigCore.MarkData data, int dataIndex, 
			float xStart, float yStart, float xEnd, float yEnd, ZColor color) {
		// Symbol types and sizes are copied into new arrays, so the style does not share array
		// objects with the mark option.
		EnumIconType[] symbol = new EnumIconType[2];
		symbol[0] = mlOption.symbol[0];
		symbol[1] = mlOption.symbol[1];
		int[] symbolSize = new int[2];
		symbolSize[0] = mlOption.symbolSize[0];
		symbolSize[1] = mlOption.symbolSize[1];
		ecConfigCore.Serie.ItemStyle.Normal normal = mlOption.itemStyle.normal;
		// The resolved colours are written back into the mark option's item style, so later calls
		// start from the value resolved here.
		normal.color = getItemStyleColor(normal.color, seriesIndex, dataIndex, data);

		ecConfigCore.Serie.ItemStyle.Emphasis emphasis = mlOption.itemStyle.emphasis;
		emphasis.color = getItemStyleColor(emphasis.color, seriesIndex, dataIndex, data);

		ecConfigCore.Serie.ItemStyle.NormalEmphasisBase.LineStyle normalLineStyle = normal.lineStyle;
		ecConfigCore.Serie.ItemStyle.NormalEmphasisBase.LineStyle emphasisLineStyle = emphasis.lineStyle;
		int nBorderWidth = normalLineStyle.width;
		int eBorderWidth = emphasisLineStyle.width;
		MarkLineStyle style = new MarkLineStyle();
		style.symbol = symbol;
		style.symbolSize = symbolSize;
		style.brushType = EnumBrushType.both;// 'both';
		style.lineType = normalLineStyle.type;
		style.shadowColor = color;
		style.color = color;
		style.strokeColor = color;
		style.lineWidth = nBorderWidth;
		style.symbolBorderColor = color;
		style.symbolBorder = normal.borderWidth;

		MarkLineStyle highlightStyle = new MarkLineStyle();

		highlightStyle.color = color;
		highlightStyle.strokeColor =  color;
		highlightStyle.lineWidth = eBorderWidth;
		highlightStyle.symbolBorderColor = color;
		// Without an emphasis border width, the hover symbol border is the normal width plus 2.
		highlightStyle.symbolBorder = (emphasis.borderWidth == 0) ? (float) (normal.borderWidth + 2) : emphasis.borderWidth;
		// The normal and hover styles share the same endpoints so that hovering changes only
		// colours and widths, not geometry.
		style.xStart = highlightStyle.xStart = xStart; style.yStart = highlightStyle.yStart = yStart;
		style.xEnd = highlightStyle.xEnd = xEnd; style.yEnd = highlightStyle.yEnd = yEnd;

		// 组装图形对象
		MarkLinerOptions options = new MarkLinerOptions();
		options._style = style;
		options._highlightStyle = highlightStyle;
		options.clickable = true;
		ShapeBase itemShape = new MarkLine(options);

		// data.value must be non-null here; _markLine defaults it to 0 before calling. The label
		// name appends the value rounded to two decimals: 3.14159 gives round(314.159) = 314,
		// which becomes 3.14.
		return addLabel(itemShape, mlOption,
				data.value,
				data.name + "\n" + (Math.round((data.value.doubleValue() * 100)) / 100d),
				// 横向或纵向的判断
				(data.horizontal ? EnumOrient.horizontal : EnumOrient.vertical));
	}

	public ShapeBase getLargeMarkPoingShape(int seriesIndex, ecConfigCore.MarkData mpOption) {
		return null;
	}

	/**
	 * Moves the current shapes into _lastShapeList and starts an empty _shapeList for the next
	 * build. If nothing was drawn, the previous list is replaced by an empty one, so addShapeList
	 * sees nothing to remove or animate from.
	 */
	public void backupShapeList() {
		if (_shapeList != null && _shapeList.size() > 0) {
			_lastShapeList = _shapeList;
			_shapeList = new ArrayList<ShapeBase>();
		} else {
			_lastShapeList = new ArrayList<ShapeBase>();
		}
	}

	/**
	 * 添加图形到 zrender，开启动画时按 key 匹配新旧图形并做变形动画
	 */
	public void addShapeList() {
		// 后置检测
		if (_add_to_zrender) {

			// 读取主题 组装动画
			int maxLenth = _config.animationThreshold / 2; // 单组动画图形元素阀值
			// 有上次生成的图形时使用固定的动画时长
			int duration = (_lastShapeList.size() > 0) ? 1000 : _config.animationDuration;
			// With a threshold of 2000, maxLenth is 1000; a render of 1000 shapes or more skips
			// animation and swaps all shapes at once.
			EnumEasingType easing = _config.animationEasing;

			// Keys must be unique within each list, because a later shape with the same key
			// replaces the earlier one in these maps.
			HashMap<String, ShapeBase> oldMap = new HashMap<>();
			HashMap<String, ShapeBase> newMap = new HashMap<>();
			Boolean motionlessOnce = false;
			if (_config.animation && !_config.renderAsImage && 
					// 图形数量达到阀值时不使用动画
					_shapeList.size() < maxLenth 
					&& !motionlessOnce) {

				int i = 0;
				int oldCount = _lastShapeList.size();
				// 根据key将老的集合动画
				for (i = 0; i < oldCount; i++) {
					String key = _getAnimationKey(_lastShapeList.get(i));
					// 没有发现的，直接删除就话了
					if (key.contains("undefined")) {
						_zr.OnDelShape(_lastShapeList.get(i));
					} else {
						// The shape type is appended so that, for example, a sector and a text
						// with the same indexes never animate into each other.
						key += _lastShapeList.get(i).options.shape;
						// 存取key、数据
						oldMap.put(key, _lastShapeList.get(i));

					}
				}

				i = 0;
				int newCount = _shapeList.size();
				// 根据key将新的集合动画
				for (i = 0; i < newCount; i++) {

					String key = _getAnimationKey(_shapeList.get(i));
					// 没有发现的，直接添加
					if (key.contains("undefined")) {
						_zr.OnAddShape(_shapeList.get(i));
					} else {

						key += _shapeList.get(i).options.shape;
						// 存取key、数据
						newMap.put(key, _shapeList.get(i));

					}
				}

				for (String oldKey : oldMap.keySet()) {
					// 清除掉新集合中没有的旧图形
					if (!newMap.containsKey(oldKey)) {
						_zr.OnDelShape(oldMap.get(oldKey));
					}

				}

				for (String newKey : newMap.keySet()) {

					// 有了前组，动画
					if (oldMap.containsKey(newKey)) {
						// The old shape is removed before the new one animates from its state; the
						// animation helpers receive both shapes for that transition.
						_zr.OnDelShape(oldMap.get(newKey));
						_animateMod(oldMap.get(newKey), newMap.get(newKey), duration, easing);
					} else { /* 生长动画 */
						// With no previous counterpart, a null old shape lets each animation
						// helper play its entry effect.
						_animateMod(null, newMap.get(newKey), duration, easing);
					}

				}
			} else {
				// Without animation, every old shape is removed before any new one is added.
				Boolean addBlack = false;

				for (ShapeBase shape : _lastShapeList) {
					_zr.OnDelShape(shape);
				}
				// 直接将这次的添加完成
				for (ShapeBase shape : _shapeList) {
					_zr.OnAddShape(shape);
				}

			}
		}

	}

	/**
	 * Builds seriesIndex + "_" + dataIndex plus extras; for example series 0, data 3 and mark
	 * "line" give "0_3line" on most chart types.
	 */
	private String _getAnimationKey(ShapeBase shape) {
		// 前 seriesIndex
		Object obj_seriesIndex = ecData.get(shape, "seriesIndex");
		String s_seriesIndex;
		if (obj_seriesIndex != null) {
			s_seriesIndex = obj_seriesIndex.toString();
		} else {
			s_seriesIndex = "undefined";
		}
		
		// 后 dataIndex
		Object obj_dataIndex = ecData.get(shape, "dataIndex");
		String s_dataIndex;
		if (obj_dataIndex != null) {
			s_dataIndex = obj_dataIndex.toString();
		} else {
			s_dataIndex = "undefined";
		}

		String key = s_seriesIndex + "_" + s_dataIndex;

		// Maps append the mark or the literal "undefined"; radar charts also append the "special"
		// value, so a radar shape without one goes to direct add or delete.
		if (type()!= EnumComponentType.map) {
			if (!util.IsNullOrEmpty(shape._mark)) {
				key += shape._mark;
			}
			// 雷达特殊处理
			if (type() == EnumComponentType.radar) {
				Object obj_special = ecData.get(shape, "special");
				key += (obj_special != null ? obj_special.toString() : "undefined");
			}
		} else {
			// 地图特殊处理
			key += (!util.IsNullOrEmpty(shape._mark)) ? shape._mark : "undefined";
		}
		return key;
	}

	/**
	 * 动画变形实现 根据Shape 的类型来类似的判断就可以了
	 * 
	 * @param oldShape
	 * @param newShape
	 * @param duration
	 * @param easing
	 */
	private void _animateMod(ShapeBase oldShape, ShapeBase newShape, int duration, EnumEasingType easing) {
		// Chooses the animation from the new shape's type; casts of a null old shape are allowed,
		// so the growth case reaches the same helpers.
		switch (newShape.options.shape) {
		case broken_line:
		case half_smooth_polygon:
			ecAnimation.pointList(_zr, oldShape, newShape, duration, easing);
			break;
		case rectangle:
			ecAnimation.rectangle(_zr, oldShape, newShape, duration, easing);
			break;
		case icon:
			ecAnimation.icon(_zr, (Icon) oldShape, (Icon) newShape, duration, easing);
			break;
		case ring:
		case sector:
		case circle:

			// Only durations above 1000 use the ring animation. Since addShapeList uses exactly
			// 1000 after a previous render, this branch runs on the first render with a longer
			// configured duration.
			if (duration > 1000) {
				// 按 dataIndex 错开延迟
				int ringDelay = 0;
				Object dataIndexValue = ecData.get(newShape, "dataIndex");
				if (dataIndexValue != null) {
					// Staggers the ring animations in steps of 100 ms that repeat every 20 items;
					// dataIndex 23 gives 23 % 20 * 100 = 300 ms extra.
					ringDelay = Integer.parseInt(dataIndexValue.toString()) % 20 * 100;
				}
				ecAnimation.ring(_zr, oldShape, newShape, duration + ringDelay, easing);
			} else {
				if (newShape.options.shape == EnumShapeType.sector) {
					ecAnimation.sector(_zr, (Sector) oldShape, (Sector) newShape, duration, easing);
				} else { // 其余直接显现
					_zr.OnAddShape(newShape);
				}

			}
			break;
		case text:
			ecAnimation.text(_zr, oldShape, newShape, duration, easing);
			break;
		case polygon:
			// Long durations morph the polygon as a whole; shorter ones animate its point list.
			if (duration > 500) {
				ecAnimation.polygon(_zr, (Polygon) oldShape, (Polygon) newShape, duration, easing);
			} else {
				ecAnimation.pointList(_zr, oldShape, newShape, duration, easing);
			}
			break;
		case gauge_pointer:
			ecAnimation.gaugePointer(_zr, (GaugePointer) oldShape, (GaugePointer) newShape, duration, easing);
			break;
		default:
			// Shape types without a dedicated animation are added immediately with no transition.
			_zr.OnAddShape(newShape);
			break;
		}
	}

	/**
	 * type Mark 的 animate
	 * 
	 * @param duration
	 * @param easing
	 * @param addShapeList
	 */
	public void animationMark(int duration, String easing, ArrayList<ShapeBase> addShapeList) {
	}

	/**
	 * type Effect 的 animate
	 */
	public void animationEffect(ArrayList<ShapeBase> addShapeList) {
	}

	/**
	 * 清除计算中产生的effectBuffer
	 */
	public void clearEffectShape(Boolean clearMotionBlur) {
	}

	/**
	 * 设置新的 mark Data
	 * 
	 * @param seriesIndex
	 * @param markData
	 * @param markType
	 */
	public void addMark(int seriesIndex, Object markData /* object */, String markType) {
	}

	/**
	 * 删除特定mark
	 * 
	 * @param seriesIndex
	 * @param markName
	 * @param markType
	 */
	public void delMark(int seriesIndex, String markName, String markType) {
		
	}

	/**
	 * 图形事件处理
	 */
	public class shapeHandler {

		/**
		 * The chart whose flags and zrender callback the handler uses; set once in the
		 * constructor.
		 */
		public  ChartBase self = null;

		public shapeHandler(ChartBase self) {
			this.self = self;
		}

		/**
		 * Records that a click happened on the owning chart.
		 */
		void onclick() {
			// 用来确认执行
			self.isClick = true;
			return;
		}

		/**
		 * 进入目标 ondragover
		 * 
		 * @param param
		 *            : Event
		 */
		public void ondragover(ecOptions param) // 这里的params本身就是所需的对象
		{
			// 高亮显示
			ecOptions.CalculableShape calculableShape = param.target;
			// The original brush type, stroke colour and line width are saved so they can be
			// restored after the hover shape is shown.
			Style highlightStyle = calculableShape.highlightStyle;

			EnumBrushType brushType = highlightStyle.brushType;
			ZColor strokeColor = highlightStyle.strokeColor;
			float lineWidth = highlightStyle.lineWidth;

			highlightStyle.brushType = EnumBrushType.stroke; //'stroke';
			// A 30-unit stroke draws the drop target's outline as a thick highlight band.
			highlightStyle.lineWidth = 30f;

			self._zr.OnAddHoverShape(calculableShape);

			// Restoring after the hover shape has been handed to zrender leaves the target's own
			// highlight style as it was before the drag passed over it.
			calculableShape.highlightStyle.brushType = brushType;
			calculableShape.highlightStyle.strokeColor = strokeColor;
			calculableShape.highlightStyle.lineWidth = lineWidth;
		}

		public void ondrop(Object param /* object */) {
		}

		/**
		 * Marks the drag as finished on the owning chart.
		 */
		public void ondragend() {
			self.isDragend = true;

			return;
		}

	}

}
