/*
 * Checks TimeAgo.formatTimeAgo on either side of each wording boundary, for an age given in
 * seconds. Expected and actual strings, each labelled with its input, are collected into two lists
 * and compared once. A failure therefore shows every mismatching case together.
 */
package app.audio;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeAgoTest {

    @Test
    public void thresholds() {
        // Each pair sits on one side of a boundary. For example, 119 s still reads "a minute ago"
        // and 120 s reads "2 minutes ago". A negative age falls into "just now" like 4 s does.
        Object[][] cases = {
                {-30L, "just now"}, {4L, "just now"}, {5L, "5 seconds ago"}, {59L, "59 seconds ago"},
                {60L, "a minute ago"}, {119L, "a minute ago"}, {120L, "2 minutes ago"}, {3599L, "59 minutes ago"},
                {3600L, "an hour ago"}, {7199L, "an hour ago"}, {7200L, "2 hours ago"}, {86399L, "23 hours ago"},
                {86400L, "yesterday"}, {172800L, "2 days ago"}, {604799L, "6 days ago"}, {604800L, "last week"},
                {1209600L, "2 weeks ago"}, {2678400L, "last month"}, {5270400L, "2 months ago"},
                {31557600L, "last year"},
                {63158460L, "2 years ago"},
        };
        Context context = RuntimeEnvironment.getApplication();
        List<String> expected = new ArrayList<>();
        List<String> actual = new ArrayList<>();
        for (Object[] c : cases) {
            expected.add(c[0] + " s: " + c[1]);
            actual.add(c[0] + " s: " + TimeAgo.formatTimeAgo(context, (Long) c[0]));
        }
        assertEquals(expected, actual);
    }
}
