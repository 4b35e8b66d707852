/*
 * Turns one question's HTML into display parts with formula images. setJsonData or
 * setQuestionAnswer must run first: they build htmlSource from custom tags and set the Activity
 * used for resources. parseContent then runs Html.fromHtml with LatexTagHandler into contentText
 * and registers each formula's image key in latexDrawables. Images already on disk are loaded at
 * once; otherwise an archive is downloaded on a shared queue, and its callbacks fill in the rest.
 * applyLatexDrawables puts each image over its placeholder character and adds a LoadedSpan, which
 * deliverResult requires before it splits contentText into question, choice, answer and analysis
 * lists for resultListener.
 */
package com.zalsaro.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.BaseComplexTextAdapter;
import com.zalsaro.bean.ExamPageInfo;
import com.zalsaro.handler.LatexTagHandler;
import com.zalsaro.interfaces.IQuestionParseResult;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.TagHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.DrawableSpan;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 题目解析
 */
public class QuestionParseIml extends BaseComplexTextAdapter {
    /**
     * 题目的HTML标记代码
     */
    private String htmlSource;

    /**
     * 解析结果回调
     */
    private IQuestionParseResult resultListener;

    /**
     * 需要处理Latex的内容
     */
    private SpannableStringBuilder contentText = null;

    /**
     * 当前题id
     */
    private String questionId;

    /**
     * 题目的JSON数据
     */
    private JsonObject jsonData;
    /**
     * 异步代码的同步锁
     */
    private Lock lock = new ReentrantLock();

    /**
     * 共享的下载队列
     */
    private static DownloadQueue downloadQueue;

    /**
     * Created lazily on first use and held in a static field, so every instance shares one NoHttp
     * download queue; synchronized keeps two threads from each creating one.
     */
    private static synchronized DownloadQueue getDownloadQueue() {
        if (downloadQueue == null) {
            downloadQueue = NoHttp.newDownloadQueue();
        }
        return downloadQueue;
    }

    /**
     * 数学公式库下载地址
     */
    private String latexUrl;

    /**
     * 所有公式对应的图片
     */
    private Map<String, Drawable> latexDrawables = null;

    /**
     * 上下文对象
     */
    private Activity activity;

    /**
     * True when the last cache check found its formula images on disk or when an archive download
     * finished; false after a miss or a failed download. It is passed to onParseComplete and reset
     * to false right after.
     */
    public boolean mathReady;
    private ExamPageInfo pageInfo;
    /**
     * One list per choice segment, each built by splitByPictures. deliverResult clears and refills
     * this same list object on every call, and that object is what onParseComplete receives.
     */
    private List<List<Object>> choiceParts;
    private String answerText;

    /**
     * Starts with an empty formula map and an empty contentText, so deliverResult finds no
     * LoadedSpan and does nothing until a parse has completed.
     */
    public QuestionParseIml() {
        latexDrawables = new HashMap<>();
        contentText = new SpannableStringBuilder();
        choiceParts = new ArrayList<>();
    }

    /**
     * 加载一个图片文件
     *
     * @param path 图片文件的路径
     * @return 加载好的Drawable对象
     */
    private Drawable loadDrawable(String path) {
        // The file is used only if it exists and resolves inside the images directory; otherwise,
        // including any path that escapes that directory, the bundled latex_fail_default image is
        // returned instead.
        Drawable result;
        File file = new File(path);
        if (file.exists() && isInsideImagesDir(file)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // RGB_565 stores 2 bytes per pixel and drops alpha, which halves memory compared with
            // the default ARGB_8888 for these formula images.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // activity must already be set by setJsonData or setQuestionAnswer, since resources
            // come from it.
            result = new BitmapDrawable(activity.getResources(), bitmap);
        } else {
            result = activity.getResources().getDrawable(R.drawable.latex_fail_default);
        }
        return result;
    }

    /**
     * 判断文件是否位于图片目录之内
     *
     * @param file 要检查的文件
     * @return true-位于图片目录内
     */
    private static boolean isInsideImagesDir(File file) {
        // Canonical paths resolve ".." segments and symbolic links before the prefix test, so a
        // key like "../x" cannot pass on its spelling alone.
        try {
            String base = new File(Utils.getImagesDir()).getCanonicalPath();
            String target = file.getCanonicalPath();
            // The trailing separator makes the test match whole directory names: with base
            // /data/images, /data/images/a.latex passes but /data/images2/a.latex does not.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved, the file is treated as outside the directory and
            // loadDrawable falls back to the default image.
            return false;
        }
    }

    /**
     * 按照图片分离原始文本。
     * 注意返回值中还有原Span对象，需要根据类型分别处理
     *
     * @param content 要处理的原始文本
     * @return 一个列表，每个元素只能是SpannableStringBuilder或者PictureSpan之一
     */
    private List<Object> splitByPictures(SpannableStringBuilder content) {
        // Walks the PictureSpans in the order getSpans returns them, emitting the text before each
        // picture and then the span itself. Example: for "abXcd" with a picture on the X at index
        // 2 and a length of 5, the result is ["ab", span, "cd"], because lastIndex jumps to 3,
        // past the one character the picture occupies.
        int length = content.length();
        TagHelper.PictureSpan[] images = content.getSpans(0, length, TagHelper.PictureSpan.class);

        List<Object> result = new ArrayList<>();
        int lastIndex = 0;
        for (TagHelper.PictureSpan span : images) {
            int currentIndex = content.getSpanStart(span);
            if (currentIndex > lastIndex) {
                SpannableStringBuilder string = new SpannableStringBuilder(content.subSequence(lastIndex, currentIndex));
                // Each text piece goes through Utils.trimControlChars, and a piece left empty is
                // dropped, so gaps between pictures add no empty entries.
                Utils.trimControlChars(string);
                if (string.length() > 0) {
                    result.add(string);
                }
            }

            // A picture span starting at the very end of the text has no character under it and is
            // left out.
            if (currentIndex < length) {
                result.add(span);
            }

            lastIndex = currentIndex + 1;
        }

        // Text after the last picture, or the whole text when there are no pictures, becomes the
        // final entry under the same trim rule.
        if (lastIndex < length) {
            SpannableStringBuilder string = new SpannableStringBuilder(content.subSequence(lastIndex, length));
            Utils.trimControlChars(string);
            if (string.length() > 0) {
                result.add(string);
            }
        }

        return result;
    }

    /**
     * 缓存一个Latex对应的图片
     *
     * @param drawable Latex图片对应的Drawable
     * @param key      图片文件的文件名，主要是不能重复
     */
    private void cacheDrawable(Drawable drawable, String key) {
        // A drawable is stored only if it has a positive size and its key was already registered
        // by parseContent; otherwise the map is left as it is, so this method never adds a new
        // key.
        if (drawable != null && //
                drawable.getIntrinsicWidth() > 0 && //
                drawable.getIntrinsicHeight() > 0 && //
                latexDrawables.containsKey(key)) {
            latexDrawables.put(key, drawable);
            for (String latex : latexDrawables.keySet()) {
                if (latexDrawables.get(latex) == null) {
                    return;
                }
            }
        }
    }

    /**
     * 确认latex图片已经下载
     *
     * @param id  图片库对应的文件名
     * @param url 图片库的下载地址
     * @return true-已下载，false-未下载，开始下载
     */
    private boolean ensureDownloaded(String id, String url) {
        // Returns true at once if an archive named after the URL's last path segment is already in
        // the latex directory, after unzipping it into the images directory. Otherwise it queues a
        // download saved as id + ".zip", the name checkLatexCache compares against, and returns
        // false.
        boolean result = true;
        // 压缩包已存在，直接解压
        File zip = new File(Utils.getLatexDir() + Utils.getLastPathSegment(url));
        if (zip.exists()) {
            Utils.unzipLatex(zip, Utils.getImagesDir());
        } else {
            // 开始下载压缩包
            String fileName = id + ".zip";
            DownloadRequest request = NoHttp.createDownloadRequest(Utils.resolveUrl(url), Utils.getLatexDir(), fileName, true, true);
            // Both completion callbacks end the same way: they load every key that is still null
            // and then apply all images with updateIndex true, so deliverResult(true) runs once
            // the download settles, using the fallback image for any file that is still missing.
            getDownloadQueue().add(0, request, new DownloadListener() {

                @Override
                public void onDownloadError(int what, Exception exception) {
                    // 下载失败
                    QuestionParseIml.this.mathReady = false;
                    loadMissingDrawables();
                    applyLatexDrawables(true);
                }

                @Override
                public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                }

                @Override
                public void onProgress(int what, int progress, long fileCount) {
                }

                @Override
                public void onFinish(int what, String filePath) {
                    // 下载成功，解压并加载图片
                    QuestionParseIml.this.mathReady = true;
                    // The archive is extracted before loadMissingDrawables so that its images are
                    // on disk when their keys are loaded.
                    Utils.unzipLatexArchive(new File(filePath), Utils.getImagesDir());
                    loadMissingDrawables();
                    applyLatexDrawables(true);
                }

                @Override
                public void onCancel(int what) {
                }
            });

            result = false;
        }
        return result;
    }

    /**
     * 检查指定的Latex图片是否缓存
     *
     * @param path LateX图片文件的路径
     * @param id   图片库对应的文件名
     * @param url  图片库的下载地址
     * @return true-已缓存，false-未缓存，已开始下载
     */
    private boolean checkLatexCache(String path, String id, String url) {
        // An image counts as cached only if it exists and is not older than the id + ".zip"
        // archive; a newer archive, or no archive at all, sends the check to ensureDownloaded.
        // Example: an image modified at time 100 with a zip modified at 120 is stale.
        File image = new File(path);
        File zip = new File(Utils.getLatexDir() + id + ".zip");

        boolean result = image.exists() && //
                zip.exists() && //
                image.lastModified() >= zip.lastModified();

        // 发现还没下载。
        return result ? true : ensureDownloaded(id, url);
    }

    /**
     * 按照分隔符分离原始文本
     *
     * @param content 要处理的原始文本
     * @return 分段后的文本内容
     */
    private List<SpannableStringBuilder> splitBySeparators(SpannableStringBuilder content) {
        // Each SepSpan start begins a new segment that includes the separator's own text. With
        // separators starting at 3 and 7 in 10 characters, the segments are [0,3), [3,7) and
        // [7,10); a separator at 0, or at the same start as the one before it, adds no empty
        // segment.
        TagHelper.SepSpan[] seps = content.getSpans(0, content.length(), TagHelper.SepSpan.class);

        List<SpannableStringBuilder> result = new ArrayList<>();
        int lastIndex = 0;
        for (TagHelper.SepSpan span : seps) {
            int currentIndex = content.getSpanStart(span);
            if (currentIndex > lastIndex) {
                result.add(new SpannableStringBuilder(content.subSequence(lastIndex, currentIndex)));
            } else {
                currentIndex = lastIndex;
            }

            lastIndex = currentIndex;
        }

        if (lastIndex < content.length()) {
            result.add(new SpannableStringBuilder(content.subSequence(lastIndex, content.length())));
        }

        return result;
    }

    /**
     * 加载还没加载的Latex图片到内存
     */
    private void loadMissingDrawables() {
        // Takes the same lock as parseContent's registration loop, so keys are not added to
        // latexDrawables from one thread while another thread walks it here. Keys that already
        // hold a drawable are skipped, and only the null ones are loaded from the images
        // directory.
        lock.lock();
        for (String key : latexDrawables.keySet()) {
            if (latexDrawables.get(key) == null) {
                Drawable drawable = loadDrawable(Utils.getImagesDir() + key);
                cacheDrawable(drawable, key);
            }
        }
        lock.unlock();
    }

    /**
     * 应用所有缓存的LaTex图片
     */
    private void applyLatexDrawables(boolean updateIndex) {
        // Each LatexSpan sits on its formula's placeholder character; it is removed, and a
        // DrawableSpan with the image for key latex + ".latex" is placed over that one character.
        // A second call finds no LatexSpans left and only adds another LoadedSpan.
        TagHelper.LatexSpan[] latex = contentText.getSpans(0, contentText.length(), TagHelper.LatexSpan.class);

        for (int i = 0; i < latex.length; i++) {
            TagHelper.LatexSpan span = latex[i];
            int start = contentText.getSpanStart(span);
            contentText.removeSpan(span);
            DrawableSpan d = new DrawableSpan(latexDrawables.get(span.latex + ".latex"));
            contentText.setSpan(d, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // This zero-length LoadedSpan at the end is the marker deliverResult checks; without it,
        // no result is delivered.
        contentText.setSpan(new TagHelper.LoadedSpan(), contentText.length(), contentText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // With updateIndex false, as in startParse's background parse, deliverResult only rebuilds
        // the parts, and the listener is called by the later deliverResult(true).
        deliverResult(updateIndex);
    }

    /**
     * 注册回调并返回回调接口，方便调用
     *
     * @param result 回调接口
     * @return 回调接口
     */
    public IQuestionParseResult setResultListener(IQuestionParseResult result) {
        // setPageInfo receives whatever pageInfo holds at this moment, which stays null unless
        // setJsonData ran first.
        resultListener = result;
        // 设置同一个页面的信息
        resultListener.setPageInfo(pageInfo);
        return resultListener;
    }

    /**
     * parseContent(false) runs on a Schedulers.io() thread when subscription happens, and the
     * single item then reaches the main thread, where deliverResult(true) calls the listener if a
     * LoadedSpan exists. While a download is still pending there is no LoadedSpan yet, so nothing
     * is delivered here and the download callback delivers instead.
     */
    @Override
    public void startParse() {
        //开启一个异步操作
        Observable.just("")//
                .subscribeOn(Schedulers.io())//
                .doOnSubscribe(new Action0() {

                    @Override
                    public void call() {
                        parseContent(false);
                    }
                })//
                .subscribeOn(Schedulers.io())//
                .observeOn(AndroidSchedulers.mainThread())//
                .subscribe(new Action1<String>() {

                    @Override
                    public void call(String aString) {
                        // 在UI线程回调运行
                        if (!activity.isFinishing() && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed())) {
                            deliverResult(true);
                        }
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * 设置题目和答案的HTML内容
     *
     * @param context      当前对象
     * @param questionHtml 题目的HTML内容
     * @param answerHtml   答案的HTML内容
     * @param latex        数学公式库下载地址
     * @param questionId   当前题id
     */
    public void setQuestionAnswer(Context context, String questionHtml, String answerHtml, String latex, String questionId) {
        // The cast requires context to be an Activity and throws ClassCastException otherwise.
        this.activity = (Activity) context;
        this.latexUrl = latex;
        // Only the exact text "<br />" is doubled; spellings such as "<br/>" are left unchanged.
        questionHtml = questionHtml.replaceAll("<br />", "<br /><br />");
        answerHtml = answerHtml.replaceAll("<br />", "<br /><br />");
        // This path builds only question and answer sections, so deliverResult yields an empty
        // choice list and a null analysis for it.
        htmlSource = Utils.convertImgTags("#" + Utils.wrapTag("question", true) + questionHtml + Utils.wrapTag("question", false) + Utils.wrapTag("answer", true) + answerHtml + Utils.wrapTag("answer", false));
        this.questionId = questionId;
    }

    /**
     * @param jsonObject 题目的JSON数据
     * @param context    当前对象
     * @param pageInfo   页面信息
     */
    public void setJsonData(JsonObject jsonObject, Context context, ExamPageInfo pageInfo) {
        this.jsonData = jsonObject;
        this.activity = (Activity) context;
        this.pageInfo = pageInfo;
        // pageInfo must be non-null here; its question id becomes the archive name that
        // checkLatexCache and ensureDownloaded use.
        this.questionId = pageInfo.getQuestionId();
        answerText = jsonObject.get("answer");
        latexUrl = jsonObject.get("latex_url");
        //1.加上jsonData中得到的题目和选项
        String tempString = "#" + Utils.wrapTag("question", true) + jsonObject.get("question") + Utils.wrapTag("question", false) + Utils.wrapTag("choice", true) + Utils.wrapSeparators(jsonObject.get("choice")) + Utils.wrapTag("choice", false);
        //2.有"答案"字段时加上答案
        if (!TextUtils.isEmpty(jsonObject.get("answer"))) {
            // Reached only for a non-empty answer, since TextUtils.isEmpty is true for both null
            // and ""; without one, deliverResult passes null for the answer.
            tempString = tempString + Utils.wrapTag("answer", true) + jsonObject.get("answer") + Utils.wrapTag("answer", false);
        }
        //3.有"解析"字段时加上解析
        if (!TextUtils.isEmpty(jsonObject.get("analysis"))) {
            tempString = tempString + Utils.wrapTag("analysis", true) + jsonObject.get("analysis") + Utils.wrapTag("analysis", false);
        }
        htmlSource = Utils.convertImgTags(tempString);
    }

    /**
     * 同步解析Latex标签，所有公式图片都已缓存时直接应用图片并分发结果。
     *
     * @param updateIndex true-Latex解析完成之后会回调，否则仅仅解析
     */
    public void parseContent(boolean updateIndex) {
        // The cast relies on Html.fromHtml returning a SpannableStringBuilder. Each call replaces
        // contentText, which discards the spans from any earlier parse.
        contentText = (SpannableStringBuilder) Html.fromHtml(htmlSource, null, new LatexTagHandler());

        // 提取所有Latex标签
        TagHelper.LatexSpan[] latex = contentText.getSpans(0, contentText.length(), TagHelper.LatexSpan.class);
        // 开始同步
        lock.lock();
        boolean flag = true;
        for (int i = 0; i < latex.length; i++) {
            TagHelper.LatexSpan span = latex[i];
            // Each formula key is registered with null before its check, because cacheDrawable
            // only stores keys already present and loadMissingDrawables fills only null entries.
            latexDrawables.put(span.latex + ".latex", null);
            String file = Utils.getImagesDir() + span.latex + ".latex";
            // After the first check that returns false, flag stays false, so the remaining
            // formulas are registered but not checked, and the download's callbacks load them all.
            // Example: with three formulas and the second one missing, one image is loaded and two
            // keys stay null.
            if (flag) {
                mathReady = checkLatexCache(file, questionId, latexUrl);
                if (mathReady) {
                    // 图片已缓存，直接加载此Drawable对象
                    Drawable d = loadDrawable(file);
                    cacheDrawable(d, span.latex + ".latex");
                } else {
                    flag = false;
                }
            }
        }
        // 解除同步锁
        lock.unlock();
        // With no formulas the loop is skipped and flag stays true, so images are applied and the
        // LoadedSpan is set at once; after a miss, this step is left to the download callback.
        if (flag) {
            applyLatexDrawables(updateIndex);
        }
    }

    /**
     * 分离文本、图片等内容
     *
     * @param updateIndex 是否回调解析结果
     */
    public void deliverResult(boolean updateIndex) {
        // Nothing is done until a listener, the parsed text and the activity all exist and
        // applyLatexDrawables has left its LoadedSpan.
        if (resultListener != null && contentText != null && activity != null) {
            Object loadedSpan = Utils.getLastSpan(contentText, TagHelper.LoadedSpan.class);
            if (loadedSpan != null // Latex标签已经解析完成
                    ) {
                // 根据缩放级别计算字号并缩放公式图片
                int baseSize = activity.getResources().getDimensionPixelOffset(R.dimen.text_size_normal);
                // Each zoom level adds 5 px to the base size before conversion, and zoom is the
                // ratio of the new size to the base, both in dp, computed as a double so that it
                // is not truncated. Example: if the base converts to 16 and the enlarged size to
                // 21, images scale by 21/16 = 1.3125.
                int fontSize = HSApplication.pxToDp(baseSize + 5 * PrefHelper.getInt3("key_question_zoom_level", 0));
                Double zoom = ((double) fontSize) / HSApplication.pxToDp(baseSize);
                DrawableSpan[] spans = contentText.getSpans(0, contentText.length(), DrawableSpan.class);
                for (DrawableSpan span : spans) {
                    span.setScale(zoom);
                }

                // 提取题目
                List<Object> question = null;
                Object span = Utils.getLastSpan(contentText, TagHelper.QuestionSpan.class);
                if (span != null) {
                    int start = contentText.getSpanStart(span);
                    int end = contentText.getSpanEnd(span);
                    // Copying the range keeps the spans inside it, so picture and formula image
                    // spans travel into the section.
                    SpannableStringBuilder text = new SpannableStringBuilder(contentText, start, end);
                    question = splitByPictures(text);
                }

                // 提取选项
                span = Utils.getLastSpan(contentText, TagHelper.ChoiceSpan.class);
                // 先清空选项，因为可能处理两遍
                choiceParts.clear();
                if (span != null) {
                    int start = contentText.getSpanStart(span);
                    int end = contentText.getSpanEnd(span);
                    SpannableStringBuilder text = new SpannableStringBuilder(contentText, start, end);
                    List<SpannableStringBuilder> choices = splitBySeparators(text);
                    for (SpannableStringBuilder choice : choices) {
                        choiceParts.add(splitByPictures(choice));
                    }
                }
                // 提取答案
                List<Object> answer = null;
                span = Utils.getLastSpan(contentText, TagHelper.AnswerSpan.class);
                if (span != null) {
                    int start = contentText.getSpanStart(span);
                    int end = contentText.getSpanEnd(span);
                    SpannableStringBuilder text = new SpannableStringBuilder(contentText, start, end);
                    answer = splitByPictures(text);
                }
                // 提取解析
                List<Object> analysis = null;
                span = Utils.getLastSpan(contentText, TagHelper.AnalysisSpan.class);
                if (span != null) {
                    int start = contentText.getSpanStart(span);
                    int end = contentText.getSpanEnd(span);
                    SpannableStringBuilder text = new SpannableStringBuilder(contentText, start, end);
                    analysis = splitByPictures(text);
                }
                // The listener is called only when updateIndex is true; its last argument is
                // mathReady, which is then reset, so a later delivery reports false unless a new
                // check or download sets it again.
                if (updateIndex) {
                    resultListener.onParseComplete(jsonData, question, choiceParts, answer, analysis, fontSize, mathReady);
                    mathReady = false;
                }
            }
        }
    }

}
