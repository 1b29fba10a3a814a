package com.valdetor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvira.commonlibrary.AppContext;
import com.garvira.commonlibrary.utils.VpnStateEvent;
import com.garvira.vpn.proxy.master.utils.AppPrefs;
import com.garvira.vpn.proxy.master.v.b.ConnectedCallbacks;
import com.google.gson.Gson;
import com.valdetor.lib.model.ServerItem;
import com.valdetor.lib.utils.GlobalPreferences;
import com.valdetor.lib.vpn.status.VpnStatusManager;
import com.valdetor.lib.vpn.status.VpnStatusObserver;
import com.valdetor.lib.vpn.tunnel.DeviceTunnel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

/** Each connection kind goes 1 -> 7 against a listening local port and 9 on disconnect; a closed port ends in 8. */
@RunWith(RobolectricTestRunner.class)
public class VpnLauncherTest {
    /**
     * Every state the manager hands to listener, in order; cleared before each connection kind.
     */
    private final List<Long> heard = new ArrayList<>();
    private final VpnStatusObserver listener = heard::add;
    private final ConnectedCallbacks connectedCallbacks = new ConnectedCallbacks();
    private final Events events = new Events();

    public static class Events {
        final List<Long> states = new ArrayList<>();

        @Subscribe
        public void on(VpnStateEvent event) {
            states.add(event.getState());
        }
    }

    @Before
    public void setUp() throws Exception {
        // Each test's app adds its listeners to the one process-wide holder: start from none.
        java.lang.reflect.Field listeners = VpnStatusManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((java.util.List<?>) listeners.get(VpnStatusManager.getInstance())).clear();
        // Must run before the tests call AppContext.get() for preferences and connections.
        AppContext.init(RuntimeEnvironment.getApplication());
        VpnStatusManager.getInstance().addListener(listener);
        VpnStatusManager.getInstance().addListener(connectedCallbacks);
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        // Ends any session a failed assertion left running, since DeviceTunnel keeps one static
        // current session across tests.
        VpnLauncher.INSTANCE.disconnect();
        VpnStatusManager.getInstance().removeListener(listener);
        VpnStatusManager.getInstance().removeListener(connectedCallbacks);
        EventBus.getDefault().unregister(events);
    }

    /**
     * Built from JSON with Gson, so only the fields named here are set. Type picks the protocol (1
     * ikev2, 2 shadowsocks, 3 openvpn, as the first test asserts); the second test uses 4 as a
     * type that matches none.
     */
    private static ServerItem server(int type, int port) {
        return new Gson().fromJson("{\"type\":" + type + ",\"host\":\"127.0.0.1\",\"port\":" + port
                + ",\"method\":\"aes-256-gcm\",\"username\":\"u\",\"password\":\"p\"}", ServerItem.class);
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper each time so a report
     * posted from the tunnel's background thread is delivered. The assertion fails the test if the
     * state never arrives.
     */
    private static void waitForState(long state) throws InterruptedException {
        for (int i = 0; i < 250 && VpnStatusManager.getInstance().getState() != state; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(state, VpnStatusManager.getInstance().getState());
    }

    @Test
    public void eachKindConnectsHonoursBypassAndDisconnects() throws Exception {
        // Two entries separated by ';'. The assertion below expects the part after each '#' to
        // reach the tunnel as a disallowed package.
        GlobalPreferences.getInstance(AppContext.get()).putString(GlobalPreferences.KEY_BYPASS_PACKAGES,
                "com.a.Main#com.a;com.b.Main#com.b");
        String[] protocols = {"ikev2", "shadowsocks", "openvpn"};
        // Port 0 takes a free port. A backlog of 5 lets the kernel accept the tunnel's three TCP
        // connects although the test never calls accept.
        try (ServerSocket socket = new ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress())) {
            for (int type = 1; type <= 3; type++) {
                heard.clear();
                events.states.clear();
                VpnLauncher.INSTANCE.connect(AppContext.get(), server(type, socket.getLocalPort()), null, null, false);
                waitForState(7L);
                DeviceTunnel.Settings settings = DeviceTunnel.getSettings();
                assertEquals(protocols[type - 1], settings.protocol);
                assertEquals(socket.getLocalPort(), settings.port);
                assertEquals(Arrays.asList("com.a", "com.b"), settings.disallowedPackages);

                // The lists are checked without idling the looper, so the 9 from DeviceTunnel.stop
                // must reach both the listener and the subscriber synchronously. The default
                // @Subscribe thread mode delivers on the posting thread.
                VpnLauncher.INSTANCE.disconnect();
                assertEquals(Arrays.asList(1L, 7L, 9L), heard);
                assertEquals(Arrays.asList(1L, 7L, 9L), events.states);
                assertNull(DeviceTunnel.getSettings());
            }
        }
        // Expects one count for each of the three connections that reached 7.
        assertEquals(3, AppPrefs.INSTANCE.getVpnConnectedTimes());
    }

    @Test
    public void closedPortFailsAndUnknownTypeIsAnError() throws Exception {
        int port;
        // Closing the socket at the end of the block leaves a port that was free a moment ago but
        // now refuses connects, which drives the 8 (failed) path.
        try (ServerSocket socket = new ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        // Null callbacks, so only the status reports show the failure.
        VpnLauncher.INSTANCE.connect(AppContext.get(), server(2, port), null, null, false);
        waitForState(8L);
        // Unlike a success, a failure ends with no 9. DeviceTunnel drops its session on 8, so the
        // later disconnect has nothing to stop.
        assertEquals(Arrays.asList(1L, 8L), events.states);

        List<Throwable> errors = new ArrayList<>();
        boolean[] succeeded = {false};
        // The last assertion expects the state left at 8 from the failed connect above, so an
        // unknown type must neither report 1 nor start a tunnel session.
        VpnLauncher.INSTANCE.connect(AppContext.get(), server(4, port),
                () -> { succeeded[0] = true; return Unit.INSTANCE; },
                e -> { errors.add(e); return Unit.INSTANCE; }, false);
        // Polled like waitForState because the error callback may arrive after connect returns;
        // the loop stops as soon as one error is recorded.
        for (int i = 0; i < 250 && errors.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, errors.size());
        assertFalse(succeeded[0]);
        assertEquals(8L, VpnStatusManager.getInstance().getState());
    }
}
