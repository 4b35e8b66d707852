/*
 * Shows a grid of images, one per DataListBean, each of which opens a route when tapped.
 * setDataList supplies the items, and onCreateViewHolder and onBindViewHolder delegate to
 * createGridViewHolder and bindGridViewHolder. When an image finishes loading, the Glide listener
 * resizes the ImageView so its height follows its current width divided by imgRatio.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalsaro.R;
import com.zalsaro.bean.OptionDetailBean;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.util.Utils;

import java.util.List;

/**
 * 单词页面视频adpater
 */
public class WordOptionVideoAdapter extends RecyclerView.Adapter {

    /**
     * Stays null until setDataList is called; getItemCount reports 0 while it is null, so binding
     * is never asked for.
     */
    private List<OptionDetailBean.DataListBean> dataList;
    private Context context;
    /**
     * Width-to-height divisor read by the load listener when each image becomes ready, so a new
     * ratio applies to images that finish loading afterwards; the default 1.0 gives a square
     * content area.
     */
    private double imgRatio = 1.0;


    public WordOptionVideoAdapter(Context context) {
        this.context = context;
    }

    public GridViewHolder createGridViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.word_option_grid_video, parent, false);

        return new GridViewHolder(view);
    }

    public void setImgRatio(double imgRatio) {
        this.imgRatio = imgRatio;
    }

    public void bindGridViewHolder(final GridViewHolder holder, int position) {
        final OptionDetailBean.DataListBean bean = dataList.get(position);
        // A null entry clears the image and click listener left on the holder by an earlier binding.
        if (bean != null) {
            AppImageLoader.loadImageCustomized(context, holder.imageView, bean.getImage(), new AppImageLoader.OnCustomImage() {
                @Override
                public void customize(RequestBuilder<Drawable> build) {
                    build.listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide, so any error
                            // drawable configured on the request still applies.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            // FIT_XY stretches the drawable to fill the box sized below, so the
                            // box, not the image's own aspect, decides the shape.
                            if (holder.imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
                            // Height comes from the content width: for example, width 300 with
                            // left and right padding 10 gives 280, ratio 1.4 gives 200, and top
                            // and bottom padding of 5 each gives 210; the compound division
                            // truncates back to int.
                            int height = holder.imageView.getWidth() - holder.imageView.getPaddingLeft() -
                                    holder.imageView.getPaddingRight();

                            height /= imgRatio;
                            height += holder.imageView.getPaddingTop();
                            height += holder.imageView.getPaddingBottom();
                            layoutParams.height = height;

                            holder.imageView.setLayoutParams(layoutParams);

                            // False lets Glide go on and set the drawable on the target itself,
                            // after the layout change.
                            return false;
                        }
                    });
                }
            });

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // An empty action URL is sent to the router as "1".
                    Utils.openRouteNoFlags(context, bean.getAction(), bean.getActionUrl().isEmpty() ?
                            "1" : bean.getActionUrl());

                }
            });
        } else {
            Glide.with(context).clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
            holder.imageView.setOnClickListener(null);
        }
    }

    public void setDataList(List<OptionDetailBean.DataListBean> dataList) {
        this.dataList = dataList;
        // Replaces the whole list, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns GridViewHolder.
        bindGridViewHolder((GridViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGridViewHolder(parent, viewType);
    }


    class GridViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public GridViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_word_option_content);
        }
    }

}
