package com.tz.designviewcontroller;

import static com.tz.JobSupport.*;
import static com.tz.designviewcontroller.ViewerJobsTest.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tz.R;
import com.tz.util.tool.navigationHorizontal.NavigationHorizontalScrollView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs J27-J30, J34, J35: moving between the pages of a report and to other reports. */
@RunWith(RobolectricTestRunner.class)
public class ViewerNavigationJobsTest {

    @ClassRule
    public static final ExternalResource serverRule = serverRule();

    /** A horizontal drag on v from x0 to x1. */
    static void drag(View v, float x0, float x1) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x1, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y, 0));
        idle(1000);
    }

    /** J27: the tab title switches to the tapped page; the dot title follows a swipe across it, its dot standing out. */
    @Test
    public void switchPagesFromTitle() {
        TZDesignViewController vc = open("Sales", "Sales analysis");
        NavigationHorizontalScrollView tabs = vc.getView().findViewById(R.id.design_title_button_view_designtab_horizontal_tab_scrollview);
        tabs.mSparseArray.get(1).performClick();
        idle(1000);
        assertTrue(page(vc), page(vc).startsWith("Quantity, amount and target (pick a month)|"));
        assertEquals(1, tabs.oldIndex);
        tabs.mSparseArray.get(0).performClick();
        idle(1000);
        assertTrue(page(vc).startsWith("Amount and target|"));

        vc = open("Sales", "Sales overview");
        int w = vc._vc_title.getWidth();
        drag(vc._vc_title, w / 4, 5);
        assertEquals("Details", title(vc));
        assertTrue(page(vc).startsWith("To the regions|"));
        ViewGroup dots = vc.getView().findViewById(R.id.design_title_combox_view_design_pager_num);
        int on = ((GradientDrawable) dots.getChildAt(1).getBackground()).getColor().getDefaultColor();
        int off = ((GradientDrawable) dots.getChildAt(0).getBackground()).getColor().getDefaultColor();
        assertTrue(on != off && on != vc.getResources().getColor(R.color.title_bar));
    }

    /** J28: a drag from the right edge shows the next title, from the left edge the previous; not past the group's ends. */
    @Test
    public void swipeFromEdge() {
        TZDesignViewController vc = open("Sales", "Sales overview");
        View content = vc._vc_content;
        int w = content.getLayoutParams().width;
        drag(content, 10, 100);
        assertEquals("Overview", title(vc));
        drag(content, w - 10, w - 100);
        assertEquals("Details", title(vc));
        assertTrue(page(vc).startsWith("To the regions|"));
        drag(content, w - 10, w - 100);
        assertEquals("Details", title(vc));
        drag(content, 10, 100);
        assertEquals("Overview", title(vc));
        drag(content, w / 2, w / 2 + 100);
        assertEquals("Overview", title(vc));
    }

    /** J29: tapping the title lists the group's pages; picking one shows it. */
    @Test
    public void jumpFromCatalog() {
        TZDesignViewController vc = open("Sales", "Sales overview");
        tapTitle(vc);
        assertEquals("目录|Overview|Details|", rows());
        pick(1);
        assertFalse(popup().isShowing());
        assertEquals("Details", title(vc));
        assertTrue(page(vc).startsWith("To the regions|"));
    }

    /** J30: back returns to the previous page, the history popup truncates the history, back on the home page closes. */
    @Test
    public void backAndHistory() {
        TZDesignViewController vc = open("Sales", "Sales overview");
        View back = vc.getView().findViewById(R.id.design_title_combox_view_design_btn_back_click);
        toDetails(vc);
        find(vc._vc_content._current_canvas_vc, "To the regions").performClick();
        idle(1000);
        assertTrue(page(vc), page(vc).startsWith("Quantity: 89|"));
        back.performClick();
        idle(1000);
        assertEquals("Details", title(vc));
        back.performLongClick();
        assertEquals("浏览记录|Overview|Details|", rows());
        pick(0);
        assertEquals("Overview", title(vc));
        assertEquals(1, vc._ar_history_info.size());
        nav.onBackPressed();
        idle(1000);
        assertFalse(top(nav) instanceof TZDesignViewController);
    }

    /** J34: a report:// link opens the linked report; back returns to the first one. */
    @Test
    public void followReportLink() {
        TZDesignViewController vc = open("Sales", "Sales overview");
        find(vc._vc_content._current_canvas_vc, "Open the analysis").performClick();
        idle(1000);
        TZDesignViewController linked = (TZDesignViewController) top(nav);
        assertEquals(102, linked._design_parameter.report_id);
        assertTrue(page(linked).startsWith("Amount and target|"));
        nav.onBackPressed();
        idle(1000);
        TZDesignViewController again = (TZDesignViewController) top(nav);
        assertEquals(101, again._design_parameter.report_id);
        assertTrue(page(again).startsWith("Total: 887.75|"));
    }

    /** J34: a link the user's role may not follow is grey and does nothing; a report not in the list is refused. */
    @Test
    public void reportLinkRules() {
        TZDesignViewController vc = open("Sales", "Sales overview");
        toDetails(vc);
        TextView managers = find(vc._vc_content._current_canvas_vc, "For managers");
        assertEquals(Color.GRAY, managers.getCurrentTextColor());
        managers.performClick();
        idle(1000);
        assertSame(vc, top(nav));
        assertEquals("Details", title(vc));
        find(vc._vc_content._current_canvas_vc, "A missing report").performClick();
        idle(1000);
        assertEquals("报表未找到！", toast());
    }

    /** J35: a group:// link shows the page of another page group; a page beyond the group is refused. */
    @Test
    public void jumpToGroup() {
        TZDesignViewController vc = open("Sales", "Sales overview");
        toDetails(vc);
        find(vc._vc_content._current_canvas_vc, "Beyond the regions").performClick();
        idle(1000);
        assertEquals("报表不存在", toast());
        assertEquals("Details", title(vc));
        find(vc._vc_content._current_canvas_vc, "To the regions").performClick();
        idle(1000);
        assertEquals("Regions", title(vc));
        assertTrue(page(vc), page(vc).startsWith("Quantity: 89|"));
        tapTitle(vc);
        assertFalse(popup().isShowing());
    }
}
