/*
 * Checks that Robolectric starts the app as BaseApplication and that its startup wiring took
 * place. It expects the instance singleton and the shared AppContext to be set, the VIP flag to be
 * false, and a WifiConnectionReceiver to be registered on the application. It then steps the
 * shared VPN state through 1, 7 and 9. The listeners registered at startup must then count a
 * connection in AppPrefs and log a "discon_complete" event, which shows they were attached without
 * the test adding any.
 */
package com.garvira.vpn.proxy.master.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garvira.commonlibrary.AppContext;
import com.garvira.vpn.proxy.master.utils.AppPrefs;
import com.garvira.vpn.proxy.master.wifi.WifiConnectionReceiver;
import com.valdetor.lib.vpn.status.VpnStatusManager;

import app.prefs.CacheConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/** J1: the app starts under BaseApplication: the main process's setup, the VPN state listeners, Wi-Fi watched. */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void appStartsWithBaseApplication() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getInstance()); // the main process
        assertSame(app, AppContext.get());
        assertFalse(CacheConfig.INSTANCE.isVipState(app)); // billing has answered nothing
        boolean watchingWifi = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // Any one matching receiver among those registered is enough; |= keeps the flag true
            // once set.
            watchingWifi |= wrapper.broadcastReceiver instanceof WifiConnectionReceiver;
        }
        assertTrue(watchingWifi);
        app.applyWebViewSuffix(app, null); // a process list without this process: WebView is left alone

        VpnStatusManager.getInstance().setState(1);
        VpnStatusManager.getInstance().setState(7); // ConnectedCallbacks counts the connection
        VpnStatusManager.getInstance().setState(9); // AnalysisStatusObserver reports the disconnect
        // Only a positive count is checked, not an exact one.
        assertTrue(AppPrefs.INSTANCE.getVpnConnectedTimes() > 0);
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Event")) {
            reported |= item.msg.startsWith("discon_complete ");
        }
        assertTrue(reported);
    }
}
