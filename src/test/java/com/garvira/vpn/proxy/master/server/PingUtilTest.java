/*
 * Builds two ServerGroups whose delays are the strings "1000" and "95", and runs them through
 * PingUtil.pingServers with a first argument of 0. The result gains one entry: a leading group
 * carrying the id of the lowest-delay group and marked autoSelect. Compared as strings, "1000"
 * would sort before "95", so this ordering shows the delays are compared as numbers.
 */
package com.garvira.vpn.proxy.master.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valdetor.lib.model.ServerGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fastest pick put first is the group with the lowest delay, compared as numbers. */
@RunWith(RobolectricTestRunner.class)
public class PingUtilTest {
    private static ServerGroup group(String id, String delay) {
        // Only the id, which fills two slots, and the delay differ. The server list is empty and
        // the remaining fields are blank, zero or false.
        return new ServerGroup(id, "US", "", new ArrayList<>(), id, delay, 0, "", false);
    }

    @Test
    public void fastestGroupIsTheLowestDelay() {
        List<ServerGroup> groups = new ArrayList<>(Arrays.asList(group("slow", "1000"), group("fast", "95")));

        List<ServerGroup> result = new PingUtil().pingServers(0, groups);

        // Two groups go in and three come out, the extra one being the fastest pick at index 0.
        assertEquals(3, result.size());
        assertEquals("fast", result.get(0).getId());
        assertTrue(result.get(0).isAutoSelect());
    }
}
