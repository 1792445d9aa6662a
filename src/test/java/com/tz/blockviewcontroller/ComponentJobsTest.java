package com.tz.blockviewcontroller;

import static com.tz.JobSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tz.R;
import com.tz.SimpleBlockViewController.TZImageViewController;
import com.tz.SimpleBlockViewController.TZProgressBarViewController;
import com.tz.SimpleBlockViewController.TZSheetViewController;
import com.tz.SimpleBlockViewController.TZSignalLightViewController;
import com.tz.chart.MyTextView;
import com.tz.chart.TZGridViewController;
import com.tz.chart.TZMultiImageViewController;
import com.tz.chart.TZMultiTextViewController;
import com.tz.designviewcontroller.TZCanvasViewController;
import com.tz.designviewcontroller.TZDesignViewController;
import com.tz.report.TZReportNavigationController;
import com.tz.util.TZConfig;
import com.tz.util.TZTapImageView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Jobs J37-J39, J45-J48: report components on report pages, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ComponentJobsTest {

    @BeforeClass
    public static void up() throws Exception {
        startServer();
    }

    @AfterClass
    public static void down() {
        stopServer();
    }

    /** J37: a text from the local table, formatted; its report link opens the linked report. */
    @Test
    public void textValueAndLink() {
        View page = openReport("Sales", "Sales overview");
        assertNotNull(text(page, "Total: 887.75"));
        text(page, "Open the analysis").performClick();
        waitUntil(() -> text(page(page), "Targets") != null);
    }

    /** J38: a report image is shown; its group link turns to that page. */
    @Test
    public void imageAndLink() {
        View page = openReport("Sales", "Sales dashboard");
        ImageView image = find(page, TZImageViewController.class).get(0)._image;
        waitUntil(() -> image.getDrawable() != null);
        image.performClick();
        waitUntil(() -> text(page, "Region detail") != null);
    }

    /** J39: the light shows the section image for the value (887.75 is in [500, ..): logo.png, 64x32); the bar is filled to 88.775 %. */
    @Test
    public void signalLightAndProgressBar() {
        View page = openReport("Sales", "Sales dashboard");
        Bitmap light = bitmap(find(find(page, TZSignalLightViewController.class).get(0), ImageView.class).get(0));
        assertEquals(2 * light.getHeight(), light.getWidth());
        TZProgressBarViewController bar = find(page, TZProgressBarViewController.class).get(0);
        assertNotNull(text(bar, "887.8"));
        for (ImageView v : find(bar, ImageView.class))
            if (v.getBackground() instanceof GradientDrawable)
                assertEquals((int) (((View) v.getParent()).getLayoutParams().width * 0.88775), v.getLayoutParams().width);
    }

    /** J45: the KPI tile shows the first region's sum; a tap jumps to its drill-down page. */
    @Test
    public void kpiTileAndTap() {
        View page = openReport("Sales", "Sales dashboard");
        TZMultiTextViewController kpi = find(page, TZMultiTextViewController.class).get(0);
        text(kpi, "405.8").performClick();
        waitUntil(() -> text(page, "Region detail") != null);
    }

    /** J39/J40 errors: a component over a table the report lacks, and a chart over a column its table lacks, say so in place. */
    @Test
    public void componentErrors() {
        View page = openReport("Sales", "Sales dashboard");
        find(page, TZMultiTextViewController.class).get(0).getChildAt(0).performClick();
        waitUntil(() -> text(page, "Region detail") != null);
        idle(500);
        assertNotNull(text(page, "没有配置数据表"));
        assertNotNull(text(page, "数据表中没有列 city 的配置"));
    }

    /** J46: the image chosen by the data value (405.75 >= 300: logo.png); a double tap shows it over the page, another removes it. */
    @Test
    public void multiImageZoom() {
        View page = openReport("Sales", "Sales dashboard");
        TZTapImageView image = find(find(page, TZMultiImageViewController.class).get(0), TZTapImageView.class).get(0);
        Bitmap b = bitmap(image);
        assertEquals(2 * b.getHeight(), b.getWidth());
        ViewGroup content = visibleCanvas(page).ViewContent;
        int n = content.getChildCount();
        doubleTap(image);
        assertEquals(n + 1, content.getChildCount());
        TZTapImageView zoom = (TZTapImageView) content.getChildAt(n);
        assertEquals(ImageView.ScaleType.FIT_CENTER, zoom.getScaleType());
        doubleTap(zoom);
        assertEquals(n, content.getChildCount());
    }

    /** J47: header taps sort the rows by that column (ascending, then descending); a row tap selects the row. */
    @Test
    public void tableSortAndSelect() {
        View page = openReport("Sales", "Sales overview");
        TZGridViewController grid = find(page, TZGridViewController.class).get(0);
        assertEquals("[Region, 合计, East, North, West]", cells(grid, 0).toString());
        for (String order : new String[]{"[Region, 合计, East, North, West]", "[Region, 合计, West, North, East]"}) {
            text(find(page, TZGridViewController.class).get(0), "Region").performClick();
            waitUntil(() -> cells(find(page, TZGridViewController.class).get(0), 0).toString().equals(order));
        }
        ListView rows = find(find(page, TZGridViewController.class).get(0), ListView.class).get(1);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        idle(300);
        MyTextView cell = find(rows.getAdapter().getView(1, null, rows), MyTextView.class).get(0);
        assertEquals(TZConfig.TABLE_SELECTED_ROW_COLOR, ((ColorDrawable) cell.getBackground()).getColor());
    }

    /** J47: a table that starts transposed turns back by a tap on its first header. */
    @Test
    public void tableTranspose() {
        View dash = openReport("Sales", "Sales dashboard");
        TZGridViewController across = find(dash, TZGridViewController.class).get(0);
        assertEquals("[Region, Amount]", cells(across, 0).toString());
        text(across, "Region").performClick();
        idle(300);
        assertEquals("[Region, East, North, West]", cells(across, 0).toString());
    }

    /** J48: the data sheet shows its fixed cells and the server rows (GetSheetShowData); J37: a server-table text (ExecuteSql) beside it. */
    @Test
    public void dataSheet() {
        View page = openReport("Regions", "Regional query");
        GridLayout sheet = find(find(page, TZSheetViewController.class).get(0), GridLayout.class).get(0);
        waitUntil(() -> text(sheet, "Shanghai") != null);
        assertNotNull(text(sheet, "City"));
        assertNotNull(text(sheet, "70.5"));
        assertNotNull(text(page, "Amount: 523.5"));
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in and opens report {@code report} of category {@code category}: a first tap downloads it, a second opens it. */
    public static View openReport(String category, String report) {
        Activity login = startApp();
        typeLogin(login, "demo", "demo123");
        TZReportNavigationController nav = awaitNext(login);
        tapRow(nav, category);
        waitUntil(() -> {
            tapRow(nav, report);
            idle(300);
            return page(nav) != null;
        });
        idle(1000);
        return page(nav);
    }

    /** The shown report page of the navigation holding {@code v} (or that navigation itself); null when none. */
    public static View page(Object v) {
        TZReportNavigationController nav = (TZReportNavigationController) (v instanceof View ? ((View) v).getContext() : v);
        Fragment f = nav.getSupportFragmentManager().findFragmentById(R.id.navigation_content);
        return f instanceof TZDesignViewController ? f.getView() : null;
    }

    /** Taps the list row titled {@code title} in the report tab. */
    static void tapRow(TZReportNavigationController nav, String title) {
        waitUntil(() -> {
            Fragment f = nav.getSupportFragmentManager().findFragmentById(R.id.navigation_content);
            ListView list = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.category_report_list_report_list_listview);
            for (int i = 1; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                for (TextView t : find(row, TextView.class))
                    if (title.contentEquals(t.getText())) return list.performItemClick(row, i, i);
            }
            return false;
        });
    }

    /** The views of class {@code c} under {@code v}, in tree order. */
    public static <T extends View> List<T> find(View v, Class<T> c) {
        List<T> l = new ArrayList<>();
        if (c.isInstance(v)) l.add(c.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(find(((ViewGroup) v).getChildAt(i), c));
        return l;
    }

    /** The shown text view under {@code v} reading {@code s}; null when none. */
    public static TextView text(View v, String s) {
        if (v != null) for (TextView t : find(v, TextView.class)) if (s.contentEquals(t.getText()) && t.isShown()) return t;
        return null;
    }

    static TZCanvasViewController visibleCanvas(View page) {
        for (TZCanvasViewController c : find(page, TZCanvasViewController.class)) if (c.isShown()) return c;
        return null;
    }

    static Bitmap bitmap(ImageView v) {
        waitUntil(() -> v.getDrawable() != null);
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    /** The texts of column {@code column} (header first) of a table, over its fixed and scrolling parts. */
    static List<String> cells(TZGridViewController grid, int column) {
        List<String> l = new ArrayList<>();
        ViewGroup left = (ViewGroup) grid.getChildAt(0);
        for (int r = 0; r < left.getChildCount(); r++) {
            List<View> rows = new ArrayList<>();
            if (left.getChildAt(r) instanceof ListView) {
                ListView list = (ListView) left.getChildAt(r);
                for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getView(i, null, list));
            } else rows.add(left.getChildAt(r));
            for (View row : rows) {
                List<MyTextView> t = find(row, MyTextView.class);
                if (row.getVisibility() == View.VISIBLE && t.size() > column) l.add(t.get(column).getText().toString());
            }
        }
        return l;
    }

    static void doubleTap(View v) {
        long t = SystemClock.uptimeMillis();
        for (long d : new long[]{0, 100}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t + d, t + d, MotionEvent.ACTION_DOWN, 5, 5, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t + d, t + d + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        idle(400);
    }
}
