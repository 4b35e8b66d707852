package com.zalsaro.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.zalsaro.entity.ItemType;
import com.zalsaro.network.JsonObject;

/**
 * Expandable chapter header of a word book; its sub-items are the chapter's words.
 */
public class WordChapterTitleItem extends AbstractExpandableItem<WordChapterContentItem> implements ItemType {

    public JsonObject json;
    private String showType;
    private int level;

    public WordChapterTitleItem(JsonObject json, String showType, int level) {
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
