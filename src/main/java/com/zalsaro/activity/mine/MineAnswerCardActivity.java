/*
 * Shows the user's answer cards above a paged record list, which the base list activity loads from
 * the intent's "url" extra. onDataLoaded fills a card header from the response's "mine" entries.
 * When there are none, it shows a hint text that opens a server-given route and closes the screen.
 * The response's default list feeds the adapter; when both that list and "mine" are empty, the
 * headers are removed and a tappable empty view with the same hint is shown. Page start and end
 * are reported to Umeng analytics on resume and pause.
 */
package com.zalsaro.activity.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.BaseRecyclerListActivity;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的答疑卡
 */

public class MineAnswerCardActivity extends BaseRecyclerListActivity {

    @Override
    public void onDataLoaded(JsonObject data) {

        View headView = LayoutInflater.from(this).inflate(R.layout.layout_answer_mine_card_history_head, null);
        View contentView = LayoutInflater.from(this).inflate(R.layout.item_answer_card_mine, null);
        TextView empty = contentView.findViewById(R.id.tv_mine_answer_card_empty);
        LinearLayout llCardContent = contentView.findViewById(R.id.ll_card_content);
        RelativeLayout rlIcContent = contentView.findViewById(R.id.rl_ic_content);

        List<JsonObject> mineList = data.getList("mine");
        // At least one card: hide the empty label and show the card content and icon areas.
        if (mineList.size() > 0) {
            empty.setVisibility(View.GONE);
            llCardContent.setVisibility(View.VISIBLE);
            rlIcContent.setVisibility(View.VISIBLE);
            RoundedImageView icon = contentView.findViewById(R.id.riv_answer_card_icon);
            TextView cardTitle = contentView.findViewById(R.id.tv_card_title_mine);
            TextView cardRest = contentView.findViewById(R.id.tv_card_rest_mine);
            TextView cardState = contentView.findViewById(R.id.tv_card_state);
            TextView cardTime = contentView.findViewById(R.id.tv_card_time);
            TextView cardTitleMine = contentView.findViewById(R.id.tv_card_title);
            for (JsonObject jsonObject : mineList) {
                // A card_type of 1 picks the ic_answer_second icon; any other value, such as 2,
                // picks ic_answer_month.
                icon.setImageResource(jsonObject.getInt("card_type") == 1 ? R.drawable.ic_answer_second : R.drawable.ic_answer_month);
                cardTitle.setText(jsonObject.get("card_name"));
                cardTitleMine.setText(jsonObject.get("card_name"));
                cardState.setText(jsonObject.get("is_expire"));
                // The status label gets the red background whatever text is_expire holds.
                cardState.setBackgroundResource(R.drawable.bg_radius_red);
                cardRest.setText(jsonObject.get("surplus_info"));
                cardTime.setText(jsonObject.get("expire_time"));
            }
        }else {
            empty.setVisibility(View.VISIBLE);
            llCardContent.setVisibility(View.GONE);
            rlIcContent.setVisibility(View.GONE);
            final JsonObject hint = data.getJsonObject("hint");
            // Without a hint block, the empty label keeps the text from its layout and has no
            // click action.
            if (hint != null){
                empty.setText(hint.getHtml("title"));
                empty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The route opens with FLAG_ACTIVITY_CLEAR_TOP, and this screen finishes
                        // right after.
                        Utils.openRouteWithFlags(getActivity(), hint.get("action"), hint.get("action_url"), new Integer[]{Intent.FLAG_ACTIVITY_CLEAR_TOP});
                        MineAnswerCardActivity.this.finish();
                    }
                });
            }
        }
        List<JsonObject> pageList = data.getList();
        // Records empty but cards present: the view_card_empty layout is shown below the headers.
        if (pageList.size()<=0){
            adapter.setEmptyView(R.layout.view_card_empty);
        }
        // No cards and no records: the headers are dropped, and a separately inflated empty view
        // carrying the hint title and route replaces the empty view set above.
        if (pageList.size()<=0 && mineList.size()<=0){
            adapter.removeAllHeaderView();
            View emptyView = LayoutInflater.from(getHostContext()).inflate(R.layout.view_card_empty, null);
            final JsonObject hint = data.getJsonObject("hint");
            TextView emptyTv = emptyView.findViewById(R.id.tv_empty_card);
            if (hint != null){
                emptyTv.setText(hint.getHtml("title"));
                emptyTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openRouteWithFlags(getActivity(), hint.get("action"), hint.get("action_url"), new Integer[]{Intent.FLAG_ACTIVITY_CLEAR_TOP});
                        MineAnswerCardActivity.this.finish();
                    }
                });
            }
            adapter.setEmptyView(emptyView);
        }else {
            // Headers are cleared first so repeated loads do not stack copies. contentView is
            // added before headView, and setHeaderAndEmpty lets both show together with an empty
            // view.
            adapter.removeAllHeaderView();
            adapter.addHeaderView(contentView);
            adapter.addHeaderView(headView);
            adapter.setHeaderAndEmpty(true);
        }
        // Replaces the adapter's rows with this response's list.
        adapter.setNewData(pageList);

    }

    @Override
    protected String getRequestUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected boolean isMultiType() {
        return false;
    }

    @Override
    protected void initData() {
        setLoading(true);
    }

    @Override
    protected String getTitleText() {
        return "我的答疑卡";
    }

    @Override
    protected String getNoTypeTag() {
        return "answer_card_mine";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume for the page span to
        // close.
        MobclickAgent.onPageEnd("MineAnswerCardActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MineAnswerCardActivity");
        MobclickAgent.onResume(this);
    }
}
