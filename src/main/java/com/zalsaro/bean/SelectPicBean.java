/*
 * Holds one row of a picture-selection list for a multi-type adapter. The type is fixed at
 * construction and picks the row layout, and the text is optional.
 */
package com.zalsaro.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 简介: 图片选择列表项数据模型
 */

public class SelectPicBean implements MultiItemEntity {

    private String text;
    private int itemType = 0;

    public SelectPicBean(int itemType){
        this.itemType = itemType;
    }
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
