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

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command, not one of the tests: `mvn -B -q test -Dtest=StartApp`. Robolectric
 * starts the app as Android does (the Application, then the manifest's launcher activity, then
 * each screen that one opens by itself) and this prints the screen that shows and its texts. With
 * -Dtap="Deutsche,Continue,SKIP" each text is tapped in turn, as a user would, and the screen that
 * then shows is printed; "#consRecording" taps the view with that id, and "#txtMessage=my_voice"
 * types my_voice into it. Screens open, finish and hand back their results in Android's order of
 * lifecycle calls, and the app's background work ends before a screen is printed. The user has
 * granted the permissions the app asks for and the device's storage is mounted; its MediaStore
 * holds the files named by -Dsongs=a.mp3,b.mp3, copied into Music, the last one newest.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The screens in the task, the one showing on top. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** The intent each screen was started with by one that waits for its result. */
    private final Map<Activity, Intent> startedForResult = new HashMap<>();

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        ShadowEnvironment.setExternalStorageDirectory(music.getParentFile().toPath());
        ScreenTestSupport.MediaProvider media =
                Robolectric.setupContentProvider(ScreenTestSupport.MediaProvider.class, "media");
        long added = System.currentTimeMillis() / 1000;
        for (String song : System.getProperty("songs", "").split(",")) {
            if (!song.isEmpty()) {
                File copy = new File(music, new File(song).getName());
                music.mkdirs();
                Files.copy(Paths.get(song), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                media.rows.add(new Object[] {copy.getPath(), added++, music.getName(), "<unknown>"});
            }
        }
        screens.push(Robolectric.buildActivity(SplashActivity.class).setup());
        follow();
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (tap.isEmpty() || screens.isEmpty()) {
                continue;
            }
            String text = tap.split("=", 2)[0];
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog != null && dialog.isShowing() ? ScreenTestSupport.tapTarget(dialog.getWindow().getDecorView(), text) : null;
            if (view == null) {
                view = ScreenTestSupport.tapTarget(screens.peek().get().getWindow().getDecorView(), text);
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
            follow();
        }
    }

    /**
     * Opens every screen that was started and closes every one that finished, in Android's order,
     * then prints the one that shows.
     */
    private void follow() throws Exception {
        for (boolean moved = true; moved && !screens.isEmpty(); ) {
            idle();
            moved = false;
            ActivityController<? extends Activity> top = screens.peek();
            IntentForResult next = shadowOf(top.get()).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() == null) {
                System.out.println("(sends " + next.intent + (next.intent.getData() != null ? " " + next.intent.getData() : "") + ")");
                moved = true;
            } else if (next != null) {
                top.pause();
                Class<? extends Activity> screen =
                        Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
                screens.push(Robolectric.buildActivity(screen, next.intent).setup());
                if (next.requestCode >= 0) {
                    startedForResult.put(screens.peek().get(), next.intent);
                }
                top.stop();
                moved = true;
            } else {
                for (ActivityController<? extends Activity> screen : screens) {
                    if (screen.get().isFinishing()) {
                        close(screen);
                        moved = true;
                        break;
                    }
                }
            }
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("(toast: " + ShadowToast.getTextOfLatestToast() + ")");
            ShadowToast.reset();
        }
        if (screens.isEmpty()) {
            System.out.println("== (the app has closed)");
            return;
        }
        Activity activity = screens.peek().get();
        System.out.println("== " + activity.getClass().getSimpleName()
                + " (" + activity.getResources().getConfiguration().getLocales().get(0) + ")");
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    /**
     * A finished screen on top is paused, the one below restarted, handed the result and resumed,
     * then the finished one is stopped and destroyed; one below the top was stopped already.
     */
    private void close(ActivityController<? extends Activity> screen) {
        if (screen == screens.peek()) {
            screen.pause();
            screens.pop();
            ActivityController<? extends Activity> below = screens.peek();
            if (below != null) {
                below.restart();
                Intent request = startedForResult.remove(screen.get());
                if (request != null) {
                    shadowOf(below.get()).receiveResult(request, shadowOf(screen.get()).getResultCode(),
                            shadowOf(screen.get()).getResultIntent());
                }
                below.resume();
            }
            screen.stop();
        } else {
            screens.remove(screen);
        }
        screen.destroy();
    }

    /**
     * Runs the main looper until it and the app's background threads (BackgroundTask's, the
     * coroutine dispatchers') have been quiet for a second.
     */
    private static void idle() throws InterruptedException {
        for (int quiet = 0, round = 0; quiet < 20 && round < 1200; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            boolean busy = Thread.getAllStackTraces().keySet().stream().anyMatch(thread ->
                    thread.getState() == Thread.State.RUNNABLE && (thread.getName().startsWith("BackgroundTask")
                            || thread.getName().startsWith("DefaultDispatcher")));
            quiet = busy ? 0 : quiet + 1;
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
}
