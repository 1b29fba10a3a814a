/*
 * Runs the whole app from its launcher entry under Robolectric and reports what a user would see,
 * without asserting anything. A config server is started before the class so the application's
 * startup requests go to it. The test then alternates between opening activities and calling
 * follow(), which advances the main looper, opens any in-app activity the top screen starts,
 * accepts the VPN consent request, and finally prints and draws the screen. The top field holds
 * the controller of the screen in front; screens numbers the image files in visiting order.
 */
package com.garvira.vpn.proxy.master;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.VpnService;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import configserver.ConfigServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, run by hand (`mvn -B test -Dtest=AppStart`; its name matches no test pattern, so
 * `mvn -B test` leaves it out). Robolectric does a device's part: the config server stand-in on a
 * free loopback port, the launcher's activity, each activity that the screen on top starts, and the
 * taps named in the system property `taps` (view id names, comma-separated). Each screen reached is
 * printed with the texts it shows and drawn to target/screens/. It checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller of the screen in front; open() replaces it, and follow(), show() and the tap loop
     * all read it.
     */
    private ActivityController<? extends Activity> top;
    private int screens;

    /** Before the application starts, so that its own start already asks the local config server. */
    @BeforeClass
    public static void startConfigServer() throws Exception {
        System.setProperty("api.base.url", ConfigServer.start(0).url());
    }

    @Test
    public void start() throws Exception {
        // The launcher intent names the start activity, so the run begins where tapping the app
        // icon would.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        follow();
        // With no taps property the string is empty, split yields one blank name, and the loop
        // body skips it.
        for (String name : System.getProperty("taps", "").split(",")) {
            if (name.isBlank()) continue;
            // Names are looked up as id resources of the app's own package; an unknown name gives
            // 0.
            int id = app.getResources().getIdentifier(name.trim(), "id", app.getPackageName());
            View view = top.get().findViewById(id);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Views of an open dialog are not in the activity's window, so the latest showing
            // dialog is searched when the screen lacks the id.
            if (view == null && dialog != null && dialog.isShowing()) view = dialog.findViewById(id);
            System.out.println("tap " + name + (view == null ? ": not on the screen" : ""));
            if (view != null) view.performClick();
            // Every tap is followed by a full follow(), so the next tap acts on whatever screen
            // the last one led to.
            follow();
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        // Only explicit intents work here: getComponent() must be non-null, which follow() checks
        // first and which the launcher intent satisfies.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> previous = top;
        // The old screen is paused before the new one is set up and stopped after it, the order
        // Android uses when one activity starts another; it is destroyed only if it called
        // finish().
        if (previous != null) previous.pause();
        top = Robolectric.buildActivity(type, intent).setup();
        if (previous != null) {
            previous.stop();
            if (previous.get().isFinishing()) previous.destroy();
        }
    }

    /**
     * Runs the main looper (15 s of its time, 3 s of real time for the network answers), opening each
     * activity the screen on top starts and granting VPN consent; then shows the screen on top.
     */
    private void follow() throws Exception {
        // Each in-app activity start resets step to 0, so the loop ends only after 150 rounds in a
        // row with no such start, and every new screen gets its full time.
        for (int step = 0; step < 150; step++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(top.get()).getNextStartedActivity();
            if (next == null) continue;
            // prepare returns the consent intent while consent is missing and null once granted,
            // so a null here means no consent check can match.
            Intent consent = VpnService.prepare(app);
            if (consent != null && next.filterEquals(consent)) {
                System.out.println("VPN consent: OK");
                // Clearing the prepare result makes later prepare calls return null, as after a
                // real grant, before RESULT_OK is fed back to the requesting activity.
                ShadowVpnService.setPrepareResult(null);
                shadowOf(top.get()).receiveResult(next, Activity.RESULT_OK, null);
            } else if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                // The current screen is shown before it is left, so every visited screen gets its
                // own printout and image.
                show();
                open(next);
                step = 0;
            } else {
                // Starts aimed at another package, or with no component, are printed but not
                // followed.
                System.out.println("started outside the app: " + next);
            }
        }
        show();
    }

    private void show() throws Exception {
        Activity activity = top.get();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen " + activity.getClass().getName() + " " + texts);
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        // Measuring and laying out at the display size gives every view its final bounds before it
        // is drawn into a bitmap of that same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, display.widthPixels, display.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // ++screens numbers files from 01 in visiting order, so sorting the directory by name
        // shows the path taken, e.g. 01- followed by the launcher activity's simple name.
        File png = new File("target/screens", String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        // Creates target/screens on first use; later calls find it already there.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  drawn to " + png);
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is hidden, so hidden subtrees add no
        // text.
        if (!view.isShown()) return;
        // Empty texts are skipped; the rest are gathered depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
