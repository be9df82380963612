/*
 * Static helpers for screen size by orientation, external-storage state, string checks and reading
 * a text asset, plus a process-wide on/off flag reached through the INSTANCE singleton.
 * hasSpecialChars and the flag accessors need INSTANCE; the other helpers are static.
 */
package app.audio;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.Display;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public final class AppUtils {

    /**
     * Static, so every caller of setEnabled and isEnabled shares one value, false until set.
     */
    private static boolean enabled;
    public static final AppUtils INSTANCE = new AppUtils();

    private AppUtils() {
    }

    /**
     * Portrait returns {shorter, longer} and
     * landscape {longer, shorter}, e.g. a 1080x1920 display gives {1080, 1920} in portrait. Any
     * other orientation gives null.
     */
    public static final int[] getOrientedSize(Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            int[] size = new int[2];
            // Portrait puts the larger side second; a square display gives two equal entries.
            size[1] = height > width ? height : width;
            size[0] = height < width ? height : width;
            return size;
        } else if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return null;
        } else {
            int[] size = new int[2];
            // Landscape puts the larger side first, so a 1080x1920 display gives {1920, 1080}.
            size[0] = height <= width ? width : height;
            size[1] = height < width ? height : width;
            return size;
        }
    }

    public static final boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static final boolean isNullOrEmpty(String str) {
        return str == null || str.equals("");
    }

    /**
     * Reads the named asset line by line and ends every line, the last included, with "\n", so
     * "a\nb" comes back as "a\nb\n". Returns null when opening or reading throws.
     */
    public static final String readAssetText(Context context, String str) {
        try (InputStream openFileInput = context.getAssets().open(str);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput))) {
            StringBuilder sb = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    return sb.toString();
                }
                sb.append(readLine).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final boolean hasSpecialChars(String str) {
        // True only when some character is not a letter, digit or underscore, e.g. "my file" is
        // true because of its space; null and "" give false.
        return str != null && !str.equals("") && Pattern.compile("[^a-zA-Z0-9_]").matcher(str).find();
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean z) {
        enabled = z;
    }
}
