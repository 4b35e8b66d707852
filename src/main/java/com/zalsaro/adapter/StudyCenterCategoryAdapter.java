/*
 * Binds study-center category titles and marks the row at selectedPosition with the selected view
 * state. setSelectedPosition redraws all rows, so only one row stays marked.
 */
package com.zalsaro.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.network.JsonObject;

/**
 * Task categories of the study center; the chosen one is shown selected.
 */
public class StudyCenterCategoryAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {
    private int selectedPosition;

    public StudyCenterCategoryAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, JsonObject item) {
        helper.setText(R.id.tv_study_center_category, item.get("title"));
        // Header rows shift layout positions, so the header count is subtracted to get the data
        // index. With one header, data item 0 sits at layout position 1 and 1 - 1 = 0 matches
        // selectedPosition 0.
        helper.itemView.setSelected(helper.getLayoutPosition() - getHeaderLayoutCount() == selectedPosition);
    }
}
