package com.tz.report;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tz.util.TZUtil;

/**
 * Pull-down header shared by RefreshListView and RefreshGridView. Hidden by a negative top
 * padding; pulling shows it, releasing past its height starts a refresh.
 */
class RefreshHeadView extends LinearLayout {

    /** What the pulled list does besides the pull: its own touch handling, and the refresh. */
    interface Host {
        boolean list_touch(MotionEvent ev);

        void refreshing();
    }

    private static final int PASS = 0, CONSUMED = 1, START_REFRESH = 2;

    private TextView _text;
    private ProgressBar _progress;
    private int _height;
    private String _time_key;
    private String _last_time = "";
    private float _start_y = -1;
    private boolean _pulling = false;
    private boolean _refreshing = false;

    RefreshHeadView(Context context, String time_key) {
        super(context);
        _time_key = time_key;
        setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        _progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        _progress.setVisibility(GONE);
        addView(_progress);
        _text = new TextView(context);
        _text.setGravity(Gravity.CENTER);
        _text.setPadding(pad, pad, pad, pad);
        _text.setText("下拉刷新\n ");
        addView(_text);
        measure(0, 0);
        _height = getMeasuredHeight();
        hide();
    }

    void hide() {
        _pulling = false;
        _refreshing = false;
        _progress.setVisibility(GONE);
        setPadding(0, -_height, 0, 0);
    }

    /** Ends a refresh on the list's thread: hides the header and stores the refresh time shown on the next pull. */
    void close_on(View list) {
        list.post(new Runnable() {
            @Override
            public void run() {
                if (_refreshing) {
                    _last_time = "上次更新: " + TZUtil.s_store_refresh_time(_time_key);
                }
                hide();
            }
        });
    }

    /** The list's onTouchEvent: the pull takes the touch while it lasts, otherwise the list does. */
    boolean on_list_touch(AbsListView list, MotionEvent ev, Host host) {
        boolean was_pulling = _pulling;
        boolean at_top = list.getFirstVisiblePosition() == 0
                && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
        int r = on_touch(ev, at_top);
        if (r == PASS) return host.list_touch(ev);
        if (!was_pulling) {
            // the list stops its own tap/scroll handling once the pull starts
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            host.list_touch(cancel);
            cancel.recycle();
        }
        if (r == START_REFRESH) host.refreshing();
        return true;
    }

    /** at_top: the list shows its first row from its top edge, so a downward move pulls. */
    private int on_touch(MotionEvent ev, boolean at_top) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                _start_y = at_top ? ev.getRawY() : -1;
                return PASS;
            case MotionEvent.ACTION_MOVE:
                if (_refreshing) return PASS;
                if (_start_y < 0 && at_top) _start_y = ev.getRawY();
                int dy = _start_y < 0 ? 0 : (int) (ev.getRawY() - _start_y) / 2;
                if (dy > 0 && (_pulling || at_top)) {
                    _pulling = true;
                    setPadding(0, dy - _height, 0, 0);
                    _text.setText((dy >= _height ? "松开刷新" : "下拉刷新") + "\n" + _last_time);
                    return CONSUMED;
                }
                if (_pulling) hide();
                return PASS;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                _start_y = -1;
                if (!_pulling) return PASS;
                if (getPaddingTop() >= 0 && ev.getAction() == MotionEvent.ACTION_UP) {
                    _pulling = false;
                    _refreshing = true;
                    setPadding(0, 0, 0, 0);
                    _progress.setVisibility(VISIBLE);
                    _text.setText("正在刷新...\n" + _last_time);
                    return START_REFRESH;
                }
                hide();
                return CONSUMED;
        }
        return PASS;
    }
}
