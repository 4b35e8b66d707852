/*
 * Searches dictionary words and shows hits in a RecyclerView, either from marked words in the
 * local LitePal database when the intent's type is "like" or from a server URL otherwise. onCreate
 * wires views and listeners before parseIntent reads the extras and builds urlHelper, the query
 * state every search path shares. Explicit searches, debounced typing and EventBus refresh events
 * all end in setLoading. It either queries locally and fills the adapter directly, or fires an
 * HttpHelper request whose reply comes back through onResult into onDataLoaded. urlStack lets
 * goBack step back through earlier URLs before leaving the screen.
 */
package com.zalsaro.activity.home.word;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.general.SuggestionActivity;
import com.zalsaro.adapter.SearchWordAdapter;
import com.zalsaro.bean.SearchWordResultBean;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.GsonUtils;
import com.zalsaro.util.MyLog;
import com.zalsaro.widget.CommonSearchView;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * Acts as its own HttpHelper listener, so each request started in setLoading reports back to
 * onResult and onFinished.
 */
public class SearchWordActivity extends CommonActivity implements
        HttpHelper.HttpListener {

    private CommonSearchView searchView;
    private TextView summaryText;
    private RecyclerView recyclerView;

    private SearchWordAdapter adapter;

    private TextView suggestText;

    private UrlHelper urlHelper;
    /**
     * Filled by parseIntent; type "like" switches setLoading to the local database, and repoId and
     * chapter filter that query.
     */
    private String repoId;
    private String type;
    private String chapter;
    private Button confirmButton;

    /**
     * URLs visited, newest last; parseIntent seeds it with the launch URL and goBack pops it.
     */
    private List<String> urlStack;

    /**
     * Finishes the activity when there is no intent or no "url" extra. Otherwise type and repo_id
     * become query parameters only when non-empty, so blank extras add no parameter.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            // searchView already exists here because onCreate runs setupRecyclerView, which calls
            // findViews, before parseIntent.
            searchView.setHint(intent.getStringExtra("hint"));

            String url = getIntent().getStringExtra("url");
            type = getIntent().getStringExtra("type");
            repoId = getIntent().getStringExtra("repo_id");
            chapter = getIntent().getStringExtra("chapter");
            if (TextUtils.isEmpty(url)) {
                finish();
            } else {
                urlHelper = new UrlHelper(url);
                if (!TextUtils.isEmpty(type)) {
                    urlHelper.putParam("type", type);
                }
                if (!TextUtils.isEmpty(repoId)) {
                    urlHelper.putParam("repo_id", repoId);
                }
                // With the launch URL as the only entry, goBack's size check leaves the screen
                // instead of popping.
                urlStack = new ArrayList<>();
                urlStack.add(url);
            }
        }
    }

    /**
     * findViews must run first, since bindListeners and the adapter setup below use the view
     * fields.
     */
    private void setupRecyclerView() {
        findViews();
        bindListeners();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        recyclerView.addItemDecoration(
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new SearchWordAdapter(this);
        recyclerView.setAdapter(adapter);

        // A tapped result opens RememberWordActivity with its action, action URL, the word and
        // key_mode 5.
        adapter.setOnItemClickListener(
                new SearchWordAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(int position, String title,
                            String content, int isLike, HS_dict_word dictWord ,String actionUrl,String action) {
                        Intent intent = new Intent(SearchWordActivity.this, RememberWordActivity.class);
                        intent.putExtra("action_url",actionUrl);
                        intent.putExtra("action", action);

                        // Outside "like" mode the word is rebuilt from title, isLike and content,
                        // and a show_search flag is added. In "like" mode the stored record
                        // attached in setLoading is passed as is.
                        if(!TextUtils.equals("like", type)){
                            intent.putExtra("show_search","show_search");
                            dictWord = new HS_dict_word();
                            dictWord.setWord(title);
                            dictWord.setMarked(isLike);
                            dictWord.setMean(content);
                        }
                        intent.putExtra("key_word",dictWord);
                        intent.putExtra("key_mode", 5);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Receives typed text and refresh requests; bindListeners subscribes it to the debounced
     * pipeline and onDestroy ends that subscription.
     */
    private PublishSubject<String> searchSubject;
    private Subscription searchSubscription;

    private void bindListeners() {
        searchSubject = PublishSubject.create();

        searchView.setOnSearchListener(new CommonSearchView.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                // A submitted search skips the debounce and runs at once, with loading set to
                // true.
                urlHelper.putParam("keyword", keyword);

                setLoading(true);
            }
        });

        searchView.setOnDeleteListener(new CommonSearchView.OnDeleteListener() {
            @Override
            public void onDelete() {
                // Deleting the text clears the list without searching.
                adapter.setResults((List<SearchWordResultBean>) null);
            }
        });
        suggestText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getHostContext(),
                        SuggestionActivity.class);
                startActivity(intent);
            }
        });
        searchView
                .setOnTextChangeListener(new CommonSearchView.OnTextChangeListener() {
                    @Override
                    public void onTextChange(String text) {
                        // Empty text clears the results here and is never pushed to the subject.
                        if (TextUtils.isEmpty(text)) {
                            adapter.setResults((List<SearchWordResultBean>) null);
                        } else {
                            searchSubject.onNext(text);
                        }
                    }
                });

        // debounce keeps only the last text after 400 ms of quiet, so typing "a", "ap", "app"
        // within 400 ms emits just "app". The filter drops empty keywords, such as a refresh event
        // arriving while the field is blank. debounce emits on a background scheduler, so
        // observeOn moves the rest to the main thread before setLoading touches views.
        searchSubscription = searchSubject.debounce(400, TimeUnit.MILLISECONDS).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return !TextUtils.isEmpty(s);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .switchMap(new Func1<String, Observable<?>>() {
                    @Override
                    public Observable<?> call(String keyword) {
                        // The keyword is stored first. The returned Observable emits nothing; the
                        // search runs when switchMap subscribes to it, with loading set to false.
                        urlHelper.putParam("keyword", keyword);
                        return Observable.create(new Observable.OnSubscribe<Object>() {
                            @Override
                            public void call(Subscriber<? super Object> subscriber) {
                                setLoading(false);
                            }
                        });
                    }
                }).subscribe(new Action1<Object>() {
            // The inner Observables never emit, so this action has nothing to handle.
            @Override
            public void call(Object o) {

            }
        });
    }

    /**
     * setupRecyclerView calls this before any other code uses these fields.
     */
    private void findViews() {
        searchView = (CommonSearchView) findViewById(R.id.search_content);
        summaryText = (TextView) findViewById(R.id.summary);

        recyclerView = (RecyclerView) findViewById(R.id.rv_search_content);
        confirmButton = (Button) findViewById(R.id.bt_confirm);
        suggestText = (TextView) findViewById(R.id.suggest);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_word;
    }

    /**
     * HTTP responses go straight to onDataLoaded; the request id is not used.
     */
    @Override
    public void onResult(JsonObject json, int id) {
        onDataLoaded(json);
    }

    @Override
    public boolean onFinished(int id) {
        // Ends the refresh state after each HTTP request; the local branch of setLoading does this
        // itself.
        finishRefresh();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject json, int id, boolean changed) {
        return false;
    }

    /**
     * Every search passes through here. It shows the suggestion link, hides the confirm button and
     * hands the loading flag to the base class. It then picks the local or the remote source by
     * type.
     */
    @Override
    public void setLoading(boolean loading) {
        suggestText.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);
        super.setLoading(loading);

        if(TextUtils.equals("like",type)){
            List<HS_dict_word> dictWordList = null;
            if (!TextUtils.isEmpty(searchView.getKeyword())) {
                if (TextUtils.isEmpty(chapter)) {
                    // The keyword is wrapped in % for a substring LIKE match, so "ap" becomes
                    // "%ap%" and matches "apple" and "map". Only rows with marked '1' in repoId,
                    // and in chapter when one is set, are returned.
                    dictWordList = DataSupport.where("repo_id=? AND marked=? AND word LIKE ?",
                            repoId, "1", String.valueOf("%" + searchView.getKeyword() + "%")).find(HS_dict_word.class);
                } else {
                    dictWordList = DataSupport.where("repo_id=? AND chapter=? AND marked=? AND word LIKE ?", repoId, chapter, "1", String.valueOf("%" + searchView.getKeyword() + "%")).find(HS_dict_word.class);
                }
            }

            List<SearchWordResultBean> results = new ArrayList<>();
            // dictWordList stays null only when the keyword is empty. That path clears the list.
            if(dictWordList != null){
                // Every row becomes a word_detail result whose action URL carries the word; marked
                // is set to 1 because the query returns marked rows only.
                for (int i = 0; i < dictWordList.size(); i++) {
                    SearchWordResultBean bean = new SearchWordResultBean();
                    HS_dict_word dictWord = dictWordList.get(i);
                    bean.setAction("word_detail");
                    bean.setActionUrl("/dict/wordDetail?word=" + dictWord.getWord());
                    bean.setShowType("word");
                    bean.setContent(dictWord.getMean());
                    bean.setTitle(dictWord.getWord());
                    bean.setHSDictWord(dictWord);
                    bean.setMarked(1);
                    results.add(bean);
                }

                // An empty list is still set so that earlier hits disappear, and a toast follows.
                adapter.setResults(results);
                if (results.isEmpty()) {
                    CustomToast.show("亲，没有找到该单词哦");
                }
            } else {
                adapter.setResults((List<SearchWordResultBean>) null);
            }

            // No HTTP callback follows a local search, so the refresh state is ended here.
            finishRefresh();
        } else {
            // Sends urlHelper with its current URL and parameters; the reply arrives in onResult
            // and onFinished.
            new HttpHelper(this).request(urlHelper, this);
        }

    }


    /**
     * Null or empty JSON changes nothing. The summary view appears only for a non-empty summary,
     * and the hint is replaced by the server's. A null parsed list leaves the adapter's current
     * results in place.
     */
    @Override
    public void onDataLoaded(JsonObject json) {
        if (json != null && json.length() != 0) {
            String summary = json.get("summary");
            if (TextUtils.isEmpty(summary)) {
                summaryText.setVisibility(View.GONE);
            } else {
                summaryText.setVisibility(View.VISIBLE);
                summaryText.setText(summary);
            }
            searchView.setHint(json.get("hint"));

            MyLog.d(className, json.toString());
            List<SearchWordResultBean> results = GsonUtils
                    .jsonToList(json.get("list"),
                            SearchWordResultBean.class);

            if (results != null) {
                adapter.setResults(results);
            }

            // The not-found toast checks json.getList(), separately from the parsed "list" results
            // above.
            if (json.getList().size() == 0) {
                CustomToast.show("亲，没有找到该单词哦");
            }
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Pops the current URL and reloads the previous one: with [A, B], B is removed, urlHelper
     * points back at A and setLoading runs. With one entry, or when parseIntent never built the
     * stack, the base goBack runs.
     */
    @Override
    public void goBack() {
        if (urlStack == null || urlStack.size() <= 1) {
            super.goBack();
        } else {
            urlStack.remove(urlStack.size() - 1);
            urlHelper.setUrl(urlStack.get(urlStack.size() - 1));
            setLoading(true);
        }
    }


    /**
     * Sticky, so an event posted before this activity registered is still delivered at register
     * time. Only type 22 pushes the current keyword through the debounced pipeline to rerun the
     * search.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void changeSearchWordStatus(CommenEvent commenEvent) {
        if (commenEvent.getType() == 22) {
            searchSubject.onNext(searchView.getKeyword());
        }
    }

    /**
     * Order matters: setupRecyclerView creates the views parseIntent uses and also searchSubject.
     * Registering last means a sticky event delivered during register finds searchSubject ready.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupRecyclerView();

        parseIntent();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters and unsubscribes so no event or debounced keyword reaches the activity after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Ends the analytics page timing that onResume starts.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SearchWordActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Starts analytics page timing for this screen; onPause closes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SearchWordActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }
}
