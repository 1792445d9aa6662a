/*
 * Lays out one or more radar grids from the option's polar list and turns indicator values into
 * canvas points. refresh rebuilds everything: for each polar it stores the centre and outer
 * radius, builds the indicator directions and tick values, and then the shapes, which place their
 * points through _point. Centres and radii sit in lists indexed like _config.polar, so getVector,
 * isInside and getNearestIndex read whatever the last refresh left there. Directions are unit
 * vectors in screen space, where y grows downward.
 */
package echart.component;

import echart.EChart;
import echart.EChartCallback;
import echart.EnumComponentType;
import echart.MessageCenter;
import echart.ecConfig;
import echart.ecConfigCore;
import echart.util.SmartStepResult;
import echart.util.SmartSteps;

import java.util.ArrayList;

import zrender.shape.Circle;
import zrender.shape.EnumBrushType;
import zrender.shape.EnumTextAlign;
import zrender.shape.EnumTextBaseline;
import zrender.shape.Line;
import zrender.shape.Polygon;
import zrender.shape.Position;
import zrender.shape.ShapeBase;
import zrender.shape.Style;
import zrender.shape.Text;
import zrender.shape.TextOptions;
import zrender.shape.TextStyle;
import zrender.shape.ZCircleOptions;
import zrender.shape.ZCircleStyle;
import zrender.shape.ZLineOptions;
import zrender.shape.ZLineStyle;
import zrender.shape.ZPolygonOptions;
import zrender.shape.ZPolygonStyle;
import zrender.tool.ZColor;

/**
 * 极坐标（雷达）组件：每个 ecConfigCore.Polar 以 center/radius 为圆，指标从 startAngle 起顺时针等分，
 * 画分隔区域、分隔线、轴线和指标名；并把数值换算成坐标（getVector）。
 * 每个指标的刻度（splitNumber 段）写入 polar.__ecIndicator：value 为刻度值，vector 为单位方向。
 */
public class Polar extends ComponentBase {
	/** Name distance beyond the outer ring when name.margin is not set. */
	static final float NAME_MARGIN = 10;

	/**
	 * Centre {x, y} in pixels for each polar, in the same order as _config.polar.
	 */
	ArrayList<float[]> _center = new ArrayList<float[]>();
	/**
	 * Outer radius in pixels for each polar; the inner radius from parseRadius is dropped.
	 */
	ArrayList<Float> _radius = new ArrayList<Float>();

	public Polar(Object ecTheme, MessageCenter messageCenter, EChartCallback zr, ecConfig option, EChart myChart) {
		super(ecTheme, messageCenter, zr, option, myChart);
		refresh(option);
	}

	@Override
	public EnumComponentType type() {
		return EnumComponentType.polar;
	}

	@Override
	public void refresh(ecConfig newOption) {
		// A null option keeps the current config, so refresh(null) rebuilds from it.
		if (newOption != null) {
			_config = newOption;
		}
		clear();
		// Emptied first so that entry i of both lists matches polar i after the loop.
		_center.clear();
		_radius.clear();
		for (int i = 0; i < _config.polar.size(); i++) {
			ecConfigCore.Polar polar = _config.polar.get(i);
			_center.add(parseCenter(_zr, polar.center));
			_radius.add(parseRadius(_zr, polar.radius, null)[1]);
			// Indicators must be built before shapes, since _buildShape places its points through
			// __ecIndicator.
			_buildIndicator(i, polar);
			_buildShape(i, polar);
		}
		// Shapes of all polars go to the renderer in one pass, after every polar is built.
		for (ShapeBase shape : _shapeList) {
			_zr.OnAddShape(shape);
		}
	}

	/**
	 * Direction of each indicator and its tick values. A max left null is the largest value the
	 * radar series on this polar have for the indicator; the range is then rounded by SmartSteps.
	 */
	void _buildIndicator(int polarIndex, ecConfigCore.Polar polar) {
		ArrayList<ecConfigCore.Polar.Vector> list = new ArrayList<ecConfigCore.Polar.Vector>();
		int n = polar.indicator.size();
		for (int j = 0; j < n; j++) {
			ecConfigCore.Polar.Indicator indicator = polar.indicator.get(j);
			// Degrees are subtracted so that indicators run clockwise on screen, and y is negated
			// because screen y grows downward. With startAngle 90 and 4 indicators, j 0 points up
			// (0, -1) and j 1 points right (1, 0).
			double angle = Math.toRadians(polar.startAngle - 360.0 * j / n);
			ecConfigCore.Polar.Vector v = new ecConfigCore.Polar.Vector();
			v.text = indicator.text;
			v.vector = new Position((float) Math.cos(angle), (float) -Math.sin(angle));
			double min = indicator.min;
			// The data maximum never falls below min, because _dataMax starts from it.
			double max = indicator.max != null ? indicator.max : _dataMax(polarIndex, j, min);
			v.value = new double[polar.splitNumber + 1];
			// An explicit max, or scale set, keeps the bounds as they are; otherwise they are
			// rounded. With min 0, data max 87 and splitNumber 5, SmartSteps settles on step 20,
			// so the ticks are 0, 20, 40, 60, 80, 100.
			if (indicator.max == null && !polar.scale) {
				SmartStepResult steps = new SmartSteps().smartSteps(min, max, polar.splitNumber, null);
				min = steps.min;
				max = steps.max;
			}
			for (int k = 0; k <= polar.splitNumber; k++) {
				// Ticks are evenly spaced, so the first is min and the last is max; getVector
				// reads only those two.
				v.value[k] = min + (max - min) * k / polar.splitNumber;
			}
			list.add(v);
		}
		polar.__ecIndicator = list;
	}

	double _dataMax(int polarIndex, int indicatorIndex, double min) {
		double max = min;
		if (_config.series != null) {
			for (ecConfigCore.Serie serie : _config.series) {
				// Only radar series bound to this polar count; rows shorter than the indicator
				// index and null entries are skipped below.
				if (!(serie instanceof ecConfigCore.Radar) || ((ecConfigCore.Radar) serie).polarIndex != polarIndex) {
					continue;
				}
				for (ArrayList<Double> row : ((ecConfigCore.Radar) serie).radar_data) {
					Double value = indicatorIndex < row.size() ? row.get(indicatorIndex) : null;
					if (value != null && value > max) {
						max = value;
					}
				}
			}
		}
		return max;
	}

	/** Point of ring level (0..1 of the radius) on indicator j. */
	Position _point(int polarIndex, int j, double level) {
		ecConfigCore.Polar.Vector v = _config.polar.get(polarIndex).__ecIndicator.get(j);
		// Level 1 is the outer ring and 0 the centre; levels above 1 land outside the grid.
		float r = (float) (_radius.get(polarIndex) * level);
		float[] c = _center.get(polarIndex);
		return new Position(c[0] + v.vector.x * r, c[1] + v.vector.y * r);
	}

	ArrayList<Position> _ring(int polarIndex, int n, double level) {
		ArrayList<Position> points = new ArrayList<Position>();
		for (int j = 0; j < n; j++) {
			points.add(_point(polarIndex, j, level));
		}
		return points;
	}

	void _buildShape(int polarIndex, ecConfigCore.Polar polar) {
		int n = polar.indicator.size();
		int split = polar.splitNumber;
		// With no indicators or no sections nothing is drawn for this polar, though its centre and
		// radius are still stored.
		if (n == 0 || split <= 0) {
			return;
		}
		float[] c = _center.get(polarIndex);
		float r = _radius.get(polarIndex);
		// 分隔区域：由外向内逐层填充，交替取色
		for (int k = split; polar.splitArea.show && k > 0; k--) {
			String[] colors = polar.splitArea.areaStyle.color;
			Style style = _addRing(polarIndex, polar, n, (double) k / split, EnumBrushType.fill);
			// Filling the outer rings first lets each smaller ring cover the middle of the one
			// before it, so every band shows its own colour. With two colours and splitNumber 5,
			// rings 5 to 1 take colours 0, 1, 0, 1, 0, and the innermost ring always takes the
			// first.
			style.color = new ZColor(colors[(k - 1) % colors.length]);
		}
		// 分隔线
		for (int k = 1; polar.splitLine.show && k <= split; k++) {
			Style style = _addRing(polarIndex, polar, n, (double) k / split, EnumBrushType.stroke);
			style.strokeColor = new ZColor(polar.splitLine.lineStyle.color);
			style.lineWidth = polar.splitLine.lineStyle.width;
		}
		for (int j = 0; j < n; j++) {
			Position end = _point(polarIndex, j, 1);
			// 轴线
			if (polar.axisLine.show) {
				ZLineStyle style = new ZLineStyle();
				style.xStart = c[0];
				style.yStart = c[1];
				style.xEnd = end.x;
				style.yEnd = end.y;
				style.strokeColor = new ZColor(polar.axisLine.lineStyle.color);
				style.lineWidth = polar.axisLine.lineStyle.width;
				style.lineType = polar.axisLine.lineStyle.type;
				ZLineOptions options = new ZLineOptions();
				options._style = style;
				options.zlevel = _zlevelBase;
				options.hoverable = false;
				_shapeList.add(new Line(options));
			}
			// 指标名：放在外圈之外，按方向对齐
			if (polar.name.show) {
				ecConfigCore.Polar.Vector v = polar.__ecIndicator.get(j);
				float margin = polar.name.margin != null ? polar.name.margin : NAME_MARGIN;
				TextStyle style = new TextStyle();
				// Names sit margin pixels beyond the outer radius, along the indicator direction.
				style.x = c[0] + v.vector.x * (r + margin);
				style.y = c[1] + v.vector.y * (r + margin);
				style.text = v.text;
				style.textFont = polar.name.textStyle.toFont();
				style.color = new ZColor(polar.name.textStyle.color);
				// Text right of the centre is left-aligned and text below it is top-aligned, so it
				// grows away from the grid. The 0.01 band catches directions that are vertical or
				// horizontal up to float error, such as cos of 90 degrees; those are centred.
				style.textAlign = v.vector.x > 0.01 ? EnumTextAlign.left : v.vector.x < -0.01 ? EnumTextAlign.right : EnumTextAlign.center;
				style.textBaseline = v.vector.y > 0.01 ? EnumTextBaseline.top : v.vector.y < -0.01 ? EnumTextBaseline.bottom : EnumTextBaseline.middle;
				TextOptions options = new TextOptions();
				options._style = style;
				options.zlevel = _zlevelBase;
				options.hoverable = false;
				_shapeList.add(new Text(options));
			}
		}
	}

	/** Adds one ring (polygon or circle, after polar.type) at the given level; returns its style. */
	Style _addRing(int polarIndex, ecConfigCore.Polar polar, int n, double level, EnumBrushType brushType) {
		Style style;
		ShapeBase shape;
		// Circle rings use the radius alone and ignore the indicators; any other type draws a
		// polygon through the indicator points.
		if (polar.type == ecConfigCore.Polar.EnumPolarType.circle) {
			ZCircleOptions options = new ZCircleOptions();
			ZCircleStyle circleStyle = (ZCircleStyle) options.style();
			float[] c = _center.get(polarIndex);
			circleStyle.x = c[0];
			circleStyle.y = c[1];
			circleStyle.r = (float) (_radius.get(polarIndex) * level);
			options.zlevel = _zlevelBase;
			options.hoverable = false;
			style = circleStyle;
			shape = new Circle(options);
		} else {
			ZPolygonOptions options = new ZPolygonOptions();
			ZPolygonStyle polygonStyle = new ZPolygonStyle();
			polygonStyle.pointList = _ring(polarIndex, n, level);
			options._style = polygonStyle;
			options.zlevel = _zlevelBase;
			options.hoverable = false;
			style = polygonStyle;
			shape = new Polygon(options);
		}
		// The shape is already in _shapeList when the caller sets colours on the returned style.
		style.brushType = brushType;
		_shapeList.add(shape);
		return style;
	}

	/**
	 * Point of value on indicator indicatorIndex: the indicator's first tick is at the centre, its
	 * last on the outer ring. Null for an unknown polar or indicator.
	 */
	public Position getVector(int polarIndex, int indicatorIndex, Double value) {
		if (polarIndex >= _radius.size() || indicatorIndex >= _config.polar.get(polarIndex).__ecIndicator.size()) {
			return null;
		}
		double[] ticks = _config.polar.get(polarIndex).__ecIndicator.get(indicatorIndex).value;
		double min = ticks[0], max = ticks[ticks.length - 1];
		// Equal bounds put every value at the centre rather than dividing by zero. With ticks 0 to
		// 100, the value 87 lands at 0.87 of the radius.
		double level = max == min ? 0 : (value - min) / (max - min);
		return _point(polarIndex, indicatorIndex, level);
	}

	public String getIndicatorText(int polarIndex, int indicatorIndex) {
		return _config.polar.get(polarIndex).__ecIndicator.get(indicatorIndex).text;
	}

	public ArrayList<ecConfigCore.Polar.Indicator> getIndicator(int polarIndex) {
		return _config.polar.get(polarIndex).indicator;
	}

	/** Index of the first polar whose circle holds p, or -1. */
	public int isInside(Position p) {
		for (int i = 0; i < _radius.size(); i++) {
			float[] c = _center.get(i);
			// The test uses the circle of the outer radius even for polygon grids, and the first
			// polar that matches, in list order, wins.
			if (Math.hypot(p.x - c[0], p.y - c[1]) <= _radius.get(i)) {
				return i;
			}
		}
		return -1;
	}

	/** {polarIndex, indicatorIndex} of the indicator whose direction is nearest to p, or null. */
	public int[] getNearestIndex(Position p) {
		int polarIndex = isInside(p);
		if (polarIndex == -1) {
			return null;
		}
		float[] c = _center.get(polarIndex);
		ArrayList<ecConfigCore.Polar.Vector> list = _config.polar.get(polarIndex).__ecIndicator;
		int nearest = -1;
		// Cosines are never below -1, so the first indicator is always taken; nearest stays -1
		// only when there are no indicators.
		double best = -2;
		for (int j = 0; j < list.size(); j++) {
			// 方向余弦最大者即夹角最小者
			Position v = list.get(j).vector;
			// Indicator vectors have unit length, so dividing by the distance gives the cosine.
			// The 1e-6 floor keeps a point on the centre from dividing by zero; there every cosine
			// is 0 and indicator 0 wins.
			double cos = ((p.x - c[0]) * v.x + (p.y - c[1]) * v.y) / Math.max(Math.hypot(p.x - c[0], p.y - c[1]), 1e-6);
			if (cos > best) {
				best = cos;
				nearest = j;
			}
		}
		return nearest == -1 ? null : new int[]{polarIndex, nearest};
	}
}
