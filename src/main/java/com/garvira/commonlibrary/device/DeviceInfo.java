/*
 * Plain static fields with no logic. They hold Java defaults, null strings and VERSIONCODE 0,
 * until something assigns them, and any code may overwrite them later.
 */
package com.garvira.commonlibrary.device;

/**
 * Device and install facts that the analytics values carry. CommonConfig.init fills them at
 * start-up; utils.DeviceInfo is the same class under its other name.
 */
public class DeviceInfo {
    /** The SIM's country code, empty without a SIM. */
    public static String SIMCOUNTRYISO;
    /** The package that installed the app, null when it was not installed from a store. */
    public static String CHANNEL;
    /** The app's package name. */
    public static String PRODUCTID;
    public static int VERSIONCODE;
    /** The default locale, e.g. "en_US". */
    public static String LOCALE;
    /** The default locale's language, e.g. "en". */
    public static String LANGUAGE;
    /** The network in use at start-up, as CommonConfig.getNetwork() names it. */
    public static String NETWORK_TYPE;
    /** The mobile network operator's name. */
    public static String OPERATOR;
}
