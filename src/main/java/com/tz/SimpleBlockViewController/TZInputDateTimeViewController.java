/*
 * Provides a date and time input field: a bordered text view with a calendar icon that, when
 * tapped, opens a picker dialog chosen by which fields the design's DateTimeFormat contains. The
 * first tap builds the dialog through _show_dialog_common, which binds the wheel views that layout
 * contains to the _year to _sec fields and wires the OK, cancel and outside-touch handlers. Later
 * taps reuse that same dialog and only move its wheels. Values travel as text: the shown string is
 * parsed with _df to place the wheels, and OK builds a Calendar from the wheel indices, formats it
 * back with _df and notifies the callback. _create_calendar_view offers a separate month-grid
 * dialog that writes year-month-day text directly.
 */
package com.tz.SimpleBlockViewController;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tz.R;
import com.tz.calendarview.CalendarView;
import com.tz.calendarview.DateBean;
import com.tz.calendarview.listener.OnMonthItemClickListener;
import com.tz.calendarview.listener.OnPagerChangeListener;
import com.tz.model.TZInputDesign;
import com.tz.util.PixelUtil;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDateTimeUtil;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZTextView;
import com.tz.util.WebApiClient;
import com.wheel.NumericWheelAdapter;
import com.wheel.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TZInputDateTimeViewController extends TZInputViewController implements WebApiClient.WebApiCallback {

    /**
     * Holds the value as formatted text. GetCurrentSelectedKey returns it, and every picker both
     * reads its starting value from it and writes the chosen value back to it.
     */
    protected TextView _calendar_text_view = null;

    /**
     * Inflated once by _create_calendar_view and reused as the content of _dialog.
     */
    protected View _calendar_view_layout;
    protected CalendarView _calendarView = null;
    /**
     * In _create_calendar_view, the default value is applied to the calendar only when this is
     * non-null.
     */
    protected Date _date = null;
    /**
     * Read only by _create_calendar_view, which expects year-month-day text split by "-".
     */
    protected String _default_value = "";

    /**
     * Month-grid dialog, built on its first tap and shown again on later taps.
     */
    protected AlertDialog _dialog = null;
    protected TextView _calendar_title = null;

    protected PopupWindow _popup_window = null;

    /**
     * Wheel picker dialog, shared by all four picker variants and created once. Later taps reuse
     * it along with the wheel fields bound when it was built.
     */
    private AlertDialog _alert_dialog = null;

    // first year offered by the year wheel
    int START_YEAR = 1970;
    /**
     * Formatter built from the design's DateTimeFormat. It parses the shown text to place the
     * wheels and formats the chosen value back.
     */
    SimpleDateFormat _df;

    // Year, month, day
    private WheelView _year, _month, _day;
    // Hour, mins, sec
    private WheelView _hour, _mins, _sec;

    public TZInputDateTimeViewController(
            Context context,
            FrameLayout.LayoutParams frameLayout,
            TZDesignParameter design_parameter,
            TZCanvasParameter canvas_parameter,
            TZInputDesign input_design,
            TZInputVCCallback callback,
            Boolean isSideFilter) {
        // The layout depends on _is_side_filter: the side-filter variant uses a white,
        // left-aligned cell with only the border brush, and the normal variant uses the design's
        // per-side border thicknesses, colours and centred text.
        super(context, frameLayout, design_parameter, canvas_parameter, input_design, callback, isSideFilter);

        if (_is_side_filter) {
            _calendar_text_view = new TZTextView(context, 0, _input_design.BorderBrush);
            _calendar_text_view.setBackgroundColor(Color.WHITE);
            _calendar_text_view.setTextColor(Color.BLACK);
            _calendar_text_view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else {
            _calendar_text_view = new TZTextView(
                    context,
                    _input_design.BorderThicknessTop,
                    _input_design.BorderThicknessBottom,
                    _input_design.BorderThicknessLeft,
                    _input_design.BorderThicknessRight,
                    _input_design.BorderBrush);
            _calendar_text_view.setBackgroundColor(((TZInputDesign) _input_design).Background);
            _calendar_text_view.setTextColor(_input_design.Foreground);
            _calendar_text_view.setGravity(Gravity.CENTER);
        }

        _calendar_text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ((TZInputDesign) _input_design).TextSize);
        // The 20dp right padding keeps the text clear of the 12dp calendar icon placed at the
        // right edge.
        _calendar_text_view.setPadding(0, 0, PixelUtil.dp2px(20), 0);

        addView(_calendar_text_view, new FrameLayout.LayoutParams(-1, -1));

        ImageView image_view = new ImageView(getContext());
        image_view.setBackgroundResource(R.drawable.calendar);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(PixelUtil.dp2px(12), PixelUtil.dp2px(12));
        lp.gravity = Gravity.RIGHT;
        // Centres the 12dp icon vertically: half of the field height minus half the icon (6dp).
        // For example, a 40px height with a 12px icon gives a top margin of 20 − 6 = 14px.
        lp.topMargin = getLayoutParams().height / 2 - PixelUtil.dp2px(6);
        lp.rightMargin = PixelUtil.dp2px(4);
        addView(image_view, lp);

        // pick the dialog matching the fields present in the date/time format
        _calendar_text_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String DateTimeFormat  = _input_design.DateTimeFormat;
                // The checks are case-sensitive, so "M" means month and "m" means minute. For
                // example, "yyyy-MM" opens the year-month dialog, "yyyy-MM-dd" the date dialog,
                // "HH:mm:ss" the time dialog, and "yyyy-MM-dd HH:mm" the full date-time dialog.
                // Any other mix, such as "yyyy" alone, also falls through to the date-time dialog.
                Boolean Year = DateTimeFormat.contains("y");
                Boolean Month = DateTimeFormat.contains("M");
                Boolean Day= DateTimeFormat.contains("d");
                Boolean Hour = DateTimeFormat.contains("H");
                Boolean Minute = DateTimeFormat.contains("m");
                Boolean Second = DateTimeFormat.contains("s");

                if (Year && Month && !Day && !Hour && !Minute && !Second) {
                    _show_year_month_dialog();
                } else if (Year && Month && Day && !Hour && !Minute && !Second) {
                    _show_date_dialog();
                } else if (!Year && !Month && !Day) {
                    _show_time_dialog();
                } else {
                    _show_date_time();
                }
            }
        });

        _df = new SimpleDateFormat(input_design.DateTimeFormat);
    }

    @Override
    public String GetCurrentSelectedKey() {
        // Returns the displayed formatted text rather than a parsed date.
        return _calendar_text_view.getText().toString();
    }

    @Override
    protected void _On_GetDefaultData_FromWeb(Boolean success) {
        // Shows _default_key whatever the success flag says.
        this._calendar_text_view.setText(_default_key);
    }

    @Override
    public void HideEditView() {
        //hide the keyboard
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);

        // Clearing the field after dismissing lets a later call skip the dismiss.
        if (_popup_window != null) {
            _popup_window.dismiss();
            _popup_window = null;
        }
    }

    protected void _create_calendar_view() {
        // The views and their listeners are created only on the first call. Later calls only
        // reinstall the click listener below.
        if (_calendarView == null) {

            _calendar_view_layout = LayoutInflater.from(this._context).inflate(R.layout.calendar_view_layout, null);
            _calendarView = (CalendarView) _calendar_view_layout.findViewById(R.id.calendar);
            _calendar_title = (TextView) _calendar_view_layout.findViewById(R.id.title);

            ImageView last_month = (ImageView) _calendar_view_layout.findViewById(R.id.last_month);
            last_month.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    _calendarView.lastMonth();
                }
            });

            ImageView next_month = (ImageView) _calendar_view_layout.findViewById(R.id.next_month);
            next_month.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    _calendarView.nextMonth();
                }
            });

            ImageView last_year = (ImageView) _calendar_view_layout.findViewById(R.id.last_year);
            last_year.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    _calendarView.lastYear();
                }
            });

            ImageView next_year = (ImageView) _calendar_view_layout.findViewById(R.id.next_year);
            next_year.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    _calendarView.nextYear();
                }
            });

            _calendarView.init();
            // The title and the field both follow page changes, so paging months or years already
            // updates the value before a day is tapped.
            _calendarView.setOnPagerChangeListener(new OnPagerChangeListener() {

                @Override
                public void onPagerChanged(int[] date) {
                    _calendar_title.setText(date[0] + "年" + date[1] + "月" + date[2] + "日");

                    _calendar_text_view.setText(
                            TZDateTimeUtil.s_string_of_year_month_day(date[0], date[1], date[2]));
                }
            });

            _calendarView.setOnItemClickListener(new OnMonthItemClickListener() {

                @Override
                public void onMonthItemClick(View view, DateBean date) {
                    _calendar_title.setText(date.getSolar()[0] + "年" + date.getSolar()[1] + "月" + date.getSolar()[2] + "日");

                    _calendar_text_view.setText(
                            TZDateTimeUtil.s_string_of_year_month_day(date.getSolar()[0], date.getSolar()[1], date.getSolar()[2]));
                }
            });
        }

        // Replaces the click listener set in the constructor, so after this runs a tap opens the
        // month-grid dialog instead of a wheel picker.
        _calendar_text_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The default value is applied only when the dialog is first built. Later taps
                    // just show it again with whatever the calendar last displayed.
                    if (_dialog == null) {
                        _dialog = new AlertDialog.Builder(_context)
                                .setView(_calendar_view_layout)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", null).show();

                        if (_date != null) {
                            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
                            cal.setTime(_date);

                            // Requires more than 8 characters and exactly three "-" parts.
                            // "2024-03-15" becomes 2024, 3, 15 and moves the calendar there, but
                            // "2024-3-5" (8 characters) is skipped. Non-numeric parts throw and
                            // are caught below.
                            if (_default_value != null
                                    && !_default_value.isEmpty()
                                    && _default_value.length() > 8) {

                                String [] values = _default_value.split("-");

                                if (values.length == 3) {
                                    int year = Integer.parseInt(values[0]);
                                    int month = Integer.parseInt(values[1]);
                                    int day = Integer.parseInt(values[2]);

                                    _calendar_title.setText(year + "年" + month + "月" + day + "日");

                                    int [] date_init = {year, month, day};
                                    _calendarView.calendarPagerAdapter.setDateInit(date_init);
                                    _calendarView.toSpecifyDate(year, month, day);
                                }
                            }
                        }
                    }
                    else {
                        _dialog.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void _init_year(WheelView year) {
        // Covers START_YEAR to 2050, so the wheel index equals the year minus START_YEAR. For
        // example, 2024 is at index 54.
        NumericWheelAdapter adapter = new NumericWheelAdapter(_context, START_YEAR, 2050);

        adapter.setLabel("年");
        year.setViewAdapter(adapter);
        // Cyclic wheels wrap around, so scrolling past 2050 returns to 1970.
        year.setCyclic(true);
        year.setVisibleItems(7);
    }

    private void _init_month(WheelView month) {
        // Index 0 is January, which matches the zero-based Calendar.MONTH value, so no offset is
        // needed. March is Calendar month 2 and is shown as "03".
        NumericWheelAdapter adapter = new NumericWheelAdapter(_context, 1, 12, "%02d");

        adapter.setLabel("月");
        month.setViewAdapter(adapter);
        month.setCyclic(true);
        month.setVisibleItems(7);
    }

    // The wheel offers days 1 to max_day; the chosen day is kept within the month when set.
    private void _init_day(WheelView day, int max_day) {
        NumericWheelAdapter adapter = new NumericWheelAdapter(_context, 1, max_day, "%02d");

        adapter.setLabel("日");
        day.setViewAdapter(adapter);
        day.setCyclic(true);
        day.setVisibleItems(7);
    }

    private void _init_hour(WheelView hour) {
        // Hour, minute and second wheels start at 0, so each index equals the field value
        // directly.
        NumericWheelAdapter adapter = new NumericWheelAdapter(_context, 0, 23, "%02d");

        adapter.setLabel("时");
        hour.setViewAdapter(adapter);
        hour.setCyclic(true);
        hour.setVisibleItems(7);
    }

    private void _init_mins(WheelView mins) {
        NumericWheelAdapter adapter = new NumericWheelAdapter(_context, 0, 59, "%02d");

        adapter.setLabel("分");
        mins.setViewAdapter(adapter);
        mins.setCyclic(true);
        mins.setVisibleItems(7);
    }

    private void _init_sec(WheelView sec) {
        NumericWheelAdapter adapter = new NumericWheelAdapter(_context, 0, 59, "%02d");

        adapter.setLabel("秒");
        sec.setViewAdapter(adapter);
        sec.setCyclic(true);
        sec.setVisibleItems(7);
    }

    private void _show_date_time() {
        String str = _calendar_text_view.getText().toString();
        // Parsed before the dialog is built because _show_dialog_common reads this Calendar to
        // size the day wheel.
        Calendar c = _string_to_calendar(_df, str);
        if(_alert_dialog == null) {
            AlertDialog dialog = new AlertDialog.Builder(_context).create();
            dialog.show();
            _show_dialog_common(dialog.getWindow(), R.layout.date_time_picker_layout, c);
            _alert_dialog = dialog;
        }

        // Maps the value to wheel indices: year minus START_YEAR, zero-based month, and day minus
        // one. For 2024-03-15 10:05:30 the indices are 54, 2, 14, 10, 5 and 30.
        _year.setCurrentItem(c.get(Calendar.YEAR) - START_YEAR);
        _month.setCurrentItem(c.get(Calendar.MONTH));
        _day.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        _hour.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
        _mins.setCurrentItem(c.get(Calendar.MINUTE));
        _sec.setCurrentItem(c.get(Calendar.SECOND));
        _alert_dialog.show();
    }

    private void _show_year_month_dialog()
    {
        if(_alert_dialog == null) {
            AlertDialog dialog = new AlertDialog.Builder(_context).create();
            dialog.show();
            // Passes no Calendar, so the day wheel is not sized from a value here.
            _show_dialog_common(dialog.getWindow(), R.layout.year_and_month_picker_layout, null);
            _alert_dialog = dialog;
        }

        String str = _calendar_text_view.getText().toString();
        // If the text does not parse, for example when it is empty, _string_to_calendar returns
        // the current time and the wheels open on today.
        Calendar c = _string_to_calendar(_df, str);
        _year.setCurrentItem(c.get(Calendar.YEAR) - START_YEAR);
        _month.setCurrentItem(c.get(Calendar.MONTH));
        _alert_dialog.show();
    }

    private void _show_date_dialog()
    {
        String str = _calendar_text_view.getText().toString();
        Calendar c = _string_to_calendar(_df, str);
        if(_alert_dialog == null) {
            AlertDialog dialog = new AlertDialog.Builder(_context).create();
            dialog.show();
            _show_dialog_common(dialog.getWindow(), R.layout.datepicker_layout, c);
            // Assigned after the dialog is first shown, so the next call skips the build and only
            // repositions the wheels.
            _alert_dialog = dialog;
        }

        _year.setCurrentItem(c.get(Calendar.YEAR) - START_YEAR);
        _month.setCurrentItem(c.get(Calendar.MONTH));
        _day.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        _alert_dialog.show();

    }

    private void _show_time_dialog()
    {
        if(_alert_dialog == null) {
            AlertDialog dialog = new AlertDialog.Builder(_context).create();
            dialog.show();
            // The hour, minute and second wheels are then positioned from the parsed text, taking
            // the index directly as the value.
            _show_dialog_common(dialog.getWindow(), R.layout.time_picker_layout, null);
            _alert_dialog = dialog;
        }

        String str = _calendar_text_view.getText().toString();
        Calendar c = _string_to_calendar(_df, str);
        _hour.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
        _mins.setCurrentItem(c.get(Calendar.MINUTE));
        _sec.setCurrentItem(c.get(Calendar.SECOND));
        _alert_dialog.show();
    }

    private void _show_dialog_common(Window window, int layout_id, Calendar c)
    {
        // The dialog must already be shown before this is called, because the content and
        // full-screen size are applied to the live window.
        window.setContentView(layout_id);
        window.setLayout(-1, -1);
        window.setWindowAnimations(R.style.AnimBottom);

        _year = (WheelView) window.findViewById(R.id.year);
        if(_year != null)
            _init_year(_year);

        _month = (WheelView) window.findViewById(R.id.month);
        if(_month != null)
            _init_month(_month);

        _day = (WheelView) window.findViewById(R.id.day);
        // The wheel offers every day a month can have, 1 to 31. The chosen day is kept within
        // the selected month's length when the value is set.
        if(_day != null)
        _init_day(_day, c.getMaximum(Calendar.DAY_OF_MONTH));

        _hour = (WheelView) window.findViewById(R.id.hour);
        if(_hour != null)
            _init_hour(_hour);
        _mins = (WheelView) window.findViewById(R.id.mins);
        if(_mins != null)
            _init_mins(_mins);
        _sec = (WheelView) window.findViewById(R.id.sec);
        if(_sec != null)
            _init_sec(_sec);


        TextView ok = (TextView) window.findViewById(R.id.set);

        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts from the current time, so any field not set below, such as milliseconds,
                // keeps its present value. Only fields in DateTimeFormat appear in the formatted
                // text.
                Calendar c = Calendar.getInstance();
                if(layout_id == R.layout.date_time_picker_layout) {
                    // This reverses the index mapping used when opening: year index plus
                    // START_YEAR, the month index as the zero-based Calendar month, and the day
                    // index plus one, kept within the chosen month.
                    c.set(_year.getCurrentItem()+START_YEAR,
                            _month.getCurrentItem(),
                            1,
                            _hour.getCurrentItem(),
                            _mins.getCurrentItem(),
                            _sec.getCurrentItem());
                    // Day 1 is set first so the month's real length is known before the chosen day
                    // is applied. For example, February 2023 with day index 30 gives day 31, which
                    // is capped to 28.
                    c.set(Calendar.DAY_OF_MONTH, Math.min(_day.getCurrentItem()+1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
                }
                else if(layout_id == R.layout.year_and_month_picker_layout) {
                    // Only year and month are set, with day 1. The time of day keeps its current
                    // value, which _df does not print.
                    c.set(_year.getCurrentItem()+START_YEAR,
                            _month.getCurrentItem(),
                            1);
                }
                else if(layout_id == R.layout.datepicker_layout) {
                    c.set(_year.getCurrentItem()+START_YEAR,
                            _month.getCurrentItem(),
                            1);
                    c.set(Calendar.DAY_OF_MONTH, Math.min(_day.getCurrentItem()+1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
                }
                else if(layout_id == R.layout.time_picker_layout) {
                    // Uses a fixed placeholder date, since only the time fields are printed for
                    // formats without date fields.
                    c.set(2000,
                            1,
                            1,
                            _hour.getCurrentItem(),
                            _mins.getCurrentItem(),
                            _sec.getCurrentItem());
                }
                // The value is written back as text in the same format used to parse it, so
                // reopening the picker restores these wheel positions.
                _calendar_text_view.setText(_df.format(c.getTime()));
                // The callback fires only after the field text is updated, so a listener reading
                // GetCurrentSelectedKey sees the new value.
                _alert_dialog.cancel();
                // Notify the value change
                _callback.OnInputVCCurrentValueChange(TZInputDateTimeViewController.this);
            }
        });

        TextView cancel = (TextView) window.findViewById(R.id.cancel);

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                _alert_dialog.cancel();
            }
        });

        LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
        // Touching the area outside the picker closes the dialog. Returning false leaves the touch
        // event unconsumed.
        cancelLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                _alert_dialog.cancel();
                return false;
            }
        });
    }

    /**
     * On a ParseException the error is printed and the Calendar still holds the current time, so
     * callers always get a usable value. For example, empty text yields now.
     */
    Calendar _string_to_calendar(SimpleDateFormat df, String s) {
        Calendar c = Calendar.getInstance();
        try {
            Date dt = df.parse(s);
            c.setTime(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c;
    }
}
