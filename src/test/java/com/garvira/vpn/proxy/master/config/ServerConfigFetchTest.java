/*
 * Starts a local ConfigServer, points the "api.base.url" system property at it, and drives
 * ServerConfigManager fetches through a listener, as the screens do. Results are checked in three
 * places: the manager's memory map, the local cache read back by LocalCacheTask, and the
 * req_server_config rsp_code logged under tag "Event". setUp waits for any fetch of type 1 started
 * by the application before swapping the URL, and tearDown stops the server and puts the URL back.
 * The single test relies on its order: type 1 fills the cache, type 2 must leave it alone, and
 * only then is the server stopped so the last fetches fail.
 */
package com.garvira.vpn.proxy.master.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvira.commonlibrary.AppContext;
import com.garvira.commonlibrary.util.CommonConfig;
import com.garvira.vpn.proxy.master.server.LocalCacheTask;
import com.valdetor.lib.entry.CachedServerInfo;
import com.valdetor.lib.model.ServerGroup;
import com.valdetor.lib.model.ServerItem;

import configserver.ConfigServer;
import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;


/** J4, J26: server lists from the local config server, pinged, kept in memory and in the local cache. */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigFetchTest {
    private ConfigServer server;
    /**
     * Read when the instance is built, before setUp replaces the property, so tearDown can put the
     * earlier value back.
     */
    private final String appBaseUrl = System.getProperty("api.base.url");

    @Before
    public void setUp() throws Exception {
        // The app's start (BaseApplication) fetches the current protocol's list: let that end first.
        if (AppContext.get() == RuntimeEnvironment.getApplication()) {
            // State of the type 1 fetch. The loop waits up to 10 s, in 20 ms steps, while it is
            // idle or still fetching. Idling the main looper afterwards runs that fetch's queued
            // callbacks, so they cannot land during this test's own fetch.
            ServerConfigManager.FetchState state = ServerConfigManager.Companion.getFetchStates().get(1);
            for (long end = System.currentTimeMillis() + 10_000; (state.isIdle() || state.isFetching()) && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        AppContext.init(RuntimeEnvironment.getApplication());
        CommonConfig.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the server take any free port, and url() then gives the address it actually
        // bound.
        server = ConfigServer.start(0);
        System.setProperty("api.base.url", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.setProperty("api.base.url", appBaseUrl);
    }

    /** Fetches as the screens do and returns what the listeners are given. */
    private static CachedServerInfo fetch(int type, boolean skipCheckLocal) throws InterruptedException {
        // One-element arrays act as mutable holders that the anonymous listener can write to.
        CachedServerInfo[] delivered = new CachedServerInfo[1];
        boolean[] done = new boolean[1];
        ServerConfigManager.ServerConfigListener listener = new ServerConfigManager.ServerConfigListener() {
            @Override
            public void onFetchStarted(int t) {
            }

            @Override
            public void onConfigLoaded(int t, CachedServerInfo info) {
                delivered[0] = info;
                done[0] = true;
            }
        };
        ServerConfigManager.Companion.addListener(listener);
        ServerConfigManager.Companion.fetchServerConfig(type, skipCheckLocal, true, false);
        // Polls for up to 20 s, idling the main looper on each pass so that work posted there,
        // such as the onConfigLoaded call, actually runs.
        for (long end = System.currentTimeMillis() + 20_000; !done[0] && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Removed before the assertion so that a timeout does not leave this listener registered
        // for later fetches.
        ServerConfigManager.Companion.removeListener(listener);
        // The done flag, not the info, marks an answer, because a failed fetch delivers null.
        assertTrue("no answer for type " + type, done[0]);
        return delivered[0];
    }

    private static CachedServerInfo localList() {
        CachedServerInfo[] loaded = new CachedServerInfo[1];
        // run() executes the task on this thread, so loaded[0] is set by the time it returns. The
        // lambda returns Unit to satisfy the Kotlin function type.
        new LocalCacheTask(RuntimeEnvironment.getApplication(), info -> {
            loaded[0] = info;
            return Unit.INSTANCE;
        }).run();
        return loaded[0];
    }

    /** The rsp_code of the last req_server_config event, as EventTracker logs what it sends. */
    private static String lastServerEventCode() {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Event")) {
            // Every match overwrites code, so the most recent event wins. "-?" admits the -1 of a
            // failed request, and the method returns null when no event was logged.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("^req_server_config .*rsp_code=(-?\\d+)").matcher(item.msg);
            if (m.find()) code = m.group(1);
        }
        return code;
    }

    @Test
    public void fetchedListsFillMemoryAndCacheAndSurviveAFailedFetch() throws Exception {
        CachedServerInfo info = fetch(1, true);
        assertEquals("POST /sailvpn/server/1 ", server.received.get(0));
        assertEquals("200", lastServerEventCode());
        assertEquals(info, ServerConfigManager.Companion.getMemoryConfigs().get(1));
        ServerGroup fastest = info.getPrimaryServers().get(0);
        assertTrue(fastest.isAutoSelect());
        // The server's two groups plus the fastest-pick group that ping processing puts at index
        // 0.
        assertEquals(3, info.getPrimaryServers().size());
        ServerItem server1 = fastest.getServers().get(0);
        assertEquals("127.0.0.1", server1.getHost());
        int delay = Integer.parseInt(server1.getDelay()); // a loopback ping, or 1000 where ping is missing
        assertTrue(delay >= 0 && delay <= 1000);
        assertTrue(info.getSecondaryServers().get(1).isVip());

        fetch(2, true); // another protocol's list does not replace the current protocol's local copy
        assertTrue(ServerConfigManager.Companion.getMemoryConfigs().get(2).getGroups().get(0).getServers().get(0).isSsType());
        assertTrue(localList().getGroups().get(1).getServers().get(0).isStrongSwanType());

        server.stop();
        // With the server down, skipCheckLocal=false returns the cached type 1 list. With true it
        // must go to the network, delivering null and logging rsp_code -1.
        assertNotNull(fetch(1, false)); // within its cache duration the list comes from the local cache
        assertNull(fetch(1, true));
        assertEquals("-1", lastServerEventCode());
        // The failed fetch left the cached type 1 list intact.
        assertEquals("us-free", localList().getGroups().get(1).getId());
    }
}
