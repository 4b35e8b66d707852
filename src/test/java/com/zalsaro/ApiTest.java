package com.zalsaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.URLConnectionNetworkExecutor;
import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.activity.general.SearchActivity;
import com.zalsaro.network.HttpQueueHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.ViewUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app against the API stand-in on 127.0.0.1: the server starts once,
 * and the app's api.host setting points at it before HSApplication is created.
 */
public abstract class ApiTest {
    /** The stand-in's base URL, e.g. https://127.0.0.1:40000/v4/ */
    protected static String apiBase;

    /**
     * Runs before Robolectric creates the application of the class's first test. The server runs
     * in a JVM of its own: in this one, Robolectric's TLS provider comes first and its handshakes
     * fail.
     */
    @BeforeClass
    public static void startApi() throws IOException {
        // each Robolectric sandbox (e.g. one for native graphics) loads this class anew: one server serves them all
        if (apiBase == null && System.getProperty("api.host") != null) {
            apiBase = "https://" + System.getProperty("api.host") + "/v4/";
        }
        if (apiBase == null) {
            Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                    System.getProperty("java.class.path"), "apistub.ApiServer", "0", "stubs/api-data.json")
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            apiBase = line.substring(line.indexOf("https://"));
            System.setProperty("api.host", apiBase.substring("https://".length(), apiBase.indexOf("/v4/")));
        }
    }

    /**
     * Butterknife's guard against double clicks is a static that a click sets and a post to the
     * main looper clears; when a test ends before that post runs, the next test's clicks on
     * butterknife-bound views would be dropped. The app's own guard, ViewUtils.isFastClick, keeps
     * the last click's time in a static too.
     */
    @Before
    public void clickableAgain() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
    }

    /**
     * The request queue and the event bus outlive the test, and its screens are never destroyed:
     * a late answer or a later test's event would call into them, and they would send requests of
     * their own. Cancelled requests get no more callbacks; a new bus holds no old subscriber.
     */
    @After
    public void forgetThisTestsScreens() {
        HttpQueueHelper.getInstance(0).cancelAll();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Runs the taps with every request failing for want of network, then gives the network back. */
    protected static void withoutNetwork(Runnable taps) {
        URLConnectionNetworkExecutor executor = NoHttp.getConfig().getNetworkExecutor();
        NoHttp.getConfig().setNetworkExecutor(new URLConnectionNetworkExecutor() {
            @Override
            public HttpURLConnection execute(BasicRequest request) throws IOException {
                throw new IOException("network lost");
            }
        });
        try {
            taps.run();
        } finally {
            NoHttp.getConfig().setNetworkExecutor(executor);
        }
    }

    /** Logs in as a user does, through the app's login screen. */
    protected static void logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.uid_et)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd_et)).setText(password);
        login.findViewById(R.id.login_bt).performClick();
        waitFor(login::isFinishing);
    }

    /** Starts the app's main screen, as the splash does, and waits until it has kept the server's settings. */
    protected static void startMain() {
        PrefHelper.remove("config");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> PrefHelper.getString3("config") != null);
    }

    /** The text of the app's latest toast: CustomToast shows it in a view of its own. */
    protected static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Whether the app has shown a toast with this text in this test; a later toast may cover it. */
    protected static boolean toastShown(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView shown = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toast_text);
            if (shown != null && text.equals(shown.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds: requests answer on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 30 s");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Whether a shown TextView under root has exactly this text. */
    protected static boolean showsText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Taps the middle of the view as a finger does, on the window that shows it: the view must be
     * shown, have a size and lie on the screen, and the touch goes to whatever is at that point.
     */
    protected static void touch(View view) {
        ShadowLooper.idleMainLooper();
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0
                || x < 0 || y < 0 || x >= window.getWidth() || y >= window.getHeight()) {
            throw new AssertionError("not on the screen to tap: " + view);
        }
        // a user's next tap comes later than the app's double-tap guard
        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Taps the shown TextView under root that has exactly this text. */
    protected static void touchText(View root, String text) {
        View found = shownText(root, text);
        if (found == null) {
            throw new AssertionError("no text shown: " + text);
        }
        touch(found);
    }

    /** The shown view under root with this id, or null. */
    protected static View shownWithId(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shownWithId(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the main screen's tab, then the action button on its top bar; the screen that this starts. */
    protected static Activity tabAction(MainActivity main, int tab) throws ClassNotFoundException {
        touch(main.findViewById(tab));
        waitFor(() -> shownWithId(main.getWindow().getDecorView(), R.id.image_action) != null);
        touch(shownWithId(main.getWindow().getDecorView(), R.id.image_action));
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** The search that the search bar of a manage screen opens. */
    protected static SearchActivity openSearch(Activity manage) {
        touch(manage.findViewById(R.id.search_view));
        return Robolectric.buildActivity(SearchActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
    }

    /** Ticks the search's rows with these names and hands them back to the manage screen by 确定. */
    protected static void pick(Activity manage, SearchActivity search, String... names) {
        for (String name : names) {
            waitFor(() -> shownText(search.getWindow().getDecorView(), name) != null);
            touchText(search.getWindow().getDecorView(), name);
        }
        touch(search.findViewById(R.id.menu_text));
        shadowOf(manage).receiveResult(search.getIntent(), Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }

    private static View shownText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shownText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
