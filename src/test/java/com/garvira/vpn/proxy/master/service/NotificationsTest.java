/*
 * Drives NotificationService and the Wi-Fi notifications inside Robolectric. The TrafficCounters
 * shadow supplies byte counts, and advancing the main looper's clock runs the service's periodic
 * speed updates, which TrafficMonitor times with the test's clock. The connection notification
 * uses id 2097 on channel "connection_status". The open Wi-Fi notification uses id 2098 and is
 * produced by WifiConnectionReceiver after a simulated network-state broadcast. Each start or
 * updateState call must be followed by deliver(), since the service only acts when its start
 * command runs.
 */
package com.garvira.vpn.proxy.master.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.garvira.commonlibrary.AppContext;
import com.garvira.vpn.proxy.master.utils.TrafficCounters;
import com.garvira.vpn.proxy.master.wifi.WifiConnectionReceiver;
import com.garvira.vpn.proxy.master.wifi.WifiNotificationManager;
import com.valdetor.lib.vpn.status.VpnStatusManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

/** J22: the connection notification with its speeds, and the open Wi-Fi notification. */
@RunWith(RobolectricTestRunner.class)
// TrafficMonitor instrumented: its clock is the test's
@Config(shadows = TrafficCounters.class, instrumentedPackages = "com.garvira.vpn.proxy.master.utils.TrafficMonitor")
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    /**
     * The shadow exposes the notifications that have been posted, by id and by count.
     */
    private final ShadowNotificationManager notifications = shadowOf(manager);

    @Before
    public void setUp() {
        AppContext.init(app);
    }

    /** Hands what NotificationService.start sent to the running service, as the system does. */
    private void deliver(ServiceController<NotificationService> service) {
        // Takes the next intent queued by start or updateState and hands it to onStartCommand.
        // Called with nothing queued, it would deliver no intent.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void connectedShowsOngoingSpeedsOnTheChannelAndDisconnectedReplacesIt() {
        // The VpnStatusManager state is set before the service reads it on start.
        VpnStatusManager.getInstance().setState(7);
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
        NotificationService.Companion.start(app, "connected");
        deliver(service);
        NotificationService.Companion.updateState(app, "connected"); // told again: still one update every 2.5 s
        deliver(service);

        // Only the change counts: 5 MiB over the 2.5 s update gives 2 MiB/s, shown as "2.00 MB/s".
        // tx is unchanged, so upload shows "0.00 KB/s".
        TrafficCounters.rx += 5 * 1024 * 1024;
        // Advancing the looper clock by 2.5 s runs exactly one scheduled speed update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Notification shown = notifications.getNotification(2097);
        assertEquals(2097, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("connection_status", shown.getChannelId());
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("VPN connected", title(shown));
        assertEquals("Download 2.00 MB/s · Upload 0.00 KB/s", shown.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(shown.contentIntent.isImmutable()); // as API 31+ requires
        assertEquals("com.garvira.vpn.proxy.master.activities.VpnMainActivity",
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        VpnStatusManager.getInstance().setState(9);
        NotificationService.Companion.updateState(app, "disconnected");
        deliver(service);
        // After 5 s there is still one notification, and id 2097 now reads disconnected. This
        // shows the notification was replaced rather than another one added, and that no further
        // speed update overwrote it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, notifications.size());
        assertEquals("VPN disconnected", title(notifications.getNotification(2097)));
    }

    private void joinWifi(String ssid, boolean open) {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration stores the SSID in quotes, while WifiInfo gets the bare name.
        config.SSID = "\"" + ssid + "\"";
        // KeyMgmt.NONE marks the network as open, and WPA_PSK marks it as secured.
        config.allowedKeyManagement.set(open ? WifiConfiguration.KeyMgmt.NONE : WifiConfiguration.KeyMgmt.WPA_PSK);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // The id returned by addNetwork ties the connection info to its configuration, which is
        // how the security type can be looked up.
        shadowOf(info).setNetworkId(wifi.addNetwork(config));
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // A CONNECTED Wi-Fi NetworkInfo is broadcast, and idling the looper delivers it to the
        // receiver.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openWifiNotificationShowsOncePerNetworkWhileAllowed() {
        WifiConnectionReceiver.Companion.start();
        joinWifi("Cafe", true);
        assertEquals("Open Wi-Fi: Cafe", title(notifications.getNotification(2098)));
        assertEquals(1, WifiNotificationManager.INSTANCE.getNotificationShowTimes(1));

        // Cleared so that the following size checks count only new notifications. Rejoining Cafe
        // shows nothing because it was already shown once, and Home is secured.
        manager.cancelAll();
        joinWifi("Cafe", true);
        joinWifi("Home", false);
        assertEquals(0, notifications.size());

        // With notifications disallowed, even a new open network shows nothing.
        WifiNotificationManager.INSTANCE.setNotificationAllowed(false);
        joinWifi("Airport", true);
        assertEquals(0, notifications.size());
    }
}
