/*
 * Pairs a network JsonObject with a type string returned through ItemType.getType, plus an
 * optional extra object that the two-argument constructor leaves null.
 */
package com.zalsaro.bean;

import com.zalsaro.entity.ItemType;
import com.zalsaro.network.JsonObject;

public class ItemTypeIml<T> implements ItemType {

    private String type;

    public JsonObject json;
    public Object extra;


    public ItemTypeIml(JsonObject json, String type) {
        this.json = json;
        this.type = type;
    }

    public ItemTypeIml(JsonObject json, String type, Object extra) {
        this.json = json;
        this.type = type;
        this.extra = extra;
    }

    @Override
    public String getType() {
        return type;
    }

}
