// Stand-in for the device tunnel: the VpnService and the packet engines (shadowsocks, strongSwan's
// charon, the OpenVPN-like runner) behind the app's own connection classes, which cannot run here.
// It routes nothing. Given a connection's settings it reports 1 (connecting) at once, then 7
// (connected) when the server's host and port accept a TCP connect from this machine (tried on a
// background thread) or 8 (failed) when they do not; stopping a session that is connecting or
// connected reports 9 (disconnected). One session runs at a time: a new start replaces the old one.
// start and stop are called on the main thread, and every report is made there.
package com.valdetor.lib.vpn.tunnel;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

public final class DeviceTunnel {
    private static final int CONNECT_TIMEOUT_MS = 10_000;
    private static Session current;

    private DeviceTunnel() {
    }

    /** What a connection hands the tunnel: its protocol, server and the apps left out of it. */
    public static final class Settings {
        public final String protocol;
        public final String host;
        public final int port;
        public final List<String> disallowedPackages;

        public Settings(String protocol, String host, int port, List<String> disallowedPackages) {
            this.protocol = protocol;
            this.host = host;
            this.port = port;
            this.disallowedPackages = disallowedPackages;
        }
    }

    public interface StateListener {
        void onState(long state);
    }

    private static final class Session implements Runnable {
        final Settings settings;
        final StateListener listener;

        Session(Settings settings, StateListener listener) {
            this.settings = settings;
            this.listener = listener;
        }

        @Override
        public void run() {
            boolean connected = answers(settings);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (current != this) return;
                if (!connected) current = null;
                listener.onState(connected ? 7L : 8L);
            });
        }
    }

    private static boolean answers(Settings settings) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(settings.host, settings.port), CONNECT_TIMEOUT_MS);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    public static void start(Settings settings, StateListener listener) {
        Session session = new Session(settings, listener);
        current = session;
        listener.onState(1L);
        new Thread(session, "device-tunnel").start();
    }

    public static void stop() {
        Session session = current;
        current = null;
        if (session != null) session.listener.onState(9L);
    }

    /** The running session's settings, or null when none runs. */
    public static Settings getSettings() {
        return current == null ? null : current.settings;
    }
}
