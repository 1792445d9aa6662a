/*
 * Drives the contact tab through Robolectric against the server that the class rule starts. A
 * helper logs in, switches to the tab and waits for the list adapter to fill. The tests then read
 * rows, search, and open a contact's card. Rows are looked up by adapter position, where the
 * pull-to-refresh header takes position 0, so adapter counts run one above the server's user
 * count. The offline test first makes an online visit in the same test, because its offline login
 * must find the contacts that visit stored. The card tests inspect the activity a row click starts
 * and the intents its buttons fire.
 */
package com.tz.fragment.ContactList;

import static com.tz.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.tz.R;
import com.tz.TZApplication;
import com.tz.report.TZReportNavigationController;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Jobs J78-J79: the contact list tab and a contact's card, against the stand-in server's users. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    /**
     * As a JUnit class rule it is set up once before the first test and torn down after the last,
     * so every test here shares whatever server state it holds.
     */
    @ClassRule
    public static final ExternalResource serverRule = serverRule();

    /** Logs in as demo (online or offline), opens the contact tab and waits for its rows. */
    private static TZReportNavigationController contacts(ListView[] list, boolean offline) {
        TZReportNavigationController nav = login("demo", "demo123", offline);
        click(nav, R.id.tabitem_contact);
        idle(100);
        // The list goes back through a one-element array because the method already returns the
        // navigation controller, and the lambda below needs an effectively final reference.
        list[0] = (ListView) nav.findViewById(R.id.contact_listview_sort_contact_listView);
        // More than one item is required because the header alone gives a count of 1; a server
        // with no users could never meet this condition.
        waitUntil(() -> list[0].getAdapter().getCount() > 1);
        // Lets the list lay out its child views, so that getChildAt in row() finds them.
        idle(100);
        return nav;
    }

    /** The number of users the server has. */
    private static int users() {
        // Parses the server's JSON state afresh on each call and counts its users array, so the
        // expected count always reflects the server's current data.
        return JsonParser.parseString(state()).getAsJsonObject().getAsJsonArray("users").size();
    }

    /** The row at list position pos (the pull-to-refresh header is position 0). */
    private static View row(ListView list, int pos) {
        // getChildAt indexes only the children now on screen, so the adapter position is shifted
        // by the first visible one; for example position 2 with first visible 0 gives child 2. A
        // row scrolled out of view comes back null.
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** J78: the tab lists the users (sorted, with phone and e-mail), keeps them, fetches photos; search matches. */
    @Test
    public void browseAndSearch() {
        ListView[] list = new ListView[1];
        TZReportNavigationController nav = contacts(list, false);
        // With three users the adapter count is 4, and n is 3.
        int n = list[0].getAdapter().getCount() - 1; // below the pull-to-refresh header
        assertEquals(users(), n);
        // The order follows the login names in parentheses (carol, demo, newbie), not the display
        // names, and each row's catalog letter comes from that name.
        assertEquals("Carol Chen (carol)", text(row(list[0], 1), R.id.contact_sort_listview_item_tv_contact_name));
        assertEquals("C", text(row(list[0], 1), R.id.contact_sort_listview_item_catalog));
        assertEquals("D", text(row(list[0], 2), R.id.contact_sort_listview_item_catalog));
        assertEquals("Demo User (demo)", text(row(list[0], 2), R.id.contact_sort_listview_item_tv_contact_name));
        assertEquals("010-1000, demo@example.com", text(row(list[0], 2), R.id.contact_sort_listview_item_tv_info));
        assertEquals("Bo Li (newbie)", text(row(list[0], 3), R.id.contact_sort_listview_item_tv_contact_name));
        // The local tbl_contact table must hold one row per contact, because the offline test
        // lists contacts from this store.
        assertEquals(n, TZApplication.get_instance().user_db.GetDBValue("SELECT * FROM tbl_contact").size());
        // The photo is fetched in the background into the user's document folder; the test waits
        // for the file before it checks the row's image.
        File photo = new File(TZApplication.get_instance().server_user_model.document_dir + "user_photo/carol.png");
        waitUntil(photo::isFile);
        // Gives the adapter time to rebind the row with the downloaded bitmap.
        idle(100);
        ImageView image = (ImageView) row(list[0], 1).findViewById(R.id.contact_sort_listview_item_image_photograph);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);

        click(nav, R.id.contact_listview_sort_search_image);
        ((TextView) nav.findViewById(R.id.contact_listview_sort_search_edit)).setText("Li");
        // Typing into the search field filters at once into a separate list; of the three names
        // only one contains "Li".
        ListView found = (ListView) nav.findViewById(R.id.contact_listview_sort_search_listView);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(1, found.getAdapter().getCount());
        idle(100);
        assertEquals("Bo Li (newbie)", text(found.getChildAt(0), R.id.contact_sort_listview_item_tv_contact_name));
        // Cancelling the search hides the result list and shows the full list again.
        click(nav, R.id.contact_listview_sort_search_edit_cancel);
        assertEquals(View.GONE, found.getVisibility());
        assertEquals(View.VISIBLE, list[0].getVisibility());
    }

    /**
     * Shared checks for newbie's card, which sits at list position 3 because the header and two
     * rows come before it.
     */
    private static void assertCard(Activity card) {
        assertTrue(String.valueOf(card), card instanceof TZContactDetailsViewController);
        assertEquals("Bo Li (newbie)", text(card.getWindow().getDecorView(), R.id.contact_detail_tv_user_name));
        assertEquals("女", text(card.getWindow().getDecorView(), R.id.contact_detail_tv_sex_male_female));
        assertEquals("1995-05-05", text(card.getWindow().getDecorView(), R.id.contact_detail_tv_birthday_time));
        assertNotNull(((ImageView) card.findViewById(R.id.contact_detail_image_user_photo)).getDrawable());
    }

    /** J78/J79 offline: the contacts kept at the last online visit are listed and opened without the server. */
    @Test
    public void offlineFromStore() {
        ListView[] list = new ListView[1];
        // The first, online call stores the contacts. The second call logs in offline and must
        // list the same rows from that store.
        contacts(list, false);
        TZReportNavigationController nav = contacts(list, true);
        assertEquals(false, TZApplication.get_instance().server_user_model.online_mode);
        // users() still reads the server, so it gives the expected number; the extra one is the
        // header.
        assertEquals(users() + 1, list[0].getAdapter().getCount());
        // Position 3 is newbie's row once the header is counted.
        shadowOf(list[0]).performItemClick(3);
        assertCard(next(nav));
    }

    /** J79: a row opens the contact's card; call, text and e-mail go to the phone's apps; back closes it. */
    @Test
    public void viewAndCall() {
        ListView[] list = new ListView[1];
        TZReportNavigationController nav = contacts(list, false);
        shadowOf(list[0]).performItemClick(3);
        Activity card = next(nav);
        assertCard(card);
        // Each tap is checked through the next started intent, in the order call, SMS, e-mail.
        click(card, R.id.contact_detail_image_contact_call);
        Intent i = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:010-1001", i.getAction() + " " + i.getData());
        click(card, R.id.contact_detail_image_contact_note);
        i = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " smsto:010-1001", i.getAction() + " " + i.getData());
        click(card, R.id.contact_detail_tv_email_content);
        i = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " mailto:bo@example.com", i.getAction() + " " + i.getData());
        click(card, R.id.contact_detail_imageview_contact_back);
        assertTrue(card.isFinishing());
    }

    /** J79: a contact without phone or e-mail says so instead of calling, texting or mailing. */
    @Test
    public void noPhoneOrEmail() {
        ListView[] list = new ListView[1];
        TZReportNavigationController nav = contacts(list, false);
        // Position 1 is carol's row; her card has neither a phone number nor an e-mail address.
        shadowOf(list[0]).performItemClick(1);
        Activity card = next(nav);
        click(card, R.id.contact_detail_image_contact_call);
        assertEquals("电话号码不能为空", toast());
        // The SMS tap is not checked by its toast; the null check at the end proves that none of
        // the three taps started an activity.
        click(card, R.id.contact_detail_image_contact_note);
        click(card, R.id.contact_detail_tv_email_content);
        assertEquals("邮箱不能为空", toast());
        assertEquals(null, shadowOf(card).getNextStartedActivity());
    }
}
