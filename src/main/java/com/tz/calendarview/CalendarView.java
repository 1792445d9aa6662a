/*
 * Month calendar on a ViewPager whose page index encodes the month as (year - 1970) * 12 + month -
 * 1, covering 1970 through 2050 in 972 pages. The adapter holds one chosen date {year, month, day}
 * that every live page reads, and setting it redraws all cached grids so the highlight moves. init
 * must run before the paging methods, because it creates the adapter. Page changes rebuild the
 * chosen date and notify the pager listener; taps on a day set it and notify the item listener.
 */
package com.tz.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tz.calendarview.listener.OnMonthItemClickListener;
import com.tz.calendarview.listener.OnPagerChangeListener;

import java.util.Calendar;

/**
 * Month calendar, one page per month from START_YEAR to END_YEAR. Paging keeps the chosen day
 * (clamped to the month's length) and reports it; tapping a day chooses it.
 */
public class CalendarView extends ViewPager {

    /**
     * Both years are inclusive, so getCount gives 81 years * 12 = 972 pages.
     */
    private static final int START_YEAR = 1970, END_YEAR = 2050;

    /**
     * Null until init(); the paging methods and toSpecifyDate dereference it.
     */
    public CalendarPagerAdapter calendarPagerAdapter;
    private OnPagerChangeListener _pager_listener;
    private OnMonthItemClickListener _item_listener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the pages and shows today's month with today chosen. */
    public void init() {
        Calendar c = Calendar.getInstance();
        calendarPagerAdapter = new CalendarPagerAdapter();
        // Calendar.MONTH is zero-based, so +1 gives the 1-12 month used by the adapter and
        // DateBean.
        calendarPagerAdapter.setDateInit(new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)});
        setAdapter(calendarPagerAdapter);
        // The jump has no animation, e.g. March 2024 is page (2024 - 1970) * 12 + 2 = 650; the
        // page listener is added after it, so this first jump reports nothing.
        setCurrentItem(_position(calendarPagerAdapter._chosen[0], calendarPagerAdapter._chosen[1]), false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int[] chosen = calendarPagerAdapter._chosen;
                // Inverse of _position: page 650 gives year 1970 + 54 = 2024 and month 650 % 12 +
                // 1 = 3.
                int year = START_YEAR + position / 12, month = position % 12 + 1;
                // The day is kept but clamped to the new month's length, so 31 January paged to
                // February 2023 becomes 28 February.
                calendarPagerAdapter.setDateInit(new int[]{year, month, Math.min(chosen[2], _days_of_month(year, month))});
                // The listener gets a copy, so changing it cannot move the adapter's chosen date.
                if (_pager_listener != null) _pager_listener.onPagerChanged(calendarPagerAdapter._chosen.clone());
            }
        });
    }

    public void setOnPagerChangeListener(OnPagerChangeListener l) {
        _pager_listener = l;
    }

    public void setOnItemClickListener(OnMonthItemClickListener l) {
        _item_listener = l;
    }

    public void lastMonth() {
        _move(-1);
    }

    public void nextMonth() {
        _move(1);
    }

    public void lastYear() {
        _move(-12);
    }

    public void nextYear() {
        _move(12);
    }

    public void toSpecifyDate(int year, int month, int day) {
        int position = _position(year, month);
        // The position is clamped, so years outside the range land on January 1970 or December
        // 2050; the chosen year and month are rebuilt from it so they match the shown page, while
        // the day is stored as given.
        calendarPagerAdapter.setDateInit(new int[]{START_YEAR + position / 12, position % 12 + 1, day});
        setCurrentItem(position, false);
    }

    /** Without a fixed height (ViewPager cannot wrap its pages), takes six rows of days. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Any height that is not EXACTLY becomes six times one day cell's height, the number of
        // rows each month grid shows.
        if (MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
            TextView sample = _day_view();
            sample.setText("1");
            // A spec of 0 is UNSPECIFIED, so the sample reports its natural height: one line of
            // text plus the 8dp padding above and below.
            sample.measure(0, 0);
            heightSpec = MeasureSpec.makeMeasureSpec(sample.getMeasuredHeight() * 6, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    private TextView _day_view() {
        TextView tv = new TextView(getContext());
        // 8dp in pixels; onMeasure sizes the pager from this same cell, so grid rows and pager
        // height agree.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private void _move(int months) {
        int count = calendarPagerAdapter.getCount();
        // Clamped to [0, count - 1]: lastMonth on January 1970 stays there, and nextYear from a
        // 2050 page stops at December 2050.
        setCurrentItem(Math.max(0, Math.min(count - 1, getCurrentItem() + months)));
    }

    private static int _position(int year, int month) {
        // Result lies in [0, 971]; December 1969 would give -1 and becomes 0.
        return Math.max(0, Math.min((END_YEAR - START_YEAR + 1) * 12 - 1, (year - START_YEAR) * 12 + month - 1));
    }

    private static int _days_of_month(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() drops the time fields, so only the set date affects the result.
        c.clear();
        c.set(year, month - 1, 1);
        // Leap years come from Calendar: February 2024 gives 29.
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Month pages: a 7-column grid of six weeks holding the month's days, Sunday first, the chosen day marked. */
    public class CalendarPagerAdapter extends PagerAdapter {

        /**
         * Package-private so CalendarView reads it directly; only setDateInit replaces it.
         */
        int[] _chosen;
        /**
         * Holds only the grids the pager currently has instantiated, keyed by position, so
         * notifications reach live pages only.
         */
        private SparseArray<GridView> _pages = new SparseArray<GridView>();

        /** Sets the chosen date {year, month, day}. */
        public void setDateInit(int[] date) {
            // Cloned, so later writes to the caller's array do not move the highlight.
            _chosen = date.clone();
            for (int i = 0; i < _pages.size(); i++) {
                ((BaseAdapter) _pages.valueAt(i).getAdapter()).notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return (END_YEAR - START_YEAR + 1) * 12;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int year = START_YEAR + position / 12, month = position % 12 + 1;
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year, month - 1, 1);
            // DAY_OF_WEEK is 1 for Sunday, so a month starting on a Wednesday (4) gets 3 empty
            // leading cells.
            final int blanks = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            final int days = _days_of_month(year, month);
            GridView grid = new GridView(getContext());
            grid.setNumColumns(7);
            grid.setAdapter(new BaseAdapter() {
                public int getCount() {
                    // Always six weeks of seven cells; the largest need, 6 blanks plus 31 days, is
                    // 37.
                    return 42;
                }

                public DateBean getItem(int i) {
                    // With 3 blanks, cell 3 is day 1; cells outside the month return null.
                    return isEnabled(i) ? new DateBean(year, month, i - blanks + 1) : null;
                }

                public long getItemId(int i) {
                    return i;
                }

                @Override
                public boolean isEnabled(int i) {
                    // GridView does not fire item clicks on disabled cells, so onItemClick only
                    // sees real days and a non-null DateBean.
                    return i >= blanks && i < blanks + days;
                }

                public View getView(int i, View convert, ViewGroup parent) {
                    TextView tv = convert != null ? (TextView) convert : _day_view();
                    int day = i - blanks + 1;
                    tv.setText(isEnabled(i) ? String.valueOf(day) : "");
                    // Reads the adapter's current _chosen on every bind, so notifyDataSetChanged
                    // after setDateInit is enough to move the highlight.
                    boolean chosen = _chosen[0] == year && _chosen[1] == month && _chosen[2] == day;
                    tv.setBackgroundColor(chosen ? Color.rgb(0x3F, 0x8E, 0xF0) : Color.TRANSPARENT);
                    tv.setTextColor(chosen ? Color.WHITE : Color.BLACK);
                    return tv;
                }
            });
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    DateBean date = (DateBean) parent.getItemAtPosition(i);
                    // Stores a copy of the tapped date and refreshes every live page, clearing the
                    // old highlight on any of them.
                    setDateInit(date.getSolar());
                    if (_item_listener != null) _item_listener.onMonthItemClick(view, date);
                }
            });
            container.addView(grid);
            // Registered so setDateInit can refresh this grid while it exists.
            _pages.put(position, grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            _pages.remove(position);
        }
    }
}
