/*
 * Robolectric tests that drive the app's video downloads, offline playback, cache management,
 * paper file page and watch-record upload through its real screens and requests. Each test starts
 * from device(), which empties the download table, mounts the card as the app's storage, reports
 * wifi and binds DownloadService. tapDownload is the shared way into a download: it logs in, opens
 * course 1's catalogue and presses the first row's button. Results are checked through the ".hs"
 * files in the temp folder and the downloadState column that state() reads. logIn, waitFor,
 * showsText, touch and toastText are inherited from ApiTest.
 */
package com.zalsaro.activity.study.studycenter;

import static com.zalsaro.activity.study.course.PayJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.zalsaro.ApiTest;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.FileDownloadActivity;
import com.zalsaro.activity.study.course.CourseDetailActivity;
import com.zalsaro.activity.study.course.CourseJobsTest;
import com.zalsaro.activity.study.course.VideoFinishActivity;
import com.zalsaro.activity.study.course.VideoManageActivity;
import com.zalsaro.activity.study.course.VideoPlayActivity;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.fragment.CourseCatalogFragment;
import com.zalsaro.fragment.VideoFinishFragment;
import com.zalsaro.service.DownloadService;
import com.zalsaro.service.SyncVideoInfoService;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.videoplay.VideoInfoManager;
import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.URLConnectionNetworkExecutor;
import com.yolanda.nohttp.download.DownloadRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest extends ApiTest {

    /** Device: on wifi, trusting the file server's certificate as a phone trusts its CDN's; binding starts the service. */
    @Before
    public void device() throws Exception {
        // A fresh app: no downloads kept by an earlier test (the database helper is a singleton).
        DBHelperVideoDownload.getInstance().deleteAll();
        // Storage must exist before any screen or service reads the storage folder.
        mountCard();
        // Wifi lets a download start at once; mobileDataAsksBeforeDownloading swaps in a mobile
        // network to get the confirmation dialog instead.
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI"));
        // Robolectric does not start a real service on bind, so the service is created here and
        // its binder is registered under its component name; any bindService for DownloadService
        // then receives this instance.
        DownloadService service = Robolectric.setupService(DownloadService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), service.onBind(null));
    }

    /** The device's card is mounted and the user keeps the app's files on it (StorageSelectActivity's choice). */
    public static void mountCard() {
        // Under Robolectric this is a temporary folder, so the "card" is a real writable
        // directory.
        File card = Environment.getExternalStorageDirectory();
        // The volume is reported as mounted for the current user, so StorageManager's volume list
        // contains the card.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("card", card, "card", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        // Code that calls Environment.getExternalStorageState() sees the card as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HSApplication.setStoragePrimary(true);
        // the app's folder, as an earlier run of the app left it
        new File(HSApplication.getStorageDir()).mkdirs();
    }

    /** A connected network as the device reports it, with its type name. */
    static NetworkInfo network(int type, String name) {
        // The arguments are the detailed state, the type, subtype 0, available true and the state
        // CONNECTED.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        // getTypeName() reads mTypeName, which newInstance takes no argument for, so it is set by
        // reflection.
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /** Course 1 from the home page's course tab, its 听课中心, and the first row's download button. */
    private static CourseCatalogFragment tapDownload() throws Exception {
        logIn("13800000001", "123456");
        // The cast holds only if courseTabRow opens a CourseDetailActivity for this row.
        CourseDetailActivity course = (CourseDetailActivity) CourseJobsTest.courseTabRow("考研英语词汇精讲", 1);
        // The title appears once the course detail has loaded; the tab strip is touched only after
        // that.
        waitFor(() -> showsText(course.getWindow().getDecorView(), "考研英语词汇精讲"));
        touchText(course.findViewById(R.id.tab_indicator), "听课中心");
        // the screen's next frame: the pager scrolls to the tab's page as it draws
        View screen = course.getWindow().getDecorView();
        // createBitmap needs a nonzero width and height, which the callers get from their
        // w360dp-h720dp screens.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // This is null if the catalogue fragment is not attached, and the next line would then
        // throw.
        CourseCatalogFragment catalog = fragment(course, CourseCatalogFragment.class);
        ListView list = catalog.getView().findViewById(R.id.clv_detail_container);
        // The rows fill in after the catalogue's data arrives, so the list is polled rather than
        // read at once.
        waitFor(() -> list.getChildCount() > 0);
        // The button touched next must belong to lecture 1, whose video id the tests check as
        // "101".
        assertTrue(showsText(list.getChildAt(0), "第一讲 词根词缀"));
        touch(list.getChildAt(0).findViewById(R.id.pb_download_video));
        return catalog;
    }

    /** The saved download state of a video, -1 without a row. */
    private static int state(String videoId) {
        Cursor saved = DBHelperVideoDownload.getInstance().queryVideoInfo(videoId);
        // Only the first matching row is read. For example it gives 2 after a catalogue download
        // finishes, 1 after losing the network, and -1 after 取消 or a delete.
        return saved.moveToNext() ? saved.getInt(saved.getColumnIndex("downloadState")) : -1;
    }

    /**
     * Searches only the fragments added to the activity's own fragment manager, not child
     * fragments, and returns the first one of the given type, or null.
     */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The catalogue's download buttons save both videos with progress and the rows show it. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void catalogueDownloadsTheVideos() throws Exception {
        // This presses the first row's button, which starts video 101.
        CourseCatalogFragment catalog = tapDownload();
        ListView list = catalog.getView().findViewById(R.id.clv_detail_container);
        // the second row lies below the screen's edge: scroll to it
        list.setSelection(1);
        // The scroll takes effect only once the main looper runs the layout it posted.
        ShadowLooper.idleMainLooper();
        // getChildAt indexes visible rows only; if row 0 has scrolled off, the first visible
        // position is 1 and row 1 is child 0.
        View row = list.getChildAt(1 - list.getFirstVisiblePosition());
        assertTrue(showsText(row, "第二讲 高频词汇"));
        touch(row.findViewById(R.id.pb_download_video));
        // Both of the catalogue's video entries must reach a count of 100 before the files are
        // checked.
        waitFor(() -> catalog.videos.get(0).getCount() == 100 && catalog.videos.get(1).getCount() == 100);
        File first = new File(Utils.getTempDir(), "101.hs");
        File second = new File(Utils.getTempDir(), "102.hs");
        waitFor(() -> first.exists() && second.exists());
        // Exact lengths make a file that was written only in part fail the test.
        assertEquals(40000, first.length());
        assertEquals(30000, second.length());
        // Both rows are saved, each with state 2.
        assertEquals(2, state("101"));
        assertEquals(2, state("102"));
    }

    /** A downloaded video plays from its file to the end, then offers to replay. */
    @Test
    public void downloadedVideoPlaysToTheEnd() throws Exception {
        File video = new File(Utils.getTempDir(), "101.hs");
        // The file sits where a download of video 101 would leave it; the player is given its path
        // directly.
        Files.write(video.toPath(), new byte[100]);
        // The retriever's shadow answers for this data source with a duration of 20000 ms.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, new Intent()
                .putExtra("url", video.getPath()).putExtra("name", "第一讲 词根词缀").putExtra("video_id", "101")).setup().get();
        assertTrue(showsText(player.getWindow().getDecorView(), "第一讲 词根词缀"));
        player.findViewById(R.id.rl_video_cover).performClick();
        // At 19 s the 20 s video has not ended, so the notice is still hidden; 2 more seconds
        // bring it to 21 s, past the end.
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        assertEquals(View.GONE, player.findViewById(R.id.ll_complete_notice).getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_complete_notice).getVisibility());
        assertEquals("播放完成！", toastText());
    }

    /** Losing the network while the download runs pauses it and says so. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void losingTheNetworkPausesTheDownload() throws Exception {
        // the video's request waits at the network until it is lost, so the download is still running then
        List<BasicRequest> held = new CopyOnWriteArrayList<>();
        // The latch opens once the network has been taken away, which releases the held download.
        CountDownLatch lost = new CountDownLatch(1);
        // The executor is global NoHttp configuration, so the original is kept and put back in
        // finally.
        URLConnectionNetworkExecutor executor = NoHttp.getConfig().getNetworkExecutor();
        NoHttp.getConfig().setNetworkExecutor(new URLConnectionNetworkExecutor() {
            @Override
            public HttpURLConnection execute(BasicRequest request) throws IOException {
                // Only download requests are held; login and catalogue requests pass straight
                // through.
                if (request instanceof DownloadRequest) {
                    held.add(request);
                    try {
                        lost.await();
                    } catch (InterruptedException e) {
                        // execute may throw only IOException, so an interrupted wait becomes
                        // InterruptedIOException.
                        throw new InterruptedIOException();
                    }
                }
                return super.execute(request);
            }
        });
        try {
            CourseCatalogFragment catalog = tapDownload();
            // The app keeps its running requests by file name; the download must be held at the
            // network before the connection is dropped.
            waitFor(() -> held.contains(HSApplication.getDownloadRequests().get("101.hs")));
            ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            // A null active network means no connection at all.
            shadowOf(network).setActiveNetworkInfo(null);
            // Changing the shadow alone notifies no one; the broadcast lets the app's receivers
            // react.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor(() -> "网络不可用，已暂停所有下载！".equals(toastText()));
            // The held request goes on only after the pause, so the test sees what the app does
            // with a request it has paused.
            lost.countDown();
            // State 1 is what the row holds once paused.
            waitFor(() -> state("101") == 1);
            assertEquals(1, catalog.videos.get(0).getOrder());
            // The paused request leaves no file in the temp folder.
            assertFalse(new File(Utils.getTempDir(), "101.hs").exists());
        } finally {
            // This runs again in case the test failed before the first release, so the held thread
            // never waits forever; counting down a latch already at zero does nothing.
            lost.countDown();
            NoHttp.getConfig().setNetworkExecutor(executor);
        }
    }

    /** On mobile data a download waits for the user's yes; 取消 starts nothing. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void mobileDataAsksBeforeDownloading() throws Exception {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
        tapDownload();
        // The negative button is 取消.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        // Work posted by the click runs before the checks.
        ShadowLooper.idleMainLooper();
        // Neither a saved row nor a running request exists for video 101.
        assertEquals(-1, state("101"));
        assertFalse(HSApplication.getDownloadRequests().containsKey("101.hs"));
    }

    /** A downloaded video is listed under its course in 缓存管理 and can be deleted there. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void downloadedVideoIsListedAndDeleted() throws Exception {
        tapDownload();
        File video = new File(Utils.getTempDir(), "101.hs");
        // The file appears only when the download is complete, so the manager has something to
        // list.
        waitFor(video::exists);
        VideoManageActivity manage = Robolectric.buildActivity(VideoManageActivity.class).setup().get();
        ListView courses = fragment(manage, VideoFinishFragment.class).getView().findViewById(R.id.lv_download_container);
        // The adapter's getView builds the row directly, so no layout pass is needed.
        assertTrue(showsText(courses.getAdapter().getView(0, null, courses), "考研英语词汇精讲"));
        // A null view with position 0 is enough for the click listener, which starts
        // VideoFinishActivity.
        courses.performItemClick(null, 0, 0);
        // Robolectric records the started intent but does not launch it; the activity is built
        // from that intent.
        VideoFinishActivity finished = Robolectric.buildActivity(VideoFinishActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        ListView videos = finished.findViewById(R.id.lv_download_container);
        assertTrue(showsText(videos.getAdapter().getView(0, null, videos), "第一讲 词根词缀"));
        // Edit mode, select all, delete, then the dialog's positive button confirms.
        finished.findViewById(R.id.ll_edit_all).performClick();
        finished.findViewById(R.id.rl_choose_all).performClick();
        finished.findViewById(R.id.tv_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // The file is removed asynchronously, so the check waits for it.
        waitFor(() -> !video.exists());
        assertEquals(0, videos.getAdapter().getCount());
        // Deleting also removes the row from the download table.
        assertEquals(-1, state("101"));
    }

    /** The paper's file page shows the file, opens its address to download and copies it. */
    @Test
    public void paperFilePageOpensAndCopiesTheFile() {
        // open comes from PayJobsTest and opens the activity on the given path.
        FileDownloadActivity file = open(FileDownloadActivity.class, "mock/paper?exam_id=1");
        View root = file.getWindow().getDecorView();
        waitFor(() -> showsText(root, "2027考研英语全真模考（一）.pdf"));
        // The expected size uses the app's own formatter on the title's byte length, so the check
        // does not depend on how formatFileSize rounds.
        assertTrue(showsText(root, "文件大小：" + Utils.formatFileSize("2027考研英语全真模考（一）".getBytes().length) + "\n下载次数：1次"));
        file.findViewById(R.id.bt_download).performClick();
        Intent view = shadowOf(file).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The address must point under the API base's files path.
        assertTrue(view.getDataString().startsWith(apiBase + "files/"));
        ShadowLooper.idleMainLooper();
        file.findViewById(R.id.bt_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) file.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must be the same address that was opened.
        assertEquals(view.getDataString(), clipboard.getText().toString());
    }

    /** Leaving the player sends its watch record to video/record, which then leaves the local table. */
    @Test
    public void watchRecordIsUploadedOnLeavingThePlayer() {
        logIn("13800000001", "123456");
        String url = "https://127.0.0.1/video/201.mp4";
        // The shadow matches the data source together with its headers, so the Referer must be
        // exactly what the player sends; it gets a duration of 600000 ms.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url, Collections.singletonMap("headers", "Referer:" + url + "\r\n")),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "600000");
        ActivityController<CourseDetailActivity> controller = Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent().putExtra("url", "course/detail?course_id=2")).setup();
        waitFor(() -> showsText(controller.get().getWindow().getDecorView(), "考研数学强化班"));
        controller.get().findViewById(R.id.rl_video_cover).performClick();
        // Ten seconds of playback give the record a position to send.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Services started earlier are cleared, so the next one read is the one started by
        // leaving.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        controller.pause().stop().destroy();
        Intent sync = shadowOf(controller.get()).getNextStartedService();
        // The recorded intent is run by hand: create, then one start command with flags 0 and
        // start id 1.
        Robolectric.buildService(SyncVideoInfoService.class, sync).create().startCommand(0, 1);
        // The record is still in the local table right after the service starts.
        assertEquals("201", VideoInfoManager.getInstance().getLatestRecord("201").getVideoId());
        // Once uploaded it leaves the table, and the record's video id reads null.
        waitFor(() -> VideoInfoManager.getInstance().getLatestRecord("201").getVideoId() == null);
        // the player kept where it stopped (prefs outlive the test); later tests start at 0
        PrefHelper.remove(url);
    }
}
