package com.zalsaro.bean;

import com.zalsaro.network.JsonObject;

/**
 * Expandable exam row: level 1 under a course, level 2 under a meal (MealTitleItem).
 */
public class ExamTitleItem extends SectionOneItem<ExpandItem> {

    public JsonObject data;

    public ExamTitleItem(JsonObject data, String showType, int level) {
        super(data, showType, level);
        this.data = data;
    }
}
