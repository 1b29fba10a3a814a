/*
 * Sends analytics events for VPN connection attempts, successes and failures, app opens and server
 * list failures. Most report methods pick a vip or common event name depending on whether
 * AppFlags.INSTANCE is enabled. They build an optional Bundle of device details and pass it to
 * reportEvent or reportEventWithData. Those two methods look up the analytics client from the app
 * context on every call, and the class holds no state.
 */
package com.garvira.vpn.proxy.master.analysis.event;

import android.os.Bundle;
import android.text.TextUtils;

import com.valdetor.lib.entry.CachedServerInfo;
import com.garvira.commonlibrary.AppContext;
import com.garvira.commonlibrary.util.AnalyticsClient;
import com.garvira.commonlibrary.util.CommonConfig;
import com.garvira.vpn.proxy.master.config.ServerConfigManager;
import com.garvira.vpn.proxy.master.config.VpnProtocolPrefs;
import com.garvira.vpn.proxy.master.utils.DeviceUtils;
import com.garvira.vpn.proxy.master.v.AppFlags;

public class EventReporter {

    public static void reportConnectSuccess() {
        if (AppFlags.INSTANCE.isEnabled()) {
            reportEvent("vip_connect_successed");
        } else {
            reportEvent("common_connect_successed");
        }
    }

    public static void reportConnecting() {
        if (AppFlags.INSTANCE.isEnabled()) {
            reportEvent("vip_connect");
        } else {
            reportEvent("common_connect");
        }
    }

    public static void reportVpnListFailed() {
        //vpn列表请求失败
        reportEvent("vpn_list_get_failed");

    }

    public static void reportOpenTime() {
        String eventName;
        if (AppFlags.INSTANCE.isEnabled()) {
            eventName = "open_time_vip";
        } else {
            eventName = "open_time_common";
        }

        String country;
        if (!TextUtils.isEmpty(CommonConfig.country)) {
            country = CommonConfig.country;
        } else {
            // Fallback order for the country: CommonConfig.country first, then the cached server
            // entry for the currently selected protocol, then the language tag.
            CachedServerInfo info = ServerConfigManager.Companion.getMemoryConfigs().get(VpnProtocolPrefs.INSTANCE.getProtocol());

            if (info != null && info.getServerInfo() != null && !TextUtils.isEmpty(info.getServerInfo().getCountry())) {
                country = info.getServerInfo().getCountry();
            } else {
                // For example, with CommonConfig.language set to "en", the reported country
                // becomes "language:en".
                country = "language" + ":" + CommonConfig.language;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("country1", country);
        bundle.putString("local_time", DeviceUtils.getLocalTime());
        bundle.putString("phone_model", DeviceUtils.getPhoneModel());
        // Concatenating with an empty string turns the returned version into text for putString.
        bundle.putString("app_version", "" + DeviceUtils.getAppVersion(AppContext.getContext()));
        bundle.putString("android_version", "" + DeviceUtils.getAndroidVersion());
        // The mix value joins six fields with commas and no keys, so readers of this event depend
        // on this exact field order.
        bundle.putString("mix", country + "," + DeviceUtils.getNetOperator(AppContext.getContext())
                + "," + DeviceUtils.getLocalTime()
                + "," + DeviceUtils.getPhoneModel()
                + "," + DeviceUtils.getAppVersion(AppContext.getContext())
                + "," + DeviceUtils.getAndroidVersion());
        reportEventWithData(eventName, bundle);
    }

    public static void reportConnectFailed(String reason, String ip) {

        String eventName;
        if (AppFlags.INSTANCE.isEnabled()) {
            eventName = "vip_connect_failed";
        } else {
            eventName = "common_connect_failed";
        }

        Bundle bundle = new Bundle();
        // Unlike the open-time mix, each field here carries a key prefix. A null reason or ip is
        // written as the text "null" by string concatenation.
        bundle.putString("mix", "language" + ":" + DeviceUtils.getLanguage()
                + "," + "net_operator" + ":" + DeviceUtils.getNetOperator(AppContext.getContext())
                + "," + "model" + ":" + DeviceUtils.getPhoneModel()
                + "," + "reason" + ":" + reason
                + "," + "ip" + ":" + ip
        );
        reportEventWithData(eventName, bundle);
    }


    /**
     * Fetches the client through the application context, so it can be called from any component
     * without holding a reference.
     */
    public static void reportEvent(String eventName) {
        AnalyticsClient.getClient(AppContext.getContext()).trackEvent(eventName);
    }

    public static void reportEventWithData(String eventName, Bundle bundle) {
        AnalyticsClient.getClient(AppContext.getContext()).trackEvent(eventName, bundle);
    }

}
