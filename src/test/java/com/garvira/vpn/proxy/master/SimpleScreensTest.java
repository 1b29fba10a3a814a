/*
 * Builds three simple screens with Robolectric and checks each against its source of data: the
 * settings switch against WifiNotificationManager's flag, the FAQ list against the string arrays,
 * and both browser activities against the URL handed in through their intent extras. AppContext is
 * initialised before every test, ahead of any activity.
 */
package com.garvira.vpn.proxy.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.garvira.commonlibrary.AppContext;
import com.garvira.vpn.proxy.master.activities.BrowserActivity;
import com.garvira.vpn.proxy.master.activities.SettingsActivity;
import com.garvira.vpn.proxy.master.wifi.WifiNotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J11 settings, J13 FAQ, J15 in-app browsers. */
@RunWith(RobolectricTestRunner.class)
public class SimpleScreensTest {
    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void settingsSwitchFlipsTheWifiNotificationFlag() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat wifiSwitch = activity.findViewById(R.id.notification_switch);
        // In a fresh environment the switch starts checked, so a single click must clear the
        // allowed flag.
        assertTrue(wifiSwitch.isChecked());

        wifiSwitch.performClick();
        assertFalse(WifiNotificationManager.INSTANCE.isNotificationAllowed());
    }

    @Test
    public void faqListsItsQuestionsWithTheirAnswers() {
        // faq_type 1 is the value the about screen's FAQ row sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FAQActivity.class).putExtra("faq_type", 1);
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class, intent).setup().get();
        ExpandableListView list = activity.findViewById(R.id.faq_list);
        String[] questions = activity.getResources().getStringArray(R.array.faq_questions);
        String[] answers = activity.getResources().getStringArray(R.array.faq_answers);

        // One group per question; group i holds question i and its single child answer i, checked
        // here at index 1.
        assertEquals(questions.length, list.getExpandableListAdapter().getGroupCount());
        assertEquals(questions[1], list.getExpandableListAdapter().getGroup(1));
        assertEquals(answers[1], list.getExpandableListAdapter().getChild(1, 0));
    }

    @Test
    public void browsersLoadTheGivenUrl() {
        // The URL is never fetched: the WebView shadow only records the last URL passed to it.
        String policy = "https://www.app-maker.example/doc/app/PrivacyPolicy.html";
        Intent inner = new Intent(RuntimeEnvironment.getApplication(), InnerBrowserActivity.class)
                .putExtra("privacy_url", policy).putExtra("title", "Privacy Policy");
        InnerBrowserActivity innerBrowser = Robolectric.buildActivity(InnerBrowserActivity.class, inner).setup().get();
        assertEquals(policy, shadowOf((WebView) innerBrowser.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("Privacy Policy", ((Toolbar) innerBrowser.findViewById(R.id.toolbar)).getTitle().toString());

        Intent page = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("url", policy);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        assertEquals(policy, shadowOf((WebView) browser.findViewById(R.id.al_webview)).getLastLoadedUrl());
    }
}
