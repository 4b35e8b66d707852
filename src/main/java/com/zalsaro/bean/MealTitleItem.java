package com.zalsaro.bean;

import com.zalsaro.network.JsonObject;

/**
 * Expandable meal row; its sub-items are the meal's exams.
 */
public class MealTitleItem extends SectionOneItem<ExamTitleItem> {

    public JsonObject data;

    public MealTitleItem(JsonObject data, String showType, int level) {
        super(data, showType, level);
        this.data = data;
    }
}
