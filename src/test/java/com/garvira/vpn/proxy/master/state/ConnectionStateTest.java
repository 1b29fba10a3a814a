/*
 * ConnectionState.isVpnPrepared() is true in a fresh Robolectric environment. It turns false once
 * the shadow UserManager sets DISALLOW_CONFIG_VPN for the current user.
 */
package com.garvira.vpn.proxy.master.state;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Process;
import android.os.UserManager;

import com.garvira.commonlibrary.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The VPN can be used unless the device forbids it. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionStateTest {
    @Test
    public void deviceRestrictionClosesTheVpn() {
        AppContext.init(RuntimeEnvironment.getApplication());
        assertTrue(ConnectionState.isVpnPrepared());

        UserManager users = (UserManager) AppContext.get().getSystemService(Context.USER_SERVICE);
        // The restriction is set for Process.myUserHandle(), the user the app runs as.
        shadowOf(users).setUserRestriction(Process.myUserHandle(), UserManager.DISALLOW_CONFIG_VPN, true);
        assertFalse(ConnectionState.isVpnPrepared());
    }
}
