package com.tz.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView with a pull-to-refresh header as its first row, so item positions count the header
 * (callers subtract 1).
 */
public class RefreshListView extends ListView {

    public interface RefreshListener {
        void refreshing();
    }

    private RefreshHeadView _head;
    private RefreshListener _listener;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _head = new RefreshHeadView(context, "RefreshListView_" + getId());
        addHeaderView(_head, null, false);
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
            // the list stops its own tap/scroll handling once the pull starts
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (r == RefreshHeadView.START_REFRESH && _listener != null) _listener.refreshing();
        return true;
    }
}
