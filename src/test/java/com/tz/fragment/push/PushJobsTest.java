/*
 * Exercises the push message flow by broadcasting the intents the push service would send, so they
 * are handled as they would be in the app. Feedback intents carry a type: 1 means a notification
 * was shown, 2 means it was clicked (action_type 0) or cleared (action_type 2). Shown messages go
 * into a store singleton and are answered to the server when their custom content has a record id.
 * The tests check those answers through the push_replies array in the server state. The singleton
 * outlives each test, so a @Before step resets it by reflection before every test.
 */
package com.tz.fragment.push;

import static com.tz.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tz.R;
import com.tz.report.TZReportNavigationController;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Jobs J73-J77: push messages, delivered as the push service would broadcast them. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * As a class rule it runs once for the whole class, so all tests share one server and its
     * push_replies.
     */
    @ClassRule
    public static final ExternalResource serverRule = serverRule();

    /**
     * Runs before each test. Nulling the static field means no test can reach the previous test's
     * store instance through it.
     */
    @Before
    public void freshStore() throws Exception {
        // the message store is a singleton over the previous test's files folder
        java.lang.reflect.Field f = TZPushNotificationService.class.getDeclaredField("s_instance");
        // Lets reflection write the field whatever its declared access.
        f.setAccessible(true);
        // The target object is null because the field is static.
        f.set(null, null);
    }

    /** Sends what the push service broadcasts; the manifest's TZPushReceiver takes it. */
    private static void deliver(Intent i) {
        // Sent through the Robolectric application so that registered receivers get it; idle(0)
        // then lets the queued handling run before the caller checks anything.
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        idle(0);
    }

    private static void feedback(Intent i) {
        // setAction changes and returns the same intent, so callers add their extras first and the
        // action is set last.
        deliver(i.setAction(XGPushBaseReceiver.ACTION_FEEDBACK));
    }

    /** The service has shown notification msg_id with this custom content. */
    private static void shown(long msg_id, String title, String custom) {
        // The content text is derived from the title; for example "Older" gives "Older text",
        // which readPush expects on the message page.
        feedback(new Intent().putExtra("feedback_type", 1).putExtra("msg_id", msg_id).putExtra("title", title)
                .putExtra("content", title + " text").putExtra("custom_content", custom));
    }

    private static String custom(int record_id) {
        // Builds JSON custom content that points at this test server's port, so the reply for
        // record_id reaches the server the tests inspect.
        return "{\"record_id\":" + record_id + ",\"server_ip_port\":\"127.0.0.1:" + port
                + "\",\"push_datetime\":\"2026-12-17 08:30:00\"}";
    }

    /** Notification msg_id clicked (action 0) or cleared (2). */
    private static void clicked(long msg_id, long action) {
        // Feedback type 2 carries the user's action; the tests use 0 for a click and 2 for a
        // clear.
        feedback(new Intent().putExtra("feedback_type", 2).putExtra("msg_id", msg_id).putExtra("action_type", action));
    }

    private static ListView pushTab(TZReportNavigationController nav) {
        // Switches to the message tab and waits briefly, so the list exists and is filled before
        // it is returned.
        click(nav, R.id.tabitem_push);
        idle(100);
        return (ListView) nav.findViewById(R.id.push_panel_listView_push);
    }

    private static String title(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.push_list_item_textview_push_title)).getText().toString();
    }

    /** Whether the server has the push reply for record_id. */
    private static boolean replied(int record_id) {
        // Any failure while reading the state counts as not replied. This includes a missing
        // push_replies array, whose null causes an exception, so waitUntil just keeps polling.
        try {
            // contains relies on JsonElement equality, so the record id must be stored as a
            // number; a string "7" would not match 7.
            return new JsonParser().parse(state()).getAsJsonObject().getAsJsonArray("push_replies").contains(new JsonPrimitive(record_id));
        } catch (Exception e) {
            return false;
        }
    }

    /** J73: a shown notification is answered to the server and appears in the open message tab. */
    @Test
    public void receivePush() {
        TZReportNavigationController nav = login("demo", "demo123");
        ListView list = pushTab(nav);
        // The list starts empty because the store was reset before this test.
        assertEquals(0, list.getAdapter().getCount());
        shown(21, "Sales alert", custom(7));
        // The reply to the server is sent asynchronously, so the test polls the state until record
        // 7 appears.
        waitUntil(() -> replied(7));
        idle(100);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Sales alert", title(list, 0));
        // The row shows the push_datetime from the custom content, reformatted.
        assertEquals("2026年12月17日 08时30分00",
                ((TextView) list.getChildAt(0).findViewById(R.id.push_list_item_textview_push_date)).getText().toString());
    }

    /** J73: without a record id nothing is answered but the message is kept; no custom content or a text message keeps nothing. */
    @Test
    public void pushWithoutRecordOrContent() {
        login("demo", "demo123");
        // Three deliveries follow. The first has custom content without record_id, the second has
        // empty custom content, and the third is a pass-through message sent with the push action
        // instead of feedback. Only the first should be kept.
        shown(22, "No record", "{\"push_datetime\":\"2026-12-17 09:00:00\"}");
        shown(23, "No content", "");
        deliver(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE)
                .putExtra("title", "Text").putExtra("content", "pass-through").putExtra("custom_content", custom(8)));
        idle(500);
        // Reads the store directly instead of going through the tab.
        TZPushNotificationService store = TZPushNotificationService.getInstance(null);
        assertEquals(1, store.getCount());
        assertEquals("No record", store.getScrollData(1, 10, "").get(0).getTitle());
        // The pass-through message carried record 8, so this check proves its record was never
        // answered.
        assertFalse(replied(8));
    }

    /** J74: a tapped notification opens the navigation on the message tab (also when it starts afresh); logged out, the login. */
    @Test
    public void openFromNotification() {
        TZReportNavigationController nav = login("demo", "demo123");
        shown(31, "Open me", custom(9));
        clicked(31, 0);
        // Clicking while logged in starts the navigation controller; the application's shadow
        // records the intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TZReportNavigationController.class.getName(), started.getComponent().getClassName());
        nav.finish();
        // Building a fresh activity from that intent checks that it opens on the message tab even
        // when the app starts from nothing.
        TZReportNavigationController fresh = Robolectric.buildActivity(TZReportNavigationController.class, started).setup().get();
        idle(100);
        Fragment shown = fresh.getSupportFragmentManager().findFragmentById(R.id.navigation_content);
        assertTrue(String.valueOf(shown), shown instanceof TZPushFragment);
        assertEquals("Open me", title((ListView) fresh.findViewById(R.id.push_panel_listView_push), 0));

        // After logging out, the loop empties the queue of started activities, so the next check
        // sees only the intent from the new click.
        fresh.back_login();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        clicked(31, 0);
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.tz.login.TZLoginViewController.class.getName(), started.getComponent().getClassName());
    }

    /** J75: a cleared notification is removed from the message list. */
    @Test
    public void forgetDismissed() {
        TZReportNavigationController nav = login("demo", "demo123");
        shown(41, "First", custom(10));
        shown(42, "Second", custom(11));
        // Action 2 clears message 41 before the tab is opened, so only the second message remains.
        clicked(41, 2);
        ListView list = pushTab(nav);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Second", title(list, 0));
    }

    /** J76: the message tab lists the messages, newest first; a row opens the full message. */
    @Test
    public void readPush() {
        TZReportNavigationController nav = login("demo", "demo123");
        shown(51, "Older", custom(12));
        shown(52, "Newer", custom(13));
        ListView list = pushTab(nav);
        // Newest first: "Newer" was shown last, so it takes row 0.
        assertEquals("Newer", title(list, 0));
        assertEquals("Older", title(list, 1));
        // Position 1 is the older row, because the list shows the newest first.
        shadowOf(list).performItemClick(1);
        Activity content = next(nav);
        assertTrue(String.valueOf(content), content instanceof TZPushContentActivity);
        assertEquals("Older", ((TextView) content.findViewById(R.id.panel_title_back_textview_panel_categoryname)).getText().toString());
        assertEquals("Older text", ((TextView) content.findViewById(R.id.push_content_textview_push_content)).getText().toString());
        click(content, R.id.panel_title_back_title_back);
        assertTrue(content.isFinishing());
    }

    /** J77: a row's swipe menu deletes it; the clear-all image deletes the rest. */
    @Test
    public void deletePush() {
        TZReportNavigationController nav = login("demo", "demo123");
        shown(61, "Keep", custom(14));
        shown(62, "Drop", custom(15));
        ListView list = pushTab(nav);
        // Row 0 is "Drop", the newest. The drag below goes from near the right edge to near the
        // left edge and should open that row's swipe menu.
        android.view.ViewGroup row = (android.view.ViewGroup) list.getChildAt(0);
        long t = android.os.SystemClock.uptimeMillis();
        int y = row.getTop() + row.getHeight() / 2, w = list.getWidth();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, w - 10, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, w / 2, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 10, y, 0));
        // A scrollX above zero shows the row slid left to reveal its menu.
        assertTrue(row.getScrollX() > 0);
        ((android.view.ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        idle(100);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Keep", title(list, 0));
        // The deletion must also reach the store, not just the list.
        assertEquals(1, TZPushNotificationService.getInstance(nav).getCount());
        // The clear-all image empties both the list and the store.
        click(nav, R.id.push_panel_push_list_image_delect);
        idle(100);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, TZPushNotificationService.getInstance(nav).getCount());
    }
}
