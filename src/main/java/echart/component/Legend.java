/*
 * Builds and runs a chart legend: refresh reads the legend options, fills the selection, has-data
 * and color maps from the series, and then rebuilds every shape. _buildShape first measures the
 * whole item group, then adds a padded background rectangle, then lays out one icon and one text
 * shape per entry, wrapping into new rows or columns. A blank entry forces a break. A click
 * toggles an entry in _selectedMap and dispatches LEGEND_SELECTED through the message center;
 * onLegendSelected takes selection maps sent from elsewhere and flags a refresh when any entry
 * changed. Colors come lazily from the renderer palette, so the order of getColor calls decides
 * which palette index each name gets.
 */
package echart.component;

import android.graphics.Color;

import echart.EChart;
import echart.EChartCallback;
import echart.EChartStatus;
import echart.EnumComponentType;
import echart.EnumIconType;
import echart.EnumLegendSelectedMode;
import echart.MessageCenter;
import echart.ecConfig;
import echart.ecConfigCore;
import echart.util.shape.Icon;
import echart.util.shape.IconOptions;
import echart.util.shape.IconStyle;

import java.util.ArrayList;
import java.util.HashMap;

import zrender.EVENT;
import zrender.shape.EnumBrushType;
import zrender.shape.EnumOrient;
import zrender.shape.EnumPosition;
import zrender.shape.EnumShapeType;
import zrender.shape.EnumTextAlign;
import zrender.shape.EnumTextBaseline;
import zrender.shape.Rectangle;
import zrender.shape.ShapeBase;
import zrender.shape.Style;
import zrender.shape.Text;
import zrender.shape.TextOptions;
import zrender.shape.TextStyle;
import zrender.shape.ZRectangleOptions;
import zrender.shape.ZRectangleStyle;
import zrender.tool.EventPacket;
import zrender.tool.Font;
import zrender.tool.ShapeEventCallback;
import zrender.tool.ZColor;
import zrender.tool.util;

public class Legend extends ComponentBase implements ShapeEventCallback {
	/**
	 * Next palette index that getColor hands out; clearColor resets it to 0.
	 */
	protected int _colorIndex = 0;
	/**
	 * Maps a legend name to its color; filled by setColor and add, or lazily by getColor.
	 */
	protected HashMap<String, ZColor> _colorMap = new HashMap<String, ZColor>();
	/**
	 * Selection state per legend name. Dispatched event packets and selectedMap() hand out this
	 * same map, so whoever receives it sees and can change the live state.
	 */
	private HashMap<String, Boolean> _selectedMap = new HashMap<String, Boolean>();
	/**
	 * Records whether refresh matched a name to a series or a data entry; an item without data
	 * draws a gray icon even when it is selected.
	 */
	private HashMap<String, Boolean> _hasDataMap = new HashMap<String, Boolean>();
	protected ecConfigCore.Legend _legend_option;
	/**
	 * Recomputed at the start of each _buildShape; the background, the item layout and the row
	 * centering all read it.
	 */
	protected ItemGroupLocation _itemGroupLocation;

	public HashMap<String, Boolean> selectedMap() {
		return _selectedMap;
	}

	@Override
	public void OnEvent(EventPacket eventPacket) {
		// A click toggles selection. A mouse move goes to hover linking, where the icon and the
		// text each hold the other's id, so hovering one highlights both.
		switch (eventPacket.type) {
		case CLICK:
			__legendSelected(eventPacket);
			break;
		case MOUSEMOVE:
			// hover link
			_hoverConnect(eventPacket);
		}

	}

	@Override
	public boolean OnDrift(ShapeBase shape, float dx, float dy) {
		return true;
	}

	@Override
	public EnumComponentType type() {
		return EnumComponentType.legend;
	}

	@Override
	public EChartStatus onLegendSelected(EventPacket param, EChartStatus status) {
		HashMap<String, Boolean> legendSelected = param.selected;
		ArrayList<String> lst = new ArrayList<String>();
		for (String itemName : legendSelected.keySet()) {
			lst.add(itemName);
		}
		for (String itemName : lst) {
			if (_selectedMap.get(itemName) != legendSelected.get(itemName)) {
				status.needRefresh = true;
				_selectedMap.put(itemName, legendSelected.get(itemName));
			}
		}

		return status;
	}

	public Legend(Object ecTheme, MessageCenter messageCenter, EChartCallback zr, ecConfig option, EChart myChart) {
		// refresh runs after super returns, so the field-initialized maps exist, and the shapes
		// are built as soon as the legend is constructed.
		super(ecTheme, messageCenter, zr, option, myChart);
		refresh(option);
	}

	protected void _buildShape() {
		// Order matters: the location must come first because both builders read it. The
		// background then lands at index 0 of _shapeList, followed by icon/text pairs, and
		// _mLineOptimize depends on that layout. Shapes reach the renderer only when
		// _add_to_zrender is set.
		_itemGroupLocation = _getItemGroupLocation();
		_buildBackground();
		_buildItem();
		if (_add_to_zrender) {
			for (int i = 0; i < _shapeList.size(); i++) {
				_zr.OnAddShape(_shapeList.get(i));
			}
		}

	}

	protected void _buildItem() {

		ArrayList<String> data = _legend_option.data;
		int dataLength = data.size();

		ecConfigCore.Legend.TextStyle textStyle = _legend_option.textStyle;

		float zrWidth = _zr.OnGetWidth();
		float zrHeight = _zr.OnGetHeight();
		// lastX/lastY is the drawing cursor for the next item's icon; it starts at the group's
		// top-left corner.
		float lastX = _itemGroupLocation.x;
		float lastY = _itemGroupLocation.y;
		float itemWidth = _legend_option.itemWidth;
		float itemHeight = _legend_option.itemHeight;
		float itemGap = _legend_option.itemGap;

		if (_legend_option.orient == EnumOrient.vertical && _legend_option.x == EnumPosition.right) {
			// 右侧纵向排布时从右边开始
			lastX = _itemGroupLocation.x + _itemGroupLocation.width - itemWidth;
		}

		for (int i = 0; i < dataLength; i++) {
			Font dataFont = getFont(textStyle);
			String itemName = _getName(data.get(i));

			String formattedName = _getFormatterName(itemName);
			if (itemName.isEmpty()) { // 开始一个新的行，或者开始一列新的列
				if (_legend_option.orient == EnumOrient.horizontal) {
					lastX = _itemGroupLocation.x;
					lastY += itemHeight + itemGap;
				} else {
					if (_legend_option.x == EnumPosition.right) {
						lastX -= _itemGroupLocation.maxWidth + itemGap;
					} else {
						lastX += _itemGroupLocation.maxWidth + itemGap;
					}
					lastY = _itemGroupLocation.y;
				}
				continue;
			}
			// The matched series type picks the icon type; a name that matches no series gets type
			// none.
			LegindSeriesResult something = _getSomethingByName(itemName);
			EnumComponentType itemType = something.type;
			ZColor color = getColor(itemName);
			if (_legend_option.orient == EnumOrient.horizontal) {
				// The wrap test runs only when less than 200 px remain to the right edge. The item
				// needs icon + 5 + text width, plus itemGap unless it is last or comes before a
				// break. Example: zrWidth 400, lastX 250 leaves 150; 20 + 5 + 100 + 10 = 135 fits,
				// so the item stays on the row.
				if ((zrWidth - lastX) < 200) {
					float itemTotalWidth = itemWidth + 5
							+ _zr.OnGetTextWidth(formattedName, textStyle.toFont());
					if (i != dataLength - 1 && !data.get(i + 1).isEmpty()) {
						itemTotalWidth += itemGap;
					}
					if (itemTotalWidth >= zrWidth - lastX) {
						lastX = _itemGroupLocation.x;
						lastY += itemHeight + itemGap;
					}
				}
			} else {
				// Vertical layout uses the same test on height; when the item does not fit, it
				// moves to a new column one maxWidth + itemGap over, leftward for right-aligned
				// legends.
				if ((zrHeight - lastY) < 200){
					float itemTotalWidth = itemHeight;
					if (i != dataLength - 1 && !data.get(i + 1).isEmpty()) {
						itemTotalWidth += itemGap;
					}
					if (itemTotalWidth >= zrHeight - lastY) {
						if (_legend_option.x == EnumPosition.right) {// 向左增长
							lastX -= _itemGroupLocation.maxWidth + itemGap;
						} else {// 向右增长
							lastX += _itemGroupLocation.maxWidth + itemGap;
						}
						lastY = _itemGroupLocation.y;
					}
				}
			}
			// A name missing from either map counts as false, so the icon for an unknown name is
			// drawn gray.
			Boolean bSelect = _selectedMap.get(itemName);
			if (bSelect == null) {
				bSelect = false;
			}
			Boolean bData = _hasDataMap.get(itemName);
			if (bData == null) {
				bData = false;
			}
			// 未选中或无数据时图形为灰色
			IconOptions itemShapeOption = _getItemShapeByType(lastX, lastY, itemWidth, itemHeight,
					(bSelect && bData) ? color : null, itemType, color);

			Icon itemShape = new LegendLineIcon(itemShapeOption);

			itemShape._name = itemName;
			TextStyle style = new TextStyle();
			style.x = lastX + itemWidth + 5;
			style.y = itemHeight / 2.0f + lastY;
			// Text turns gray only from selection state; unlike the icon, it ignores whether the
			// item has data.
			if (_selectedMap.get(itemName) == null) {
				// this is about undefined
				style.color = new ZColor("#cccccc");
			} else {
				style.color = _selectedMap.get(itemName) ? new ZColor(textStyle.color) : new ZColor("#cccccc");
			}

			style.text = formattedName;
			style.textFont = dataFont;
			style.textBaseline = EnumTextBaseline.middle;

			// hover
			TextStyle highlightStyle = new TextStyle();
			highlightStyle.x = lastX + itemWidth + 5;
			highlightStyle.y = itemHeight / 2.0f + lastY;
			highlightStyle.text = formattedName;
			highlightStyle.textFont = dataFont;
			highlightStyle.textBaseline = EnumTextBaseline.middle;
			highlightStyle.color = style.color;
			highlightStyle.brushType = EnumBrushType.fill;

			TextOptions option = new TextOptions();
			option.zlevel = _zlevelBase;
			option._style = style;
			option._highlightStyle = highlightStyle;
			// With selectedMode none the text is neither hoverable nor clickable, and no handlers
			// are attached below.
			option.hoverable = _legend_option.selectedMode != EnumLegendSelectedMode.none;
			option.clickable = _legend_option.selectedMode != EnumLegendSelectedMode.none;

			Text textShape = new Text(option);

			if (_legend_option.orient == EnumOrient.vertical && _legend_option.x == EnumPosition.right) {
				// 文本向左边缩进
				((TextOptions) textShape.options)._style.x -= (10 + itemWidth);// 图形宽度+10的间隙宽度
				//文本右对齐
				((TextOptions) textShape.options)._style.textAlign = EnumTextAlign.right;
			}
			textShape._name = itemName;

			// event
			if (_legend_option.selectedMode != EnumLegendSelectedMode.none) {
				textShape.onclick = this;
				itemShape.onclick = this;
				textShape.onmousemove = this;
				itemShape.onmousemove = this;
				// hover link
				itemShape.hover_connect_parameter = textShape.id;
				textShape.hover_connect_parameter = itemShape.id;
			}

			// Each item appends its icon then its text, in that order; getItemShape and
			// _mLineOptimize rely on these pairs.
			_shapeList.add(itemShape);
			_shapeList.add(textShape);

			if (_legend_option.orient == EnumOrient.horizontal) {
				// Advances the cursor by the same width the wrap test measured: icon, 5 px gap,
				// text, itemGap.
				lastX += itemWidth + 5 + _zr.OnGetTextWidth(formattedName, textStyle.toFont()) + itemGap;
			} else {
				lastY += itemHeight + itemGap;
			}
		}

		// 修复水平排布时的x，不支持两端布局
		if (_legend_option.orient == EnumOrient.horizontal && _legend_option.x == EnumPosition.center
				&& lastY != _itemGroupLocation.y) {
			// Runs only for centered horizontal legends that wrapped, which shows as lastY having
			// moved off the group's top.
			_mLineOptimize();
		}
	}

	/**
	 * Returns the entry as is; every name lookup in this class goes through it.
	 */
	public String _getName(String data) {

		return data;
	}

	protected String _getFormatterName(String itemName) {
		return itemName;
	}

	protected String _getFormatterNameFromData(String data) {
		String itemName = _getName(data);
		return _getFormatterName(itemName);
	}

	/**
	 * Centers each wrapped row within the group width. A shape whose x equals the group's left
	 * edge starts a row; only icons can match, because text sits itemWidth + 5 further right. The
	 * text just before that shape ends the previous row, and the final shape closes the last row.
	 * Example: group width 300 and a row spanning 220 give an offset of 40.
	 */
	protected void _mLineOptimize() {

		ArrayList<Float> lineOffsetArray = new ArrayList<Float>();
		float lastX = _itemGroupLocation.x;
		// Starts at index 2 to skip the background and the first icon, since the first row ends
		// only where the second row starts.
		for (int i = 2; i < _shapeList.size(); i++) {
			Style style = _shapeList.get(i).options.style();
			if (style.x == lastX) {
				Style prevStyle = _shapeList.get(i - 1).options.style();
				float offset = _zr.OnGetTextWidth(prevStyle.text, prevStyle.textFont);
				offset = prevStyle.x + offset - lastX;
				lineOffsetArray.add((_itemGroupLocation.width - offset) / 2.0f);
			} else if (i == _shapeList.size() - 1) {
				float offset = _zr.OnGetTextWidth(style.text, style.textFont);// 最后一项文字宽度
				offset = style.x + offset - lastX;
				lineOffsetArray.add((_itemGroupLocation.width - offset) / 2.0f);
			}
		}

		int curLineIndex = -1;
		// Second pass: the row index rises at each row start, and both the normal and highlight x
		// shift by that row's offset.
		for (int i = 1; i < _shapeList.size(); i++) {
			Style style = _shapeList.get(i).options.style();
			Style heightStyle = _shapeList.get(i).options.highlightStyle();
			if (style.x == lastX) {
				curLineIndex++;
			}

			if (lineOffsetArray.get(curLineIndex) != 0) {
				style.x = style.x + lineOffsetArray.get(curLineIndex);
				heightStyle.x = heightStyle.x + lineOffsetArray.get(curLineIndex);
			}
		}
	}

	protected void _buildBackground() {
		// After reformCssArray the padding array is ordered top, right, bottom, left.
		int pTop = _legend_option.padding[0];
		int pRight = _legend_option.padding[1];
		int pBottom = _legend_option.padding[2];
		int pLeft = _legend_option.padding[3];
		ZRectangleStyle style = new ZRectangleStyle();
		// The rectangle is the item group box grown by the padding on each side.
		style.x = _itemGroupLocation.x - pLeft;
		style.y = _itemGroupLocation.y - pTop;
		style.width = _itemGroupLocation.width + pLeft + pRight;
		style.height = _itemGroupLocation.height + pTop + pBottom;
		// The border is stroked only when borderWidth is nonzero.
		style.brushType = (_legend_option.borderWidth == 0) ? EnumBrushType.fill : EnumBrushType.both;
		style.color = new ZColor(_legend_option.backgroundColor);
		style.strokeColor = new ZColor(_legend_option.borderColor);
		style.lineWidth = _legend_option.borderWidth;

		ZRectangleOptions option = new ZRectangleOptions();
		option.zlevel = _zlevelBase;
		option.hoverable = false;
		option._style = style;
		_shapeList.add(new Rectangle(option));
	}

	protected ItemGroupLocation _getItemGroupLocation() {

		ArrayList<String> data = _legend_option.data;
		int dataLength = data.size();
		float itemGap = _legend_option.itemGap;
		float itemWidth = _legend_option.itemWidth + 5;
		float itemHeight = _legend_option.itemHeight;

		ecConfigCore.Legend.TextStyle textStyle = _legend_option.textStyle;
		Font font = getFont(textStyle);
		float totalWidth = 0;
		float totalHeight = 0;
		int[] padding = _legend_option.padding;

		// Available space excludes the left/right and top/bottom padding; it is used only for the
		// overflow checks.
		float zrWidth = _zr.OnGetWidth() - padding[1] - padding[3];
		float zrHeight = _zr.OnGetHeight() - padding[0] - padding[2];

		float temp = 0;// 临时长度统计，超过当前值进行换行
		float maxWidth = 0;// 单个图例最长宽度，为图例文本增加宽度，针对orient=vertical时

		if (_legend_option.orient == EnumOrient.horizontal) {
			totalHeight = itemHeight;
			for (int i = 0; i < dataLength; i++) {
				String itemName = _getName(data.get(i));
				if (itemName.isEmpty()) {
					temp -= itemGap;
					if (temp > zrWidth) {
						totalWidth = zrWidth;
						totalHeight += itemHeight + itemGap;
					} else {
						totalWidth = Math.max(totalWidth, temp);
					}
					totalHeight += itemHeight + itemGap;
					temp = 0;
				} else {
					temp += itemWidth + _zr.OnGetTextWidth(_getFormatterNameFromData(data.get(i)), font) + itemGap;
				}
			}
			totalHeight = Math.max(totalHeight, itemHeight);
			temp -= itemGap;
			if (temp > zrWidth) {
				totalWidth = zrWidth;
				totalHeight += itemHeight + itemGap;
			} else {
				totalWidth = Math.max(totalWidth, temp);
			}
		} else {
			// In vertical mode each column is as wide as the widest text plus the icon and 5 px
			// gap; temp sums item heights per column, and overflow adds one extra column.
			for (int i = 0; i < dataLength; i++) {
				maxWidth = Math.max(maxWidth, _zr.OnGetTextWidth(_getFormatterNameFromData(data.get(i)), font));
			}
			// 纵向布局需要有图形，所以＋itemWidth
			maxWidth += itemWidth;
			totalWidth = maxWidth;
			for (int i = 0; i < dataLength; i++) {
				String itemName = _getName(data.get(i));
				if (itemName.isEmpty()) {
					temp -= itemGap;
					if (temp > zrHeight) {
						totalHeight = zrHeight;
						totalWidth += maxWidth + itemGap;
					} else {
						totalHeight = Math.max(totalHeight, temp);
					}
					totalWidth += maxWidth + itemGap;
					temp = 0;
				} else {
					temp += itemHeight + itemGap;
				}
			}
			totalWidth = Math.max(totalWidth, maxWidth);
			temp -= itemGap;
			if (temp > zrHeight) {
				totalHeight = zrHeight;
				totalWidth += maxWidth + itemGap;
			} else {
				totalHeight = Math.max(totalHeight, temp);
			}
		}

		// Placement uses the full canvas size, not the padded size.
		zrWidth = _zr.OnGetWidth();
		zrHeight = _zr.OnGetHeight();
		float x = 0;
		float y = 0;
		switch (_legend_option.x) {
		case center:
			x = (float) Math.floor((zrWidth - totalWidth) / 2);
			break;
		case left:
			x = _legend_option.padding[3] + _legend_option.borderWidth;
			break;
		case right:
			// Right alignment subtracts both horizontal paddings and twice the border width from
			// the free space.
			x = zrWidth - totalWidth - _legend_option.padding[1] - _legend_option.padding[3]
					- _legend_option.borderWidth * 2;
			break;
		default:
			x = 0;
			break;
		}
		switch (_legend_option.y) {
		case center:
			y = (float) Math.floor((zrHeight - totalHeight) / 2);
			break;
		case top:
			y = _legend_option.padding[0] + _legend_option.borderWidth;
			break;
		case bottom:
			// Bottom alignment likewise subtracts both vertical paddings and twice the border
			// width.
			y = zrHeight - totalHeight - _legend_option.padding[0] - _legend_option.padding[2]
					- _legend_option.borderWidth * 2;
			break;
		default:
			y = 0;
			break;
		}

		ItemGroupLocation location = new ItemGroupLocation();
		location.x = x;
		location.y = y;
		location.width = totalWidth;
		location.height = totalHeight;
		location.maxWidth = maxWidth;
		return location;
	}

	protected LegindSeriesResult _getSomethingByName(String name) {
		// Returns the first series whose name matches. Otherwise it checks pie and radar data
		// names, filling data and dataIndex with the matched name and its position. With no match,
		// type is none and both indexes are -1.
		ArrayList<ecConfigCore.Serie> series = _config.series;

		LegindSeriesResult result = new LegindSeriesResult();

		for (int i = 0; i < series.size(); i++) {
			if (series.get(i).name.equals(name)) {
				result.type = series.get(i).type;
				result.serie = series.get(i);
				result.serieIndex = i;
				result.data = null;
				result.dataIndex = -1;
				return result;
			}
			if (series.get(i).type == EnumComponentType.chord || series.get(i).type == EnumComponentType.force
					|| series.get(i).type == EnumComponentType.funnel) {
				ArrayList<Double> data = series.get(i).data;
				if (data == null) {
					continue;
				}
				for (int j = 0; j < data.size(); j++) {
				}
			} else if (series.get(i).type == EnumComponentType.pie) {
				ArrayList<String> data = ((ecConfigCore.Pie) (series.get(i))).data_name;
				for (int j = 0; j < data.size(); j++) {
					if (data.get(j).equals(name)) {
						result.type = series.get(i).type;
						result.serie = series.get(i);
						result.serieIndex = i;
						result.data = data.get(j);
						result.dataIndex = j;
						return result;
					}
				}
			} else if (series.get(i).type == EnumComponentType.radar) {
				ArrayList<String> data = ((ecConfigCore.Radar) (series.get(i))).data_name;
				if (data == null) {
					continue;
				}
				for (int j = 0; j < data.size(); j++) {
					if (data.get(j).equals(name)) {
						result.type = series.get(i).type;
						result.serie = series.get(i);
						result.serieIndex = i;
						result.data = data.get(j);
						result.dataIndex = j;
						return result;
					}
				}
			}
		}
		result.type = EnumComponentType.none;
		result.serie = null;
		result.serieIndex = -1;
		result.data = null;
		result.dataIndex = -1;

		return result;
	}

	protected IconOptions _getItemShapeByType(float x, float y, float width, float height, ZColor color,
			EnumComponentType itemType, ZColor defaultColor) {

		ZColor highlightColor;
		if (color == null) {
			color = new ZColor("#cccccc");
			highlightColor = defaultColor;
		} else {
			highlightColor = color;
		}

		EnumIconType iconType = new EnumIconType(EnumIconType.none);
		// Scatter, funnel, image and unrecognised types get no icon type.
		switch (itemType) {
		case line:
			iconType.value = EnumIconType.legend_line;
			break;
		case bar:
			iconType.value = EnumIconType.legend_bar;
			break;
		case scatter:
			iconType.value = EnumIconType.none;
			break;
		case k:
			iconType.value = EnumIconType.legend_k;
			break;
		case pie:
			iconType.value = EnumIconType.legend_pie;
			break;
		case radar:
			iconType.value = EnumIconType.legend_radar;
			break;
		case chord:
			iconType.value = EnumIconType.legend_chord;
			break;
		case map:
			iconType.value = EnumIconType.legend_map;
			break;
		case force:
			iconType.value = EnumIconType.legend_force;
			break;
		case funnel:
			iconType.value = EnumIconType.none;
			break;
		case image:
			iconType.value = EnumIconType.none;
			break;
		default:
			iconType.value = EnumIconType.none;
			break;
		}

		IconStyle style = new IconStyle();
		style.iconType = iconType;
		style.x = x;
		style.y = y;
		style.width = width;
		style.height = height;
		style.color = color;
		style.strokeColor = color;
		style.lineWidth = 2.0f;

		IconOptions option = new IconOptions();
		option.zlevel = _zlevelBase;
		option._style = style;
		option.hoverable = (_legend_option.selectedMode != EnumLegendSelectedMode.none);
		option.clickable = (_legend_option.selectedMode != EnumLegendSelectedMode.none);

		IconStyle highlightStyle = (IconStyle) option.highlightStyle();
		highlightStyle.color = highlightColor;
		highlightStyle.strokeColor = highlightColor;
		// The default highlight line width is 1; line, k, scatter and radar raise it to 3.
		highlightStyle.lineWidth = 1;

		switch (itemType) {
		case line:
			style.brushType = EnumBrushType.stroke;
			highlightStyle.lineWidth = 3;
			break;
		case k:
			style.brushType = EnumBrushType.both;
			highlightStyle.lineWidth = 3;
			highlightStyle.color = new ZColor("#ffffff");
			// Candlestick icons fill with the item color but always stroke in a fixed color.
			style.strokeColor = new ZColor("#ff3200");
			break;
		case scatter:
		case radar:
			highlightStyle.lineWidth = 3;
			break;
		case image:
			// Compares RGB against the gray used for unselected items; alpha is ignored.
			int r = Color.red(color.color());
			int g = Color.green(color.color());
			int b = Color.blue(color.color());

			// 灰色（未选中）时半透明
			if (r == 204 && g == 204 && b == 204) {
				style.opacity = 0.5f;
			}
			break;
		default:
			break;
		}

		return option;
	}

	protected void __legendSelected(EventPacket param) {
		// Uses the clicked shape's _name, which is the same for an icon and its text.
		String itemName = param.target._name;
		// Single mode clears every entry before toggling. The clicked item therefore reads false
		// and becomes true, so in this mode a click always selects it, even if it was already
		// selected.
		if (_legend_option.selectedMode == EnumLegendSelectedMode.single) {
			ArrayList<String> lst = new ArrayList<String>();
			for (String key : _selectedMap.keySet()) {
				lst.add(key);
			}

			for (String key : lst) {
				_selectedMap.put(key, false);
			}
		}
		Boolean selected = _selectedMap.get(itemName);
		if (selected == null) {
			selected = false;
		}
		_selectedMap.put(itemName, !selected);
		EventPacket packet = new EventPacket();
		// The packet carries the live map, not a copy.
		packet.selected = _selectedMap;
		packet.target = param.target;
		_messageCenter.dispatch(EVENT.LEGEND_SELECTED, param.eventx, packet, _myChart);
	}

	@Override
	public void refresh(ecConfig newOption) {
		// A null option keeps the current config and only rebuilds the shapes.
		if (newOption != null) {
			_config = newOption;
			_config.legend = reformOption(_config).legend;// 补全一些必要的属性
			_config.legend.padding = reformCssArray(_config.legend.padding);
			_legend_option = _config.legend;

			ArrayList<String> data = _legend_option.data;

			// Configured selections fill only names not already in the map, so states the user
			// toggled survive a refresh.
			if (_legend_option.selected != null) {
				// 回复选择状态
				for (String key : _legend_option.selected.keySet()) {
					if (!_selectedMap.containsKey(key)) {
						_selectedMap.put(key, _legend_option.selected.get(key));
					}
				}
			}

			// Blank break entries are skipped. Names with no series get hasData false and no
			// selection entry, which draws them gray.
			for (int i = 0; i < data.size(); i++) {
				String itemName = _getName(data.get(i));
				if (util.IsNullOrEmpty(itemName)) {
					continue;
				}

				LegindSeriesResult something = _getSomethingByName(itemName);

				if (something.serie == null) {
					_hasDataMap.put(itemName, false);
				} else {
					_hasDataMap.put(itemName, true);
					// 回复颜色
					ZColor color = null;
					// A series color is resolved through getItemStyleColor with the series and
					// data indexes, and stored for every type except k. Otherwise getColor assigns
					// a palette color later.
					String c = ((ecConfigCore.Serie) (something.serie)).itemStyle.normal.color;
					if (c != null && c.length() > 0) {
						c = getItemStyleColor(c, something.serieIndex, something.dataIndex, something.data);
						color = new ZColor(c);
					}
					if (color != null && something.type != EnumComponentType.k) {
						setColor(itemName, color);
					}

					// Items with data default to selected.
					if (!_selectedMap.containsKey(itemName)) {
						_selectedMap.put(itemName, true);
					}
				}
			}
		}

		clear();
		_buildShape();
	}

	public void clearColor() {
		_colorIndex = 0;
		_colorMap.clear();
	}

	public void setColor(String legendName, ZColor color) {

		_colorMap.put(legendName, color);
	}

	/**
	 * Example: on an empty map, the first unseen name gets palette index 0 and the next gets 1;
	 * repeat calls return the stored color.
	 */
	public ZColor getColor(String legendName) {

		if (!_colorMap.containsKey(legendName)) {
			_colorMap.put(legendName, _zr.OnGetColor(_colorIndex++));
		}

		return _colorMap.get(legendName);
	}

	public Boolean hasColor(String legendName) {
		return _colorMap.containsKey(legendName);
	}

	/**
	 * A name already in the data is ignored and keeps its existing color. A new name is appended,
	 * colored and marked selected with data, but no shapes are rebuilt here.
	 */
	public void add(String name, ZColor color) {
		ArrayList<String> data = _legend_option.data;
		for (int i = 0; i < data.size(); i++) {
			if (_getName(data.get(i)).equals(name)) {
				return;
			}
		}
		_legend_option.data.add(name);
		setColor(name, color);
		_selectedMap.put(name, true);
		_hasDataMap.put(name, true);
	}

	/**
	 * Skips text shapes so the matching icon is returned; null or empty names return null.
	 */
	public ShapeBase getItemShape(String name) {
		if (!util.IsNullOrEmpty(name)) {
			for (int i = 0; i < _shapeList.size(); i++) {
				ShapeBase base = _shapeList.get(i);
				if (base.options.shape != EnumShapeType.text &&
						base._name != null && base._name.equals(name)) {
					return base;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Replaces the options of each matching icon and asks the renderer to redraw it by id. The
	 * passed shape's style is grayed when the name is not selected.
	 */
	public void setItemShape(String name, ShapeBase itemShape) {
		for (int i = 0; i < _shapeList.size(); i++) {
			ShapeBase shape = _shapeList.get(i);
			if (shape.options.shape != EnumShapeType.text &&
					shape._name != null && shape._name.equals(name)) {
				if (_selectedMap.get(name) == null || _selectedMap.get(name) == false) {
					itemShape.options.style().color = new ZColor("#cccccc");
					itemShape.options.style().strokeColor = new ZColor("#cccccc");
				}
				shape.options = itemShape.options;
				_zr.OnModShape(shape.id);
			}
		}
	}

	public Boolean isSelected(String itemName) {
		// Names never seen count as selected.
		return _selectedMap.containsKey(itemName) ? _selectedMap.get(itemName) : Boolean.valueOf(true);
	}

	protected HashMap<String, Boolean> getSelectedMap() {
		return _selectedMap;
	}

	protected void setSelected(String itemName, Boolean selectStatus) {
		// Single mode clears all entries first. The dispatch has no source event, and its packet
		// has no target.
		if (_legend_option.selectedMode == EnumLegendSelectedMode.single) {
			for (String key : _selectedMap.keySet()) {
				_selectedMap.put(key, false);
			}
		}
		_selectedMap.put(itemName, selectStatus);
		EventPacket packet = new EventPacket();
		packet.selected = _selectedMap;

		_messageCenter.dispatch(EVENT.LEGEND_SELECTED, null, packet, _myChart);
	}
}
