// Stand-in for strongSwan's VPN type (org.strongswan.android.data.VpnType), which is not served:
// only the type VpnLauncher sets.
package org.strongswan.android.data;

/**
 * Only IKEV2_EAP, unlike strongSwan's several types.
 */
public enum VpnType {
    IKEV2_EAP
}
