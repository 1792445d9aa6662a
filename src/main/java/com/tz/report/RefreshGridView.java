package com.tz.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * GridView with pull-to-refresh. Its header lives outside the grid: the caller adds
 * getHeadView() above it, then calls init().
 */
public class RefreshGridView extends GridView {

    public interface RefreshListener {
        void refreshing();
    }

    private RefreshHeadView _head;
    private RefreshListener _listener;

    public RefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _head = new RefreshHeadView(context, "RefreshGridView_" + getId());
    }

    public View getHeadView() {
        return _head;
    }

    /** Starts with the attached header hidden. */
    public void init() {
        _head.hide();
    }

    public void setOnRefreshListener(RefreshListener l) {
        _listener = l;
    }

    /** Hides the header after a refresh; may be called from any thread. */
    public void close_refresh_listView() {
        post(new Runnable() {
            @Override
            public void run() {
                _head.close();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean was_pulling = _head._pulling;
        boolean at_top = getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
        int r = _head.on_touch(ev, at_top);
        if (r == RefreshHeadView.PASS) return super.onTouchEvent(ev);
        if (!was_pulling) {
            // the grid stops its own tap/scroll handling once the pull starts
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (r == RefreshHeadView.START_REFRESH && _listener != null) _listener.refreshing();
        return true;
    }
}
