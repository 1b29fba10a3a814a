/*
 * Each check writes through one preferences accessor and reads through another: SharedPrefsUtil
 * and AppPrefs, VersionStore with both, and AppPrefs with VpnProtocolPrefs. A matching value shows
 * that both accessors use the same key. Robolectric gives every test a fresh application, so each
 * test starts from default values.
 */
package com.garvira.vpn.proxy.master.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvira.commonlibrary.AppContext;
import com.garvira.vpn.proxy.master.bean.UpdateVersionBean;
import com.garvira.vpn.proxy.master.bean.VersionStore;
import com.garvira.vpn.proxy.master.config.VpnProtocolPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Values written under one name are read under the other. */
@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {
    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pairsShareTheirKeys() {
        // Unset before markAppListOpened, so a true value afterwards can only come from that call.
        assertFalse(SharedPrefsUtil.INSTANCE.isFreshPointRead());
        AppPrefs.INSTANCE.markAppListOpened();
        assertTrue(SharedPrefsUtil.INSTANCE.isFreshPointRead());

        AppPrefs.INSTANCE.setSavedServerIp("ny1.example");
        assertEquals("ny1.example", AppPrefs.INSTANCE.getCurrentFastServerIp());

        SharedPrefsUtil.INSTANCE.setAutoConnect(true);
        assertTrue(AppPrefs.INSTANCE.getConnectOption());

        // Only versioncode is set, and it is read back through both SharedPrefsUtil and the static
        // AppPrefs getter.
        UpdateVersionBean bean = new UpdateVersionBean();
        bean.setVersioncode(7);
        VersionStore.INSTANCE.save(bean);
        assertEquals(7, SharedPrefsUtil.INSTANCE.getUpdateVersion().getVersioncode());
        assertEquals(7, AppPrefs.getUpdateVersionBean().getVersioncode());
    }

    @Test
    public void recommendedProtocolIsTheCloudsAutoProtocol() {
        // The protocol defaults to 1 until an auto protocol is stored.
        assertEquals(1, VpnProtocolPrefs.INSTANCE.getProtocol());
        AppPrefs.INSTANCE.setAutoProtocol(2);
        assertEquals(2, VpnProtocolPrefs.INSTANCE.getProtocol());
    }
}
