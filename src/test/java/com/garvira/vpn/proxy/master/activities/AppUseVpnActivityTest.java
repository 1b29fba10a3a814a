/*
 * Tests the per-app VPN screen against apps installed through Robolectric's package manager and
 * launcher shadows. open() builds the activity, waits for the background app load to hide the
 * progress bar, and lays the RecyclerView out so rows get view holders. Row and header clicks are
 * checked through the bypass list saved in GlobalPreferences, whose entries have the form
 * activity#package. A Recorder subscribed on the default EventBus counts the change events posted
 * once the screen is finished.
 */
package com.garvira.vpn.proxy.master.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garvira.commonlibrary.AppContext;
import com.garvira.vpn.proxy.master.R;
import com.garvira.vpn.proxy.master.event.AppUseChangeEvent;
import com.valdetor.lib.utils.GlobalPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/** J10: apps switched off are saved as bypassed, and leaving the screen tells home about the change. */
@RunWith(RobolectricTestRunner.class)
public class AppUseVpnActivityTest {
    /**
     * Collects every AppUseChangeEvent delivered on the default EventBus; it must be registered
     * before the screen finishes and unregistered afterwards, as the first test does.
     */
    public static class Recorder {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onEvent(AppUseChangeEvent event) {
            events.add(event);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private AppUseVpnActivity activity;

    /** Opens the screen, waits for the apps to load and lays the list out. */
    private RecyclerView open() throws InterruptedException {
        AppContext.init(app);
        activity = Robolectric.buildActivity(AppUseVpnActivity.class).setup().get();
        View progress = activity.findViewById(R.id.progress_bar);
        // Up to 250 rounds of 20 ms, about 5 s of real time; each round idles the main looper so
        // the load's result can be posted back and the progress bar hidden. If the load never ends
        // the loop just stops and the list may still be empty.
        for (int i = 0; i < 250 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20); // the apps load on their own thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView list = activity.findViewById(R.id.applist);
        // A RecyclerView creates view holders only during layout, so without this measure and
        // layout at 480 by 800 pixels findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private String saved() {
        // The default is an empty string, so "" means no app is bypassed.
        return GlobalPreferences.getInstance(app).getString(GlobalPreferences.KEY_BYPASS_PACKAGES, "");
    }

    @Test
    public void toggledAppIsSavedAsBypassedAndTheChangeIsPosted() throws Exception {
        installLauncherApp(app, "org.example.maps", "org.example.maps.MainActivity", "Maps", 0);
        Recorder recorder = new Recorder();
        EventBus.getDefault().register(recorder);
        RecyclerView list = open();
        // Launcher activity name, '#', package name: this exact string is the whole preference
        // when only Maps is off.
        String saved = "org.example.maps.MainActivity#org.example.maps";

        // Position 0 is the header, position 1 the first app row.
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // the row: Maps off
        assertEquals(saved, saved());
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        // The header does not restore the earlier mix: from one app off it turns every app on, and
        // the next click turns every app off.
        header.performClick(); // all apps on
        assertEquals("", saved());
        header.performClick(); // all apps off
        assertEquals(saved, saved());

        activity.finish(); // what Back and the toolbar arrow do
        assertTrue(activity.isFinishing());
        // Three toggles still give a single event, counted after the screen finished.
        assertEquals(1, recorder.events.size());
        EventBus.getDefault().unregister(recorder);
    }

    @Test
    public void headerOverTheSystemFilterKeepsOneEntryPerApp() throws Exception {
        installLauncherApp(app, "org.example.maps", "org.example.maps.MainActivity", "Maps", 0);
        // FLAG_SYSTEM makes Phone a system app, so the system filter shows it and leaves Maps out.
        installLauncherApp(app, "org.example.phone", "org.example.phone.MainActivity", "Phone", ApplicationInfo.FLAG_SYSTEM);
        RecyclerView list = open();
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // Maps off
        // onMenuItemClick is called directly with a RoboMenuItem that carries only the menu id.
        activity.onMenuItemClick(new RoboMenuItem(R.id.menu_system_apps));
        header.performClick(); // the shown (system) apps on; Maps stays off
        activity.onMenuItemClick(new RoboMenuItem(R.id.menu_all_apps));
        header.performClick(); // all off
        header.performClick(); // all on
        assertEquals("", saved());
    }

    @Test
    public void appsSharingAnActivityClassNameAreBothListed() throws Exception {
        // Two packages whose launcher activities share a class name must still give two rows:
        // three items are the header plus both apps.
        installLauncherApp(app, "org.example.chess", "engine.GameActivity", "Chess", 0);
        installLauncherApp(app, "org.example.golf", "engine.GameActivity", "Golf", 0);
        assertEquals(3, open().getAdapter().getItemCount()); // the header and both apps
    }

    /**
     * Installs the package with the package manager and registers one launcher activity for it
     * with LauncherApps for the current user, so the app is found both where packages are queried
     * and where launchable activities are listed. nonLocalizedLabel supplies a label without
     * string resources, and flags decides whether it counts as a system app.
     */
    private static void installLauncherApp(Context context, String pkg, String activityName, String label, int flags) {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = pkg;
        appInfo.flags = flags;
        appInfo.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = appInfo;
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.packageName = pkg;
        activityInfo.name = activityName;
        activityInfo.applicationInfo = appInfo;
        LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(activityInfo,
                new IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle());
        // LauncherActivityInfo is built by reflection from the context and a
        // LauncherActivityInfoInternal, since no public constructor takes these parts.
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context), ClassParameter.from(LauncherActivityInfoInternal.class, internal));
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), launcherInfo);
    }
}
