/*
 * Checks runtime permissions against the application context, which the constructor takes so that
 * a passed-in Activity is not kept.
 */
package com.tz.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionsChecker {
    private final Context _context;

    public PermissionsChecker(Context context) {
        _context = context.getApplicationContext();
    }

    /**
     * True when any of the permissions is not granted.
     */
    public boolean lacksPermissions(String... permissions) {
        // Returns at the first denied permission; with no arguments the loop never runs and the
        // result is false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(_context, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
