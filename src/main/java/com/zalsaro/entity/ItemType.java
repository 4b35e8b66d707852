package com.zalsaro.entity;

/**
 * A list item that names its own show type, from which the adapters pick the row layout.
 */
public interface ItemType {

    String getType();

    default String getShowType() {
        return getType();
    }

    default String getTypeKey() {
        return getType();
    }
}
