/*
 * Binds video task rows from JsonObject items: name, summary, skip toggle, an optional question
 * area, watched progress and a playing highlight. Two local maps override the server data.
 * checkedMap holds skip states per video id, and playingMap holds at most one playing id. The
 * setters do not notify the adapter, so the caller must refresh the rows to show a change.
 */
package com.zalsaro.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.VideoTjEntity;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;
import com.zalsaro.videoplay.VideoInfoManager;
import com.zalsaro.widget.CustomToast;

import java.util.HashMap;
import java.util.Map;

public class BackPlayAdapter extends BaseQuickAdapter {

    /**
     * Skip states set through setChecked take precedence over each item's is_jump value until
     * clearChecked empties the map.
     */
    private Map<String,Boolean> checkedMap = new HashMap<>();

    /**
     * Used as a set of video ids; setPlayingVideo leaves exactly one entry.
     */
    private Map<String,String> playingMap = new HashMap<>();

    public BackPlayAdapter(int layoutResId) {
        super(layoutResId);

    }

    public void clearChecked() {
        checkedMap.clear();
    }

    protected void bindItem(BaseViewHolder holder, JsonObject item) {

        // Taps on the skip view go to the adapter's child click listener rather than being handled
        // here.
        holder.setText(R.id.tv_today_task_content, item.get("name"))
                .setText(R.id.tv_today_task_status, item.get("summary"))
                .addOnClickListener(R.id.tv_today_task_skip);


        JsonObject extend = item.getJsonObject("extend");

        final String videoId = item.get("video_id");
        final boolean hasBuy = item.getBool("has_buy");

        if (extend == null) {
            // 没有回答区域
            holder.setVisible(R.id.fl_ques_area, false);
        } else {
            final String action = extend.get("action");
            final String actionUrl = extend.get("action_url");
            final String questionCount = extend.get("reply_count");
            holder.setVisible(R.id.fl_ques_area, true)
                    .setVisible(R.id.tv_ques_num, ! (TextUtils.equals(questionCount,"0")
                            || TextUtils.isEmpty(questionCount)))
                    .setText(R.id.tv_ques_num, questionCount);
            //给回答或提问以跳转链接
            holder.setOnClickListener(R.id.tv_today_task_anwser, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hasBuy is captured at bind time; unbought courses get a toast asking for a
                    // purchase instead of the route.
                    if(hasBuy){
                        Utils.openRouteNoFlags(mContext, action, actionUrl);
                    }else {
                        CustomToast.show("请购买课程");
                    }
                }
            });
        }

        int timeCount = item.getInt("time_span");

        // 跳转状态
        String isJump = item.get("is_jump");
        // Any non-empty is_jump other than "0" leaves the skip view unselected; "0", an empty
        // value or no value selects it.
        if (!TextUtils.isEmpty(isJump) && !TextUtils.equals("0", isJump)) {
            holder.getView(R.id.tv_today_task_skip).setSelected(false);
        } else {
            holder.getView(R.id.tv_today_task_skip).setSelected(true);
        }
        // A local choice for this video replaces the state just derived from is_jump.
        if (checkedMap.containsKey(videoId)) {
            holder.getView(R.id.tv_today_task_skip).setSelected(checkedMap.get(videoId));
        }

        VideoTjEntity record = VideoInfoManager.getInstance().getLatestRecord(videoId);
        // Replaces the summary with watched progress. For example, a time_span of 30 and 125
        // played seconds gives 30 minutes total, watched to 2 minutes 5 seconds.
        if (record.getPlayedSeconds() > 0) {
            holder.setText(R.id.tv_today_task_status, "共" + timeCount + "分钟 已观看到"
                    + record.getPlayedSeconds() / 60 + "分钟" + record.getPlayedSeconds() % 60 + "秒");
        }
        // The playing row shows a fixed studying label in the highlight colour. The colour is also
        // reset on every other row because row views are reused.
        if (playingMap.containsKey(videoId)) {
            holder.setText(R.id.tv_today_task_status, "正在学习")
                    .setTextColor(R.id.tv_today_task_status
                            , mContext.getResources().getColor(R.color.color_05c0fd));
        } else {
            holder.setTextColor(R.id.tv_today_task_status
                    , mContext.getResources().getColor(R.color.color_999999));
        }

        AppImageLoader.loadImage(mContext, (ImageView) holder.getView(R.id.iv_today_task_icon)
                , item.get("image"));
    }


    /**
     * The map is cleared first, so only one row is marked as playing at a time.
     */
    public void setPlayingVideo(String videoId) {
        playingMap.clear();
        playingMap.put(videoId,videoId);
    }

    public void setChecked(String videoId,boolean isChecked){
        checkedMap.put(videoId,isChecked);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (JsonObject) item);
    }

}
