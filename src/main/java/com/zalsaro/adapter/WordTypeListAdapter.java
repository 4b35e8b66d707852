/*
 * Drives the word home list: a search banner at adapter position 0, then one row per word
 * collection with a download button and progress state. setWordList stores the list and rebuilds a
 * parallel progress list, marking a collection complete if the local database already has words
 * for it. A word at adapter position p uses index p-1 in both lists. Clicks are forwarded to a
 * WordDownLoadListener, and the caller reports download state back through updateProgress, which
 * triggers a full rebind.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.home.word.SearchWordActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.entity.WordListBean;
import com.zalsaro.entity.WordProgressBean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 单词首页类型adpater
 */
public class WordTypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Index i here lines up with index i of mProgressList, and both map to adapter position i+1.
     */
    private List<WordListBean> mWordList;
    private List<WordProgressBean> mProgressList;
    public WordDownLoadListener downloadListener;
    private Context mContext;

    public WordTypeListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Rebuilt from scratch on every setWordList, so any in-flight progress held in the old list is
     * dropped. Each entry starts at 0 and "0%", with state "to_db_complete" if any HS_dict_word
     * row has repo_id equal to the collection uid, else "to_db_default".
     */
    private void initProgressList() {
        mProgressList = new ArrayList<>();
        if (mWordList != null) {
            for (int i = 0; i < mWordList.size(); i++) {
                //根据数据库中已有的单词数据来补全进度信息
                int count = DataSupport.where("repo_id =?", mWordList.get(i).getUid() + "").
                        count(HS_dict_word.class);
                WordProgressBean progressBean = new WordProgressBean();
                progressBean.setProgress(0);
                progressBean.setUrl(mWordList.get(i).getUrl());
                progressBean.setProgressText("0%");
                progressBean.setDownloading(false);
                if (count > 0) {
                    progressBean.setState("to_db_complete");
                } else {
                    progressBean.setState("to_db_default");
                }
                mProgressList.add(progressBean);
            }
        }

    }

    /**
     * The position argument is the value onDownloadClick sent, which is the adapter position plus
     * 1, so subtracting 2 gives the list index. For example, the first word row sits at adapter
     * position 1, the listener receives 2, and index 0 is updated. The url argument is what gets
     * stored as the progress text.
     */
    public void updateProgress(int progress, String url, int position, String state) {
        WordProgressBean progressBean = mProgressList.get(position - 2);
        progressBean.setProgress(progress);
        progressBean.setProgressText(url);
        progressBean.setState(state);
        this.notifyDataSetChanged();
    }

    public void setDownloadListener(WordDownLoadListener listener) {
        downloadListener = listener;
    }

    public void setWordList(List<WordListBean> wordList) {
        this.mWordList = wordList;
        //初始化进度数据
        initProgressList();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra slot is the search header at position 0; a null list yields 0, so the header
        // is hidden too.
        return mWordList != null ? mWordList.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the search header and type 1 is a word row; onCreateViewHolder picks the
        // layout by the same codes.
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The header has nothing to bind, so only word rows are handled.
        if (1 == type) {
            WordItemViewHolder viewHolder = (WordItemViewHolder) holder;
            WordListBean wordBean = mWordList.get(position - 1);
            WordProgressBean proressBean = mProgressList.get(position - 1);
            if (wordBean != null) {
                viewHolder.nameView.setText(wordBean.getName());
                viewHolder.summaryView.setText(wordBean.getSummary());
                AppImageLoader.loadImage(mContext, viewHolder.coverView, wordBean.getCover());
                viewHolder.setUrl(wordBean.getUrl());
                viewHolder.setWordBean(wordBean);
                viewHolder.setProgressBean(proressBean);
                //初始化进度数据
                viewHolder.progressBar.setMax(100);
                viewHolder.progressBar.setProgress(proressBean.getProgress());
                viewHolder.progressText.setText(proressBean.getProgressText());
                // Only the two known states restyle the button; any other state leaves the button
                // and progress area as this recycled holder last had them.
                if ("to_db_complete".equals(proressBean.getState())) {
                    viewHolder.downloadButton.setEnabled(false);
                    viewHolder.downloadButton.setText("已下载");
                    Drawable background = mContext.getResources().getDrawable(R.drawable.bg_gray_radius);
                    viewHolder.downloadButton.setBackground(background);
                    viewHolder.downloadButton.setTextColor(mContext.getResources().getColor(R.color.gray));
                    viewHolder.progressArea.setVisibility(View.GONE);
                } else if ("to_db_default".equals(proressBean.getState())) {
                    viewHolder.downloadButton.setEnabled(true);
                    viewHolder.downloadButton.setText("下载");
                    Drawable background = mContext.getResources().getDrawable(R.drawable.bg_download_select);
                    viewHolder.downloadButton.setBackground(background);
                    viewHolder.downloadButton.setTextColor(mContext.getResources().getColor(R.color.button_bg_blue_normal));
                    viewHolder.progressArea.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.word_search_img_layout, parent, false);
            viewHolder = new ImageViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_word_layout, parent, false);
            viewHolder = new WordItemViewHolder(view);
        }
        return viewHolder;
    }

    //头部单词搜索跳转view
    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent home = new Intent();
            home.setClass(mContext, SearchWordActivity.class);
            home.putExtra("title", "单词搜索");
            home.putExtra("hint", "请输入要搜索的单词");
            home.putExtra("isSingle", true);
            home.putExtra("url", "dict/searchWord");
            mContext.startActivity(home);
        }
    }

    //单词类型详细
    public class WordItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView coverView;
        TextView nameView;
        TextView summaryView;
        public TextView downloadButton;
        ProgressBar progressBar;
        TextView progressText;
        LinearLayout progressArea;
        WordListBean wordBean;
        WordProgressBean progressBean;
        String url;

        public WordItemViewHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.iv_word_content);
            nameView = view.findViewById(R.id.tv_item_name);
            summaryView = view.findViewById(R.id.tv_item_summary);
            downloadButton = view.findViewById(R.id.btn_download);
            progressBar = view.findViewById(R.id.pb_word_progress);
            progressText = view.findViewById(R.id.tv_complete_progress);
            progressArea = view.findViewById(R.id.ll_progress_area);
            downloadButton.setOnClickListener(this);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (downloadListener != null) {
                        // Row taps pass the raw adapter position, unlike download taps, which add
                        // 1.
                        downloadListener.onItemClick(progressBean, getAdapterPosition(), wordBean);
                    }
                }
            });
        }

        public void setWordBean(WordListBean bean) {
            this.wordBean = bean;
        }

        public void setProgressBean(WordProgressBean bean) {
            this.progressBean = bean;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored when no listener is set or the bound row has no URL.
            if (downloadListener != null && !TextUtils.isEmpty(url)) {
                downloadListener.onDownloadClick(this, url, getAdapterPosition() + 1, wordBean);
            }
        }
    }


    /**
     * Callback set by the hosting screen to receive download and row taps for word rows.
     */
    public interface WordDownLoadListener {
        void onDownloadClick(WordItemViewHolder view, String url, int position, WordListBean wordBean);

        void onItemClick(WordProgressBean progressBean, int position, WordListBean wordList);
    }
}
