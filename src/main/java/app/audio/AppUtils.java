package app.audio;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.Display;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public final class AppUtils {

    private static boolean enabled;
    public static final AppUtils INSTANCE = new AppUtils();

    private AppUtils() {
    }

    /**
     * Orientation 1 is portrait and 2 is landscape. Portrait returns {shorter, longer} and
     * landscape {longer, shorter}, e.g. a 1080x1920 display gives {1080, 1920} in portrait. Any
     * other orientation gives null.
     */
    public static final int[] getOrientedSize(Activity context) {
        int width;
        Display display = context.getWindowManager().getDefaultDisplay();
        int width2 = display.getWidth();
        int height = display.getHeight();
        int i = context.getResources().getConfiguration().orientation;
        if (i == 1) {
            int[] iArr = new int[2];
            iArr[1] = height > width2 ? height : width2;
            if (height < width2) {
                width = height;
            } else {
                width = width2;
            }
            iArr[0] = width;
            return iArr;
        } else if (i != 2) {
            return null;
        } else {
            int[] iArr2 = new int[2];
            iArr2[0] = height <= width2 ? width2 : height;
            iArr2[1] = height < width2 ? height : width2;
            return iArr2;
        }
    }

    public static final boolean isSdCardMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return "mounted".equals(Environment.getExternalStorageState());
    }

    public static final boolean isNullOrEmpty(String str) {
        return str == null || str.equals("");
    }

    /**
     * Every line, including the last, gets a trailing "\n". An IOException returns null.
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

    /**
     * True if any character is outside ASCII letters, digits and underscore, e.g. "my file" is
     * true and "my_file1" false. Null and empty give false.
     */
    public final boolean hasSpecialChars(String str) {
        return str != null && !str.equals("") && Pattern.compile("[^a-zA-Z0-9_]").matcher(str).find();
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean z) {
        enabled = z;
    }
}
