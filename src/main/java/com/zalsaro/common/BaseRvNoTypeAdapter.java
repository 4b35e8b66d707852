/*
 * A generic list adapter whose rows get their layout in one of two ways. If setTyped(true) was
 * called, each item must implement ItemType, and its own show type string picks the layout.
 * Otherwise every row uses the single key given to setShowTypeKey. getItemType and convert make
 * the same choice, so the layout and the binding logic always agree. The adapter passes itself to
 * UIResolveItem.bindAdapterByType, so binders can reach its RecyclerView, its swipe listener and
 * isSectionItem. Both settings are read each time a type is requested, so they should be set
 * before the list is shown.
 */
package com.zalsaro.common;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.zalsaro.R;
import com.zalsaro.entity.ItemType;
import com.zalsaro.util.UIResolveItem;
import com.zalsaro.util.UIShowType;

import java.util.List;

public class BaseRvNoTypeAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    /**
     * This listener is only stored here; the class itself never calls it.
     */
    private OnSwipeListener swipeListener;
    /**
     * When true, items must implement ItemType; otherwise the cast to ItemType throws.
     */
    private boolean typed;
    /**
     * The shared show type string, used for every row when typed is false.
     */
    private String showTypeKey;

    public BaseRvNoTypeAdapter(List<T> data) {
        super(data);
        setMultiTypeDelegate(new MultiTypeDelegate<T>() {
            @Override
            protected int getItemType(T entity) {
                // In untyped mode every position gets the same view type, because the item itself
                // is ignored.
                return typed ? UIShowType.parseShowType(((ItemType) entity).getShowType()) : UIShowType.parseShowType(getShowTypeKey());
            }
        });
        // Types 4101 to 4136 map to chapter, word, exam, answer and paper layouts. Type -1 maps to
        // the empty placeholder view.
        getMultiTypeDelegate()
                .registerItemType(-1, R.layout.item_none_view)
                .registerItemType(4103, R.layout.item_chapter_word_item)
                .registerItemType(4102, R.layout.item_chapter_word_section)
                .registerItemType(4104, R.layout.item_word_draggable_view)
                .registerItemType(4105, R.layout.item_expand_exam_title)
                .registerItemType(4128, R.layout.item_answer_price)
                .registerItemType(4129, R.layout.item_answer_card_mine)
                .registerItemType(4130, R.layout.item_text_single)
                .registerItemType(4131, R.layout.item_exam_index)
                .registerItemType(4132, R.layout.item_exam_record)
                .registerItemType(4133, R.layout.item_exam_score)
                .registerItemType(4134, R.layout.item_paper_list)
                .registerItemType(4135, R.layout.item_paper_type_item)
                .registerItemType(4136, R.layout.item_paper_type_title)
                .registerItemType(4101, R.layout.item_correct);
    }

    /**
     * Exposes the base adapter's RecyclerView to binders that receive this adapter.
     */
    public RecyclerView getListView() {
        return getRecyclerView();
    }

    /**
     * 设置侧滑监听
     */
    public void setSwipeListener(OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    private String getShowTypeKey() {
        return showTypeKey;
    }

    public void setShowTypeKey(String showTypeKey) {
        this.showTypeKey = showTypeKey;
    }

    /**
     * Adapter中的数据是否实现ItemType接口
     */
    public void setTyped(boolean typed) {
        this.typed = typed;
    }

    public boolean isSectionItem(int position) {
        // A row counts as a section header when its view type equals the parsed type of either
        // "chapter_section" or "chapter_section_error".
        return getItemViewType(position) == UIShowType.parseShowType("chapter_section") || getItemViewType(position) == UIShowType.parseShowType("chapter_section_error");
    }

    public OnSwipeListener getSwipeListener() {
        return swipeListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        if (typed) {
            // The item is passed through unchanged; only its show type decides which binder
            // UIResolveItem uses.
            UIResolveItem.getInstance().bindAdapterByType(mContext, this, UIShowType.parseShowType(((ItemType) item).getShowType()), helper, item);
        } else {
            UIResolveItem.getInstance().bindAdapterByType(mContext, this, UIShowType.parseShowType(getShowTypeKey()), helper, item);
        }
    }

    /**
     * Receives the row's show type string and its position.
     */
    public interface OnSwipeListener {
        void onSwipe(String showtype, int postion);
    }
}
