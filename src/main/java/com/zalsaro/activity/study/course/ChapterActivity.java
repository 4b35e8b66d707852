/*
 * Shows a course's chapter list and lets the user cache the whole course for offline use. The main
 * page loads through urlHelper, and onDataLoaded builds the header, the optional
 * recommended-course header and an expandable chapter/lesson list. Caching runs in two phases that
 * share the counters and the downloading flag: startCache fetches every lesson's data (from
 * LocalJsonCache or over HTTP with action 1), then one archive is downloaded into the latex
 * directory and unzipped. onResult, onResultWithCache and onFinished tell chapter-cache replies
 * (action 1) apart from the page load (any other action). refreshCacheUi derives the cache panel's
 * state from the downloading flag and from whether cacheFile exists.
 */
package com.zalsaro.activity.study.course;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.FileDownloadActivity;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.activity.general.WebViewActivity;
import com.zalsaro.activity.question.QuestionShowActivity;
import com.zalsaro.adapter.FavorCourseAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.database.QuestionAnswerDBHelper;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.HttpQueueHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.pref.ThemePref;
import com.zalsaro.service.QuestionService;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomListView;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.ImageTextView;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChapterActivity extends CommonActivity implements HttpHelper.HttpListener {
    /**
     * Local path of the course archive, built in onDataLoaded from the last path segment of
     * latex_url; whether it exists decides if the course counts as cached.
     */
    private File cacheFile;
    private TextView dataCountView;
    private ExpandableListView listView;
    /**
     * Tracks whether favorHeader is currently attached to listView, so repeated loads add it at
     * most once and remove it only when it is attached.
     */
    private boolean headerAdded = false;
    /**
     * Recommended-course header, inflated on the first load that needs it and reused after that,
     * so removeHeaderView gets the same instance that was added.
     */
    private View favorHeader;
    private String topicAction;
    private String topicActionUrl;
    /**
     * True from startCache until the archive finishes, fails or is cancelled; goBack and the cache
     * panel use it to ask for cancellation instead of starting over.
     */
    private boolean downloading;
    /**
     * Lesson count summed in startCache; finishedCount, successCount and failCount are compared
     * against it to decide when the lesson phase is over and whether the archive download may
     * start.
     */
    private int totalCount;
    private int finishedCount;
    private View cacheLayout;
    private ProgressBar progressBar;
    private String latexUrl;
    private UrlHelper urlHelper;
    private CustomListView favorListView;
    /**
     * Mutated copy of round_button, tinted once in onCreate and reused by both header buttons.
     */
    private GradientDrawable buttonBackground;
    private View headerView;
    private TextView loadingText;
    private ImageView imageView;
    private String fileName;
    private CustomExpandAdapter chapterAdapter;
    private int successCount;
    private int failCount;
    private String title;
    private DownloadQueue downloadQueue;
    /**
     * Set by checkLocalQuestionData so the local question table is checked only once for each
     * activity instance, even though onResume runs many times.
     */
    private boolean dbChecked;
    @Override
    public int getLayoutId() {
        return R.layout.chapter_view;
    }
    /**
     * Theme applied in onCreate; onResume compares it with the current preference to decide
     * whether to recreate.
     */
    private int themeId;
    @SuppressLint("InflateParams")
    public View createSectionView(final JsonObject section, boolean showDivider) {
        View sectionView = getInflater().inflate(R.layout.list_line_section, null, false);
        ((TextView) sectionView.findViewById(R.id.title)).setText(section.get("title"));
        TextView countView = (TextView) sectionView.findViewById(R.id.count);
        View downloadView = sectionView.findViewById(R.id.iv_download);
        int questionCount = section.getInt("question_count");
        if (questionCount > 0) {
            countView.setText(Html.fromHtml(String.format(getString(R.string.show_material_count), questionCount)));
            int background = ThemePref.isDayMode(this) ? R.drawable.stroke_corner_common_bg : R.drawable.stroke_corner_common_bg_night;
            int textColor = getResources().getColor(ThemePref.isDayMode(this) ? R.color.material_question_count_color : R.color.clickable_color_night);
            applyStrokeStyle(countView, background, textColor, false);
        } else {
            countView.setText(R.string.section_no_question_hint);
            countView.setBackgroundColor(Color.TRANSPARENT);
        }
        ImageTextView topicView = (ImageTextView) sectionView.findViewById(R.id.topic);
        topicView.setup(R.drawable.material_topic, section.get("topic_info"), R.color.text_color_note, 0);
        topicView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRouteNoFlags(ChapterActivity.this, section.get("topic_action"), section.get("topic_action_url"));
                }
            }
        );
        final String url = section.get("file_url");
        if (TextUtils.isEmpty(url)) {
            downloadView.setVisibility(View.GONE);
        } else {
            downloadView.setVisibility(View.VISIBLE);
        }
        downloadView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent download = new Intent(getHostContext(), FileDownloadActivity.class);
                    download.putExtra("url", url);
                    startActivity(download);
                }
            }
        );
        sectionView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSectionQuestions(section);
                }
            }
        );
        if (showDivider) {
            sectionView.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_normal), 0, 0, 0);
        }
        return sectionView;
    }
    /**
     * Two-level adapter over the top-level JSON list: each chapter object is a group, and its own
     * list holds the lessons that become children.
     */
    public class CustomExpandAdapter extends BaseExpandableListAdapter {
        private List<JsonObject> chapters;
        public CustomExpandAdapter(List<JsonObject> chapters) {
            this.chapters = chapters;
        }
        public JsonObject getSection(int position) {
            return chapters.get(position);
        }
        public JsonObject getLesson(int position, int childPosition) {
            return getSection(position).getList().get(childPosition);
        }
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getLesson(groupPosition, childPosition);
        }
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Positions serve as ids; with hasStableIds false, the list does not rely on them
            // surviving data changes.
            return childPosition;
        }
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Every child row is built fresh by createSectionView with the divider padding.
            return createSectionView(getLesson(groupPosition, childPosition), true);
        }
        @Override
        public int getChildrenCount(int groupPosition) {
            return getSection(groupPosition).getList().size();
        }
        @Override
        public Object getGroup(int groupPosition) {
            return getSection(groupPosition);
        }
        @Override
        public int getGroupCount() {
            // A null chapter list shows as zero groups instead of failing.
            return chapters == null ? 0 : chapters.size();
        }
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A chapter marked single with at least one lesson is drawn as that first lesson's
            // row, so it looks like a lesson rather than an expandable chapter. A single chapter
            // with an empty list falls through to the normal chapter row.
            final JsonObject section = getSection(groupPosition);
            if (section.getBool("single")) {
                List<JsonObject> lessons = section.getList();
                if (lessons.size() > 0) {
                    return createSectionView(lessons.get(0), false);
                }
            }
            View sectionView = getInflater().inflate(R.layout.list_line_chapter, parent, false);
            ((TextView) sectionView.findViewById(R.id.title)).setText(section.get("title"));
            ImageView openView = (ImageView) sectionView.findViewById(R.id.expanded);
            // The arrow picks its drawable from the expanded state passed in, so it flips each
            // time the group is redrawn after expanding or collapsing.
            openView.setBackgroundResource(isExpanded ? R.drawable.arrow_close_gray : R.drawable.arrow_open_gray);
            final String url = section.get("url");
            // A chapter with its own url hides the arrow and opens a web page when tapped instead
            // of acting as an expandable group.
            if (!TextUtils.isEmpty(url)) {
                openView.setVisibility(View.GONE);
                sectionView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent topicIntent = new Intent(getHostContext(), WebViewActivity.class);
                            topicIntent.putExtra("url", url);
                            startActivity(topicIntent);
                        }
                    }
                );
            }
            return sectionView;
        }
        @Override
        public boolean hasStableIds() {
            return false;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
    @Override
    public Activity getActivity() {
        return this;
    }
    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        if (loading) urlHelper.putParam("data_ver", 0);
        new HttpHelper(this).request(urlHelper, this);
    }
    @Override
    public void onDataLoaded(JsonObject json) {
        View headerLayout = favorHeader != null ? favorHeader : LayoutInflater.from(this).inflate(R.layout.item_recommend_course, null);
        headerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        favorListView = (CustomListView) headerLayout.findViewById(R.id.clv_favor_container);
        favorListView.setFocusable(false);
        ArrayList<JsonObject> favor = (ArrayList<JsonObject>) json.getList("favor");
        title = json.get("title");
        String summary = json.get("summary");
        String image = json.get("image");
        TextView nameText = (TextView) headerView.findViewById(R.id.text_title);
        ImageView bookImageView = (ImageView) headerView.findViewById(R.id.book_image);
        TextView summaryText = (TextView) headerView.findViewById(R.id.text_number);
        Button button = (Button) headerView.findViewById(R.id.button_setting);
        button.setBackground(buttonBackground);
        button.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChapterActivity.this, ChapterSettingActivity.class);
                    startActivity(intent);
                }
            }
        );
        //关联题目
        Button relateView = (Button) headerView.findViewById(R.id.button_questions);
        relateView.setBackground(buttonBackground);
        relateView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the topic route from this load's JSON captured by the listener, not
                    // from the topicAction fields.
                    Utils.openRouteNoFlags(ChapterActivity.this, json.get("topic_action"), json.get("topic_action_url"));
                }
            }
        );
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
            nameText.setText(json.get("title"));
        }
        if (!TextUtils.isEmpty(summary)) {
            summaryText.setText(summary);
        }
        if (!TextUtils.isEmpty(image)) {
            AppImageLoader.loadImage(this, bookImageView, image);
        }
        topicAction = json.get("topic_action");
        topicActionUrl = json.get("topic_action_url");
        latexUrl = json.get("latex_url");
        // Keeps the text after the last slash, e.g. "a/b/notes.zip" gives "notes.zip". With no
        // slash, lastIndexOf gives -1, so the whole string is kept.
        fileName = latexUrl.substring(latexUrl.lastIndexOf("/") + 1);
        cacheFile = new File(Utils.getLatexDir() + fileName);
        String dataCount = json.get("notice");
        List<JsonObject> sections = json.getList();
        // The cache panel shows only when there is an archive to download and no notice text; a
        // notice hides it.
        boolean showCache = !TextUtils.isEmpty(latexUrl) && TextUtils.isEmpty(dataCount);
        cacheLayout.setVisibility(showCache ? View.VISIBLE : View.GONE);
        chapterAdapter = new CustomExpandAdapter(json.getList());
        if (favor != null && favor.size() > 0) {
            FavorCourseAdapter courseAdapter = new FavorCourseAdapter(this, favor);
            favorListView.setAdapter(courseAdapter);
            if (!headerAdded) {
                // Added as a non-selectable header, before setAdapter below.
                listView.addHeaderView(headerLayout, null, false);
                favorHeader = headerLayout;
                headerAdded = true;
            }
        } else {
            if (headerAdded) {
                listView.removeHeaderView(favorHeader);
                headerAdded = false;
            }
        }
        listView.setAdapter(chapterAdapter);
        if (sections.size() == 0) {
            CustomToast.showResource(R.string.empty_section_message);
        }
        refreshCacheUi();
    }
    @Override
    public void goBack() {
        if (downloading) {
            confirmCancelCache(true);
        } else {
            super.goBack();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that the layout inflated there uses it.
        themeId = ThemePref.getThemeId(this);
        setTheme(themeId);
        super.onCreate(savedInstanceState);
        // Registration is undone in onDestroy; between the two calls, restore events reach
        // onHandleRestoreEvent.
        EventBus.getDefault().register(this);
        setTitle("章节列表");
        imageView = (ImageView) findViewById(R.id.imag);
        dataCountView = (TextView) findViewById(R.id.data_count);
        dataCountView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRouteNoFlags(ChapterActivity.this, topicAction, topicActionUrl);
                }
            }
        );
        dataCountView.setVisibility(View.GONE);
        listView = (ExpandableListView) findViewById(R.id.list);
        LinearLayout getColorLayout = (LinearLayout) findViewById(R.id.getcolor);
        // mutate() gives this drawable its own state, so setColor below tints only these buttons
        // and not other users of round_button.
        buttonBackground = (GradientDrawable) getResources().getDrawable(R.drawable.round_button).mutate();
        buttonBackground.setColor(listView.getDrawingCacheBackgroundColor());
        listView.setGroupIndicator(null);
        headerView = LayoutInflater.from(this).inflate(R.layout.chaper_header, null);
        // The chapter header is added once, before any adapter is set; onDataLoaded only refills
        // its views.
        listView.addHeaderView(headerView);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        loadingText = (TextView) findViewById(R.id.tv_loadingIamge);
        cacheLayout = findViewById(R.id.layout_cache);
        cacheLayout.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel click is checked in a fixed order: not logged in opens login; a
                    // running download asks to cancel; an existing archive asks to re-download;
                    // otherwise it asks to download. The last two branches need cacheFile, which
                    // onDataLoaded assigns.
                    if (!HSApplication.isLoggedIn()) {
                        startActivity(new Intent(getHostContext(), LoginActivity.class));
                    } else if (downloading) {
                        confirmCancelCache(false);
                    } else if (cacheFile.exists()) {
                        confirmUpdateCache();
                    } else {
                        confirmDownloadCache();
                    }
                }
            }
        );
        // The same helper serves the cached first load here and every later setLoading request.
        urlHelper = new UrlHelper(getIntent().getStringExtra("url"), 300);
        loadCachedData(urlHelper);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void onHandleRestoreEvent(QuestionService.RestoreEvent event) {
        if (event != null) {
            // Code 1 offers to restore answer records through ChapterSettingActivity in a dialog
            // that cannot be dismissed by back. Any other code closes a restore dialog shown
            // earlier.
            switch (event.getCode()) {
                case 1:
                    restoreDialog = new CustomDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage("检测到有答题记录，是否恢复？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ChapterSettingActivity.launchRestore(ChapterActivity.this);
                            }
                        })
                        .create();
                    restoreDialog.show();
                    break;
                default:
                    if (restoreDialog != null) {
                        restoreDialog.dismiss();
                    }
                    break;
            }
        }
    }
    CustomDialog restoreDialog;
    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page and session started in onResume, keeping the two calls paired.
        MobclickAgent.onPageEnd("ChapterActivity");
        MobclickAgent.onPause(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChapterActivity");
        MobclickAgent.onResume(this);
        // Runs the local question check on the first resume only; dbChecked stays set for the rest
        // of this instance.
        if (!dbChecked) {
            checkLocalQuestionData();
        }
        // A theme changed elsewhere, for example in the settings screen, is picked up by
        // recreating, which runs onCreate again with the new theme.
        if (ThemePref.getThemeId(this) != themeId) {
            recreate();
        }
    }
    private void openSectionQuestions(JsonObject section) {
        // Lessons with questions open the question screen with the lesson's uid, action_url and
        // index_mode; lessons without questions follow their topic route instead.
        if (section.getInt("question_count") > 0) {
            Intent intent = new Intent(getHostContext(), QuestionShowActivity.class);
            intent.putExtra("uid", section.get("uid"));
            intent.putExtra("url", section.get("action_url"));
            intent.putExtra("index_mode", section.getInt("index_mode"));
            startActivity(intent);
        } else {
            Utils.openRouteNoFlags(this, section.get("topic_action"), section.get("topic_action_url"));
        }
    }
    /**
     * Cancels a running cache: pending requests tagged with this context, the archive download
     * queue and any partial archive file are all dropped, and the flag is cleared before the UI is
     * refreshed. kill closes the activity afterwards.
     */
    private void confirmCancelCache(boolean kill) {
        String tip = getString(R.string.ask_cancle_question);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(tip);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(
            R.string.yes,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HttpQueueHelper.getInstance().cancelBySign(getHostContext());
                    if (downloadQueue != null) {
                        downloadQueue.cancelAll();
                    }
                    if (cacheFile.exists()) {
                        cacheFile.delete();
                    }
                    downloading = false;
                    refreshCacheUi();
                    if (kill) {
                        finish();
                    }
                }
            }
        );
        builder.create().show();
    }
    private void confirmUpdateCache() {
        String tip = getString(R.string.ask_update_question);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(tip);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(
            R.string.yes,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The old archive is deleted first, so refreshCacheUi no longer reports the
                    // course as cached and the new download starts without the old file.
                    if (cacheFile.exists()) {
                        cacheFile.delete();
                    }
                    startCache();
                }
            }
        );
        builder.create().show();
    }
    private void confirmDownloadCache() {
        String tip = getString(R.string.ask_download_question);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(tip);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(
            R.string.yes,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startCache();
                }
            }
        );
        builder.create().show();
    }
    /**
     * Starts the two-phase cache. Without a network it only shows an error. Otherwise it resets
     * all counters, counts lessons across every group, and fires one cache request per lesson;
     * with zero lessons it skips straight to the archive. It reads chapterAdapter, so onDataLoaded
     * must have run first.
     */
    private void startCache() {
        if (!Utils.isNetworkAvailable(this)) {
            CustomToast.showResource(R.string.error);
            downloading = false;
            refreshCacheUi();
            return;
        }
        failCount = 0;
        finishedCount = 0;
        successCount = 0;
        totalCount = 0;
        downloading = true;
        int groupCount = chapterAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            totalCount += chapterAdapter.getChildrenCount(i);
        }
        // Refreshed before the requests go out so the progress bar is visible while cache hits
        // update it.
        refreshCacheUi();
        if (totalCount == 0) {
            startLatexDownload();
            return;
        }
        for (int i = 0; i < groupCount; i++) {
            int childCount = chapterAdapter.getChildrenCount(i);
            for (int j = 0; j < childCount; j++) {
                UrlHelper urlHelper1 = new UrlHelper(chapterAdapter.getLesson(i, j).get("action_url"), 300);
                cacheChapterData(urlHelper1);
            }
        }
    }
    /**
     * The three checks run in order, so an existing archive file wins over either downloading
     * state and always shows the cached label.
     */
    private void refreshCacheUi() {
        LinearLayout layout_progress = (LinearLayout) this.findViewById(R.id.progress_layout);
        TextView tv_start = (TextView) this.findViewById(R.id.start_cache);
        TextView data_cached = (TextView) this.findViewById(R.id.data_cached);
        if (downloading) {
            data_cached.setVisibility(View.GONE);
            tv_start.setVisibility(View.GONE);
            layout_progress.setVisibility(View.VISIBLE);
        }
        if (downloading == false) {
            data_cached.setVisibility(View.GONE);
            tv_start.setVisibility(View.VISIBLE);
            layout_progress.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }
        if (cacheFile.exists()) {
            data_cached.setVisibility(View.VISIBLE);
            tv_start.setVisibility(View.GONE);
            layout_progress.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }
    }
    /**
     * Downloads the archive into the latex directory under fileName. With no network, the success
     * and fail counters are set to -1 and the download state is cleared. If downloads are not
     * allowed, it returns without starting a request. Each call makes a new queue that every
     * listener callback stops when it ends, and confirmCancelCache cancels it through the
     * downloadQueue field.
     */
    private void startLatexDownload() {
        if (!Utils.isNetworkAvailable(this)) {
            this.successCount = -1;
            this.failCount = -1;
            CustomToast.showResource(R.string.error);
            downloading = false;
            refreshCacheUi();
            return;
        }
        if (!Utils.isDownloadAllowed()) {
            return;
        }
        refreshCacheUi();
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(Utils.resolveUrl(latexUrl), Utils.getLatexDir(), fileName, true, true);
        downloadQueue = NoHttp.newDownloadQueue();
        final DownloadQueue queue = downloadQueue;
        downloadQueue.add(0, downloadRequest, new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                queue.stop();
                CustomToast.show(getHostContext(), "缓存失败，请重试！");
                downloading = false;
                refreshCacheUi();
            }
            @Override
            public void onStart(int what, boolean isResume, long beforeLength, Headers header, long allCount) {
            }
            @Override
            public void onProgress(int what, int progress, long fileCount) {
                // first half of the bar tracks chapter data, second half the archive download
                progressBar.setProgress((int) (finishedCount * 1.0 / totalCount * 50) + progress / 2);
            }
            @Override
            public void onFinish(int what, String filePath) {
                // On success the UI is reset before unzipping, so the cached label shows as soon
                // as the file exists; only files ending in .zip are extracted.
                queue.stop();
                hideAllLoading();
                downloading = false;
                refreshCacheUi();
                if (filePath.endsWith(".zip")) {
                    Utils.unzipLatexArchive(new File(filePath), Utils.getLatexDir());
                }
            }
            @Override
            public void onCancel(int what) {
                queue.stop();
                downloading = false;
            }
        });
    }
    /**
     * Caches one lesson. A non-empty, unexpired local entry counts at once as finished and
     * successful without any network call, and it can be the call that ends the lesson phase.
     * Otherwise an HTTP request with action 1 is sent, whose reply lands in onResult or
     * onResultWithCache and whose completion is counted in onFinished.
     */
    public void cacheChapterData(UrlHelper urlHelper) {
        LocalJsonCache.CacheData cacheData = LocalJsonCache.get(urlHelper);
        JsonObject json = new JsonObject(cacheData.getJson());
        if (json.length() > 0 && !cacheData.isExpired()) {
            urlHelper.putParam("data_ver", json.get("data_ver"));
            // Counts the lesson as finished and scales to the first half of the bar: 3 of 6
            // lessons gives 3 / 6 * 50 = 25.
            this.progressBar.setProgress((int) (++this.finishedCount * 1.0 / this.totalCount * 50));
            this.successCount += 1;
            if (this.finishedCount >= this.totalCount) {
                // Unlike the network paths, this branch does not check the downloading flag before
                // starting the archive.
                if (this.successCount >= this.totalCount) {
                    this.startLatexDownload();
                } else {
                    CustomToast.show("缓存完毕，失败" + this.failCount + "个，请重试");
                }
                refreshCacheUi();
            }
            return;
        }
        new HttpHelper(1, getHostContext()).request(urlHelper, this);
    }
    @Override
    public boolean onFinished(int action) {
        finishRefresh();
        if (action == 1) {
            this.progressBar.setProgress((int) (++this.finishedCount * 1.0 / this.totalCount * 50));
        }
        return false;
    }
    @Override
    public boolean onResultWithCache(JsonObject result, int action, boolean fromCache) {
        // An action 1 reply arriving here counts as a failed lesson. If the lesson phase is then
        // complete, the archive starts only when every lesson succeeded; otherwise a toast reports
        // the failure count. Returning true marks it handled, while other actions return false.
        if (action == 1) {
            this.failCount += 1;
            // Example: with totalCount 4, three successes and one failure, the phase ends with
            // successCount 3 < 4, so the toast reports one failure and no archive is downloaded.
            if (this.finishedCount >= this.totalCount) {
                if (this.successCount >= this.totalCount) {
                    if (downloading) {
                        this.startLatexDownload();
                    }
                } else {
                    CustomToast.show("缓存完毕，失败" + this.failCount + "个，请重试");
                }
                refreshCacheUi();
            }
            return true;
        }
        return false;
    }

    private void checkLocalQuestionData() {
        // Set before querying, so even a failed query is not retried on later resumes.
        dbChecked = true;
        QuestionAnswerDBHelper questionAnswerDBHelper = QuestionAnswerDBHelper.getInstance(HSApplication.getAppContext());
        Cursor cursor = questionAnswerDBHelper.queryAll();
        // Any row in the local answer table means data is present and only a log line is written;
        // a null or empty cursor starts QuestionService with true.
        if (cursor != null && cursor.moveToNext()) {
            MyLog.d("ChapterActivity", "有数据");
        } else {
            QuestionService.start(this, true);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onResult(JsonObject result, int action) {
        // Action 1 is a lesson cache reply and counts as a success. The same end-of-phase check as
        // onResultWithCache follows, and the archive starts only if a cancel has not cleared
        // downloading. Any other action is the page load and rebuilds the screen.
        if (action == 1) {
            this.successCount += 1;
            if (this.finishedCount >= this.totalCount) {
                if (this.successCount >= this.totalCount) {
                    if (downloading) {
                        this.startLatexDownload();
                    }
                } else {
                    CustomToast.show("缓存完毕，失败" + this.failCount + "个，请重试");
                }
                refreshCacheUi();
            }
        } else {
            onDataLoaded(result);
        }
    }
}
