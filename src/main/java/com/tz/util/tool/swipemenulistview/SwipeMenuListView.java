/*
 * Wraps every adapter row in a Row holding the row's view plus a menu built by the
 * SwipeMenuCreator and laid out past the right edge. Each touch event goes to track first, from
 * both onInterceptTouchEvent and onTouchEvent; once a horizontal drag passes the touch slop, the
 * touched row is scrolled and the gesture is taken from the list. On release the row snaps open or
 * shut, and _open_row remembers the open row so that touching any other row closes it. Menu
 * buttons close their row and report to the listener.
 */
package com.tz.util.tool.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows carry a menu (built per row by the SwipeMenuCreator) hidden to their right.
 * Swiping a row left reveals the menu; it stays open if dragged past half its width. A tap on a menu
 * button closes the row and reports (row position, menu, button index) to the OnMenuItemClickListener.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Read only in the Row constructor, so rows created before it is set keep an empty menu.
     */
    private SwipeMenuCreator _creator;

    private OnMenuItemClickListener _listener;

    /**
     * Minimum movement in pixels before a drag counts as a swipe.
     */
    private final int _slop;

    private float _down_x, _down_y;

    /**
     * The row's scroll offset at touch-down, so dragging an already open row continues from its
     * open position.
     */
    private int _start_scroll;

    private boolean _swiping;

    /**
     * _touch_row is the row under the finger at touch-down; _open_row is the row last left snapped
     * open, if any.
     */
    private Row _touch_row, _open_row;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        _creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        _listener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // The list gets a wrapping adapter so that each view the original adapter returns is put
        // inside a Row.
        super.setAdapter(new BaseAdapter() {
            // Forwards change and invalidation events from the wrapped adapter to the wrapper's
            // own observers.
            private final DataSetObserver observer = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        notifyDataSetInvalidated();
                    }
                };

            // Count of observers on the wrapper; the wrapper stays subscribed to the wrapped
            // adapter only while this is above zero.
            private int observers;

            @Override
            public void registerDataSetObserver(DataSetObserver o) {
                super.registerDataSetObserver(o);
                // Only the first registration subscribes, so the wrapped adapter never holds the
                // forwarding observer twice.
                if (observers++ == 0) {
                    adapter.registerDataSetObserver(observer);
                }
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver o) {
                super.unregisterDataSetObserver(o);
                // The last unregistration unsubscribes, releasing the wrapped adapter's reference
                // to this wrapper.
                if (--observers == 0) {
                    adapter.unregisterDataSetObserver(observer);
                }
            }

            public int getCount() {
                return adapter.getCount();
            }

            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            // View types are passed through so recycling offers a Row whose content has the same
            // type.
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views handed back by the list are Rows created by this method.
                Row row = (Row) convertView;
                View content = adapter.getView(position, row == null ? null : row.content, parent);
                // Row.content is final, so if the adapter returned a different view than the
                // recycled one, a new Row (with a new menu from the creator) is built.
                if (row == null || row.content != content) {
                    row = new Row(content);
                }
                row.position = position;
                // A recycled row may have been left open, so it is shown closed at its new
                // position.
                row.scrollTo(0, 0);
                return row;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // track sees each event first; returning true here makes the list take the rest of the
        // gesture.
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return track(ev) || super.onTouchEvent(ev);
    }

    /**
     * Follows a horizontal swipe on the touched row; returns true while it owns the gesture.
     */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                _down_x = ev.getX();
                _down_y = ev.getY();
                _swiping = false;
                // pointToPosition gives −1 off any row, and getChildAt then returns null; header
                // or footer views are not Rows, so either case leaves no touch row.
                View v = getChildAt(pointToPosition((int) _down_x, (int) _down_y) - getFirstVisiblePosition());
                _touch_row = v instanceof Row ? (Row) v : null;
                // Touching the open row itself keeps it open so it can be dragged shut.
                if (_open_row != null && _open_row != _touch_row) {
                    _open_row.scrollTo(0, 0);
                    _open_row = null;
                }
                _start_scroll = _touch_row == null ? 0 : _touch_row.getScrollX();
                // The down event is never consumed, so the list still handles taps and scrolls
                // normally.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which reveals the menu.
                float dx = _down_x - ev.getX();
                // The swipe starts only once horizontal travel exceeds both the slop and the
                // vertical travel.
                if (!_swiping && _touch_row != null && Math.abs(dx) > _slop && Math.abs(dx) > Math.abs(ev.getY() - _down_y)) {
                    _swiping = true;
                    // Ends the list's own press or scroll for this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // Calls ListView's handler directly so the cancel does not pass back through
                    // track.
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (_swiping) {
                    int max = _touch_row.menu_view.getWidth();
                    // Clamped to 0..menu width: e.g. width 200, open at 200, dragged right by 50
                    // (dx −50) gives 150.
                    _touch_row.scrollTo((int) Math.max(0, Math.min(max, _start_scroll + dx)), 0);
                }
                return _swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Gestures that never became swipes are left to the list.
                if (!_swiping) {
                    return false;
                }
                _swiping = false;
                int width = _touch_row.menu_view.getWidth();
                // Strictly past half opens: with a 200 px menu, 101 snaps open and 100 snaps shut.
                boolean open = _touch_row.getScrollX() > width / 2;
                _touch_row.scrollTo(open ? width : 0, 0);
                _open_row = open ? _touch_row : null;
                // Consuming the release stops the list from treating the swipe as a click.
                return true;
        }
        // Other actions, such as extra pointers, are not consumed.
        return false;
    }

    /**
     * A list row: the adapter's view, filling the width, with the menu laid out past its right edge.
     * Scrolling the row to the left shows the menu.
     */
    private class Row extends ViewGroup {

        final View content;

        /**
         * Each Row gets its own SwipeMenu, filled by the creator, and the listener receives this
         * row's instance.
         */
        final SwipeMenu menu = new SwipeMenu();

        final LinearLayout menu_view;

        /**
         * Updated on every getView, so a button click reports the row's current adapter position.
         */
        int position;

        Row(View content) {
            super(content.getContext());
            this.content = content;
            if (_creator != null) {
                _creator.create(menu);
            }
            menu_view = new LinearLayout(getContext());
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                ImageView button = new ImageView(getContext());
                button.setBackgroundDrawable(item.background);
                if (item.icon != 0) {
                    button.setImageResource(item.icon);
                }
                button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Centres the icon horizontally: width 120 and ic_width 60 give 30 px on each
                // side; a negative result is clamped to 0.
                int padding = Math.max(0, (item.width - item.ic_width) / 2);
                button.setPadding(padding, 0, padding, 0);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resolves to the Row's scrollTo, closing this row before the listener
                        // runs.
                        scrollTo(0, 0);
                        _open_row = null;
                        if (_listener != null) {
                            _listener.onMenuItemClick(position, menu, index);
                        }
                    }
                });
                // Each button is item.width pixels wide and as tall as the menu.
                menu_view.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            addView(content);
            addView(menu_view);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Content is measured at exactly the list width, with its height taken from its own
            // layout params.
            content.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
            int height = content.getMeasuredHeight();
            // Unspecified width lets the menu's width be the sum of its button widths; its height
            // is forced to the content height.
            menu_view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // The row's own width excludes the menu, so the menu sits outside the row's bounds
            // until the row is scrolled.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, content.getMeasuredHeight());
            // The menu starts at the row's right edge, so scrolling by its measured width shows
            // all of it.
            menu_view.layout(width, 0, width + menu_view.getMeasuredWidth(), b - t);
        }
    }
}
