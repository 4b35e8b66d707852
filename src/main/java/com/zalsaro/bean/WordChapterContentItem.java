/*
 * Wraps one HS_dict_word in the public word field; getType returns the showType passed to the
 * constructor.
 */
package com.zalsaro.bean;

import com.zalsaro.database.HS_dict_word;
import com.zalsaro.entity.ItemType;

/**
 * Word row under a WordChapterTitleItem.
 */
public class WordChapterContentItem implements ItemType {

    public HS_dict_word word;
    private String showType;

    public WordChapterContentItem(HS_dict_word word, String showType, int level) {
        this.word = word;
        this.showType = showType;
    }

    @Override
    public String getType() {
        return showType;
    }
}
