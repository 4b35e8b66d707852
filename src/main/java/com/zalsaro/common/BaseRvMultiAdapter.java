/*
 * Shows a mixed list of JsonObject items, each with its own layout. The multi-type delegate reads
 * an item's "show_type" value and turns it into an int view type with UIShowType.parseShowType.
 * The registration table then maps that int to a layout resource. convert casts each row back to
 * JsonObject and hands the holder, the item and its view type to the UIResolveItem singleton,
 * which fills in the row. Every item in the data list must be a JsonObject, or the casts in
 * getItemType and convert throw ClassCastException.
 */
package com.zalsaro.common;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.zalsaro.R;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.UIResolveItem;
import com.zalsaro.util.UIShowType;

import java.util.List;

public class BaseRvMultiAdapter extends BaseQuickAdapter {

    public BaseRvMultiAdapter(List data) {
        super(data);
        //multitype
        setMultiTypeDelegate(new MultiTypeDelegate<JsonObject>() {
            @Override
            protected int getItemType(JsonObject entity) {
                // The type is parsed again each time the delegate is asked for it, so the same
                // show_type string always yields the same layout.
                return UIShowType.parseShowType(entity.get("show_type"));
            }
        });
        // Several types share one layout and differ only in how UIResolveItem binds them. For
        // example, 5, 6, 8, 9, 16, 18 and 34 all use show_type_common, and 2, 21, 22 and 23 all
        // use show_type_course. Type -1 gets the empty item_none_view.
        getMultiTypeDelegate()
                .registerItemType(-1, R.layout.item_none_view)
                .registerItemType(35, R.layout.show_type_search)
                .registerItemType(37, R.layout.show_type_ad_round)
                .registerItemType(2, R.layout.show_type_course)
                .registerItemType(3, R.layout.show_type_banner)
                .registerItemType(4, R.layout.show_type_topic_item)
                .registerItemType(52, R.layout.item_history_review)
                .registerItemType(5, R.layout.show_type_common)
                .registerItemType(6, R.layout.show_type_common)
                .registerItemType(7, R.layout.show_type_list_discover)
                .registerItemType(8, R.layout.show_type_common)
                .registerItemType(9, R.layout.show_type_common)
                .registerItemType(16, R.layout.show_type_common)
                .registerItemType(17, R.layout.show_type_texts)
                .registerItemType(18, R.layout.show_type_common)
                .registerItemType(19, R.layout.show_type_marquee)
                .registerItemType(20, R.layout.show_type_across)
                .registerItemType(22, R.layout.show_type_course)
                .registerItemType(23, R.layout.show_type_course)
                .registerItemType(24, R.layout.show_type_attach)
                .registerItemType(25, R.layout.show_type_material)
                .registerItemType(32, R.layout.show_type_news_item)
                .registerItemType(33, R.layout.show_type_manage)
                .registerItemType(34, R.layout.show_type_common)
                .registerItemType(36, R.layout.show_type_list_teacher)
                .registerItemType(37, R.layout.show_type_ad_round)
                .registerItemType(38, R.layout.show_type_ad_square)
                .registerItemType(39, R.layout.show_type_video)
                .registerItemType(40, R.layout.show_type_order_list)
                .registerItemType(41, R.layout.show_type_ad_corner)
                .registerItemType(48, R.layout.show_type_word)
                .registerItemType(49, R.layout.show_type_item_chart)
                .registerItemType(21, R.layout.show_type_course)
                .registerItemType(51, R.layout.item_topic_pic_content)
                .registerItemType(53, R.layout.show_type_scroll_item)
                .registerItemType(50, R.layout.show_type_account);
    }

    /**
     * The view type is not passed in. It is read back from the holder's current adapter position,
     * so the binder receives the same int the delegate chose for this row.
     */
    protected void bindItem(BaseViewHolder holder, JsonObject item) {
        UIResolveItem.getInstance().bindByType(mContext, getItemViewType(holder.getAdapterPosition()), holder, item);
    }


    /**
     * The base adapter is used without type arguments here, so items arrive as Object and are cast
     * before binding.
     */
    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindItem(holder, (JsonObject) item);
    }
}
