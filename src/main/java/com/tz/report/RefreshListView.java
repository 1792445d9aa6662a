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
    /** The list's side of the pull: its own touch handling and the listener. */
    private final RefreshHeadView.Host _host = new RefreshHeadView.Host() {
        @Override
        public boolean list_touch(MotionEvent ev) {
            return RefreshListView.super.onTouchEvent(ev);
        }

        @Override
        public void refreshing() {
            if (_listener != null) _listener.refreshing();
        }
    };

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
        _head.close_on(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return _head.on_list_touch(this, ev, _host);
    }
}
