/*
 * Binds a mixed list of expandable rows into a BaseQuickAdapter list, choosing each row's layout
 * from the number that UIShowType.parseShowType derives from the item's show type. The constructor
 * installs a MultiTypeDelegate and maps four such numbers to layouts. convert casts each item to
 * ItemType and passes it to bindItem, which switches on the same parsed number. Title rows (4097,
 * 4099) expand or collapse their children when tapped. The other two row types fill in times, a
 * status-styled manage button and an optional record link, and send their taps through
 * Utils.openRouteNoFlags.
 */
package com.zalsaro.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.bean.ExamTitleItem;
import com.zalsaro.bean.ExpandItem;
import com.zalsaro.bean.MealTitleItem;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.ItemType;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.UIShowType;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

import java.util.List;

public class ExpandListAdapter extends BaseQuickAdapter {

    public ExpandListAdapter(List data) {
        super(data);
        // The delegate picks each row's view type by calling parseShowType, the same call bindItem
        // switches on, so a layout and its binding code always agree for a given item.
        setMultiTypeDelegate(new MultiTypeDelegate<ItemType>() {
            @Override
            protected int getItemType(ItemType entity) {
                return resolveViewType(entity);
            }

            protected int resolveViewType(ItemType typeItem) {
                return UIShowType.parseShowType(typeItem.getShowType());
            }
        });

        // The four numbers registered here are the same four cases in bindItem. Adding a row type
        // needs both a registration here and a case there.
        getMultiTypeDelegate().registerItemType(4097, R.layout.item_expand_exam_title)
                .registerItemType(4099, R.layout.item_expand_title)
                .registerItemType(4098, R.layout.item_expand_exam)
                .registerItemType(4100, R.layout.item_expand_meal_exam);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every element of the data list must be an ItemType, or this cast throws.
        bindItem(helper, (ItemType) item);
    }

    @SuppressWarnings("unchecked")
    protected void bindItem(BaseViewHolder holder, final ItemType item) {

        // The view is fetched for every row type, but only the 4097 branch uses it, to set
        // padding.
        View ll_expand_layout = holder.getView(R.id.ll_expand_layout);

        // dp values become pixels through the display density, and the int cast truncates. At
        // density 2.0, 15 dp gives 30 px and 13 dp gives 26 px. At density 1.5, 13 dp gives 19.5,
        // which truncates to 19.
        int leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                15, HSApplication.getAppContext().getResources().getDisplayMetrics());

        int leftPadding_1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                40, HSApplication.getAppContext().getResources().getDisplayMetrics());

        int dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                13, HSApplication.getAppContext().getResources().getDisplayMetrics());

        switch (UIShowType.parseShowType(item.getShowType())) {
            // The count label is prefixed with the Chinese text for "included mock exam count:".
            // The arrow shows the expanded state as it was at bind time.
            case 4099: {
                final MealTitleItem typeItem = (MealTitleItem) item;
                holder.setText(R.id.tv_expand_title, typeItem.data.get("goods_name"))
                        .setText(R.id.tv_contain_exam, "包含模考数：" + typeItem.data.get("test_num"))
                        .setImageResource(R.id.iv_arrow_up_down,
                                !typeItem.isExpanded() ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up);
                // The image address is passed through Utils.resolveUrl before loading, and
                // default_image shows until the load completes.
                AppImageLoader.loadImageWithPlaceholder(mContext, (ImageView) holder.getView(R.id.iv_exam_course_img),Utils.resolveUrl( typeItem.data.get("image")), R.drawable.default_image);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the tap happens, not at bind time, because
                        // expanding or collapsing rows above this one shifts its index.
                        int position = holder.getAdapterPosition();
                        // expand and collapse are inherited from BaseQuickAdapter. Which one runs
                        // depends on the item's own expanded flag.
                        if (typeItem.isExpanded()) {
                            collapse(position);
                        } else {
                            expand(position);
                        }
                    }
                });
                break;
            }

            // Exam title rows use the same tap toggle as 4099 but show no image. Their padding
            // depends on the level.
            case 4097: {
                final ExamTitleItem typeItem = (ExamTitleItem) item;
                holder.setText(R.id.tv_expand_title, typeItem.data.get("appraise_name")).setImageResource(R.id.iv_arrow_up_down
                        , !typeItem.isExpanded() ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        if (typeItem.isExpanded()) {
                            collapse(position);
                        } else {
                            expand(position);
                        }
                    }
                });

                // Level 1 gets 13 dp on both sides. Any other level gets 15 dp on the left and 13
                // dp on the right, which at density 2.0 is 26/26 px versus 30/26 px. Padding is
                // set on every bind, so a recycled view never keeps a previous row's indent.
                if (typeItem.getLevel() == 1) {
                    ll_expand_layout.setPadding(dimension, 0, dimension, 0);
                } else {
                    ll_expand_layout.setPadding(leftPadding, 0, dimension, 0);
                }
            }
            break;

            case 4100: {
                // This row type is read as an ExamTitleItem. Its time fields are formatted through
                // getTime.
                final ExamTitleItem typeItem = (ExamTitleItem) item;
                holder.setText(R.id.tv_paper_post_time, typeItem.data.getTime("push_time"))
                        .setText(R.id.tv_expand_title, typeItem.data.get("appraise_name"))
                        .setText(R.id.tv_paper_ques_post_time, typeItem.data.getTime("end_time"))
                        .setText(R.id.tv_exam_manage, typeItem.data.get("exam_info"))
                        .setText(R.id.tv_paper_answer_show_time, typeItem.data.getTime("publish_time"));

                // Status 3 gets a black border and light_black text, and any other value gets
                // blue. Both branches set both properties so that a recycled view is fully
                // restyled.
                if(typeItem.data.getInt("exam_status") == 3){
                    holder.setBackgroundRes(R.id.tv_exam_manage,R.drawable.bg_black_border_normal)
                            .setTextColor(R.id.tv_exam_manage,Utils.getColorRes(R.color.light_black));
                } else {
                    holder.setBackgroundRes(R.id.tv_exam_manage,R.drawable.blue_border_normal)
                            .setTextColor(R.id.tv_exam_manage,Utils.getColorRes(R.color.color_05c0fd));
                }
                holder.setOnClickListener(R.id.tv_exam_manage, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A route opens only when both action and action_url are non-empty.
                        // Otherwise the buy_note text is shown as a toast.
                        if(!TextUtils.isEmpty(typeItem.data.get("action")) && !TextUtils.isEmpty(typeItem.data.get("action_url"))) {
                            Utils.openRouteNoFlags(mContext, typeItem.data.get("action"), typeItem.data.get("action_url"));
                        }else{
                            CustomToast.show(typeItem.data.get("buy_note"));
                        }
                    }
                });

                // record is optional. In BaseViewHolder the boolean passed to setGone means
                // visible, so the link shows with its title when record exists and is hidden
                // otherwise.
                final JsonObject jsonObject = typeItem.data.getJsonObject("record");

                if (jsonObject != null) {
                    holder.setText(R.id.tv_exam_record, jsonObject.get("title")).setGone(R.id.tv_exam_record, true)
                            .setOnClickListener(R.id.tv_exam_record, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.openRouteNoFlags(mContext, jsonObject.get("action"),
                                            jsonObject.get("action_url"));
                                }
                            });
                } else {
                    holder.setGone(R.id.tv_exam_record, false);
                }
            }
            break;
            case 4098: {
                // These rows bind the same fields as 4100, apart from the title text, and follow
                // the same status styling and record rules.
                final ExpandItem item_01 = (ExpandItem) item;
                holder.setText(R.id.tv_paper_post_time, item_01.data.getTime("push_time"))
                        .setText(R.id.tv_paper_ques_post_time, item_01.data.getTime("end_time"))
                        .setText(R.id.tv_paper_answer_show_time, item_01.data.getTime("publish_time"))
                        .setText(R.id.tv_exam_manage, item_01.data.get("exam_info"));
                if (item_01.data.getInt("exam_status") == 3) {
                    holder.setBackgroundRes(R.id.tv_exam_manage, R.drawable.bg_black_border_normal)
                            .setTextColor(R.id.tv_exam_manage, Utils.getColorRes(R.color.light_black));
                } else {
                    holder.setBackgroundRes(R.id.tv_exam_manage, R.drawable.blue_border_normal)
                            .setTextColor(R.id.tv_exam_manage, Utils.getColorRes(R.color.color_05c0fd));
                }
                final JsonObject jsonObject = item_01.data.getJsonObject("record");
                if (jsonObject != null) {
                    holder.setGone(R.id.tv_exam_record, true).setText(R.id.tv_exam_record, jsonObject.get("title"))
                            .setOnClickListener(R.id.tv_exam_record, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.openRouteNoFlags(mContext, jsonObject.get("action"),
                                            jsonObject.get("action_url"));
                                }
                            });
                } else {
                    holder.setGone(R.id.tv_exam_record, false);
                }
                // The rule is the same as for 4100: route only when action and action_url are both
                // non-empty, otherwise show buy_note.
                holder.setOnClickListener(R.id.tv_exam_manage, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!TextUtils.isEmpty(item_01.data.get("action")) && !TextUtils.isEmpty(item_01.data.get("action_url"))) {
                            Utils.openRouteNoFlags(mContext, item_01.data.get("action"), item_01.data.get("action_url"));
                        }else{
                            CustomToast.show(item_01.data.get("buy_note"));
                        }
                    }
                });
            }
            break;
        }
    }
}
