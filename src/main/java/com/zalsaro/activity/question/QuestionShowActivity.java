package com.zalsaro.activity.question;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.zalsaro.R;
import com.zalsaro.adapter.BaseComplexTextAdapter;
import com.zalsaro.adapter.ComplexContentAdapter;
import com.zalsaro.adapter.ContentAdapter;
import com.zalsaro.adapter.CustomFragmentStateAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.database.QuestionAnswerDBHelper;
import com.zalsaro.fragment.QuestionContentFragment;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.pref.ThemePref;
import com.zalsaro.util.PrefHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Practice questions of a lesson, one page each. The lesson comes from the "url" extra (route
 * "question_detail", chapter lessons), or from "question/list" with the "uid" extra (exercise
 * lists). Each entry of its "list" is a question page; an entry with its own "list" is a compound
 * question whose sub-questions page inside it. Stored answers are handed to the pages as
 * "DBAnswer_id". "index_mode" 1 labels pages with their titles instead of "n/total".
 */
public class QuestionShowActivity extends CommonActivity implements HttpHelper.HttpListener,
        QuestionContentFragment.FontSizeSetting {
    private ViewPager viewPager;
    private UrlHelper urlHelper;
    private List<JsonObject> questions = new ArrayList<>();
    // The questions in their numbered order, sub-questions included.
    private List<JsonObject> numbered = new ArrayList<>();
    private List<BaseComplexTextAdapter> adapters = new ArrayList<>();

    private OnClickItemToNext nextListener = new OnClickItemToNext() {
        @Override
        public void onNext(String questionId, String selectedAnswer, boolean isChoiceQuestion, String extraId) {
            if (viewPager.getCurrentItem() < adapters.size() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_question_show;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(ThemePref.getThemeId(this));
        // The pages are built from their adapters, so pages saved by the pager are not restored.
        super.onCreate(null);
        viewPager = (ViewPager) findViewById(R.id.vp_question);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            urlHelper = new UrlHelper("question/list", 300);
            urlHelper.putParam("uid", getIntent().getStringExtra("uid"));
        } else {
            urlHelper = new UrlHelper(url, 300);
        }
        loadCachedData(urlHelper);
    }

    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        new HttpHelper(this).request(urlHelper, this);
    }

    @Override
    public void onResult(JsonObject json, int what) {
        onDataLoaded(json);
    }

    @Override
    public boolean onFinished(int what) {
        finishRefresh();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject json, int what, boolean isCache) {
        return false;
    }

    @Override
    public void onDataLoaded(JsonObject json) {
        if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitle(json.get("title"));
        }
        questions = json.getList();
        boolean labelMode = getIntent().getIntExtra("index_mode", 0) == 1;
        // Pages open in exercise mode: their choices can be answered.
        boolean exerciseMode = true;
        int zoomLevel = PrefHelper.getInt3("key_question_zoom_level", 0);
        numbered.clear();
        for (JsonObject question : questions) {
            List<JsonObject> subQuestions = question.getList();
            numbered.addAll(subQuestions.isEmpty() ? Collections.singletonList(question) : subQuestions);
        }
        // Entry 0 is unused: compound pages look keys up by the 1-based number of a sub-question.
        List<QuestionInfo> questionInfos = new ArrayList<>();
        questionInfos.add(new QuestionInfo());
        for (JsonObject item : numbered) {
            putStoredAnswer(item);
            questionInfos.add(new QuestionInfo(item.get("uid")));
        }
        int total = labelMode ? -1 : numbered.size();

        adapters.clear();
        List<Fragment> fragments = new ArrayList<>();
        int number = 1;
        for (JsonObject question : questions) {
            List<JsonObject> subQuestions = question.getList();
            if (subQuestions.isEmpty()) {
                ContentAdapter adapter = new ContentAdapter(this, nextListener, question, number, total,
                        zoomLevel, question.get("uid"), exerciseMode, null, false);
                adapters.add(adapter);
                fragments.add(adapter.getFragment());
                number++;
            } else {
                ComplexContentAdapter adapter = new ComplexContentAdapter(this, nextListener,
                        question.getInt("uid"), question.get("question"), subQuestions, number, total,
                        json.get("title"), questionInfos, exerciseMode, null, false, question.get("latex_url"));
                adapters.add(adapter);
                fragments.add(adapter.getFragment());
                number += subQuestions.size();
            }
        }
        // A reload keeps the question shown; a first load leaves the pager its restored position.
        int position = viewPager.getCurrentItem();
        viewPager.setAdapter(new CustomFragmentStateAdapter(getSupportFragmentManager(), fragments) {
            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {
                // The saved pages were dropped in onCreate: the pager keeps only its position.
            }
        });
        if (position > 0) {
            viewPager.setCurrentItem(position, false);
        }
        finishRefresh();
    }

    /**
     * The answer stored for this question, if any, so its page opens answered.
     */
    private void putStoredAnswer(JsonObject question) {
        Cursor cursor = QuestionAnswerDBHelper.getInstance(this).query(new String[]{question.get("uid")});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                question.put("DBAnswer_id", cursor.getString(cursor.getColumnIndex("userAnswer")));
            }
            cursor.close();
        }
    }

    /**
     * Drops the cached lesson after a mark or removal, so it is loaded fresh next time.
     */
    public void refresh() {
        LocalJsonCache.remove(urlHelper);
    }

    /**
     * Keeps the answer of question index (0-based number) for pages rebuilt later.
     */
    public void saveAnswer(int index, String answerId) {
        if (index >= 0 && index < numbered.size()) {
            numbered.get(index).put("DBAnswer_id", answerId);
        }
    }

    @Override
    public void setFontSize(int fontSize) {
        PrefHelper.putInt("key_question_zoom_level", fontSize);
        refreshCurrentPage();
    }

    /**
     * Flash card mode shows every answer at once; choosing it again hides them.
     */
    @Override
    public void openFlashCard() {
        PrefHelper.putBoolean("show_answer", !PrefHelper.getBoolean2("show_answer", false));
        refreshCurrentPage();
    }

    @Override
    public void refreshTheme() {
        recreate();
    }

    private void refreshCurrentPage() {
        int position = viewPager.getCurrentItem();
        if (position < adapters.size()) {
            adapters.get(position).onItemChanged(position);
        }
    }

    /**
     * Told when a question is answered or removed, to move on to the next one.
     */
    public interface OnClickItemToNext {
        void onNext(String questionId, String selectedAnswer, boolean isChoiceQuestion, String extraId);
    }

    /**
     * The key a numbered question's answer is kept under: its uid.
     */
    public static class QuestionInfo {
        public String answerKey;

        public QuestionInfo() {
        }

        public QuestionInfo(String answerKey) {
            this.answerKey = answerKey;
        }
    }
}
