/*
 * Binds group-buying rows from JsonObjects. Each row shows the member's avatar and nick name, a
 * sentence built from the count field, and a TimeTextView counting down to end_time. When a row's
 * countdown stops, the adapter forwards that row's current adapter position to the
 * StopTimerListener, if one is set.
 */
package com.zalsaro.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.JsonObject;
import com.zalsaro.widget.TimeTextView;

public class CourseDetailGroupBookAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {

    private StopTimerListener stopTimerListener;

    public CourseDetailGroupBookAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, JsonObject item) {
        bindGroupBook(helper, item);
    }

    /**
     * 拼团
     */
    protected void bindGroupBook(final BaseViewHolder helper, JsonObject bindData) {
        ImageView imageView = (ImageView) helper.getView(R.id.civ_head_view);
        String avatar = bindData.get("avatar");
        long endTime = bindData.getLong("end_time");
        AppImageLoader.loadImageWithPlaceholder(mContext, imageView, avatar, R.drawable.default_profile);
        // Taps on tv_course_group_take go to the adapter's item-child click listener, not to a
        // handler here.
        helper.setText(R.id.tv_course_group_member_name, bindData.get("nick_name"))
                .setText(R.id.tv_course_group_book_time, String.valueOf("还差" + bindData.get("count") + "人成团," + "剩余"))
                .addOnClickListener(R.id.tv_course_group_take);
        TimeTextView timeTextView = (TimeTextView) helper.getView(R.id.time_text);
        timeTextView.setTimes(endTime);
        // A new stop listener is attached on every bind, replacing the one left by the row's
        // previous item. stopTimerListener is read only when the timer stops, so setting it after
        // binding still takes effect.
        timeTextView.setStopListener(new TimeTextView.StopListener() {
            @Override
            public void onStop() {
                if (stopTimerListener != null) {
                    stopTimerListener.onTimerStop(helper.getAdapterPosition());
                }
            }
        });
    }

    public void setStopTimerListener(StopTimerListener stopTimerListener) {
        this.stopTimerListener = stopTimerListener;
    }

    public interface StopTimerListener{
        void onTimerStop(int pos);
    }

}
