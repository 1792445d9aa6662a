/*
 * Draws a 3x3 grid of ring nodes centred in the largest square that fits the view and follows a
 * finger across them. Each touch event adds every node not yet linked whose centre lies within a
 * quarter cell of the finger, so _chosen keeps the order in which nodes were reached. onDraw reads
 * the same list to fill those nodes and draw the path through them to the finger. On ACTION_UP
 * with at least one node, the node numbers are joined into a string for the listener, and the list
 * is reset.
 */
package com.tz.dbgesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * 3x3 gesture lock. The finger links nodes; on release the listener gets the linked node
 * numbers (1-9, in order) as the gesture password, with their count.
 */
public class TZGestureLockViewGroup extends FrameLayout {

    public interface OnGestureLockViewListener {
        void GestureLockSuccess(boolean isSuccess, int gesture_cnt, String title, String gesture_pass);

        void onGestureEvent(boolean matched);

        void onUnmatchedExceedBoundary();

        void onFirstSetPattern(boolean patternOk);
    }

    private static final int COUNT = 3;
    private int _try_times = 5;
    private OnGestureLockViewListener _listener;
    private ArrayList<Integer> _chosen = new ArrayList<Integer>();
    /**
     * _x of -1 marks no finger on the view; onDraw then ends the path at the last node.
     */
    private float _x = -1, _y = -1;
    private Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TZGestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        _paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setOnGestureLockViewListener(OnGestureLockViewListener l) {
        _listener = l;
    }

    /** Tries left. */
    public int getTryTimes() {
        return _try_times;
    }

    private float _cell() {
        // Cells are square: a 900x1200 view gives 300-pixel cells, and the grid is centred
        // vertically.
        return Math.min(getWidth(), getHeight()) / (float) COUNT;
    }

    private float _cx(int node) {
        // Nodes are row-major: on a 900x1200 view node 5 is column 2, row 1, centred at (750, 150
        // + 450 = 600).
        return (getWidth() - _cell() * COUNT) / 2 + _cell() * (node % COUNT + 0.5f);
    }

    private float _cy(int node) {
        return (getHeight() - _cell() * COUNT) / 2 + _cell() * (node / COUNT + 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        _x = ev.getX();
        _y = ev.getY();
        // A new press starts a fresh gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) _chosen.clear();
        for (int i = 0; i < COUNT * COUNT; i++) {
            // The hit radius equals the drawn ring's radius; a node the finger passes over between
            // two events is only linked if some event lands inside its ring.
            if (!_chosen.contains(i) && Math.hypot(_x - _cx(i), _y - _cy(i)) < _cell() / 4) _chosen.add(i);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            _x = -1;
            StringBuilder pass = new StringBuilder();
            // Zero-based nodes become 1-9, e.g. the top row from left to right gives "123".
            for (int node : _chosen) pass.append(node + 1);
            // A cancelled or empty gesture is cleared without reaching the listener.
            if (_listener != null && !_chosen.isEmpty() && ev.getAction() == MotionEvent.ACTION_UP)
                _listener.GestureLockSuccess(true, _chosen.size(), "", pass.toString());
            _chosen.clear();
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = _cell() / 4;
        for (int i = 0; i < COUNT * COUNT; i++) {
            boolean on = _chosen.contains(i);
            _paint.setColor(on ? Color.rgb(0x3F, 0x8E, 0xF0) : Color.GRAY);
            _paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(_cx(i), _cy(i), r, _paint);
            if (on) {
                _paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(_cx(i), _cy(i), r / 3, _paint);
            }
        }
        if (_chosen.isEmpty()) return;
        Path path = new Path();
        path.moveTo(_cx(_chosen.get(0)), _cy(_chosen.get(0)));
        for (int node : _chosen) path.lineTo(_cx(node), _cy(node));
        if (_x >= 0) path.lineTo(_x, _y);
        _paint.setColor(Color.rgb(0x3F, 0x8E, 0xF0));
        _paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, _paint);
    }
}
