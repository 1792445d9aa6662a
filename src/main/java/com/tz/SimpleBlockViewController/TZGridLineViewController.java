/*
 * Draws a table grid for a component. The controller passes the layout size and the
 * TZGridLineDesign to an inner MyGridLine view. That view paints the background color and, in
 * onDraw, evenly spaced horizontal and vertical lines in the design's color and width. Missing
 * line counts default to four each.
 */
package com.tz.SimpleBlockViewController;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.model.TZGridLineDesign;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;

/**
 * 表格线 控制器
 */
public class TZGridLineViewController extends TZComponentViewController {
    int _xcellSize, _ycellSize;
    TZGridLineDesign _gridline_design;

    public TZGridLineViewController(Context context, FrameLayout.LayoutParams lp, TZDesignParameter design_parameter, TZCanvasParameter canvas_parameter, TZGridLineDesign gridline_design) {

        super(context, lp, design_parameter, canvas_parameter, gridline_design);
        this._gridline_design = gridline_design;

        setLayoutParams(lp);

        // The grid uses lp.width and lp.height as pixel sizes, so they must be real sizes and not
        // MATCH_PARENT or WRAP_CONTENT.
        MyGridLine m = new MyGridLine(getContext(), _gridline_design, lp.width, lp.height);

        m.setBackgroundColor(gridline_design.Background);    // 设置背景颜色;

        addView(m);
    }

    /**
     * 表格线 控件
     */
    class MyGridLine extends View {

        private float XcellSize, YcellSize;
        Float gridLineWidth;
        int gridLineColor;
        float width, height;
        Integer v_Line, h_line;

        public MyGridLine(Context context, TZGridLineDesign _tzGridLin, int weith, int height) {
            super(context);
            gridLineWidth = _tzGridLin.GridLineWidth;
            gridLineColor = _tzGridLin.GridLineColor;
            this.width = weith;
            this.height = height;
            v_Line = _tzGridLin.V_Line;
            h_line = _tzGridLin.H_Line;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // A width of 0 skips all drawing and leaves only the background.
            if (gridLineWidth.floatValue() != 0f) {
                Paint paint = new Paint();
                if (v_Line == null) {
                    v_Line = 4;
                }
                if (h_line == null) {
                    h_line = 4;
                }
                paint.setColor(gridLineColor);
                paint.setStrokeWidth(gridLineWidth);
                // 未设置时默认竖线四条,横线四条;
                // 画横线
                if (h_line > 1) {
                    // Spacing leaves room for the stroke. With height 100, width 3 and 4 lines,
                    // YcellSize is 97/3 ≈ 32.3, and lines are drawn at 1.5, 33.8, 66.2 and 98.5,
                    // so the outer strokes stay inside the view.
                    YcellSize = (height - gridLineWidth) / (h_line - 1);
                } else {
                    YcellSize = height;
                }
                if (v_Line > 1) {
                    XcellSize = (width - gridLineWidth) / (v_Line - 1);
                } else {
                    XcellSize = width;
                }
                for (int i = 0; i < h_line; i++) {
                    // A single horizontal line is drawn through the middle instead of at the top.
                    if (h_line == 1) {//横线只有一条,则从中间划过
                        canvas.drawLine(0, height / 2, width, height / 2, paint);
                    } else {
                        canvas.drawLine(0, i * YcellSize + gridLineWidth / 2, width, i * YcellSize + gridLineWidth / 2, paint);
                    }
                }

                // 画竖线
                for (int j = 0; j < v_Line; j++) {
                    if (v_Line == 1) {
                        // A single vertical line runs through the middle, starting at y =
                        // gridLineWidth rather than 0.
                        canvas.drawLine(width / 2, gridLineWidth, width / 2, height, paint);
                    } else {
                        // Vertical lines use the same half-width offset as the horizontal ones,
                        // spaced by XcellSize.
                        canvas.drawLine(j * XcellSize + gridLineWidth / 2, 0, j * XcellSize + gridLineWidth / 2, height, paint);
                    }

                }
            }
        }


        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
