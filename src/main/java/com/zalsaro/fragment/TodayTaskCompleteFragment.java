/*
 * Shows the screen reached when today's task is done, in a mode read from the key_mode argument.
 * Once the view exists and the page is visible, applyMode reads repo_id and chapter from
 * preferences. Mode 1 only swaps the picture, while mode 0 collects the repo's killed, viewed or
 * marked words from the local database on a background thread and uploads them as one JSON array
 * to dict/backup. The share button sends today's counts to share/shareInfo and opens a share popup
 * from the reply. Replies are told apart by request code: 7 for share, 123456 for a message, and
 * any other code for the backup.
 */
package com.zalsaro.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.common.CommonLazyLoadFragment;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.event.BackupEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

import java.text.SimpleDateFormat;
import java.util.Date;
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
import rx.schedulers.Schedulers;

/**
 * 今日任务完成界面
 * 包括两种模式：背单词任务模式（默认）
 * 其他类型任务模式
 */
@SuppressWarnings("unchecked")
public class TodayTaskCompleteFragment extends CommonLazyLoadFragment implements HttpHelper.HttpListener {
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.word)
    TextView word;
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(R.id.bt_share)
    Button btShare;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.parent)
    LinearLayout parent;
    @BindView(R.id.bt_back)
    Button btBack;
    /**
     * Set in onCreateView and released in onDestroyView; a second unbind throws.
     */
    Unbinder unbinder;

    private String repoId;
    private String chapter;
    /**
     * Set once a backup reply arrives; together with loading, it keeps mode 0 from uploading again
     * for this fragment instance.
     */
    private boolean backupDone = false;
    /**
     * True from the start of a backup until its request finishes, so a second applyMode call in
     * the meantime does not start another upload.
     */
    private boolean loading = false;

    public TodayTaskCompleteFragment() {
    }

    public static TodayTaskCompleteFragment newInstance(int mode) {
        TodayTaskCompleteFragment fragment = new TodayTaskCompleteFragment();
        Bundle args = new Bundle();
        args.putInt("key_mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onLazyLoad() {
        // All three flags must hold; clearing lazyEnabled makes the mode apply only once, even if
        // visibility changes again.
        if (dataLoaded && lazyEnabled && userVisible) {
            applyMode();
            lazyEnabled = false;
        }
    }

    @Override
    public void onResult(JsonObject jo, int requestCode) {
        if (requestCode == 7 ) {//分享信息返回
            String uid = jo.get("uid");
            // The share popup is anchored on the parent layout, with dict as the share kind and
            // the uid taken from the reply.
            Utils.showSharePopup(getHostActivity(),parent,jo,this,"dict",uid);
        }else if (requestCode == 123456) {
            CustomToast.show(jo.get("msg"));
        } else {
            // Any other code counts as the backup reply (upload uses 1): it marks the backup done
            // and posts a BackupEvent stamped with the current date and time.
            backupDone = true;
            EventBus.getDefault().post(new BackupEvent(Utils.getCurrentDateTime()));
        }
    }

    @Override
    public boolean onFinished(int requestCode) {
        // Only the backup request clears loading; share and message requests leave it untouched.
        if (requestCode != 7 && requestCode != 123456) loading = false;
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject jo, int requestCode, boolean fromCache) {
        return false;
    }

    public  void  submitShare(){
        UrlHelper url = new UrlHelper("share/shareInfo");
        List<HS_dict_word> todayWords;//今日单词
        // With no chapter the counts cover the whole repo, otherwise only that chapter. dict_days
        // is the number of distinct view dates that are neither empty nor the text 'null'; three
        // such dates send 3.
        if (TextUtils.isEmpty(chapter)) {
            //今天的日期
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
            // Today in year-month-day form, the same form the word rows' view_date is compared
            // against.
            String today_date = simpleDateFormat.format(new Date()).toString();
            // Words viewed today that are not killed; killed is compared with the text "0".
            todayWords = DataSupport.where("repo_id=? AND view_date = ? AND killed = ?", repoId,today_date,"0").find(HS_dict_word.class);//今天的单词
            Cursor cursor = DataSupport.findBySQL("SELECT DISTINCT view_Date FROM HS_dict_word WHERE repo_id=? AND view_Date <> 'null' AND view_Date<>''", repoId);
            // The cursor is closed right after counting, which releases it before the request is
            // sent.
            url.putParam("dict_days", cursor.getCount());
            cursor.close();
        } else {
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
            String today_date = simpleDateFormat.format(new Date()).toString();
            // Same queries, narrowed to the saved chapter.
            todayWords = DataSupport.where("repo_id=? AND chapter=? AND view_date = ? AND killed = ?", repoId, chapter,today_date,"0").find(HS_dict_word.class);//今天的单词
            //已做的天数
            Cursor cursor = DataSupport.findBySQL("SELECT DISTINCT view_Date FROM HS_dict_word WHERE repo_id=? AND chapter=? AND view_Date <> 'null' AND view_Date<>''", repoId, chapter);
            url.putParam("dict_days", cursor.getCount());
            cursor.close();
        }
        // dict_words is the number of today's unkilled words, falling back to 0 when the query
        // gives null; five such rows send 5.
        url.putParam("dict_words", todayWords != null ?  todayWords.size() : 0);
        // Request code 7 routes the reply to the share branch of onResult and leaves loading
        // untouched in onFinished.
        new HttpHelper( 7,getHostActivity()).request(url, this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_today_task_complete, container, false);
        // Binds the annotated views to this layout; the unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and their click listeners so they do not outlive the view.
        unbinder.unbind();
    }

    @OnClick({R.id.bt_share, R.id.bt_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_share:
            submitShare();
                break;
            case R.id.bt_back:
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the view as ready, so onLazyLoad may apply the mode.
        dataLoaded = true;
    }
    /**
     * 应用背单词任务模式，首次进入当日完成界面时自动备份服务器,其余进入来应用其他模式
     */
    private void applyMode() {
        Bundle arguments = getArguments();
        // Repo and chapter are reread from preferences on each call, so both the backup and later
        // shares use the values current at that moment.
        repoId = PrefHelper.getString3("repo_id");
        chapter = PrefHelper.getString3("chapter");
        if (arguments != null) {
            // A missing key_mode counts as 0, the word backup mode; values other than 0 and 1 do
            // nothing.
            switch (arguments.getInt("key_mode", 0)) {
                case 1:
                    image.setImageResource(R.drawable.study_over);

                    break;
                case 0:
                    // This guard lets one backup run at a time, and none after one has succeeded.
                    if (!loading && !backupDone) {
                        loading = true;
                        // subscribeOn runs the query on an IO thread. Progress shows when the
                        // stream is subscribed and hides when it ends, and observeOn hands the
                        // JSON text to the main thread for upload.
                        Observable.create(new Observable.OnSubscribe<String>() {
                            @Override
                            public void call(Subscriber<? super String> subscriber) {
                                // Selects every word of the repo with killed, viewed or marked
                                // equal to "1", with no filter on chapter or date.
                                List<HS_dict_word> todayWords = DataSupport.where("repo_id=? AND ( killed = ? OR viewed = ? OR marked = ? )", repoId,"1", "1", "1").find(HS_dict_word.class);//今天的单词
                                JSONArray jsonArray = new JSONArray();
                                for (int i = 0; i < todayWords.size(); i++) {//单词详情
                                    HS_dict_word todayWord = todayWords.get(i);
                                    String date = todayWord.getView_Date();//得到日期
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("word", todayWord.getWord());
                                        jsonObject.put("repo_id", todayWord.getRepo_id());
                                        jsonObject.put("killed", todayWord.getKilled());
                                        jsonObject.put("viewed", todayWord.getViewed());
                                        jsonObject.put("marked", todayWord.getMarked());
                                        jsonObject.put("mean", todayWord.getMean());
                                        jsonObject.put("symbol", todayWord.getSymbol());
                                        jsonObject.put("sort", todayWord.getSort());
                                        jsonObject.put("id", todayWord.getSort());
                                        // A null view date is sent as an empty string.
                                        jsonObject.put("view_date", date == null ? "" : date);
                                        // Chapter number and chapter title are added only when a
                                        // chapter is saved in preferences.
                                        if (!TextUtils.isEmpty(chapter)){
                                            jsonObject.put("section_num", todayWord.getChapter());//章序号
                                            jsonObject.put("section_name",todayWord.getChapterName());//章标题
                                        }
                                        // Reached only when every put succeeded; on a
                                        // JSONException the word is left out and the stack trace
                                        // is printed.
                                        jsonArray.put(jsonObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The whole list goes out as one JSON text; with no matching words
                                // it is "[]".
                                subscriber.onNext(jsonArray.toString());
                                subscriber.onCompleted();

                            }
                        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                showProgress();
                            }
                        }).doOnTerminate(new Action0() {
                            @Override
                            public void call() {
                                hideProgress();
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        upload((String) o);
                                    }

                                    private void upload(String o) {
                                        UrlHelper url = new UrlHelper("dict/backup");
                                        url.putParam("repo_id", repoId);
                                        // Request code 1 falls into the backup branch of onResult
                                        // and lets onFinished clear loading.
                                        HttpHelper helper = new HttpHelper(1, getHostActivity());
                                        url.putParam("data", o);
                                        helper.request(url, TodayTaskCompleteFragment.this);
                                    }
                                });

                    }
            }
        }
    }

}
