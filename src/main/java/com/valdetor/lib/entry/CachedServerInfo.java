/*
 * Holds one protocol's parsed server config: a country in the info block, a cache lifetime and two
 * lists of server groups. The many list getters are aliases over just those two fields. Every
 * caller therefore gets the same list object, and a setter replaces it for all of them.
 */
package com.valdetor.lib.entry;

import com.valdetor.lib.model.ServerGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The server config for one protocol, read by Gson from the config server's JSON and cached as
 * it. The primary list is the free one, the secondary list the faster (VIP) one; cacheDuration is
 * in seconds.
 */
public class CachedServerInfo {
    /**
     * These defaults give an instance built without these values a non-null info and empty lists.
     */
    private Info info = new Info();
    private long cacheDuration;
    private List<ServerGroup> primaryServers = new ArrayList<>();
    private List<ServerGroup> secondaryServers = new ArrayList<>();

    public static class Info {
        private String country;

        public String getCountry() {
            // A missing country reads as empty text, never null.
            return country == null ? "" : country;
        }
    }

    public Info getInfo() {
        // A null info yields a fresh Info, whose country then reads as empty text.
        return info != null ? info : new Info();
    }

    public Info getServerInfo() {
        return getInfo();
    }

    public long getCacheDuration() {
        return cacheDuration;
    }

    public List<ServerGroup> getPrimaryServers() {
        return primaryServers;
    }

    public void setPrimaryServers(List<ServerGroup> servers) {
        primaryServers = servers;
    }

    public List<ServerGroup> getSecondaryServers() {
        return secondaryServers;
    }

    public void setSecondaryServers(List<ServerGroup> servers) {
        secondaryServers = servers;
    }

    public List<ServerGroup> getFreeServers() {
        return primaryServers;
    }

    public List<ServerGroup> getGroups() {
        return primaryServers;
    }

    public List<ServerGroup> getRegions() {
        return primaryServers;
    }

    public List<ServerGroup> getFastServers() {
        return secondaryServers;
    }

    public List<ServerGroup> getGroupsVip() {
        return secondaryServers;
    }
}
