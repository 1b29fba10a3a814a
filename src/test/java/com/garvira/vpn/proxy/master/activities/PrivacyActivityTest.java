/*
 * Checks the privacy consent screen under Robolectric. The agree button must persist acceptance,
 * start the splash activity and finish the consent screen. The first clickable span in the first
 * item's text must start the in-app browser, passing the policy address as the "url" extra. setUp
 * initialises the shared app context and the browser helper before building the activity, because
 * setup() drives the activity through create, start and resume at once.
 */
package com.garvira.vpn.proxy.master.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.garvira.commonlibrary.AppContext;
import com.garvira.vpn.proxy.master.R;
import com.garvira.vpn.proxy.master.utils.AppPrefs;
import com.garvira.vpn.proxy.master.utils.BrowserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2: Agree is stored and returns to the splash; the policy link opens the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
    private Application app;
    private PrivacyActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // Both helpers are initialised before buildActivity, so anything the activity reaches
        // while it is created already has an application to work with.
        BrowserUtils.init(app);
        activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
    }

    @Test
    public void agreeIsStoredAndReturnsToTheSplash() {
        // Acceptance is read back through AppPrefs, so the click handler must store it
        // synchronously, before the assertion runs with no looper idling.
        activity.findViewById(R.id.btn_agree).performClick();

        assertTrue(AppPrefs.isPrivacyAccepted());
        assertEquals(ALSplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Finishing is checked as well as the start, so that leaving the consent screen cannot
        // stay on the back stack under the splash.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void policyLinkOpensTheInAppBrowser() {
        TextView text = activity.findViewById(R.id.tv_item_1);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);

        // The browser start is looked up on the application's shadow, not on the activity's shadow
        // as the agree test does.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.company.example/doc/app/PrivacyPolicy.html", next.getStringExtra("url"));
    }
}
