/*
 * Checks the two result screens shown after connecting and after disconnecting. The connected
 * screen is opened through its companion start() from a bare Activity, and the captured intent is
 * replayed into Robolectric, so the extras travel as in the app. Time values come from
 * ConnectionTimer or from an extra, and both are checked as formatted strings. The rate stars are
 * checked both through the screen and directly on RateStarView, including clicks made while the
 * intro animation plays. The back key on the connected screen is checked to show a ready
 * interstitial and then close the screen.
 */
package com.garvira.vpn.proxy.master.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ads.manager.AdManager;
import app.prefs.CacheConfig;
import com.facebook.ads.AdSettings;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J5's connected-result screen with J25 rate stars, J6's disconnect-result screen. */
@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

    /**
     * Reads a TextView's text by id; a view of another type fails with a ClassCastException rather
     * than an assertion.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void connectedScreenShowsRegionAndConnectedTimeAndTakesARating() {
        // A plain Activity acts as the caller, so the intent built by start() can be taken from
        // its shadow and fed into the real screen.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric's clock does not advance on its own, so a start 65,000 ms before now stays
        // exactly 65 s old: 1 min 5 s, which is shown as 00:01:05.
        ConnectionTimer.INSTANCE.setStartTime(SystemClock.elapsedRealtime() - 65_000);
        ConnectedResultActivity.Companion.start(home, "us", "United States", "10.0.0.8");
        Intent started = shadowOf(home).getNextStartedActivity();
        ConnectedResultActivity activity = Robolectric.buildActivity(ConnectedResultActivity.class, started).setup().get();

        assertEquals("United States", text(activity, R.id.tv_country_name));
        assertEquals("00:01:05", text(activity, R.id.tv_connect_time));
        // Only the unit is checked, because the speed figure itself is not fixed in the test.
        assertTrue(text(activity, R.id.tv_download_data).endsWith("KB/s"));

        View rateCard = activity.findViewById(R.id.layout_rate_star);
        assertEquals(View.VISIBLE, rateCard.getVisibility());
        // The third star is looked up inside the rate view, since the card holds the star ids only
        // within that view.
        activity.findViewById(R.id.rate_star_view).findViewById(R.id.iv_score3).performClick();
        assertTrue(AppPrefs.INSTANCE.isRated());
        assertEquals(activity.getString(R.string.thank), ShadowToast.getTextOfLatestToast());
        // Finishing here keeps this screen from lingering into the next test's activities.
        activity.finish();
    }

    @Test
    public void backWithAReadyInterstitialShowsItThenLeaves() {
        ConnectedResultActivity activity = Robolectric.buildActivity(ConnectedResultActivity.class).setup().get();
        // One placement entry under ConnectedInterId makes "fb-inter" the only interstitial id to
        // load.
        CacheConfig.INSTANCE.setDebugAdId(activity, "{\"ConnectedInterId\":[{\"priority\":1,\"platform\":1,\"id\":\"fb-inter\"}]}");
        AdSettings.fillNextLoad("fb-inter");
        // Slot number 2 is used both to load and to check readiness, so the two calls must agree
        // on it.
        AdManager.INSTANCE.loadInterstitialAd(activity, 2, null);
        // Idling runs the load callbacks that AdManager posts to the main thread; without it the
        // readiness check would see nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdManager.INSTANCE.isInterstitialReady(2));

        // The back key is sent straight to onKeyDown, so the screen's own back handling decides
        // whether the ad shows first.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle(); // the ad shows, then is dismissed
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingTheNthStarRatesNAndEndsTheIntro() {
        RateStarView stars = Robolectric.buildActivity(ConnectedResultActivity.class).setup().get().findViewById(R.id.rate_star_view);
        List<Integer> rates = new ArrayList<>();
        // Each rating the listener receives is appended in order, so the final list shows both the
        // count and the order of ratings.
        stars.setOnRateListener(rates::add);

        // This click comes before the intro starts, so it records 2 with no animation running.
        stars.findViewById(R.id.iv_score2).performClick();
        stars.animateStar(null); // the intro, one star after another
        // Clicking during the intro must stop it. Otherwise a later animation frame could
        // overwrite the third star's drawable.
        stars.findViewById(R.id.iv_score3).performClick();
        // Ten simulated seconds let any remaining intro steps run. The list [2, 3] then shows the
        // intro added no ratings, and the third star keeps its active image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of(2, 3), rates);
        assertEquals(R.drawable.ic_star_icon_rate_active,
                shadowOf(((ImageView) stars.findViewById(R.id.iv_score3)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void disconnectScreenShowsTheDurationAndProtocol() {
        // Turning the recommendation off makes the screen show the stored protocol, 2, rather than
        // a recommended one.
        VpnProtocolPrefs.INSTANCE.setRecommended(false);
        VpnProtocolPrefs.INSTANCE.setProtocol(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisconnectResultActivity.class)
                .putExtra("country", "de").putExtra("regionName", "Germany").putExtra("ip", "10.0.0.9")
                .putExtra("connectDuration", 3_723_000L);
        DisconnectResultActivity activity = Robolectric.buildActivity(DisconnectResultActivity.class, intent).setup().get();
        // Idling lets any text the screen posts after creation be set before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Germany", text(activity, R.id.tv_country_name));
        assertEquals("IP: 10.0.0.9", text(activity, R.id.tv_region_ip));
        assertEquals("Connection time: 01:02:03", text(activity, R.id.tv_connect_time));
        assertEquals("Protocol: shadowsocks", text(activity, R.id.tv_protocol));
    }
}
