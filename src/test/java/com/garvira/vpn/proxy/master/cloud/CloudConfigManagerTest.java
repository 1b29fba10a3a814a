/*
 * Checks CloudConfigManager against a local config server started on a free port, with
 * api.base.url pointed at it for each test. The first config request must carry device details,
 * and its reply must be stored as ad ids, click count, connect-ad timeout and recommended
 * protocol. A second config request within the interval must not reach the server. The version
 * check must then store an update whose version code is above the app's. Both requests run off the
 * main thread, so await polls the shared state without idling the looper.
 */
package com.garvira.vpn.proxy.master.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.adbean.AdBean;
import app.prefs.CacheConfig;
import com.garvira.commonlibrary.AppContext;
import com.garvira.commonlibrary.util.CommonConfig;
import com.garvira.vpn.proxy.master.utils.AppPrefs;
import com.google.gson.Gson;

import configserver.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** J20: the cloud config from the local config server is applied once per interval; the version check is stored. */
@RunWith(RobolectricTestRunner.class)
public class CloudConfigManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ConfigServer server;
    /**
     * Captured when the test instance is built, before setUp overrides it, so tearDown can put it
     * back.
     */
    private final String appBaseUrl = System.getProperty("api.base.url");

    @Before
    public void setUp() throws Exception {
        AppContext.init(app);
        CommonConfig.init(app);
        server = ConfigServer.start(0);
        System.setProperty("api.base.url", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.setProperty("api.base.url", appBaseUrl);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each 20 ms sleep for up to 10 s. The final assertTrue
        // then fails with no message if it never became true.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void cloudConfigIsAppliedOncePerIntervalAndNewerVersionIsStored() throws Exception {
        CloudConfigManager manager = new CloudConfigManager();
        manager.requestCloudConfig(app);
        // A non-empty stored ad-id string marks that the config reply has been applied.
        await(() -> !CacheConfig.INSTANCE.getDebugAdId(app).isEmpty());

        // Each request is recorded as method, path and body joined by spaces, so the JSON body
        // follows the path directly.
        String sent = server.received.get(0);
        assertTrue(sent, sent.startsWith("POST /sailvpn/config/default {\"Device\":"));
        assertTrue(sent, sent.contains("\"Country\":\"US\"")); // the locale's, as the test device has no SIM country
        // The device's "Core" field must equal the JVM's processor count.
        assertTrue(sent, sent.contains("\"Core\":" + Runtime.getRuntime().availableProcessors()));
        AdBean ids = new Gson().fromJson(CacheConfig.INSTANCE.getDebugAdId(app), AdBean.class);
        assertEquals("splash-native", ids.getSplashId().get(0).getPlacementId());
        // These stored values must match what the local server's config reply sends.
        assertEquals(5, CacheConfig.INSTANCE.getAdClickCount(app));
        assertEquals(8, AppPrefs.INSTANCE.getConnectAdTimeout());
        assertEquals(2, AppPrefs.INSTANCE.getRecommendedProtocol());

        manager.requestCloudConfig(app); // within the interval: not sent again
        manager.requestVersionUpdate();
        await(() -> AppPrefs.getUpdateVersion() != null);
        // Exactly two requests were received: the config once and the version check. A repeated
        // config request would make it three.
        assertEquals(2, server.received.size());
        assertTrue(server.received.get(1).startsWith("POST /sailvpn/version_update/default"));
        // The stored update must be newer than the running app's version code.
        assertTrue(AppPrefs.getUpdateVersionBean().getVersioncode() > CommonConfig.versionCode);
        assertTrue(AppPrefs.getUpdateVersionBean().isGpLink());
    }
}
