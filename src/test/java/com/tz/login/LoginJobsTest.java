package com.tz.login;

import static com.tz.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.tz.TZApplication;
import com.tz.report.TZReportNavigationController;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs J02-J15: login and session, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @BeforeClass
    public static void up() throws Exception {
        startServer();
    }

    @AfterClass
    public static void down() {
        stopServer();
    }

    /** J03: user name and password online reach the main navigation. */
    @Test
    public void loginOnline() {
        Activity login = startApp();
        assertTrue(login instanceof TZLoginViewController);
        typeLogin(login, "demo", "demo123");
        Activity nav = awaitNext(login);
        assertTrue(String.valueOf(nav) + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), nav instanceof TZReportNavigationController);
        assertEquals("demo", TZApplication.get_instance().server_user_model.user_name);
    }
}
