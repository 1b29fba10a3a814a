/*
 * Static helpers that read build, locale, package and telephony facts for analytics and feedback
 * strings. Package lookups share one helper that turns a missing package into null, and each
 * public getter turns that null into an empty or zero value. describe joins four of these facts
 * into one comma-separated line, using the application context held by AppContext.
 */
package com.garvira.vpn.proxy.master.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.garvira.commonlibrary.AppContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Device and app facts for analytics and feedback. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * Epoch milliseconds as decimal text.
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getLocalTime() {
        // Locale.US keeps ASCII digits whatever the device language; the time is in the device's
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * Same value as getPhoneModel.
     */
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getAndroidCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // Empty when the package lookup fails.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Zero when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    public static String getNetOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Both a missing TelephonyManager and a null operator name end up as an empty string.
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getNetworkOperator(Context context) {
        // Alias of getNetOperator.
        return getNetOperator(context);
    }

    /** "language,operator,model,android version". */
    public static String describe() {
        // Fields are not escaped, so a comma inside a field adds a field; with no operator name
        // the second field is empty, giving two commas side by side.
        return getLanguage() + "," + getNetOperator(AppContext.getContext()) + "," + getModel() + "," + getAndroidVersion();
    }

    /**
     * NameNotFoundException is caught and turned into null, which every caller checks.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
