/*
 * Shows search results as rows of a title and a content line. On each bind the holder copies the
 * bean's fields into itself. The holder is its own click listener and passes those fields, with
 * its current position, to OnItemClickLitener. setResults replaces the whole list and refreshes
 * it.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.bean.SearchWordResultBean;
import com.zalsaro.database.HS_dict_word;

import java.util.List;

public class SearchWordAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SearchWordResultBean> results;

    /**
     * This may stay null, in which case row taps do nothing.
     */
    private OnItemClickLitener clickListener;

    public SearchWordAdapter(Context context) {
        this.context = context;
    }

    public SearchViewHolder createSearchViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.search_item_result_layout, parent, false);
        SearchViewHolder viewHolder = new SearchViewHolder(rootView);
        return viewHolder;
    }

    public void setOnItemClickListener(OnItemClickLitener listener){
        this.clickListener = listener;
    }

    public void bindSearchViewHolder(SearchViewHolder holder, int position) {

        // results is non-null here, because getItemCount returns 0 while it is null.
        SearchWordResultBean bean = results.get(position);
        if(bean != null) {
            holder.nameView.setText(bean.getTitle());
            holder.meanView.setText(bean.getContent());
            // The click handler reads these cached copies, not the list. A null bean skips all of
            // them, so the holder keeps what its previous bind stored.
            holder.setActionUrl(bean.getActionUrl());
            holder.setAction(bean.getAction());
            holder.setTitle(bean.getTitle());
            holder.setMarked(bean.getMarked());
            holder.setContent(bean.getContent());
            holder.setDictWord(bean.getHSDictWord());
        }

    }

    public void setResults(List<SearchWordResultBean> results) {
        this.results = results;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return results != null ? results.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSearchViewHolder((SearchViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSearchViewHolder(parent, viewType);
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{


        int marked;
        String actionUrl;
        String action;
        HS_dict_word dictWord;
        String title;
        String content;
        TextView nameView;
        TextView meanView;

        public SearchViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_search_word_name);
            meanView = (TextView) itemView.findViewById(R.id.tv_search_word_mean);

            // The holder registers itself once, in its constructor, and a rebind only updates the
            // fields it reads.
            itemView.setOnClickListener(this);
        }

        public void setMarked(int marked) {
            this.marked = marked;
        }

        public void setDictWord(HS_dict_word dictWord) {
            this.dictWord = dictWord;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setActionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public void onClick(View v) {
            if(clickListener != null){
                // The position is taken when the tap happens, so it reflects the row's current
                // place in the adapter.
                clickListener.onItemClick(getAdapterPosition(),title,content,marked,dictWord,actionUrl,action);
            }
        }
    }


    /**
     * The callback receives the row position together with all fields cached from the bound bean.
     */
    public interface OnItemClickLitener {
         void onItemClick(int position, String title, String content, int marked, HS_dict_word word,String actionUrl,String action);
    }
}
