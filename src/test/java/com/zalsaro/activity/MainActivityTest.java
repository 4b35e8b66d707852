/*
 * Starts MainActivity directly, without the splash, waits until the tab label "推荐" and the text
 * "欢迎使用学习社区" are both shown, then checks that the "题库" tab label is shown too.
 */
package com.zalsaro.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zalsaro.ApiTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ApiTest {

    @Test
    public void showsTabsAndTheHomeTabFromTheApi() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        waitFor(() -> showsText(root, "推荐") && showsText(root, "欢迎使用学习社区"));
        assertTrue(showsText(root, "题库"));
    }
}
