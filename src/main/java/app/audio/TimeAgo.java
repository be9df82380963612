/*
 * Turns an elapsed time in seconds into a short localised phrase such as "just now" or "3 hours
 * ago", by picking the first threshold the value falls under. It also holds fixed short tables of
 * day, month and track labels.
 */
package app.audio;

import android.content.Context;

import com.garranor.voicechanger.R;

public abstract class TimeAgo {
    public static final String[] DAY_NAMES = {"Sun", "Mon", "Tue", "Wed", "Thur", "Fri", "Sat"};
    public static final String[] MONTH_NAMES = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    public static final String TAG = TimeAgo.class.getSimpleName();
    public static final String[] TRACK_NAMES = {"T1", "T2", "T3", "T4", "T5", "T6", "T7", "T8", "T9", "T10", "T11", "T12"};

    public static String formatTimeAgo(Context context, long seconds) {
        // Minutes keep the fraction, e.g. 90 s gives 1.5, so the thresholds are compared with
        // exact values.
        double minutes = seconds / 60.0f;
        // Negative values also land here and read as just now.
        if (seconds < 5) {
            return context.getString(R.string.title_just_now);
        } else if (seconds < 60) {
            return String.valueOf(seconds) + " " + context.getString(R.string.title_second_ago);
        } else if (seconds < 120) {
            return context.getString(R.string.title_a_minute_ago);
        } else if (minutes < 60.0) {
            return String.valueOf((int) minutes) + " " + context.getString(R.string.title_minute_ago);
        } else if (minutes < 120.0) {
            return context.getString(R.string.title_a_hour_ago);
        } else if (minutes < 1440.0) {
            return String.valueOf((int) Math.floor(minutes / 60.0)) + " " + context.getString(R.string.title_hour_ago);
        } else if (minutes < 2880.0) {
            return context.getString(R.string.title_yesterday);
        } else if (minutes < 10080.0) {
            return String.valueOf((int) Math.floor(minutes / 1440.0)) + " " + context.getString(R.string.title_day_ago);
        } else if (minutes < 20160.0) {
            return context.getString(R.string.title_last_week);
        } else if (minutes < 44640.0) {
            return String.valueOf((int) Math.floor(minutes / 10080.0)) + " " + context.getString(R.string.title_weeks_ago);
        } else if (minutes < 87840.0) {
            return context.getString(R.string.title_last_month);
        } else if (minutes < 525960.0) {
            return String.valueOf((int) Math.floor(minutes / 43200.0)) + " " + context.getString(R.string.title_month_ago);
        } else if (minutes < 1052640.0) {
            return context.getString(R.string.title_last_year);
        } else if (minutes > 1052640.0) {
            return String.valueOf((int) Math.floor(minutes / 525600.0)) + " " + context.getString(R.string.title_year_ago);
        } else {
            return context.getString(R.string.title_unknown);
        }
    }
}
