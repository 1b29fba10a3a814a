/*
 * Pins several resource ids to fixed values so that code using those numbers directly keeps
 * resolving to the same resources, and checks that a library's R class shares the app's
 * support_email id. The last check goes the other way, resolving one pinned number back to its
 * entry name through the runtime resources.
 */
package com.garvira.vpn.proxy.master;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The values that the first commit's code names as literals stay where the old R tables put them. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePinsTest {
    @Test
    public void pinnedValuesResolveToTheirNames() {
        assertEquals(0x7f0a023a, R.id.tab_layout);
        assertEquals(0x7f0d006e, R.layout.layout_failed_connected_dialog);
        assertEquals(0x7f1100ed, R.string.switch_server_disconnect_tip);
        assertEquals(0x7f0d0070, R.layout.layout_mopub_banner);
        assertEquals(R.string.support_email, com.garvira.android.utils.R.string.support_email);
        assertEquals("layout_failed_connected_dialog",
                RuntimeEnvironment.getApplication().getResources().getResourceEntryName(0x7f0d006e));
    }
}
