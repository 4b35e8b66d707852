/*
 * Shows the cates of one option group as tappable chips and tracks which are selected in
 * selectedMap, keyed by cate uid. setCates installs the list and preselects cates from their
 * appShow value and from a comma-separated preference of option keys. A tap toggles the cate in
 * the map, reports the change to the listener and restyles only that chip. setListener must run
 * before any chip can be tapped, because onClick calls the listener directly.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.bean.OptionCateBean;
import com.zalsaro.pref.ThemePref;
import com.zalsaro.util.PrefHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class OptionSelectContentAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Keys are uids, so cates sharing a uid occupy one entry and toggle together.
     */
    private HashMap<String,OptionCateBean> selectedMap;
    private List<OptionCateBean> cates;

    private OptionSelectListener listener;

    public OptionSelectContentAdapter(Context context){
        selectedMap = new HashMap<>();
        this.context = context;
    }

    public OptionSelectContentViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_option_cate_layout, parent, false);
        OptionSelectContentViewHolder viewHolder = new OptionSelectContentViewHolder(rootView);
        return viewHolder;
    }

    public HashMap<String, OptionCateBean> getSelectedMap() {
        return selectedMap;
    }

    public void bindContentViewHolder(final OptionSelectContentViewHolder holder, int position) {

        // cates is non-null here, because getItemCount returns 0 while it is null.
        final OptionCateBean cate = cates.get(position);
        if(cate != null){
            holder.contentView.setText(cate.getName());
            // A cate in the map always gets light_black text and a black border. The unselected
            // style depends on ThemePref.isDayMode(context).
            if (ThemePref.isDayMode(context)) {
                holder.contentView.setTextColor(selectedMap.containsKey(cate.getUid()) ? context.getResources().getColor(R.color.light_black) : context.getResources().getColor(R.color.button_bg_blue_normal));
                holder.contentView.setBackground(selectedMap.containsKey(cate.getUid()) ? context.getResources().getDrawable(R.drawable.bg_black_border_normal) : context.getResources().getDrawable(R.drawable.blue_border_normal));
            } else {
                holder.contentView.setTextColor(selectedMap.containsKey(cate.getUid()) ? context.getResources().getColor(R.color.light_black) : context.getResources().getColor(R.color.color_48668e));
                holder.contentView.setBackground(selectedMap.containsKey(cate.getUid()) ? context.getResources().getDrawable(R.drawable.bg_black_border_normal) : context.getResources().getDrawable(R.drawable.shape_border_night_normal));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    // If the uid is absent the cate is added and reported as selected; otherwise
                    // it is removed and reported as deselected. The chip is then restyled in place
                    // using the same rules as binding, instead of refreshing the whole list.
                    if(!selectedMap.containsKey(cate.getUid())){
                        selectedMap.put(cate.getUid(), cate);
                        listener.onOptionSelected(cate);
                    }else{
                        selectedMap.remove(cate.getUid());
                        listener.onOptionDeselected(cate);
                    }
                    // Day mode is read again at tap time, so a mode change since the bind is
                    // picked up.
                    if (ThemePref.isDayMode(context)) {
                        holder.contentView.setTextColor(selectedMap.containsKey(cate.getUid()) ? context.getResources().getColor(R.color.light_black) : context.getResources().getColor(R.color.button_bg_blue_normal));
                        holder.contentView.setBackground(selectedMap.containsKey(cate.getUid()) ? context.getResources().getDrawable(R.drawable.bg_black_border_normal) : context.getResources().getDrawable(R.drawable.blue_border_normal));
                    } else {
                        holder.contentView.setTextColor(selectedMap.containsKey(cate.getUid()) ? context.getResources().getColor(R.color.light_black) : context.getResources().getColor(R.color.color_48668e));
                        holder.contentView.setBackground(selectedMap.containsKey(cate.getUid()) ? context.getResources().getDrawable(R.drawable.bg_black_border_normal) : context.getResources().getDrawable(R.drawable.shape_border_night_normal));
                    }
                }
            });
        }
    }

    public void setListener(OptionSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The list is replaced, but selectedMap is not cleared, so entries from an earlier call
     * remain.
     */
    public void setCates(List<OptionCateBean> cates) {
        this.cates = cates;

        // The preference holds option keys separated by commas: "a,b" gives [a, b]. An empty or
        // null value adds no keys.
        String except = PrefHelper.getString3("word_option_except");
        List<String> exceptKeys = new ArrayList<String>();
        if(!TextUtils.isEmpty(except)){
             exceptKeys.addAll(Arrays.asList(TextUtils.split(except,",")));
        }
        if (this.cates != null) {
            for (int i = 0; i < cates.size(); i++) {
                OptionCateBean cate = cates.get(i);
                if (cate != null) {
                    // A cate whose appShow is anything other than 0 starts in the map and so is
                    // drawn with the black border. A cate with appShow 0 stays out, unless the
                    // next check adds it.
                    boolean selected = cate.getAppShow() == 0;
                    if (!selected) {
                        selectedMap.put(cate.getUid(), cate);
                    }

                    // Cates whose option key appears in the preference list are also put in the
                    // map. Putting one twice is harmless because the uid key is the same.
                    if(exceptKeys.contains(cate.getOptionKey())){
                        selectedMap.put(cate.getUid(), cate);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cates != null ? cates.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContentViewHolder((OptionSelectContentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContentViewHolder(parent, viewType);
    }

    class OptionSelectContentViewHolder extends RecyclerView.ViewHolder {

        TextView contentView;

        public OptionSelectContentViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_option_cate_content);
        }
    }

    /**
     * The listener reports each toggle after selectedMap has already been updated.
     */
    public interface OptionSelectListener{
         void onOptionSelected(OptionCateBean cate);
         void onOptionDeselected(OptionCateBean cate);
    }
}
