package com.garranor.voicechanger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garranor.voicechanger.activity.ScreenTestSupport;
import com.garranor.voicechanger.activity.SplashActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command, not one of the tests: `mvn -B -q test -Dtest=StartApp`. Robolectric
 * starts the app as Android does (the Application, then the manifest's launcher activity, then
 * each screen that one opens by itself) and this prints the screen that shows and its texts. With
 * -Dtap="Deutsche,Continue,SKIP" each text is tapped in turn, as a user would, and the screen that
 * then shows is printed; "#consRecording" taps the view with that id, and "#txtMessage=my_voice"
 * types my_voice into it. The user has granted the permissions the app asks for, the device's
 * storage is mounted, and its MediaStore is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The screens in the task, the one showing on top. */
    private final Deque<Activity> screens = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getParentFile().toPath());
        Robolectric.setupContentProvider(ScreenTestSupport.MediaProvider.class, "media");
        screens.push(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Activity activity = follow(screens.peek());
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            String text = tap.split("=", 2)[0];
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
            if (view == null) {
                view = find(activity.getWindow().getDecorView(), text);
            }
            if (view == null) {
                System.out.println("Nothing reads \"" + text + "\" on this screen.");
                return;
            }
            System.out.println("> " + (tap.contains("=") ? "type" : "tap") + " \"" + tap + "\"");
            if (tap.contains("=")) {
                ((TextView) view).setText(tap.split("=", 2)[1]);
            } else {
                view.performClick();
            }
            activity = follow(activity);
        }
    }

    /**
     * Starts every screen the current one opened, drops the finished ones, prints the one that
     * shows, and returns it.
     */
    private Activity follow(Activity activity) throws Exception {
        idle();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("(sends " + next + (next.getData() != null ? " " + next.getData() : "") + ")");
                continue;
            }
            Class<? extends Activity> screen =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screens.push(Robolectric.buildActivity(screen, next).setup().get());
            idle();
        }
        while (screens.size() > 1 && screens.peek().isFinishing()) {
            screens.pop();
        }
        activity = screens.peek().isFinishing() ? activity : screens.peek();
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("(toast: " + ShadowToast.getTextOfLatestToast() + ")");
            ShadowToast.reset();
        }
        System.out.println("== " + activity.getClass().getSimpleName()
                + " (" + activity.getResources().getConfiguration().getLocales().get(0) + ")");
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            print(dialog.getWindow().getDecorView());
        }
        return activity;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        boolean byId = text.startsWith("#") && (view.getId() >>> 24) == 0x7f
                && text.substring(1).equals(view.getResources().getResourceEntryName(view.getId()));
        if (byId || view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
