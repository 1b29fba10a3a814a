/*
 * Checks that AnalysisStatusObserver, once registered on the shared VPN status holder, reports a
 * disconnect as a "discon_complete" event. The test drives the state from 7 to 9 and then reads
 * the event back from the "Event" log tag, where the tracker writes each event it hands on. It
 * checks the fields for a non-VIP user with no country found, and that the speed is in KB/s or
 * MB/s.
 */
package com.garvira.vpn.proxy.master.analysis;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garvira.commonlibrary.AppContext;
import com.garvira.commonlibrary.utils.CommonConfig;
import com.valdetor.lib.vpn.status.VpnStatusManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** J21: a disconnect heard from the VPN state holder sends discon_complete with the session's figures. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisStatusObserverTest {

    @Test
    public void disconnectSendsDisconComplete() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        CommonConfig.init(app);
        AnalysisStatusObserver observer = new AnalysisStatusObserver();
        // Removed in finally so the singleton holder does not keep this observer for later tests,
        // even if setState throws.
        VpnStatusManager.getInstance().addListener(observer);
        try {
            // The observer is expected to report on the change from 7 to 9.
            VpnStatusManager.getInstance().setState(7);
            VpnStatusManager.getInstance().setState(9);
        } finally {
            VpnStatusManager.getInstance().removeListener(observer);
        }

        // What EventTracker hands to AnalyticsClient, as it logs it.
        String sent = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Event")) {
            // The last matching message wins, so earlier "discon_complete" lines from other tests
            // in the same process do not decide the result.
            if (item.msg.startsWith("discon_complete ")) sent = item.msg;
        }
        assertNotNull(sent);
        // Passing the message as the assertion text shows the whole event on failure.
        assertTrue(sent, sent.contains("user_type=not_vip"));
        assertTrue(sent, sent.contains("protocol=1"));
        assertTrue(sent, sent.contains("country2=unkown"));
        // The value must start with a digit, then any characters up to a space and a KB/s or MB/s
        // unit, as in "network_speed=12.5 KB/s".
        assertTrue(sent, sent.matches(".*network_speed=\\d[^,]* [KM]B/s.*"));
        assertTrue(sent, sent.contains("version=1.2.0.295"));
    }
}
