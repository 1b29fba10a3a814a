package com.garvira.commonlibrary.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.garvira.commonlibrary.AppContext;
import com.garvira.commonlibrary.utils.CommonConfig;
import com.garvira.vpn.proxy.master.analysis.event.UpdateShowEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J21: an analysis event built by EventCreator reaches analytics with its own and the device params. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisEventTest {
    @Test
    public void updateShowEventCarriesDeviceParamsAndStoredCountry() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        CommonConfig.init(app);
        BaseEvent.countryFallback = "DE"; // the stored country; the test device has no SIM

        EventCreator.createEvent(UpdateShowEvent.class).fillUpdateShowParams(true).send();

        List<FirebaseAnalytics.LoggedEvent> events = FirebaseAnalytics.getInstance(app).events;
        FirebaseAnalytics.LoggedEvent sent = events.get(events.size() - 1);
        assertEquals("update_show", sent.name);
        Bundle p = sent.params;
        assertEquals("mandatory", p.getString("dialog_type"));
        assertEquals("1.2.0.295", p.getString("version"));
        assertEquals("102000295", p.getString("build_number"));
        assertEquals("DE", p.getString("country1"));
        assertTrue(p.getString("mix"), p.getString("mix").startsWith("DE,mandatory,not_vip,"));
        assertTrue(p.getString("mix"), p.getString("mix").endsWith(",com.garvira.vpn.proxy.master,102000295"));
    }
}
