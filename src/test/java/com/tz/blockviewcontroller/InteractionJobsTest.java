package com.tz.blockviewcontroller;

import static com.tz.JobSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tz.R;
import com.tz.blockviewcontroller.filterblockviewcontroller.TZAdvancedSearchViewController;
import com.tz.blockviewcontroller.filterblockviewcontroller.TZBlockSearchBaseViewController;
import com.tz.chart.TZGridViewController;
import com.tz.SimpleBlockViewController.XSelector.TZXSelectorViewController;
import com.tz.util.Combox;
import com.tz.report.TZReportNavigationController;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs J49-J57: working with report components, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InteractionJobsTest {

    @ClassRule
    public static final ExternalResource serverRule = serverRule();

    private static TZReportNavigationController open(String name) {
        return open("Sales", name);
    }

    /** Logs in as demo and opens report {@code name} of {@code category}; gives the navigation once the page has settled. */
    private static TZReportNavigationController open(String category, String name) {
        View page = openReport(category, name);
        idle(2000);
        return (TZReportNavigationController) page.getContext();
    }

    private static TZBlockViewController block(Activity a, String title) {
        for (TZBlockViewController b : all(a.getWindow().getDecorView(), TZBlockViewController.class))
            if (b._chart_design.Title.equals(title)) return b;
        throw new AssertionError("no block " + title);
    }

    private static <T extends View> T first(View v, Class<T> c) {
        return all(v, c).get(0);
    }

    /** Opens the drop-down {@code c} and taps {@code value} in its list. */
    private static void pick(Combox c, String value) {
        c.performClick();
        ListView l = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            if (value.equals(l.getAdapter().getItem(i))) l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
        idle(500);
    }

    /** X values the chart of {@code b} shows. */
    private static List<Object> xValues(TZBlockViewController b) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; b._vc_chart.GetChartXNameAndValueByXDataIndex(i).success; i++)
            out.add(b._vc_chart.GetChartXNameAndValueByXDataIndex(i).value);
        return out;
    }

    /** J49: tapping a table row sets the linked chart's selector to that row's X value. */
    @Test
    public void tapTableRowFiltersLinkedChart() {
        TZReportNavigationController nav = open("Sales overview");
        ListView rows = first(block(nav, "By region"), ListView.class);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        idle(500);
        TZBlockViewController chart = block(nav, "Amount by month (pick a region)");
        assertEquals("East|", texts(first(chart, Combox.class)));
        assertEquals("[East]", chart._select_x_core._ar_used_value.get(0).toString());
    }

    /** J49: tapping a pie slice sets the linked chart's region selector to that slice's region. */
    @Test
    public void tapChartFiltersLinkedChart() {
        TZReportNavigationController nav = open("Sales overview");
        View pie = block(nav, "Share by region")._vc_chart.GetView();
        long end = System.currentTimeMillis() + 2000; // the chart animates on a timer thread
        waitUntil(() -> System.currentTimeMillis() > end);
        float x = pie.getWidth() / 2f + 20, y = pie.getHeight() / 2f;
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
        TZBlockViewController chart = block(nav, "Amount by month (pick a region)");
        String region = texts(first(chart, Combox.class));
        assertTrue(region, region.matches("(East|North|West)\\|"));
        assertEquals("[" + region.replace("|", "") + "]", chart._select_x_core._ar_used_value.get(0).toString());
    }

    /** J51: picking a region in a chart's own selector bar filters it and moves the linked selector. */
    @Test
    public void chartSelectorBarFilters() {
        TZReportNavigationController nav = open("Interactive sales");
        TZBlockViewController chart = block(nav, "Monthly");
        pick(first(chart, Combox.class), "West");
        assertEquals("[West]", chart._select_x_core._ar_used_value.get(0).toString());
        assertEquals(Arrays.asList("2024-01", "2024-02", "2024-03"), xValues(chart));
        TextView west = find(first(nav.getWindow().getDecorView(), TZXSelectorViewController.class), "West");
        assertEquals(Color.WHITE, west.getCurrentTextColor());
    }

    /** J51: on a server table the bar offers the server's values, and a pick re-queries the server. */
    @Test
    public void serverChartSelectorBar() {
        TZReportNavigationController nav = open("Regions", "Regional query");
        TZBlockViewController chart = block(nav, "Amount by month (pick a city)");
        waitUntil(() -> xValues(chart).size() == 2);
        pick(first(chart, Combox.class), "Chongqing");
        waitUntil(() -> xValues(chart).size() == 1);
        assertEquals("Chongqing|", texts(first(chart, Combox.class)));
        assertEquals(Arrays.asList("2024-01"), xValues(chart));
    }

    /** J52: a button of the stand-alone selector filters the linked chart. */
    @Test
    public void standAloneSelectorFilters() {
        TZReportNavigationController nav = open("Interactive sales");
        find(first(nav.getWindow().getDecorView(), TZXSelectorViewController.class), "East").performClick();
        idle(500);
        TZBlockViewController chart = block(nav, "Monthly");
        assertEquals("East|", texts(first(chart, Combox.class)));
        assertEquals("[East]", chart._select_x_core._ar_used_value.get(0).toString());
    }

    /** J50: touching a table's first cell drills into the hidden detail chart; its breadcrumb drills back up; a month cell drills into the table of its region alone. */
    @Test
    public void drillDownAndUp() {
        TZReportNavigationController nav = open("Interactive sales");
        TZBlockViewController table = block(nav, "Detail"), detail = block(nav, "Region by month");
        find(table, "East").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(500);
        assertEquals(View.INVISIBLE, table.getVisibility());
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals("Region|->East|", texts(detail._vc_drill));
        assertEquals("[East]", detail._select_x_core._ar_used_value.get(0).toString());
        assertEquals(Arrays.asList("2024-01", "2024-02", "2024-03"), xValues(detail));
        find(detail._vc_drill, "Region").performClick();
        idle(500);
        assertEquals(View.VISIBLE, table.getVisibility());
        assertEquals(View.INVISIBLE, detail.getVisibility());
        TZBlockViewController months = block(nav, "Months of the region");
        find(table, "2024-01").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(1000);
        assertEquals(View.VISIBLE, months.getVisibility());
        assertEquals(3, rowCount(months));
        assertTrue(texts(months), texts(months).startsWith("Months of the region|Region|Month|East|2024-01|East|2024-02|East|2024-03|"));
    }

    /** Taps the block's gear and the tab {@code tab} of its settings panel; gives the panel's rows. */
    private static List<View> settings(TZBlockViewController b, String tab) {
        b._btn_setting.performClick();
        find(b._vc_config.view, tab).performClick();
        return b._vc_config._mAdapter.list;
    }

    /** J53: sorting an X field descending in the gear panel re-sorts the chart's categories. */
    @Test
    public void configureChartOrder() {
        TZReportNavigationController nav = open("Interactive sales");
        TZBlockViewController chart = block(nav, "Monthly");
        List<View> rows = settings(chart, "X排序");
        assertEquals("Month", ((TextView) rows.get(1).findViewById(R.id.block_config_rank_item_tv_rank_name)).getText());
        rows.get(1).findViewById(R.id.block_config_rank_item_btn_decrease).performClick();
        idle(500);
        assertEquals(Arrays.asList("2024-03", "2024-02", "2024-01"), xValues(chart));
    }

    /** J53: switching a Y field off in the gear panel drops its column from the table. */
    @Test
    public void configureHideY() {
        TZReportNavigationController nav = open("Interactive sales");
        TZBlockViewController table = block(nav, "Detail");
        List<View> rows = settings(table, "Y显示");
        ((TZBlockConfigListCell) rows.get(1))._toggleButton.setChecked(false);
        idle(1000);
        String grid = texts(first(table, TZGridViewController.class));
        assertTrue(grid, grid.contains("|Amount|120.5|") && !grid.contains("Quantity"));
    }

    /** J53: switching the chart's only selector field off in the gear panel drops its selector and redraws the chart; on again brings it back. */
    @Test
    public void configureHideSelectorX() {
        TZReportNavigationController nav = open("Interactive sales");
        TZBlockViewController chart = block(nav, "Monthly");
        TZBlockConfigListCell region = (TZBlockConfigListCell) settings(chart, "X显示").get(0);
        region._toggleButton.setChecked(false);
        idle(1000);
        assertTrue(all(chart, Combox.class).isEmpty());
        assertEquals(Arrays.asList("2024-01", "2024-02", "2024-03"), xValues(chart));
        region._toggleButton.setChecked(true);
        idle(1000);
        assertEquals("All|", texts(first(chart, Combox.class)));
    }

    /** J53: with the block's linkage switched off, its selector no longer moves the other components. */
    @Test
    public void linkageOffStaysLocal() {
        TZReportNavigationController nav = open("Interactive sales");
        TZBlockViewController chart = block(nav, "Monthly");
        ((TZBlockConfigListCell) settings(chart, "其他").get(0))._toggleButton.setChecked(false);
        pick(first(chart, Combox.class), "West");
        assertEquals("[West]", chart._select_x_core._ar_used_value.get(0).toString());
        TextView west = find(first(nav.getWindow().getDecorView(), TZXSelectorViewController.class), "West");
        assertNotEquals(Color.WHITE, west.getCurrentTextColor());
    }

    /** J54: the table's gear adds the totals row, "-" turns the first key column into a selector, "+" turns it back. */
    @Test
    public void tableOptions() {
        TZReportNavigationController nav = open("Interactive sales");
        TZBlockViewController table = block(nav, "Detail");
        List<View> rows = settings(table, "其他");
        assertFalse(texts(table).contains("合计"));
        ((TZBlockConfigListCell) rows.get(3))._toggleButton.setChecked(true);
        idle(1000);
        assertTrue(texts(table), texts(table).contains("合计|"));
        rows.get(5).findViewById(R.id.table_x_number_config_layout_subtract_btn).performClick();
        idle(1000);
        assertEquals("1", ((TextView) rows.get(5).findViewById(R.id.table_x_number_config_layout_text)).getText());
        String grid = texts(first(table, TZGridViewController.class));
        assertTrue(grid, grid.startsWith("Month|合计|") && grid.contains("405.75|41|"));
        assertEquals("East|", texts(first(table, Combox.class)));
        rows.get(5).findViewById(R.id.table_x_number_config_layout_add_btn).performClick();
        idle(1000);
        assertEquals("2", ((TextView) rows.get(5).findViewById(R.id.table_x_number_config_layout_text)).getText());
        grid = texts(first(table, TZGridViewController.class));
        assertTrue(grid, grid.startsWith("Region|Month|合计|") && grid.contains("887.75|89|"));
    }

    /** J57: unticking an X value in the X filter and going back redraws the chart without it. */
    @Test
    public void hideXValue() {
        TZReportNavigationController nav = open("Interactive sales");
        TZBlockViewController chart = block(nav, "Monthly");
        settings(chart, "其他").get(2).performClick();
        ListView values = chart._vc_config.view.findViewById(R.id.block_config_x_filter_list);
        values.getAdapter().getView(1, null, values).performClick();
        find(chart._vc_config.view, "返回").performClick();
        idle(500);
        assertEquals(Arrays.asList("2024-01", "2024-03"), xValues(chart));
    }

    /** J57: the band chart lists its categories bottom-up; the value unticked there is the one it drops. */
    @Test
    public void hideXValueOfBand() {
        TZReportNavigationController nav = open("Sales dashboard");
        TZBlockViewController band = block(nav, "Amount by region");
        settings(band, "其他").get(2).performClick();
        ListView values = band._vc_config.view.findViewById(R.id.block_config_x_filter_list);
        View first = values.getAdapter().getView(0, null, values);
        assertEquals("West|", texts(first));
        first.performClick();
        find(band._vc_config.view, "返回").performClick();
        idle(500);
        assertEquals(Arrays.asList("North", "East"), xValues(band));
    }

    /** Picks field and operator in a search row and types the value. */
    private static void condition(TZBlockSearchBaseViewController row, String field, String operate, String value) {
        pick(row._combox_field, field);
        pick(row._combox_operate, operate);
        row._edit_value.setText(value);
    }

    /** Rows of the table; it redraws 600 ms after a change. */
    private static int rowCount(TZBlockViewController table) {
        return first(table, ListView.class).getAdapter().getCount();
    }

    /** J55: the block's search row keeps only the groups that match. */
    @Test
    public void quickSearch() {
        TZReportNavigationController nav = open("Interactive sales");
        TZBlockViewController table = block(nav, "Detail");
        assertEquals(9, rowCount(table));
        condition(table._vc_search, "Amount", ">", "130");
        table._vc_search._btn_search.performClick();
        idle(1000);
        assertEquals(2, rowCount(table));
        assertTrue(texts(table), texts(table).contains("East|2024-02|East|2024-03|"));
    }

    /** J56: two conditions joined by "any" in the advanced search panel filter the table. */
    @Test
    public void advancedSearch() {
        TZReportNavigationController nav = open("Interactive sales");
        TZBlockViewController table = block(nav, "Detail");
        settings(table, "其他").get(1).performClick();
        TZAdvancedSearchViewController panel = table._vc_advanced_search;
        assertTrue(panel.isShown());
        condition(panel._vc_search, "Amount", ">", "130");
        panel._vc_search._btn_search.performClick();
        condition(panel._vc_search, "Region", "=", "West");
        panel._vc_search._btn_search.performClick();
        assertEquals(2, first(panel, ListView.class).getAdapter().getCount());
        pick(all(panel, Combox.class).get(2), "满足任一条件");
        find(panel, "查询").performClick();
        idle(1000);
        assertFalse(panel.isShown());
        assertEquals(5, rowCount(table));
    }

    /** J55: on text "=" matches a part and "!=" excludes it; a number field ignores a value that is no number. */
    @Test
    public void searchOperators() {
        TZReportNavigationController nav = open("Interactive sales");
        TZBlockViewController table = block(nav, "Detail");
        condition(table._vc_search, "Month", "!=", "-01");
        table._vc_search._btn_search.performClick();
        idle(1000);
        assertEquals(6, rowCount(table));
        condition(table._vc_search, "Region", "=", "or");
        table._vc_search._btn_search.performClick();
        idle(1000);
        assertEquals(3, rowCount(table));
        assertTrue(texts(table), texts(table).contains("North|2024-01|"));
        condition(table._vc_search, "Amount", ">", "lots");
        table._vc_search._btn_search.performClick();
        idle(1000);
        assertEquals(9, rowCount(table));
    }

    /** J56: a deleted condition and one whose value is no number don't count; the remaining ones join with "all". */
    @Test
    public void advancedSearchDeleteCondition() {
        TZReportNavigationController nav = open("Interactive sales");
        TZBlockViewController table = block(nav, "Detail");
        settings(table, "其他").get(1).performClick();
        TZAdvancedSearchViewController panel = table._vc_advanced_search;
        for (String region : new String[]{"East", "West", "North"}) {
            condition(panel._vc_search, "Region", "!=", region);
            panel._vc_search._btn_search.performClick();
        }
        ListView conditions = first(panel, ListView.class);
        find(conditions.getAdapter().getView(1, null, conditions), "删除").performClick();
        assertEquals(2, conditions.getAdapter().getCount());
        condition(panel._vc_search, "Amount", ">", "lots"); // no number: left out of the search
        panel._vc_search._btn_search.performClick();
        find(panel, "查询").performClick();
        idle(1000);
        assertEquals(3, rowCount(table));
        assertTrue(texts(table), texts(table).startsWith("Detail|Region|Month|West|"));
    }

    /** J50 with J52: a drilled chart keeps its drilled value when the page selector picks another one. */
    @Test
    public void drilledValueIgnoresSelector() {
        TZReportNavigationController nav = open("Interactive sales");
        TZBlockViewController table = block(nav, "Detail"), detail = block(nav, "Region by month");
        find(table, "East").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(500);
        find(first(nav.getWindow().getDecorView(), TZXSelectorViewController.class), "West").performClick();
        idle(500);
        assertEquals("[East]", detail._select_x_core._ar_used_value.get(0).toString());
        assertEquals("[West]", block(nav, "Monthly")._select_x_core._ar_used_value.get(0).toString());
    }
}
