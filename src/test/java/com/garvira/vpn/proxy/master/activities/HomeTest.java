/*
 * Exercises the home activity end to end against a ConfigServer started for each test. setUp waits
 * for the app's own initial config fetch to end, starts the server, points the API property at it,
 * registers this test on the EventBus, builds the activity and waits until the presenter has
 * chosen a region. VPN states posted as VpnStateEvent are appended to states in arrival order, and
 * the connect tests wait on them. tearDown undoes these steps in reverse. Dialogs are read as
 * ShadowDialog's latest one, so every step that opens a new dialog waits for it to replace the
 * old.
 */
package com.garvira.vpn.proxy.master.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.os.UserManager;
import android.view.View;
import android.widget.TextView;

import com.garvira.commonlibrary.util.CommonConfig;
import com.garvira.commonlibrary.utils.VpnStateEvent;
import com.garvira.vpn.proxy.master.R;
import com.garvira.vpn.proxy.master.bean.ServerItemClickEvent;
import com.garvira.vpn.proxy.master.bean.UpdateVersionBean;
import com.garvira.vpn.proxy.master.bean.VersionStore;
import com.garvira.vpn.proxy.master.config.ServerConfigManager;
import com.garvira.vpn.proxy.master.config.VpnProtocolPrefs;
import com.valdetor.lib.VpnLauncher;
import com.valdetor.lib.entry.CachedServerInfo;
import com.valdetor.lib.model.ServerGroup;
import com.valdetor.lib.vpn.ss.SsManager;
import com.valdetor.lib.vpn.tunnel.DeviceTunnel;

import configserver.ConfigServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The home screen on the config server's lists, whose servers point at that server's port, so the
 * tunnel stand-in connects while it runs: J4 region, J5 connect, J6 disconnect, J7 failures, J9
 * protocol, J16 share, J20 update dialog, J27 exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is created, before setUp overwrites the property, so tearDown
     * can put it back for the next test.
     */
    private final String appBaseUrl = System.getProperty("api.base.url");
    /**
     * Every state posted while this test is registered, in order; filled by the subscriber and
     * read by the waits and checks.
     */
    private final List<Long> states = new ArrayList<>();
    private ConfigServer server;
    private ActivityController<VpnMainActivity> controller;
    private VpnMainActivity home;

    @Subscribe
    public void on(VpnStateEvent event) {
        states.add(event.getState());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 s of real time, idling the main looper each round so
        // posted callbacks run; the final assert fails the test if time ran out with the condition
        // still false.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        // The app's start fetches the list from a closed port: let that end before the server starts.
        ServerConfigManager.FetchState fetch = ServerConfigManager.Companion.getFetchStates().get(VpnProtocolPrefs.INSTANCE.getProtocol());
        // Fetch states are kept per protocol and only the current one is awaited; the wait ends
        // once that fetch has started and is no longer running, whether it succeeded or failed.
        waitFor(() -> !fetch.isIdle() && !fetch.isFetching());
        server = ConfigServer.start(0);
        // From here on, requests made by the app, including those of the activity built next, go
        // to this server.
        System.setProperty("api.base.url", server.url());
        EventBus.getDefault().register(this);
        controller = Robolectric.buildActivity(VpnMainActivity.class).setup();
        home = controller.get();
        // The region is chosen after the config answer arrives, so every test starts with a list
        // loaded.
        waitFor(() -> home.presenter.getSelectedRegion() != null);
    }

    @After
    public void tearDown() throws Exception {
        // Disconnecting first ends any tunnel a connect test opened; idling then runs the
        // resulting callbacks before the activity is destroyed and the server stopped.
        VpnLauncher.INSTANCE.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        EventBus.getDefault().unregister(this);
        server.stop();
        System.setProperty("api.base.url", appBaseUrl);
    }

    private void tapConnect() {
        home.findViewById(R.id.vpn_action).performClick();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * The latest dialog may already be dismissed, so callers check isShowing or compare it with
     * one they saved.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String started(Activity activity) {
        // Consumes the next started intent; a second call reads the one after it.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Connects with consent granted and waits for the connected screen to be started. */
    private void connect() throws InterruptedException {
        // A null prepare result makes consent look already granted, so the tap connects directly
        // instead of asking, unlike connectAsksForConsentWithRequest70.
        ShadowVpnService.setPrepareResult(null);
        tapConnect();
        // Waits until state 7 has been posted.
        waitFor(() -> states.contains(7L));
        shadowOf(Looper.getMainLooper()).idle(); // no interstitial: the wait ends at once
    }

    @Test
    public void showsTheFastestServerThenThePickedRegion() {
        // Before any pick, the server name shows the fastest-line text.
        assertEquals(home.getString(R.string.fastest_line), text(R.id.server_name));
        ServerGroup germany = null;
        for (ServerGroup group : ServerConfigManager.Companion.getMemoryConfigs().get(1).getGroups()) {
            if (group.getId().equals("de-free")) germany = group;
        }
        // Posting ServerItemClickEvent directly selects the Germany group and its first server
        // without opening the server list screen.
        EventBus.getDefault().post(new ServerItemClickEvent(germany, germany.getServers().get(0)));
        assertEquals("Germany", text(R.id.server_name));
    }

    @Test
    public void aListWhoseFirstGroupIsEmptyKeepsTheFastestLine() {
        // Clearing selectedRegion by reflection makes updateServerConfig choose again from the new
        // list.
        ReflectionHelpers.setField(home.presenter, "selectedRegion", null);
        CachedServerInfo config = new CachedServerInfo();
        // The only group has no servers, so the name must stay at the fastest line instead of
        // switching to "Empty".
        config.setPrimaryServers(List.of(new ServerGroup("Empty", "us", "", new ArrayList<>(), "empty", "", 0, "", false)));
        home.updateServerConfig(config);
        assertEquals(home.getString(R.string.fastest_line), text(R.id.server_name));
    }

    @Test
    public void connectAsksForConsentWithRequest70() {
        // Without setPrepareResult(null) the tap starts the consent request for a result instead
        // of connecting.
        tapConnect();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(70, asked.requestCode);
    }

    @Test
    public void connectGoesConnectedAndShowsTheResultScreenAndNotification() throws Exception {
        connect();
        // Exactly two states, 1 then 7, with nothing posted between or after them.
        assertEquals(List.of(1L, 7L), states);
        // connect_loadding stays visible once connected and is the view the disconnect test taps.
        assertEquals(View.VISIBLE, home.findViewById(R.id.connect_loadding).getVisibility());
        Intent result = shadowOf(home).getNextStartedActivity();
        assertEquals(ConnectedResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen receives the selected region's name in "regionName".
        assertEquals(home.presenter.getSelectedRegion().getName(), result.getStringExtra("regionName"));
        Intent notification = null;
        // Drains every started service and keeps the last one, whose notification_intent must be
        // "connected".
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) notification = next;
        assertEquals("connected", notification.getStringExtra("notification_intent"));
    }

    @Test
    public void tapWhileConnectedConfirmsThenDisconnects() throws Exception {
        connect();
        // Discards the result-screen start so that started(home) later reads the one after
        // disconnecting.
        shadowOf(home).getNextStartedActivity();
        // Tapping while connected opens a confirmation dialog instead of disconnecting at once.
        home.findViewById(R.id.connect_loadding).performClick();
        Dialog confirm = dialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.disconnect_vpn_textview).performClick();
        // Waits until state 9 has been posted after the confirm.
        waitFor(() -> states.contains(9L));
        assertEquals(DisconnectResultActivity.class.getName(), started(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.vpn_action).getVisibility());
    }

    @Test
    public void closedPortFailsIntoTheDialogOfServersProtocolAndRetry() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        // Stopping the server closes the port the listed servers point at, so connecting fails.
        server.stop();
        tapConnect();
        // Waits for state 8 and a showing failure dialog.
        waitFor(() -> states.contains(8L) && dialog().isShowing());
        Dialog failed = dialog();
        failed.findViewById(R.id.button_close).performClick(); // retry: fails again
        // The retry's failure opens a new dialog object; comparing identity keeps the wait from
        // passing on the old one.
        waitFor(() -> dialog() != failed && dialog().isShowing());
        dialog().findViewById(R.id.button_support).performClick();
        ShadowActivity.IntentForResult protocol = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ProtocolActivity.class.getName(), protocol.intent.getComponent().getClassName());
        // The protocol screen is started with request code 0 from this dialog.
        assertEquals(0, protocol.requestCode);

        // Saved before tapping so the wait below can tell when the next failure dialog appears.
        Dialog third = dialog();
        tapConnect();
        waitFor(() -> dialog() != third && dialog().isShowing());
        dialog().findViewById(R.id.button_servers).performClick();
        assertEquals(ServerListActivity.class.getName(), started(home));
    }

    @Test
    public void noNetworkShowsTheNoNetworkDialog() {
        // A null active network makes the app see no connection, so the tap shows the no-network
        // dialog.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tapConnect();
        assertEquals(home.getString(R.string.al_no_network_title),
                ((TextView) dialog().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void appliedProtocolReturns10010AndTheNextConnectUsesItsList() throws Exception {
        home.findViewById(R.id.protocol).performClick();
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        // The protocol screen is built from the exact intent home started and driven directly,
        // because Robolectric does not launch it.
        ProtocolActivity protocols = Robolectric.buildActivity(ProtocolActivity.class, asked).setup().get();
        protocols.findViewById(R.id.protocol_shadowsocks).performClick();
        protocols.findViewById(R.id.protocol_apply).performClick();
        // Applying returns 10010, the same code fed to home below.
        assertEquals(10010, shadowOf(protocols).getResultCode());
        assertTrue(protocols.isFinishing());
        assertFalse(VpnProtocolPrefs.INSTANCE.isRecommended());
        // Choosing shadowsocks stores protocol 2 and turns off the recommended choice.
        assertEquals(2, VpnProtocolPrefs.INSTANCE.getProtocol());

        // Delivering the result makes home fetch the list for protocol 2, seen by the server as a
        // POST to /sailvpn/server/2.
        shadowOf(home).receiveResult(asked, 10010, null);
        waitFor(() -> server.received.contains("POST /sailvpn/server/2 "));
        // A region must be chosen again from the new list before connecting.
        waitFor(() -> home.presenter.getSelectedRegion() != null);
        connect();
        // The tunnel settings record the protocol the connection used.
        assertEquals(SsManager.PROTOCOL, DeviceTunnel.getSettings().protocol);
    }

    @Test
    public void connectShowsTheExitDialogWhenTheVpnCannotBeUsed() {
        // With DISALLOW_CONFIG_VPN set for this user, the tap shows the exit dialog instead of
        // connecting.
        shadowOf(app.getSystemService(UserManager.class)).setUserRestriction(Process.myUserHandle(), UserManager.DISALLOW_CONFIG_VPN, true);
        tapConnect();
        assertEquals(home.getString(R.string.new_user_desc), ((TextView) dialog().findViewById(R.id.tip)).getText().toString());
        // Closing that dialog finishes home.
        dialog().findViewById(R.id.close).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void shareFromTheMenuOffersTheAppLink() {
        home.findViewById(R.id.menu_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.app_share_content), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void newerStoredVersionAsksToUpdateAndAForcedOneOpensTheUpdateScreen() {
        // versionCode + 1 makes the stored version newer than the running one; this save passes
        // false as the second argument and the later one true, and only the later one starts the
        // forced update screen.
        VersionStore.INSTANCE.save(new UpdateVersionBean(CommonConfig.versionCode + 1, false, false,
                "Update available", "", "Update", "Later", false, "https://update.example/app"));
        // A new home activity is built for each stored version, and the stored version is acted on
        // during its setup.
        ActivityController<VpnMainActivity> asked = Robolectric.buildActivity(VpnMainActivity.class).setup();
        assertEquals("Update available", ((TextView) dialog().findViewById(R.id.title)).getText().toString());
        // Clicking the view with id cancel starts an intent whose data is the stored URL.
        dialog().findViewById(R.id.cancel).performClick();
        assertEquals("https://update.example/app", shadowOf(asked.get()).getNextStartedActivity().getDataString());
        // Each extra controller is torn down here, leaving only the test's own controller for
        // tearDown.
        asked.pause().stop().destroy();

        VersionStore.INSTANCE.save(new UpdateVersionBean(CommonConfig.versionCode + 1, true, false,
                "", "", "", "", false, ""));
        ActivityController<VpnMainActivity> forced = Robolectric.buildActivity(VpnMainActivity.class).setup();
        assertEquals(ForcedUpdateActivity.class.getName(), started(forced.get()));
        forced.pause().stop().destroy();
    }
}
