/*
 * Lists the words the user has viewed in the current repository, and in one chapter if a chapter
 * is stored in preferences, grouped by view date in an expandable list. loadWords runs one raw
 * query for the words and one for the distinct view dates. It fills in the word count and the
 * study-day count, then hands a date-to-words map to the adapter. It reloads after the view is
 * created, when the adapter reports a changed word, and on sticky CommenEvent types 21 and 22.
 * Views are bound with ButterKnife in onCreateView and released in onDestroyView along with the
 * EventBus registration.
 */
package com.zalsaro.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.adapter.ViewedWordListAdapter;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.util.PrefHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class ViewedWordListFragment extends CommonFragment implements ViewedWordListAdapter.OnWordItemClickListener{

    @BindView(R.id.tv_word_count)
    TextView tvWordCount;
    @BindView(R.id.tv_study_days)
    TextView tvStudyDays;
    @BindView(R.id.tv_study_days_num)
    TextView tvStudyDaysNum;
    @BindView(R.id.listView)
    ExpandableListView listView;
    /**
     * Returned by ButterKnife.bind; calling unbind in onDestroyView clears the bound view fields.
     */
    Unbinder unbinder;
    private int wordCount;
    /**
     * Chapter string from preferences; when empty, both queries cover the whole repository.
     */
    private String chapter;

    ViewedWordListAdapter adapter = null;

    /**
     * Takes no arguments; all filtering comes from preferences when words load.
     */
    public static ViewedWordListFragment newInstance(){
        ViewedWordListFragment fragment = new ViewedWordListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewed_word_list,container,false);
        unbinder = ButterKnife.bind(this,view);
        initListView();
        // Registering here and unregistering in onDestroyView ties event delivery to the view's
        // life, and because refreshView is sticky, the latest CommenEvent arrives at once.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Words load after onCreateView has bound the views and set the adapter.
        loadWords();
    }

    private void initListView() {
        adapter = new ViewedWordListAdapter();
        listView.setAdapter(adapter);
        // Group 0 is expanded before any data has been given to the adapter.
        listView.expandGroup(0);
        adapter.setOnWordItemClickListener(this);
    }

    @Override
    public void onMarkClick(final ImageView view, final HS_dict_word word) {
        toggleMark(view, word);
    }

    private void toggleMark(final ImageView view, final HS_dict_word word) {
        // A value of 0 becomes 1 and any other value becomes 0, in memory before the database
        // write.
        word.setMarked(word.getMarked() ==0?1:0);
        ContentValues contentValues = new ContentValues();
        contentValues.put("marked",word.getMarked());
        DataSupport.updateAsync(HS_dict_word.class,contentValues,word.getId()).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
                // The icon changes only when LitePal reports an updated row, using the ImageView
                // captured from the click.
                if(rowsAffected>0){
                    if(word.getMarked()==1){
                        view.setImageResource(R.drawable.word_marked);
                    }else{
                        view.setImageResource(R.drawable.word_no_mark);
                    }
                }
            }
        });
    }
    @Override
    public void onWordChanged(ImageView view, HS_dict_word word) {
        // Any change reloads every word rather than patching one row.
        loadWords();
    }
    public void loadWords(){
        String repoId = PrefHelper.getString3("repo_id");
        chapter = PrefHelper.getString3("chapter");
        String tag = "SELECT * FROM HS_dict_word WHERE repo_id=? AND view_date <> 'null' AND view_date <> '' AND killed = '0'  ORDER BY view_date desc";
        String tag_chapter = "SELECT * FROM HS_dict_word WHERE repo_id=? AND chapter=? AND view_date <> 'null' AND view_date <> '' AND killed = '0'  ORDER BY view_date desc";
        // Study days count distinct view dates. These queries exclude empty dates and the text
        // 'null'.
        String days_tag = "SELECT DISTINCT view_Date FROM HS_dict_word WHERE repo_id=? AND view_Date <> 'null' AND view_Date<> '' AND killed = '0' ";
        String days_tag_chapter = "SELECT DISTINCT view_Date FROM HS_dict_word WHERE repo_id=?  AND chapter=? AND view_Date <> 'null' AND view_Date<> '' AND killed = '0'";
        Cursor cursor;
        // A non-empty chapter adds chapter=? to both the word query and the days query, so the
        // counts and the list cover the same rows.
        if (TextUtils.isEmpty(chapter)){
            cursor = DataSupport.findBySQL(tag,repoId);
        }else{
            cursor = DataSupport.findBySQL(tag_chapter,repoId,chapter);
        }
        wordCount = cursor.getCount();
        tvWordCount.setText("单词个数："+wordCount);
        int studyDaysNum = 0;
        Cursor daysCursor;
        if (TextUtils.isEmpty(chapter)){
            daysCursor = DataSupport.findBySQL(days_tag,repoId);
        }else{
            daysCursor = DataSupport.findBySQL(days_tag_chapter,repoId,chapter);
        }
        studyDaysNum = daysCursor.getCount();
        daysCursor.close();
        tvStudyDaysNum.setText("" + studyDaysNum);
        // Rows arrive newest date first; consecutive rows with the same date share one list, and a
        // date change stores the finished list under the previous date. With dates A, A, B: rows 1
        // and 2 share a list, row 3 stores A → [1, 2] and starts [3], and since markCount then
        // equals wordCount, B → [3] is stored too. An empty cursor leaves the map empty.
        boolean moveToFirst = cursor.moveToFirst();
        String dateMark = "";
        List<HS_dict_word> dict_words = new ArrayList<HS_dict_word>();
        HashMap<String,List<HS_dict_word>> dateListHashMap = new HashMap<>();
        int markCount = 0;
        // 按浏览日期分组
        while (moveToFirst){
            long id = cursor.getLong(cursor.getColumnIndex("id"));
            String repo_id = cursor.getString(cursor.getColumnIndex("repo_id"));
            String word = cursor.getString(cursor.getColumnIndex("word"));
            String symbol = cursor.getString(cursor.getColumnIndex("symbol"));
            String mean = cursor.getString(cursor.getColumnIndex("mean"));
            String source = cursor.getString(cursor.getColumnIndex("source"));
            String story = cursor.getString(cursor.getColumnIndex("story"));
            String dictionary = cursor.getString(cursor.getColumnIndex("dictionary"));
            String remember = cursor.getString(cursor.getColumnIndex("remember"));
            String view_Date = cursor.getString(cursor.getColumnIndex("view_date"));
            int killed = cursor.getInt(cursor.getColumnIndex("killed"));
            int marked = cursor.getInt(cursor.getColumnIndex("marked"));
            // This local int shadows the chapter field for the rest of the loop body; the field
            // keeps the preference string.
            int chapter = cursor.getInt(cursor.getColumnIndex("chapter"));
            String chapterName = cursor.getString(cursor.getColumnIndex("chaptername"));

            HS_dict_word dict_word = new HS_dict_word();
            dict_word.setId(id);
            dict_word.setWord(word);
            dict_word.setSymbol(symbol);
            dict_word.setMean(mean);
            dict_word.setSource(source);
            dict_word.setStory(story);
            dict_word.setDictionary(dictionary);
            dict_word.setRemember(remember);
            dict_word.setKilled(killed);
            dict_word.setMarked(marked);
            dict_word.setSchedual("");
            dict_word.setView_Date(view_Date);
            dict_word.setRepo_id(repo_id);
            dict_word.setChapter(chapter);
            dict_word.setChapterName(chapterName);

            markCount++;
            if (TextUtils.isEmpty(dateMark)) {
                dateMark = view_Date;
            }
            if (TextUtils.equals(view_Date, dateMark)) {
                dict_words.add(dict_word);
            } else {
                dateListHashMap.put(dateMark, dict_words);
                dict_words = new ArrayList<>();
                dict_words.add(dict_word);
            }
            if (markCount >= wordCount) {
                dateListHashMap.put(view_Date, dict_words);
            }
            dateMark = view_Date;
            moveToFirst = cursor.moveToNext();

        }
        cursor.close();
        // A HashMap keeps no key order, so the query's newest-first order survives only inside
        // each date's list.
        adapter.setData(dateListHashMap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public  void refreshView(CommenEvent event){
        // Only types 21 and 22 trigger a reload; any other type is ignored.
        if (event.getType() == 22 || event.getType() == 21){
            loadWords();
        }
    }
}
