package com.tz.login;

import static com.tz.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tz.R;
import com.tz.TZApplication;
import com.tz.dbgesturelock.TZLoginGestureLockViewController;
import com.tz.fragment.setting.TZSettingChangePassWordActivity;
import com.tz.model.TZOEMModel;
import com.tz.report.TZReportNavigationController;
import com.tz.util.MD5;
import com.tz.util.TZUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Jobs J02-J15: login and session, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @ClassRule
    public static final ExternalResource serverRule = serverRule();

    /** Waits for the dialog that shows {@code text}, then taps its {@code button}. */
    static void answer(String text, String button) {
        waitUntil(() -> dialog() != null && find(dialog(), text) != null);
        find(dialog(), button).performClick();
    }

    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : d.getWindow().getDecorView();
    }

    static Activity loginAs(String user, String pwd) {
        Activity login = startApp();
        typeLogin(login, user, pwd);
        return login;
    }

    /** J03: user name and password online reach the main navigation. */
    @Test
    public void loginOnline() {
        Activity login = startApp();
        assertTrue(login instanceof TZLoginViewController);
        typeLogin(login, "demo", "demo123");
        Activity nav = awaitNext(login);
        assertTrue(String.valueOf(nav) + toast(), nav instanceof TZReportNavigationController);
        assertEquals("demo", TZApplication.get_instance().server_user_model.user_name);
    }

    /** J03: empty fields and a wrong password are told, and the login screen stays. */
    @Test
    public void loginChecks() {
        Activity login = startApp();
        typeLogin(login, "", "x");
        assertEquals("请输入用户名", toast());
        typeLogin(login, "demo", "");
        assertEquals("请输入密码", toast());
        typeLogin(login, "demo", "wrong");
        waitUntil(() -> "wrong user name or password".equals(toast()));
        assertTrue(login.findViewById(R.id.login_btn_login).isEnabled());
        assertEquals(null, next(login));
    }

    /** J04: after one online login, the offline box logs in with the stored password. */
    @Test
    public void loginOffline() {
        login("demo", "demo123");
        Activity login = startApp();
        click(login, R.id.login_checkbox_offLine);
        typeLogin(login, "demo", "demo123");
        Activity nav = next(login);
        assertTrue(nav instanceof TZReportNavigationController);
        assertFalse(nav.getIntent().getBooleanExtra("online_mode", true));
    }

    /** J04: offline needs an earlier online login and the right password. */
    @Test
    public void offlineChecks() {
        Activity login = startApp();
        click(login, R.id.login_checkbox_offLine);
        typeLogin(login, "demo", "demo123");
        assertEquals("请先在线成功登录，才能离线", toast());
        login("demo", "demo123");
        login = startApp();
        click(login, R.id.login_checkbox_offLine);
        typeLogin(login, "demo", "nope");
        assertEquals("密码不正确", toast());
        assertEquals(null, next(login));
    }

    /** After one login, the gesture 1-2-3-6 stored for demo (as the settings' gesture screen stores it); the app started again. */
    static Activity gestureScreen() {
        login("demo", "demo123");
        TZApplication.get_instance().main_db.InsertOrUpdateRow("UPDATE tbl_login_user SET gesture_password = ?",
                new Object[]{MD5.MD5Encryption("1236")});
        return startApp();
    }

    /** J02: a stored gesture opens the gesture screen; the pattern logs in online, a wrong one is counted. */
    @Test
    public void gestureLogin() {
        Activity gesture = gestureScreen();
        assertTrue(gesture instanceof TZLoginGestureLockViewController);
        View lock = gesture.findViewById(R.id.gesture_login_lock_view_group_lock);
        draw(lock, 1, 2, 3, 5);
        assertEquals("密码输入错误，您还可以输入4次", ((TextView) gesture.findViewById(R.id.gesture_login_prompt)).getText().toString());
        draw(lock, 1, 2, 3, 6);
        Activity nav = awaitNext(gesture);
        assertTrue(nav instanceof TZReportNavigationController);
        assertEquals("demo", TZApplication.get_instance().server_user_model.user_name);
    }

    /** J02: fewer than 4 points are refused; after 5 wrong gestures the password login opens. */
    @Test
    public void gestureTries() {
        Activity gesture = gestureScreen();
        View lock = gesture.findViewById(R.id.gesture_login_lock_view_group_lock);
        draw(lock, 1, 2, 3);
        assertEquals("手势密码不能少于4个点", ((TextView) gesture.findViewById(R.id.gesture_login_prompt)).getText().toString());
        for (int i = 0; i < 5; i++) draw(lock, 1, 2, 3, 5);
        assertTrue(next(gesture) instanceof TZLoginViewController);
        assertTrue(gesture.isFinishing());
    }

    /** J08: the server list adds a server and a device type; the login screen stores them. */
    @Test
    public void serverList() {
        Activity login = startApp();
        click(login, R.id.login_image_config_server);
        Activity list = next(login);
        assertTrue(list instanceof TZServerListViewController);
        click(list, R.id.login_server_imag_add_server);
        ListView lv = list.findViewById(R.id.login_server_lv_server_list);
        shadowOf(lv).populateItems();
        View row = lv.getChildAt(1);
        ((TextView) row.findViewById(R.id.login_server_list_item_et_ip)).setText("127.0.0.2");
        ((TextView) row.findViewById(R.id.login_server_list_item_et_port)).setText("81");
        row.findViewById(R.id.login_server_list_item_checkbox_select).performClick();
        find(list.findViewById(R.id.login_server_segment_controller), "平板").performClick();
        click(list, R.id.login_server_iv_back);
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("[[127.0.0.2:81, 127.0.0.2, 81], [127.0.0.1:" + port + ", 127.0.0.1, " + port + "]]",
                String.valueOf(TZApplication.get_instance().main_db.GetDBValue("select name, ip, port from server")));
        assertEquals("2", TZUtil.s_get_default_string("device_type"));
    }

    /** J09: the test button shows the server's message, or a failure for a dead address. */
    @Test
    public void testServer() {
        Activity login = startApp();
        click(login, R.id.login_image_config_server);
        Activity list = next(login);
        ListView lv = list.findViewById(R.id.login_server_lv_server_list);
        shadowOf(lv).populateItems();
        View row = lv.getChildAt(0);
        row.findViewById(R.id.login_server_list_item_image_test).performClick();
        waitUntil(() -> "Connected to the stand-in BI server".equals(toast()));
        ((TextView) row.findViewById(R.id.login_server_list_item_et_port)).setText("1");
        row.findViewById(R.id.login_server_list_item_image_test).performClick();
        waitUntil(() -> "连接失败！".equals(toast()));
    }

    /** Logs demo in from a build older than the server's app, as the OEM file would give it. */
    static Activity loginFromOldBuild() {
        TZOEMModel oem = TZUtil.s_ome_model;
        String guid = oem.package_guid, built = oem.create_datetime;
        oem.package_guid = "00000000-0000-0000-0000-000000000001";
        oem.create_datetime = "2024-01-01 00:00:00";
        try {
            return loginAs("demo", "demo123");
        } finally {
            oem.package_guid = guid;
            oem.create_datetime = built;
        }
    }

    /** J11: an older build is offered the update; it downloads with progress and opens the installer. */
    @Test
    public void updateApp() throws Exception {
        Activity login = loginFromOldBuild();
        answer("有新版本,是否更新?\nVersion 2: faster charts", "确定");
        Intent[] install = new Intent[1];
        waitUntil(() -> (install[0] = shadowOf(login).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("100%", ((TextView) dialog().findViewById(R.id.tv_progress_percent)).getText().toString());
        File apk = new File(Environment.getExternalStorageDirectory(), "BI.apk");
        assertEquals(Uri.fromFile(apk), install[0].getData());
        assertTrue(Arrays.equals(Files.readAllBytes(new File(data, "www/download/BI.apk").toPath()), Files.readAllBytes(apk.toPath())));
    }

    /** J11: declining the optional update goes on with the login. */
    @Test
    public void updateDeclined() {
        Activity login = loginFromOldBuild();
        answer("有新版本,是否更新?\nVersion 2: faster charts", "取消");
        assertTrue(next(login) instanceof TZReportNavigationController);
    }

    /** J12: newbie's first login asks for a new password and the server stores it. */
    @Test
    public void firstPassword() {
        Activity login = loginAs("newbie", "start123");
        Activity change = awaitNext(login);
        assertTrue(change instanceof TZSettingChangePassWordActivity);
        assertEquals("修改初始密码", ((TextView) change.findViewById(R.id.setting_change_password_layout_tv_reset_password)).getText().toString());
        ((TextView) change.findViewById(R.id.setting_change_password_layout_et_set_new_password)).setText("newpass1");
        ((TextView) change.findViewById(R.id.setting_change_password_layout_et_set_affirm_password)).setText("newpass1");
        click(change, R.id.setting_change_password_layout_btn_ensure);
        waitUntil(change::isFinishing);
        assertEquals("修改密码成功", toast());
        assertTrue(state().contains(MD5.MD5Encryption("newpass1")));
    }

    /** J14: the login registers the push token with the server for this device. */
    @Test
    public void pushAtLogin() {
        login("demo", "demo123");
        int id = TZApplication.get_instance().server_user_model.client_id;
        waitUntil(() -> {
            for (JsonElement d : JsonParser.parseString(state()).getAsJsonObject().getAsJsonArray("devices"))
                if (d.getAsJsonObject().get("client_id").getAsInt() == id && d.getAsJsonObject().has("push_token")) return true;
            return false;
        });
    }

    /** J15: "退出登录" in the settings logs out and returns to the login screen. */
    @Test
    public void logout() {
        TZReportNavigationController nav = login("demo", "demo123");
        SessionJobsTest.settingsItem(nav, 5);
        assertTrue(next(nav) instanceof TZLoginViewController);
        assertTrue(nav.isFinishing());
        assertEquals(null, TZApplication.get_instance().server_user_model);
    }
}
