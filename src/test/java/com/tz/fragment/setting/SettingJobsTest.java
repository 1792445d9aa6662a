/*
 * Drives the settings tab after logging in as demo. It taps cells of the settings grid by position
 * and checks the pages, dialogs, intents and server state each cell leads to. Cell 0 changes the
 * password, 1 sets the gesture lock, 2 opens About, 3 checks for updates and 4 opens feedback;
 * only cell 5's text is checked. The portrait image starts the photo flow. Tests that change
 * shared state put it back: the password is changed back, and a finally block restores the build
 * fields. Activity results are fed back through Robolectric shadows, so the crop and upload steps
 * run with no camera or gallery app.
 */
package com.tz.fragment.setting;

import static com.tz.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tz.R;
import com.tz.TZApplication;
import com.tz.dbgesturelock.TZLoginGestureLockViewController;
import com.tz.dbgesturelock.TZSetGestureLockViewController;
import com.tz.login.TZLoginUtil;
import com.tz.report.TZReportNavigationController;
import com.tz.util.MD5;
import com.tz.util.TZUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

/** Jobs J66-J72: the settings tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    /**
     * As a class rule it is shared by all tests here, which is why state changed by one test is
     * restored before it ends.
     */
    @ClassRule
    public static final ExternalResource serverRule = serverRule();

    /** Logs in as demo and opens the settings tab. */
    private static TZReportNavigationController settings() {
        // Every call logs in again, so a test can call this a second time to start from a new
        // login.
        TZReportNavigationController nav = login("demo", "demo123");
        click(nav, R.id.tabitem_setting);
        idle(100);
        return nav;
    }

    /** Taps the settings grid cell at pos. */
    private static void item(Activity nav, int pos) {
        // performItemClick needs the child view, its position and an id; the position doubles as
        // the id here. Only children on screen exist, so pos must be visible.
        GridView grid = nav.findViewById(R.id.setting_layout_gridview);
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        idle(100);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Asks to change the password: old one in the prompt, then the new one twice on the form. */
    private static Activity changePassword(Activity nav, String old, String password, String affirm) {
        item(nav, 0);
        // Cell 0 opens a prompt for the old password. This prompt goes on through its negative
        // button.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) prompt.findViewById(R.id.login_out_time_possword_editText)).setText(old);
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        // A wrong old password starts no form, so next finds nothing and the caller gets null
        // without any typing.
        Activity form = next(nav);
        if (form == null) return null;
        type(form, R.id.setting_change_password_layout_et_set_new_password, password);
        type(form, R.id.setting_change_password_layout_et_set_affirm_password, affirm);
        // The form is returned still open. On success callers wait for it to finish, and on
        // refusal they check the toast.
        click(form, R.id.setting_change_password_layout_btn_ensure);
        return form;
    }

    /** J66: the settings page shows the user, the six menu cells, and a tap opens the cell's page. */
    @Test
    public void openSettings() {
        TZReportNavigationController nav = settings();
        assertEquals("demo", ((TextView) nav.findViewById(R.id.setting_layout_tv_user_name)).getText().toString());
        GridView grid = nav.findViewById(R.id.setting_layout_gridview);
        // Six cells are expected, which is why indexes 0 to 5 are valid for item().
        assertEquals(6, grid.getChildCount());
        assertEquals("退出登录", ((TZSettingViewCell) grid.getChildAt(5))._setting_cell_text.getText().toString());
        item(nav, 4);
        assertTrue(next(nav) instanceof TZSettingFeedbackActivity);
        assertEquals(Color.parseColor("#FEFEFE"), ((TZSettingViewCell) grid.getChildAt(4))._setting_cell_text.getCurrentTextColor());
    }

    /** J67: the password is changed on the server (and changed back for the other tests). */
    @Test
    public void changePassword() {
        TZReportNavigationController nav = settings();
        Activity form = changePassword(nav, "demo123", "demo456", "demo456");
        // The server change is asynchronous, so the form closing marks that it went through.
        waitUntil(form::isFinishing);
        assertEquals("修改密码成功", toast());
        // The server state holds the MD5 of the password, so the test looks for that hash rather
        // than the plain text.
        assertTrue(state().contains(MD5.MD5Encryption("demo456")));
        // Changed back so that the other tests, sharing this server, can still log in with
        // demo123.
        form = changePassword(nav, "demo456", "demo123", "demo123");
        waitUntil(form::isFinishing);
        assertTrue(state().contains(MD5.MD5Encryption("demo123")));
    }

    /** J67 rules: a wrong old password opens no form; short or unequal new passwords are refused. */
    @Test
    public void changePasswordRules() {
        TZReportNavigationController nav = settings();
        assertNull(changePassword(nav, "wrong", "", ""));
        assertEquals("密码错误", toast());
        // Five characters is under the six-character minimum, so the form stays open with a toast.
        Activity form = changePassword(nav, "demo123", "abc12", "abc12");
        assertEquals("不能小于6位", toast());
        // Only the first field changes, leaving abcdef1 against abc12, so the mismatch rule fires
        // next.
        type(form, R.id.setting_change_password_layout_et_set_new_password, "abcdef1");
        click(form, R.id.setting_change_password_layout_btn_ensure);
        assertEquals("俩次填写的密码不一致", toast());
        assertFalse(form.isFinishing());
        // None of the refused attempts may have reached the server, so the old hash must still be
        // there.
        assertTrue(state().contains(MD5.MD5Encryption("demo123")));
    }

    /** J68: a gesture drawn twice is stored for the user, and the next start asks for it. */
    @Test
    public void setGestureLock() {
        TZReportNavigationController nav = settings();
        item(nav, 1);
        TZSetGestureLockViewController set = next(nav);
        View lock = set.findViewById(R.id.gesture_lock_view_group_lock);
        TextView msg = set.findViewById(R.id.tv_prompt_lock);
        // draw enters points by their numbers; three points are refused as too few.
        draw(lock, 1, 2, 3);
        assertEquals("手势密码不能少于4个点", msg.getText().toString());
        // A valid four-point gesture is followed by a different one, and the second drawing must
        // match the first.
        draw(lock, 1, 2, 3, 6);
        draw(lock, 1, 2, 3, 5);
        assertEquals("和第一次手势密码不匹配", msg.getText().toString());
        // The mismatch keeps the first gesture, so drawing 1-2-3-6 again confirms it and closes
        // the screen.
        draw(lock, 1, 2, 3, 6);
        assertTrue(set.isFinishing());
        // The stored value is the MD5 of the point numbers joined: "1236" for this gesture.
        assertEquals(MD5.MD5Encryption("1236"), TZLoginUtil.s_load_last_login_user().gesture_password);
        // With a gesture stored for the last user, a restart opens the gesture login first.
        assertTrue(startApp() instanceof TZLoginGestureLockViewController);
    }

    /** J69: About shows the app's page, and share saves the QR code and offers it to the system. */
    @Test
    public void aboutAndShare() {
        TZReportNavigationController nav = settings();
        item(nav, 2);
        TZSettingAboutActivity about = next(nav);
        assertEquals("关于", ((TextView) about.findViewById(R.id.panel_title_back_textview_panel_categoryname)).getText().toString());
        click(about, R.id.setting_about_layout_share_text);
        // Share goes through a chooser that wraps the actual send intent; the stream Uri inside
        // must point to a non-empty saved QR file.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri qr = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(qr.getPath()).length() > 0);
    }

    /** J70: up to date for this build; for an older build of the same package the update downloads and installs. */
    @Test
    public void checkUpdate() {
        TZReportNavigationController nav = settings();
        item(nav, 3);
        // With the build's own package data, the server reports that no newer version exists.
        waitUntil(() -> "当前已是最新版本！".equals(toast()));
        // These static model fields are shared across the process, so their values are saved for
        // the finally block.
        String guid = TZUtil.s_ome_model.package_guid, built = TZUtil.s_ome_model.create_datetime;
        try {
            // Replacing both fields makes the app look like an older build of the same package, so
            // the server offers the update.
            TZUtil.s_ome_model.package_guid = "00000000-0000-0000-0000-000000000001";
            TZUtil.s_ome_model.create_datetime = "2024-01-01 00:00:00";
            item(nav, 3);
            // Waits until the offer dialog shows its confirm button, then taps it.
            waitUntil(() -> ShadowDialog.getLatestDialog() != null
                    && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null);
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
            // The newest dialog after confirming is the progress dialog, kept to read its
            // percentage later.
            Dialog progress = ShadowDialog.getLatestDialog();
            // Robolectric records a kill of the process instead of performing it, and the test
            // treats that recorded kill as the end of the download and install steps.
            waitUntil(() -> ShadowProcess.wasKilled(Process.myPid()));
            assertEquals("100%", ((TextView) progress.findViewById(R.id.tv_progress_percent)).getText().toString());
            Intent install = shadowOf(nav).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The downloaded file in external storage must match the size of the server's file
            // under data.
            assertEquals(new File(data, "www/download/BI.apk").length(), new File(Environment.getExternalStorageDirectory(), "BI.apk").length());
        } finally {
            TZUtil.s_ome_model.package_guid = guid;
            TZUtil.s_ome_model.create_datetime = built;
        }
    }

    /** J71: feedback reaches the server and the field is cleared; empty feedback is refused. */
    @Test
    public void sendFeedback() {
        TZReportNavigationController nav = settings();
        item(nav, 4);
        TZSettingFeedbackActivity feedback = next(nav);
        // The empty field must be refused before anything is sent.
        click(feedback, R.id.setting_feedback_panel_button_feedback_commit);
        assertEquals("意见反馈不能为空", toast());
        type(feedback, R.id.setting_feedback_panel_editText_feedback, "More charts please");
        click(feedback, R.id.setting_feedback_panel_button_feedback_commit);
        // Submission is asynchronous; the test polls until the toast text starts with the expected
        // success prefix.
        waitUntil(() -> toast().startsWith("提交成功"));
        assertEquals("", ((TextView) feedback.findViewById(R.id.setting_feedback_panel_editText_feedback)).getText().toString());
        assertTrue(state().contains("More charts please"));
    }

    /** J72: a photo picked from the album and cropped is uploaded; a later login without the file fetches it. */
    @Test
    public void changeAndFetchPhoto() {
        TZReportNavigationController nav = settings();
        click(nav, R.id.setting_layout_imageview_portrait);
        // Item 0 of the portrait dialog picks from the album.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent album = shadowOf(nav).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // Returning a content Uri from the album must start the crop step.
        shadowOf(nav).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(nav).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A 60 by 60 bitmap is handed back as the crop's data extra.
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        shadowOf(nav).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        File store = new File(TZApplication.get_instance().get_store_folder(false));
        // The saved photo's file name starts with the user name and an underscore; the first such
        // file is taken.
        String name = store.list((dir, n) -> n.startsWith("demo_"))[0];
        // The upload is done once the server state lists that file name.
        waitUntil(() -> state().contains("\"" + name + "\""));
        assertTrue(new File(data, "photos/" + name).length() > 0);
        File local = new File(store, name);
        // The local copy is deleted, and the login that follows must download it again.
        assertTrue(local.delete());
        nav = settings();
        waitUntil(local::exists);
    }

    /** J72 branches: a cancelled camera starts nothing; a taken photo is cropped from the camera's output file. */
    @Test
    public void photoFromCamera() {
        // targetSdkVersion as the manifest has it (Robolectric gives 24 here, which sends file:// outputs to MediaStore)
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 34;
        TZReportNavigationController nav = settings();
        // Two rounds run, first cancelled and then OK; only the OK round may lead to a crop.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            click(nav, R.id.setting_layout_imageview_portrait);
            // Item 1 of the portrait dialog opens the camera.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            Intent camera = shadowOf(nav).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            // The camera returns no data intent, so the crop must come from the output file the
            // app gave the camera.
            shadowOf(nav).receiveResult(camera, result, null);
        }
        // The next request after both camera rounds must be the crop from the OK round.
        Intent crop = shadowOf(nav).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop writes its result back over its own input Uri.
        assertEquals(crop.getData(), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertTrue(crop.getData().getPath().endsWith("/photo.jpg"));
        // Any further request must not be a crop, since the cancelled round may not have started
        // one.
        ShadowActivity.IntentForResult before = shadowOf(nav).getNextStartedActivityForResult(); // none from the cancel
        assertTrue(before == null || !"com.android.camera.action.CROP".equals(before.intent.getAction()));
    }
}
