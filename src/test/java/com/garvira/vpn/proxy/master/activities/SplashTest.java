/*
 * Checks the splash activity's routing under Robolectric's paused main looper, which idleFor
 * advances to fire its timers. Without stored consent the splash sends the user to the privacy
 * screen at once. With consent it runs the progress bar and asks for a splash ad. With no ad id
 * configured it goes home after 1 s. With a filled ad it shows the ad, does not navigate on its 10
 * s fallback, and goes home only on skip.
 */
package com.garvira.vpn.proxy.master.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.facebook.ads.AdSettings;
import com.garvira.vpn.proxy.master.R;
import com.garvira.vpn.proxy.master.utils.AppPrefs;

import app.prefs.CacheConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J1 start and J3 splash: privacy first, then the progress bar, the splash ad or no fill, skip, home. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Moves the paused main-looper clock forward and runs every task that falls due, which is the
     * only way the splash's delayed steps fire here.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String nextStarted(ALSplashActivity splash) {
        // Throws a NullPointerException if nothing has been started yet, so callers use it only
        // where a start is expected.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunStartsThePrivacyScreen() {
        // The privacy redirect happens during setup() itself, with no idling needed.
        ALSplashActivity splash = Robolectric.buildActivity(ALSplashActivity.class).setup().get();
        assertEquals(PrivacyActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void afterAgreeingTheProgressRunsAndWithNoFillHomeFollows() {
        // Set before the activity is built, since the splash reads it on create.
        AppPrefs.setPrivacyAgreed(true);
        ALSplashActivity splash = Robolectric.buildActivity(ALSplashActivity.class).setup().get();
        ProgressBar bar = splash.findViewById(R.id.progress_bar);
        idleFor(300);
        // Only movement is checked, not a particular value.
        assertTrue(bar.getProgress() > 0);
        idleFor(1000); // no ad ids, so no fill: home after 1 s instead of 10
        assertEquals(VpnMainActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipOnTheSplashAdGoesHome() {
        AppPrefs.setPrivacyAgreed(true);
        // A single splash placement entry, with a fill primed for its id, makes the ad load
        // succeed.
        CacheConfig.INSTANCE.setDebugAdId(app, "{\"SplashId\":[{\"priority\":1,\"platform\":1,\"id\":\"fb-splash\"}]}");
        AdSettings.fillNextLoad("fb-splash");
        ALSplashActivity splash = Robolectric.buildActivity(ALSplashActivity.class).setup().get();
        idleFor(11_000); // the ad shows after 1 s and stays: no navigation on the 10 s fallback
        assertEquals(View.VISIBLE, splash.findViewById(R.id.fl_ad_view).getVisibility());
        // Null here means the 10 s fallback did not navigate while the ad was shown.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        splash.findViewById(R.id.tv_skip).performClick();
        assertEquals(VpnMainActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }
}
