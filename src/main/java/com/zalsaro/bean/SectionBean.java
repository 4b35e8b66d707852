/*
 * Entry for a sectioned list from the BaseRecyclerViewAdapterHelper library: either a header with
 * a title string, or an item wrapping a JsonObject.
 */
package com.zalsaro.bean;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.zalsaro.network.JsonObject;

public class SectionBean extends SectionEntity<JsonObject> {

    private static final long serialVersionUID = -2917355467565123895L;

    public SectionBean(JsonObject jsonObj) {
        super(jsonObj);
    }

    public SectionBean(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
