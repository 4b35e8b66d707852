/*
 * Shows a grid of picked pictures. Type 100 rows are an add tile and type 200 rows show one chosen
 * picture. Clicks are registered through addOnClickListener, so the host's child-click handler
 * decides what adding, viewing and deleting do.
 */
package com.zalsaro.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.bean.SelectPicBean;
import com.zalsaro.common.wrapper.AppImageLoader;

import java.io.File;
import java.util.List;

public class PicShowAdapter extends BaseMultiItemQuickAdapter {

    public PicShowAdapter(List data) {
        super(data);
        addItemType(100,R.layout.item_pic_add);
        addItemType(200,R.layout.item_pic_select_show);
    }
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item must be a SelectPicBean, or this cast throws.
        bindPicItem(helper,(SelectPicBean)item);
    }

    protected void bindPicItem(BaseViewHolder helper, SelectPicBean item) {

        if(item.getItemType() == 100){
            helper.addOnClickListener(R.id.ll_pic_foot);
        }else if(item.getItemType() == 200){

            // Text starting with "http", which includes "https", is loaded as a URL. Anything else
            // is treated as a local file path, so "/sdcard/a.jpg" becomes a File.
            if(item.getText().startsWith("http")) {
                AppImageLoader.loadImageWithPlaceholder(mContext, (ImageView) helper.getView(R.id.iv_item_pic), item.getText(), R.drawable.default_image);
            } else {
                AppImageLoader.loadFileWithPlaceholder(mContext, (ImageView) helper.getView(R.id.iv_item_pic), new File(item.getText()), R.drawable.default_image);
            }
            helper.addOnClickListener(R.id.iv_item_pic);
            helper.addOnClickListener(R.id.iv_delete_select_pic);
        }
    }
}
