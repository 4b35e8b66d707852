/*
 * Settings screen for the word-drilling feature. It toggles an auto-play preference and lets the
 * user back up, restore or resync the word records of the current repo. onCreate reads repoId and
 * chapter from preferences before any of these actions can run. Backup queries locally studied
 * words on an IO thread, serializes them to a JSON array and posts them with request id 1, whose
 * reply arrives in onResult. Restore and sync each download a file, parse it off the main thread,
 * write the words into the LitePal tables and report on the main thread; a sync resets the plan
 * table's backup state to 0 and a restore sets it to 1.
 */
package com.zalsaro.activity.home.word;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.toolsfinal.coder.MD5Coder;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.bean.WordData;
import com.zalsaro.bean.WordListDataBean;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.database.HS_dict_word_plan;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.GsonUtils;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomProgress;
import com.zalsaro.widget.CustomToast;
import com.suke.widget.SwitchButton;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 功能：单词设置
 */

public class WordSettingActivity extends CommonActivity implements HttpHelper.HttpListener {

    @BindView(R.id.back_image)
    ImageView backImage;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.menu_text)
    TextView menuText;
    @BindView(R.id.menu_image)
    ImageView menuImage;
    @BindView(R.id.menu_more)
    ImageView menuMore;
    @BindView(R.id.notice_text)
    TextView noticeText;
    @BindView(R.id.notice_del)
    TextView noticeDel;
    @BindView(R.id.notice_layout)
    LinearLayout noticeLayout;
    @BindView(R.id.top_bar)
    LinearLayout topBar;
    @BindView(R.id.switchButton)
    SwitchButton switchButton;
    @BindView(R.id.ll_backup)
    LinearLayout llBackup;
    @BindView(R.id.ll_recovery)
    LinearLayout llRecovery;
    /**
     * Repo id read from preferences in onCreate; it goes into the backup query, the download file
     * names and every update WHERE clause in this class.
     */
    private String repoId;
    /**
     * Chapter read from preferences in onCreate; only restoreWords reads it, to decide whether
     * restored rows are matched per chapter or across the whole repo.
     */
    private String chapter;
    /**
     * Non-cancelable dialog created lazily by showRestoreProgress and used only by the restore
     * flow; sync and backup use the showProgress/dismissProgress pair instead.
     */
    private CustomProgress progressDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_word_setting;
    }

    /**
     * Receives the JSON reply of the backup POST, which backupWords sends with request id 1;
     * replies with other ids are ignored here.
     */
    @Override
    public void onResult(JsonObject object, int what) {
        if (what == 1) {
            CustomToast.show("备份成功！");
            dismissProgress();
        }

    }

    /**
     * 根据 KEY_RESTORE 参数决定是否恢复背诵记录
     */
    private void checkRestoreExtra() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing KEY_RESTORE extra defaults to false, so a normal launch opens the screen
        // without the restore prompt.
        boolean isRestore = intent.getBooleanExtra("KEY_RESTORE", false);
        if (isRestore) {
            restoreWords();
        }
    }

    /**
     * Sets the screen title and binds the switch to the auto_play preference, which reads as true
     * when unset; each toggle is written straight back to preferences.
     */
    private void initAutoPlaySwitch() {
        setTitle("单词杀设置");
        boolean autoplay = PrefHelper.getBoolean2("auto_play", true);
        switchButton.setChecked(autoplay);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                PrefHelper.putBoolean("auto_play", isChecked);
            }
        });
    }
    /**
     * Downloads the full word list of the repo with is_sync set to 1, then replaces the local
     * HS_dict_word rows of that repo with it. The file goes into the cache directory, named by the
     * MD5 of repoId, and the same hash is passed to sendDownloadRequest under request id 100.
     */
    private void syncWords() {
        showProgress(false);
        final HttpHelper httpHelper = new HttpHelper(this);
        UrlHelper urlHelper = new UrlHelper("dict/downRepo");
        urlHelper.putParam("uid", repoId);
        urlHelper.putParam("is_sync", 1);
        DownloadRequest request = NoHttp.createDownloadRequest(urlHelper.getAbsoluteUrl(),
                RequestMethod.POST,
                getCacheDir() + File.separator, MD5Coder.getMD5Code(repoId), true, true);
        // The common parameters from UrlHelper are added to the request alongside uid and is_sync.
        request.add(urlHelper.getCommonParams());
        httpHelper.sendDownloadRequest(100, MD5Coder.getMD5Code(repoId), request, new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                // Failure hides the progress and shows the exception message, or a fixed failure
                // text when no exception is given.
                dismissProgress();
                CustomToast.show(getActivity(),
                        exception != null ? exception.getMessage() : "同步失败");
            }

            @Override
            public void onProgress(int what, int progress, long fileCount) {
            }

            @Override
            public void onFinish(int what, final String content) {
                // Parsing and database writes run on an IO thread and the outcome is delivered on
                // the main thread, so a large word list does not block the UI.
                Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        WordListDataBean wordListDataBean = GsonUtils.fromJson(content, WordListDataBean.class);
                        // A null parse result and a null list both end in the same failure error,
                        // which the error action below shows as a toast.
                        if (wordListDataBean == null) {
                            subscriber.onError(new Throwable("同步失败"));
                            return;
                        }
                        List<HS_dict_word> words = wordListDataBean.list;
                        if (words != null) {
                            // Delete-then-save replaces the repo's words wholesale. With an empty
                            // list the repo is left with no words, yet the sync still reports
                            // success.
                            DataSupport.deleteAll(HS_dict_word.class, "repo_id=?", repoId);
                            DataSupport.saveAll(words);
                            ContentValues values = new ContentValues();
                            values.put("backupstate", 0);//同步后备份状态全部置为0 未备份
                            // Every plan row of this repo is marked as not backed up, because the
                            // local words were just replaced by the downloaded list.
                            DataSupport.updateAll(HS_dict_word_plan.class, values, "repoid=?", repoId);
                            subscriber.onNext("success");
                        } else {
                            subscriber.onError(new Throwable("同步失败"));
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        dismissProgress();
                        CustomToast.show(getActivity(), "同步成功");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Both parse failures and a null list reach here with their message, after
                        // the progress is hidden.
                        dismissProgress();
                        CustomToast.show(getActivity(), throwable.getMessage());
                    }
                });
            }

            @Override
            public void onCancel(int what) {
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize,
                                Headers responseHeaders, long allCount) {
            }

        });

    }

    /**
     * 恢复单词背诵数据
     */
    private void restoreWords() {
        // Nothing is downloaded until the user confirms the dialog; the URL helper and an
        // HttpHelper with id 2 are built up front and captured by the click listener.
        final UrlHelper urlHelper = new UrlHelper("dict/restore");
        urlHelper.putParam("repo_id", repoId);
        final HttpHelper httpHelper = new HttpHelper(2, this);
        new CustomDialog.Builder(this).setMessage("恢复后将覆盖当前进度，是否恢复？").setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the restore-only dialog, which hideProgress closes on both the
                        // success and error paths.
                        showRestoreProgress();
                        // The file goes to Utils.getTempDir() under the MD5 of "word_recovery"
                        // plus repoId, so its name differs from the sync download, which hashes
                        // the bare repoId.
                        DownloadRequest request = NoHttp.createDownloadRequest(urlHelper.getAbsoluteUrl(),
                                RequestMethod.POST,
                                Utils.getTempDir(), MD5Coder.getMD5Code("word_recovery" + repoId), true, true);
                        request.add(urlHelper.getCommonParams());
                        httpHelper.sendDownloadRequest(2, MD5Coder.getMD5Code("word_recovery" + repoId), request,
                                new DownloadListener() {
                                    @Override
                                    public void onDownloadError(int what, Exception exception) {
                                        hideProgress();
                                        CustomToast.show(HSApplication.getAppContext(), exception != null ? exception.getMessage() : "恢复失败");
                                    }

                                    @Override
                                    public void onProgress(int what, int progress, long fileCount) {
                                    }

                                    @Override
                                    public void onFinish(int what, final String s) {
                                        Observable.create(new Observable.OnSubscribe<Integer>() {
                                            @Override
                                            public void call(Subscriber<? super Integer> subscriber) {
                                                WordData wordData = GsonUtils.fromJson(s, WordData.class);
                                                if (wordData != null) {
                                                    List<HS_dict_word> words = wordData.data;
                                                    if (words != null) {
                                                        for (HS_dict_word word : words) {
                                                            // With no chapter stored, rows are matched on repo
                                                            // and word only, so a word that appears in several
                                                            // chapters gets the same restored values in each.
                                                            // With a chapter set, the chapter number is added to
                                                            // the match; for example repo 5, chapter 3, word
                                                            // apple updates only rows with repo_id 5, chapter 3
                                                            // and word apple. Words with no matching local row
                                                            // are not inserted.
                                                            if (TextUtils.isEmpty(chapter)) {
                                                                word.updateAll("repo_id=? AND word=?",
                                                                        word.getRepo_id(),
                                                                        word.getWord());
                                                            } else {
                                                                word.updateAll(
                                                                        "repo_id=? AND chapter=? AND word=?",
                                                                        word.getRepo_id(),
                                                                        word.getChapter() + "",
                                                                        word.getWord());
                                                            }
                                                        }
                                                        // The emitted count is the number of words in the
                                                        // reply, not the number of rows that were actually
                                                        // updated.
                                                        subscriber.onNext(words.size());
                                                    } else {
                                                        // A parsed reply without a list means the server
                                                        // holds no backup, which is reported separately from
                                                        // a reply that fails to parse.
                                                        subscriber.onError(new Throwable("没有备份记录哟"));
                                                    }
                                                } else {
                                                    subscriber.onError(new Throwable("恢复失败"));
                                                }
                                            }
                                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                                            @Override
                                            public void call(Integer i) {
                                                CustomToast.show("恢复数据" + i + "条");
                                                //恢复成功后更新数据库表中的备份状态
                                                ContentValues values = new ContentValues();
                                                values.put("backupstate", 1);//设置备份状态为 已备份
                                                // This update runs on the main thread inside the
                                                // success action, unlike the sync reset, which runs
                                                // on the IO thread.
                                                DataSupport.updateAll(HS_dict_word_plan.class, values, "repoid=?", repoId);
                                                hideProgress();
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                hideProgress();
                                                CustomToast.show(HSApplication.getAppContext(), throwable.getMessage());
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancel(int what) {
                                    }

                                    @Override
                                    public void onStart(int what, boolean isResume, long rangeSize,
                                                        Headers responseHeaders, long allCount) {
                                    }

                                });
                    }
                }).create().show();
    }

    /**
     * Collects the repo's words that are killed, viewed or marked (each stored as "1"), turns them
     * into a JSON array and posts it as the data parameter of dict/backup.
     */
    private void backupWords() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                List<HS_dict_word> hs_dict_words = DataSupport
                        .where("repo_id=? AND ( killed = ? OR viewed = ? OR marked = ? )", repoId, "1", "1", "1")
                        .find(HS_dict_word.class);
                JSONArray jsonArray = new JSONArray();
                // A word whose JSONObject put throws is skipped; the remaining words still go into
                // the array.
                for (int i = 0; i < hs_dict_words.size(); i++) {
                    HS_dict_word word = hs_dict_words.get(i);
                    String date = word.getView_Date();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("word", word.getWord());
                        jsonObject.put("repo_id", word.getRepo_id());
                        jsonObject.put("killed", word.getKilled());
                        jsonObject.put("viewed", word.getViewed());
                        jsonObject.put("marked", word.getMarked());
                        jsonObject.put("mean", word.getMean());
                        jsonObject.put("symbol", word.getSymbol());
                        jsonObject.put("sort", word.getSort());
                        jsonObject.put("id", word.getSort());
                        // The local chapter number and chapter name are sent under the keys
                        // section_num and section_name.
                        jsonObject.put("section_num", word.getChapter());
                        jsonObject.put("section_name", word.getChapterName());
                        // A null view date is sent as an empty string, because JSONObject.put with
                        // a null value would remove the key.
                        jsonObject.put("view_date", date == null ? "" : date);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // With no matching words nothing is emitted, so no request is sent and only
                // onCompleted runs to hide the progress.
                if (jsonArray.length() != 0) {
                    subscriber.onNext(jsonArray.toString());
                } else {
                    CustomToast.show("无背诵记录");
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // Because this action sits after subscribeOn, it runs on the thread that calls
                // subscribe, which is the main thread of the dialog click handler, so the dialog
                // is shown from the UI thread.
                showProgress(false);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                // Completion hides the progress right after onNext has started the upload, so the
                // dialog closes before the backup reply arrives; onResult calls dismissProgress
                // again when it does.
                dismissProgress();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String data) {
                // Request id 1 routes the reply to onResult, and the whole JSON array string is
                // sent as one parameter.
                UrlHelper urlHelper = new UrlHelper("dict/backup");
                urlHelper.putParam("repo_id", repoId);
                HttpHelper httpHelper = new HttpHelper(1, WordSettingActivity.this);
                urlHelper.putParam("data", data);
                httpHelper.request(urlHelper, WordSettingActivity.this);
            }
        });
    }

    @Override
    public boolean onFinished(int what) {
        // Returns false for every request id.
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject object, int what, boolean fromCache) {
        // Returns false for every request id and cache state.
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void goBack() {
        // Event 23 is posted after the parent's goBack; onBackPressed posts the same event for the
        // system back key.
        super.goBack();
        EventBus.getDefault().post(new CommenEvent<>(23));
    }

    /**
     * Builds a non-cancelable dialog on first use and reuses it for later restores.
     */
    public void showRestoreProgress() {
        if (progressDialog == null) {
            progressDialog = new CustomProgress.Builder(this).setCancelable(false).create();
        }
        progressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().post(new CommenEvent<>(23));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound first, and repoId and chapter are read before checkRestoreExtra, because
        // a KEY_RESTORE launch opens the restore prompt at once and uses them.
        ButterKnife.bind(this);
        repoId = PrefHelper.getString3("repo_id");
        chapter = PrefHelper.getString3("chapter");

        initAutoPlaySwitch();
        checkRestoreExtra();
    }


    /**
     * Backup asks for confirmation before running; recovery goes straight to restoreWords, which
     * shows its own confirmation; sync offers both choices, and its second button runs backupWords
     * instead of syncing.
     */
    @OnClick({R.id.ll_backup, R.id.ll_recovery, R.id.ll_sync})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_backup:
                new CustomDialog.Builder(this).setMessage("是否保存学习进度")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                backupWords();
                            }
                        })
                        .create()
                        .show();
                break;
            case R.id.ll_recovery:
                restoreWords();
                break;
            case R.id.ll_sync:
                new CustomDialog.Builder(getActivity()).setMessage("请先备份单词背诵记录再执行同步操作")
                        .setGravity(Gravity.CENTER)
                        .setPositiveButton(
                                "同步", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        syncWords();
                                    }
                                }).setNegativeButton(
                        "备份", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                backupWords();
                            }
                        }).create().show();
                break;
        }
    }
}
