package zrender;

import zrender.shape.EnumTextAlign;
import zrender.shape.EnumTextBaseline;
import zrender.shape.Style;
import zrender.shape.mixin.Transformable;
import zrender.tool.Font;
import zrender.tool.ZColor;

/**
 * Surface callbacks used by layers and shapes. Layer.clear brackets fill-color and alpha changes
 * with OnShapeSave and OnShapeRestore, so those two calls must nest.
 */
public interface CtxCallback {

	int OnGetLayerId();

	void OnLayerSetGlobalAlpha(float a);
	/**
	 * Copies the content of another context into this one. Layer.clear passes logical sizes, which
	 * are the painter size divided by devicePixelRatio.
	 */
	void OnLayerDrawImage(CtxCallback ctx, float sx, float sy, float w, float h);
	void OnLayerSetGlobalCompositeOperation(String s);
	void OnLayerSetFillStyleColor(String cls);
	void OnLayerResize(float width, float height);
	/**
	 * Layer only calls this when devicePixelRatio differs from 1, once when the context is
	 * created.
	 */
	void OnLayerSetScale(float n);
	/**
	 * Layer passes device-scaled sizes when it has a config and plain painter sizes when it has
	 * none.
	 */
	void OnLayerClearRect(float x, float y, float width, float height);
	void OnLayerBeginPaint();
	void OnLayerEndPaint();
	void OnLayerFillRect(float x, float y, float w, float h);
	

	/**
	 * 保存当前状态
	 */
	void OnShapeSave();
	/**
	 * 恢复之前保存的状态
	 */
	void OnShapeRestore();

	Style OnShapeGetContext();
    void OnShapeSetContext(Style s);

	void OnShapeBeginPath();

	/**
	 * 矩形
	 * @param x {Float} param
	 * @param y {Float} param
	 * @param width {Float} param
	 * @param height {Float} param
	 */
	void OnShapeRect(float x, float y, float width, float height);

	void OnShapeSetTextColor(ZColor c);

	void OnShapeSetTextFont(Font font);

	/**
	 * @param align Values are "start", "end", "left", "right" and
	 * "center". default "start".
	 */
	void OnShapeSetTextAlign(EnumTextAlign align);

	/**
	 * @param baseline Values are "top", "hanging", "middle",
	 * "alphabetic", "ideographic", "bottom".  default to be "alphabetic".
	 */
	void OnShapeSetTextBaseline(EnumTextBaseline baseline);

	/**
	 * maxWidth is boxed, so a caller can pass null.
	 */
	void OnShapeStrokeText(String text, float x, float y,
			Float maxWidth);

	/**
	 * maxWidth is boxed, so a caller can pass null.
	 */
	void OnShapeFillText(Transformable shape,
			String text, float x, float y, Float maxWidth);

	/**
	 * 线段
	 */
	void OnShapeLineTo(float _1, float _2);

	/**
	 * 画线
	 * @param _1 {Float} param
	 * @param _2 {Float} param
	 */
	void OnShapeLineToWithSegment(float _1, float _2);
	void OnShapeMoveTo(float _1, float _2);
	void OnShapeBezierCurveTo(float _1,float _2,float _3,float _4,float _5,float _6);
	void OnShapeQuadraticCurveTo(float _1,float _2,float _3,float _4);
	void OnShapeQuadraticCurveTo(float _1,float _2,float _3,float _4,float _5,float _6,float _7);
	/**
	 * 绘制圆角矩形
	 * @param x {Float} param
	 * @param y {Float} param
	 * @param width {Float} param
	 * @param height {Float} param
	 * @param radius1 {Float} param
	 * @param radius2 {Float} param
	 */
	void OnShapeRoundedRect(float x, float y, float width, float height, float radius1, float radius2);
	void OnShapeRing(float x, float y, float r0, float r, float clockWise);
	
	/**
	 * 按照当前的设定绘制图形
	 */
	void OnShapeStroke();
	/**
	 * 按照当前的设定填充图形
	 */
	void OnShapeFill();
	
	void OnShapeFillStroke();

	/**
	 * @param evenOddRule if "false": "nonzero" is the
	 * non-zero winding rule, if "evenOddRule" is "evenodd".
	 */
	void OnShapeSetPathFillType(boolean evenOddRule);

	void OnShapeArc(float x, float y, float radius);

	/**
	 * 绘制圆弧
	 * @param _1 {Float} param
	 * @param _2 {Float} param
	 * @param _3 {Float} param
	 * @param _4 {Float} param
	 * @param _5 {Float} param
	 * @param _6 {Float} param
	 */
	void OnShapeArc(float _1, float _2, float _3, float _4, float _5, boolean _6);


	void OnShapeClosePath();

	/**
	 * 绘制椭圆
	 * @param x {Float} param
	 * @param y {Float} param
	 * @param a {Float} param
	 * @param b {Float} param
	 */
	void OnShapeEllipse(float x, float y, float a, float b);

	void OnShapeClip();

	/**
	 * 绘制图片
	 */
	void OnShapeDrawImage(String _1, float _2,
			float _3, float _4, float _5);
	void OnShapeDrawImage(String imageURL, float _2,
			float _3, float _4, float _5, float _6, float _7, float _8, float _9);

    int[] OnAreaGetImageData(float _1,float _2,float _3,float _4);
	float OnAreaMeasureTextWidth(String _1);
	/**
	 * Returns boxed values, so entries can be null.
	 */
	Float[] OnAreaMeasureTextHeight(String _1);

    /**
     * 移动位置
     */
    void OnTransformableSetTransform(Transformable shape, float dx,float dy, float sx, float sy, float rotate, float originX);
}
