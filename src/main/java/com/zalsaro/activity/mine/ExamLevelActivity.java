/*
 * Shows an exam leaderboard from the "url" intent extra. The first three entries go into a header
 * view, the rest become numbered rows in a RecyclerView, and the user's own rank appears in a
 * separate row. onResult hands every reply to onDataLoaded, which pads the list with placeholder
 * entries and splits it between header and adapter. Any entry with a non-empty extend shows that
 * text instead of avatar, name and score.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CircleImageView;

import java.util.List;

public class ExamLevelActivity extends CommonActivity implements HttpHelper.HttpListener {

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.civ_mine_icon_exam)
    CircleImageView mCivMineIconExam;
    @BindView(R.id.tv_mine_exam_name)
    TextView mTvMineExamName;
    @BindView(R.id.tv_mine_level_exam)
    TextView mTvMineLevelExam;
    @BindView(R.id.tv_mine_exam_score)
    TextView mTvMineExamScore;
    @BindView(R.id.ll_mine_rank)
    LinearLayout mLlMineRank;
    @BindView(R.id.rv_board_list)
    RecyclerView mRvBoardList;
    private BaseQuickAdapter<JsonObject, BaseViewHolder> rankAdapter;
    private Unbinder unbinder;
    /**
     * Inflated in initRecyclerView and filled by bindTopThree on each load.
     */
    private View headerView;
    /**
     * Request address from the intent; it is read before the first setLoading builds a request
     * from it.
     */
    private String url;
    /**
     * The reply's placeHolder text, copied into each padding entry.
     */
    private String placeHolderText;

    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.common_title)
    View commonTitle;


    /**
     * A non-empty extend shows the placeholder block with that text and leaves avatar, name and
     * score untouched. Otherwise the block is hidden and the three views are filled from avatar,
     * nick_name and score.
     */
    private void bindTopRankItem(JsonObject item, CircleImageView iconExamLevelOne,
                                 TextView tvExamLevelOne, TextView tvScoreLevelOne,
                                 TextView tvPlaceholderLevelOne, int i, LinearLayout mLlPlaceOne) {
        String extend = item.get("extend");
        if (!TextUtils.isEmpty(extend)) {
            mLlPlaceOne.setVisibility(View.VISIBLE);
            tvPlaceholderLevelOne.setText(extend);
        } else {
            mLlPlaceOne.setVisibility(View.GONE);
            AppImageLoader.loadImageWithPlaceholder(this, iconExamLevelOne, Utils.resolveUrl(item.get("avatar")), R.drawable.default_profile);
            tvExamLevelOne.setText(item.get("nick_name"));
            tvScoreLevelOne.setText(item.get("score"));
        }
    }

    /**
     * Reads entries 0, 1 and 2 without a size check. onDataLoaded pads the list to at least ten
     * entries before calling this, so those indexes exist.
     */
    private void bindTopThree(View headerView, List<JsonObject> data) {
        CircleImageView iconExamLevelOne = (CircleImageView) headerView.findViewById(R.id.civ_level_one);
        CircleImageView iconExamLevelTwo = (CircleImageView) headerView.findViewById(R.id.civ_level_two);
        CircleImageView iconExamLevelThree = (CircleImageView) headerView.findViewById(R.id.civ_level_three);

        TextView tvExamLevelOne = (TextView) headerView.findViewById(R.id.tv_level_one_name);
        TextView tvExamLevelTwo = (TextView) headerView.findViewById(R.id.tv_level_two_name);
        TextView tvExamLevelThree = (TextView) headerView.findViewById(R.id.tv_level_three_name);

        TextView tvScoreLevelOne = (TextView) headerView.findViewById(R.id.tv_level_one_score);
        TextView tvScoreLevelTwo = (TextView) headerView.findViewById(R.id.tv_level_two_score);
        TextView tvScoreLevelThree = (TextView) headerView.findViewById(R.id.tv_level_three_score);


        LinearLayout mLlPlaceOne = (LinearLayout) headerView.findViewById(R.id.ll_place_one);
        LinearLayout mLlPlaceTwo = (LinearLayout) headerView.findViewById(R.id.ll_place_two);
        LinearLayout mLlPlaceThree = (LinearLayout) headerView.findViewById(R.id.ll_place_three);

        TextView tvPlaceholderLevelOne = (TextView) headerView.findViewById(R.id.tv_placeholder_one);
        TextView tvPlaceholderLevelTwo = (TextView) headerView.findViewById(R.id.tv_placeholder_two);
        TextView tvPlaceholderLevelThree = (TextView) headerView.findViewById(R.id.tv_placeholder_three);

        if (data != null) {
            bindTopRankItem(data.get(0), iconExamLevelOne, tvExamLevelOne, tvScoreLevelOne, tvPlaceholderLevelOne, 0, mLlPlaceOne);
            bindTopRankItem(data.get(1), iconExamLevelTwo, tvExamLevelTwo, tvScoreLevelTwo, tvPlaceholderLevelTwo, 1, mLlPlaceTwo);
            bindTopRankItem(data.get(2), iconExamLevelThree, tvExamLevelThree, tvScoreLevelThree, tvPlaceholderLevelThree, 2, mLlPlaceThree);
        }
    }

    /**
     * A null object hides the own-rank row; otherwise the row shows avatar, nick name, rank and
     * score.
     */
    private void showMyRank(JsonObject object) {
        if (object == null) {
            mLlMineRank.setVisibility(View.GONE);
        } else {
            mLlMineRank.setVisibility(View.VISIBLE);
            AppImageLoader.loadImageWithPlaceholder(getActivity(), mCivMineIconExam, Utils.resolveUrl(object.get("avatar")), R.drawable.default_profile);
            mTvMineExamName.setText(object.get("nick_name"));
            mTvMineLevelExam.setText(object.get("rank"));
            mTvMineExamScore.setText(object.get("score"));

        }
    }

    /**
     * A null intent closes the screen; otherwise the url is stored and a refresh load starts.
     */
    private void readIntentUrl() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            url = intent.getStringExtra("url");
            setLoading(true);
        }
    }

    private void initRecyclerView() {
        mRvBoardList.setFocusableInTouchMode(false);
        mRvBoardList.requestFocus();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRvBoardList.setLayoutManager(linearLayoutManager);
        mRvBoardList.setNestedScrollingEnabled(true);
        mRvBoardList.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Draws a thin line at the bottom of each visible child from index 1 on, inset 30
            // pixels on both sides. Index 0 is the first visible child, which is the header while
            // the list is at the top, so no line is drawn under it. Once the header scrolls away,
            // the first visible rank row gets no line either.
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                int childCount = parent.getChildCount();
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setStrokeWidth(0.2f);
                for (int i = 1; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int bottomY = child.getBottom();
                    c.drawLine(30, bottomY, child.getRight() - 30, bottomY, p);
                }
            }
        });

        rankAdapter = new BaseQuickAdapter<JsonObject, BaseViewHolder>(R.layout.item_exam_level) {

            @Override
            protected void convert(BaseViewHolder helper, JsonObject item) {
                bindItem(helper, item);
            }

            // The header sits at adapter position 0, so the first row is at position 1 and shows 1
            // + 3 = 4. That matches data index 3, where the subList starts.
            protected void bindItem(BaseViewHolder helper, JsonObject item) {
                String extend = item.get("extend");
                if (!TextUtils.isEmpty(extend)) {
                    // In BaseQuickAdapter the boolean of setGone means visible, so placeholder
                    // rows hide the score area and normal rows show it.
                    helper.setGone(R.id.ll_score_area, false);
                    helper.setText(R.id.tv_level_exam, String.valueOf(helper.getAdapterPosition() + 3))
                            .setText(R.id.tv_exam_name, item.get("extend"));
                } else {
                    helper.setGone(R.id.ll_score_area, true);
                    helper.setText(R.id.tv_level_exam, String.valueOf(helper.getAdapterPosition() + 3))
                            .setText(R.id.tv_exam_name, item.get("nick_name"))
                            .setText(R.id.tv_exam_score, item.get("score"));
                    ImageView iconExamLevel = helper.getView(R.id.civ_icon_exam);
                    AppImageLoader.loadImageWithPlaceholder(mContext, iconExamLevel, Utils.resolveUrl(item.get("avatar")), R.drawable.default_profile);
                }
            }
        };

        mRvBoardList.setAdapter(rankAdapter);
        // Inflated without a parent and added as the adapter's header, which shifts every row's
        // adapter position by one.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_board_head, null);
        rankAdapter.addHeaderView(headerView);
    }

    /**
     * Back closes the screen; the menu icon and menu text are hidden.
     */
    private void initTitleBar() {
        mTvTitleCommon.setText("考试排行榜");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setVisibility(View.GONE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commonTitle.setBackgroundColor(getResources().getColor(R.color.color_05c0fd));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_exam_level;
    }

    /**
     * The reply goes to onDataLoaded whatever errorCode is.
     */
    @Override
    public void onResult(JsonObject json, int errorCode) {
        onDataLoaded(json);
    }

    /**
     * Each load or refresh requests url with this activity as listener, so the reply arrives in
     * onResult.
     */
    @Override
    public void setLoading(boolean isRefresh) {
        super.setLoading(isRefresh);
        UrlHelper urlHelper = new UrlHelper(url);
        new HttpHelper(getActivity()).request(urlHelper, this);
    }

    /**
     * Stops the refresh indicator when a request ends.
     */
    @Override
    public boolean onFinished(int errorCode) {
        finishRefresh();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject json, int errorCode, boolean fromCache) {
        return false;
    }

    /**
     * Lists of ten or fewer entries are padded with placeholder entries up to ten. For example, 4
     * entries get 6 placeholders: the header shows entries 0 to 2 and the adapter gets entries 3
     * to 9 as ranks 4 to 10. With 12 entries nothing is added and the adapter gets 9 rows. The
     * adapter receives a subList view backed by data.
     */
    @Override
    public void onDataLoaded(JsonObject json) {
        super.onDataLoaded(json);
        List<JsonObject> data = json.getList();
        placeHolderText = json.get("placeHolder");
        // pad the board to ten entries with placeholder rows
        if (data.size() <= 10) {
            for (int i = 0, length = 10 - data.size(); i < length; i++) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.put("extend", placeHolderText);
                data.add(jsonObject);
            }
        }
        showMyRank(json.getJsonObject("myrank"));
        bindTopThree(headerView, data);
        rankAdapter.setNewData(data.subList(3, data.size()));
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Binding must come first. initRecyclerView must run before readIntentUrl starts the load,
     * because the reply uses headerView and rankAdapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        initTitleBar();
        initRecyclerView();
        readIntentUrl();
    }

    /**
     * Releases the Butter Knife view bindings made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
