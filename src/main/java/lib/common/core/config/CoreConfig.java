/*
 * Static switches with chained setters: setDebug returns the single instance so setLogEnabled can
 * follow, as in CoreConfig.setDebug(true).setLogEnabled(false).
 */
package lib.common.core.config;

/** Switches shared by the common code: debug mode, and whether Logger writes to the log. */
public final class CoreConfig {
    private static final CoreConfig INSTANCE = new CoreConfig();
    public static boolean debug;
    public static boolean logEnabled = true;

    private CoreConfig() {
    }

    public static CoreConfig setDebug(boolean isDebug) {
        debug = isDebug;
        return INSTANCE;
    }

    public CoreConfig setLogEnabled(boolean enabled) {
        logEnabled = enabled;
        return this;
    }
}
