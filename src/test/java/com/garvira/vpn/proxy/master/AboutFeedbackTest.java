/*
 * Drives two screens under Robolectric: the about screen's FAQ row must start the FAQ activity
 * with faq_type 1, and the feedback screen's submit button must refuse an empty form, then refuse
 * while offline, and finally send and close. FirebaseAnalytics is replaced by a shadow that
 * records each logEvent call as the event name plus its "problem" parameter, so the test can read
 * what the form sent. AppContext and BrowserUtils are initialised before each test, before any
 * activity is built.
 */
package com.garvira.vpn.proxy.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.garvira.commonlibrary.AppContext;
import com.garvira.vpn.proxy.master.utils.BrowserUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J12 about's FAQ row; J14 the feedback form: empty or offline refused, filled sent to analytics. */
@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackTest {
    private Application app;

    /** What reaches Firebase Analytics. */
    @Implements(FirebaseAnalytics.class)
    public static class SentEvents {
        /**
         * Static because Robolectric creates the shadow instances itself; the list is never
         * cleared, so only its last entry is read.
         */
        static final List<String> sent = new ArrayList<>();

        @Implementation
        public void logEvent(String name, Bundle params) {
            // Only the "problem" parameter is kept; every other bundle key is dropped.
            sent.add(name + " " + params.getString("problem"));
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        BrowserUtils.init(app);
    }

    @Test
    public void aboutsFaqRowOpensTheFaq() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.findViewById(R.id.faq_layout).performClick();

        // getNextStartedActivity returns the intent the click asked to start; nothing is actually
        // launched.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FAQActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("faq_type", 0));
    }

    @Test
    @Config(shadows = SentEvents.class, instrumentedPackages = "com.google.firebase.analytics")
    public void feedbackIsRefusedWhenEmptyOrOfflineAndSentOtherwise() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        activity.findViewById(R.id.toolbar_submit_btn).performClick();
        assertEquals(app.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());

        // Ticking the first checkbox fills the form, so the next refusal can only come from the
        // network check.
        activity.findViewById(R.id.checkbox_1).performClick();
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be put back for the final submit.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        activity.findViewById(R.id.toolbar_submit_btn).performClick();
        assertEquals(app.getString(R.string.network_not_connected), ShadowToast.getTextOfLatestToast());

        shadowOf(network).setActiveNetworkInfo(online);
        activity.findViewById(R.id.toolbar_submit_btn).performClick();
        assertEquals(app.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The sent problem text starts with the ticked problem, "Cannot connect", between
        // ampersands, followed by a language entry; only that prefix is compared.
        assertTrue(SentEvents.sent.toString(), SentEvents.sent.get(SentEvents.sent.size() - 1).startsWith("feedback &Cannot connect&&language:"));
    }
}
