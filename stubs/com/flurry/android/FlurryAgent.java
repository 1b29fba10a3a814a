// Stand-in for the Flurry Analytics SDK (com.flurry.android), which is not served. It declares
// the obfuscated names BaseApplication calls (builder options, session start) and sends nothing.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    /** Starts a session: nothing to do without the SDK. */
    public static void a(Context context) {
    }

    public static final class Builder {
        public Builder a(boolean enabled) {
            return this;
        }

        public Builder b(boolean enabled) {
            return this;
        }

        public Builder c(boolean enabled) {
            return this;
        }

        public Builder d(boolean enabled) {
            return this;
        }

        /** An android.util.Log level. */
        public Builder a(int level) {
            return this;
        }

        public Builder b(f_2 value) {
            return this;
        }

        public void build(Context context, String apiKey) {
        }
    }
}
