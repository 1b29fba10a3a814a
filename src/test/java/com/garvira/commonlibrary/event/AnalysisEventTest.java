/*
 * Sends one update-show analytics event through EventCreator and reads back, from the log lines
 * tagged "Event", what was handed on, checking that both the event's own fields and the device and
 * app fields arrive in it. AppContext and CommonConfig are initialised first, before the event is
 * created and filled. The country fallback is set because nothing else on the test device supplies
 * a country.
 */
package com.garvira.commonlibrary.event;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garvira.commonlibrary.AppContext;
import com.garvira.commonlibrary.utils.CommonConfig;
import com.garvira.vpn.proxy.master.analysis.event.UpdateShowEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** J21: an analysis event built by EventCreator reaches analytics with its own and the device params. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisEventTest {
    @Test
    public void updateShowEventCarriesDeviceParamsAndStoredCountry() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        CommonConfig.init(app);
        BaseEvent.countryFallback = "DE"; // the stored country; the test device has no SIM

        // fillUpdateShowParams(true) picks the mandatory case, which the checks below expect both
        // as dialog_type and inside mix.
        EventCreator.createEvent(UpdateShowEvent.class).fillUpdateShowParams(true).send();

        // What EventTracker hands to AnalyticsClient, as it logs it.
        String sent = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Event")) {
            // The last matching line wins, so if several update_show events were logged the most
            // recent one is checked.
            if (item.msg.startsWith("update_show ")) sent = item.msg;
        }
        // Passing sent as the message makes a failure print what was found, or "null" when nothing
        // matched.
        assertTrue(String.valueOf(sent), sent != null);
        assertTrue(sent, sent.contains("dialog_type=mandatory"));
        assertTrue(sent, sent.contains("version=1.2.0.295"));
        assertTrue(sent, sent.contains("build_number=102000295"));
        assertTrue(sent, sent.contains("country1=DE"));
        // mix is one comma-joined field: country, dialog type and VIP state lead it, and the
        // package name and build number end it, as the next check shows.
        assertTrue(sent, sent.contains("mix=DE,mandatory,not_vip,"));
        assertTrue(sent, sent.contains(",com.garvira.vpn.proxy.master,102000295"));
    }
}
