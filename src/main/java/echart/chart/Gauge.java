/*
 * Builds the shapes for every series of type gauge: refresh keeps any new config, calls
 * backupShapeList, builds each gauge series into _shapeList and then calls addShapeList. For one
 * series, the value (the first data item, or min) becomes a clamped share of min..max, and _angle
 * maps shares to degrees. Colour bands, ticks, split lines and labels are placed by fixed shares,
 * and the pointer by the value's share. _bandColor supplies the automatic colours of labels,
 * title, detail and pointer. _addLine and _addText create the lines and texts and set their
 * z-levels, with bands and lines at the base level and the pointer and text one level above.
 */
package echart.chart;

import echart.EChart;
import echart.EChartCallback;
import echart.EnumComponentType;
import echart.MessageCenter;
import echart.TZTextFormatter;
import echart.ecConfig;
import echart.ecConfigCore;
import echart.util.ZNumber;
import echart.util.ecData;
import echart.util.shape.GaugePointer;
import echart.util.shape.GaugePointerOptions;
import echart.util.shape.GaugePointerStyle;

import java.util.ArrayList;

import zrender.shape.EnumBrushType;
import zrender.shape.EnumLineType;
import zrender.shape.EnumTextAlign;
import zrender.shape.EnumTextBaseline;
import zrender.shape.Line;
import zrender.shape.Sector;
import zrender.shape.Text;
import zrender.shape.TextOptions;
import zrender.shape.TextStyle;
import zrender.shape.ZLineOptions;
import zrender.shape.ZLineStyle;
import zrender.shape.ZSectorOptions;
import zrender.shape.ZSectorStyle;
import zrender.tool.ZColor;

/**
 * 仪表盘：每个 gauge 系列画色带（axisLine 的分段颜色）、小刻度、分割线、刻度值、标题、详情和指针。
 * 角度为度，逆时针，从 startAngle 顺时针走到 endAngle 对应 min..max。
 */
public class Gauge extends ChartBase {

	public Gauge(Object ecTheme, MessageCenter messageCenter, EChartCallback zr, ecConfig option, EChart myChart) {
		super(ecTheme, messageCenter, zr, option, myChart);
		refresh(option);
	}

	@Override
	public EnumComponentType type() {
		return EnumComponentType.gauge;
	}

	@Override
	public void refresh(ecConfig newOption) {
		// Passing null keeps the current config, so refresh(null) just rebuilds the shapes.
		if (newOption != null) {
			_config = newOption;
		}
		backupShapeList();
		for (int i = 0; i < _config.series.size(); i++) {
			// The index passed on is the position in the whole series list, not among gauges only.
			if (_config.series.get(i).type == EnumComponentType.gauge) {
				_buildSingleGauge(i, (ecConfigCore.Gauge) _config.series.get(i));
			}
		}
		addShapeList();
	}

	/** Share (0..1) of the way from min to max, clamped. */
	static double _percent(ecConfigCore.Gauge serie, double value) {
		// Equal min and max give 0 rather than dividing by zero; e.g. min 0 and max 200 give 0.25
		// for 50 and, after clamping, 1 for 250.
		double p = serie.max == serie.min ? 0 : (value - serie.min) / (serie.max - serie.min);
		return Math.max(0, Math.min(1, p));
	}

	/** Angle in degrees of a share of the dial. */
	static double _angle(ecConfigCore.Gauge serie, double percent) {
		// E.g. startAngle 225, endAngle −45 and share 0.5 give 225 − 270 × 0.5 = 90, which points
		// straight up.
		return serie.startAngle - (serie.startAngle - serie.endAngle) * percent;
	}

	/** Colour of the axis-line band holding the share. */
	static String _bandColor(ecConfigCore.Gauge serie, double percent) {
		// Each stop is [share limit, colour], and the first stop whose limit is at least the share
		// wins, so stops are read as ascending; shares past every limit take the last colour, and
		// an empty list gives null.
		ArrayList<Object[]> stops = serie.axisLine.lineStyle.color;
		for (Object[] stop : stops) {
			if (percent <= ((Number) stop[0]).doubleValue()) {
				return (String) stop[1];
			}
		}
		return stops.isEmpty() ? null : (String) stops.get(stops.size() - 1)[1];
	}

	void _buildSingleGauge(int seriesIndex, ecConfigCore.Gauge serie) {
		float[] center = parseCenter(_zr, serie.center);
		// The second entry of parseRadius is used as the outer radius r.
		float r = parseRadius(_zr, serie.radius, null)[1];
		float lineWidth = serie.axisLine.lineStyle.width;
		// A missing, empty or null first data item falls back to min.
		double value = serie.data != null && serie.data.size() > 0 && serie.data.get(0) != null ? serie.data.get(0) : serie.min;
		double percent = _percent(serie, value);

		// 色带
		if (serie.axisLine.show) {
			// Each band runs from the previous stop's share to this one's; e.g. stops 0.2, 0.8 and
			// 1 give bands 0–0.2, 0.2–0.8 and 0.8–1, and limits above 1 are capped.
			double last = 0;
			for (Object[] stop : serie.axisLine.lineStyle.color) {
				double p = Math.min(1, ((Number) stop[0]).doubleValue());
				ZSectorOptions options = new ZSectorOptions();
				ZSectorStyle style = (ZSectorStyle) options.style();
				style.x = center[0];
				style.y = center[1];
				// The band is a ring of thickness lineWidth just inside r.
				style.r0 = r - lineWidth;
				style.r = r;
				// Angles fall as the share grows, so the band's end share gives its start angle.
				style.startAngle = (float) _angle(serie, p);
				style.endAngle = (float) _angle(serie, last);
				style.color = new ZColor((String) stop[1]);
				style.brushType = EnumBrushType.fill;
				options.zlevel = _zlevelBase;
				options.hoverable = false;
				_shapeList.add(new Sector(options));
				last = p;
			}
		}
		int split = serie.splitNumber;
		// 小刻度：每段 axisTick.splitNumber 格，自色带外沿向内
		if (serie.axisTick.show) {
			// E.g. split 10 and tick split 5 give 50 intervals, drawn as 51 ticks for k = 0..50.
			int n = split * serie.axisTick.splitNumber;
			for (int k = 0; k <= n; k++) {
				// Ticks at split positions are skipped when split lines are drawn there anyway.
				if (k % serie.axisTick.splitNumber != 0 || !serie.splitLine.show) {
					_addLine(center, r, r - serie.axisTick.length, _angle(serie, (double) k / n),
							serie.axisTick.lineStyle.color, serie.axisTick.lineStyle.width, serie.axisTick.lineStyle.type);
				}
			}
		}
		for (int k = 0; k <= split; k++) {
			double p = (double) k / split;
			double angle = _angle(serie, p);
			// 分割线
			if (serie.splitLine.show) {
				_addLine(center, r, r - serie.splitLine.length, angle,
						serie.splitLine.lineStyle.color, serie.splitLine.lineStyle.width, serie.splitLine.lineStyle.type);
			}
			// 刻度值，写在分割线内侧
			if (serie.axisLabel.show) {
				double labelValue = serie.min + (serie.max - serie.min) * p;
				// Labels sit 5 px inside whichever reaches further in, the split line or the band.
				float lr = r - Math.max(serie.splitLine.length, lineWidth) - 5;
				// The band colour is used only when color_auto is set, and a configured text
				// colour still overrides it.
				TextStyle style = _textStyle(serie.axisLabel.textStyle, serie.color_auto ? _bandColor(serie, p) : null,
						_format(serie.axisLabel.formatter, labelValue, serie.precision),
						center[0] + (float) Math.cos(Math.toRadians(angle)) * lr, center[1] - (float) Math.sin(Math.toRadians(angle)) * lr);
				double cos = Math.cos(Math.toRadians(angle));
				// Labels right of centre are right-aligned and those left of it left-aligned, so
				// text extends toward the centre; those near the vertical axis are centred.
				style.textAlign = cos > 0.1 ? EnumTextAlign.right : cos < -0.1 ? EnumTextAlign.left : EnumTextAlign.center;
				// Labels in the upper half hang below their point, again toward the centre.
				style.textBaseline = Math.sin(Math.toRadians(angle)) > 0.1 ? EnumTextBaseline.top : EnumTextBaseline.middle;
				_addText(style);
			}
		}
		// 指针
		if (serie.pointer.show) {
			GaugePointerOptions options = new GaugePointerOptions();
			GaugePointerStyle style = (GaugePointerStyle) options.style();
			style.x = center[0];
			style.y = center[1];
			// The pointer length is resolved against the radius r.
			style.r = parsePercent(serie.pointer.length, r);
			style.width = serie.pointer.width;
			// GaugePointer takes radians, while the rest of this class works in degrees.
			style.angle = (float) Math.toRadians(_angle(serie, percent));
			style.startAngle = (float) Math.toRadians(serie.startAngle);
			// With no configured colour, the pointer takes the band colour at the value's share.
			style.color = new ZColor(serie.pointer.color != null ? serie.pointer.color : _bandColor(serie, percent));
			style.brushType = EnumBrushType.fill;
			options.zlevel = _zlevelBase + 1;
			GaugePointer pointer = new GaugePointer(options);
			// Attaches the series, its index, the value, data index 0 and the first data name to
			// the pointer shape.
			ecData.pack(pointer, serie, seriesIndex, value, 0, serie.data_name != null && serie.data_name.size() > 0 ? serie.data_name.get(0) : "", null, null);
			_shapeList.add(pointer);
		}
		// 标题与详情，位置为中心加 offsetCenter（百分比按半径）
		String name = serie.data_name != null && serie.data_name.size() > 0 ? serie.data_name.get(0) : "";
		// The title is skipped when there is no name.
		if (serie.title.show && name != null && !name.isEmpty()) {
			_addText(_centerText(center, r, serie.title.offsetCenter, serie.title.textStyle,
					serie.title_color_auto ? _bandColor(serie, percent) : null, name));
		}
		if (serie.detail.show) {
			// The detail always falls back to the band colour at the value's share, with no
			// automatic-colour flag.
			_addText(_centerText(center, r, serie.detail.offsetCenter, serie.detail.textStyle,
					_bandColor(serie, percent), _format(serie.detail.formatter, value, serie.precision)));
		}
	}

	String _format(TZTextFormatter formatter, double value, int precision) {
		if (formatter != null) {
			return formatter.format(value);
		}
		// Rounds to precision decimals: precision 2 turns 3.14159 into round(314.159) / 100 =
		// 3.14.
		return ZNumber.s_DoubleToStringNoE(Math.round(value * Math.pow(10, precision)) / Math.pow(10, precision));
	}

	void _addLine(float[] center, float r1, float r2, double angleDeg, String color, int width, EnumLineType type) {
		double a = Math.toRadians(angleDeg);
		float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
		ZLineStyle style = new ZLineStyle();
		style.xStart = center[0] + cos * r1;
		// Screen y grows downward, so sin is subtracted to make angles run counter-clockwise.
		style.yStart = center[1] - sin * r1;
		style.xEnd = center[0] + cos * r2;
		style.yEnd = center[1] - sin * r2;
		style.strokeColor = new ZColor(color);
		style.lineWidth = width;
		style.lineType = type;
		ZLineOptions options = new ZLineOptions();
		options._style = style;
		options.zlevel = _zlevelBase;
		options.hoverable = false;
		_shapeList.add(new Line(options));
	}

	/** Text style at (x, y); the configured colour wins over autoColor. */
	TextStyle _textStyle(ecConfigCore.TextStyle textStyle, String autoColor, String text, float x, float y) {
		TextStyle style = new TextStyle();
		style.x = x;
		style.y = y;
		style.text = text;
		style.textFont = textStyle.toFont();
		String color = textStyle.color != null ? textStyle.color : autoColor;
		// Falls back to a fixed colour when neither the configuration nor the caller gives one.
		style.color = new ZColor(color != null ? color : "#333333");
		return style;
	}

	TextStyle _centerText(float[] center, float r, Object[] offsetCenter, ecConfigCore.TextStyle textStyle, String autoColor, String text) {
		// A positive vertical offset moves the text below the centre, since screen y grows
		// downward.
		TextStyle style = _textStyle(textStyle, autoColor, text,
				center[0] + parsePercent(offsetCenter[0], r), center[1] + parsePercent(offsetCenter[1], r));
		style.textAlign = EnumTextAlign.center;
		style.textBaseline = EnumTextBaseline.middle;
		return style;
	}

	void _addText(TextStyle style) {
		TextOptions options = new TextOptions();
		options._style = style;
		// Text is drawn one level above the bands and lines and cannot be hovered.
		options.zlevel = _zlevelBase + 1;
		options.hoverable = false;
		_shapeList.add(new Text(options));
	}
}
