package task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs a TaskCallback: onPreExecute at once, doInBackground on one shared background thread (tasks
 * run one after another), then onPostExecute on the main thread, also when doInBackground threw.
 */
public class BackgroundTask {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "BackgroundTask");
        // A daemon thread does not keep the process alive on its own.
        thread.setDaemon(true);
        return thread;
    });

    private final TaskCallback callback;

    public BackgroundTask(TaskCallback callback) {
        this.callback = callback;
    }

    /**
     * The params are ignored; callers pass none.
     */
    public void execute(Void... params) {
        callback.onPreExecute();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                callback.doInBackground();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mainHandler.post(callback::onPostExecute);
        });
    }
}
