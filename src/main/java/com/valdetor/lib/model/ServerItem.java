/*
 * Data object for one server: protocol type code, address, port, credentials, load and last delay.
 * Each type predicate tests one code, so a type outside 1 to 3 matches none of them. Several
 * getters are aliases over one field.
 */
package com.valdetor.lib.model;

/**
 * One server of a group. type 1 is strongSwan IKEv2, 2 shadowsocks, 3 the setup (OpenVPN-like)
 * kind. host, address and ip name the same address; delay is the last ping in ms as text.
 */
public class ServerItem {
    private int type;
    /**
     * Text fields start empty, so an unset field reads as empty text rather than null.
     */
    private String host = "";
    private int port;
    private String method = "";
    private String username = "";
    private String password = "";
    private int load;
    /**
     * Kept as text; ServerSelector parses it, and a value that cannot be parsed ranks as 1000 ms.
     */
    private String delay = "";
    private boolean checked;

    public int getType() {
        return type;
    }

    public boolean isStrongSwanType() {
        return type == 1;
    }

    public boolean isSsType() {
        return type == 2;
    }

    public boolean isSetupType() {
        return type == 3;
    }

    public String getHost() {
        return host;
    }

    public String getAddress() {
        return host;
    }

    public String getIp() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getMethod() {
        return method;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public int getLoad() {
        return load;
    }

    public int usage() {
        return load;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public String latency() {
        return delay;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean connected() {
        return checked;
    }
}
