/*
 * Checks the server list screen against a fixed cached config: the free and VIP tabs, picking
 * while disconnected or connected, locked VIP rows and refresh. setUp waits for the startup fetch
 * of the current protocol to end. It then writes CACHE for that protocol, registers a bus listener
 * and builds the activity, waiting until the free list has groups. Picks arrive as
 * ServerItemClickEvents and other notices as Strings, all gathered in posted, in order. await
 * idles the main looper between checks, because the list is filled from background work that posts
 * back to the main thread. tearDown unregisters the listener and resets the shared VPN state,
 * since both are process-wide singletons.
 */
package com.garvira.vpn.proxy.master.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.prefs.CacheConfig;
import com.garvira.vpn.proxy.master.R;
import com.garvira.vpn.proxy.master.bean.ServerItemClickEvent;
import com.garvira.vpn.proxy.master.config.LocalConfigCache;
import com.garvira.vpn.proxy.master.config.ServerConfigManager;
import com.garvira.vpn.proxy.master.config.VpnProtocolPrefs;
import com.valdetor.lib.entry.CachedServerInfo;
import com.valdetor.lib.model.ServerGroup;
import com.valdetor.lib.vpn.status.VpnStatusManager;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** J8, J18: the server list from the cached config; picking, the connected prompts, refresh, locked VIP rows. */
@RunWith(RobolectricTestRunner.class)
public class ServerListActivityTest {
    private static final String SERVER = "{\"host\":\"127.0.0.1\",\"port\":1}";
    /**
     * The free list holds auto (index 0), de-free (1), an empty NL group (2) and fr-free with two
     * servers (3). The secondary list holds only jp-vip. The tests click by these positions, so
     * reordering the JSON changes which group each click hits.
     */
    private static final String CACHE = "{\"primaryServers\":["
            + "{\"id\":\"auto\",\"countryCode\":\"US\",\"autoSelect\":true,\"servers\":[" + SERVER + "]},"
            + "{\"id\":\"de-free\",\"countryCode\":\"DE\",\"servers\":[" + SERVER + "]},"
            + "{\"id\":\"empty\",\"countryCode\":\"NL\",\"servers\":[]},"
            + "{\"id\":\"fr-free\",\"countryCode\":\"FR\",\"servers\":[" + SERVER + "," + SERVER + "]}],"
            + "\"secondaryServers\":[{\"id\":\"jp-vip\",\"countryCode\":\"JP\",\"vip\":true,\"servers\":[" + SERVER + "]}]}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read once per test instance; it keys the fetch state, the saved cache, the memory config and
     * the expected request path.
     */
    private final int protocol = VpnProtocolPrefs.INSTANCE.getProtocol();
    private final List<Object> posted = new ArrayList<>();
    private ActivityController<ServerListActivity> controller;
    private ServerListActivity activity;

    /**
     * An inner class, so its handlers can add to the test's posted list.
     */
    public class Bus {
        @Subscribe
        public void onPick(ServerItemClickEvent event) {
            posted.add(event);
        }

        @Subscribe
        public void onText(String text) {
            posted.add(text);
        }
    }

    private final Bus bus = new Bus();

    @Before
    public void setUp() throws Exception {
        // The app's start fetches the current protocol's list (from a closed port): let it end first.
        ServerConfigManager.FetchState state = ServerConfigManager.Companion.getFetchStates().get(protocol);
        // Both conditions are needed: "not idle" shows the fetch has begun, and "not fetching"
        // shows it is over. A fetch that never started therefore does not pass.
        await(() -> !state.isIdle() && !state.isFetching());
        // Written after the startup fetch ends and before the activity exists, so the list reads
        // this JSON.
        new LocalConfigCache(app).saveLocalJson(protocol, CACHE);
        // Registered before the activity is built, so no pick is missed.
        EventBus.getDefault().register(bus);
        controller = Robolectric.buildActivity(ServerListActivity.class).setup();
        activity = controller.get();
        await(() -> list(0).getExpandableListAdapter().getGroupCount() > 0);
    }

    @After
    public void tearDown() {
        // Destroying the activity first ends its work before the bus and the VPN state are reset.
        controller.destroy();
        EventBus.getDefault().unregister(bus);
        // State 7 set by some tests would otherwise leak into the next test's screen.
        VpnStatusManager.getInstance().setState(0L);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each pass idles the main looper and then tests the condition, sleeping 20 ms between
        // passes; after 20 s it fails with "timed out".
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
        }
        throw new AssertionError("timed out");
    }

    /**
     * Tab 0 is the free list and tab 1 the VIP list, taken from the pager adapter's fragment
     * views.
     */
    private View tab(int tab) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        return ((ServerListActivity.ServerPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private ExpandableListView list(int tab) {
        return tab(tab).findViewById(R.id.expandListView);
    }

    private void clickGroup(int tab, int group) {
        ExpandableListView list = list(tab);
        // A fresh, unattached row view is built only to pass to performItemClick. The flat
        // position is what routes the click to the group handler.
        View row = list.getExpandableListAdapter().getGroupView(group, false, null, list);
        list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
    }

    private void clickChild(int tab, int group, int child) {
        ExpandableListView list = list(tab);
        // A child of a collapsed group has no flat position, so the group is expanded first.
        list.expandGroup(group);
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
    }

    private static void clickDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        // The click must also close the dialog, for both yes and no.
        assertFalse(dialog.isShowing());
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_disconnect_vpn_content)).getText().toString();
    }

    private ServerItemClickEvent onlyPick() {
        // Fails if a String or a second event came through. The cast assumes the single item is a
        // pick.
        assertEquals(1, posted.size());
        return (ServerItemClickEvent) posted.get(0);
    }

    @Test
    public void listShowsFreeAndVipGroupsAndAFreePickWhileDisconnectedPostsAndCloses() {
        ExpandableListAdapter free = list(0).getExpandableListAdapter();
        assertEquals(4, free.getGroupCount());
        assertEquals(2, free.getChildrenCount(3));
        assertEquals("jp-vip", ((ServerGroup) list(1).getExpandableListAdapter().getGroup(0)).getId());

        clickGroup(0, 2); // an empty group only expands: nothing to pick
        assertTrue(posted.isEmpty());

        // Group 3 is fr-free, and child 1 is its second server.
        clickChild(0, 3, 1);
        ServerItemClickEvent pick = onlyPick();
        assertEquals("fr-free", pick.getGroup().getId());
        // The event carries the very server object from the group, not a copy.
        assertSame(pick.getGroup().getServers().get(1), pick.getItem());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickWhileConnectedAsksFirstAndPostsOnlyOnYes() {
        // With the shared state set to 7, the pick opens a prompt instead of posting.
        VpnStatusManager.getInstance().setState(7L);
        clickGroup(0, 1);
        assertEquals(activity.getString(R.string.switch_server_disconnect_tip), dialogText());
        clickDialog(R.id.tv_disconnect_vpn_no);
        assertTrue(posted.isEmpty());
        assertFalse(activity.isFinishing());

        // A second click after "no" must prompt again, so declining leaves nothing blocked.
        clickGroup(0, 1);
        clickDialog(R.id.tv_disconnect_vpn_yes);
        assertEquals("de-free", onlyPick().getGroup().getId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fasterTabIsLockedUntilVip() {
        assertEquals(View.VISIBLE, tab(1).findViewById(R.id.btn_vip_purchase).getVisibility());
        clickGroup(1, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.garvira.vpn.proxy.master.purchase.ui.PurchaseActivity", started.getComponent().getClassName());
        assertTrue(posted.isEmpty());

        CacheConfig.INSTANCE.setVipState(app, true); // as a PURCHASED billing result writes it
        // Pause and resume make the screen re-read the VIP flag, which hides the purchase button
        // and unlocks the row.
        controller.pause().resume();
        assertEquals(View.GONE, tab(1).findViewById(R.id.btn_vip_purchase).getVisibility());
        clickGroup(1, 0);
        assertEquals("jp-vip", onlyPick().getGroup().getId());
        // Null shows the unlocked row posted a pick and did not open the purchase screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refreshWhileConnectedAsksThenDisconnectsAndFetchesAgain() throws Exception {
        // Port 0 lets the server take any free port. api.base.url points the app at it and is
        // restored in finally, even when an assertion fails.
        ConfigServer server = ConfigServer.start(0);
        String appBaseUrl = System.getProperty("api.base.url");
        System.setProperty("api.base.url", server.url());
        try {
            VpnStatusManager.getInstance().setState(7L);
            activity.findViewById(R.id.refresh_img).performClick();
            assertEquals(activity.getString(R.string.ser_disconn), dialogText());
            clickDialog(R.id.tv_disconnect_vpn_no);
            assertTrue(posted.isEmpty());

            activity.findViewById(R.id.refresh_img).performClick();
            clickDialog(R.id.tv_disconnect_vpn_yes);
            // Confirming posts the String "disconnect_to_refresh" on the bus rather than a pick.
            assertEquals(List.of("disconnect_to_refresh"), posted);
            SwipeRefreshLayout spinner = activity.findViewById(R.id.swipeRefreshLayout);
            // The spinner stopping marks the end of the fetch this refresh started.
            await(() -> !spinner.isRefreshing());
            // Requests are recorded as method, path and body joined by spaces. With protocol 1 and
            // an empty body this is "POST /sailvpn/server/1 ".
            assertEquals("POST /sailvpn/server/" + protocol + " ", server.received.get(0));
            CachedServerInfo fetched = ServerConfigManager.Companion.getMemoryConfigs().get(protocol);
            // Group counts taken from the fetched config, not from CACHE, show the lists were
            // rebuilt from the new fetch.
            assertEquals(fetched.getFreeServers().size(), list(0).getExpandableListAdapter().getGroupCount());
            assertEquals(fetched.getFastServers().size(), list(1).getExpandableListAdapter().getGroupCount());
        } finally {
            server.stop();
            System.setProperty("api.base.url", appBaseUrl);
        }
    }
}
