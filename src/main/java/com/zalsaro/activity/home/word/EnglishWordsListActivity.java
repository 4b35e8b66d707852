/*
 * Shows the word-repository list: the cached repo list for "dict/repos" is loaded at start, a
 * fresh copy is fetched on refresh, and each response fills the adapter. A tap on a row's download
 * button fetches that repo's file and imports its words into the local HS_dict_word table on an io
 * thread. The import result is written back to the adapter as "to_db_complete" or "to_db_default",
 * and a row click only opens a study screen once its status is "to_db_complete". Subscriptions for
 * the imports are held in one CompositeSubscription that onDestroy cancels.
 */
package com.zalsaro.activity.home.word;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.finalteam.toolsfinal.coder.MD5Coder;

import com.zalsaro.R;
import com.zalsaro.adapter.WordTypeListAdapter;
import com.zalsaro.bean.WordListDataBean;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.database.HS_dict_word_plan;
import com.zalsaro.entity.WordListBean;
import com.zalsaro.entity.WordProgressBean;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.GsonUtils;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.List;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 单词列表
 *
 */
public class EnglishWordsListActivity extends CommonActivity {
    public static final String TAG = EnglishWordsListActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private WordTypeListAdapter adapter;
    private CompositeSubscription subscriptions;
    private UrlHelper repoUrl = null;
    private CustomDialog initDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_english_words_list;
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    /**
     * Pull-to-refresh entry point: requests the repo list again with data_ver forced to 0. It
     * relies on initData having already assigned repoUrl, or putParam would be called on null.
     */
    @Override
    public void setLoading(boolean isLoad) {
        super.setLoading(isLoad);
        showLoading();
            this.repoUrl.putParam("data_ver", 0);
        new HttpHelper(this).request(repoUrl, new HttpHelper.HttpListener() {
            // Only a network result reaches onDataLoaded, where the list is parsed and shown.
            @Override
            public void onResult(JsonObject body, int what) {
                MyLog.d(TAG,body.toString());
                hideAllLoading();
                onDataLoaded(body);

            }

            @Override
            public boolean onFinished(int what) {
                MyLog.d(TAG,String.valueOf(what));
                finishRefresh();
                return false;
            }

            // A cached result only clears the loading views and does not touch the list.
            @Override
            public boolean onResultWithCache(JsonObject body, int what, boolean isFromCache) {
                MyLog.d(TAG,body.toString());
                hideAllLoading();
                return false;
            }
        });
    }

    @Override
    public void onDataLoaded(JsonObject data){
        super.onDataLoaded(data);
        MyLog.d(TAG,data.toString());
        List<WordListBean> list = GsonUtils.jsonToList(data.get("list"), WordListBean.class);
        adapter.setWordList(list);
        //提示用户初始化新的账号
        showInitDialogIfNeeded();
        final JsonObject guide = data.getJsonObject("guide");
        if (guide != null) {
            setMenuText(guide.get("title"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRouteNoFlags(getActivity(), guide.get("action"), guide.get("action_url"));
                }
            });
        }
    }

    /**
     * The order matters here. subscriptions must exist before any download can add to it, and
     * initViews creates the adapter before initData can deliver data that onDataLoaded passes to
     * it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscriptions = new CompositeSubscription();
        initTitle();
        initViews();
        initData();
    }

    /**
     * Cancelling here stops any import still running from calling back into the adapter or showing
     * toasts after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    private void initTitle(){
        setTitle("词库");
    }

    private void initData(){
        this.repoUrl = new UrlHelper("dict/repos");
        loadCachedData(this.repoUrl);
    }

    /**
     * Prompts only when the "is_swipe_user" pref is 1 and "word_table_is_delete" is still 0. The
     * isShowing check keeps repeated data loads from stacking a second dialog.
     */
    private void showInitDialogIfNeeded() {
        int isSwipeUser = PrefHelper.getInt2("is_swipe_user");
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        if (PrefHelper.getInt2("word_table_is_delete") == 0 && isSwipeUser == 1) {
            if (initDialog == null || !initDialog.isShowing()) {
                // The dialog cannot be cancelled, so the user can only leave it by confirming the
                // reset.
                initDialog = builder.setCancelable(false)
                        .setGravity(Gravity.CENTER)
                        .setMessage("切换用户需要初始化单词信息")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showProgress(false);
                                // subscribeOn comes after doOnSubscribe, so the reset runs on the
                                // io scheduler and the result callbacks run back on the main
                                // thread.
                                Observable.just("word")
                                        .doOnSubscribe(new Action0() {
                                            @Override
                                            public void call() {
                                                // Clears the per-word study flags and view date on
                                                // every local word, and drops all plan rows. It then
                                                // sets "word_table_is_delete" to 1 so the prompt
                                                // does not appear on later loads.
                                                ContentValues values = new ContentValues();
                                                values.put("marked", "0");
                                                values.put("killed", "0");
                                                values.put("viewed", "0");
                                                values.put("flag", "0");
                                                values.put("view_date", "");
                                                DataSupport.updateAll(HS_dict_word.class, values);//将本地单词的一些数据清空
                                                DataSupport.deleteAll(HS_dict_word_plan.class);//将本地单词计划全部清空
                                                PrefHelper.putInt("word_table_is_delete", 1);//标记表被清空了
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<String>() {
                                            @Override
                                            public void call(String s) {
                                                dismissProgress();
                                                CustomToast.show("初始化完成");
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                // If the reset fails, the screen closes instead of
                                                // showing a list built on stale study data.
                                                finish();
                                                CustomToast.show("初始化失败");
                                            }
                                        });
                            }
                        }).create();
                initDialog.show();
            }
        }
    }

    /**
     * 下载词库，存入数据库
     */
    private void downloadWordRepo(String url, final int progress, String repo_id) {
        // Downloads a repo file into the cache directory and imports its word list into
        // HS_dict_word. The file name and the request tag both come from MD5Coder.getMD5Code(repo_id).
        showProgress(false);
        HttpHelper helper = new HttpHelper(this);
        UrlHelper urlHelper = new UrlHelper(url);
        // The request is tagged and filed under the MD5 of repo_id, and it carries the same common
        // parameters as other UrlHelper requests.
        DownloadRequest request = NoHttp.createDownloadRequest(urlHelper.getAbsoluteUrl(), RequestMethod.POST,
                getCacheDir() + File.separator, MD5Coder.getMD5Code(repo_id), true, true);

        request.add(urlHelper.getCommonParams());

        // The request id is 100 times progress, so a row passing 7 gets id 700. progress receives
        // the repoId from onDownloadClick and is passed back to updateProgress to pick the row.
        helper.sendDownloadRequest(100 * progress, MD5Coder.getMD5Code(repo_id), request, new DownloadListener() {
            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers headers, long allCount) {

            }

            @Override
            public void onProgress(int what, int percent, long fileCount) {

            }

            // The import runs inside an Observable on the io scheduler, and its subscription is
            // kept in subscriptions so onDestroy can cancel it.
            @Override
            public void onFinish(int what, final String filePath) {
                Subscription subscription = Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(final Subscriber<? super Object> subscriber) {
                        WordListDataBean dataBean = GsonUtils.fromJson(filePath, WordListDataBean.class);
                        // A null bean or a null list counts as a failure, and its message becomes
                        // the toast in the error branch.
                        if (dataBean != null) {
                            List<HS_dict_word> list = dataBean.list;
                            if (list != null) {
                                DataSupport.saveAll(list);
                                subscriber.onNext("success");
                            } else {
                                subscriber.onError(new Throwable("下载失败"));
                            }
                        } else {
                            subscriber.onError(new Throwable("下载失败"));
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                dismissProgress();
                                // Status "to_db_complete" is what onItemClick checks before it
                                // opens the repo.
                                adapter.updateProgress(100, "", progress, "to_db_complete");
                                CustomToast.show(EnglishWordsListActivity.this, "下载词库成功");
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                dismissProgress();
                                // Status "to_db_default" puts the row back in its not-imported
                                // state.
                                adapter.updateProgress(100, "", progress, "to_db_default");
                                CustomToast.show(EnglishWordsListActivity.this, throwable.getMessage());
                            }
                        });
                subscriptions.add(subscription);
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                dismissProgress();
                adapter.updateProgress(100, "", progress, "to_db_default");
                // Falls back to a fixed message when no exception is supplied.
                CustomToast.show(EnglishWordsListActivity.this, exception != null ? exception.getMessage() : "下载失败");
            }

            @Override
            public void onCancel(int what) {

            }
        });
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_word_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new WordTypeListAdapter(getHostContext());
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(divider);
        //关闭 item 动画
        recyclerView.setItemAnimator(null);

        recyclerView.setAdapter(adapter);
        adapter.setDownloadListener(new WordTypeListAdapter.WordDownLoadListener() {

            @Override
            public void onDownloadClick(WordTypeListAdapter.WordItemViewHolder holder, final String url, final int repoId, WordListBean bean) {
                // The button is disabled and greyed before the download starts, so a second tap
                // cannot start a duplicate request for the same repo.
                Drawable background = getResources().getDrawable(R.drawable.bg_download_unabled);
                holder.downloadButton.setEnabled(false);
                holder.downloadButton.setBackground(background);
                holder.downloadButton.setTextColor(getResources().getColor(R.color.gray));
                downloadWordRepo(url, repoId, String.valueOf(bean.getUid()));
            }

            @Override
            public void onItemClick(WordProgressBean progressBean, int progress, WordListBean wordListBean) {
                // Rows that have not finished importing ignore taps. The repo uid is passed as
                // "repo_id", the same value whose MD5 named the download. isBook "1" opens the
                // chapter screen, and any other value opens the memorising screen.
                if("to_db_complete".equals(progressBean.getStatus())){
                    Intent intent = new Intent();
                    intent.putExtra("repo_id",String.valueOf(wordListBean.getUid()));
                    if(TextUtils.equals(wordListBean.getIsBook(),"1")){
                        intent.setClass(EnglishWordsListActivity.this,EnglishChapterActivity.class);
                    } else {
                        intent.setClass(EnglishWordsListActivity.this,RememberActivity.class);
                    }
                    startActivity(intent);
                }
            }
        });
    }
}
