/*
 * Base for loading effects. It keeps the options, which are never null after construction, and the
 * canvas size copied from the painter by start. It builds a centred label and a full-canvas
 * background from that size, so start must run before the shapes are created, or they get zero
 * size. The hook methods do nothing here and are for subclasses.
 */
package zrender.loadingEffect;

import zrender.Painter;
import zrender.shape.EnumBrushType;
import zrender.shape.EnumTextAlign;
import zrender.shape.EnumTextBaseline;
import zrender.shape.Rectangle;
import zrender.shape.Text;
import zrender.shape.TextOptions;
import zrender.shape.TextStyle;
import zrender.shape.ZRectangleOptions;
import zrender.shape.ZRectangleStyle;
import zrender.tool.Font;
import zrender.tool.ZColor;

public class BaseLoadingEffect {
	/**
	 * Used by createTextShape when textStyle gives no text or gives an empty string.
	 */
	public String DEFAULT_TEXT = "Loading...";// 默认提示文字
	public Font DEFAULT_TEXT_FONT = new Font("Arial", 16);// 默认提示文字字体

	public BaseLoadingEffectOptions options = null;// 加载效果配置
	public float canvasWidth = 0f; // 画布宽度
	public float canvasHeight = 0f;// 画布高度

	public BaseLoadingEffect(BaseLoadingEffectOptions options) {

		setOptions(options);
	}

	/**
	 * Builds the label centred on the canvas: the defaults, overridden by the text, alignment, font,
	 * colour and brush type that textStyle sets. The canvas size is 0 until start has run, so
	 * calling this earlier places the label at the origin.
	 */
	public Text createTextShape(TextStyle textStyle) {
		TextStyle highlightStyle = new TextStyle();
		highlightStyle.x = this.canvasWidth / 2;
		highlightStyle.y = this.canvasHeight / 2;
		highlightStyle.text = this.DEFAULT_TEXT;
		highlightStyle.textAlign = EnumTextAlign.center;
		highlightStyle.textBaseline = EnumTextBaseline.middle;
		highlightStyle.textFont = this.DEFAULT_TEXT_FONT;
		highlightStyle.color = new ZColor("#333333");
		highlightStyle.brushType = EnumBrushType.fill;
		if (textStyle != null) {
			if (textStyle.text != null && !textStyle.text.isEmpty())
				highlightStyle.text = textStyle.text;
			if (textStyle.textAlign != null && textStyle.textAlign != EnumTextAlign.none)
				highlightStyle.textAlign = textStyle.textAlign;
			if (textStyle.textBaseline != null && textStyle.textBaseline != EnumTextBaseline.none)
				highlightStyle.textBaseline = textStyle.textBaseline;
			if (textStyle.textFont != null)
				highlightStyle.textFont = textStyle.textFont;
			if (textStyle.color != null)
				highlightStyle.color = textStyle.color;
			if (textStyle.brushType != null)
				highlightStyle.brushType = textStyle.brushType;
		}

		TextOptions o = new TextOptions();
		o._highlightStyle = highlightStyle;
		return new Text(o);
	}

	/**
	 * The rectangle spans 0,0 to the canvas size, so before start it has zero width and height.
	 */
	public Rectangle createBackgroundShape(ZColor backgroundColor) {
		ZRectangleStyle highlightStyle = new ZRectangleStyle();
		highlightStyle.x = 0;
		highlightStyle.y = 0;
		highlightStyle.width = this.canvasWidth;
		highlightStyle.height = this.canvasHeight;
		highlightStyle.brushType = EnumBrushType.fill;
		highlightStyle.color = backgroundColor;

		ZRectangleOptions o = new ZRectangleOptions();
		o._highlightStyle = highlightStyle;
		return new Rectangle(o);
	}

	/**
	 * Empty hook; subclasses supply shape-adding and refresh behaviour.
	 */
	public void addShapeHandle(Object param) {

	}

	public void refreshHandle() {

	}

	/**
	 * Must run before the create methods, which read these two fields.
	 */
	public void start(Painter painter) {
		this.canvasWidth = painter._width;
		this.canvasHeight = painter._height;
	}

	/**
	 * 子类复写
	 */
	protected Object _start() {
		return null;
	}

	public void stop() {
	}

	public void setOptions(BaseLoadingEffectOptions options) {
		// A null argument is replaced by default options, so later reads of options need no null
		// check.
		this.options = options == null ? new BaseLoadingEffectOptions()
				: options;
	}

	/**
	 * 将数值限制在区间内，无需重载
	 */
	public float adjust(float value, float[] region) {
		// Expects region to hold a lower and an upper bound, in that order. For example, region
		// {0,1} turns 1.5 into 1 and -2 into 0, and a value equal to a bound returns that bound.
		// If region[0] exceeds region[1], the first test wins.
		float retval;
		if (value <= region[0]) {
			retval = region[0];
		} else if (value >= region[1]) {
			retval = region[1];
		} else {
			retval = value;
		}
		return retval;
	}
}
