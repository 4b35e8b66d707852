package com.zalsaro.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;

/**
 * Picture grid over image urls; a tap on a picture goes to the child click listener.
 */
public class PicRepeatAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PicRepeatAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        AppImageLoader.loadImageWithPlaceholder(mContext, (ImageView) helper.getView(R.id.iv_pic_repeat_show), item, R.drawable.default_image);
        helper.addOnClickListener(R.id.iv_pic_repeat_show);
    }
}
