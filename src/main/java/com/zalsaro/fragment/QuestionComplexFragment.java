/*
 * Shows a composite question: a scrolling stem at the top, a draggable divider, and a ViewPager of
 * sub-question pages below it. setConfig must run before setupQuestions, because each
 * ContentAdapter takes the question index, showAnswer, questionInfo and showExplain from the
 * fields it sets. setupQuestions draws the stem and builds one ContentAdapter per item, and the
 * pager shows their fragments. goToItem, onBlankClick and page selection all update currentPage,
 * and refreshContent loads that page. Dragging the divider in onTouch resizes the stem against the
 * pager.
 */
package com.zalsaro.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zalsaro.R;
import com.zalsaro.activity.question.QuestionShowActivity;
import com.zalsaro.adapter.ComplexContentAdapter;
import com.zalsaro.adapter.ContentAdapter;
import com.zalsaro.adapter.CustomFragmentStateAdapter;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.QuestionViewBuilder;
import com.zalsaro.network.JsonObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class QuestionComplexFragment extends CommonFragment implements View.OnTouchListener {
    private ViewPager viewPager;
    private LinearLayout contentLayout;
    private CustomFragmentStateAdapter pagerAdapter;
    private ScrollView scrollView;
    private LinearLayout dragView;
    /**
     * Parallel lists: the fragment at index i belongs to the adapter at index i. Both are rebuilt
     * together in setupQuestions.
     */
    private List<ContentAdapter> contentAdapters = new ArrayList<ContentAdapter>();
    private List<QuestionContentFragment> contentFragments = new ArrayList<QuestionContentFragment>();

    private int scrollState = 0;
    /**
     * Edges for the divider, recomputed on every move in onTouch.
     */
    private int touchTop, touchBottom, touchLeft, touchRight;
    /**
     * Raw Y of the previous touch event, reset after each move so that dy is the step since the
     * last event.
     */
    private float touchDownY;
    private boolean initialized = false;
    private ComplexContentAdapter contentAdapter;
    private int questionIndex = 0;
    private String sourceName;
    private boolean showAnswer;
    private JsonObject questionInfo;
    /**
     * Set once the pager is built. onCreateView resets it, so a recreated view gets rebuilt.
     */
    private boolean loaded = false;
    private boolean showExplain;
    private int currentPage = 0;

    private void addContentAdapter(QuestionShowActivity.OnClickItemToNext onClickItemToNext, final JsonObject item, int index, int num, String key) {
        ContentAdapter adapter = new ContentAdapter(getActivity(), onClickItemToNext, item, index, questionIndex, num, key, showAnswer, questionInfo, showExplain);
        contentAdapters.add(adapter);
        contentFragments.add(adapter.getFragment());
    }

    public void refreshContent(int position) {
        // Positions with no adapter yet, for example before setupQuestions, are ignored.
        if (contentAdapters.size() > position)
            contentAdapters.get(position).loadContent();
    }

    public void setupQuestions(QuestionShowActivity.OnClickItemToNext onClickItemToNext, List<Object> contentList, List<JsonObject> itemList, int textSize, int start, int num, boolean showAnswer, List<QuestionShowActivity.QuestionInfo> answerKeys) {
        // After the first build, only a call with showAnswer true rebuilds. The adapters still
        // read the showAnswer field set by setConfig, not this parameter.
        if (loaded && !showAnswer)
            return;
        QuestionViewBuilder builder = new QuestionViewBuilder(getHostActivity(), textSize);
        builder.populate(contentLayout, contentList);
        // Without a view, the stem is drawn but loaded stays false, so a later call builds the
        // pages.
        if (viewPager == null)
            return;
        loaded = true;
        viewPager.setVisibility(View.VISIBLE);
        contentFragments.clear();
        contentAdapters.clear();
        for (int j = 0; j < itemList.size(); j++) {
            final JsonObject item = itemList.get(j);
            // Normally start plus j. When start is 0 or less, the item's "title" int is used as
            // the index.
            int questionIndex = start + j;
            if (start <= 0)
                questionIndex = item.getInt("title");
            // An index equal to answerKeys.size() falls back to the last key. For example, with 5
            // keys, index 5 uses key 4.
            addContentAdapter(onClickItemToNext, item, questionIndex, num, answerKeys.get(questionIndex == answerKeys.size() ? answerKeys.size() - 1 : questionIndex).answerKey);
        }
        pagerAdapter = new CustomFragmentStateAdapter(getChildFragmentManager(), contentFragments);
        viewPager.setAdapter(pagerAdapter);
        // Loads the page already selected, which is 0 on a first build.
        refreshContent(currentPage);
    }

    public void setConfig(ComplexContentAdapter contentAdapter, int questionIndex, String originName, boolean showAnswer, JsonObject questionInfo, boolean showExplain) {
        this.questionIndex = questionIndex;
        this.sourceName = originName;
        this.showAnswer = showAnswer;
        this.questionInfo = questionInfo;
        this.showExplain = showExplain;
        this.contentAdapter = contentAdapter;
    }

    /**
     * Blanks are numbered 0, 1, 2 in the text, the same order as the sub-question pages.
     */
    public void onBlankClick(int index) {
        goToItem(index);
    }

    @Override
    public void goToItem(int position) {
        if (viewPager == null)
            return;
        // false skips the scroll animation.
        viewPager.setCurrentItem(position, false);
        currentPage = position;
        refreshContent(currentPage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.question_complex_fragment, container, false);
        dragView = (LinearLayout) rootView.findViewById(R.id.drag);
        loaded = false;
        dragView.setOnTouchListener(this);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_complex_pager);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content);
        if (contentAdapter != null)
            contentAdapter.loadContent();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // The pager starts at a quarter of the screen height, for example 480 px on a 1920 px
        // screen.
        layoutParams.height = displayMetrics.heightPixels / 4;
        viewPager.setLayoutParams(layoutParams);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Needs position to be within contentFragments. requestLayout makes the newly
                // shown page measure itself again.
                QuestionContentFragment fragment = contentFragments.get(position);
                if (fragment != null) {
                    View view = fragment.getView();
                    if (view != null)
                        view.requestLayout();
                }
            }
        });
        refreshContent(currentPage);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QuestionComplexFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("QuestionComplexFragment");
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // The pager's bottom is the lowest point the divider may reach.
        int viewPagerFixedBottom = viewPager.getBottom();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = motionEvent.getRawY() - touchDownY;
                touchLeft = view.getLeft();
                touchTop = (int) (view.getTop() + dy);
                touchRight = view.getRight();
                touchBottom = (int) (dy + view.getBottom());
                // Clamps the divider inside [0, pager bottom] while keeping its height. For
                // example, height 40 and pager bottom 800 turn a bottom of 820 into 760 to 800.
                if (touchTop < 0) {
                    // handle top screen
                    touchTop = 0;
                    touchBottom = touchTop + view.getHeight();
                }
                if (touchBottom > viewPagerFixedBottom) {
                    // handle bottom screen
                    touchBottom = viewPagerFixedBottom;
                    touchTop = touchBottom - view.getHeight();
                }
                // Places the stem above the divider and the pager below it directly with layout().
                scrollView.layout(touchLeft, 0, touchRight, touchTop);
                view.layout(touchLeft, touchTop, touchRight, touchBottom);
                viewPager.layout(touchLeft, touchBottom, touchRight, viewPagerFixedBottom);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                // Stores the pager's height in its layout params, so a later layout pass keeps the
                // dragged size.
                layoutParams.height = viewPager.getHeight();
                viewPager.setLayoutParams(layoutParams);
                touchDownY = motionEvent.getRawY();
                break;
        }
        // Consumes every event, including ACTION_DOWN, so the following move events keep coming to
        // this listener.
        return true;
    }

    @Override
    public void onReady() {
        for (QuestionContentFragment fragment : contentFragments) {
            fragment.onReady();
        }
        if (viewPager != null) {
            int current = viewPager.getCurrentItem();
            // Goes to page 0 and back, so the saved page is selected again.
            viewPager.setCurrentItem(0);
            viewPager.setCurrentItem(current);
        }
    }
}
