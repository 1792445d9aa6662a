/*
 * Drives the login and session screens under Robolectric against a separate server process, and
 * most tests first change that server's JSON state. restart stops the process, edits state.json
 * through a callback, relaunches it on the same port and waits for its first output line. user and
 * session read the state and the app's current login, and settingsItem taps a settings grid entry
 * (LoginJobsTest uses it too). The tests cover sub-accounts, account sets, VPN mode, remote wipe
 * and session timeout.
 */
package com.tz.login;

import static com.tz.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sangfor.ssl.SangforAuth;
import com.tz.R;
import com.tz.TZApplication;
import com.tz.fragment.setting.TZSettingChangePassWordActivity;
import com.tz.model.TZServerUserModel;
import com.tz.report.TZReportNavigationController;
import com.tz.util.MD5;
import com.tz.util.TZUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.function.Consumer;

/** Jobs J05-J07, J10, J13: login and session paths that need the server's state changed first. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    /**
     * This is an instance rule, so it wraps every test method rather than the class as a whole;
     * several tests here rewrite the server's state through restart.
     */
    @Rule
    public final ExternalResource serverRule = serverRule();

    /** Restarts the stand-in server on its port over its data, the state first changed by {@code edit}. */
    static void restart(Consumer<JsonObject> edit) throws Exception {
        // waitFor blocks until the old process has exited, so the relaunched server can bind the
        // same port.
        stopServer();
        server.waitFor();
        File f = new File(data, "state.json");
        // The whole file is parsed into one object that the callback edits in place, and whatever
        // it holds afterwards is written back as UTF-8 for the new process to load.
        JsonObject state = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), "UTF-8")).getAsJsonObject();
        edit.accept(state);
        Files.write(f.toPath(), state.toString().getBytes("UTF-8"));
        // Starts the java binary under java.home with the test classpath, passing the port and
        // data folder as arguments; stderr is merged into stdout so one stream carries all output.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), "server.BIServer", "" + port, data.getPath())
                .redirectErrorStream(true).start();
        // Blocks until the server prints a line, which serves as its ready signal; if the process
        // ends without output, readLine returns null and restart returns anyway.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    /**
     * Linear search by name that returns the live object inside the state, so edits made on it
     * reach the file restart writes. It returns null for an unknown name, and callers that chain a
     * call on it would then throw.
     */
    static JsonObject user(JsonObject state, String name) {
        for (JsonElement u : state.getAsJsonArray("users"))
            if (u.getAsJsonObject().get("name").getAsString().equals(name)) return u.getAsJsonObject();
        return null;
    }

    static TZServerUserModel session() {
        return TZApplication.get_instance().server_user_model;
    }

    /**
     * Opens the settings tab and populates the grid so its child views exist, then clicks by
     * index, passing pos as both position and id. What an index opens depends on the grid's
     * content: LoginJobsTest uses 5 for logout, while this file uses 3.
     */
    static void settingsItem(TZReportNavigationController nav, int pos) {
        click(nav, R.id.tabitem_setting);
        idle(100);
        GridView grid = nav.findViewById(R.id.setting_layout_gridview);
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
    }

    /** The login screen once newbie's login was typed while the server gives newbie the sub-account 001_demo. */
    static Activity childLogin() throws Exception {
        // Gives newbie one sub-account, then waits until the login screen shows the child-user
        // view, because the answer arrives asynchronously after the name is typed.
        JsonArray children = new JsonArray();
        children.add("001_demo");
        restart(s -> user(s, "newbie").add("children", children));
        Activity login = startApp();
        typeLogin(login, "newbie", "start123");
        waitUntil(() -> login.findViewById(R.id.login_child_user_name).getVisibility() == View.VISIBLE);
        return login;
    }

    static ListView popup() {
        return (ListView) shadowOf(TZApplication.get_instance()).getLatestPopupWindow().getContentView();
    }

    /** J05: PreLogin's sub-accounts replace the user field by a drop-down; the picked one logs in. */
    @Test
    public void childUser() throws Exception {
        Activity login = childLogin();
        ListView list = popup();
        // The user field is hidden while the drop-down is up. Entry 0 is the user's own name and
        // entry 1 is the added child, which the test expects to see as "demo" even though the
        // state holds "001_demo".
        assertEquals(View.INVISIBLE, login.findViewById(R.id.login_edit_user_name).getVisibility());
        assertEquals("newbie", list.getAdapter().getItem(0));
        assertEquals("demo", list.getAdapter().getItem(1));
        // Clicking index 1 fills the user field and shows it again, so the next line reads the
        // picked name back from it.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_edit_user_name).getVisibility());
        typeLogin(login, ((TextView) login.findViewById(R.id.login_edit_user_name)).getText().toString(), "demo123");
        assertTrue(awaitNext(login) instanceof TZReportNavigationController);
        assertEquals("demo", session().user_name);
    }

    /** J05: picking the user's own name goes on with its Login (newbie's first: the password change). */
    @Test
    public void childUserSelf() throws Exception {
        Activity login = childLogin();
        ListView list = popup();
        // After picking the own name, only the login button is clicked and nothing is retyped.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        click(login, R.id.login_btn_login);
        assertTrue(awaitNext(login) instanceof TZSettingChangePassWordActivity);
        assertEquals("newbie", session().user_name);
    }

    /** J06: several account sets are offered in a dialog; the chosen key goes with the session. */
    @Test
    public void accountSet() throws Exception {
        // databases is a comma list of key:label pairs. With two entries the app offers a dialog,
        // and picking index 1 ("Branch books") must leave its key db2 in the session.
        restart(s -> user(s, "demo").addProperty("databases", "db1:Main books,db2:Branch books"));
        Activity login = startApp();
        typeLogin(login, "demo", "demo123");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "请选择账套".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Branch books", d.getListView().getAdapter().getItem(1));
        shadowOf(d).clickOnItem(1);
        assertTrue(next(login) instanceof TZReportNavigationController);
        assertEquals("db2", session().user_database);
    }

    /** J07 and J15: the OEM VPN mode logs in to the VPN, checks the account, uses the service account; logout leaves the VPN. */
    @Test
    public void vpnLogin() throws Exception {
        // Adds a VPN account alice with deptno "0", plus a service account yyt. The account is a
        // deep copy of demo, so demo's own entry is left unchanged.
        restart(s -> {
            JsonObject v = new JsonObject();
            v.addProperty("username", "alice");
            v.addProperty("password", "vpn123");
            v.addProperty("deptno", "0");
            s.getAsJsonArray("vpn_users").add(v);
            JsonObject u = user(s, "demo").deepCopy();
            u.addProperty("name", "yyt");
            u.addProperty("md5_password", MD5.MD5Encryption("PLACEHOLDER_PASSWORD"));
            s.getAsJsonArray("users").add(u);
        });
        TZUtil.s_ome_model.vpn_login = true; // as read from an OEM file whose company_name marks the VPN build
        TZUtil.s_ome_model.yyt_release = true;
        TZUtil.s_ome_model.yyt_vpn_check_url = "http://127.0.0.1:" + port;
        // The finally block resets the two flags so that later tests in the same JVM do not run in
        // VPN mode.
        try {
            Activity login = startApp();
            typeLogin(login, "alice", "wrong");
            waitUntil(() -> "wrong user name or password".equals(toast()));
            typeLogin(login, "alice", "vpn123");
            TZReportNavigationController nav = awaitNext(login);
            // The session belongs to the service account yyt, keeps the VPN name alice, and takes
            // its database from alice's deptno "0".
            assertEquals("yyt", session().user_name);
            assertEquals("alice", session().vpn_user_name);
            assertEquals("0", session().user_database);
            assertEquals(5, SangforAuth.getInstance().vpnQueryStatus());
            settingsItem(nav, 3);
            assertTrue(next(nav) instanceof TZLoginViewController);
            assertEquals(2, SangforAuth.getInstance().vpnQueryStatus());
        } finally {
            TZUtil.s_ome_model.vpn_login = false;
            TZUtil.s_ome_model.yyt_release = false;
        }
    }

    /** J10: when the server says the device is no longer in use, the login screen wipes the local data. */
    @Test
    public void remoteWipe() throws Exception {
        login("demo", "demo123");
        File store = new File(TZApplication.get_instance().get_store_folder(false));
        assertTrue(new File(store, "127.0.0.1_" + port + "_demo").isDirectory());
        // Every device record is marked unused, so the next app start is told to wipe.
        restart(s -> s.getAsJsonArray("devices").forEach(d -> d.getAsJsonObject().addProperty("used", false)));
        startApp();
        // Waits until the server has recorded the erase, then expects the store folder to be
        // empty.
        waitUntil(() -> state().contains("erased_datetime"));
        assertEquals(0, store.list().length);
    }

    /** J13: after the session times out, a call asks for the password again, and calls work after. */
    @Test
    public void sessionTimeout() throws Exception {
        // The session lasts 2 seconds; sleeping 2100 ms puts the next call 100 ms past it.
        restart(s -> s.addProperty("session_timeout_seconds", 2));
        TZReportNavigationController nav = login("demo", "demo123");
        Thread.sleep(2100);
        settingsItem(nav, 3);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.login_out_time_possword_textview) != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录超时，请重新输入密码", ((TextView) d.findViewById(R.id.login_out_time_possword_textview)).getText().toString());
        // The key is captured before the password is entered again, so the wait below ends only
        // once a new session key has replaced it.
        String key = session().server_key;
        ((TextView) d.findViewById(R.id.login_out_time_possword_editText)).setText("demo123");
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitUntil(() -> !key.equals(session().server_key));
        // Repeating the same settings item must now give the version toast, which shows that calls
        // work again after the relogin.
        settingsItem(nav, 3);
        waitUntil(() -> "当前已是最新版本！".equals(toast()));
    }
}
