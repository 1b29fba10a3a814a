package com.garvira.vpn.proxy.master.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.garvira.vpn.proxy.master.R;
import com.garvira.vpn.proxy.master.config.VpnProtocolPrefs;
import com.garvira.vpn.proxy.master.utils.AppPrefs;
import com.garvira.vpn.proxy.master.view.RateStarView;
import com.garvira.vpn.proxy.master.widget.ConnectionTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J5's connected-result screen with J25 rate stars, J6's disconnect-result screen. */
@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void connectedScreenShowsRegionAndConnectedTimeAndTakesARating() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectionTimer.INSTANCE.setStartTime(SystemClock.elapsedRealtime() - 65_000);
        ConnectedResultActivity.Companion.start(home, "us", "United States", "10.0.0.8");
        Intent started = shadowOf(home).getNextStartedActivity();
        ConnectedResultActivity activity = Robolectric.buildActivity(ConnectedResultActivity.class, started).setup().get();

        assertEquals("United States", text(activity, R.id.tv_country_name));
        assertEquals("00:01:05", text(activity, R.id.tv_connect_time));
        assertTrue(text(activity, R.id.tv_download_data).endsWith("KB/s"));

        View rateCard = activity.findViewById(R.id.layout_rate_star);
        assertEquals(View.VISIBLE, rateCard.getVisibility());
        activity.findViewById(R.id.rate_star_view).findViewById(R.id.iv_score3).performClick();
        assertTrue(AppPrefs.INSTANCE.isRated());
        assertEquals(activity.getString(R.string.thank), ShadowToast.getTextOfLatestToast());
        activity.finish();
    }

    @Test
    public void tappingTheNthStarRatesN() {
        RateStarView stars = new RateStarView(Robolectric.buildActivity(ConnectedResultActivity.class).get());
        List<Integer> rates = new ArrayList<>();
        stars.setOnRateListener(rates::add);

        stars.findViewById(R.id.iv_score2).performClick();
        stars.findViewById(R.id.iv_score5).performClick();
        assertEquals(List.of(2, 5), rates);
    }

    @Test
    public void disconnectScreenShowsTheDurationAndProtocol() {
        VpnProtocolPrefs.INSTANCE.setRecommended(false);
        VpnProtocolPrefs.INSTANCE.setProtocol(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisconnectResultActivity.class)
                .putExtra("country", "de").putExtra("regionName", "Germany").putExtra("ip", "10.0.0.9")
                .putExtra("connectDuration", 3_723_000L);
        DisconnectResultActivity activity = Robolectric.buildActivity(DisconnectResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Germany", text(activity, R.id.tv_country_name));
        assertEquals("IP: 10.0.0.9", text(activity, R.id.tv_region_ip));
        assertEquals("Connection time: 01:02:03", text(activity, R.id.tv_connect_time));
        assertEquals("Protocol: shadowsocks", text(activity, R.id.tv_protocol));
    }
}
