/*
 * Binds today's task rows from JsonObject items: name, summary, an optional question area, a skip
 * button, watch progress and an icon. Two maps outlive single binds. skipSelections overrides the
 * server's is_jump state of the skip button per video_id. learningVideos marks the one video being
 * studied, whose status becomes "正在学习" in a highlight color. The maps are read only in bindTask,
 * so changes made through setSkipState, clearSkipStates or setLearningVideo appear on a row only
 * when it is bound again.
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

public class TodayTaskAdapter extends BaseQuickAdapter {
    /**
     * Holds at most one entry, with the video id as both key and value, because setLearningVideo
     * clears the map before adding.
     */
    private Map<String, String> learningVideos = new HashMap<>();
    /**
     * Skip-button states chosen on the device, keyed by video_id. An entry here wins over the
     * item's is_jump.
     */
    private Map<String, Boolean> skipSelections = new HashMap<>();

    public void clearSkipStates() {
        // Once cleared, every row falls back to its is_jump value the next time it is bound.
        skipSelections.clear();
    }

    public TodayTaskAdapter(int layoutResId) {
        super(layoutResId);
    }


    protected void bindTask(BaseViewHolder holder, JsonObject item) {
        holder.setText(R.id.tv_today_task_content, item.get("name"))
                .setText(R.id.tv_today_task_status, item.get("summary"))
                .addOnClickListener(R.id.tv_today_task_skip);
        JsonObject extend = item.getJsonObject("extend");
        // Read once per bind and captured by the click listener, so the answer click uses the
        // purchase state from the time of binding.
        final boolean hasBuy = item.getBool("has_buy");
        if (extend == null) {
            holder.setVisible(R.id.fl_ques_area, false);
        } else {
            String reply_count = extend.get("reply_count");
            // The reply badge is shown only for a non-empty count other than "0". For example, "5"
            // shows 5, while "0" or null hides it.
            holder.setVisible(R.id.fl_ques_area, true)
                    .setVisible(R.id.tv_ques_num, !TextUtils.equals(reply_count, "0") && !TextUtils.isEmpty(reply_count))
                    .setText(R.id.tv_ques_num, reply_count);
            final String action = extend.get("action");
            final String actionUrl = extend.get("action_url");
            holder.setOnClickListener(R.id.tv_today_task_anwser, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasBuy) {
                        Utils.openRouteNoFlags(mContext, action, actionUrl);
                    } else {
                        CustomToast.show("请购买课程");
                    }
                }
            });
        }
        String is_jump = item.get("is_jump");
        // A missing or "0" is_jump selects the skip view, and any other value, for example "1",
        // deselects it.
        if (TextUtils.isEmpty(is_jump) || TextUtils.equals("0", is_jump)) {
            holder.getView(R.id.tv_today_task_skip).setSelected(true);
        } else {
            holder.getView(R.id.tv_today_task_skip).setSelected(false);
        }
        String videoId = item.get("video_id");
        // This runs after the is_jump check so that a local choice overrides the server value.
        if (skipSelections.containsKey(videoId)) {
            holder.getView(R.id.tv_today_task_skip).setSelected(skipSelections.get(videoId));
        }
        int studyTime = item.getInt("time_span");
        VideoTjEntity entity = VideoInfoManager.getInstance().getLatestRecord(videoId);
        // The progress text replaces the summary. time_span 20 with 150 watched seconds gives
        // "共20分钟 已观看到2分钟30秒".
        if (entity.getWatchedSeconds() > 0) {
            holder.setText(R.id.tv_today_task_status, "共" + studyTime + "分钟 已观看到" + entity.getWatchedSeconds() / 60 + "分钟" + entity.getWatchedSeconds() % 60 + "秒");
        }
        // This is checked last, so "正在学习" overrides both the summary and the progress text. The
        // else branch resets the color because a recycled holder may still carry the highlight.
        if (learningVideos.containsKey(videoId)) {
            holder.setText(R.id.tv_today_task_status, "正在学习")
                    .setTextColor(R.id.tv_today_task_status, mContext.getResources().getColor(R.color.color_05c0fd));
        } else {
            holder.setTextColor(R.id.tv_today_task_status, mContext.getResources().getColor(R.color.color_999999));
        }
        AppImageLoader.loadImage(mContext, (ImageView) holder.getView(R.id.iv_today_task_icon), item.get("image"));
    }

    public void setLearningVideo(String videoId) {
        // Clearing first keeps a single learning video, so marking a new one unmarks the previous
        // one.
        learningVideos.clear();
        learningVideos.put(videoId, videoId);
    }


    public void setSkipState(String videoId, boolean selected) {
        skipSelections.put(videoId, selected);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindTask(helper, (JsonObject) item);
    }
}
