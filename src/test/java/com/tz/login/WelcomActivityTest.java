/*
 * Covers the splash's permission flow under Robolectric. answer builds the activity and answers
 * its last permission request with every entry granted except the last, which gets the given
 * result, then idles the main looper 2 seconds. A grant must start the login screen and finish the
 * splash; a denial must show a toast and start nothing, or only a permission request.
 */
package com.tz.login;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J01: the splash asks for its permissions, then routes to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomActivityTest {

    private WelcomActivity answer(int grant) {
        WelcomActivity activity = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A new int array is all 0, which equals PERMISSION_GRANTED, so only the last permission's
        // result varies.
        int[] grants = new int[request.requestedPermissions.length];
        grants[grants.length - 1] = grant;
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
        // Two seconds of looper time lets the splash's delayed steps run before the test checks
        // them.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void grantedPermissionsRouteToLogin() {
        WelcomActivity activity = answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(TZLoginViewController.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionStaysWithMessage() {
        WelcomActivity activity = answer(PackageManager.PERMISSION_DENIED);
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next == null || PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        assertEquals("请允许所有需要的权限", ShadowToast.getTextOfLatestToast());
    }
}
