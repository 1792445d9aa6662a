package com.tz.designviewcontroller;

import static com.tz.JobSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tz.R;
import com.tz.SimpleBlockViewController.NoteController;
import com.tz.TZApplication;
import com.tz.report.TZReportNavigationController;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

/** Jobs J26, J31-J33, J36: the report viewer, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ViewerJobsTest {

    @ClassRule
    public static final ExternalResource serverRule = serverRule();

    static TZReportNavigationController nav;

    /** Logs in as demo and opens report {@code report} of category {@code category}; the navigation is kept in {@code nav}. */
    static TZDesignViewController open(String category, String report) {
        nav = (TZReportNavigationController) openReport(category, report).getContext();
        return (TZDesignViewController) top(nav);
    }

    static String title(TZDesignViewController vc) {
        return ((TextView) vc.getView().findViewById(R.id.design_title_combox_view_design_label_title)).getText().toString();
    }

    static void tapTitle(TZDesignViewController vc) {
        vc.getView().findViewById(R.id.design_title_combox_view_design_label_title).performClick();
    }

    /** Shows page "Details" of report 101 through the catalog. */
    static void toDetails(TZDesignViewController vc) {
        tapTitle(vc);
        pick(1);
    }

    static String page(TZDesignViewController vc) {
        return texts(vc._vc_content._current_canvas_vc);
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The header and rows of the list in the popup that is showing. */
    static String rows() {
        assertTrue(popup().isShowing());
        View v = popup().getContentView();
        ListView list = v.findViewById(R.id.design_general_popwindow_listview);
        StringBuilder sb = new StringBuilder(texts(v));
        for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(list.getAdapter().getItem(i)).append('|');
        return sb.toString();
    }

    /** Picks row i of the list in the popup that is showing. */
    static void pick(int i) {
        assertTrue(popup().isShowing());
        ListView list = popup().getContentView().findViewById(R.id.design_general_popwindow_listview);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle(1000);
    }

    static int grayBorders(View v) {
        int n = v instanceof ImageView && v.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) v.getBackground()).getColor() == Color.GRAY ? 1 : 0;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += grayBorders(((ViewGroup) v).getChildAt(i));
        return n;
    }

    static View config(TZDesignViewController vc, int row) {
        if (popup() != null) popup().dismiss();
        vc._vc_title._btn_config.performClick();
        assertTrue(popup().isShowing());
        return popup().getContentView().findViewById(row);
    }

    /** J26: a page with the dot title: built from its design, every component loaded with its data. */
    @Test
    public void viewReportPage() {
        TZDesignViewController vc = open("Sales", "Sales overview");
        assertEquals("Overview", title(vc));
        String page = page(vc);
        assertTrue(page, page.startsWith("Total: 887.75|Open the analysis|By region|Region|"));
        assertTrue(page, page.contains("|887.75|89|"));
        assertTrue(page, page.contains("Amount by month (pick a region)|") && page.contains("Share by region|"));
    }

    /** J26: with the tab title the first page of the group is shown too, its tabs in the title. */
    @Test
    public void viewTabTitlePage() {
        TZDesignViewController vc = open("Sales", "Sales analysis");
        assertEquals("Targets|Volume|", texts(vc._vc_title));
        String page = page(vc);
        assertTrue(page, page.startsWith("Amount and target|") && page.contains("Amount per region|"));
    }

    /** J31: the options popup switches linkage and the component borders. */
    @Test
    public void optionsLinkageAndBorders() {
        TZDesignViewController vc = open("Sales", "Sales overview");
        View canvas = vc._vc_content._current_canvas_vc;
        int borders = grayBorders(canvas);
        assertTrue(borders > 0);
        toggle(config(vc, R.id.design_config_view_link_toggle_button));
        assertFalse(vc._design_parameter.selector_value_union_change);
        assertFalse(vc._design_parameter.selected_x_union_change);
        toggle(config(vc, R.id.design_config_view_show_border_toggle_button));
        assertEquals(0, grayBorders(canvas));
        toggle(config(vc, R.id.design_config_view_show_border_toggle_button));
        assertEquals(borders, grayBorders(canvas));
        toggle(config(vc, R.id.design_config_view_link_toggle_button));
        assertTrue(vc._design_parameter.selector_value_union_change);
    }

    static void toggle(View v) {
        v.performClick();
        idle(300);
    }

    /** J32: the options popup returns to the home page, then closes the report back to the list. */
    @Test
    public void backHomeAndClose() {
        TZDesignViewController vc = open("Sales", "Sales overview");
        toDetails(vc);
        assertTrue(page(vc), page(vc).startsWith("To the regions|"));
        config(vc, R.id.design_config_view_back_home_page_layout).performClick();
        idle(1000);
        assertTrue(page(vc).startsWith("Total: 887.75|"));
        assertEquals(1, vc._ar_history_info.size());
        config(vc, R.id.design_config_view_back_finish_layout).performClick();
        idle(1000);
        assertFalse(top(nav) instanceof TZDesignViewController);
        assertEquals(View.VISIBLE, nav.findViewById(R.id.navigation_tab).getVisibility());
        assertTrue(texts(top(nav).getView()).contains("Sales overview|"));
    }

    /** Sets the first amount of the server table behind "Regional query" (70.5 in the sample), in the server's data file. */
    static void serverAmount(double amount) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + new File(data, "dbs/2.db"));
             PreparedStatement p = c.prepareStatement("UPDATE main SET amount = ? WHERE rowid = 1")) {
            p.setDouble(1, amount);
            p.executeUpdate();
        }
    }

    /** J33: the refresh icon, and the options popup's refresh row, load the server-table data of the page again: a change on the server shows. */
    @Test
    public void refreshData() throws Exception {
        serverAmount(70.5); // a rerun starts from the sample too
        TZDesignViewController vc = open("Regions", "Regional query");
        waitUntil(() -> find(vc._vc_content._current_canvas_vc, "Amount: 523.5") != null);
        serverAmount(170.5);
        click(nav, R.id.design_title_combox_view_design_btn_refresh);
        waitUntil(() -> find(vc._vc_content._current_canvas_vc, "Amount: 623.5") != null);
        serverAmount(270.5);
        config(vc, R.id.design_config_view_refresh_layout).performClick(); // the options popup's row, as on tab titles
        waitUntil(() -> find(vc._vc_content._current_canvas_vc, "Amount: 723.5") != null);
    }

    /** J36: the sketch pad over the screen; the picture is saved and offered to share, cancel removes the pad. */
    @Test
    public void annotateAndShare() {
        TZDesignViewController vc = open("Sales", "Sales overview");
        config(vc, R.id.design_config_view_postil_layout).performClick();
        idle(500);
        View pad = vc._design_layout.getChildAt(vc._design_layout.getChildCount() - 1);
        assertTrue(pad instanceof NoteController);
        pad.findViewById(R.id.postil_image_send).performClick();
        File png = new File(TZApplication.get_instance().get_store_folder(false) + "/postil_screen.png");
        assertTrue(png.length() > 0);
        Intent chooser = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(png, new File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
        pad.findViewById(R.id.postil_image_cancel).performClick();
        assertNull(pad.getParent());
        assertFalse(png.exists());
    }
}
