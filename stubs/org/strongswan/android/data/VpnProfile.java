// Stand-in for strongSwan's VPN profile (org.strongswan.android.data.VpnProfile), which is not
// served: it keeps what VpnLauncher sets, and gives the gateway and port to StrongSwanConnection.
package org.strongswan.android.data;

/**
 * Holds only the fields set here; unlike strongSwan's VpnProfile, type, remote ID, username and
 * password have no getters.
 */
public class VpnProfile {
    private String gateway;
    private Integer port;
    private VpnType vpnType;
    private String remoteId;
    private String username;
    private String password;

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public void setVpnType(VpnType vpnType) {
        this.vpnType = vpnType;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
