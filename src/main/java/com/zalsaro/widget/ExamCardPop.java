/*
 * Shows an exam answer card in a popup: a five-column grid of question cells under full-width
 * section titles, a legend of cell states, and either a hand-in button or a graded result summary.
 * Callers store the card nodes, page infos and any result through the setters, then call load
 * after createContentView has bound the views, and call refresh for later rebuilds. buildItems
 * turns the node list into adapter items and pairs each question cell with a page info by order.
 * Button clicks post CommenEvent codes 25 or 32 on EventBus, dismiss the popup, or finish the host
 * activity.
 */
package com.zalsaro.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.zalsaro.entity.ItemType;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ExamCardPop extends BasePop {
    private Unbinder unbinder;
    /**
     * Raw card nodes: node_type 0 becomes a section title, node_type 1 a question whose first
     * child becomes a grid cell, and any other type is skipped.
     */
    private List<JsonObject> cardItems;
    /**
     * One entry is expected for each type-1 node with children, in the same order, because
     * buildItems pairs them by a running index.
     */
    private List<ExamPageInfo> pageInfos;
    @BindView(R.id.mIvBackCommon)
    ImageView mIvBackCommon;
    @BindView(R.id.mTvTitleCommon)
    TextView mTvTitleCommon;
    @BindView(R.id.mIvMenuCommonTitle)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.mTvMenuText)
    TextView mTvMenuText;
    @BindView(R.id.mIvExamCorrectState)
    ImageView mIvExamCorrectState;
    @BindView(R.id.mLlExamScoreArea)
    LinearLayout mLlExamScoreArea;
    @BindView(R.id.mTvExamScore)
    TextView mTvExamScore;
    @BindView(R.id.mTvExamBeatPercent)
    TextView mTvExamBeatPercent;
    @BindView(R.id.mRvExamTypeScore)
    RecyclerView mRvExamTypeScore;
    @BindView(R.id.mTvExamUseTime)
    TextView mTvExamUseTime;
    @BindView(R.id.mLlExamCorrectStateShow)
    LinearLayout mLlExamCorrectStateShow;
    @BindView(R.id.mLlQuesStateContainer)
    LinearLayout mLlQuesStateContainer;
    @BindView(R.id.mRvCardListView)
    RecyclerView mRvCardListView;
    @BindView(R.id.mTvExamCommit)
    TextView mTvExamCommit;
    @BindView(R.id.mLlExamSuggest)
    LinearLayout mLlExamSuggest;
    @BindView(R.id.mTvExamSuggest)
    TextView mTvExamSuggest;
    @BindView(R.id.mTvExamTitleCard)
    TextView mTvExamTitleCard;
    /**
     * Created in initCardList, so it stays null until load has run; refresh relies on that to skip
     * cards never loaded.
     */
    private BaseRvNoTypeAdapter adapter;
    private JsonObject answerResult;
    private JsonObject correctResult;
    /**
     * Kept so that the previous decoration can be removed before a new one is added on the next
     * graded bind.
     */
    private RecyclerView.ItemDecoration scoreDecoration;
    /**
     * The most recently built item list, which the span lookup reads to tell title rows from
     * cells.
     */
    private List<ItemType> cardListItems;

    public ExamCardPop(Activity context) {
        super(context);
    }

    /**
     * Returns null when either list is null or empty. For node types [0,1,1,0,1] it yields title,
     * cell(page 0), cell(page 1), title, cell(page 2). pageInfos needs at least as many entries as
     * type-1 nodes with children, or get(j) throws IndexOutOfBoundsException.
     */
    private List<ItemType> buildItems(List<JsonObject> cardItems, List<ExamPageInfo> pageInfos) {
        if (cardItems == null || cardItems.size() <= 0) {
            return null;
        }
        if (pageInfos == null || pageInfos.size() <= 0) {
            return null;
        }
        ArrayList<ItemType> itemTypes = new ArrayList<>();
        int j = 0;
        for (int i = 0; i < cardItems.size(); i++) {
            JsonObject item = cardItems.get(i);
            int type = item.getInt("node_type");
            if (type == 0) {
                itemTypes.add(new ItemTypeIml(item, "define_type_exam_card_title"));
                continue;
            }
            if (type == 1) {
                // A type-1 node with no children adds nothing and does not advance j, so it uses
                // up no page info.
                List<JsonObject> jsonObjects = item.getList();
                if (jsonObjects.size() > 0) {
                    JsonObject jsonObject = jsonObjects.get(0);
                    ItemTypeIml index = null;
                    if (jsonObject != null) {
                        index = new ItemTypeIml(jsonObject, "define_type_exam_card_index", pageInfos.get(j));
                    }
                    // j advances even when the first child is null. That keeps later cells paired
                    // with the right page, and no entry is added for this node.
                    j++;
                    if (index != null) {
                        itemTypes.add(index);
                    }
                }
            }
        }
        return itemTypes;
    }

    @Override
    public Animation initShowAnim() {
        return AnimationUtils.loadAnimation(activity, R.anim.bottom_dialog_enter);
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View createContentView() {
        // Inflated with no parent. ButterKnife fills the @BindView fields here, so no other method
        // can touch the views before this runs. The Unbinder is kept for unbind.
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_exam_card_info, null, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    /**
     * Stored only; the value takes effect on the next load or refresh.
     */
    public void setAnswerResult(JsonObject answerResult) {
        this.answerResult = answerResult;
    }

    public void setPageInfos(List<ExamPageInfo> pageInfos) {
        this.pageInfos = pageInfos;
    }

    public void setCorrectResult(JsonObject correctResult) {
        this.correctResult = correctResult;
    }


    public void setCardItems(List<JsonObject> cardItems) {
        this.cardItems = cardItems;
    }

    /**
     * Clears the container first, so repeated calls replace the legend instead of adding to it.
     * Type 1 gives two entries (done, not done); any other value gives three (correct, wrong, not
     * full score).
     */
    private void fillStateLegend(int type) {
        mLlQuesStateContainer.removeAllViews();
        if (type == 1) {
            for (int i = 0; i < 2; i++) {
                ImageTextView imageTextView = new ImageTextView(activity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A 5dp right margin spaces the legend entries along the row.
                layoutParams.rightMargin = Utils.dpToPx(activity, 5);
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
                ImageTextView imageTextView = new ImageTextView(activity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = Utils.dpToPx(activity, 5);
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
     * A null result means the exam is still being answered, and the hand-in button is wired.
     * Otherwise correct_status picks the layout: 1 shows the state image without a score, 2 shows
     * the score, rank, per-type scores and advice, and any other value hides the state area and
     * the suggestion.
     */
    private void bindResult(final JsonObject result) {
        if (result != null) {
            mTvExamTitleCard.setText(result.get("appraise_name"));
            mTvExamUseTime.setText(result.get("my_appraise_time"));
            // Read as an int, so statuses other than 1 and 2 all fall to the last branch.
            int correctStatus = result.getInt("correct_status");
            if (correctStatus == 1) {
                mLlExamCorrectStateShow.setVisibility(View.VISIBLE);
                mLlExamScoreArea.setVisibility(View.GONE);
                mIvExamCorrectState.setImageResource(R.drawable.ic_correct_state_no);
                mLlExamSuggest.setVisibility(View.GONE);
                mTvExamCommit.setText("查看答题详情");

                // The menu icon is made visible only in graded states. Its click opens the route
                // named by the result's action and action_url.
                mIvMenuCommonTitle.setVisibility(View.VISIBLE);
                mIvMenuCommonTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.openRouteNoFlags(activity, result.get("action"), result.get("action_url"));
                    }
                });

                mTvExamCommit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // pageInfos must be non-empty here, because the first page is sent with
                        // event code 25 before the popup closes.
                        EventBus.getDefault().post(new CommenEvent<>(25, pageInfos.get(0)));
                        dismiss();
                    }
                });
            } else if (correctStatus == 2) {
                // Replaces the two-entry legend that the callers set just before bindResult with
                // the three-entry graded form.
                fillStateLegend(2);
                mIvExamCorrectState.setVisibility(View.GONE);
                mLlExamScoreArea.setVisibility(View.VISIBLE);
                mLlExamCorrectStateShow.setVisibility(View.VISIBLE);
                mLlExamSuggest.setVisibility(View.VISIBLE);
                mTvExamCommit.setText("查看答题详情");

                mIvMenuCommonTitle.setVisibility(View.VISIBLE);
                mIvMenuCommonTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.openRouteNoFlags(activity, result.get("action"), result.get("action_url"));
                    }
                });
                mTvExamScore.setText(result.get("total_score"));
                mTvExamBeatPercent.setText(result.get("defeat_num"));

                List<JsonObject> jsonScoreList = result.getList("score_list");
                // Per-type scores are laid out four to a row, with a new layout manager on each
                // bind.
                mRvExamTypeScore.setLayoutManager(new GridLayoutManager(activity, 4));

                BaseRvNoTypeAdapter scoreTypeAdapter = new BaseRvNoTypeAdapter(jsonScoreList);
                scoreTypeAdapter.setShowTypeKey("define_type_exam_score");

                // RecyclerView adds up the offsets of every attached decoration. Without this
                // removal, a second graded bind would give each score cell 10dp of right spacing
                // instead of 5dp.
                if (scoreDecoration != null) {
                    mRvExamTypeScore.removeItemDecoration(scoreDecoration);
                }
                scoreDecoration = new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        outRect.right = Utils.dpToPx(activity, 5);
                    }
                };
                mRvExamTypeScore.addItemDecoration(scoreDecoration);

                mRvExamTypeScore.setAdapter(scoreTypeAdapter);
                mTvExamSuggest.setText(result.get("advice"));
                mTvExamCommit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new CommenEvent<>(25, pageInfos.get(0)));
                        dismiss();
                    }
                });
            } else {
                mLlExamCorrectStateShow.setVisibility(View.GONE);
                mLlExamSuggest.setVisibility(View.GONE);
            }
        } else {
            // Answering mode hides both result panels; the commit button then acts as the hand-in
            // button.
            mLlExamSuggest.setVisibility(View.GONE);
            mLlExamCorrectStateShow.setVisibility(View.GONE);
            // On click, Observable.from emits every page, filter keeps the solved ones and count
            // emits their number once. With 10 pages and 7 solved, notFinished is 3 and a confirm
            // dialog asks about the 3 unsubmitted questions. Confirming posts event 32 and
            // cancelling does nothing. With every page solved, event 32 is posted at once.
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
                                public void call(Integer solvedCount) {
                                    // The size is read when the count arrives, so it matches the
                                    // list that was just counted.
                                    int size = pageInfos.size();
                                    int notFinished = size - solvedCount.intValue();
                                    if (notFinished > 0) {
                                        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                                        CustomDialog createDialog = builder.setMessage("还有" + notFinished + "道题未提交，确定交卷么？")
                                                .setGravity(Gravity.CENTER)
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                    }
                                                })
                                                .setPositiveButton("交卷", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        EventBus.getDefault().post(new CommenEvent<>(32));
                                                    }
                                                }).create();
                                        createDialog.show();
                                    } else {
                                        EventBus.getDefault().post(new CommenEvent<>(32));
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * The order matters: initCardList creates the adapter and binds the result before the items
     * are handed over here. The views must already be bound by createContentView, or these calls
     * meet null fields.
     */
    public void load() {
        initTitleBar();

        initCardList();

        List<ItemType> items = buildItems(cardItems, pageInfos);
        cardListItems = items;
        adapter.setNewData(items);
    }

    /**
     * It uses the adapter created in load; a card never loaded is left as it is, and load fills it
     * when it opens. The legend is reset to the answering form first, and bindResult may then
     * switch it to the graded form.
     */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        fillStateLegend(1);
        // A correct_result nested in answerResult takes precedence over correctResult. When
        // neither exists, the card shows answering mode.
        if (answerResult != null && answerResult.getJsonObject("correct_result") != null) {
            bindResult(answerResult.getJsonObject("correct_result"));
        } else if (correctResult != null) {
            bindResult(correctResult);
        } else {
            bindResult(null);
        }

        List<ItemType> itemTypes = buildItems(cardItems, pageInfos);
        cardListItems = itemTypes;
        adapter.setNewData(itemTypes);
    }

    /**
     * Does nothing when createContentView never ran, because no Unbinder exists then.
     */
    public void unbind() {
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void initCardList() {

        // Five columns. Titles span all five, so each title takes a whole row and starts a new
        // line of cells.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 5);
        final List<ItemType> itemTypes = buildItems(cardItems, pageInfos);
        cardListItems = itemTypes;
        mRvCardListView.setLayoutManager(gridLayoutManager);
        mRvCardListView.setNestedScrollingEnabled(false);
        // The adapter is attached to the RecyclerView before its typed mode is set and before it
        // becomes the view's adapter.
        adapter = new BaseRvNoTypeAdapter(itemTypes);
        adapter.bindToRecyclerView(mRvCardListView);
        adapter.setTyped(true);
        mRvCardListView.setAdapter(adapter);
        // The lookup reads the list most recently given to the adapter, so positions follow each
        // rebuild.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                List<ItemType> current = cardListItems;
                // A null list or a position past its end gets span 1 instead of throwing.
                if (current != null && i < current.size()
                        && "define_type_exam_card_title".equals(current.get(i).getTypeKey())) {
                    return 5;
                } else {
                    return 1;
                }
            }
        });

        // The same result precedence as in refresh, applied at first display.
        fillStateLegend(1);
        if (answerResult != null && answerResult.getJsonObject("correct_result") != null) {
            bindResult(answerResult.getJsonObject("correct_result"));
        } else if (correctResult != null) {
            bindResult(correctResult);
        } else {
            bindResult(null);
        }
    }

    private void initTitleBar() {
        // With no result stored, back closes only this popup. Once any result is set, back
        // finishes the whole host activity.
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (correctResult == null && answerResult == null) {
                    dismiss();
                }else {
                    activity.finish();
                }
            }
        });

        mTvTitleCommon.setText("答题卡");
        // Only the icon is set here; bindResult decides whether it is shown.
        mIvMenuCommonTitle.setImageResource(R.drawable.ic_exam_level);
    }
}
