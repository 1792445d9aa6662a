package com.tz.blockviewcontroller;

import static com.tz.JobSupport.*;
import static org.junit.Assert.*;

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

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Jobs J37-J39, J45-J48: report components on report pages, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ComponentJobsTest {

    @ClassRule
    public static final ExternalResource serverRule = serverRule();

    /** J37: a text from the local table, formatted; its report link opens the linked report. */
    @Test
    public void textValueAndLink() {
        View page = openReport("Sales", "Sales overview");
        assertNotNull(find(page, "Total: 887.75"));
        find(page, "Open the analysis").performClick();
        waitUntil(() -> find(page(page), "Targets") != null);
    }

    /** J38: a report image is shown; its group link turns to that page. */
    @Test
    public void imageAndLink() {
        View page = openReport("Sales", "Sales dashboard");
        ImageView image = all(page, TZImageViewController.class).get(0)._image;
        waitUntil(() -> image.getDrawable() != null);
        image.performClick();
        waitUntil(() -> find(page, "Region detail") != null);
    }

    /** J39: the light shows the section image for the value (887.75 is in [500, ..): logo.png, 64x32); the bar is filled to 88.775 %. */
    @Test
    public void signalLightAndProgressBar() {
        View page = openReport("Sales", "Sales dashboard");
        Bitmap light = bitmap(all(all(page, TZSignalLightViewController.class).get(0), ImageView.class).get(0));
        assertEquals(2 * light.getHeight(), light.getWidth());
        TZProgressBarViewController bar = all(page, TZProgressBarViewController.class).get(0);
        assertNotNull(find(bar, "887.8"));
        for (ImageView v : all(bar, ImageView.class))
            if (v.getBackground() instanceof GradientDrawable)
                assertEquals((int) (((View) v.getParent()).getLayoutParams().width * 0.88775), v.getLayoutParams().width);
    }

    /** J45: the KPI tile shows the first region's sum; a tap jumps to its drill-down page. */
    @Test
    public void kpiTileAndTap() {
        View page = openReport("Sales", "Sales dashboard");
        TZMultiTextViewController kpi = all(page, TZMultiTextViewController.class).get(0);
        find(kpi, "405.8").performClick();
        waitUntil(() -> find(page, "Region detail") != null);
    }

    /** J39/J40 errors: a component over a table the report lacks, and a chart over a column its table lacks, say so in place. */
    @Test
    public void componentErrors() {
        View page = openReport("Sales", "Sales dashboard");
        all(page, TZMultiTextViewController.class).get(0).getChildAt(0).performClick();
        waitUntil(() -> find(page, "Region detail") != null);
        idle(500);
        assertNotNull(find(page, "没有配置数据表"));
        assertNotNull(find(page, "数据表中没有列 city 的配置"));
    }

    /** J46: the image chosen by the data value (405.75 >= 300: logo.png); a double tap shows it over the page, another removes it. */
    @Test
    public void multiImageZoom() {
        View page = openReport("Sales", "Sales dashboard");
        TZTapImageView image = all(all(page, TZMultiImageViewController.class).get(0), TZTapImageView.class).get(0);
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
        TZGridViewController grid = all(page, TZGridViewController.class).get(0);
        assertEquals("[Region, 合计, East, North, West]", cells(grid, 0).toString());
        for (String order : new String[]{"[Region, 合计, East, North, West]", "[Region, 合计, West, North, East]"}) {
            find(all(page, TZGridViewController.class).get(0), "Region").performClick();
            waitUntil(() -> cells(all(page, TZGridViewController.class).get(0), 0).toString().equals(order));
        }
        ListView rows = all(all(page, TZGridViewController.class).get(0), ListView.class).get(1);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        idle(300);
        MyTextView cell = all(rows.getAdapter().getView(1, null, rows), MyTextView.class).get(0);
        assertEquals(TZConfig.TABLE_SELECTED_ROW_COLOR, ((ColorDrawable) cell.getBackground()).getColor());
    }

    /** J47: a table that starts transposed turns back by a tap on its first header; so does one with wrapping cells, whose coloured cells without an icon keep the column's width. */
    @Test
    public void tableTranspose() {
        View dash = openReport("Sales", "Sales dashboard");
        TZGridViewController across = all(dash, TZGridViewController.class).get(0);
        assertEquals("[Region, Amount]", cells(across, 0).toString());
        find(across, "Region").performClick();
        idle(300);
        assertEquals("[Region, East, North, West]", cells(across, 0).toString());
        TZGridViewController wrapped = all(dash, TZGridViewController.class).get(1);
        assertEquals("[Region, Amount]", cells(wrapped, 0).toString());
        find(wrapped, "Region").performClick();
        idle(300);
        int width = ((View) find(wrapped, "405.75").getParent()).getLayoutParams().width;
        assertEquals(width, ((View) find(wrapped, "196.5").getParent()).getLayoutParams().width);
    }

    /** J48: the data sheet shows its fixed cells and the server rows (GetSheetShowData); J37: a server-table text (ExecuteSql) beside it. */
    @Test
    public void dataSheet() {
        View page = openReport("Regions", "Regional query");
        waitUntil(() -> find(page, "Shanghai") != null);
        GridLayout sheet = all(all(page, TZSheetViewController.class).get(0), GridLayout.class).get(0);
        assertNotNull(find(sheet, "Shanghai"));
        assertNotNull(find(sheet, "City"));
        assertNotNull(find(sheet, "70.5"));
        assertNotNull(find(page, "Amount: 523.5"));
    }

    // ---------------------------------------------------------------- helpers

    /** The shown report page of the navigation holding {@code v}; null when none. */
    static View page(View v) {
        Fragment f = top((TZReportNavigationController) v.getContext());
        return f instanceof TZDesignViewController ? f.getView() : null;
    }

    static TZCanvasViewController visibleCanvas(View page) {
        for (TZCanvasViewController c : all(page, TZCanvasViewController.class)) if (c.isShown()) return c;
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
                List<MyTextView> t = all(row, MyTextView.class);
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
