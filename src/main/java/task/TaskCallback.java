package task;

/**
 * The three steps of a BackgroundTask: onPreExecute on the calling thread, doInBackground on a
 * background thread, onPostExecute on the main thread.
 */
public interface TaskCallback {
    void onPreExecute();

    void doInBackground();

    void onPostExecute();
}
