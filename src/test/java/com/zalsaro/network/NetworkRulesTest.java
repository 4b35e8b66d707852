/*
 * Robolectric tests that check how UrlHelper parses and extends parameters, how LocalJsonCache
 * keys, stores and expires answers, what JsonObject returns for absent values, and how HttpHelper
 * routes each answer to the listener, a toast, the login screen or the error dialog. Helpers such
 * as apiBase, waitFor, showsText and toastText come from ApiTest. One local HttpServer, started on
 * first use and kept for the class, serves whatever answer the latest fixture() call set.
 * HttpHelper answers asynchronously, so request() polls the Recorder until onFinished arrives.
 */
package com.zalsaro.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.zalsaro.ApiTest;
import com.zalsaro.HSApplication;
import com.zalsaro.activity.general.ErrorDialogActivity;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.activity.mine.AboutUsActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.util.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The request, cache and answer rules every job's requests go through. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest extends ApiTest {

    /** Answers that the API stand-in never gives, served over plain HTTP on 127.0.0.1. */
    private static HttpServer fixture;
    /**
     * Volatile because the server's handler thread reads it while the test thread writes it. The
     * handler reads it per request, so the most recent fixture() call decides every later answer.
     */
    private static volatile String fixtureAnswer;

    /**
     * Host for every HttpHelper in these tests; activities the helper starts are read back from
     * this activity's shadow.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Records what HttpHelper hands its listener; like the app's lists, it takes a cached copy when one exists. */
    private static class Recorder implements HttpHelper.HttpListener {
        /**
         * Stays null unless onResult runs, so a null here means no answer reached the listener.
         */
        JsonObject result;
        /**
         * A boxed Boolean so that null can show onResultWithCache was never called.
         */
        Boolean isCache;
        /**
         * Set by onFinished and polled by request(); it is never reset, so each request needs a
         * new Recorder.
         */
        boolean finished;

        @Override
        public void onResult(JsonObject json, int what) {
            result = json;
        }

        @Override
        public boolean onFinished(int what) {
            finished = true;
            return false;
        }

        @Override
        public boolean onResultWithCache(JsonObject json, int what, boolean isCache) {
            this.isCache = isCache;
            return isCache;
        }
    }

    /**
     * Starts the request and blocks until onFinished runs, so every assertion afterwards sees what
     * the listener received. The test on a body that is not JSON avoids this helper because
     * onFinished never arrives there.
     */
    private Recorder request(UrlHelper url) {
        Recorder recorder = new Recorder();
        new HttpHelper(activity).request(url, recorder);
        waitFor(() -> recorder.finished);
        return recorder;
    }

    /** The fixture's URL for path; it answers every request with answer. */
    private static String fixture(String path, String answer) throws IOException {
        // Binds to port 0 so the operating system picks a free port. The context "/" matches every
        // path, so path only shapes the returned URL and never changes the answer.
        if (fixture == null) {
            fixture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            fixture.createContext("/", exchange -> {
                // The length is a byte count after UTF-8 encoding, so Chinese text is longer than
                // its character count: "词汇" is 2 characters but 6 bytes.
                byte[] body = fixtureAnswer.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            fixture.start();
        }
        fixtureAnswer = answer;
        return "http://127.0.0.1:" + fixture.getAddress().getPort() + "/v4/" + path;
    }

    private static void setUser(String userId, String token) throws Exception {
        // Builds the JSON by concatenation, so userId and token must contain no quotes or
        // backslashes.
        HSApplication.updateUserInfo(new JsonObject(new JSONObject("{\"user_id\":\"" + userId + "\",\"token\":\"" + token + "\"}")));
    }
    @Test
    public void urlHelperKeepsOnlyRealParamsAndJoinsRelativeUrlsToTheApi() {
        // "k" has no value and is dropped, and "t=a=b" keeps only "a". The putParam calls with a
        // null key and a null value add nothing, and booleans are stored as "1" and "0".
        UrlHelper url = new UrlHelper("q/list?page=2&k&t=a=b");
        url.putParam(null, "x");
        url.putParam("n", (String) null);
        url.putParam("on", true);
        url.putParam("off", false);
        Map<String, String> expected = new HashMap<>();
        expected.put("page", "2");
        expected.put("t", "a");
        expected.put("on", "1");
        expected.put("off", "0");
        assertEquals(expected, url.getParams());
        assertEquals("q/list", url.getUrl());
        // A relative URL is joined to apiBase, a full URL is returned unchanged, and an empty URL
        // stays empty.
        assertEquals(apiBase + "q/list", url.getAbsoluteUrl());
        assertEquals("https://127.0.0.1/a.html", new UrlHelper("https://127.0.0.1/a.html").getAbsoluteUrl());
        assertEquals("", new UrlHelper("").getAbsoluteUrl());
    }

    @Test
    public void commonParamsCarryTheLoginOnlyWhenLoggedInAndKeepTheirOwnKeys() throws Exception {
        // Clears the login first so the result does not depend on what earlier tests left behind.
        HSApplication.clearUserInfo();
        UrlHelper url = new UrlHelper("q/list?device=ios&page=2");
        Map<String, String> common = url.getCommonParams();
        assertFalse(common.containsKey("token"));
        assertFalse(common.containsKey("local_id"));
        // The common parameters force device to "android", while getParams still holds the
        // caller's "ios".
        assertEquals("android", common.get("device"));
        assertEquals("2", common.get("page"));
        assertEquals("ios", url.getParams().get("device"));
        setUser("1001", "t1001");
        common = url.getCommonParams();
        assertEquals("t1001", common.get("token"));
        assertEquals("1001", common.get("local_id"));
    }

    @Test
    public void cacheKeyIsPerUserWithoutDataVersionUnlessAFullUrlIsSet() throws Exception {
        UrlHelper url = new UrlHelper("q/list?page=2&data_ver=5");
        setUser("1001", "t1001");
        // The cache key puts user_id first and drops data_ver, so two users never share an entry
        // for the same URL.
        assertEquals("q/list?user_id=1001&page=2", url.getFinalUrl());
        setUser("1002", "t1002");
        assertEquals("q/list?user_id=1002&page=2", url.getFinalUrl());
        // After setFullUrl, that value is the whole key and no user_id is added.
        url.setFullUrl("home/index");
        assertEquals("home/index", url.getFinalUrl());
    }

    @Test
    public void cacheKeepsTheAnswerUntilItExpiresOrIsRemoved() {
        UrlHelper url = new UrlHelper("cache/rules");
        // An absent entry reads as expired with an empty JSON object rather than null.
        assertTrue(LocalJsonCache.get(url).isExpired());
        assertEquals(0, LocalJsonCache.get(url).getJson().length());
        // The stored body is reverse-encoded with Utils.encodeReversed, and the last argument is
        // the lifetime in seconds.
        LocalJsonCache.put(url.getFinalUrl(), Utils.encodeReversed("{\"title\":\"词汇\"}"), 60);
        assertFalse(LocalJsonCache.get(url).isExpired());
        assertEquals("词汇", LocalJsonCache.get(url).getJson().optString("title"));
        LocalJsonCache.remove(url);
        assertEquals(0, LocalJsonCache.get(url).getJson().length());
        LocalJsonCache.put(url.getFinalUrl(), Utils.encodeReversed("{\"title\":\"词汇\"}"), 0);
        // Polls rather than asserting at once, because a zero lifetime may not read as expired in
        // the same instant. The expired data still stays readable afterwards.
        waitFor(() -> LocalJsonCache.get(url).isExpired());
        assertEquals("词汇", LocalJsonCache.get(url).getJson().optString("title"));
        LocalJsonCache.clear(RuntimeEnvironment.getApplication());
        assertEquals(0, LocalJsonCache.get(url).getJson().length());
    }

    @Test
    public void missingKeysReadAsEmptyZeroAndFalse() throws Exception {
        // An explicit JSON null reads like a missing key, and the string "1" reads as true.
        JsonObject json = new JsonObject(new JSONObject("{\"gone\":null,\"on\":\"1\"}"));
        assertEquals("", json.get("missing"));
        assertEquals("", json.get("gone"));
        assertEquals(0, json.getInt("missing"));
        assertEquals(0L, json.getLong("missing"));
        assertFalse(json.getBool("missing"));
        assertTrue(json.getBool("on"));
        assertTrue(json.getList().isEmpty());
        assertNull(json.getJsonObject("missing"));
        assertEquals("", new JsonObject(null).get("msg"));
    }

    @Test
    public void anAnswerWithStateZeroReachesTheListenerAndIsCachedForAtMostADay() throws Exception {
        UrlHelper url = new UrlHelper(fixture("home/words", "{\"state\":0,\"cache_sec\":172800,\"title\":\"词汇\"}"));
        assertEquals("词汇", request(url).result.get("title"));
        assertEquals("词汇", LocalJsonCache.get(url).getJson().optString("title"));
        assertFalse(LocalJsonCache.get(url).isExpired());
        // The entry is a file named by the MD5 of the cache key under json_cache, and its age
        // comes from the file's modification time.
        File stored = new File(new File(activity.getCacheDir(), "json_cache"), Utils.md5(url.getFinalUrl()));
        // Backdating by 86401 seconds, one more than a day, expires an answer that asked for
        // 172800 seconds (two days), so the lifetime is capped at one day.
        stored.setLastModified(System.currentTimeMillis() - 86401 * 1000L);
        assertTrue(LocalJsonCache.get(url).isExpired());
    }

    /** The about page is kept for its cache_sec, and opened again it shows the kept copy at once. */
    @Test
    public void aPageIsKeptForItsCacheTime() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        waitFor(() -> showsText(about.getWindow().getDecorView(), "学习社区，陪你一起备考。"));
        assertFalse(LocalJsonCache.get(new UrlHelper("config/aboutUs")).isExpired());
        AboutUsActivity again = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // There is no waitFor here: the text is already shown right after setup, so the kept copy
        // is displayed before any network answer arrives.
        assertTrue(showsText(again.getWindow().getDecorView(), "学习社区，陪你一起备考。"));
    }

    @Test
    public void otherStatesToastLogOutOrOpenTheErrorDialog() throws Exception {
        // A relative URL goes to apiBase, which does not know this path. Its answer toasts, calls
        // onResultWithCache with false, and never reaches onResult.
        Recorder unknown = request(new UrlHelper("no/such/api"));
        assertEquals("no such api: no/such/api", toastText());
        assertFalse(unknown.isCache);
        assertNull(unknown.result);
        // The token set here leads to a logout, a toast asking the user to log in, and a start of
        // LoginActivity.
        setUser("1001", "expired-token");
        request(new UrlHelper("user/info"));
        assertFalse(HSApplication.isLoggedIn());
        assertEquals("请先登录", toastText());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // State 5 starts ErrorDialogActivity, passing the whole answer as the "json" extra.
        request(new UrlHelper(fixture("pay/order", "{\"state\":5,\"msg\":\"余额不足\"}")));
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertEquals(ErrorDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("余额不足", new JSONObject(dialog.getStringExtra("json")).getString("msg"));
    }

    @Test
    public void aFailedRequestFallsBackToTheCacheOrToastsTheFailure() throws Exception {
        int closedPort;
        // Opens a socket and closes it at once, which leaves a port that nothing listens on, so
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        UrlHelper url = new UrlHelper("http://127.0.0.1:" + closedPort + "/v4/home/words");
        assertFalse(request(url).isCache);
        assertEquals("请检查网络连接", toastText());
        // Once a cached copy exists, the failure is answered from the cache with isCache true and
        // no toast.
        LocalJsonCache.put(url.getFinalUrl(), Utils.encodeReversed("{\"title\":\"词汇\"}"), 60);
        ShadowToast.reset();
        assertTrue(request(url).isCache);
        assertNull(ShadowToast.getLatestToast());
        // a body that is no JSON is reported to system/report on this helper, so onFinished never comes
        ShadowToast.reset();
        // Waits for the toast rather than using request(), because finished is never set on this
        // path.
        new HttpHelper(activity).request(new UrlHelper(fixture("home/words", "<html>busy</html>")), new Recorder());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("数据解析错误", toastText());
    }
}
