/*
 * Shows an exam's answer card: a grid of question indexes grouped under section titles, a state
 * legend, and a result area whose content depends on the grading state. The owner must pass the
 * card items, page infos and either a grading result or a local result through the setters before
 * the view is created, because onCreateView immediately builds the grid and result area from them.
 * With no result, the bottom button submits the exam by counting unanswered pages and posting an
 * event, after confirmation if some remain. With a result, it posts an event carrying the first
 * page info. Both paths then finish the host activity.
 */
package com.zalsaro.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.bean.ExamPageInfo;
import com.zalsaro.bean.ItemTypeIml;
import com.zalsaro.common.BaseRvNoTypeAdapter;
import com.zalsaro.common.CommonLazyLoadFragment;
import com.zalsaro.entity.ItemType;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.ImageTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ExamCardInfoFragment extends CommonLazyLoadFragment {

    @BindView(R.id.tv_exam_use_time)
    TextView mTvExamUseTime;
    @BindView(R.id.ll_exam_correct_state_show)
    LinearLayout mLlExamCorrectStateShow;
    @BindView(R.id.ll_ques_state_container)
    LinearLayout mLlQuesStateContainer;
    @BindView(R.id.rv_exam_card_list)
    RecyclerView mRvCardListView;
    @BindView(R.id.tv_exam_commit)
    TextView mTvExamCommit;
    @BindView(R.id.tv_exam_title_card)
    TextView mTvExamTitleCard;
    @BindView(R.id.rv_exam_type_score)
    RecyclerView mRvExamTypeScore;
    @BindView(R.id.tv_exam_suggest)
    TextView mTvExamSuggest;
    @BindView(R.id.ll_exam_suggest)
    LinearLayout mLlExamSuggest;
    @BindView(R.id.iv_exam_correct_state)
    ImageView mIvExamCorrectState;
    @BindView(R.id.tv_exam_score)
    TextView mTvExamScore;
    @BindView(R.id.tv_exam_beat_percent)
    TextView mTvExamBeatPercent;
    @BindView(R.id.ll_exam_score_area)
    LinearLayout mLlExamScoreArea;
    /**
     * Created in onCreateView and released in onDestroyView; the null check there covers a view
     * that was never created.
     */
    private Unbinder unbinder;
    private BaseRvNoTypeAdapter adapter;
    /**
     * Page infos in question order; buildItemTypes pairs them with card items by position, and the
     * submit path counts how many are answered.
     */
    private List<ExamPageInfo> pageInfos;
    /**
     * Wraps the grading data under the key "correct_result"; initCardList prefers it over
     * localResult.
     */
    private JsonObject correctResult;
    private List<JsonObject> list;
    /**
     * Used as the result directly, without unwrapping, when correctResult is absent.
     */
    private JsonObject localResult;

    /**
     * Returns null, not an empty list, when either input is null or empty. Entries with node_type
     * 0 become section titles. Entries with node_type 1 use only the first task of their list and
     * take the next page info in order. For example, the types [0, 1, 1] yield a title followed by
     * items paired with page infos 0 and 1. Other node types are skipped. So pageInfos needs at
     * least one entry per node_type 1 entry with a non-empty task list.
     */
    private List<ItemType> buildItemTypes(List<JsonObject> data, List<ExamPageInfo> examPageInfos) {
        List<ItemType> result = null;
        if (data != null && data.size() > 0 && examPageInfos != null && examPageInfos.size() > 0) {
            result = new ArrayList<>();
            int position = 0;
            for (int i = 0; i < data.size(); i++) {
                JsonObject jsonObject = data.get(i);
                int node_type = jsonObject.getInt("node_type");
                if (node_type == 0) {
                    //添加title
                    result.add(new ItemTypeIml(jsonObject, "define_type_exam_card_title"));
                } else if (node_type == 1) {
                    List<JsonObject> tasks = jsonObject.getList();
                    if (tasks.size() > 0) {
                        JsonObject task = tasks.get(0);
                        ItemTypeIml typeIml = task != null
                                ? new ItemTypeIml(task, "define_type_exam_card_index", examPageInfos.get(position)) : null;
                        // The position moves on even when the first task is null, so the later
                        // items still pair with page infos by their place in the sequence.
                        position++;
                        if (typeIml != null) result.add(typeIml);
                    }
                }
            }
        }
        return result;
    }

    /**
     * type 为 1 时显示已做/未做图例，否则显示正确/错误/未满分图例
     */
    private void addStateLegend(int type) {
        // Clearing first matters because showResult calls this again with type 2 after
        // initCardList has already added the type 1 legend.
        mLlQuesStateContainer.removeAllViews();
        if (type == 1) {
            for (int i = 0; i < 2; i++) {
                ImageTextView imageTextView = new ImageTextView(getHostActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = Utils.dpToPx(getHostActivity(), 5.0F);
                if (i == 0) {
                    imageTextView.setup(R.drawable.circle_select, "已做", R.color.color_666666, 2, 10);
                } else {
                    imageTextView.setup(R.drawable.circle_gray, "未做", R.color.color_666666, 2, 10);
                }
                imageTextView.setLayoutParams(layoutParams);
                mLlQuesStateContainer.addView(imageTextView);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                ImageTextView imageTextView = new ImageTextView(getHostActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = Utils.dpToPx(getHostActivity(), 5.0F);
                imageTextView.setLayoutParams(layoutParams);
                if (i == 0) {
                    imageTextView.setup(R.drawable.circle_select, "正确", R.color.color_666666, 2, 10);
                } else if (i == 1) {
                    imageTextView.setup(R.drawable.circle_red, "错误", R.color.color_666666, 2, 10);
                } else if (i == 2) {
                    imageTextView.setup(R.drawable.circle_no_full_score, "未满分", R.color.color_666666, 2, 10);
                }
                mLlQuesStateContainer.addView(imageTextView);
            }
        }
    }

    /**
     * Sets up a five-column grid in which title items fill a whole row and index items take one
     * cell each. It then shows the answered/unanswered legend and picks the result source: the
     * unwrapped correctResult first, then localResult, then none, which turns the button into a
     * submit action.
     */
    private void initCardList() {
        GridLayoutManager layoutManager = new GridLayoutManager(getHostActivity(), 5);
        final List<ItemType> itemTypes = buildItemTypes(list, pageInfos);
        mRvCardListView.setLayoutManager(layoutManager);
        mRvCardListView.setNestedScrollingEnabled(false);
        adapter = new BaseRvNoTypeAdapter<ItemType>(itemTypes);
        adapter.bindToRecyclerView(mRvCardListView);
        adapter.setTyped(true);
        mRvCardListView.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Returning 5, the grid's full column count, makes each section title start and
                // fill its own row.
                return "define_type_exam_card_title".equals(itemTypes.get(position)
                        .getType()) ? 5 : 1;
            }
        });
        addStateLegend(1);
        if(correctResult != null) {
            JsonObject correct_result = correctResult.getJsonObject("correct_result");
            showResult(correct_result);
        } else if(localResult != null) {
            showResult(localResult);
        } else {
            showResult(null);
        }
    }

    /**
     * A correct_status of 1 shows the state image without a score and turns the button into a
     * details link. A status of 2 swaps in the graded legend and fills in the score, the
     * percentage beaten, the per-type scores and the advice. Any other status hides the state and
     * advice areas. A null argument means the exam has not been graded and sets the button up for
     * submitting.
     */
    private void showResult(JsonObject mCorrect_result) {
        if (mCorrect_result != null) {
            mTvExamTitleCard.setText(mCorrect_result.get("appraise_name"));
            mTvExamUseTime.setText(mCorrect_result.get("my_appraise_time"));

            final int correctStatus = mCorrect_result.getInt("correct_status");
            if (correctStatus == 1) {
                mLlExamCorrectStateShow.setVisibility(View.VISIBLE);
                mLlExamScoreArea.setVisibility(View.GONE);
                mIvExamCorrectState.setImageResource(R.drawable.ic_correct_state_no);
                mLlExamSuggest.setVisibility(View.GONE);
                mTvExamCommit.setText("查看答题详情");
                // Posts event code 25 with the first page info and closes the host activity, so
                // pageInfos must not be empty when the button is pressed.
                mTvExamCommit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //查看详情
                        CommenEvent<ExamPageInfo> event = new CommenEvent<>(25
                                , pageInfos.get(0));
                        EventBus.getDefault()
                                .post(event);
                        getHostActivity().finish();
                    }
                });
            } else if (correctStatus == 2) {
                // Replaces the answered/unanswered legend with the correct, wrong and
                // partial-score legend used for a graded paper.
                addStateLegend(2);
                mIvExamCorrectState.setVisibility(View.GONE);
                mLlExamScoreArea.setVisibility(View.VISIBLE);
                mLlExamCorrectStateShow.setVisibility(View.VISIBLE);
                mLlExamSuggest.setVisibility(View.VISIBLE);
                mTvExamCommit.setText("查看答题详情");
                mTvExamScore.setText(mCorrect_result.get("total_score"));
                mTvExamBeatPercent.setText(mCorrect_result.get("defeat_num"));
                List<JsonObject> viewDatas = mCorrect_result.getList("score_list");
                // The per-type score list uses its own four-column grid and its own adapter,
                // separate from the card adapter field.
                mRvExamTypeScore.setLayoutManager(new GridLayoutManager(getHostActivity(), 4));
                BaseRvNoTypeAdapter<JsonObject> adapter = new BaseRvNoTypeAdapter<JsonObject>(viewDatas);
                adapter.setShowTypeKey("define_type_exam_score");
                mRvExamTypeScore.setAdapter(adapter);
                mTvExamSuggest.setText(mCorrect_result.get("advice"));
                mTvExamCommit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //查看详情
                        CommenEvent<ExamPageInfo> event = new CommenEvent<>(25
                                , pageInfos.get(0));
                        EventBus.getDefault()
                                .post(event);
                        getHostActivity().finish();
                    }
                });
            } else {
                mLlExamCorrectStateShow.setVisibility(View.GONE);
                mLlExamSuggest.setVisibility(View.GONE);
            }
        } else {
            mLlExamSuggest.setVisibility(View.GONE);
            mLlExamCorrectStateShow.setVisibility(View.GONE);
            mTvExamCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //交卷
                    Observable.from(pageInfos)
                            .filter(new Func1<ExamPageInfo, Boolean>() {
                                @Override
                                public Boolean call(ExamPageInfo examPageInfo) {
                                    return examPageInfo.isHasSolute();
                                }
                            })
                            .count()
                            .subscribe(new Action1<Integer>() {
                                @Override
                                public void call(Integer integer) {
                                    int i = pageInfos.size() - integer;
                                    // Asks for confirmation only when questions are left
                                    // unanswered; cancel closes the dialog without posting
                                    // anything, and confirm posts the same event code 32 and
                                    // finishes as the direct path does.
                                    if (i > 0) {
                                        //还未做完试题的给与提示框
                                        new CustomDialog.Builder(getHostActivity())
                                                .setMessage("还有" + i + "道题未提交，确定交卷么？")
                                                .setGravity(Gravity.CENTER)
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog
                                                            , int which) {

                                                    }
                                                })
                                                .setPositiveButton("交卷", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog
                                                            , int which) {
                                                        //传递交卷事件
                                                        EventBus.getDefault()
                                                                .post(new CommenEvent<>(32));
                                                        getHostActivity().finish();
                                                    }
                                                })
                                                .create()
                                                .show();
                                    } else {
                                        //传递交卷事件
                                        EventBus.getDefault()
                                                .post(new CommenEvent<>(32));
                                        getHostActivity().finish();
                                    }

                                }
                            });
                }
            });
        }
    }

    /**
     * Runs only when the view data has been marked loaded and the page is visible to the user; it
     * rebuilds the items from the current fields so that changes made through the setters reach
     * the existing adapter.
     */
    @Override
    protected void onLazyLoad() {
        if (dataLoaded && userVisible) {
            List<ItemType> itemTypes = buildItemTypes(list, pageInfos);
            adapter.setNewData(itemTypes);
        }

    }

    /**
     * This setter and the two below only store the value; call them before onCreateView, or rely
     * on the next onLazyLoad to rebuild the grid.
     */
    public void setPageInfos(List<ExamPageInfo> data) {
        pageInfos = data;
    }

    public void setCorrectResult(JsonObject mCorrect_result) {
        correctResult = mCorrect_result;
    }

    public void setCardItems(List<JsonObject> data) {
        list = data;
    }

    /**
     * Marks data as loaded after the view exists, so the adapter created in onCreateView is set
     * before onLazyLoad can use it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dataLoaded = true;
        onLazyLoad();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_exam_card_info, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Must follow the bind call, because initCardList writes to the bound views.
        initCardList();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Resetting the flag stops onLazyLoad from touching the adapter while no view exists;
        // onActivityCreated sets it again.
        dataLoaded = false;
    }

    public void setLocalResult(JsonObject localResult) {
        this.localResult = localResult;
    }
}
