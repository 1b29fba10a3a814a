/*
 * Data object for one server region: naming and flag text, a display delay and load, and its list
 * of ServerItem. Many getters are aliases that return the same field under other names, so a field
 * change shows through every alias. Only delay, load, modeFlag and checked can change after
 * construction.
 */
package com.valdetor.lib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A region: its servers, the lowest delay (ms as text) and load among them. modeFlag marks a group
 * of the faster (secondary) list once pinged; autoSelect marks the fastest pick that PingUtil puts
 * first.
 */
public class ServerGroup {
    /**
     * String fields start as empty text, so a no-argument instance never returns null from them.
     * The nine-argument constructor stores whatever it is given, null included.
     */
    private String id = "";
    private String name = "";
    private String countryCode = "";
    private String flag = "";
    private String category = "";
    private String delay = "";
    private int load;
    private boolean vip;
    private List<ServerItem> servers = new ArrayList<>();
    private boolean modeFlag;
    private boolean autoSelect;
    private boolean checked;

    public ServerGroup() {
    }

    public ServerGroup(String name, String countryCode, String flag, List<ServerItem> servers, String id,
                       String delay, int load, String category, boolean autoSelect) {
        this.name = name;
        this.countryCode = countryCode;
        this.flag = flag;
        // Keeps the caller's list object itself, not a copy, so later edits to that list show
        // here.
        this.servers = servers;
        this.id = id;
        this.delay = delay;
        this.load = load;
        this.category = category;
        this.autoSelect = autoSelect;
    }

    public String getId() {
        return id;
    }

    public String id() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRegionName() {
        return name;
    }

    public String region() {
        return name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountry() {
        return countryCode;
    }

    public String countryCode() {
        return countryCode;
    }

    public String getFlag() {
        return flag;
    }

    public String getIcon() {
        return flag;
    }

    public String getCategory() {
        return category;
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

    public int getLoad() {
        return load;
    }

    public void setLoad(int load) {
        this.load = load;
    }

    public int usage() {
        return load;
    }

    public boolean isVip() {
        return vip;
    }

    public List<ServerItem> getServers() {
        return servers;
    }

    public List<ServerItem> getServerItems() {
        return servers;
    }

    public List<ServerItem> items() {
        return servers;
    }

    /**
     * A null list counts as empty, so callers need no null check of their own.
     */
    public boolean isEmptyGroup() {
        return servers == null || servers.isEmpty();
    }

    /**
     * A null list gives false. For example, one server gives true, while zero or two servers give
     * false.
     */
    public boolean isSingle() {
        return servers != null && servers.size() == 1;
    }

    public boolean getModeFlag() {
        return modeFlag;
    }

    public void setModeFlag(boolean modeFlag) {
        this.modeFlag = modeFlag;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Reads the same checked flag as isChecked.
     */
    public boolean connected() {
        return checked;
    }
}
