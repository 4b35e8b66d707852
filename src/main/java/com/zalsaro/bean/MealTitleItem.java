package com.zalsaro.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.zalsaro.entity.ItemType;
import com.zalsaro.network.JsonObject;

/**
 * Expandable meal row; its sub-items are the meal's exams.
 */
public class MealTitleItem extends AbstractExpandableItem<ExamTitleItem> implements ItemType {

    public JsonObject data;
    private String showType;
    private int level;

    public MealTitleItem(JsonObject data, String showType, int level) {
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
