/*
 * Parses a fixed config JSON with ServerConfigParser and checks how its fields map onto
 * CachedServerInfo. It then stores the result as Gson JSON in LocalConfigCache under type 1 and
 * reads it back through LocalCacheTask, checking that server entries survive the round trip.
 */
package com.garvira.vpn.proxy.master.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garvira.commonlibrary.AppContext;
import com.garvira.vpn.proxy.master.server.LocalCacheTask;
import com.google.gson.Gson;
import com.valdetor.lib.entry.CachedServerInfo;
import com.valdetor.lib.model.ServerGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.Unit;

/** The config server's JSON is parsed into CachedServerInfo, cached locally and read back whole. */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigJsonTest {
    /**
     * One free group (New York) holding a type 1 and a type 2 server, and one VIP group (Tokyo)
     * holding a single type 3 server. cacheDuration is 3600.
     */
    private static final String JSON = "{\"info\":{\"country\":\"US\"},\"cacheDuration\":3600,"
            + "\"primaryServers\":[{\"id\":\"us\",\"name\":\"New York\",\"countryCode\":\"US\",\"load\":20,\"vip\":false,"
            + "\"servers\":[{\"type\":1,\"host\":\"ny1.example\",\"port\":500,\"username\":\"u\",\"password\":\"p\"},"
            + "{\"type\":2,\"host\":\"ny2.example\",\"port\":8388,\"method\":\"aes-256-gcm\",\"password\":\"p\"}]}],"
            + "\"secondaryServers\":[{\"id\":\"jp\",\"name\":\"Tokyo\",\"countryCode\":\"JP\",\"vip\":true,"
            + "\"servers\":[{\"type\":3,\"host\":\"tk1.example\",\"port\":1194}]}]}";

    @Test
    public void configParsesAndSurvivesTheLocalCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
        CachedServerInfo info = ServerConfigParser.parse(new JSONObject(JSON));

        assertEquals("US", info.getInfo().getCountry());
        assertEquals(3600L, info.getCacheDuration());
        // The primary servers array is what getGroups() exposes, and after reloading,
        // getFreeServers() exposes the same list.
        ServerGroup free = info.getGroups().get(0);
        assertEquals("New York", free.getName());
        assertTrue(free.getServers().get(0).isStrongSwanType());
        assertTrue(free.getServers().get(1).isSsType());
        assertEquals(8388, free.getServers().get(1).getPort());
        assertTrue(info.getGroupsVip().get(0).isVip());
        // The type 3 Tokyo server is the first server of the first fast group.
        assertTrue(info.getFastServers().get(0).getServers().get(0).isSetupType());

        // Saved in the Gson form that LocalCacheTask reads back for type 1.
        new LocalConfigCache(context).saveLocalJson(1, new Gson().toJson(info));
        CachedServerInfo[] loaded = new CachedServerInfo[1];
        new LocalCacheTask(context, entry -> {
            loaded[0] = entry;
            return Unit.INSTANCE;
        }).run();
        // On this type 2 server, getIp() returns the JSON "host" value after reloading.
        assertEquals("ny2.example", loaded[0].getFreeServers().get(0).getServers().get(1).getIp());
        assertEquals("tk1.example", loaded[0].getSecondaryServers().get(0).getServers().get(0).getHost());
    }
}
