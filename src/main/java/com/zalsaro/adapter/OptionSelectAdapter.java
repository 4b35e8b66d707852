/*
 * Shows a list of option groups, each row holding a title and a three-column grid driven by its
 * own OptionSelectContentAdapter. All grids share one selectedKeys list that this adapter
 * maintains. Each group's content adapter is created on the group's first bind and cached by
 * OptionsBean. On that first bind the grid preselects cates from their data and a stored
 * preference, and collectSelectedKeys copies those keys into selectedKeys. After that, the grid's
 * listener adds or removes keys as cates are tapped. Until setOptions is called the list has no
 * rows.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.bean.OptionCateBean;
import com.zalsaro.bean.OptionsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionSelectAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> selectedKeys;
    private List<OptionsBean> options;
    /**
     * HashMap uses OptionsBean's equals and hashCode, so bean equality decides whether a cached
     * grid adapter is reused.
     */
    private Map<OptionsBean, OptionSelectContentAdapter> contentAdapters = new HashMap<>();
    public OptionSelectAdapter(Context context){
        this.context = context;
        selectedKeys = new ArrayList<>();
    }

    public SelectOptionViewHolder createSelectOptionViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_option_select_layout, parent, false);
        SelectOptionViewHolder viewHolder = new SelectOptionViewHolder(rootView);
        return viewHolder;
    }

    /**
     * Returns the live list. It holds option keys in the order they were added.
     */
    public List<String> getSelectedKeys() {
        return selectedKeys;
    }

    /**
     * Each selected cate's option key is added only if it is not already present, so two selected
     * cates sharing key "a" add one "a". HashMap iteration order is unspecified, so these keys do
     * not follow the data order.
     */
    private void collectSelectedKeys(OptionSelectContentAdapter adapter){
        HashMap<String, OptionCateBean> cates = adapter.getSelectedMap();
        for (Map.Entry<String, OptionCateBean> cate : cates.entrySet()){
            String optionKey = cate.getValue().getOptionKey();
            if (!selectedKeys.contains(optionKey)) {
                selectedKeys.add(optionKey);
            }
        }
    }

    public void bindOptionViewHolder(final SelectOptionViewHolder holder, int position) {
        OptionsBean optionsBean = options.get(position);
        if(optionsBean != null){
            holder.titleView.setText(optionsBean.getName());
            // A new layout manager is created on every bind. The content adapter is made on a row's
            // first bind and kept, so the taps stay when the row is bound again.
            holder.optionsList.setLayoutManager(new GridLayoutManager(context,3));
            OptionSelectContentAdapter  contentAdapter = contentAdapters.get(optionsBean);
            if (contentAdapter != null) {
                holder.optionsList.setAdapter(contentAdapter);
                // The early return skips setCates and collectSelectedKeys on a rebind, so
                // preselection runs only once per group.
                return;
            }
            contentAdapter = new OptionSelectContentAdapter(context);
            contentAdapters.put(optionsBean, contentAdapter);
            // Selecting appends the key with no presence check. Deselecting removes the first
            // entry equal to it.
            contentAdapter.setListener(new OptionSelectContentAdapter.OptionSelectListener() {
                @Override
                public void onOptionSelected(OptionCateBean cate) {
                    selectedKeys.add(cate.getOptionKey());
                }

                @Override
                public void onOptionDeselected(OptionCateBean cate) {
                    selectedKeys.remove(cate.getOptionKey());
                }
            });
            // The listener and adapter are attached before setCates so its notifyDataSetChanged
            // reaches the shown grid. Collecting comes last because setCates is what fills the
            // selected map.
            holder.optionsList.setAdapter(contentAdapter);
            contentAdapter.setCates(optionsBean.getList());
            collectSelectedKeys(contentAdapter);
        }

    }

    public void setOptions(List<OptionsBean> options) {
        this.options = options;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null options list yields zero rows, so the bind code is never reached before
        // setOptions runs.
        return options != null ? options.size() :0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOptionViewHolder((SelectOptionViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSelectOptionViewHolder(parent,viewType);
    }

    /**
     * The grid and title views are looked up once per holder and then reused on every bind.
     */
    class SelectOptionViewHolder extends RecyclerView.ViewHolder {

        RecyclerView optionsList;
        TextView titleView;

        public SelectOptionViewHolder(View itemView) {
            super(itemView);
            optionsList = (RecyclerView) itemView.findViewById(R.id.rv_options_list);
            titleView = (TextView) itemView.findViewById(R.id.tv_title_option);
        }

    }
}
