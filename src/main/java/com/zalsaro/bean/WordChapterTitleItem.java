package com.zalsaro.bean;

import com.zalsaro.network.JsonObject;

/**
 * Expandable chapter header of a word book; its sub-items are the chapter's words.
 */
public class WordChapterTitleItem extends SectionOneItem<WordChapterContentItem> {

    public WordChapterTitleItem(JsonObject json, String showType, int level) {
        super(json, showType, level);
    }
}
