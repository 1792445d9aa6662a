/*
 * Implements a chart data-zoom slider. It places a strip below or beside the grid, backs up the
 * category-axis and series data it governs, and slices that data to the selected start and end
 * percentages. The slider is drawn as a background carrying a filled outline of the first zoomed
 * series, a draggable filler rectangle, a draggable handle icon on each side of it, and two frames
 * over the unselected parts. Dragging goes through OnDrift, which moves one shape, re-derives the
 * other shapes and the percentages, and, when realtime is set, re-slices the data and dispatches
 * DATA_ZOOM. Construction and syncOption must compute the location before the zoom state and back
 * up the data before building shapes or slicing.
 */
package echart.component;

import echart.EChart;
import echart.EChartCallback;
import echart.EChartStatus;
import echart.EnumComponentType;
import echart.EnumIconType;
import echart.MessageCenter;
import echart.ecConfig;
import echart.ecConfigCore;
import echart.util.shape.HalfSmoothPolygon;
import echart.util.shape.HalfSmoothPolygonOptions;
import echart.util.shape.Icon;
import echart.util.shape.IconOptions;
import echart.util.shape.IconStyle;

import java.util.ArrayList;

import zrender.EVENT;
import zrender.shape.EnumBrushType;
import zrender.shape.EnumOrient;
import zrender.shape.Position;
import zrender.shape.Rectangle;
import zrender.shape.ShapeBase;
import zrender.shape.StyleWithWidthHeight;
import zrender.shape.ZBrokenLineStyle;
import zrender.shape.ZRect;
import zrender.shape.ZRectangleOptions;
import zrender.shape.ZRectangleStyle;
import zrender.tool.EventPacket;
import zrender.tool.ShapeEventCallback;
import zrender.tool.ZColor;

/**
 * 数据缩放控件
 */
public class DataZoom extends ComponentBase implements ShapeEventCallback {

	// 填充控件尺寸
	private float _fillerSize = 28;
	// 数据区域缩放手柄宽度
	private float _handleSize = 8;
	// 静默不驱动resize，onDataZoom
	private boolean _isSilence = false;
	// 拖拽标识
	private boolean isDragend = false;
	// 当前缩放状态
	public Zoom _zoom;
	// 原始数据，用作缩放时候的数组源
	private OriginalData _originalData = new OriginalData();
	// 手柄形状
	private Icon _startShape;
	/**
	 * Handle on the end side of the selection. Both handles sit directly outside the filler, each
	 * one handle size long along the strip.
	 */
	private Icon _endShape;
	// 填充区域形状
	private Rectangle _fillerShape;
	// 选中细边框形状
	private Rectangle _startFrameShape;
	/**
	 * Frame after the selection; the start frame covers the part before it. _syncFrameShape sizes
	 * both to whatever the filler leaves uncovered.
	 */
	private Rectangle _endFrameShape;

	// dataZoom option
	private ecConfigCore.DataZoom _zoomOption;
	// 组件位置，计算所得
	private ZRect _location;

	// 构造函数
	public DataZoom(Object ecTheme, MessageCenter messageCenter,
			EChartCallback zr, ecConfig ecOpt, EChart myChart) {
		super(ecTheme, messageCenter, zr, ecOpt, myChart);
		_fillerSize = 28;
		// Default only: _getLocation below overwrites _handleSize and _fillerSize from handleWidth
		// and handleHeight.
		_handleSize = 14;
		_isSilence = false;

		_zoomOption = _config.dataZoom;
		// Location must come first, because _getZoom scales the selection size by _location's
		// width or height.
		_location = this._getLocation();
		_zoom = _getZoom();

		// Needs _zoom's axis and series index lists. It must run before _buildShape, whose
		// background outline reads _originalData.
		_backupData();

		// Shapes exist only when the slider is shown; _syncShape checks the same flag before
		// touching them.
		if (_config.dataZoom.show) {
			_buildShape();
		}
		// Slices the live axis and series data to the initial percentages. With dispatchNow false,
		// a DATA_ZOOM message goes out only when realtime is set.
		_syncData(false);
	}

	@Override
	public EnumComponentType type() {
		return EnumComponentType.dataZoom;
	}

	// 更新配置
	@Override
	public void refresh(ecConfig newOption) {
		// A null option keeps the current config. Location, zoom state and shapes are not
		// recomputed here; syncOption and resize do that.
		if (newOption != null) {
			_config = newOption;
		}
	}

	@Override
	public boolean OnDrift(ShapeBase shape, float dx, float dy) {
		// Drift callback for the filler and both handles, whose ondrift fields are set to this
		// object when they are built.
		return __ondrift(shape, dx, dy);
	}

	@Override
	public EChartStatus onDataZoom(EventPacket param, EChartStatus status) {

		// Changes none of this component's state; it only flags the chart for a refresh.
		status.needRefresh = true;

		return status;
	}

	@Override
	public void OnEvent(EventPacket packet) {
	}

	/*
	 * 创建组件需要的图形对象数组 @description
	 */
	public void _buildShape() {
		// 背景
		_buildBackground();
		// 填充块
		_buildFiller();
		// 手柄
		_buildHandle();
		// 细边框
		_buildFrame();

		// The filler is built before the handles because _buildHandle positions them from the
		// filler's style. Frames come last so _syncFrameShape can size them. Shapes are handed to
		// zrender only when _add_to_zrender is set.
		if (_add_to_zrender) {
			int l = _shapeList.size();
			for (int i = 0; i < l; i++) {
				_zr.OnAddShape(this._shapeList.get(i));
			}
		}

		// Freshly built frames span the whole strip; this cuts them down to the areas outside the
		// filler.
		this._syncFrameShape();
	}

	/*
	 * 计算组件位置
	 */
	public ZRect _getLocation() {
		float x;
		float y;
		float width;
		float height;
		Grid grid = _component.grid;
		// Horizontal: the strip spans the grid's width, and its thickness is handleHeight as a
		// percentage of the chart height. Vertical swaps the roles and uses the chart width.
		if (_zoomOption.orient == EnumOrient.horizontal) {
			width = grid.getWidth();
			height = parsePercent(_zoomOption.handleHeight, _zr.OnGetHeight());
			if (_zoomOption.x != null) {
				x = _zoomOption.x;
			} else {
				x = grid.getX();
			}
			if (_zoomOption.y != null) {
				y = _zoomOption.y.floatValue();
			} else {
				// By default the strip sits at the chart's bottom edge with a 2-pixel margin. For
				// example, a chart height of 400 and a strip height of 30 give y = 368.
				y = _zr.OnGetHeight() - height - 2;
			}
			// Side effect: the handle length along the strip is handleWidth as a percentage of the
			// strip length, and the filler thickness equals the strip thickness.
			_handleSize = parsePercent(_zoomOption.handleWidth, width);
			_fillerSize = height;
		} else {
			height = grid.getHeight();
			width = parsePercent(_zoomOption.handleHeight, _zr.OnGetWidth());
			if (_zoomOption.x != null) {
				x = _zoomOption.x;
			} else {
				// The vertical default hugs the left edge with the same 2-pixel margin.
				x = 2;
			}
			if (_zoomOption.y != null) {
				y = _zoomOption.y.floatValue();
			} else {
				y = grid.getY();
			}
			_handleSize = parsePercent(_zoomOption.handleWidth, height);
			_fillerSize = width;
		}

		ZRect loc = new ZRect();
		loc.x = x;
		loc.y = y;
		loc.width = width;
		loc.height = height;
		return loc;
	}

	/*
	 * 标准化配置文件
	 */
	public Zoom _getZoom() {
		ArrayList<ecConfigCore.Serie> series = _config.series;
		ArrayList<ecConfigCore.BaseAxis> xAxis = _config.xAxis;
		ArrayList<ecConfigCore.BaseAxis> yAxis = _config.yAxis;

		ArrayList<Integer> zoomSeriesIndex = new ArrayList<Integer>();
		ArrayList<Integer> xAxisIndex = _zoomOption.xAxisIndex;
		// Without explicit indices, every category x axis and every x axis of type none is zoomed;
		// for y axes, only category ones are.
		if (xAxisIndex == null) {
			xAxisIndex = new ArrayList<Integer>();
			for (int i = 0, l = xAxis.size(); i < l; i++) {
				if (xAxis.get(i).type == EnumComponentType.category
						|| xAxis.get(i).type == EnumComponentType.none) {
					xAxisIndex.add(i);
				}
			}
		}
		ArrayList<Integer> yAxisIndex = _zoomOption.yAxisIndex;
		if (yAxisIndex == null) {
			yAxisIndex = new ArrayList<Integer>();
			for (int i = 0, l = yAxis.size(); i < l; i++) {
				if (yAxis.get(i).type == EnumComponentType.category) {
					yAxisIndex.add(i);
				}
			}
		}

		// 缩放宿主标识
		for (int i = 0, l = series.size(); i < l; i++) {
			// Only line, bar, scatter and k series are zoom targets. A series joins when its
			// xAxisIndex or yAxisIndex appears in the zoomed lists.
			if (series.get(i).type == EnumComponentType.line
					|| series.get(i).type == EnumComponentType.bar
					|| series.get(i).type == EnumComponentType.scatter
					|| series.get(i).type == EnumComponentType.k) {
				for (int j = 0, k = xAxisIndex.size(); j < k; j++) {
					if (xAxisIndex.get(j).intValue() == series.get(i).xAxisIndex) {
						zoomSeriesIndex.add(i);
						break;
					}
				}
				for (int j = 0, k = yAxisIndex.size(); j < k; j++) {
					if (yAxisIndex.get(j).intValue() == series.get(i).yAxisIndex) {
						zoomSeriesIndex.add(i);
						break;
					}
				}
				// Scatter series are included regardless of their axes when neither axis index
				// list was configured.
				if (series.get(i).type == EnumComponentType.scatter
						&& _zoomOption.xAxisIndex == null
						&& _zoomOption.yAxisIndex == null) {
					zoomSeriesIndex.add(i);
				}
			}
		}

		// 调整(start,end)pair值
		float start = _zoomOption.start;
		float end = _zoomOption.end;
		// Swaps without a temporary: start=70 and end=30 give start=100, then end=70, then
		// start=30.
		if (start > end) {
			start += end;
			end = start - end;
			start -= end;
		}
		// 尺寸换算
		float size = (end - start) / 100;
		// Converts the percent span to pixels along the strip. A span of 30..70 on a 400-pixel
		// strip gives size 160 after rounding.
		if (_zoomOption.orient == EnumOrient.horizontal) {
			size *= _location.width;
		} else {
			size *= _location.height;
		}
		
		size = (float) Math.round(size);

		Zoom zoom = new Zoom();
		zoom.start = start;
		zoom.end = end;
		// start2/end2 hold the cross dimension, which rectZoom narrows; they start at the full
		// range.
		zoom.start2 = 0;
		zoom.end2 = 100;
		zoom.size = size;
		zoom.xAxisIndex = xAxisIndex;
		zoom.yAxisIndex = yAxisIndex;
		zoom.seriesIndex = zoomSeriesIndex;
		return zoom;
	}

	/*
	 * 原始数据存储 @description
	 */
	public void _backupData() {
		// Backups run parallel to _zoom's index lists: entry i belongs to axis xAxisIndex.get(i)
		// or series seriesIndex.get(i). Non-category axes get a null placeholder so the positions
		// stay aligned.
		_originalData.xAxis = new ArrayList<ArrayList<String>>();
		_originalData.yAxis = new ArrayList<ArrayList<String>>();
		_originalData.series = new ArrayList<ArrayList<Double>>();

		ArrayList<ecConfigCore.BaseAxis> xAxis = _config.xAxis;
		ArrayList<Integer> xAxisIndex = _zoom.xAxisIndex;
		for (int i = 0, l = xAxisIndex.size(); i < l; i++) {
			ecConfigCore.BaseAxis axis = xAxis.get(xAxisIndex.get(i));
			if(axis instanceof ecConfigCore.CategoryAxis) 
				_originalData.xAxis.add(((ecConfigCore.CategoryAxis)axis).data);
			else
				_originalData.xAxis.add(null);
		}

		ArrayList<ecConfigCore.BaseAxis> yAxis = _config.yAxis;
		ArrayList<Integer> yAxisIndex = _zoom.yAxisIndex;
		for (int i = 0, l = yAxisIndex.size(); i < l; i++) {
			ecConfigCore.BaseAxis axis = yAxis.get(yAxisIndex.get(i));
			if(axis instanceof ecConfigCore.CategoryAxis)
				_originalData.yAxis.add(((ecConfigCore.CategoryAxis)axis).data);
			else
				_originalData.yAxis.add(null);
		}

		ArrayList<ecConfigCore.Serie> series = _config.series;
		ArrayList<Integer> seriesIndex = _zoom.seriesIndex;
		for (int i = 0, l = seriesIndex.size(); i < l; i++) {
			ecConfigCore.Serie serie = series.get(seriesIndex.get(i));
			// Keeps the config's own list. It stays full-length because _syncData assigns freshly
			// built lists to serie.data rather than editing this one.
			_originalData.series.add(serie.data);
		}
	}

	/*
	 * 创建背景形状 @description
	 */
	public void _buildBackground() {
		float width = _location.width;
		float height = _location.height;
		// 背景
		ZRectangleStyle style1 = new ZRectangleStyle();
		style1.x = _location.x;
		style1.y = _location.y;
		style1.width = width;
		style1.height = height;
		style1.color = new ZColor(_zoomOption.backgroundColor);
		style1.lineWidth = 0;
		ZRectangleOptions option1 = new ZRectangleOptions();
		option1.zlevel = _zlevelBase;
		option1.hoverable = false;
		option1._style = style1;

		Rectangle back = new Rectangle(option1);
		_shapeList.add(back);

		// The longest category list among the zoomed axes decides how many points the outline
		// spans along the strip.
		int maxLength = 0;

		ArrayList<ArrayList<String>> xAxis = _originalData.xAxis;
		ArrayList<Integer> xAxisIndex = _zoom.xAxisIndex;
		for (int i = 0, l = xAxisIndex.size(); i < l; i++) {
			if (xAxis.get(i) != null) {
				maxLength = (int) Math.max(maxLength, xAxis.get(i)
						.size());
			}
		}

		ArrayList<ArrayList<String>> yAxis = _originalData.yAxis;
		ArrayList<Integer> yAxisIndex = _zoom.yAxisIndex;
		for (int i = 0, l = yAxisIndex.size(); i < l; i++) {
			if (yAxis.get(i) != null) {
				maxLength = (int) Math.max(maxLength, yAxis.get(i)
						.size());
			}
		}

		// The outline traces only the first zoomed series. With none, data is empty and only the
		// two closing corner points are drawn.
		ArrayList<Double> data = _originalData.series.isEmpty() ? new ArrayList<Double>()
				: _originalData.series.get(0);
		Double maxValue = null;
		Double minValue = null;
		for (int i = 0, l = data.size(); i < l; i++) {
			double value = data.get(i);
			if (maxValue == null) {
				maxValue = value;
			} else {
				maxValue = Math.max(maxValue, value);
			}

			if (minValue == null) {
				minValue = value;
			} else {
				minValue = Math.min(minValue, value);
			}
		}
		// Zero when the series is empty or constant. In that case no data points are added, since
		// each point is scaled by this range.
		double valueRange = maxValue == null ? 0 : maxValue - minValue;

		ArrayList<Position> pointList = new ArrayList<Position>();
		// backgound
		int temp_value = maxLength - (maxLength > 1 ? 1 : 0);
		float x = 0;
		float y = 0;
		if (temp_value != 0) {
			x = (float) ((float) width / temp_value);
			y = (float) ((float) height / temp_value);
		}
		int step = 1;
		// When points would be closer than one pixel, they are thinned. For example, 1000
		// categories on 400 pixels give step floor(3000/400) = 7.
		if (_zoomOption.orient == EnumOrient.horizontal && x < 1) {
			step = (int) Math.floor((maxLength * 3 / width));
		} else if (_zoomOption.orient == EnumOrient.vertical && y < 1) {
			step = (int) Math.floor((maxLength * 3 / height));
		}
		for (int i = 0, l = Math.min(maxLength, data.size()); i < l; i += step) {
			double value = data.get(i);
			if (_zoomOption.orient == EnumOrient.horizontal
					&& valueRange != 0) {
				float xx = _location.x + i * x;
				// The value is mapped to 0..height-10 and drawn up from the strip's bottom. In a
				// 30-pixel strip, the maximum lands at 30-1-20 = 9 pixels below the top.
				double yy = (value - minValue) / valueRange * (height - 10);
				yy = (_location.y + height - 1 - (float) ((double) Math
						.round(yy)));
				pointList.add(new Position(xx, (float) yy));
			} else if (valueRange != 0) {
				double xx = (value - minValue) / valueRange * (width - 10);
				// The vertical outline grows rightward from one pixel inside the strip's left
				// edge.
				xx = _location.x + 1 + Math.round(xx);
				float yy = _location.y + i * y;
				pointList.add(new Position((float) xx, yy));
			}
		}
		// The closing corners turn the line into a fillable area against the strip's bottom
		// (horizontal) or left edge (vertical).
		if (_zoomOption.orient == EnumOrient.horizontal) {
			pointList.add(new Position((float) (_location.x + width),
					(float) (_location.y + height)));
			pointList.add(new Position((float) _location.x, (float) (_location.y + height)));
		} else {
			pointList.add(new Position((float) _location.x, (float) (_location.y + height)));
			pointList.add(new Position((float) _location.x,
					(float) _location.y));
		}
		ZBrokenLineStyle style2 = new ZBrokenLineStyle();
		style2.pointList = pointList;
		style2.smooth = 0.3f;
		style2.brushType = EnumBrushType.fill;
		style2.color = new ZColor(_zoomOption.dataBackgroundColor);
		HalfSmoothPolygonOptions option2 = new HalfSmoothPolygonOptions();
		option2.zlevel = _zlevelBase;
		option2._style = style2;
		option2.hoverable = false;
		HalfSmoothPolygon polygon = new HalfSmoothPolygon(option2);
		_shapeList.add(polygon);

	}

	/*
	 * 创建填充区域图形 @description
	 */
	private void _buildFiller() {
		ZRectangleOptions option = new ZRectangleOptions();
		option.zlevel = _zlevelBase;
		option.draggable = true;

		if (_zoomOption.orient == EnumOrient.horizontal) {
			ZRectangleStyle style1 = new ZRectangleStyle();
			// The filler starts one handle after the start percentage and spans size minus both
			// handles. For example, start 20, width 400 and handle 14 give an x offset of 94 and a
			// width of size-28.
			style1.x = _location.x
					+ (float) ((float) Math.round((_zoom.start / 100)
							* _location.width)) + _handleSize;
			style1.y = _location.y;
			style1.width = _zoom.size - _handleSize * 2;
			style1.height = _location.height;
			style1.color = new ZColor(_zoomOption.fillerColor);
			style1.lineWidth = 0;
			option._style = style1;
		} else {
			ZRectangleStyle style1 = new ZRectangleStyle();
			style1.x = _location.x;
			style1.y = _location.y
					+ (float) ((float) Math.round((_zoom.start / 100)
							* _location.height)) + _handleSize;
			style1.width = _location.width;
			style1.height = _zoom.size - _handleSize * 2;
			style1.color = new ZColor(_zoomOption.fillerColor);
			style1.lineWidth = 0;

			option._style = style1;
		}
		option.highlightStyle().brushType = EnumBrushType.fill;
		option.highlightStyle().color = new ZColor(0, 0, 0, 0);

		_fillerShape = new Rectangle(option);
		_fillerShape.ondrift = this;
		_shapeList.add(_fillerShape);
	}

	/*
	 * 创建拖拽手柄图形 @description
	 */
	private void _buildHandle() {
		IconStyle style1 = new IconStyle();
		style1.iconType.value = EnumIconType.rectangle;
		style1.x = _location.x;
		style1.y = _location.y;
		style1.width = _handleSize;
		style1.height = _handleSize;
		style1.color = new ZColor(_zoomOption.handleColor);
		style1.lineWidth = 0;

		IconStyle style2 = new IconStyle();
		style2.iconType.value = EnumIconType.rectangle;
		style2.x = _location.x;
		style2.y = _location.y;
		style2.width = _handleSize;
		style2.height = _handleSize;
		style2.color = new ZColor(_zoomOption.handleColor);
		style2.lineWidth = 0;

		IconOptions option1 = new IconOptions();
		option1.zlevel = _zlevelBase;
		option1.draggable = true;
		option1._style = style1;

		IconOptions option2 = new IconOptions();
		option2.zlevel = _zlevelBase;
		option2.draggable = true;
		option2._style = style2;

		// Both handles start at the strip origin and are moved here: the start handle ends where
		// the filler begins, and the end handle begins where the filler ends.
		if (_zoomOption.orient == EnumOrient.horizontal) {
			style1.height = _location.height;
			style2.height = _location.height;
			ZRectangleStyle l = (ZRectangleStyle) _fillerShape.options
					.style();
			style1.x = l.x - _handleSize;
			style2.x = l.x + l.width;
		} else {
			style1.width = _location.width;
			style2.width = _location.width;
			ZRectangleStyle l = (ZRectangleStyle) _fillerShape.options
					.style();
			style1.y = l.y - _handleSize;
			style2.y = l.y + l.height;
		}

		// The highlight outlines each handle with a 1-pixel stroke lifted 0.2 from its fill
		// colour.
		option1.highlightStyle().strokeColor = ZColor.lift(
				option1.style().color, 0.2f);
		option2.highlightStyle().strokeColor = ZColor.lift(
				option2.style().color, 0.2f);
		option1.highlightStyle().lineWidth = 1;
		option2.highlightStyle().lineWidth = 1;

		_startShape = new Icon(option1);
		_startShape.ondrift = this;
		_endShape = new Icon(option2);
		_endShape.ondrift = this;

		_shapeList.add(_startShape);
		_shapeList.add(_endShape);
	}

	/*
	 * 绘制区域细边框图形 @description
	 */
	private void _buildFrame() {
		// Coordinates pass through subPixelOptimize for a 1-pixel stroke. If x or y moved forward,
		// the width or height shrinks by one so the far edge stays in place.
		float x = subPixelOptimize(_location.x, 1);
		float y = subPixelOptimize(_location.y, 1);

		ZRectangleStyle style1 = new ZRectangleStyle();
		style1.x = x;
		style1.y = y;
		style1.width = _location.width - (x > _location.x ? 1 : 0);
		style1.height = _location.height - (y > _location.y ? 1 : 0);
		style1.lineWidth = 1;
		style1.brushType = EnumBrushType.stroke;
		style1.color = new ZColor(0, 0, 0, 0);
		style1.strokeColor = new ZColor(_zoomOption.handleColor);
		ZRectangleOptions option1 = new ZRectangleOptions();
		option1.zlevel = _zlevelBase;
		option1.hoverable = false;
		option1._style = style1;

		ZRectangleStyle style2 = new ZRectangleStyle();
		style2.x = x;
		style2.y = y;
		style2.width = _location.width - (x > _location.x ? 1 : 0);
		style2.height = _location.height - (y > _location.y ? 1 : 0);
		style2.lineWidth = 1;
		style2.brushType = EnumBrushType.stroke;
		style2.color = new ZColor(0, 0, 0, 0);
		style2.strokeColor = new ZColor(_zoomOption.handleColor);
		ZRectangleOptions option2 = new ZRectangleOptions();
		option2.zlevel = _zlevelBase;
		option2.hoverable = false;
		option2._style = style2;

		// Both frames start out covering the whole strip; _syncFrameShape later cuts them to the
		// areas on either side of the filler.
		_startFrameShape = new Rectangle(option1);
		_endFrameShape = new Rectangle(option2);

		_shapeList.add(_startFrameShape);
		_shapeList.add(_endFrameShape);
	}

	/*
	 * 同步拖拽手柄图形在形变或者移动过程中始终跟随滤镜的变化 @description
	 */
	private void _syncHandleShape() {
		IconStyle style1 = (IconStyle) _startShape.options
				.style();
		IconStyle style2 = (IconStyle) _endShape.options
				.style();
		ZRectangleStyle l = (ZRectangleStyle) _fillerShape.options
				.style();

		// Runs after the filler moved. The handles are re-attached to its sides and the
		// percentages re-derived, with start rounded down and end (including the end handle)
		// rounded up. For example, a start handle at offset 101 on 400 pixels gives floor(25.25) =
		// 25.
		if (_zoomOption.orient == EnumOrient.horizontal && _location.width != 0) {
			style1.x = l.x - _handleSize;
			style2.x = l.x + l.width;
			_startShape.options.highlightStyle().x = style1.x;
			_endShape.options.highlightStyle().x = style2.x;
			_zoom.start = (float) (Math
					.floor((style1.x - _location.x) / _location.width * 100));
			_zoom.end = (float) (Math.ceil((style2.x + _handleSize - _location.x)
					/ _location.width * 100));

		} else if (_location.height != 0) {
			style1.y = l.y - _handleSize;
			style2.y = l.y + l.height;
			_startShape.options.highlightStyle().y = style1.y;
			_endShape.options.highlightStyle().y = style2.y;
			_zoom.start = (float) (Math
					.floor((style1.y - _location.y) / _location.height * 100));
			_zoom.end = (float) (Math.ceil((style2.y + _handleSize - _location.y)
					/ _location.height * 100));
		}
		// The derived percentages are clamped into 0..100.
		if (_zoom.start < 0) {
			_zoom.start = 0;
		}
		if (_zoom.end > 100) {
			_zoom.end = 100;
		}

		// The handle styles were edited in place, so zrender is told they changed; then the frames
		// follow and a single refresh redraws everything.
		_zr.OnModShape(_startShape.id);
		_zr.OnModShape(_endShape.id);

		this._syncFrameShape();
		_zr.OnRefresh();
	}

	/*
	 * 同步区域填充图形在形变或者移动过程中始终跟随拖拽手柄的变化 @description
	 */
	private void _syncFillerShape() {
		IconStyle style1 = (IconStyle) _startShape.options.style();
		IconStyle style2 = (IconStyle) _endShape.options.style();
		ZRectangleStyle l = (ZRectangleStyle) _fillerShape.options
				.style();
		float a;
		float b;

		// Runs after a handle moved. Using min and max lets the handles cross, so the filler
		// always lies between them; its width is their gap minus one handle.
		if (_zoomOption.orient == EnumOrient.horizontal && _location.width != 0) {
			a = style1.x;
			b = style2.x;
			l.x = Math.min(a, b) + _handleSize;
			l.width = Math.abs(a - b) - _handleSize;

			_zoom.start = (float) (Math
					.floor((Math.min(a, b) - _location.x) / _location.width * 100));
			_zoom.end = (float) (Math.ceil((Math.max(a, b) + _handleSize - _location.x)
					/ _location.width * 100));
		} else if (_location.height != 0) {
			a = style1.y;
			b = style2.y;
			l.y = Math.min(a, b) + _handleSize;
			l.height = Math.abs(a - b) - _handleSize;

			_zoom.start = (float) (Math
					.floor((Math.min(a, b) - _location.y) / _location.height * 100));
			_zoom.end = (float) (Math.ceil((Math.max(a, b) + _handleSize - _location.y)
					/ _location.height * 100));
		}
		if (_zoom.start < 0) {
			_zoom.start = 0;
		}
		if (_zoom.end > 100) {
			_zoom.end = 100;
		}

		// Only the filler changed shape here; the dragged handle's style was already moved by
		// __ondrift.
		_zr.OnModShape(_fillerShape.id);

		this._syncFrameShape();
		_zr.OnRefresh();
	}

	/*
	 * 同步细边框相关图形 @description
	 */
	private void _syncFrameShape() {
		ZRectangleStyle start = (ZRectangleStyle) _startFrameShape.options
				.style();
		ZRectangleStyle end = (ZRectangleStyle) _endFrameShape.options
				.style();
		ZRectangleStyle filler = (ZRectangleStyle) _fillerShape.options
				.style();

		// The start frame spans from the strip start to the filler, and the end frame from the
		// filler's end to the strip end, so together they mark the unselected parts.
		if (_zoomOption.orient == EnumOrient.horizontal) {
			start.width = filler.x - _location.x;
			end.x = filler.x + filler.width;
			end.width = _location.x + _location.width - end.x;
		} else {
			start.height = filler.y - _location.y;
			end.y = filler.y + filler.height;
			end.height = (_location.y + _location.height) - end.y;
		}

		_zr.OnModShape(_startFrameShape.id);
		_zr.OnModShape(_endFrameShape.id);
	}

	/*
	 * 同步图形数据变化 @description
	 */
	private void _syncShape() {
		// A hidden slider has no shapes, so there is nothing to move.
		if (!_zoomOption.show) {
			// 不显示直接跳出
			return;
		}
		// 坐标修复到位
		ZRectangleStyle style1 = (ZRectangleStyle) _startShape.options
				.style();
		ZRectangleStyle style2 = (ZRectangleStyle) _endShape.options
				.style();
		ZRectangleStyle style3 = (ZRectangleStyle) _fillerShape.options
				.style();

		// Inverse of the drag maths: the percentages place the handles and the filler fills the
		// gap. For example, start 25 and end 75 on 400 pixels with handle 14 put the handles at
		// 100 and 286, and the filler at 114 with width 172.
		if (_zoomOption.orient == EnumOrient.horizontal) {
			style1.x = _location.x + _zoom.start / 100 * _location.width;
			style2.x = _location.x + _zoom.end / 100 * _location.width
					- _handleSize;
			_startShape.options.highlightStyle().x = style1.x;
			_endShape.options.highlightStyle().x = style2.x;
			style3.x = style1.x + _handleSize;
			style3.width = style2.x - style1.x - _handleSize;
		} else {
			style1.y = _location.y + _zoom.start / 100 * _location.height;
			style2.y = _location.y + _zoom.end / 100 * _location.height
					- _handleSize;
			_startShape.options.highlightStyle().y = style1.y;
			_endShape.options.highlightStyle().y = style2.y;
			style3.y = style1.y + _handleSize;
			style3.height = style2.y - style1.y - _handleSize;
		}

		_zr.OnModShape(_startShape.id);
		_zr.OnModShape(_endShape.id);
		_zr.OnModShape(_fillerShape.id);

		this._syncFrameShape();

		_zr.OnRefresh();
	}

	/*
	 * 后台计算数据同步 @description
	 */
	private void _syncData(boolean dispatchNow) {
		// 同步xAxis
		int idx = 0;
		// idx tracks the position in _zoom.xAxisIndex, so it is advanced on every path, including
		// skipped entries.
		for (ArrayList<String> data : _originalData.xAxis) {
			if (data == null) {
				idx++;
				continue;
			}
			ecConfigCore.BaseAxis ax = _config.xAxis.get(_zoom.xAxisIndex.get(idx));
			// Only category axes are sliced; any other axis at this index keeps its data
			// untouched.
			if(!(ax instanceof ecConfigCore.CategoryAxis)) {
				idx++;
				continue;
			}
			ecConfigCore.CategoryAxis axis = (ecConfigCore.CategoryAxis) ax;
			int length = data.size();
			// Slice bounds round outward. For example, 10 categories at 25..75 give floor(2.5)=2
			// and ceil(7.5)=8, keeping items 2 through 7.
			int start = (int) (Math.floor((_zoom.start / 100) * (length)));
			int end = (int) (Math.ceil((_zoom.end / 100) * (length)));
			// A new list replaces axis.data, so the backup list is never shortened and later
			// slices can widen again.
			axis.data = new ArrayList<String>();
			for (int i = start; i < end; i++) {
				axis.data.add(data.get(i));
			}
			idx++;
		}
		// 同步yAxis
		idx = 0;
		for (ArrayList<String> data : _originalData.yAxis) {
			if (data == null) {
				idx++;
				continue;
			}
			ecConfigCore.BaseAxis ax = _config.yAxis.get(_zoom.yAxisIndex.get(idx));
			if(!(ax instanceof ecConfigCore.CategoryAxis)) {
				idx++;
				continue;
			}
			ecConfigCore.CategoryAxis axis = (ecConfigCore.CategoryAxis) ax;
			int length = data.size();
			int start = (int) (Math.floor((_zoom.start / 100) * (length)));
			int end = (int) (Math.ceil((_zoom.end / 100) * (length)));
			axis.data = new ArrayList<String>();
			for (int i = start; i < end; i++) {
				axis.data.add(data.get(i));
			}
			idx++;
		}
		// 同步series
		idx = 0;
		for (ArrayList<Double> data : _originalData.series) {
			if (data == null) {
				idx++;
				continue;
			}
			int length = data.size();
			int start = (int) (Math.floor(_zoom.start / 100 * (length)));
			int end = (int) Math.ceil((_zoom.end / 100) * length);
			// seriesIndex maps this backup slot back to the config series it was taken from.
			ecConfigCore.Serie serie = _config.series.get(_zoom.seriesIndex.get(idx));
			// scatter图单独处理，其坐标值分别归属x或y轴
			if (serie.type != EnumComponentType.scatter) {
				serie.data = new ArrayList<Double>();
				for (int i = start; i < end; i++) {
					serie.data.add(data.get(i));
				}
			}
			idx++;
		}
		// Silence suppresses the message while syncOption rebuilds. Otherwise it is sent on each
		// sync when realtime is set, or whenever the caller forces it with dispatchNow.
		if (!_isSilence && (_zoomOption.realtime || dispatchNow)) {
			EventPacket p = new EventPacket();
			p.zoom = this._zoom;
			_messageCenter.dispatch(EVENT.DATA_ZOOM, null, p, _myChart);
		}
	}

	/*
	 * 响应移动事件
	 */
	private boolean __ondrift(ShapeBase shape, float dx, float dy) {
		// With zoomLock, dragging a handle moves the filler instead, so the span width cannot
		// change.
		if (_zoomOption.zoomLock) {
			// 缩放锁定
			shape = _fillerShape;
		}
		// The filler is flanked by handles, so its clamp keeps one handle length free at each end;
		// the handles themselves clamp to the bare strip edges.
		float detailSize = shape == _fillerShape ? this._handleSize : 0;
		StyleWithWidthHeight style = (StyleWithWidthHeight) shape.options.style();
		if (_zoomOption.orient == EnumOrient.horizontal) {
			// A step that would cross either end snaps the shape flush against that end instead of
			// applying dx.
			if ((((StyleWithWidthHeight) style).x + dx - detailSize <= _location.x)) {
				((StyleWithWidthHeight) style).x = _location.x
						+ detailSize;
			} else if ((((StyleWithWidthHeight) style).x + dx
					+ ((StyleWithWidthHeight) style).width + detailSize >= _location.x
					+ _location.width)) {
				((StyleWithWidthHeight) style).x = _location.x
						+ _location.width
						- ((StyleWithWidthHeight) style).width
						- detailSize;
			} else {
				((StyleWithWidthHeight) style).x += dx;
			}
			shape.options.highlightStyle().x = ((StyleWithWidthHeight) style).x;
		} else {
			if ((((StyleWithWidthHeight) style).y + dy - detailSize <= _location.y)) {
				((StyleWithWidthHeight) style).y = _location.y
						+ detailSize;
			} else if ((((StyleWithWidthHeight) style).y + dy
					+ ((StyleWithWidthHeight) style).height + detailSize >= _location.y
					+ _location.height)) {
				((StyleWithWidthHeight) style).y = _location.y
						+ _location.height
						- ((StyleWithWidthHeight) style).height
						- detailSize;
			} else {
				((StyleWithWidthHeight) style).y += dy;
			}

			shape.options.highlightStyle().y = ((StyleWithWidthHeight) style).y;
		}
		// Moving the filler drags the handles along, and moving a handle reshapes the filler.
		// Either call also refreshes the percentages and frames.
		if (shape == this._fillerShape) {
			_syncHandleShape();
		} else {
			_syncFillerShape();
		}
		// Without realtime, the data is not re-sliced during the drag.
		if (_zoomOption.realtime) {
			_syncData(false);
		}
		return true;
	}

	/*
	 * 响应拖拽结束事件
	 */
	private void __ondragend() {
		isDragend = true;
	}

	private void ondragend() {

	}

	/*
	 * 设置(start,end)pair值，绝对值模式
	 */
	private void absoluteZoom(Zoom param) {
		// Shapes are repositioned before slicing. dispatchNow true sends DATA_ZOOM even when
		// realtime is off.
		this._zoom.start = param.start;
		this._zoom.end = param.end;
		this._zoom.start2 = param.start2;
		this._zoom.end2 = param.end2;
		this._syncShape();
		this._syncData(true);
	}

	/*
	 * 设置(start,end)pair值，框选区域模板 框选区域模式，用于直角坐标系内部分散点图框选区域缩放，示例如下： { x : 10000, y :
	 * 3000, width : 100, height : 600 }
	 * 
	 */
	private boolean rectZoom(ZRect param) {
		// A null area resets both dimensions to the full 0..100 range.
		if (param == null) {
			this._zoom.start2 = this._zoom.start = 0;
			this._zoom.end2 = this._zoom.end = 100;
			this._syncShape();
			this._syncData(true);
			return true;
		} else {
			ZRect gridArea = this._component.grid.getArea();
			ZRect zoomArea = new ZRect();
			zoomArea.x = param.x;
			zoomArea.y = param.y;
			zoomArea.width = param.width;
			zoomArea.height = param.height;
			// Negative extents, from a box dragged leftward or upward, are normalised to a
			// positive box.
			if (zoomArea.width < 0) {
				zoomArea.x += zoomArea.width;
				zoomArea.width = -zoomArea.width;
			}
			if (zoomArea.height < 0) {
				zoomArea.y += zoomArea.height;
				zoomArea.height = -zoomArea.height;
			}

			// x,y最大值判断
			if (zoomArea.x > gridArea.x + gridArea.width
					|| zoomArea.y > gridArea.y + gridArea.height) {
				// A box starting beyond the grid's right or bottom edge is rejected without
				// changing state.
				return false;
			}

			// x,y最小值判断
			if (zoomArea.x < gridArea.x) {
				zoomArea.x = gridArea.x;
			}
			// The box is clipped so it does not extend past the grid's right or bottom edge.
			if (zoomArea.x + zoomArea.width > gridArea.x + gridArea.width) {
				zoomArea.width = gridArea.x + gridArea.width - zoomArea.x;
			}
			if (zoomArea.y + zoomArea.height > gridArea.y + gridArea.height) {
				zoomArea.height = gridArea.y + gridArea.height - zoomArea.y;
			}

			float sdx = 0; // 横向起始百分比偏移
			float edx = 0; // 横向结束百分比偏移
			// These are the fractions of the grid cut off on each side. For example, grid x 0
			// width 400 with box x 100 width 200 gives sdx 0.25 and edx 0.25.
			if (gridArea.width != 0) {
				sdx = (zoomArea.x - gridArea.x) / gridArea.width;
				edx = 1 - (zoomArea.x + zoomArea.width - gridArea.x)
						/ gridArea.width;
			}
			float sdy = 0; // 纵向起始百分比偏移
			float edy = 0; // 纵向结束百分比偏移
			// Vertical fractions are measured from the bottom: sdy is the part below the box and
			// edy the part above it.
			if (gridArea.height != 0) {
				sdy = 1 - (zoomArea.y + zoomArea.height - gridArea.y)
						/ gridArea.height;
				edy = (zoomArea.y - gridArea.y) / gridArea.height;
			}
			float d;
			// The fractions shrink the current span rather than the full range: span 0..100 with
			// sdx = edx = 0.25 becomes 25..75. The slider's own dimension uses the x fractions
			// when horizontal, and start2/end2 take the other pair.
			if (_zoomOption.orient == EnumOrient.horizontal) {
				d = this._zoom.end - this._zoom.start;
				this._zoom.start += d * sdx;
				this._zoom.end -= d * edx;
				d = this._zoom.end2 - this._zoom.start2;
				this._zoom.start2 += d * sdy;
				this._zoom.end2 -= d * edy;
			} else {
				d = this._zoom.end - this._zoom.start;
				this._zoom.start += d * sdy;
				this._zoom.end -= d * edy;
				d = this._zoom.end2 - this._zoom.start2;
				this._zoom.start2 += d * sdx;
				this._zoom.end2 -= d * edx;
			}

			this._syncShape();
			this._syncData(true);
			return true;
		}
	}

	/*
	 * 图表刷新时，备份数据同步 @description @param {Object} curOption
	 */
	private void syncBackupData(ecConfig curOption) {
		ArrayList<ArrayList<Double>> target = this._originalData.series;
		ArrayList<ecConfigCore.Serie> curSeries = curOption.series;

		// 同步series
		// 用curOption.series更新备份数据
		for (int i = 0, l = target.size(); i < l; i++) {
			ArrayList<Double> curData = curSeries.get(this._zoom.seriesIndex.get(i)).data;
			int start;
			// New values are written back into the backup at the window offset. target is
			// indexed by position in the zoomed series list.
			if (target.get(i) != null) {
				// The offset matches _syncData's slice start. A backup of 10 values at start 30
				// gives floor(3.0) = 3, so curData[0] overwrites index 3.
				float f = this._zoom.start / 100;
				start = (int) Math.floor(target.get(i).size() * f);
			} else {
				start = 0;
			}

			for (int j = 0, k = curData.size(); j < k; j++) {
				if (target.get(i) != null) {
					target.get(i).set(j + start, curData.get(j));
				}

			}
		}
	}

	/*
	 * 图表重绘时，原有DataZoom重新设置option @description @param {Object} magicOption 重绘option
	 */
	private void syncOption(ecConfig magicOption) {
		// Silenced so the rebuild's _syncData sends no DATA_ZOOM message; silence is lifted at the
		// end.
		this.silence(true);
		this._config = magicOption;
		if (magicOption.dataZoom != null) {
			this._zoomOption = magicOption.dataZoom;
		}

		// Existing shapes are removed before rebuilding. As in the constructor, the location must
		// precede the zoom state, and the backup must follow it.
		this.clear();
		this._location = this._getLocation(); // 计算获得，this.grid可能已经更新
		this._zoom = this._getZoom();

		this._backupData();

		if (_config.dataZoom != null && _config.dataZoom.show) {
			this._buildShape();
		}
		this._syncData(false);
		this.silence(false);
	}

	/*
	 * 静默设置和解除
	 */
	private void silence(boolean s) {
		this._isSilence = s;
	}

	/*
	 * 获取数据缩放后的数据索引，getRealData通用方法 @description @param sIdx 系列索引 @param
	 * dIdx 数据索引
	 */
	private int getRealDataIndex(int sIdx, int dIdx) {
		// A missing backup or a full 0..100 window maps indices one to one.
		if (this._originalData == null
				|| (this._zoom.start <= 0 && this._zoom.end >= 100)) {
			return dIdx;
		}
		int realIndex = -1;
		ArrayList<ArrayList<Double>> sreies = this._originalData.series;
		// sIdx is a config series index and pos is its slot in the backup. A series not under zoom
		// gives -1. For example, a backup of 10 at start 30 maps dIdx 2 to 5.
		int pos = this._zoom.seriesIndex.indexOf(sIdx);
		if (pos != -1 && sreies.get(pos) != null) {
			float f = this._zoom.start / 100;
			realIndex = dIdx + (int) Math.floor(sreies.get(pos).size() * f);
		}
		return realIndex;
	}


	@Override
	public void resize() {
		// Recomputes geometry and redraws the shapes. The zoom state is reset to the configured
		// start and end, while the backup and the sliced data are left as they were.
		this.clear();
		this._location = this._getLocation(); // 计算获得，this.grid可能已经更新
		this._zoom = this._getZoom();
		if (_config.dataZoom.show) {
			this._buildShape();
		}
	}

}
