package com.tz.report;

import static com.tz.JobSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.tz.R;
import com.tz.ReportList.*;
import com.tz.TZApplication;
import com.tz.designviewcontroller.TZDesignViewController;
import com.tz.designviewcontroller.TZWebViewController;
import com.tz.fragment.TZWebViewFragment;
import com.tz.fragment.push.TZPushFragment;
import com.tz.fragment.setting.TZSettingMainPagerFragment;
import com.tz.model.ReportModel.TZReportModel;
import com.tz.util.TZUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Jobs J16-J25: main navigation and the report library, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NavigationJobsTest {
    static final int LIST = R.id.category_report_list_report_list_listview;

    @ClassRule
    public static final ExternalResource serverRule = serverRule();

    long tid;

    /** On Android the UI thread has id 1, which the report cells check before touching views; so it is here. */
    @Before
    public void uiThreadIdOne() throws Exception {
        tid = Thread.currentThread().getId();
        setTid(1);
    }

    /** Lets the last answers and layout passes run while this test's app state is still there (the next test starts a new one). */
    @After
    public void settle() throws Exception {
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20))
            idle(100); // late answers of this test's requests still find its state
        setTid(tid);
    }

    static void setTid(long id) throws Exception {
        java.lang.reflect.Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        sun.misc.Unsafe u = (sun.misc.Unsafe) f.get(null);
        u.putLong(Thread.currentThread(), u.objectFieldOffset(Thread.class.getDeclaredField("tid")), id);
    }

    /** The list {@code id} on top once it shows at least {@code n} rows and no loading dialog. */
    static AbsListView list(TZReportNavigationController nav, int id, int n) {
        AbsListView[] l = new AbsListView[1];
        waitUntil(() -> (l[0] = top(nav).getView().findViewById(id)) != null && rows(l[0]).size() >= n
                && ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        return l[0];
    }

    /** The visible texts of each row (the header row left out). */
    /** The full size in KB that a report row shows. */
    static double kb(String row) {
        return Double.parseDouble(row.replaceAll(".*/([0-9.]+)KB\\).*", "$1"));
    }

    static List<String> rows(AbsListView l) {
        List<String> r = new ArrayList<>();
        int head = l instanceof ListView ? ((ListView) l).getHeaderViewsCount() : 0;
        for (int i = head; i < l.getAdapter().getCount(); i++) r.add(text(l.getAdapter().getView(i, null, l)));
        return r;
    }

    static String text(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return "[" + ((TextView) v).getText() + "]";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    static void tap(AbsListView l, int row) {
        int pos = row + (l instanceof ListView ? ((ListView) l).getHeaderViewsCount() : 0);
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
        idle(100);
    }

    /** Taps report {@code row} once its details are in (the first tap downloads it), then again to open it. */
    static TZDesignViewController open(TZReportNavigationController nav, AbsListView l, int row) {
        waitUntil(() -> rows(l).get(row).contains("[2024-01-01 08:00]"));
        tap(l, row);
        waitUntil(() -> !rows(l).get(row).contains("[NEW]"));
        tap(l, row);
        assertTrue(top(nav) instanceof TZDesignViewController);
        idle(1000);
        return (TZDesignViewController) top(nav);
    }

    /** The visibility of the report title's back arrow (button or page-indicator title). */
    static int backArrow(View design) {
        View b = design.findViewById(R.id.design_title_button_view_design_btn_back_click);
        return (b != null ? b : design.findViewById(R.id.design_title_combox_view_design_btn_back_click)).getVisibility();
    }

    /** J16: the tabs switch the content; the report tab comes back where it was; back climbs the category stack, then leaves. */
    @Test
    public void tabBarAndBack() {
        TZReportNavigationController nav = login("demo", "demo123");
        assertEquals(View.GONE, nav.findViewById(R.id.tabitem_custom).getVisibility());
        tap(list(nav, LIST, 3), 0);
        TZCategoryReportListViewController sales = (TZCategoryReportListViewController) top(nav);
        click(nav, R.id.tabitem_setting);
        assertTrue(top(nav) instanceof TZSettingMainPagerFragment);
        click(nav, R.id.tabitem_push);
        assertTrue(top(nav) instanceof TZPushFragment);
        click(nav, R.id.tabitem_report);
        assertSame(sales, top(nav));
        nav.onBackPressed();
        assertEquals("[我的报表]", text(top(nav).getView().findViewById(R.id.category_report_list_report_list_title)));
        nav.onBackPressed();
        assertTrue(nav.isFinishing());
    }

    /** J17: categories, display folders and reports on a phone; a category opens its own list, its back arrow returns; a report's size counts the images of the report it links. */
    @Test
    public void browseOnPhone() {
        TZReportNavigationController nav = login("demo", "demo123");
        AbsListView root = list(nav, LIST, 3);
        assertTrue(rows(root).get(0).startsWith("[Sales][包含 ") && rows(root).get(1).startsWith("[Regions][包含 "));
        assertEquals("[Archive][包含 1 个报表]", rows(root).get(2));
        tap(root, 0);
        AbsListView sales = list(nav, LIST, 3);
        assertEquals("[Sales]", text(top(nav).getView().findViewById(R.id.category_report_list_report_list_title)));
        assertTrue(rows(sales).get(0), rows(sales).get(0).startsWith("[Sales overview][2024-01-01 08:00][大小: (0/"));
        waitUntil(() -> rows(sales).get(3).contains("KB)"));
        double logo = new File("stubs/server/data/images/logo.png").length() / 1024.0;
        assertEquals(kb(rows(sales).get(3)) + logo, kb(rows(sales).get(0)), 0.01);
        click(nav, R.id.category_report_list_report_list_image_back);
        assertEquals(rows(root), rows(list(nav, LIST, 3)));
    }

    /** J18: on a pad the categories sit on the left and the reports of the chosen category in a grid. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void browseOnPad() {
        TZReportNavigationController nav = login("demo", "demo123");
        assertTrue(top(nav) instanceof TZCategoryReportSplitViewController);
        AbsListView cats = list(nav, R.id.category_Listview_rflv, 2);
        assertEquals(2, rows(cats).size());
        assertTrue(rows(cats).get(1), rows(cats).get(1).startsWith("[Regions][包含 "));
        tap(cats, 1);
        AbsListView grid = list(nav, R.id.order_form_grid, 2);
        assertTrue(rows(grid).get(0), rows(grid).get(0).startsWith("[Regional query]"));
        assertEquals("[Regions]", text(top(nav).getView().findViewById(R.id.catrgory_report_splite_listview_title)));
    }

    /** J19: a display folder row opens the folder page with its reports. */
    @Test
    public void openDisplayFolder() {
        TZReportNavigationController nav = login("demo", "demo123");
        tap(list(nav, LIST, 3), 2);
        assertTrue(top(nav) instanceof TZFolderReportListViewController);
        AbsListView folder = list(nav, R.id.folder_report_list_report_list_listview, 1);
        assertEquals("[Archive]", text(top(nav).getView().findViewById(R.id.folder_report_list_report_list_title)));
        assertTrue(rows(folder).get(0), rows(folder).get(0).startsWith("[Sales archive]"));
    }

    /** J20: a tap downloads the report and the report it links: designs, data table, images; the row shows the full size. */
    @Test
    public void downloadReport() {
        TZReportNavigationController nav = login("demo", "demo123");
        tap(list(nav, LIST, 3), 0);
        AbsListView sales = list(nav, LIST, 3);
        tap(sales, 0);
        assertTrue(top(nav) instanceof TZCategoryReportListViewController);
        waitUntil(() -> !rows(sales).get(0).contains("[NEW]"));
        String row = rows(sales).get(0);
        assertNull(toast());
        assertTrue(row, row.matches("\\[Sales overview\\].*\\[大小: \\((.+)/\\1\\)\\]") && !row.contains("(0/"));
        String dir = TZUtil.s_get_server_user_model().document_dir;
        assertTrue(new File(dir, "design_101_1.json").isFile() && new File(dir, "design_102_1.json").isFile());
        assertTrue(new File(dir, "db_1").list().length > 0 && new File(dir, "report_101").list().length == 2);
    }

    /** J20/J21 offline: a phone report downloaded online opens after an offline login, from the local lists. */
    @Test
    public void downloadedReportOpensOffline() {
        TZReportNavigationController nav = login("demo", "demo123");
        tap(list(nav, LIST, 3), 2);
        open(nav, list(nav, R.id.folder_report_list_report_list_listview, 1), 0);
        TZReportNavigationController off = login("demo", "demo123", true);
        assertFalse(TZUtil.s_get_server_user_model().online_mode);
        tap(list(off, LIST, 3), 2);
        tap(list(off, R.id.folder_report_list_report_list_listview, 1), 0);
        assertTrue(top(off) instanceof TZDesignViewController);
    }

    /** J21: a downloaded report opens full screen without the tab bar; back closes it to the list with the bar. */
    @Test
    public void openDownloadedReport() {
        TZReportNavigationController nav = login("demo", "demo123");
        tap(list(nav, LIST, 3), 0);
        TZDesignViewController design = open(nav, list(nav, LIST, 3), 1);
        assertEquals(View.GONE, nav.findViewById(R.id.navigation_tab).getVisibility());
        assertNotNull(find(design.getView(), "Targets"));
        assertEquals(View.VISIBLE, backArrow(design.getView()));
        nav.onBackPressed();
        idle(500);
        assertTrue(top(nav) instanceof TZCategoryReportListViewController);
        assertEquals(View.VISIBLE, nav.findViewById(R.id.navigation_tab).getVisibility());
    }

    /** J22: a user the server gives a report to opens it at login, as the home page with the tab bar. */
    @Test
    public void directOpenAtLogin() {
        TZReportNavigationController nav = login("boss", "boss123");
        android.app.Dialog indicator = ShadowDialog.getLatestDialog();
        assertNotNull(find(indicator.getWindow().getDecorView(), "下载报表中"));
        waitUntil(() -> top(nav) instanceof TZDesignViewController);
        idle(1000);
        assertFalse(indicator.isShowing());
        assertNotNull(find(top(nav).getView(), "Targets"));
        assertEquals(View.GONE, backArrow(top(nav).getView()));
        assertEquals(View.VISIBLE, nav.findViewById(R.id.navigation_tab).getVisibility());
        assertTrue(new File(TZUtil.s_get_server_user_model().document_dir, "design_102_1.json").isFile());
    }

    /** J23: pulling the list down reloads it; a local report the server no longer lists is deleted. */
    @Test
    public void pullToRefresh() {
        TZReportNavigationController nav = login("demo", "demo123");
        tap(list(nav, LIST, 3), 0);
        AbsListView sales = list(nav, LIST, 3);
        com.tz.util.TZDBProvider db = TZApplication.get_instance().user_db;
        db.InsertOrUpdateRow(TZReportModel.s_get_insert_or_update_sql(), new Object[]{1, "-1-", 999, "Old", 0, 1, "", 0, 1,
                "2024-01-01 00:00:00", 0, "", "", 9, "", ""});
        pull(sales, 600);
        ViewGroup head = (ViewGroup) ((ListView) sales).getChildAt(0);
        assertEquals("[正在刷新...\n]", text(head));
        waitUntil(() -> !db.GetDBValue(TZReportModel.s_get_select_id_upload_times_sql(1)).toString().contains("999"));
        waitUntil(() -> head.getPaddingTop() < 0);
        assertTrue(rows(sales).get(0).startsWith("[Sales overview]"));
    }

    /** A finger put on the list at the top and drawn down {@code to} pixels. */
    static void pull(View v, float to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, to * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 100, to, 0));
        idle(100);
    }

    /** J24: with an OEM custom URL the fourth tab opens the page from the server, with the user's parameters; OEM tab colours reach every tab (J16). */
    @Test
    public void customWebTab() throws Exception {
        TZUtil.s_ome_model.custom_button_url = "portal.html";
        TZUtil.s_ome_model.custom_button_name = "Portal";
        TZUtil.s_ome_model.custom_color = "#FF336699-#FF113355";
        TZUtil.s_ome_model.custom_color_bk_normal = "#FF336699";
        TZUtil.s_ome_model.custom_color_bk_press = "#FF113355";
        try {
            TZReportNavigationController nav = login("demo", "demo123");
            assertEquals("[Portal]", text(nav.findViewById(R.id.tabitem_custom)));
            assertEquals(0xFF336699, ((ColorDrawable) nav.findViewById(R.id.tabitem_contact).getBackground()).getColor());
            click(nav, R.id.tabitem_custom);
            assertTrue(top(nav) instanceof TZWebViewFragment);
            String url = shadowOf((WebView) top(nav).getView().findViewById(R.id.webView)).getLastLoadedUrl();
            assertTrue(url, url.startsWith("http://127.0.0.1:" + port + "/portal.html?user_cid_path=-1-&user_name=demo&password=62cc2d8b4bf2d8728120d052163a77df&user_role=admin"));
            assertTrue(new String(new URL(url).openStream().readAllBytes()).contains("Company portal"));
        } finally {
            TZUtil.s_ome_model.custom_button_url = "";
            TZUtil.s_ome_model.custom_button_name = "";
            TZUtil.s_ome_model.custom_color = TZUtil.s_ome_model.custom_color_bk_normal = TZUtil.s_ome_model.custom_color_bk_press = "";
        }
    }

    /** J25: a web link in a report opens the in-app browser with the user's name; back closes it to the report. */
    @Test
    public void webLinkFromReport() {
        TZReportNavigationController nav = login("demo", "demo123");
        tap(list(nav, LIST, 3), 2);
        TZDesignViewController design = open(nav, list(nav, R.id.folder_report_list_report_list_listview, 1), 0);
        View link = find(design.getView(), "Sales help page");
        while (!link.hasOnClickListeners()) link = (View) link.getParent();
        link.performClick();
        assertTrue(top(nav) instanceof TZWebViewController);
        String url = shadowOf((WebView) top(nav).getView().findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1/help.html?username=demo&password=62cc2d8b4bf2d8728120d052163a77df", url);
        nav.onBackPressed();
        assertSame(design, top(nav));
    }
}
