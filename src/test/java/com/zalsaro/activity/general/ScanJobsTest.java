/*
 * Robolectric tests for the screens that pick, scan, photograph, show and draw on pictures, and
 * for confirming a website login. Each test opens one screen, drives it through taps, touches and
 * faked activity results, then checks the next started screen, the activity result, a toast or
 * written files. The server calls and helpers such as logIn, waitFor, touch, touchText, showsText,
 * toastText and apiBase come from ApiTest. Before every test, device() writes a small JPEG and
 * points the media-store provider at it through the static MediaStoreProvider.picture. That path
 * is read by the gallery and by the doodle test. tapPicture and content are public and static so
 * other tests can pick a picture the same way.
 */
package com.zalsaro.activity.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import cn.hzw.doodle.DoodleParams;
import com.valrilin.gallery.PhotoSelectActivity;
import com.zalsaro.ApiTest;
import com.zalsaro.R;
import com.zalsaro.activity.study.course.CourseDetailActivity;
import com.zalsaro.activity.study.studycenter.DownloadJobsTest;
import com.zalsaro.activity.topic.TopicPostActivity;
import com.zalsaro.common.wrapper.Md5FileNameGenerator;
import com.zalsaro.service.InitializeService;
import com.zalsaro.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest extends ApiTest {

    /** The device's media store: one picture on the card. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself. device() sets it before each
         * test, and query and the doodle test read it.
         */
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uri, projection, selection and order are all ignored, so every query answers the
            // same single row.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            // _data holds the file path, so a reader of the store gets the JPEG written in
            // device().
            cursor.addRow(new Object[]{1, picture});
            return cursor;
        }

        /**
         * This method and the three below are stubs: no type, no insert, and zero rows deleted or
         * updated.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device runs the app's start-up service and holds one picture. */
    @Before
    public void device() throws Exception {
        // Runs first, ahead of the service and of the external cache directory used below.
        DownloadJobsTest.mountCard();
        // create() then handleIntent() run the INIT work on the test thread, so start-up is done
        // before any test begins.
        Robolectric.buildIntentService(InitializeService.class, new Intent("service.action.INIT")).create().handleIntent();
        File picture = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "IMG_1.jpg");
        // try-with-resources closes the stream, so the JPEG is complete before its path is
        // published.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40×30 bitmap compressed at quality 90 gives a real decodable JPEG rather than an
            // empty file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaStoreProvider.picture = picture.getPath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Opens the gallery the app started and taps its first picture. */
    public static PhotoSelectActivity tapPicture() {
        // The caller must have just launched the gallery. If nothing was started, select is null.
        Intent select = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhotoSelectActivity gallery = Robolectric.buildActivity(PhotoSelectActivity.class, select).setup().get();
        // Depends on the gallery layout: the grid is the second child of the layout root.
        GridView grid = (GridView) ((ViewGroup) content(gallery)).getChildAt(1);
        // Position 0 is the only picture the provider lists. The view is null and the id 0 because
        // the listener is not expected to need them.
        grid.performItemClick(null, 0, 0);
        return gallery;
    }

    public static View content(Activity activity) {
        // The first child of android.R.id.content is the root of the layout the activity inflated.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Picks a picture of a QR code holding this text on the scan screen. */
    private static CustomCaptureActivity scan(String text) throws Exception {
        // The same qr.png is overwritten on every call.
        File code = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "qr.png");
        draw(text, code);
        CustomCaptureActivity scan = Robolectric.buildActivity(CustomCaptureActivity.class).setup().get();
        // Tapping 相册 makes the scan screen start a picker. That intent is consumed on the next
        // line.
        touchText(scan.getWindow().getDecorView(), "相册");
        // receiveResult delivers onActivityResult as if the picker returned the QR file's Uri with
        // RESULT_OK.
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(code)));
        // For web-page codes the next screen has already started. App codes go to the server, so
        // their callers wait.
        return scan;
    }

    /** Writes a picture of a QR code holding this text. */
    private static void draw(String text, File code) throws Exception {
        // Encodes into a 300×300 module grid that matches the image size, so each pixel maps
        // one-to-one.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // A set module becomes black (0) and an unset one white (0xffffff). For example,
                // get(x, y) true writes 0 at (x, y).
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        // PNG is lossless, so the code decodes exactly as drawn.
        ImageIO.write(image, "png", code);
    }

    /** A QR code picked from the gallery opens the page it names. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void scannedCodeOpensItsPage() throws Exception {
        // URLEncoder turns course/detail?course_id=2 into course%2Fdetail%3Fcourse_id%3D2, so the
        // inner query survives as one parameter.
        CustomCaptureActivity scan = scan("https://m.zalsaro.com/qr?action=course_detail&action_url="
                + URLEncoder.encode("course/detail?course_id=2", "utf-8"));
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        // The decoded action_url reaches the next screen unchanged as its url extra.
        assertEquals("course/detail?course_id=2", next.getStringExtra("url"));
        // The scan screen closes itself once it hands off.
        assertTrue(scan.isFinishing());
    }

    /** A QR code photographed with 拍照 opens its page, and the scan leaves no thread running. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void photographedCodeOpensItsPage() throws Exception {
        // The camera result carries no data, so the scan screen must read the picture from this
        // fixed path in the images directory.
        draw("https://m.zalsaro.com/qr?action=course_detail&action_url="
                + URLEncoder.encode("course/detail?course_id=2", "utf-8"), new File(Utils.getImagesDir() + "temp.jpg"));
        CustomCaptureActivity scan = Robolectric.buildActivity(CustomCaptureActivity.class).setup().get();
        touchText(scan.getWindow().getDecorView(), "拍照");
        // The null data Intent is what a camera returns when it wrote the photo to a file.
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK, null);
        // Decoding a photographed code finishes later, so the test waits instead of checking at
        // once.
        waitFor(scan::isFinishing);
        assertEquals(CourseDetailActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        // Searches every live thread whose stack mentions CustomCaptureActivity for work the scan
        // left behind.
        for (Map.Entry<Thread, StackTraceElement[]> worker : Thread.getAllStackTraces().entrySet()) {
            if (Arrays.toString(worker.getValue()).contains(CustomCaptureActivity.class.getName())) {
                // Waits up to 10 seconds for such a thread before asserting that it has ended. The
                // failure message carries its current stack.
                worker.getKey().join(10000);
                assertFalse("scan thread still runs: " + Arrays.toString(worker.getKey().getStackTrace()), worker.getKey().isAlive());
            }
        }
    }

    /** An app code (cipher text after "#") is looked up on the server, which names the page. */
    @Test
    public void appCodeIsLookedUpOnTheServer() throws Exception {
        // The text after "#" is sent to the server for lookup, which is why the next line waits.
        CustomCaptureActivity scan = scan("https://m.zalsaro.com/qr/app#1acf37503b020695f3c7e090f4aea3ce");
        waitFor(scan::isFinishing);
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        // The page path comes from the server's answer, not from the scanned text.
        assertEquals("course/detail?course_id=2", next.getStringExtra("url"));
    }

    /** A code that names no page and holds no app code opens as a web page. */
    @Test
    public void plainCodeOpensInTheBrowser() throws Exception {
        CustomCaptureActivity scan = scan("https://www.example.com/notes");
        // Checked without waiting: a plain address is opened straight from the result.
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.example.com/notes", next.getStringExtra("url"));
    }

    /** A post's add-picture cell picks pictures in the gallery and uploads them. */
    @Test
    public void picturesAddedToAPostAreUploaded() {
        logIn("13800000001", "123456");
        // post_info is a JSON object whose url names the board the post goes to.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicPostActivity.class)
                .putExtra("post_info", "{\"url\":\"topic/post?board_id=2\"}");
        TopicPostActivity post = Robolectric.buildActivity(TopicPostActivity.class, intent).setup().get();
        RecyclerView pictures = post.findViewById(R.id.rv_upload_pic);
        // The add-picture cell exists only once the list is filled, and it is the first child.
        waitFor(() -> pictures.getChildCount() > 0);
        pictures.getChildAt(0).findViewById(R.id.iv_pic_upload_add).performClick();
        // The cell's click started the gallery, and tapPicture takes that intent and picks the
        // first picture.
        PhotoSelectActivity gallery = tapPicture();
        ((ViewGroup) ((ViewGroup) content(gallery)).getChildAt(0)).getChildAt(3).performClick();
        // Uploaded names contain /files/ only after the server has answered the upload.
        waitFor(() -> post.getUploadedNames().contains("/files/"));
        // split takes a regex, so the "||" separator is escaped. "a||b" would give 2, and one
        // picked picture must give 1.
        assertEquals(1, post.getUploadedNames().split("\\|\\|").length);
    }

    /** A scanned website login is shown for what it is and confirmed once. */
    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void scannedWebsiteLoginIsConfirmed() throws Exception {
        logIn("13800000001", "123456");
        // action=web_login routes the scan to the login confirmation screen rather than a content
        // page.
        CustomCaptureActivity scan = scan("https://m.zalsaro.com/qr?action=web_login&action_url="
                + URLEncoder.encode("user/webLogin?code=w1", "utf-8"));
        Intent intent = shadowOf(scan).getNextStartedActivity();
        // The confirmation screen is built from the scan's intent so it receives the url extra the
        // scan passed.
        ScanLoginActivity confirm = Robolectric.buildActivity(ScanLoginActivity.class, intent).setup().get();
        assertTrue(showsText(confirm.getWindow().getDecorView(), "网页版登录确认"));
        touchText(confirm.getWindow().getDecorView(), "确认登录");
        waitFor(confirm::isFinishing);
        assertEquals("网页登录成功", toastText());
        // RESULT_OK tells the caller the login went through.
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
    }

    /** A code already used for a website login is refused and the page stays for another try. */
    @Test
    public void usedWebsiteLoginCodeIsRefused() {
        logIn("13800000001", "123456");
        // The url extra is given directly, skipping the scan. The same Intent is reused for both
        // screens below.
        Intent intent = new Intent().putExtra("url", "user/webLogin?code=w2");
        ScanLoginActivity first = Robolectric.buildActivity(ScanLoginActivity.class, intent).setup().get();
        // The first confirm uses up code w2.
        first.findViewById(R.id.bt_confirm_login).performClick();
        waitFor(first::isFinishing);
        ScanLoginActivity again = Robolectric.buildActivity(ScanLoginActivity.class, intent).setup().get();
        again.findViewById(R.id.bt_confirm_login).performClick();
        // The refusal comes back as a toast from the server's answer, so the test waits for it.
        waitFor(() -> "二维码已失效，请刷新网页".equals(toastText()));
        // After a refusal the screen stays open for another try.
        assertFalse(again.isFinishing());
    }

    /** The in-app camera takes a photo, shows it to confirm and hands the saved picture back. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void cameraPhotoIsConfirmedAndReturned() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent().putExtra("msg", "请拍摄答题卡")).setup().get();
        // The msg extra is shown in a dialog as soon as the camera opens.
        assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请拍摄答题卡"));
        SurfaceView preview = camera.findViewById(R.id.sv_camera_preview);
        // Nothing in the test creates the preview surface, so each registered callback is fired by
        // hand and the screen sees a ready surface.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        touch(camera.findViewById(R.id.iv_camera_take));
        // Runs the work the shutter posted, so the confirm view with 确定 is shown.
        ShadowLooper.idleMainLooper();
        touchText(camera.getWindow().getDecorView(), "确定");
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The saved picture's path is returned in the url extra.
        String photo = shadowOf(camera).getResultIntent().getStringExtra("url");
        // The returned file is named with crop_ and must exist on disk.
        assertTrue(photo.contains("crop_") && new File(photo).exists());
    }

    /** Uploads a picture to the stand-in as the app's file/upload does; returns the address it is served at. */
    private static String served(byte[] picture) throws Exception {
        // apiBase is expected to be an https address, since the connection is cast to
        // HttpsURLConnection.
        HttpsURLConnection upload = (HttpsURLConnection) new URL(apiBase + "file/upload").openConnection();
        // setDoOutput makes the request a POST with a body.
        upload.setDoOutput(true);
        // Boundary b must match the delimiters written below.
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        try (OutputStream out = upload.getOutputStream()) {
            // The one form part is named file and carries filename p.jpg. For {1} the body is this
            // header, one byte, then the closing --b--.
            out.write("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.jpg\"\r\n\r\n".getBytes("UTF-8"));
            out.write(picture);
            out.write("\r\n--b--\r\n".getBytes("UTF-8"));
        }
        // The JSON answer's file_name is resolved into the full address the viewer will load.
        return Utils.resolveUrl(new JsonParser().parse(new InputStreamReader(upload.getInputStream(), "UTF-8")).getAsJsonObject().get("file_name").getAsString());
    }

    /** The viewer opens at the tapped picture, keeps its full image in the cache, and a tap closes it. */
    @Test
    public void fullImageIsShownAndCached() throws Exception {
        // Pictures of 1 and 2 bytes, so the cached file's length shows which one was fetched.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(served(new byte[]{1}), served(new byte[]{2, 2})));
        // image_name is the second address, so the viewer should open at index 1.
        FullImageViewActivity viewer = Robolectric.buildActivity(FullImageViewActivity.class, new Intent()
                .putStringArrayListExtra("image_urls", urls).putExtra("image_name", urls.get(1))).setup().get();
        // The position label reads 2/2 for the second of two pictures.
        assertTrue(showsText(viewer.getWindow().getDecorView(), "2/2"));
        // The cache file name is derived from the address by Md5FileNameGenerator.
        File cached = new File(Utils.getImagesDir(), Md5FileNameGenerator.getInstance().generate(urls.get(1)));
        // A length of 2 proves the full bytes of the second picture were stored.
        waitFor(() -> cached.length() == 2);
        ViewPager pager = viewer.findViewById(R.id.vp_full_image);
        // The image view of the page the pager is showing.
        View image = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.image);
        // Down at (5,5) and up at (6,6) 10 ms later: a one-pixel, short touch that reads as a tap.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 6, 6, 0));
        assertTrue(viewer.isFinishing());
    }

    /** The doodle canvas opens a picture, draws on it and saves it for the caller. */
    @Test
    public void doodleIsSavedForTheCaller() {
        DoodleParams params = new DoodleParams();
        // The JPEG written in device() is the picture opened for drawing.
        params.mImagePath = MediaStoreProvider.picture;
        params.mSavePath = Utils.getImagesDir();
        // The save path is a directory, so the canvas chooses the file name itself.
        params.mSavePathIsDir = true;
        DoodleCanvasActivity canvas = Robolectric.buildActivity(DoodleCanvasActivity.class,
                new Intent().putExtra("key_doodle_params", params)).setup().get();
        // The drawing view is the container's first child.
        View doodle = ((ViewGroup) canvas.findViewById(R.id.fl_doodle_container)).getChildAt(0);
        // One stroke from (5,5) to (30,30) over 20 ms, so the saved picture differs from the
        // source.
        doodle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        doodle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 30, 30, 0));
        doodle.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 30, 30, 0));
        canvas.findViewById(R.id.tv_doodle_save).performClick();
        // Saving finishes through posted main-thread work, which must run before the result is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(canvas).getResultCode());
        // The saved file's path comes back under key_image_path.
        String saved = shadowOf(canvas).getResultIntent().getStringExtra("key_image_path");
        // The file must lie inside the images directory and be non-empty.
        assertTrue(saved.startsWith(Utils.getImagesDir()) && new File(saved).length() > 0);
    }

    /** A scanned app code of a question opens the question's answer page. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void scannedQuestionCodeOpensItsAnswer() throws Exception {
        // Another app code looked up on the server. This one names a question rather than a
        // course.
        CustomCaptureActivity scan = scan("https://m.zalsaro.com/qr/app#5203de2fd076efb2b9abfa6d266aa8fe");
        waitFor(scan::isFinishing);
        Intent next = shadowOf(scan).getNextStartedActivity();
        // The server's answer routes to the answer screen.
        assertEquals(QRCodeAnswerActivity.class.getName(), next.getComponent().getClassName());
        View page = Robolectric.buildActivity(QRCodeAnswerActivity.class, next).setup().get().getWindow().getDecorView();
        // The answer text is loaded after the screen opens, so the test waits for it before
        // checking the question text.
        waitFor(() -> showsText(page, "B。benefit 意为好处、利益。"));
        assertTrue(showsText(page, "benefit 的意思是？"));
    }
}
