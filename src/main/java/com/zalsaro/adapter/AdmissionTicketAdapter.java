package com.zalsaro.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.network.JsonObject;

/**
 * Exam admission tickets (name, number, year); the delete icon goes to the child click listener.
 */
public class AdmissionTicketAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {

    public AdmissionTicketAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, JsonObject item) {
        helper.setText(R.id.tv_ticket_name, item.get("name"))
                .setText(R.id.tv_ticket_number, item.get("number"))
                .setText(R.id.tv_ticket_year, item.get("year"))
                .addOnClickListener(R.id.iv_ticket_delete);
    }
}
