/*
 * Keeps a detail row's JsonObject in the public data field, and getType returns the showType
 * passed to the constructor.
 */
package com.zalsaro.bean;

import com.zalsaro.entity.ItemType;
import com.zalsaro.network.JsonObject;

/**
 * Detail row shown when an ExamTitleItem is expanded.
 */
public class ExpandItem implements ItemType {

    public JsonObject data;
    private String showType;

    public ExpandItem(JsonObject data, String showType, int level) {
        this.data = data;
        this.showType = showType;
    }

    @Override
    public String getType() {
        return showType;
    }
}
