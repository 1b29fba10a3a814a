/*
 * Robolectric tests for the skip button of the mask-ad screen. An AdSkipView counts down on the
 * paused main looper, and its click listener fires only after the count ends. MaskAdActivity
 * started with no ad closes itself at once.
 */
package com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garvira.vpn.proxy.master.activities.MaskAdActivity;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J19 the mask-ad screen and its skip countdown. */
@RunWith(RobolectricTestRunner.class)
public class AdSkipViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void skipCountsDownThenEnablesItsListener() {
        AdSkipView skip = new AdSkipView(app);
        boolean[] clicked = {false};
        boolean[] finished = {false};
        skip.setEnableClickListener(v -> clicked[0] = true);
        skip.startCountDown(4100, 1000, () -> {
            finished[0] = true;
            return Unit.INSTANCE;
        });
        // Runs only the tasks due now, so no second has passed and a click must not reach the
        // listener yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Skip 4s", skip.getText().toString());
        skip.performClick();
        assertFalse(clicked[0]);

        // Moving the clock 5 s passes the 4.1 s total, so the label drops its seconds and the
        // finish callback has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Skip", skip.getText().toString());
        assertTrue(finished[0]);
        skip.performClick();
        assertTrue(clicked[0]);
    }

    @Test
    public void maskScreenWithoutAdFinishes() {
        MaskAdActivity activity = Robolectric.buildActivity(MaskAdActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
