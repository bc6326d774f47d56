/*
 * Starts the program the way a device would and reports what it shows. start() starts the backend,
 * launches an activity from an intent built from system properties, and settles the main looper
 * for start.seconds (default 10). report() then draws the window into a PNG and prints the visible
 * fragments, the texts and any showing dialog. launch, settle, shownScreens and visibleTexts are
 * public static, and the other tests in the package reuse them to start the program and read its
 * screens. All waiting goes through settle, which moves the paused looper's clock on with real
 * time.
 */
package de.talvivio.navigator;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.talvivio.backendstub.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the program under its host, Robolectric, from the command line (see README):
 * Robolectric builds the manifest's Application, the launcher activity (or the activity that the
 * given intent resolves to) is launched, the main looper runs until start-up settles, then a
 * screenshot of the window is written and the texts of the visible views are printed.
 *
 * The intent comes from system properties: start.action, start.type, start.data and start.extras
 * ("key=value;key:int=5;key:bool=true;key:double=1.5"); with start.newIntent=true it is delivered
 * to the started MainActivity through onNewIntent instead of launching it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartProgram {

    @Test
    public void start() throws Exception {
        BackendStandIn.start();
        ActivityController<? extends Activity> controller = launch(intentFromProperties(), Boolean.getBoolean("start.newIntent"));
        settle(Long.getLong("start.seconds", 10));
        // The screenshot path defaults to target/start/screen.png, relative to the working
        // directory.
        report(controller.get(), new File(System.getProperty("start.screenshot", "target/start/screen.png")));
    }

    /** Launches the activity that Android would start for the intent: the launcher activity without one. */
    public static ActivityController<? extends Activity> launch(Intent intent, boolean asNewIntent) throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // For a new intent, the given intent is held back: the launcher intent starts the activity
        // first, so the given intent later reaches an activity that is already running.
        Intent first = intent == null || asNewIntent ? launcher : intent;
        // setup() takes the activity through its lifecycle up to resumed and visible before it
        // returns.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(context, first), first).setup();
        if (intent != null && asNewIntent) {
            // Start-up settles first, for the same start.seconds, so the intent reaches a program
            // that has finished starting; start() then settles again, so that run takes twice that
            // time.
            settle(Long.getLong("start.seconds", 10));
            controller.newIntent(intent);
        }
        return controller;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Context context, Intent intent) throws ClassNotFoundException {
        // An explicit component is used as it stands; otherwise the package manager resolves the
        // intent against the manifest's intent filters, and an intent that no activity handles is
        // rejected.
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalArgumentException("No activity of the manifest handles " + intent);
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return (Class<? extends Activity>) Class.forName(component.getClassName());
    }

    /** Runs the main looper, its clock going with the wall clock, and the background work it waits for, for the given time. */
    public static void settle(long seconds) throws InterruptedException {
        // The clock moves 50 ms per round while the thread sleeps 50 ms, so delayed posts fire at
        // about the real time they were scheduled for, and background threads get time to post
        // their results.
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // A last idle runs whatever is due at the final clock time, without moving the clock
        // further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent intentFromProperties() {
        String action = System.getProperty("start.action");
        String type = System.getProperty("start.type");
        String data = System.getProperty("start.data");
        String extras = System.getProperty("start.extras");
        // With none of the four properties set there is no intent, and launch starts the launcher
        // activity.
        if (isEmpty(action) && isEmpty(type) && isEmpty(data) && isEmpty(extras)) {
            return null;
        }
        // ACTION_VIEW is the action when only type, data or extras are given.
        Intent intent = new Intent(isEmpty(action) ? Intent.ACTION_VIEW : action);
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The package restriction keeps resolution within this app's own manifest.
        intent.setPackage(context.getPackageName());
        if (!isEmpty(data) || !isEmpty(type)) {
            // Data and type are set in one call because setData and setType each clear the other.
            intent.setDataAndType(isEmpty(data) ? null : Uri.parse(data), isEmpty(type) ? null : type);
        }
        if (!isEmpty(extras)) {
            // Example: "id:int=5;name=Depot" gives the int extra id = 5 and the string extra name
            // = Depot. The suffix is cut by its length: 4 for :int, 5 for :bool, 7 for :double.
            // Every entry must contain '=', or indexOf gives -1 and substring throws.
            for (String extra : extras.split(";")) {
                int equals = extra.indexOf('=');
                String key = extra.substring(0, equals);
                // Only the first '=' splits the entry, so a value may itself contain '='.
                String value = extra.substring(equals + 1);
                if (key.endsWith(":int")) {
                    intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
                } else if (key.endsWith(":bool")) {
                    intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
                } else if (key.endsWith(":double")) {
                    intent.putExtra(key.substring(0, key.length() - 7), Double.parseDouble(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        return intent;
    }

    /** Writes the screenshot and prints the shown screen and the texts of the visible views. */
    public static void report(Activity activity, File screenshot) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view not yet laid out has width or height 0, which createBitmap rejects, so each side
        // is at least one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile gives even a bare file name a parent, so mkdirs can create the output
        // directory.
        screenshot.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Activity: " + activity.getClass().getName());
        System.out.println("Screens: " + shownScreens(activity));
        System.out.println("Texts:");
        for (String text : visibleTexts(root)) {
            System.out.println("  " + text);
        }
        // A dialog draws in its own window outside the activity's decor view, so the latest dialog
        // is reported separately, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            for (String text : visibleTexts(dialog.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
        System.out.println("Screenshot: " + screenshot.getAbsolutePath());
    }

    /**
     * Lists the simple class names of the visible fragments in the activity's support fragment
     * manager, in that manager's order; any other activity gives an empty list. Tests compare its
     * toString with values such as [SignInFragment].
     */
    public static List<String> shownScreens(Activity activity) {
        List<String> screens = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) {
                    screens.add(fragment.getClass().getSimpleName());
                }
            }
        }
        return screens;
    }

    /**
     * Collects texts depth first in child order. A view that isn't VISIBLE hides its whole
     * subtree, but a visible view is not checked for size or for clipping by its parent.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
