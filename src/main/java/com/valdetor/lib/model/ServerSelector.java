/*
 * Chooses one server of a group in a single pass over its list, comparing parsed delays.
 */
package com.valdetor.lib.model;

/** Picks the server of a group to connect to. */
public final class ServerSelector {
    private ServerSelector() {
    }

    /** The server with the lowest ping delay, a missing or unreadable delay counting as 1000 ms; null for no servers. */
    public static ServerItem select(ServerGroup group) {
        ServerItem best = null;
        for (ServerItem item : group.getServers()) {
            // Strict less-than keeps the first of equal delays. For example, "80", "" and "80"
            // rank as 80, 1000 and 80, so the first item wins.
            if (best == null || delayOf(item) < delayOf(best)) {
                best = item;
            }
        }
        return best;
    }

    private static int delayOf(ServerItem item) {
        try {
            return Integer.parseInt(item.getDelay());
        } catch (NumberFormatException e) {
            return 1000;
        }
    }
}
