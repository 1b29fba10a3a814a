/*
 * Gathers package, locale, build, installer and SIM facts into public static fields at start-up
 * and copies them into DeviceInfo's static fields, so readers of either class see the same values.
 * init must run before getNetwork, which reads the application context that init stores. Until
 * init runs, every field keeps its Java default of null or 0.
 */
package com.garvira.commonlibrary.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garvira.android.utils.NetworkUtils;
import com.garvira.commonlibrary.device.DeviceInfo;

import java.util.Locale;

/** The app's and the device's facts that every analytics event carries. init fills them. */
public class CommonConfig {
    public static String androidId;
    public static String versionName;
    public static int buildNumber;
    /** The default locale, e.g. "en_US". */
    public static String lang;
    public static int osVersion;
    public static String brand;
    public static String model;
    public static String installer;
    /** The SIM's country code, empty without a SIM. */
    public static String country;
    /** The default locale's language, e.g. "en". */
    public static String language;
    public static int versionCode;

    private static Context appContext;

    /** Reads the facts once at start-up, and fills DeviceInfo from the same values. */
    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so a passed Activity is not
        // held by this static field.
        appContext = context.getApplicationContext();
        PackageManager pm = appContext.getPackageManager();
        String packageName = appContext.getPackageName();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            versionName = info.versionName;
            // If the lookup throws, versionName and versionCode keep their earlier values, and
            // buildNumber below copies whatever versionCode holds.
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always installed
        }
        buildNumber = versionCode;
        androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        Locale locale = Locale.getDefault();
        lang = locale.toString();
        language = locale.getLanguage();
        osVersion = Build.VERSION.SDK_INT;
        brand = Build.BRAND;
        model = Build.MODEL;
        installer = pm.getInstallerPackageName(packageName);
        TelephonyManager telephony = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        country = telephony.getSimCountryIso();

        // DeviceInfo is filled from the values just read, so these lines must come after them.
        // NETWORK_TYPE is a snapshot taken at init time and is not refreshed here.
        DeviceInfo.SIMCOUNTRYISO = country;
        DeviceInfo.CHANNEL = installer;
        DeviceInfo.PRODUCTID = packageName;
        DeviceInfo.VERSIONCODE = versionCode;
        DeviceInfo.LOCALE = lang;
        DeviceInfo.LANGUAGE = language;
        DeviceInfo.NETWORK_TYPE = getNetwork();
        DeviceInfo.OPERATOR = telephony.getNetworkOperatorName();
    }

    /** The network in use now: "wifi", "mobile", "other", or "none". */
    public static String getNetwork() {
        int type = NetworkUtils.getNetworkType(appContext);
        if (type == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Covers any type other than Wi-Fi or mobile. A negative type gives "none", and any other
        // non-negative type, Ethernet for example, gives "other".
        return type < 0 ? "none" : "other";
    }
}
