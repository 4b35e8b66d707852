/*
 * Shows a paged list of words from the local LitePal database. The list type picks the rows: not
 * mastered, mastered or marked. A saved chapter can narrow them further. reload() first counts
 * every matching row into wordCount and the header, then loads the first 20 rows into words and
 * hands them to the adapter. Scrolling to the end calls loadMore(), which appends rows whose id is
 * above the last loaded one. Kill and mark taps from the adapter save the changed flag straight to
 * the row, then either patch that row in place or remove it, refill and lower the count. Sticky
 * events 21 and 22 force a full reload.
 */
package com.zalsaro.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.activity.home.word.RememberWordActivity;
import com.zalsaro.adapter.WordListAdapter;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.EndlessRecyclerOnScrollListener;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.database.HS_dict_word_plan;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * 单词本单词列表界面
 */

public class WordListFragment extends CommonFragment {

    @BindView(R.id.tv_word_count)
    TextView tvWordCount;
    @BindView(R.id.tv_study_days)
    TextView tvStudyDays;
    @BindView(R.id.tv_study_days_num)
    TextView tvStudyDaysNum;
    @BindView(R.id.tv_study_star_word)
    TextView tvStudyStarWord;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, after which the
     * bound view fields are null again.
     */
    Unbinder binding;
    /**
     * Read from PrefHelper in setupViews, so a changed repository takes effect only on the next
     * view creation; every count, load and plan query filters on it.
     */
    private String repoId;
    private String chapter;//为所有传空，为某个章节传章节号
    /**
     * Set only at the end of onCreateView, after views and adapter exist. A sticky event delivered
     * during EventBus registration, earlier in onCreateView, finds it false and does not reload;
     * onViewCreated does the first load.
     */
    private boolean ready;
    /**
     * 这个集合只用于显示单词内容，单词状态信息的更改写到数据库里就行
     */
    List<HS_dict_word> words = new ArrayList<>();
    WordListAdapter adapter = null;
    /**
     * Total rows matching the current type, not the number loaded. It is set by updateWordCount
     * and lowered by one for each row removed here. It also feeds the remaining-days figure and
     * guards the study button.
     */
    int wordCount = 0;

    int type = 0;// 0 未掌握, 1 已掌握, 2 已收藏，默认未掌握

    /**
     * 设置单词列表的类型
     * 0未掌握，1已掌握，2已收藏
     *
     * @param type
     * @return
     */
    public static WordListFragment newInstance(int type) {
        // The type is stored in the arguments under key_type and read back in onViewCreated, so it
        // is kept when the system re-creates the fragment.
        WordListFragment instance = new WordListFragment();
        Bundle args = new Bundle();
        args.putInt("key_type", type);
        instance.setArguments(args);
        return instance;
    }

    /**
     * 更新单词状态
     *
     * @param position
     * @param hs_dict_word
     */
    private void updateWordState(int position, HS_dict_word hs_dict_word) {
        // Toggles marked, where 0 becomes 1 and any other value becomes 0, and saves the row at
        // once.
        hs_dict_word.setMarked(hs_dict_word.getMarked() == 0 ? 1 : 0);
        hs_dict_word.save();
        // Rows in the marked list were loaded with marked 1, so a tap unmarks and the row leaves
        // the list. The list is refilled from the database when 20 or fewer rows remain, and the
        // header count drops by one.
        if (type == 2) {
            //这是收藏的单词了，如果被取消了应该移除当前的item
            words.remove(hs_dict_word);
            adapter.setData(words);
            if (words.size() <= 20) {
                loadMore();
            }
            tvWordCount.setText("单词个数：" + (--wordCount));
        } else {
            // Other lists keep the row and only redraw that position with its new marked state.
            words.set(position, hs_dict_word);
            adapter.updateItem(position, words);
        }
    }

    private void setupViews() {
        repoId = PrefHelper.getString3("repo_id");
        chapter = PrefHelper.getString3("chapter");
        // Opens the study screen in mode 4 only when the current count is above zero; otherwise a
        // toast says there are no marked words. loadWords makes this button visible only for type
        // 2.
        tvStudyStarWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wordCount <= 0) {
                    CustomToast.show("您还没有收藏的单词！");
                } else {
                    Intent intent = new Intent(getHostActivity(), RememberWordActivity.class);
                    intent.putExtra("key_mode", 4);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        // Fetches the next page when the list is scrolled to its end; for type 0 loadWords
        // replaces this listener with a new one.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // Created with null data; rows arrive through setData once reload() runs.
        adapter = new WordListAdapter(getHostActivity(), null);
        adapter.setOnWordItemClickListener(new WordListAdapter.OnWordItemClickListener() {
            @Override
            public void onKillClick(HS_dict_word hs_dict_word, boolean killed, int position) {
                hs_dict_word.setKilled(killed ? 1 : 0);
                hs_dict_word.save();
                // In the marked list the killed flag does not affect membership, so the row stays
                // and that position is redrawn.
                if (type == 2) {
                    //这是收藏的单词了，不能移除当前的item
                    words.set(position, hs_dict_word);
                    adapter.updateItem(position, words);
                } else {
                    // In the other two lists the row is removed whatever the new killed value. The
                    // list is refilled when 20 or fewer remain, and the count drops by one.
                    words.remove(hs_dict_word);
                    adapter.setData(words);
                    if (words.size() <= 20) {
                        loadMore();
                    }
                    tvWordCount.setText("单词个数：" + (--wordCount));
                    // The not-mastered list then reloads its first page, which also recomputes the
                    // remaining days from the count just lowered.
                    if (type == 0) {
                        loadWords();
                        adapter.setData(words);
                    }
                }

            }

            @Override
            public void onMarkClick(HS_dict_word hs_dict_word, boolean marked, int position) {
                updateWordState(position, hs_dict_word);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Counts every matching row with the same filter loadWords uses for that type, then writes the
     * header. A type other than 0, 1 or 2 leaves wordCount unchanged.
     */
    private void updateWordCount() {
        switch (type) {
            case 0:// 0 未掌握,
                if (TextUtils.isEmpty(chapter)) {
                    wordCount = countRows(DataSupport.findBySQL("SELECT * FROM HS_dict_word WHERE repo_id=? AND viewed = '0' AND killed='0'", repoId));
                } else {
                    wordCount = countRows(DataSupport.findBySQL("SELECT * FROM HS_dict_word WHERE repo_id=?  AND chapter=? AND viewed = '0' AND killed='0'", repoId, chapter));
                }
                break;
            case 1:// 1 已掌握,
                if (TextUtils.isEmpty(chapter)) {
                    wordCount = countRows(DataSupport.findBySQL("SELECT * FROM HS_dict_word WHERE repo_id=? AND killed = '1'", repoId));
                } else {
                    wordCount = countRows(DataSupport.findBySQL("SELECT * FROM HS_dict_word WHERE repo_id=?  AND chapter=? AND killed = '1'", repoId, chapter));
                }
                break;
            case 2:// 2 已收藏，
                if (TextUtils.isEmpty(chapter)) {
                    wordCount = countRows(DataSupport.findBySQL("SELECT * FROM HS_dict_word WHERE repo_id=? AND marked = '1'", repoId));
                } else {
                    wordCount = countRows(DataSupport.findBySQL("SELECT * FROM HS_dict_word WHERE repo_id=? AND chapter=?  AND marked = '1'", repoId, chapter));
                }
                break;
        }
        tvWordCount.setText("单词个数：" + wordCount);
    }

    /**
     * The cursor is closed in finally, so it is released even when getCount throws.
     */
    private static int countRows(Cursor cursor) {
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Loads the first page of at most 20 rows for the current type. Type 0 empties and refills the
     * same list instance, while types 1 and 2 replace words with the list the query returns.
     */
    private void loadWords() {
        switch (type) {
            case 0:// 0 未掌握,
                words.clear();
                if (TextUtils.isEmpty(chapter)) {
                    words.addAll(DataSupport.where("repo_id=? AND viewed = ? AND killed = ? ", repoId, "0", "0").limit(20).find(HS_dict_word.class));
                } else {
                    words.addAll(DataSupport.where("repo_id=? AND chapter=? AND viewed = ? AND killed = ? ", repoId, chapter, "0", "0").limit(20).find(HS_dict_word.class));
                }
                tvStudyDays.setText("剩余天数：");

                // The plan row is found by repository, plus chapter when one is saved.
                HS_dict_word_plan plan = null;
                if (TextUtils.isEmpty(chapter)) {
                    plan = DataSupport.where("repoid=? ", repoId).findFirst(HS_dict_word_plan.class);
                } else {
                    plan = DataSupport.where("repoid=? AND chapter=?", repoId, chapter).findFirst(HS_dict_word_plan.class);
                }
                // Days left is the total count divided by the daily plan number, rounded up, using
                // 10 when no plan row exists. For example, 95 words at 10 a day gives ceil(9.5) =
                // 10. It reads wordCount as it stands, so updateWordCount must run first, as
                // reload() does.
                int planNum = plan != null ? plan.getPlanNum() : 10;
                tvStudyDaysNum.setText("" + (int) Math.ceil(wordCount * 1.0 / planNum));
                tvStudyDays.setVisibility(View.VISIBLE);
                // Removes every scroll listener, including the one from setupViews, and attaches a
                // single new load-more listener.
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
                    @Override
                    public void onLoadMore() {
                        loadMore();
                    }
                });
                break;
            case 1:// 1 已掌握,
                if (TextUtils.isEmpty(chapter)) {
                    words = DataSupport.where("repo_id=? AND killed = ? ", repoId, "1").limit(20).find(HS_dict_word.class);
                } else {
                    words = DataSupport.where("repo_id=? AND chapter=? AND killed = ? ", repoId, chapter, "1").limit(20).find(HS_dict_word.class);
                }
                break;
            case 2:// 2 已收藏，
                if (TextUtils.isEmpty(chapter)) {
                    words = DataSupport.where("repo_id=? AND marked = ? ", repoId, "1").limit(20).find(HS_dict_word.class);
                } else {
                    words = DataSupport.where("repo_id=? AND chapter=? AND marked = ? ", repoId, chapter, "1").limit(20).find(HS_dict_word.class);
                }
                // The study button is shown only for the marked list.
                tvStudyStarWord.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Pages by key: it takes the id of the last loaded row and fetches up to 20 more rows of the
     * same filter with a larger id. After a last id of 140, for example, only ids of 141 and up
     * qualify. An empty list has no last id, so nothing is fetched and the adapter is left alone.
     */
    public void loadMore() {
        if (words.size() > 0) {
            switch (type) {
                case 0:// 0 未掌握
                    if (TextUtils.isEmpty(chapter)) {
                        words.addAll(DataSupport.where("viewed = ? AND repo_id=? AND killed = ? AND id > ? ", "0",
                                repoId, "0", String.valueOf(words.get(words.size() - 1).getId())).limit(20).find(HS_dict_word.class));
                    } else {
                        words.addAll(DataSupport.where("viewed = ?  AND chapter=? AND repo_id=? AND killed = ? AND id > ? ", "0",
                                chapter, repoId, "0", String.valueOf(words.get(words.size() - 1).getId())).limit(20).find(HS_dict_word.class));
                    }
                    break;
                case 1:// 1 已掌握,
                    if (TextUtils.isEmpty(chapter)) {
                        words.addAll(DataSupport.where("repo_id=? AND killed = ? AND id > ? ", repoId, "1", String.valueOf(words.get(words.size() - 1).getId())).limit(20).find(HS_dict_word.class));
                    } else {
                        words.addAll(DataSupport.where("repo_id=? AND chapter=? AND killed = ? AND id > ? ", repoId, chapter, "1", String.valueOf(words.get(words.size() - 1).getId())).limit(20).find(HS_dict_word.class));
                    }
                    break;
                case 2:// 2 已收藏，
                    if (TextUtils.isEmpty(chapter)) {
                        words.addAll(DataSupport.where("repo_id=? AND marked = ? AND id > ? ", repoId, "1", String.valueOf(words.get(words.size() - 1).getId())).limit(20).find(HS_dict_word.class));
                    } else {
                        words.addAll(DataSupport.where("repo_id=? AND chapter=? AND marked = ? AND id > ? ", repoId, chapter, "1", String.valueOf(words.get(words.size() - 1).getId())).limit(20).find(HS_dict_word.class));
                    }
                    break;
            }
            adapter.setData(words);
        }
    }

    /**
     * Counting comes first because loadWords uses wordCount for the days figure; then the first
     * page loads and goes to the adapter.
     */
    public void reload() {
        //类型改变，视图改变，重新加载全部数据
        if (ready) {
            updateWordCount();
            loadWords();
            adapter.setData(words);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_not_read_wordlist, container, false);
        binding = ButterKnife.bind(this, root);
        EventBus.getDefault().register(this);
        setupViews();
        ready = true;
        return root;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the views are unbound, so no event can reach reload() while the view
        // fields are null.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        binding.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // type must be set before this first reload, since every query branches on it.
        type = getArguments().getInt("key_type");
        reload();
    }

    /**
     * Sticky, so the last posted CommenEvent is also delivered on registration. The local type is
     * the event's code, not the list type; 21 and 22 both reload, and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshView(CommenEvent event) {
        int type = event.getType();
        switch (type) {
            case 22:
                reload();
                break;
            case 21:
                reload();
                break;
        }
    }
}
