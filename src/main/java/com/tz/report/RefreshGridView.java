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
    /** The list's side of the pull: its own touch handling and the listener. */
    private final RefreshHeadView.Host _host = new RefreshHeadView.Host() {
        @Override
        public boolean list_touch(MotionEvent ev) {
            return RefreshGridView.super.onTouchEvent(ev);
        }

        @Override
        public void refreshing() {
            if (_listener != null) _listener.refreshing();
        }
    };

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
        _head.close_on(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return _head.on_list_touch(this, ev, _host);
    }
}
