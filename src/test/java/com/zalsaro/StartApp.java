/*
 * Drives the app from a launcher intent through StartActivity to MainActivity, waits for the home
 * tab to appear, then writes every visible non-empty text of the window, indented by its depth in
 * the view tree. Robolectric only records started activities, so each next screen is built by the
 * test from the intent the previous one sent.
 */
package com.zalsaro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The start command of the README (mvn test -Dtest=StartApp): starts the app as a user does, from
 * the launcher, on to MainActivity with its home tab from the API stand-in, and saves the texts the
 * screen shows to target/start-screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ApiTest {

    @Test
    public void start() throws IOException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // peek leaves the intent queued, so the getNextStartedActivity below still finds it;
        // waitFor keeps idling the main looper and fails after 30 s.
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        // Building from the captured intent gives MainActivity the same extras StartActivity sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        View root = main.getWindow().getDecorView();
        // "推荐" marks the home tab as shown; the dump is taken only after it appears.
        waitFor(() -> showsText(root, "推荐"));
        StringBuilder screen = new StringBuilder();
        collectTexts(root, "", screen);
        File file = new File("target/start-screen.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(screen.toString());
        }
        System.out.println("The screen's texts are in " + file.getAbsolutePath());
    }

    /**
     * Depth first, two spaces per level: root gets no indent, a TextView two groups below it gets
     * four spaces; an invisible or gone view drops its whole subtree.
     */
    private static void collectTexts(View view, String indent, StringBuilder into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            into.append(indent).append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), indent + "  ", into);
            }
        }
    }
}
