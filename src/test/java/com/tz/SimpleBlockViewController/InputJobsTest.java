package com.tz.SimpleBlockViewController;

import static com.tz.JobSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.tz.R;
import com.tz.chart.MyTextView;
import com.tz.util.EnumTZVariableType;
import com.wheel.WheelView;
import com.zxing.CaptureActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Jobs J58-J65: report inputs and searches (report 202 of category 2, table 4), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InputJobsTest {

    @ClassRule
    public static final ExternalResource serverRule = serverRule();

    /** Logs in as demo and opens report {@code report} of category Regions, its table and inputs loaded. */
    private static View open(String report) {
        View page = openReport("Regions", report);
        waitUntil(() -> { idle(50); return !table(page).isEmpty() && loaded(page); });
        return page;
    }

    /** Whether every input has had its answer from GetInputSqlParameter. */
    private static boolean loaded(View v) {
        for (TZInputViewController i : all(v, TZInputViewController.class))
            if (i._variable_type == EnumTZVariableType.NoExist) return false;
        return true;
    }

    @SuppressWarnings("unchecked")
    private static <T extends TZInputViewController> T input(View page, String variable) {
        for (TZInputViewController i : all(page, TZInputViewController.class))
            if (i.GetVariableName().equals(variable)) return (T) i;
        throw new AssertionError("no input " + variable);
    }

    private static void press(View page, String button) {
        for (Button b : all(page, Button.class))
            if (b.getText().toString().equals(button)) b.performClick();
    }

    /** Taps the Search button, then waits for the table to change and returns it. */
    private static String search(View page) {
        String before = table(page);
        press(page, "Search");
        return awaitTable(page, before);
    }

    private static String awaitTable(View page, String before) {
        waitUntil(() -> { idle(50); return !table(page).equals(before); });
        return table(page);
    }

    /** The cells of the table "Amount by city", column by column. */
    private static String table(View page) {
        StringBuilder sb = new StringBuilder();
        for (MyTextView t : all(page, MyTextView.class)) sb.append(sb.length() > 0 ? " " : "").append(t.getText());
        return sb.toString();
    }

    /** Taps row {@code pos} of a list or grid. */
    private static void pick(AdapterView<?> a, int pos) {
        a.performItemClick(a.getAdapter().getView(pos, null, a), pos, pos);
    }

    private static ListView popupList(TZInputViewController in) {
        return all(in._popup_window.getContentView(), ListView.class).get(0);
    }

    /** Runs the drawer's slide (its frames call computeScroll) until it is open or closed. */
    private static void settle(DrawerLayout drawer, boolean open) {
        waitUntil(() -> { idle(20); drawer.computeScroll(); return drawer.isDrawerOpen(Gravity.END) == open; });
    }

    /** J58: typed text offers the matching cities; the picked one is used by the next search. */
    @Test
    public void autoCompleteSuggestsAndPicks() {
        View page = open("Input query");
        TZInputAutoCompleteViewController city = input(page, "city");
        city._text_view.requestFocus();
        city._text_view.setText("Sh");
        ListView list = popupList(city);
        assertEquals(1, list.getCount());
        assertEquals("Shanghai", list.getAdapter().getItem(0));
        pick(list, 0);
        assertEquals("Shanghai", city.GetCurrentSelectedKey());
        assertNull(city._popup_window);
        assertEquals("City Shanghai Amount 155.5", search(page));
    }

    /** J59: the scanner's text lands in the field and fires the search button it names. */
    @Test
    public void scanFillsInputAndSearches() {
        View page = open("Input query");
        TZInputAutoCompleteViewController code = input(page, "code");
        String before = table(page);
        code.getChildAt(code.getChildCount() - 1).performClick();
        Activity scanner = awaitNext((Activity) code.getContext());
        assertTrue(scanner instanceof CaptureActivity);
        all(scanner.getWindow().getDecorView(), EditText.class).get(0).setText("Shanghai");
        all(scanner.getWindow().getDecorView(), Button.class).get(0).performClick();
        assertEquals("City Shanghai Amount 155.5", awaitTable(page, before));
        assertEquals("Shanghai", code.GetCurrentSelectedKey());
    }

    /** J60: a multi-select keeps its popup open and joins the picked keys. */
    @Test
    public void multiSelectJoinsPicks() {
        View page = open("Input query");
        TZInputSelectChooseViewController months = input(page, "months");
        months._input_label.performClick();
        ListView list = popupList(months);
        pick(list, 0);
        pick(list, 1);
        pick(list, 0);
        assertNotNull(months._popup_window);
        assertEquals("2024-02", months._input_label.getText().toString());
        assertEquals("City Hangzhou Amount 50.0", search(page));
    }

    /** J61: checkbox options toggle, a radio keeps one; both go into the search. */
    @Test
    public void checkboxAndRadio() {
        View page = open("Input query");
        TZInputPlainChooseViewController channel = input(page, "channel"), region = input(page, "region");
        pick(channel._grid_view, 1);
        pick(channel._grid_view, 0);
        assertEquals("Online,Shop", channel.GetCurrentSelectedKey());
        pick(channel._grid_view, 0);
        pick(region._grid_view, 1);
        assertEquals("Shop", channel.GetCurrentSelectedKey());
        assertEquals("West", region.GetCurrentSelectedKey());
        TZInputViewController city = input(page, "city");
        waitUntil(() -> city.GetCurrentSelectedKey().equals("Chengdu"));
        assertEquals("City Chengdu Amount 45.0", search(page));
    }

    /** J62: the wheel picker writes the chosen date and time in the input's format. */
    @Test
    public void dateTimeWheels() {
        View page = open("Input query");
        TZInputDateTimeViewController until = input(page, "until");
        until._calendar_text_view.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        WheelView year = d.findViewById(R.id.year), month = d.findViewById(R.id.month), day = d.findViewById(R.id.day);
        assertEquals(2024, 1970 + year.getCurrentItem());
        assertEquals(28, day.getCurrentItem());
        assertEquals(1, month.getCurrentItem());
        day.setCurrentItem(25);
        ((WheelView) d.findViewById(R.id.hour)).setCurrentItem(10);
        d.findViewById(R.id.set).performClick();
        assertEquals("2024-02-26 10:59:59", until.GetCurrentSelectedKey());
        assertFalse(d.isShowing());
        assertEquals("City Hangzhou Amount 50.0", search(page));
        // The wheel built on February still offers the 31st of March.
        until._calendar_text_view.performClick();
        month.setCurrentItem(2);
        day.setCurrentItem(30);
        d.findViewById(R.id.set).performClick();
        assertEquals("2024-03-31 10:59:59", until.GetCurrentSelectedKey());
    }

    /** J63: inputs come up with their defaults, and a changed region reloads the cities that depend on it. */
    @Test
    public void defaultsAndDependentInput() {
        View page = open("Input query");
        TZInputViewController city = input(page, "city");
        assertEquals("East", input(page, "region").GetCurrentSelectedKey());
        assertEquals("Hangzhou", city.GetCurrentSelectedKey());
        assertEquals(Arrays.asList("Hangzhou", "Shanghai"), city._ar_lst_key);
        assertNull(city._popup_window); // a default set by the program offers no suggestions
        assertEquals("2024-02-29 23:59:59", input(page, "until").GetCurrentSelectedKey());
        pick(((TZInputPlainChooseViewController) input(page, "region"))._grid_view, 1);
        waitUntil(() -> city.GetCurrentSelectedKey().equals("Chengdu"));
        assertEquals(Arrays.asList("Chengdu", "Chongqing"), city._ar_lst_key);
    }

    /** J64: the search button applies the inputs' defaults (the first load shows all rows). */
    @Test
    public void searchButtonAppliesInputs() {
        View page = open("Input query");
        assertEquals("City Chengdu Chongqing Hangzhou Shanghai Amount 100.5 35.0 100.0 155.5", table(page));
        assertEquals("City Hangzhou Amount 100.0", search(page));
    }

    /** J65: the side drawer holds the table's inputs; its button searches with them and closes it. */
    @Test
    public void sideSearchDrawer() {
        View page = open("Input query");
        press(page, "Filter");
        Activity nav = (Activity) page.getContext();
        DrawerLayout drawer = nav.findViewById(R.id.drawer_filter_layout);
        settle(drawer, true);
        View content = drawer.findViewById(R.id.drawer_filter_content);
        assertEquals(6, all(content, TZInputViewController.class).size());
        TZInputViewController city = input(content, "city");
        waitUntil(() -> loaded(content));
        assertEquals("2024-02-29 23:59:59", input(content, "until").GetCurrentSelectedKey());
        assertEquals("Hangzhou", city.GetCurrentSelectedKey());
        pick(((TZInputPlainChooseViewController) input(content, "region"))._grid_view, 1);
        waitUntil(() -> city.GetCurrentSelectedKey().equals("Chengdu"));
        TZInputSideSelectViewController months = input(content, "months");
        months._input_label.performClick();
        pick(popupList(months), 1);
        assertEquals("2024-02", months.GetCurrentSelectedKey());
        String before = table(page);
        long t = SystemClock.uptimeMillis();
        drawer.findViewById(R.id.drawer_filter_enter_btn).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("City Chengdu Amount 55.5", awaitTable(page, before));
        settle(drawer, false);
    }

    /** J59: leaving the scanner by back changes nothing. */
    @Test
    public void scanBackLeavesInput() {
        View page = open("Input query");
        TZInputAutoCompleteViewController code = input(page, "code");
        code.getChildAt(code.getChildCount() - 1).performClick();
        Activity scanner = awaitNext((Activity) code.getContext());
        scanner.onBackPressed();
        idle(500);
        assertTrue(scanner.isFinishing());
        assertEquals("", code.GetCurrentSelectedKey());
    }

    /** J60: a single select closes on the pick, which replaces its default (report 201). */
    @Test
    public void selectKeepsOnePick() {
        View page = open("Regional query");
        TZInputSelectChooseViewController region = input(page, "region");
        assertEquals("East", region.GetCurrentSelectedKey());
        region._input_label.performClick();
        pick(popupList(region), 2);
        assertNull(region._popup_window);
        assertEquals("West", region._input_label.getText().toString());
        assertEquals("West", region.GetCurrentSelectedKey());
    }

    /** J62: cancel leaves the date as it was. */
    @Test
    public void dateCancelKeepsValue() {
        View page = open("Input query");
        TZInputDateTimeViewController until = input(page, "until");
        until._calendar_text_view.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.day)).setCurrentItem(3);
        d.findViewById(R.id.cancel).performClick();
        assertFalse(d.isShowing());
        assertEquals("2024-02-29 23:59:59", until.GetCurrentSelectedKey());
    }
}
