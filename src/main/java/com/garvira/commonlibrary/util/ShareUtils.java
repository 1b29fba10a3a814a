/*
 * Wraps a plain-text send intent in a chooser, so the user picks the target app on every share and
 * no saved default is used.
 */
package com.garvira.commonlibrary.util;

import android.app.Activity;
import android.content.Intent;

public final class ShareUtils {
    private ShareUtils() {
    }

    /** Offers the text to the apps that share plain text, in a chooser with this title. */
    public static void share(Activity activity, String content, String title) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, content);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
