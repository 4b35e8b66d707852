/*
 * Binds a sectioned list of study settings from SectionBean rows. Header rows show a title and get
 * a top margin that depends on their position, and item rows take their texts and image from the
 * JsonObject each bean carries. The section adapter calls convertHead for headers and convert for
 * items, and both cast the row and forward it to bindHeader or bindItem. setNewData rebuilds a
 * per-row flag list before handing the data to the library.
 */
package com.zalsaro.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.zalsaro.R;
import com.zalsaro.bean.SectionBean;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class StudySettingAdapter extends BaseSectionQuickAdapter {
    private List<String> checkStates = null;

    public StudySettingAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    // 分组头使用 1092 作为视图类型
    public int resolveItemType(int position) {
        // Every entry in mData must be a SectionBean, or this cast throws ClassCastException.
        return ((SectionBean) mData.get(position)).isHeader ? 1092 : 0;
    }

    protected void bindHeader(BaseViewHolder helper, SectionBean item) {
        helper.setText(R.id.tv_study_setting_head, item.header);
        TextView tv = helper.getView(R.id.tv_study_setting_head);
        // Both branches assign the margin because holders are recycled. A header view that was
        // reused from a later position and moved to position 0 would otherwise keep its 60 margin.
        if (helper.getAdapterPosition() > 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
            // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so this is 60 raw
            // pixels whatever the screen density.
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 60f, mContext.getResources().getDisplayMetrics());
            tv.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 0f, mContext.getResources().getDisplayMetrics());
            tv.setLayoutParams(layoutParams);
        }
    }

    protected void bindItem(BaseViewHolder helper, SectionBean item) {
        JsonObject jsonObject = item.t;
        // A null or empty daily_count displays as 0, so "" gives "设置每天学习的节数：0" and "3" gives
        // "设置每天学习的节数：3".
        String daily_count = jsonObject.get("daily_count");
        helper.setText(R.id.tv_study_setting_item_chapter, "设置每天学习的节数：" + (TextUtils.isEmpty(daily_count) ? "0" : jsonObject.get("daily_count")))
                .setText(R.id.tv_study_setting_learn, jsonObject.get("title2"))
                .setText(R.id.tv_study_setting_update, jsonObject.get("title1"))
                .setText(R.id.tv_study_setting_item_suggest, jsonObject.get("suggest"));
        AppImageLoader.loadImage(mContext, (ImageView) helper.getView(R.id.iv_study_setting_avatar), jsonObject.get("image"));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (SectionBean) item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        bindHeader(helper, (SectionBean) item);
    }

    @Override
    public void setNewData(List data) {
        if (data != null) {
            // Each non-null call replaces the list with one flag per row, the first "1" and the
            // rest "0". Three rows give ["1","0","0"]. A null argument leaves the previous list in
            // place.
            checkStates = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                if (i == 0) {
                    checkStates.add("1");
                } else {
                    checkStates.add("0");
                }
            }
        }
        super.setNewData(data);
    }
}
