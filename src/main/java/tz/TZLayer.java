/*
 * Acts as an Android View that serves as the drawing context for the zrender painter. onDraw holds
 * the Canvas in _dc while the callback's OnDrawInContext runs, and the shape callbacks made during
 * that call draw onto it. OnShapeSetContext loads a Style into the shared Paint. Segment, arc and
 * curve calls build a lazily created Path that starts at the current pen point, and OnShapeFill,
 * OnShapeStroke or OnShapeFillStroke draw that Path and drop it. Lines, rectangles, ovals and
 * rings draw at once with the current Paint, while the text font, colour and alignment are kept in
 * fields and applied when text is drawn or measured.
 */
package tz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.tz.util.PixelUtil;

import echart.ecConfig;

import zrender.CtxCallback;
import zrender.Painter;
import zrender.shape.EnumBrushType;
import zrender.shape.EnumTextAlign;
import zrender.shape.EnumTextBaseline;
import zrender.shape.Style;
import zrender.shape.mixin.Transformable;
import zrender.tool.Font;
import zrender.tool.ZColor;

/**
 * 渲染层
 */
public class TZLayer extends View implements CtxCallback {
    /**
     * Read once when the class loads; both this class and TZToolTipLayer compare it with s_21 to
     * choose between drawRoundRect and a plain drawRect.
     */
    static int s_version = Build.VERSION.SDK_INT;
    static int s_21 = 21;

    /** 标识id */
    public int id;
    private TZLayerCallback _callback;
    /**
     * Set only while onDraw runs its callback, so every drawing callback here relies on being
     * called from within OnDrawInContext.
     */
    Canvas _dc;
    Paint _paint;
    PaintFlagsDrawFilter _paint_flags_draw_filter;
    /**
     * Null while no path is pending; _init_path creates it on the first segment, and each fill or
     * stroke draws it and sets it back to null so the next shape starts fresh.
     */
    Path _path;
    /**
     * Set by OnShapeSetPathFillType and cleared by OnShapeBeginPath, but it only takes effect when
     * _init_path creates a new Path.
     */
    boolean _path_fill_type_odd;
    /**
     * Current pen point: moveTo sets it, and line, Bezier and quadratic segments advance it to
     * their end point; arcs leave it unchanged.
     */
    private float _xtemp, _ytemp;
    /**
     * Text state kept apart from _style; a null font or colour means the Paint keeps whatever it
     * already had.
     */
    private Font _text_font = null;
    private ZColor _text_color = null;
    private EnumTextAlign _text_align = EnumTextAlign.none;

    /**
     * Last style handed to OnShapeSetContext; fill-and-stroke, lineTo and rounded rectangles read
     * its colours, so a style must be set before they run.
     */
    private Style _style = null;

    public TZLayer(Context context) {
        super(context);
        _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Clears no flags and adds bitmap filtering; onDraw installs it on each canvas it
        // receives.
        _paint_flags_draw_filter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
        _path = null;
        _path_fill_type_odd = false;
    }

    @Override
    public void draw(Canvas canvas) {
        // A NullPointerException from View drawing is logged, and whatever was drawn before it
        // stays on screen.
        try {
            super.draw(canvas);
        }catch (NullPointerException ne){
            Log.e("TZLayer", "draw failed", ne);
        }
    }

    /**
     * 重写父类的绘图函数
     * @param canvas Canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            _dc = canvas;
            _dc.setDrawFilter(_paint_flags_draw_filter);
            _callback.OnDrawInContext(id);
            // If the callback throws, the catch skips this line and _dc still refers to the last
            // canvas.
            _dc = null;
        }catch (Exception ex){
            Log.e("TZLayer", "onDraw failed", ex);
        }
    }

    /**
     * 初始化
     * @param in_id 标识id
     * @param callback 回调
     * @param width 大小
     * @param height 大小
     */
    public void Init(int in_id, TZLayerCallback callback, float width, float height) {
        this.id = in_id;
        _callback = callback;
    }

    @Override
    public void OnTransformableSetTransform(Transformable trans, float m11, float m12, float m21, float m22, float dx, float dy) {

    }

    @Override
    public void OnShapeSave() {
    }

    @Override
    public void OnShapeRestore() {
    }

    @Override
    public void OnShapeBeginPath() {
        // Only the fill rule is reset here; a Path left pending from earlier is kept and extended.
        _path_fill_type_odd = false;
    }

    @Override
    public void OnShapeClosePath() {
        // Nothing to close when no segment has created a path yet.
        if (_path != null)
            _path.close();
    }

    @Override
    public void OnShapeSetPathFillType(boolean odd) {
        _path_fill_type_odd = odd;
    }

    @Override
    public Style OnShapeGetContext() {
        return _style;
    }

    @Override
    public void OnShapeSetContext(Style style) {
        // Typeface and size are applied for every brush type. Only non-fill brushes also set the
        // stroke width, join and cap: stroke draws outlines in strokeColor, while "both" starts as
        // a fill in color, and OnShapeFillStroke later swaps the style and colour for its second
        // pass.
        _style = style;
        _paint.setTypeface(_style.textFont.font());
        _paint.setTextSize(PixelUtil.dp2px_float(_style.textFont.fontSize()));

        if (_style.brushType == EnumBrushType.fill) {
            _paint.setStyle(Paint.Style.FILL);
            _paint.setColor(_style.color.color());
        } else {
            if (_style.brushType == EnumBrushType.stroke) {
                _paint.setStyle(Paint.Style.STROKE);
                _paint.setColor(_style.strokeColor.color());
            } else {
                _paint.setStyle(Paint.Style.FILL);
                _paint.setColor(_style.color.color());
            }
            _paint.setStrokeWidth(PixelUtil.dp2px_float(_style.lineWidth));
            switch (_style.lineJoin) {
                case bevel:
                    _paint.setStrokeJoin(Paint.Join.BEVEL);
                    break;
                case miter:
                    _paint.setStrokeJoin(Paint.Join.MITER);
                    break;
                case round:
                    _paint.setStrokeJoin(Paint.Join.ROUND);
                    break;
            }
            switch (_style.lineCap) {
                case butt:
                    _paint.setStrokeCap(Paint.Cap.BUTT);
                    break;
                case round:
                    _paint.setStrokeCap(Paint.Cap.ROUND);
                    break;
                case square:
                    _paint.setStrokeCap(Paint.Cap.SQUARE);
                    break;
            }
        }
    }

    /**
     * Fill and stroke draw the same way; whether the path is filled or outlined depends on the
     * Paint style that OnShapeSetContext chose from the brush type.
     */
    @Override
    public void OnShapeFill() {
        if (_path != null) {
            _dc.drawPath(_path, _paint);
            _path = null;
        }
    }

    @Override
    public void OnShapeStroke() {
        if (_path != null) {
            _dc.drawPath(_path, _paint);
            _path = null;
        }
    }

    /**
     * Two passes over the same path, fill colour first, then the outline on top; the Paint is left
     * in STROKE mode with the stroke colour afterwards.
     */
    @Override
    public void OnShapeFillStroke() {
        if (_path != null) {
            _paint.setStyle(Paint.Style.FILL);
            _paint.setColor(_style.color.color());
            _dc.drawPath(_path, _paint);

            _paint.setStyle(Paint.Style.STROKE);
            _paint.setColor(_style.strokeColor.color());
            _dc.drawPath(_path, _paint);
            _path = null;
        }
    }

    @Override
    public void OnShapeClip() {

    }

    @Override
    public void OnShapeSetTextColor(ZColor textColor) {
        _text_color = textColor;
    }

    @Override
    public void OnShapeSetTextFont(Font textFont) {
        _text_font = textFont;
    }

    @Override
    public void OnShapeSetTextAlign(EnumTextAlign textAlign) {
        _text_align = textAlign;
    }

    @Override
    public void OnShapeSetTextBaseline(EnumTextBaseline textBaseline) {

    }

    @Override
    public void OnShapeFillText(Transformable trans, String text, float x, float y, Float maxWidth) {
        float text_x = x;
        if (_text_align == EnumTextAlign.right)
            text_x = x - OnAreaMeasureTextWidth(text);
        else if (_text_align == EnumTextAlign.center)
            text_x = x - OnAreaMeasureTextWidth(text) / 2;
        if (_text_font != null) {
            _paint.setTypeface(_text_font.font());
            _paint.setTextSize(PixelUtil.dp2px_float(_text_font.fontSize()));
            // Any other font style sets all Paint flags to zero, which also drops anti-aliasing,
            // so the following lines turn it back on.
            if (_text_font.fontStyle() == 4)//支持下划线处理
                _paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            else
                _paint.setFlags(0);
        }
        _paint.setAntiAlias(true);//设置抗锯齿

        _paint.setFilterBitmap(true);

        if (_text_color != null)
            _paint.setColor(_text_color.color());

        // Negative x is clamped to the left edge only for text that is not rotated; rotated text
        // keeps its offset so it turns about the intended pivot.
        if (x < 0 && !trans.needTransform)
            x = 0;
        // Rotation arcs are in radians and are turned into negated degrees, so an arc of PI/2
        // rotates the canvas by -90 degrees around (rotation.x, rotation.y). The parent's rotation
        // is applied after the shape's own, and save/restore keeps both rotations limited to this
        // one piece of text.
        if (trans.needTransform) {
            _dc.save();
            if (trans.needLocalTransform) {
                _dc.rotate(-trans.rotation.arc * 180 / ecConfig.PI,
                        trans.rotation.x, trans.rotation.y);
            }
            if (trans.parent != null && trans.parent.needTransform) {
                _dc.rotate(-trans.parent.rotation.arc * 180 / ecConfig.PI,
                        trans.parent.rotation.x, trans.parent.rotation.y);
            }
            _dc.drawText(text, x, y, _paint);
            _dc.restore();
        } else {
            _dc.drawText(text, x, y, _paint);
        }
    }

    @Override
    public void OnShapeStrokeText(String text, float x, float y, Float maxWidth) {

    }

    @Override
    public void OnShapeMoveTo(float x, float y) {
        _xtemp = x;
        _ytemp = y;
    }

    @Override
    public void OnShapeLineTo(float x, float y) {
        // Draws at once in the stroke colour rather than adding to _path, then puts back the
        // previous colour.
        int prev_color = _paint.getColor();
        _paint.setColor(_style.strokeColor.color());

        _dc.drawLine(_xtemp, _ytemp, x, y, _paint);

        _paint.setColor(prev_color);
        // The end point becomes the start of the next segment, so consecutive lineTo calls draw a
        // connected polyline.
        _xtemp = x;
        _ytemp = y;
    }

    @Override
    public void OnShapeLineToWithSegment(float x, float y) {
        // A new path starts at the current pen point; if a path is already pending, the segment is
        // appended to it instead.
        _init_path(_xtemp, _ytemp);
        _path.lineTo(x, y);
        _xtemp = x;
        _ytemp = y;
    }

    @Override
    public void OnShapeRect(float x, float y, float width, float height) {
        // Negative sizes are taken as their magnitude, so the rectangle always extends right and
        // down from (x, y); width -20 at x 10 spans 10 to 30.
        _dc.drawRect(x, y, x + Math.abs(width), y + Math.abs(height), _paint);
    }

    @Override
    public void OnShapeRoundedRect(float x, float y, float width, float height, float radius_x, float radius_y) {
        if (s_version >= s_21) {//兼容处理
            _dc.drawRoundRect(new RectF(x, y, x + width, y + height), radius_x, radius_y,
                    _paint);
        } else
            _dc.drawRect(x, y, x + width, y + height, _paint);
        // For the "both" brush, the first pass fills using the Paint from OnShapeSetContext and
        // this second pass outlines in the stroke colour; the Paint stays in STROKE mode
        // afterwards.
        if (_style.brushType == EnumBrushType.both && _style.lineWidth > 0) {
            _paint.setStyle(Paint.Style.STROKE);
            _paint.setColor(_style.strokeColor.color());
            if (s_version >= s_21) {//兼容处理
                _dc.drawRoundRect(new RectF(x, y, x + width, y + height), radius_x, radius_y, _paint);
            } else
                _dc.drawRect(x, y, x + width, y + height, _paint);
        }
    }

    @Override
    public void OnShapeEllipse(float x, float y, float width, float height) {

        _dc.drawOval(new RectF(x, y, x + width, y + height),
                _paint);
    }

    @Override
    public void OnShapeRing(float x, float y, float r, float startAngle, float sweepAngle) {
        // Drawn as an open arc without lines to the centre, on the circle of radius r around (x,
        // y); the angles are in degrees as Canvas expects.
        _dc.drawArc(new RectF(x - r, y - r, x + r, y + r), startAngle, sweepAngle, false, _paint);
    }

    @Override
    public void OnShapeArc(float x, float y, float r) {
        // A full circle: 0 to 360 degrees, counterclockwise.
        OnShapeArc(x, y, r, 0, 360, true);
    }

    @Override
    public void OnShapeArc(float x, float y, float r, float startAngle, float endAngle, boolean counterclockwise) {

        // Canvas angles grow clockwise, so both angles are negated. Counterclockwise 0 to 90
        // becomes start 0 with sweep -90, and the other direction becomes start -90 with sweep
        // +90. arcTo joins the arc to the path's last point with a straight line.
        _init_path(_xtemp, _ytemp);
        if (counterclockwise) {
            _path.arcTo(new RectF(x - r, y - r, x + r, y + r), -startAngle, -endAngle + startAngle);
        } else {
            _path.arcTo(new RectF(x - r, y - r, x + r, y + r), -endAngle, -startAngle + endAngle);
        }
    }

    @Override
    public void OnShapeBezierCurveTo(float cp1x, float cp1y, float cp2x, float cp2y, float x, float y) {
        _init_path(_xtemp, _ytemp);
        _path.cubicTo(cp1x, cp1y, cp2x, cp2y, x, y);
        _xtemp = x;
        _ytemp = y;
    }

    @Override
    public void OnShapeQuadraticCurveTo(float x1, float y1, float x2, float y2) {
        _init_path(_xtemp, _ytemp);
        _path.quadTo(x1, y1, x2, y2);
        _xtemp = x2;
        _ytemp = y2;
    }

    @Override
    public void OnShapeQuadraticCurveTo(float x1, float y1, float x2, float y2, float r, float startAngle, float sweepAnagle) {

    }

    @Override
    public void OnShapeDrawImage(String image, float sx, float sy, float sWidth, float sHeight, float x, float y, float width, float height) {

    }

    @Override
    public void OnShapeDrawImage(String image, float x, float y, float width, float height) {

    }

    @Override
    public void OnLayerBeginPaint() {

    }

    @Override
    public void OnLayerEndPaint() {

    }

    @Override
    public void OnLayerSetFillStyleColor(String color) {

    }

    @Override
    public void OnLayerSetGlobalAlpha(float alpha) {

    }

    @Override
    public void OnLayerSetGlobalCompositeOperation(String type) {

    }

    @Override
    public void OnLayerSetScale(float devicePixelRatio) {
    }

    @Override
    public void OnLayerResize(float width, float height) {

    }

    @Override
    public void OnLayerFillRect(float x, float y, float width, float height) {

    }

    @Override
    public void OnLayerClearRect(float x, float y, float width, float height) {
        if (id == Painter.HOVER_LAYER_ID) {
        }
    }

    @Override
    public void OnLayerDrawImage(CtxCallback image, float x, float y, float width, float height) {
    }

    @Override
    public int OnGetLayerId() {
        return id;
    }

    @Override
    public float OnAreaMeasureTextWidth(String text) {
        if (_text_font != null) {
            _paint.setTypeface(_text_font.font());
            _paint.setTextSize(PixelUtil.dp2px_float(_text_font.fontSize()));
        }
        // Measures with the text font when one is set; otherwise it uses whatever typeface and
        // size the Paint last received.
        return _paint.measureText(text);
    }

    @Override
    public Float[] OnAreaMeasureTextHeight(String text) {
        if (_text_font != null) {
            _paint.setTypeface(_text_font.font());
            _paint.setTextSize(PixelUtil.dp2px_float(_text_font.fontSize()));
        }
        Paint.FontMetrics fm = _paint.getFontMetrics();
        Float[] h = new Float[2];

        // Index 0 is the full line height from the top to the bottom of the font metrics, and
        // index 1 is the bottom extent below the baseline; TZToolTipLayer reads its height array
        // in this same layout.
        h[0] = fm.bottom - fm.top;
        h[1] = fm.bottom;

        return h;
    }

    @Override
    public int[] OnAreaGetImageData(float x, float y, float x_unit, float y_unit) {
        return null;
    }

    void _init_path(float x, float y) {
        // The path is created lazily with the current fill rule and starts at the given point;
        // later calls append to it until a fill or stroke clears it.
        if (_path == null) {//初始化路径
            _path = new Path();
            if (_path_fill_type_odd)//处理下填充规则
                _path.setFillType(Path.FillType.EVEN_ODD);
            _path.moveTo(x, y);
        }
    }

}
