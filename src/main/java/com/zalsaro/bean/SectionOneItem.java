/*
 * Header of a BaseQuickAdapter expandable list. AbstractExpandableItem holds its sub-items of type
 * T, getType returns the fixed showType and getLevel returns the nesting depth given at
 * construction.
 */
package com.zalsaro.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.zalsaro.entity.ItemType;
import com.zalsaro.network.JsonObject;

/**
 * Expandable section header holding sub-items of type T.
 */
public class SectionOneItem<T> extends AbstractExpandableItem<T> implements ItemType {

    public JsonObject json;
    private String showType;
    private int level;

    public SectionOneItem(JsonObject json, String showType, int level) {
        this.json = json;
        this.showType = showType;
        this.level = level;
    }

    @Override
    public String getType() {
        return showType;
    }

    @Override
    public int getLevel() {
        return level;
    }
}
