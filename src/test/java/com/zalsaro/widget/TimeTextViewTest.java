/*
 * Drives TimeTextView's countdown on Robolectric's paused main looper. setTimes takes an end time
 * in epoch seconds, the view shows the time left as hours, minutes and seconds, and the stop
 * listener is called when it runs out. The test checks that one looper second lowers the shown
 * time by exactly one, and that calling setTimes again restarts the count.
 */
package com.zalsaro.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimeTextViewTest {

    /**
     * Splits the text on the three unit characters and sums the parts: 1时2分5秒 gives 1*3600 + 2*60
     * + 5 = 3725.
     */
    private static long shownSeconds(TimeTextView view) {
        String[] parts = view.getText().toString().split("[时分秒]");
        return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
    }

    @Test
    public void countsDownOneSecondPerTickAndReportsTheEnd() {
        TimeTextView view = new TimeTextView(RuntimeEnvironment.getApplication());
        final boolean[] stopped = {false};
        view.setStopListener(() -> stopped[0] = true);
        view.setTimes(System.currentTimeMillis() / 1000 + 3725);
        ShadowLooper.idleMainLooper();
        long first = shownSeconds(view);
        // Either value passes, because the wall clock may cross a second boundary between setTimes
        // and the first render.
        assertTrue(view.getText().toString(), first == 3725 || first == 3724);

        // a second call restarts the count instead of running two chains
        view.setTimes(System.currentTimeMillis() / 1000 + 3725);
        ShadowLooper.idleMainLooper();
        long restarted = shownSeconds(view);
        // One looper second must lower the shown time by exactly one; two running chains would
        // lower it by two.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(restarted - 1, shownSeconds(view));

        view.setTimes(System.currentTimeMillis() / 1000 + 2);
        // Five seconds covers the two remaining, so the countdown ends and calls the stop
        // listener.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(stopped[0]);
    }
}
