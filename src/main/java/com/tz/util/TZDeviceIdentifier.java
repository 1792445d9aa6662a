/*
 * Reads four device identifiers, each inside its own try block. If a call throws, for example for
 * a missing permission, the method returns "" instead; _or_empty also turns a null answer into "".
 */
package com.tz.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identity sent at login and device check. A value the system withholds (no permission,
 * newer Android) is sent as "".
 */
public class TZDeviceIdentifier {

    public static String getAndroidID(Context context) {
        try {
            return _or_empty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneIMEI(Context context) {
        try {
            // If the telephony service is null, this line throws, and the catch turns that into
            // "".
            return _or_empty(_telephony(context).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneIMSI(Context context) {
        try {
            return _or_empty(_telephony(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            // The application context is used for the Wi-Fi service, so the manager does not hold
            // on to an Activity.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return _or_empty(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    private static TelephonyManager _telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String _or_empty(String s) {
        return s == null ? "" : s;
    }
}
