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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/** J10: apps switched off are saved as bypassed, and leaving the screen tells home about the change. */
@RunWith(RobolectricTestRunner.class)
public class AppUseVpnActivityTest {
    public static class Recorder {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onEvent(AppUseChangeEvent event) {
            events.add(event);
        }
    }

    @Test
    public void toggledAppIsSavedAsBypassedAndTheChangeIsPosted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        installLauncherApp(app, "org.example.maps", "Maps");
        Recorder recorder = new Recorder();
        EventBus.getDefault().register(recorder);
        AppUseVpnActivity activity = Robolectric.buildActivity(AppUseVpnActivity.class).setup().get();
        View progress = activity.findViewById(R.id.progress_bar);
        for (int i = 0; i < 250 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20); // the apps load on their own thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView list = activity.findViewById(R.id.applist);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        GlobalPreferences prefs = GlobalPreferences.getInstance(app);
        String saved = "org.example.maps.MainActivity#org.example.maps";

        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // the row: Maps off
        assertEquals(saved, prefs.getString(GlobalPreferences.KEY_BYPASS_PACKAGES, ""));
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        header.performClick(); // all apps on
        assertEquals("", prefs.getString(GlobalPreferences.KEY_BYPASS_PACKAGES, ""));
        header.performClick(); // all apps off
        assertEquals(saved, prefs.getString(GlobalPreferences.KEY_BYPASS_PACKAGES, ""));

        activity.finish(); // what Back and the toolbar arrow do
        assertTrue(activity.isFinishing());
        assertEquals(1, recorder.events.size());
        EventBus.getDefault().unregister(recorder);
    }

    private static void installLauncherApp(Context context, String pkg, String label) {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = pkg;
        appInfo.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = appInfo;
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.packageName = pkg;
        activityInfo.name = pkg + ".MainActivity";
        activityInfo.applicationInfo = appInfo;
        LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(activityInfo,
                new IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle());
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context), ClassParameter.from(LauncherActivityInfoInternal.class, internal));
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), launcherInfo);
    }
}
