/*
 * Application class that sets up app-wide services when the process starts. onCreate first creates
 * the billing client and activity tracker in every process, then runs the bulk of the setup
 * (analytics, logging, server config, VPN status listeners, the repeating background event, Wi-Fi
 * watching) only when the current process name equals the package name. After that it separates
 * WebView data for non-main processes on Android P and later, and in every process reports the
 * open time, requests cloud config and an update check, and starts the ad SDKs and crash
 * reporting. getProcessName finds the current process by matching its pid.
 */
package com.garvira.vpn.proxy.master.base;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valdetor.lib.prefs.PreferenceReader;
import com.valdetor.lib.utils.GlobalPreferences;
import com.valdetor.lib.vpn.status.VpnStatusManager;
import com.garvira.android.utils.AndroidUtils;
import com.garvira.commonlibrary.AppContext;
import com.garvira.commonlibrary.event.BaseEvent;
import com.garvira.commonlibrary.event.EventCreator;
import com.garvira.commonlibrary.utils.CommonConfig;
import com.garvira.commonlibrary.utils.Logger;
import com.garvira.commonlibrary.utils.LoggerFactory;
import com.garvira.commonlibrary.utils.Timing;
import com.garvira.vpn.proxy.master.BackHandler;
import com.garvira.vpn.proxy.master.analysis.AnalysisStatusObserver;
import com.garvira.vpn.proxy.master.analysis.event.BackgroundDauEvent;
import com.garvira.vpn.proxy.master.analysis.event.EventReporter;
import com.garvira.vpn.proxy.master.cloud.CloudConfigManager;
import com.garvira.vpn.proxy.master.config.ServerConfigManager;
import com.garvira.vpn.proxy.master.config.VpnProtocolPrefs;
import com.garvira.vpn.proxy.master.purchase.billing.BillingClientLifecycle;
import com.garvira.vpn.proxy.master.utils.ActivityTracker;
import com.garvira.vpn.proxy.master.utils.AppPrefs;
import com.garvira.vpn.proxy.master.utils.AppSetup;
import com.garvira.vpn.proxy.master.utils.BrowserUtils;
import com.garvira.vpn.proxy.master.v.b.ConnectedCallbacks;
import com.garvira.vpn.proxy.master.wifi.WifiConnectionReceiver;

import java.util.List;
import java.util.concurrent.TimeUnit;

import lib.common.core.config.CoreConfig;

public class BaseApplication extends MultiDexApplication {
    public static final String TAG = BaseApplication.class.getSimpleName();

    static {
        // Before API 21 this lets vector drawables be loaded from resources through AppCompat.
        if (Build.VERSION.SDK_INT < 21) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
    }
    /**
     * Set only in the main process inside onCreate, so getInstance returns null in other
     * processes.
     */
    private static BaseApplication instance;
    private BackHandler backHandler = BackHandler.Companion.getInstance();
    public BillingClientLifecycle billingClientLifecycle;
    private ConnectedCallbacks vpnListener;
    /**
     * Starts false; nothing in this class changes it, so it only changes through setReady.
     */
    private boolean ready = false;

    public static BaseApplication getInstance(){
        return instance;
    }

    private void initFirebaseAnalytics(){
        FirebaseAnalytics.getInstance(this);
    }

    private void initFlurry(){
        FlurryAgent.Builder builder = new FlurryAgent.Builder();
        builder.withIncludeBackgroundSessionsInMetrics(false);
        builder.withLogEnabled(true);
        builder.withCaptureUncaughtExceptions(true);
        builder.withPulseEnabled(false);
        builder.withLogLevel(2);
        builder.withPerformanceMetrics(FlurryPerformance.ALL);
        builder.build(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.onStartSession(this);
    }

    /**
     * The runnable runs once at once, then posts itself to the main handler to run again every 12
     * hours for as long as the process lives.
     */
    private void scheduleBackgroundDau() {
        new Runnable() {
            @Override
            public void run() {
                EventCreator.createEvent(BackgroundDauEvent.class).send();
                AppContext.getMainHandler().postDelayed(this, TimeUnit.HOURS.toMillis(12));
            }
        }.run();
    }

    // WebView needs its own data directory in every process other than the main one
    public void applyWebViewSuffix(Context context, String processName) {
        String packageName = getPackageName();
        // A null name, or the main process, keeps the default WebView directory; any other process
        // gets its own process name as the suffix, so WebView data is not shared between
        // processes.
        if (processName != null && !packageName.equals(processName)) {
            WebView.setDataDirectorySuffix(processName);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before AppContext.init, so any class in a secondary dex is
        // loadable when the context is first used.
        MultiDex.install(this);
        AppContext.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        billingClientLifecycle = BillingClientLifecycle.Companion.getInstance(this);
        registerActivityLifecycleCallbacks(new ActivityTracker());
        String processName = getProcessName(this);
        // An empty or null process name, for example when getRunningAppProcesses returns nothing,
        // skips the whole main-process setup.
        if (!TextUtils.isEmpty(processName) && processName.equals(getPackageName())) {
            instance = this;
            AndroidUtils.init(this);
            AppSetup.init(this);
            AndroidUtils.setup(this);
            CommonConfig.init(this);
            initFirebaseAnalytics();
            initFlurry();
            CoreConfig.setDebug(false).setLogEnabled(true);
            Logger.instance = LoggerFactory.create(this);
            // The stored country code becomes the fallback for events, and it is also sent as a
            // Firebase user property when it is not empty.
            BaseEvent.countryFallback = PreferenceReader.getCountryCode(GlobalPreferences.getInstance(this));
            if (!TextUtils.isEmpty(BaseEvent.countryFallback)) {
                FirebaseAnalytics.getInstance(this).setUserProperty("s_country", BaseEvent.countryFallback);
            }
            BrowserUtils.init(this);
            ServerConfigManager.Companion.fetchServerConfig(VpnProtocolPrefs.INSTANCE.getProtocol(), false, true);
            Timing.record(TAG + "duration", System.currentTimeMillis());
            // The install time is written only once: when no positive value is stored yet.
            if (AppPrefs.getInstallTime() <= 0){
                AppPrefs.setInstallTime(System.currentTimeMillis());
            }

            vpnListener = new ConnectedCallbacks();

            VpnStatusManager.getInstance().addListener(vpnListener);
            VpnStatusManager.getInstance().addListener(new AnalysisStatusObserver());

            scheduleBackgroundDau();
            WifiConnectionReceiver.Companion.start();
        }
        // setDataDirectorySuffix is called only from API 28 (P) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            applyWebViewSuffix(this, processName);
        }
        // From here on the calls run in every process, including ones where the block above was
        // skipped.
        EventReporter.reportOpenTime();
        CloudConfigManager cm = new CloudConfigManager();
        cm.requestCloudConfig(this);
        cm.requestVersionUpdate();
        MobileAds.initialize(this);
        AudienceNetworkAds.initialize(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.log("jdoe", "onTrimMemory " + level);
        switch (level) {
        // TRIM_MEMORY_UI_HIDDEN means all of the app's UI is no longer visible, so the back
        // handler is told the app went to the background; other trim levels are only logged.
        case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:// user leaves your app
            backHandler.onAppBackground();
            break;
        }
    }

    private String getProcessName(Context context) {
        // Walks the running processes of this app and returns the first name whose pid matches
        // this process; it returns null when the list is null or no entry matches.
        List<ActivityManager.RunningAppProcessInfo> runningApps = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == Process.myPid()) {
                String name = procInfo.processName;
                if (name != null) {
                    return name;
                }
            }
        }
        return null;
    }

    public void handleResolveInfo(List<ResolveInfo> app){}

    public boolean getReady(){
        return ready;
    }

    public void setReady(boolean ready){
        this.ready = ready;
    }


}
