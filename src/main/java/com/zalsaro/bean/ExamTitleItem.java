package com.zalsaro.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.zalsaro.entity.ItemType;
import com.zalsaro.network.JsonObject;

/**
 * Expandable exam row: level 1 under a course, level 2 under a meal (MealTitleItem).
 */
public class ExamTitleItem extends AbstractExpandableItem<ExpandItem> implements ItemType {

    public JsonObject data;
    private String showType;
    private int level;

    public ExamTitleItem(JsonObject data, String showType, int level) {
        this.data = data;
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
