/*
 * Shows the words marked (marked=1) under the stored repo_id in one of three modes:
 * "all_not_book", a flat list of all marked words used when no chapter is stored; "chapter_book",
 * a flat list of marked words in the stored chapter; and "all_book", the marked words grouped
 * under chapter headings. onCreate picks the mode, setupList builds a fresh adapter for it, and
 * loadWordList queries the LitePal database off the main thread. loadWordList then calls
 * loadLikeList, whose response supplies the help-icon route and up to three download buttons.
 * Swiping a row unmarks the word and rebinds the buttons. setupList must run before loadWordList,
 * because loadWordList and its callbacks use the adapter that setupList creates.
 */
package com.zalsaro.activity.home.word;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.bean.WordChapterContentItem;
import com.zalsaro.bean.WordChapterTitleItem;
import com.zalsaro.common.BaseRvNoTypeAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.entity.ItemType;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 错词本页面
 */
public class WordErrorPageActivity extends CommonActivity {

    /**
     * These views are assigned when ButterKnife.bind runs in onCreate and set back to null by
     * unbind in onDestroy, which is why async callbacks null-check mWordCount and
     * mSwipeRefreshLayout.
     */
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.tv_error_word_count)
    TextView mWordCount;
    @BindView(R.id.tv_word_search)
    TextView mTvWordSearch;
    @BindView(R.id.rv_word_error_list)
    RecyclerView mRvWordErrorList;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.btn_word_en_download)
    Button mBtnWordEnDownload;
    @BindView(R.id.btn_word_zh_download)
    Button mBtnWordZhDownload;
    @BindView(R.id.btn_word_all_download)
    Button mBtnWordAllDownload;
    @BindView(R.id.ll_download_area)
    LinearLayout mllDownloadArea;
    @BindView(R.id.tv_book_chapter_title_common)
    TextView mTvBookChapterTitleCommon;
    @BindView(R.id.tv_book_title_common)
    TextView mTvBookTitleCommon;
    @BindView(R.id.ll_word_book_title)
    LinearLayout mLlWordBookTitle;


    private Unbinder unbinder;
    /**
     * Read from preferences in onCreate and used as the repo_id filter in every database query and
     * in the likeList request.
     */
    private String repoId;
    /**
     * Stored chapter from preferences; an empty value forces the flat "all_not_book" mode and
     * hides the two-tab header.
     */
    private String chapter;
    /**
     * Replaced on every setupList call; removeWord, bindDownloadButton and loadLikeList read
     * whichever adapter is current.
     */
    private BaseRvNoTypeAdapter adapter;
    /**
     * Created once so that calling setupList again does not stack a second divider on the list.
     */
    private DividerItemDecoration mItemDecoration;



    //列表的类型
    private String  listType = "all_not_book";

    /**
     * Button configs from the likeList response; set to an empty list at the start of each load,
     * so a swipe before the response arrives gives bindButtons an empty list to loop over.
     */
    private List<JsonObject> buttons;

    @Override
    public int getLayoutId() {
        return R.layout.activity_word_error_page;
    }

    @Override
    public Activity getActivity() {
        return WordErrorPageActivity.this;
    }




    /**
     * Marks the chapter tab as selected by swapping backgrounds and text colours between the two
     * tabs, then rebuilds the adapter and reloads in "chapter_book" mode.
     */
    @OnClick(R.id.tv_book_chapter_title_common)
    public void bookTitleChapterClick(View v) {
        mTvBookTitleCommon.setBackgroundResource(R.drawable.shape_right_stroke_white);
        mTvBookTitleCommon.setTextColor(Utils.getColorRes(R.color.white));
        mTvBookChapterTitleCommon.setTextColor(Utils.getColorRes(R.color.color_05c0fd));
        mTvBookChapterTitleCommon.setBackgroundResource(R.drawable.shape_left_white_select);
        setupList("chapter_book");
        loadWordList("chapter_book");

    }

    /**
     * Mirror of the chapter tab handler: highlights the whole-book tab and reloads the list
     * grouped by chapter.
     */
    @OnClick(R.id.tv_book_title_common)
    public void bookTitleClick(View v) {
        mTvBookTitleCommon.setBackgroundResource(R.drawable.shape_right_white_select);
        mTvBookTitleCommon.setTextColor(Utils.getColorRes(R.color.color_05c0fd));
        mTvBookChapterTitleCommon.setTextColor(Utils.getColorRes(R.color.white));
        mTvBookChapterTitleCommon.setBackgroundResource(R.drawable.shape_left_stroke_white);
        setupList("all_book");
        loadWordList("all_book");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come first, since setupTitleBar and setupList use the bound views right
        // after.
        unbinder = ButterKnife.bind(this);

        repoId = PrefHelper.getString3("repo_id");
        chapter = PrefHelper.getString3("chapter");
        String all_book = getIntent().getStringExtra("all_book");
        setupTitleBar(all_book);
        // With no stored chapter the extra is ignored; otherwise only the exact extra "all_book"
        // chooses the grouped view and any other value, null included, gives "chapter_book".
        // Example: chapter "3" and no extra leads to chapter_book.
        if (TextUtils.isEmpty(chapter)){
            setupList("all_not_book");
            loadWordList("all_not_book");
        }else {
            if (TextUtils.equals(all_book, "all_book")){
                setupList("all_book");
                loadWordList("all_book");
            }else{
                setupList("chapter_book");
                loadWordList("chapter_book");
            }
        }
        // The subscriber is sticky, so a CommenEvent of type 22 posted earlier is delivered on
        // registration and runs one more load of the current mode.
        EventBus.getDefault().register(this);

    }


    /**
     * 设置下载文件按钮的网络请求
     *
     * @param @param  button
     * @param @param  title
     * @param @param  action
     * @param @param  actionUrl
     *
     */
    private void bindDownloadButton(Button button, String title, final String action, String actionUrl) {

        // The button text comes from the server config; the word list joined below is built from
        // the state at this moment.
        button.setText(title);

        //查询数据库,获取当前已标记的单词列表,拼单词字符串作为参数
        String word = "";
        StringBuilder words = new StringBuilder();

        // In the flat modes each adapter row is an HS_dict_word, so the words are read from the
        // adapter; in "all_book" the rows are chapter groups, so the marked words for repoId are
        // queried again from the database.
        List data = adapter.getData();
        List<HS_dict_word> wordItemList = null;
        int size;

        if(listType.equals("all_not_book") || listType.equals("chapter_book")) {

            size = data.size();

        }else{
            List<HS_dict_word> find = DataSupport.where("repo_id=? AND marked=?", repoId, "1").find(HS_dict_word.class);
            wordItemList = find;
            size = find.size();
        }
        // Words are joined with commas and no trailing comma: rows "apple" and "bee" give
        // "apple,bee", and zero rows give an empty string.
        for (int i = 0; i < size; i++) {
            if (listType.equals("all_not_book") || listType.equals("chapter_book")){
                HS_dict_word wordItem = (HS_dict_word) data.get(i);
                word = wordItem.getWord();
                words.append(word);
            }else{
                HS_dict_word dictWord = wordItemList.get(i);
                String word1 = dictWord.getWord();
                words.append(word1);
            }

            if (i != size-1){
                words.append((","));
            }
        }

        // The list is appended after "&", so it follows whatever query string actionUrl already
        // carries.
        final String url = actionUrl+"&word="+words.toString();
        // The listener captures this url, so the buttons must be rebound whenever the list
        // changes, as removeWord does after each removal.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRouteNoFlags(getHostContext(), action, url);
            }
        });
    }

    /***
     *  @Title:  updateDownloadButtons
     *  @Description   更新文本下载按钮的状态
     *  @Param  @param executor
     * @Return
     */
    private void updateDownloadButtons(int executor) {

        // The argument is a count: any positive value enables all three buttons with the blue
        // background; zero or less greys them out and disables them.
        if (executor > 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.blue_bg_shape_radius);
            int color = getResources().getColor(R.color.white);
            applyButtonStyle(mBtnWordAllDownload, drawable, color, true);
            applyButtonStyle(mBtnWordEnDownload, drawable, color, true);
            applyButtonStyle(mBtnWordZhDownload, drawable, color, true);

        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.bg_download_unabled);
            int color = getResources().getColor(R.color.color_999999);
            applyButtonStyle(mBtnWordAllDownload, drawable, color, false);
            applyButtonStyle(mBtnWordEnDownload, drawable, color, false);
            applyButtonStyle(mBtnWordZhDownload, drawable, color, false);

        }

    }

    /**
     * Despite its name, textColorRes receives a resolved colour value from getColor, not a
     * resource ID.
     */
    private void applyButtonStyle(Button button, Drawable drawable, int textColorRes, boolean clickable) {
        button.setBackground(drawable);
        button.setTextColor(textColorRes);
        button.setEnabled(clickable);
    }

    /***
     *  @Title:  setupTitleBar
     *  @Description   设置title
     *  @Param  @param title
     * @Return  
     */
    private void setupTitleBar(String title) {
        // A plain title is shown when there is no chapter or the whole-book view was requested;
        // otherwise the two-tab chapter/book header replaces it.
        if (TextUtils.isEmpty(chapter) || TextUtils.equals(title, "all_book")){
            mLlWordBookTitle.setVisibility(View.GONE);
            mTvTitleCommon.setVisibility(View.VISIBLE);
            mTvTitleCommon.setText("错词本");
        }else{
            mLlWordBookTitle.setVisibility(View.VISIBLE);
            mTvTitleCommon.setVisibility(View.GONE);
        }


        // The menu icon is shown here but gets its click handler only when loadLikeList receives
        // an "introduce" object.
        mIvMenuCommonTitle.setVisibility(View.VISIBLE);
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvMenuCommonTitle.setImageResource(R.drawable.ic_coupon_explain);

    }

    /***
     *  @Title:  removeWord
     *  @Description   从数据库中移除该单词
     *  @Param  @param word
     *  @Param  @param pos
     * @Return
     */
    private void removeWord(String word, int pos,String type) {

        //更新数据库
        HS_dict_word hs_dict_word = DataSupport
                .where("repo_id=? AND word=?", repoId, word)
                .findFirst(HS_dict_word.class);
        // A word not found for this repo leaves the list untouched and shows the error toast.
        if (hs_dict_word != null) {
            hs_dict_word.setMarked(0);
            hs_dict_word.save();
            // The row is removed only after marked=0 is saved, so a reload would not bring the
            // word back.
            adapter.remove(pos);
            //计算数量
            int errorWordCount = 0;
            if (mWordCount != null) {
                //已收录单词数
                if (type.equals("all_book")){
                    // In "all_book" the adapter holds chapter groups rather than words, so the
                    // word count comes from the database; in the flat modes the remaining row
                    // count equals the word count.
                    errorWordCount = DataSupport.where("repo_id=? AND marked=?", repoId, "1").count(HS_dict_word.class);
                    mWordCount.setText(String.valueOf("已收录单词数：" + errorWordCount));
                }else{
                    errorWordCount = adapter.getData().size();
                    mWordCount.setText(String.valueOf("已收录单词数：" + errorWordCount));
                }


            }

            // A count of zero disables the download buttons; bindButtons rebuilds each URL so it
            // no longer contains the removed word.
            updateDownloadButtons(errorWordCount);
            bindButtons(buttons);
            CustomToast.show("操作成功");
        }else {
            CustomToast.show("保存出错");
        }

    }


    private void loadChapterItems(final List<ItemType> list) {

        // The grouped query returns one row per chapter that has marked words, giving that
        // chapter's number and name; a second query per chapter then gathers its words.
        Cursor c = DataSupport.findBySQL("SELECT chaptername,chapter FROM hs_dict_word where repo_id=? AND marked=? group by chapter", repoId, "1");
        if (c != null) {
            while (c.moveToNext()) {
                String chapterName = c.getString(c.getColumnIndex("chaptername"));
                String chapter = c.getString(c.getColumnIndex("chapter"));
                JsonObject jsonObject = new JsonObject();
                jsonObject.put("title", chapterName);
                //tab的item
                WordChapterTitleItem expandableItem = new WordChapterTitleItem(jsonObject, "chapter_section_error", 1);
                List<HS_dict_word> wordLists = DataSupport.where("repo_id=? AND chapter = ? AND marked=?", repoId, chapter, "1").find(HS_dict_word.class);
                int size = wordLists.size();
                for (int i = 0; i < size; i++) {
                    HS_dict_word hs_dict_word = wordLists.get(i);
                    // Example: marked words in chapters 1, 1 and 2 give two title items, holding
                    // two sub-items and one sub-item.
                    WordChapterContentItem item = new WordChapterContentItem(hs_dict_word, "chapter_item_error", 2);
                    expandableItem.addSubItem(item);
                }
                list.add(expandableItem);
            }
            // Closing the cursor after the loop releases the database cursor.
            c.close();
        }

    }



    /***
     *  @Title:  loadWordList
     *  @Description   异步加载数据库列表数据
     *  @Param  @param type
     * @Return
     */
    private void loadWordList(final String type) {
        // Clears the old rows and shows the loading view before the query starts, so stale data
        // never shows during a reload.
        buttons = new ArrayList<>();
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.view_loading_page);
        // Runs on an IO thread; only onNext is emitted, and a type other than the three modes
        // emits nothing, so the loading view stays.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                if (type.equals("all_not_book")){
                    List<HS_dict_word> wordLists = DataSupport.where("repo_id=? AND marked=?", repoId, "1").find(HS_dict_word.class);
                    subscriber.onNext(wordLists);
                }else if (type.equals("all_book")){
                    List<ItemType> list = new ArrayList<>();
                    loadChapterItems(list);
                    subscriber.onNext(list);
                }else if (type.equals("chapter_book")){
                    List<HS_dict_word> wordLists = DataSupport.where("repo_id=? AND chapter=? AND marked=?", repoId,chapter, "1").find(HS_dict_word.class);
                    subscriber.onNext(wordLists);
                }
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                showProgress(false);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {

            @Override
            public void call(Object o) {
                //数据库数据加载完毕 显示
                adapter.setEmptyView(R.layout.view_empty_page);

                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                List<HS_dict_word> dict_words = (List<HS_dict_word>) o;



                // In "all_book" the list holds chapter groups, so the count is re-queried from the
                // database; otherwise the list size is the word count.
                if (type.equals("all_book")){
                    if (mWordCount != null) {
                        //已收录单词数
                        int errorWordCount = DataSupport.where("repo_id=? AND marked=?", repoId, "1").count(HS_dict_word.class);
                        mWordCount.setText(String.valueOf("已收录单词数：" + errorWordCount));

                    }
                    adapter.setNewData((List<JsonObject>) o);
                    // The likeList request starts after the new data is set, so its button
                    // handling sees the loaded rows.
                    loadLikeList();

                }else{
                    adapter.setNewData((List<JsonObject>) o);
                    if (mWordCount != null) {
                        //已收录单词数
                        int errorWordCount = dict_words.size();
                        mWordCount.setText(String.valueOf("已收录单词数：" + errorWordCount));
                    }
                    loadLikeList();
                }

            }


        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                //失败
                adapter.setEmptyView(R.layout.view_failed_page);
                updateDownloadButtons(0);
            }
        });

    }

    /**
     * The button position picks the view: 0 goes to the English button, 1 to the Chinese button, 2
     * to the all button; configs past the third are ignored, and buttons with no config keep their
     * earlier text and listener.
     */
    private void bindButtons(List<JsonObject> buttons) {
        for (int i = 0; i < buttons.size(); i++) {
            JsonObject button = buttons.get(i);
            String title = button.get("title");
            String action = button.get("action");
            String actionUrl = button.get("action_url");
            if (i == 0) {
                bindDownloadButton(mBtnWordEnDownload, title, action, actionUrl);
            } else if (i == 1) {
                bindDownloadButton(mBtnWordZhDownload, title, action, actionUrl);
            } else if (i == 2) {
                bindDownloadButton(mBtnWordAllDownload, title, action, actionUrl);
            }
        }
    }

    /***
     *  @Title:  loadLikeList
     *  @Description   错词本页面的接口
     * @Return
     */
    private void loadLikeList() {
        // Requests dict/likeList for the current repo; the response carries the optional help
        // route and the download button configs.
        UrlHelper url = new UrlHelper("dict/likeList");
        url.putParam("repo_id", repoId);
        HttpHelper.HttpListener httpListener = new HttpHelper.HttpListener() {
            @Override
            public boolean onFinished(int status) {
                // finishRefresh is called here for every finished request.
                finishRefresh();
                return false;
            }

            @Override
            public boolean onResultWithCache(JsonObject jsonObject, int status, boolean fromCache) {
                return false;
            }

            @Override
            public void onResult(JsonObject result, int status) {
                // With no "introduce" object the menu icon keeps whatever click handler it had
                // before.
                JsonObject introduce = result.getJsonObject("introduce");
                if (introduce != null) {
                    final String action = introduce.get("action");
                    final String actionUrl = introduce.get("action_url");
                    //如果有说明,设置按钮的点击事件
                    mIvMenuCommonTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openRouteNoFlags(getHostContext(), action, actionUrl);
                        }
                    });
                }
                //按钮
                buttons = result.getList("buttons");

                //初始化按钮处理
                bindButtons(buttons);
                // Enables the buttons when the adapter has rows; in "all_book" these rows are
                // chapter groups, not words.
                updateDownloadButtons(adapter.getData().size());
                // An empty button list overrides the step above and disables all three buttons
                // even when words exist.
                if (buttons.isEmpty()){
                    updateDownloadButtons(0);
                }
            }
        };
        HttpHelper httpHelper = new HttpHelper(getHostContext());
        httpHelper.request(url, httpListener);


    }

    /**
     * Each call records the mode in listType and creates a new adapter; the mode is captured in
     * the swipe, refresh and search listeners, so those listeners act on the mode of the latest
     * setupList call.
     */
    private void setupList(final String type) {
        listType = type;
        mRvWordErrorList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseRvNoTypeAdapter(null);
        adapter.setSwipeListener(new BaseRvNoTypeAdapter.OnSwipeListener() {
            @Override
            public void onSwipe(String word, int pos) {
                removeWord(word, pos,type);
            }
        });
        adapter.bindToRecyclerView(mRvWordErrorList);
        adapter.disableLoadMoreIfNotFullPage();
        // Both flat modes show plain word rows under the key "chapter_item_error"; "all_book"
        // switches the adapter to typed rows for the grouped title and word items.
        if (type.equals("all_not_book")){
            adapter.setTyped(false);
            adapter.setShowTypeKey("chapter_item_error");
        }else if (type.equals("chapter_book")){
            adapter.setTyped(false);
            adapter.setShowTypeKey("chapter_item_error");
        }else if (type.equals("all_book")){
            adapter.setTyped(true);
        }

        if (mItemDecoration == null) {
            mItemDecoration = new DividerItemDecoration(getHostContext(),DividerItemDecoration.VERTICAL);
            mItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_rv_line));
            mRvWordErrorList.addItemDecoration(mItemDecoration);
        }
        mRvWordErrorList.setAdapter(adapter);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_05c0fd);
        // Pull-to-refresh reloads from the database in the mode captured when this listener was
        // set.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //重新从数据库加载数据
                loadWordList(type);
            }
        });

        //搜索点击
        mTvWordSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getHostContext(), SearchWordActivity.class);
                intent.putExtra("title", "单词搜索");
                intent.putExtra("hint", "请输入要搜索的单词");
                intent.putExtra("isSingle", true);
                intent.putExtra("type", "like");
                // The chapter is passed only in "chapter_book" mode; in the other modes the search
                // covers the whole repo.
                if (type.equals("chapter_book")){
                    intent.putExtra("chapter", chapter);
                }
                intent.putExtra("repo_id", repoId);
                intent.putExtra("url", "dict/searchWord");
                getHostContext().startActivity(intent);
            }
        });

    }



    @Override
    protected void onDestroy() {
        // Unregistering first stops further event-driven reloads; unbind afterwards nulls the
        // bound views.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Event type 22 reloads the list in the mode currently in listType, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshWordList(CommenEvent event) {
        if (event.getType() == 22){
            loadWordList(listType);
        }
    }


}
