/*
 * Robolectric tests of AdManager and AdmobAdProvider. Each test writes ad ids or counters into
 * CacheConfig and makes a load call. Where results come back through posted callbacks, it drains
 * the main looper with idle before checking. It then checks a recording listener and the manager's
 * cache state. Error code -2 marks a capped slot and -1 a VIP user, as the asserts show.
 */
package ads.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ads.manager.model.AdInfo;
import ads.manager.model.NativeAdListener;
import app.prefs.CacheConfig;
import com.facebook.ads.AdSettings;
import com.garvira.commonlibrary.AppContext;
import com.lanvarix.R;
import com.ui.AdContainerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J19 native ads: the id fallback chain, rendering a cached ad, the daily caps; J18: none for VIP. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** What a load listener hears, in order. */
    static class Heard implements NativeAdListener {
        /**
         * Only onAdLoaded, onLoadFailed and onAdClicked record events. The two-argument onAdFailed
         * forwards to onLoadFailed, so it records too, while the other failure callbacks stay
         * silent.
         */
        final List<String> events = new ArrayList<>();

        @Override public void onAdLoaded(int pageType, AdInfo adInfo) { events.add("loaded " + adInfo.getPlacementId()); }
        @Override public void onLoadFailed(int pageType, int errorCode, String errorMsg) { events.add("failed " + errorCode); }
        @Override public void onAdLoadFailed(int pageType, int errorCode, String errorMsg) { }
        @Override public void onAdFailed(int pageType, int errorCode, String errorMsg) { }
        @Override public void onAdFailed(int pageType, int errorCode) { onLoadFailed(pageType, errorCode, ""); }
        @Override public void onAdClicked(int pageType) { events.add("clicked"); }
        @Override public void onAdEvent(int pageType) { }
    }

    @Before
    public void setUp() {
        AppContext.init(app);
    }

    private void idle() {
        // Runs every task queued on the main looper, so posted load results arrive before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedIdFallsBackToTheNextAndTheCachedAdRendersOnce() {
        // Listed out of order: priority 1 is tried first and has no fill.
        CacheConfig.INSTANCE.setDebugAdId(app, "{\"ConnectedId\":[{\"priority\":2,\"platform\":1,\"id\":\"fb-fills\"},"
                + "{\"priority\":1,\"platform\":1,\"id\":\"fb-empty\"}]}");
        AdSettings.fillNextLoad("fb-fills");
        Heard heard = new Heard();
        AdManager.INSTANCE.loadNativeAd(app, 1, heard);
        idle();
        // A single loaded event shows that the fb-empty failure stays inside the fallback and
        // never reaches the listener.
        assertEquals(List.of("loaded fb-fills"), heard.events);
        assertTrue(AdManager.INSTANCE.hasNativeAd(1));

        AdContainerLayout container = new AdContainerLayout(app);
        AdManager.INSTANCE.showNativeAd(container, 1);
        // Platform 1 is the platform of both ids, so the ad renders into the frame
        // selectContainer(1) returns.
        ViewGroup fbFrame = container.selectContainer(1);
        assertEquals(View.VISIBLE, fbFrame.getVisibility());
        assertEquals("fb-fills", ((TextView) fbFrame.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals(1, ((ViewGroup) fbFrame.findViewById(R.id.ad_choices_container)).getChildCount());
        // Showing consumed the cached ad, so the slot is empty again.
        assertFalse(AdManager.INSTANCE.hasNativeAd(1));

        fbFrame.findViewById(R.id.native_ad_cta).performClick();
        // The click reaches the same listener passed to loadNativeAd, after its load event.
        assertEquals(List.of("loaded fb-fills", "clicked"), heard.events);
    }

    @Test
    public void cappedSlotFailsWithoutRequestUntilTheNextDay() {
        long today = System.currentTimeMillis();
        // These counters, with a load time of today, put the slot at its daily cap.
        CacheConfig.INSTANCE.setAdClickCount(app, 5);
        CacheConfig.INSTANCE.setAdShowCount(app, 2);
        CacheConfig.INSTANCE.setActiveAdShowCount(app, 2);
        CacheConfig.INSTANCE.setLastNativeAdLoadTime(app, today);
        Heard heard = new Heard();
        ads.provider.AdmobAdProvider.INSTANCE.loadNativeAd(app, 7, "ca-app-pub-3940256099942544/2247696110", heard);
        // Already recorded when the call returns, with no idle in between.
        assertEquals(List.of("failed -2"), heard.events);
        assertEquals(today, CacheConfig.INSTANCE.getLastNativeAdLoadTime(app)); // no request was stamped

        // Yesterday's shows do not count today: the counts reset and the request goes out.
        long yesterday = today - 24 * 3600_000L;
        // 24 * 3600_000 is 86,400,000 ms, one day, so the stored load time falls on the previous
        // day.
        CacheConfig.INSTANCE.setLastNativeAdLoadTime(app, yesterday);
        ads.provider.AdmobAdProvider.INSTANCE.loadNativeAd(app, 7, "ca-app-pub-3940256099942544/2247696110", heard);
        // The list still holds one entry, so this call reported no immediate failure.
        assertEquals(List.of("failed -2"), heard.events);
        assertEquals(0, CacheConfig.INSTANCE.getActiveAdShowCount(app));
        assertTrue(CacheConfig.INSTANCE.getLastNativeAdLoadTime(app) >= today);
    }

    @Test
    public void vipGetsNoAdRequest() {
        CacheConfig.INSTANCE.setVipState(app, true);
        CacheConfig.INSTANCE.setDebugAdId(app, "{\"SplashId\":[{\"priority\":1,\"platform\":1,\"id\":\"fb-vip\"}],"
                + "\"ConnectedInterId\":[{\"priority\":1,\"platform\":1,\"id\":\"fb-vip-inter\"}]}");
        // Both ids are given fills, so only the VIP state can explain the failures below.
        AdSettings.fillNextLoad("fb-vip");
        AdSettings.fillNextLoad("fb-vip-inter");
        Heard heard = new Heard();
        AdManager.INSTANCE.loadNativeAd(app, 0, heard);
        AdManager.INSTANCE.loadInterstitialAd(app, 2, heard);
        idle();
        // Each load reports -1 once, in call order, native first.
        assertEquals(List.of("failed -1", "failed -1"), heard.events);
        assertFalse(AdManager.INSTANCE.hasNativeAd(0));
        // Neither slot holds an ad afterwards, so no cached native or interstitial ad was kept.
        assertFalse(AdManager.INSTANCE.isInterstitialReady(2));
    }
}
