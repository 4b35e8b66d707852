/*
 * Fills recycled list rows from server-driven data: each entry point gets a numeric type plus a
 * JsonObject or a typed list item, writes text and images into a BaseViewHolder's views, hides the
 * parts whose fields are empty, and wires clicks to Utils.openRoute* calls or activity starts.
 * bindByType serves the page layout types; most of its binders first call bindHeader for the
 * shared spacer and title bar, then build grids, scrollers or single cards from data_list.
 * bindAdapterByType serves the rows used with BaseRvNoTypeAdapter, such as answer cards, exam
 * pages and word chapters, some of which expand, collapse or post EventBus events. A single lazily
 * built instance keeps the item decorations reused across bindings, and binding touches views, so
 * calls belong on the main thread.
 */
package com.zalsaro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.PieChart;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.FullImageViewActivity;
import com.zalsaro.activity.home.word.RememberActivity;
import com.zalsaro.activity.home.word.RememberWordActivity;
import com.zalsaro.activity.mine.ExamCardInfoActivity;
import com.zalsaro.activity.study.course.CourseDetailActivity;
import com.zalsaro.activity.study.course.VideoDetailActivity;
import com.zalsaro.adapter.PicRepeatAdapter;
import com.zalsaro.bean.ExamPageInfo;
import com.zalsaro.bean.ItemTypeIml;
import com.zalsaro.bean.SectionOneItem;
import com.zalsaro.bean.WordChapterContentItem;
import com.zalsaro.bean.WordChapterTitleItem;
import com.zalsaro.common.BaseRvNoTypeAdapter;
import com.zalsaro.common.DividerGridItemDecoration;
import com.zalsaro.common.NineGridItemDecoration;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.manager.AnswerMemberPriceManager;
import com.zalsaro.network.JsonObject;
import com.zalsaro.widget.BannerView;
import com.zalsaro.widget.BarGraphView;
import com.zalsaro.widget.CircleImageView;
import com.zalsaro.widget.CircleStateView;
import com.zalsaro.widget.CommonSearchView;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.GridImageLayout;
import com.zalsaro.widget.ImageTextView;
import com.zalsaro.widget.LineChartView;
import com.zalsaro.widget.MarqueeViewV;
import com.zalsaro.widget.PriceView;
import com.zalsaro.widget.ScrollItemDecoration;
import com.zalsaro.widget.SlantedTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifImageView;

/**
 * 解析数据
 */

public class UIResolveItem {
    /**
     * The one shared binder. It is volatile so that a thread in getInstance that reads a non-null
     * reference also sees a fully constructed object.
     */
    private static volatile UIResolveItem instance;

    // 横向滚动列表复用的分割装饰
    private ScrollItemDecoration scrollDecoration = new ScrollItemDecoration();

    // 评价图片网格与文字列表复用的分割装饰，首次使用时创建
    private RecyclerView.ItemDecoration reviewPicDecoration;
    /**
     * Built on first use in bindTextList and then reused for every text grid. It is removed and
     * re-added on each bind, so one instance serves all rows.
     */
    private DividerGridItemDecoration textListDivider;

    /**
     * Private, so getInstance is the only way to obtain a binder.
     */
    private UIResolveItem() {
    }

    public static UIResolveItem getInstance() {
        // Double-checked locking. The unlocked null test skips synchronization once the instance
        // exists. The second test inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (UIResolveItem.class) {
                if (instance == null) {
                    instance = new UIResolveItem();
                }
            }
        }
        return instance;
    }

    // type_21
    private void bindCourseItemU(final Context context, BaseViewHolder helper, final JsonObject json) {
        // Types 21, 22, 23 and 2 each forward straight to bindCourseItem, so a change there
        // affects all four row types at once.
        bindCourseItem(context, helper, json);
    }

    // type_22
    private void bindCourseItemT(final Context context, BaseViewHolder helper, final JsonObject json) {
        bindCourseItem(context, helper, json);
    }

    // type_23
    private void bindCourseItemS(final Context context, BaseViewHolder helper, final JsonObject json) {
        bindCourseItem(context, helper, json);
    }

    // type_2
    private void bindCourseItemI(final Context context, BaseViewHolder helper, final JsonObject json) {
        bindCourseItem(context, helper, json);
    }

    // type_2, type_21, type_22, type_23 公共课程条目
    private void bindCourseItem(final Context context, BaseViewHolder helper, final JsonObject json) {
        // bindHeader runs first so the spacer and optional title bar are reset before the course
        // fields are written. The same order holds in every binder that calls it.
        bindHeader(context, helper, json);

        PriceView originPriceView = helper.getView(R.id.pv_origin_price);
        TextView discountView = helper.getView(R.id.tv_course_discount);
        TextView priceView = helper.getView(R.id.tv_course_price);
        TextView nameView = helper.getView(R.id.tv_course_name);
        ImageView imageView = helper.getView(R.id.iv_course_img);
        TextView timeView = helper.getView(R.id.tv_course_time);
        View videoCountView = helper.getView(R.id.ll_video_count);
        TextView commonView = helper.getView(R.id.tv_course_common_item);
        TextView value1View = helper.getView(R.id.tv_course_value1);
        TextView value2View = helper.getView(R.id.tv_course_value2);

        // Only one secondary line is shown, chosen in this priority: HTML message in orange, then
        // the teacher team, then a day count, then an absolute expiry date, then the plain
        // summary. With none of these the line is hidden. For example, an empty message, empty
        // team_name, expire_days 0 and expire_time above zero lands on the formatted timestamp
        // branch.
        String message = json.get("message");
        String teamName = json.get("team_name");
        int expireDays = json.getInt("expire_days");
        int expireTime = json.getInt("expire_time");
        String summary = json.get("summary");
        if (!TextUtils.isEmpty(message)) {
            commonView.setText(Html.fromHtml(message));
            commonView.setTextColor(context.getResources().getColor(R.color.buy_price_orange));
            commonView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(teamName)) {
            commonView.setText("主讲：" + teamName);
            commonView.setTextColor(context.getResources().getColor(R.color.gray));
            commonView.setVisibility(View.VISIBLE);
        } else if (expireDays > 0) {
            commonView.setText("有效期：" + expireDays + "天");
            commonView.setTextColor(context.getResources().getColor(R.color.common_header_bg));
            commonView.setVisibility(View.VISIBLE);
        } else if (expireTime > 0) {
            commonView.setText("有效期至：" + Utils.formatTimestamp(String.valueOf(expireTime)));
            commonView.setTextColor(context.getResources().getColor(R.color.common_header_bg));
            commonView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(summary)) {
            commonView.setText(summary);
            commonView.setVisibility(View.VISIBLE);
        } else {
            commonView.setVisibility(View.GONE);
        }

        // contain fills the time text, but the visibility that is toggled belongs to the wrapping
        // ll_video_count view, so the whole block appears or disappears together.
        String contain = json.get("contain");
        if (TextUtils.isEmpty(contain)) {
            videoCountView.setVisibility(View.GONE);
        } else {
            timeView.setText(contain);
            videoCountView.setVisibility(View.VISIBLE);
        }

        // show_price gates the whole price block; without it the discount and original-price views
        // are hidden too. When it is present, price_discount wins over price_origin, so at most
        // one of the two secondary views is visible. Each HTML field is flattened with toString,
        // so its markup styling is dropped.
        String showPrice = json.getHtml("show_price").toString();
        if (!TextUtils.isEmpty(showPrice)) {
            priceView.setText(showPrice);
            priceView.setVisibility(View.VISIBLE);
            String priceDiscount = json.getHtml("price_discount").toString();
            String priceOrigin = json.getHtml("price_origin").toString();
            if (!TextUtils.isEmpty(priceDiscount)) {
                discountView.setText(priceDiscount);
                discountView.setVisibility(View.VISIBLE);
                originPriceView.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(priceOrigin)) {
                discountView.setVisibility(View.GONE);
                originPriceView.setText(priceOrigin);
                // Asks for a new layout pass so the PriceView is measured again for the new text
                // before it becomes visible.
                originPriceView.requestLayout();
                originPriceView.setVisibility(View.VISIBLE);
            } else {
                discountView.setVisibility(View.GONE);
                originPriceView.setVisibility(View.GONE);
            }
        } else {
            priceView.setVisibility(View.GONE);
            discountView.setVisibility(View.GONE);
            originPriceView.setVisibility(View.GONE);
        }

        String name = json.get("name");
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
            nameView.setVisibility(View.VISIBLE);
        } else {
            nameView.setVisibility(View.GONE);
        }

        // The image field passes through Utils.resolveUrl before loading. Most other binders in
        // this class hand image fields to the loader unchanged.
        AppImageLoader.loadImage(context, imageView, Utils.resolveUrl(json.get("image")));

        // value1 takes color_v1 as its background, while value2 takes color_v2 as its text color.
        // Each color is applied only when non-empty and must be a string Color.parseColor accepts,
        // such as #RRGGBB, or parsing throws.
        String value1 = json.get("value1");
        String colorV1 = json.get("color_v1");
        if (!TextUtils.isEmpty(value1)) {
            value1View.setText(value1);
            if (!TextUtils.isEmpty(colorV1)) {
                value1View.setBackgroundColor(Color.parseColor(colorV1));
            }
            value1View.setVisibility(View.VISIBLE);
        } else {
            value1View.setVisibility(View.GONE);
        }

        String value2 = json.get("value2");
        String colorV2 = json.get("color_v2");
        if (!TextUtils.isEmpty(value2)) {
            value2View.setText(value2);
            if (!TextUtils.isEmpty(colorV2)) {
                value2View.setTextColor(Color.parseColor(colorV2));
            }
            value2View.setVisibility(View.VISIBLE);
        } else {
            value2View.setVisibility(View.GONE);
        }

        // The route receives the whole json object as well as action and action_url.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRouteWithObject(context, json.get("action"), json.get("action_url"), json);
                // 在课程详情页中跳转后关闭当前页
                if ((Activity) context instanceof VideoDetailActivity
                        || (Activity) context instanceof CourseDetailActivity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    // type_38
    private void bindCourseCard(final Context context, BaseViewHolder helper, final JsonObject json) {

        bindHeader(context, helper, json);

        // Only the first data_list entry is shown. With an empty list the header is still bound,
        // but no field or click listener is touched.
        List<JsonObject> items = json.getList("data_list");
        if (items.size() > 0) {
            final JsonObject item = items.get(0);

            ImageView imageView = helper.getView(R.id.iv_image);
            TextView titleView = helper.getView(R.id.tv_course_name);
            TextView messageView = helper.getView(R.id.tv_message);
            TextView valueView1 = helper.getView(R.id.tv_price);
            TextView valueView2 = helper.getView(R.id.tv_buy_num);

            // The texts come from the item, not the outer json, and the image is loaded without
            // resolveUrl.
            AppImageLoader.loadImage(context, imageView, item.get("image"));
            titleView.setText(item.get("title"));
            messageView.setText(item.get("message"));
            valueView1.setText(item.get("value1"));
            valueView2.setText(item.get("value2"));

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRouteWithObject(context, item.get("action"), item.get("action_url"), item);
                }
            });
        }
    }

    // type_37
    private void bindCourseCompact(final Context context, BaseViewHolder helper, final JsonObject json) {

        bindHeader(context, helper, json);

        // Binds the same ids and fields as bindCourseCard: first data_list entry only, and nothing
        // beyond the header for an empty list.
        List<JsonObject> items = json.getList("data_list");
        if (items.size() > 0) {
            final JsonObject item = items.get(0);

            ImageView imageView = helper.getView(R.id.iv_image);
            TextView titleView = helper.getView(R.id.tv_course_name);
            TextView messageView = helper.getView(R.id.tv_message);
            TextView valueView1 = helper.getView(R.id.tv_price);
            TextView valueView2 = helper.getView(R.id.tv_buy_num);

            AppImageLoader.loadImage(context, imageView, item.get("image"));
            titleView.setText(item.get("title"));
            messageView.setText(item.get("message"));
            valueView1.setText(item.get("value1"));
            valueView2.setText(item.get("value2"));

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRouteWithObject(context, item.get("action"), item.get("action_url"), item);
                }
            });
        }
    }

    // type_36
    private void bindTeacher(final Context context, BaseViewHolder helper, final JsonObject json) {
        bindHeader(context, helper, json);

        ImageView imageView = helper.getView(R.id.image);
        // The avatar loads with a teacher placeholder drawable. Gender comes from json.getGender
        // rather than a plain field lookup.
        AppImageLoader.loadImageWithPlaceholder(context, imageView, json.get("image"), R.drawable.default_teacher_head);

        TextView nameView = helper.getView(R.id.name);
        TextView titleView = helper.getView(R.id.title);
        TextView genderView = helper.getView(R.id.gender);
        TextView guideView = helper.getView(R.id.guide);
        TextView schoolView = helper.getView(R.id.school);
        TextView collegeView = helper.getView(R.id.college);

        genderView.setText(json.getGender());
        guideView.setText(json.get("guide"));
        schoolView.setText(json.get("school"));
        collegeView.setText(json.get("college"));
        nameView.setText(json.get("name"));
        titleView.setText(json.get("title"));

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRouteWithObject(context, json.get("action"), json.get("action_url"), json);
            }
        });
    }

    // type_35
    private void bindSearch(final Context context, BaseViewHolder helper, final JsonObject json) {
        bindHeader(context, helper, json);

        CommonSearchView searchView = (CommonSearchView) helper.getView(R.id.searchView);
        // The first data_list entry supplies both the hint and the title sent on. With an empty
        // list, no hint and no click mode are set.
        List<JsonObject> items = json.getList("data_list");
        if (items.size() > 0) {
            final JsonObject item = items.get(0);
            searchView.setHint(item.get("title"));

            // The bundle is built once per bind and captured by the listener, so every click sends
            // the same extras: search true plus the entry title.
            final Bundle bundle = new Bundle();
            bundle.putBoolean("search", true);
            bundle.putString("title", item.get("title"));
            searchView.setClickMode(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRoute(context, item.get("action"), item.get("action_url"), bundle, null);
                }
            });
        }
    }

    // type_34
    private void bindImageScroll(final Context context, BaseViewHolder helper, JsonObject json) {
        bindHeader(context, helper, json);

        // columns may be fractional. Anything not above zero becomes 1, so the width division
        // below never uses zero or a negative divisor.
        float columns = json.getFloat("columns");
        if (columns <= 0) {
            columns = 1;
        }

        LinearLayout container = (LinearLayout) helper.getView(R.id.container);
        // A fresh wrapper and scroll view are built on every bind and swapped into the container,
        // so nothing from an earlier binding survives.
        LinearLayout imgWrapper = new LinearLayout(context);
        imgWrapper.setPadding(Utils.dpToPx(context, 10), 0, 0, 0);

        int screenWidth = Utils.getScreenWidth(context);

        // img_ratio is width over height; a missing or non-positive value falls back to square.
        float ratio = 1;
        if (json.getFloat("img_ratio") > 0) {
            ratio = json.getFloat("img_ratio");
        }

        final List<JsonObject> items = json.getList("data_list");

        LinearLayout.LayoutParams imgWrapperParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imgWrapper.setLayoutParams(imgWrapperParams);

        // Each image is the screen width minus one 5dp gap per whole column, divided by the
        // possibly fractional column count. With a 1080px screen, 5dp as 15px and columns 2.5:
        // (1080 - 15*2) / 2.5 = 420px, so two whole images and part of a third span the screen. A
        // ratio of 2 then gives a height of 210px.
        int size = (int) ((screenWidth - Utils.dpToPx(context, 5) * (int) columns) / columns);
        int height = (int) (size / ratio);
        // One LayoutParams object is given to every image, so all images share the same size and
        // 5dp right margin.
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(size, height);
        imgParams.rightMargin = Utils.dpToPx(context, 5);
        for (final JsonObject item : items) {
            RoundedImageView imageView = new RoundedImageView(context);
            imageView.setCornerRadius(Utils.dpToPx(context, 5));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(imgParams);
            AppImageLoader.loadImage(context, imageView, item.get("image"));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRouteWithObject(context, item.get("action"), item.get("action_url"), item);
                }
            });
            imgWrapper.addView(imageView);
        }

        HorizontalScrollView imgContainer = new HorizontalScrollView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imgContainer.setLayoutParams(params);
        imgContainer.setHorizontalScrollBarEnabled(false);
        imgContainer.addView(imgWrapper);

        // Old content is cleared before the new scroller is added, so a reused row does not stack
        // scrollers.
        container.removeAllViews();
        container.addView(imgContainer);
    }

    // type_33
    private void bindFootText(final Context context, BaseViewHolder helper, final JsonObject json) {
        bindHeader(context, helper, json);

        TextView textView = helper.getView(R.id.foot_text);
        List<JsonObject> items = json.getList("data_list");
        // An empty data_list hides the whole row. Otherwise the row is made visible again, which
        // matters because an earlier bind of this holder may have hidden it.
        if (items.size() > 0) {
            helper.itemView.setVisibility(View.VISIBLE);
            final JsonObject item = items.get(0);
            String color = item.get("color");
            if (!TextUtils.isEmpty(color)) {
                // The color must parse with Color.parseColor when given; an empty color keeps
                // whatever text color the view already has.
                textView.setTextColor(Color.parseColor(color));
            }
            textView.setText(item.get("title"));
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no action, the item's message is shown as a toast. openRouteWithObject
                    // is still called afterwards in both cases.
                    if (TextUtils.isEmpty(item.get("action"))) {
                        CustomToast.show(item.get("message"));
                    }
                    Utils.openRouteWithObject(context, item.get("action"), item.get("action_url"), item);
                }
            });
        } else {
            helper.itemView.setVisibility(View.GONE);
        }
    }

    // type_32
    private void bindNews(final Context context, BaseViewHolder helper, final JsonObject json) {
        bindHeader(context, helper, json);

        // ontop picks one of two sub-layouts. Pinned rows show only a tag and an HTML title and
        // route without passing the object. Normal rows show the image, summary, type tag and
        // comment count.
        boolean ontop = json.getBool("ontop");
        helper.setGone(R.id.item_topic_top, ontop)
                .setGone(R.id.item_news_normal, !ontop);
        if (ontop) {
            TextView ontopView = helper.getView(R.id.ontop);
            // The pinned tag gets a stroked background tinted with the topic pin color.
            Utils.setStrokeBackground(context, ontopView, R.drawable.stroke_corner_common_bg,
                    context.getResources().getColor(R.color.topic_ontop_text_color), false);
            TextView titleView = helper.getView(R.id.title);
            titleView.setText(json.getHtml("title"));

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRouteNoFlags(context, json.get("action"), json.get("action_url"));
                }
            });
        } else {
            ImageView imageView = helper.getView(R.id.image);
            // Separate placeholder and error drawables are given, so a failed load shows the news
            // failure image.
            AppImageLoader.loadImageWithPlaceholderAndError(context, imageView, json.get("image"),
                    R.drawable.default_image, R.drawable.news_fail);
            TextView titleView = helper.getView(R.id.title);
            titleView.setText(json.getHtml("title"));

            TextView summaryView = helper.getView(R.id.summary);
            // The summary is shortened by Utils.ellipsize with a limit of 35 and a ... suffix.
            summaryView.setText(Utils.ellipsize(json.get("summary"), 35, "..."));

            String typeName = json.get("type");
            final TextView typeView = helper.getView(R.id.type);
            // The type tag shows only when type is non-empty, and its solid background takes the
            // hex value from type_color.
            if (!TextUtils.isEmpty(typeName)) {
                typeView.setVisibility(View.VISIBLE);
                typeView.setText(typeName);
                Utils.setSolidBackgroundByHex(context, typeView, R.drawable.solid_corner_common_bg,
                        json.get("type_color"), true);
                typeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                typeView.setVisibility(View.GONE);
            }

            TextView commentView = helper.getView(R.id.comment);
            // reply_count is inserted into the news_list_comment_count format string.
            commentView.setText(String.format(context.getString(R.string.news_list_comment_count),
                    json.getInt("reply_count")));

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // uid and reply_url travel in a bundle alongside the json object.
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", json.get("uid"));
                    bundle.putString("reply_url", json.get("reply_url"));
                    Utils.openRoute(context, json.get("action"), json.get("action_url"), bundle, json);
                }
            });
        }
    }

    // type_25
    private void bindMaterial(final Context context, BaseViewHolder helper, final JsonObject json) {
        bindHeader(context, helper, json);

        ImageView playIcon = helper.getView(R.id.iv_icon);
        TextView titleView = helper.getView(R.id.title);
        TextView summaryView = helper.getView(R.id.summary);
        TextView countView = helper.getView(R.id.count);
        ImageView imageView = helper.getView(R.id.image);
        ImageTextView topicView = helper.getView(R.id.topic);

        titleView.setText(json.getHtml("title"));

        // A non-empty notice replaces the summary. Visibility is then decided from the trimmed
        // text actually set, so a summary made only of spaces also hides the line.
        String notice = json.get("notice");
        if (TextUtils.isEmpty(notice)) {
            summaryView.setText(json.get("summary"));
        } else {
            summaryView.setText(notice);
        }
        if (TextUtils.isEmpty(summaryView.getText().toString().trim())) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setVisibility(View.VISIBLE);
        }

        // The play icon shows only when has_video is true.
        playIcon.setVisibility(json.getBool("has_video") ? View.VISIBLE : View.GONE);

        // question_count is formatted into show_material_count and parsed as HTML, so the format
        // string may carry markup.
        countView.setText(Html.fromHtml(String.format(
                context.getString(R.string.show_material_count), json.getInt("question_count"))));
        Utils.setStrokeBackground(context, countView, R.drawable.stroke_corner_common_bg,
                context.getResources().getColor(R.color.material_question_count_color), false);

        final String image = json.get("image");
        AppImageLoader.loadImageWithPlaceholder(context, imageView, image, R.drawable.material_fail);
        // Tapping the image opens FullImageViewActivity with a one-entry list holding this image,
        // flagged as having a large image.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> images = new ArrayList<>();
                images.add(image);
                Intent intent = new Intent(context, FullImageViewActivity.class);
                intent.putExtra("has_large_image", true);
                intent.putStringArrayListExtra("image_urls", (ArrayList<String>) images);
                context.startActivity(intent);
            }
        });

        // The topic line has its own route from topic_action and topic_action_url, separate from
        // the row's action.
        topicView.setup(R.drawable.menu_normal_topic, json.get("topic_info"),
                R.color.text_color_note, 0);
        topicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRouteNoFlags(context, json.get("topic_action"), json.get("topic_action_url"));
            }
        });

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRouteWithObject(context, json.get("action"), json.get("action_url"), json);
            }
        });
    }

    // type_24
    private void bindAttach(final Context context, BaseViewHolder helper, final JsonObject json) {
        // Only ll_attach_view is made clickable, not the whole item view. The field mapping is
        // crossed: name fills the title view, and title fills the view labelled as the summary.
        bindHeader(context, helper, json);

        ImageView imageView = helper.getView(R.id.iv_attach); // 图片
        TextView titleView = helper.getView(R.id.tv_attach_name); // 标题
        TextView messageView = helper.getView(R.id.tv_attach_message); // 简介
        TextView summaryView = helper.getView(R.id.tv_attach_title); // 概要
        View attachView = helper.getView(R.id.ll_attach_view);

        String iconImg = json.get("image");
        String titleTxt = json.get("name");
        String message = json.get("message");
        String title = json.get("title");

        AppImageLoader.loadImage(context, imageView, iconImg);
        titleView.setText(titleTxt);
        messageView.setText(message);
        summaryView.setText(title);

        attachView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRouteWithObject(context, json.get("action"), json.get("action_url"), json);
            }
        });
    }

    // type_41
    private void bindLeadItem(final Context context, BaseViewHolder helper, JsonObject json) {
        bindHeader(context, helper, json);

        // Only the first data_list entry is used; a set color tints the title and must parse with
        // Color.parseColor.
        List<JsonObject> items = json.getList("data_list");
        if (items.size() > 0) {
            final JsonObject item = items.get(0);

            TextView titleView = helper.getView(R.id.title);
            TextView messageView = helper.getView(R.id.message);
            ImageView imageView = helper.getView(R.id.image);
            TextView valueView1 = helper.getView(R.id.value1);
            TextView valueView2 = helper.getView(R.id.value2);

            titleView.setText(item.get("title"));
            String color = item.get("color");
            if (!TextUtils.isEmpty(color)) {
                titleView.setTextColor(Color.parseColor(color));
            }
            // The profile drawable serves as both the placeholder and the error image.
            AppImageLoader.loadImageWithPlaceholderAndError(context, imageView, item.get("image"),
                    R.drawable.default_profile, R.drawable.default_profile);
            messageView.setText(item.get("message"));
            valueView1.setText(item.get("value1"));
            valueView2.setText(item.get("value2"));

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRouteWithObject(context, item.get("action"), item.get("action_url"), item);
                }
            });
        }
    }

    // type_40
    private void bindOrderItem(final Context context, BaseViewHolder helper, final JsonObject json) {
        bindHeader(context, helper, json);

        ImageView iconView = helper.getView(R.id.iv_order_img); // 图片
        TextView titleView = helper.getView(R.id.tv_order_name); // 标题
        TextView priceView = helper.getView(R.id.tv_order_price); // 价格
        TextView stateView = helper.getView(R.id.tv_order_state); // 支付状态
        SlantedTextView errorView = helper.getView(R.id.stv_order_tag_right);

        String iconImg = json.get("image");

        // The image is loaded as given, and the name view is hidden when name is empty.
        AppImageLoader.loadImage(context, iconView, iconImg);
        String titleTxt = json.get("name");
        if (!TextUtils.isEmpty(titleTxt)) {
            titleView.setText(titleTxt);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // stages 角标
        String error = json.get("stages");
        // The corner tag's text and red background are set before the visibility check, and the
        // tag shows only when stages is non-empty.
        errorView.setText(error);
        errorView.setSlantedBackgroundColor(Utils.getColorRes(R.color.color_f23030));
        if (TextUtils.isEmpty(error)) {
            errorView.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }

        // 价格
        String price = json.getHtml("money").toString();
        // money is read as HTML and flattened with toString, so only its plain text is tested and
        // shown.
        if (!TextUtils.isEmpty(price)) {
            priceView.setText(price);
            priceView.setVisibility(View.VISIBLE);
        } else {
            priceView.setVisibility(View.GONE);
        }

        // 订单状态
        if (!TextUtils.isEmpty(json.get("pay_status"))) {
            // pay_status, unlike money, keeps its HTML styling because it is parsed straight into
            // the text view.
            stateView.setText(Html.fromHtml(json.get("pay_status")));
            stateView.setVisibility(View.VISIBLE);
        } else {
            stateView.setVisibility(View.GONE);
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This route is opened without passing the json object.
                Utils.openRouteNoFlags(context, json.get("action"), json.get("action_url"));
            }
        });
    }

    // type_39
    private void bindFrameItem(final Context context, BaseViewHolder helper, final JsonObject json) {
        bindHeader(context, helper, json);

        // Only the first data_list entry is drawn into the frame, but the frame height is computed
        // from the grid settings below either way.
        FrameLayout frameLayout = (FrameLayout) helper.getView(R.id.container);

        float ratio = 1;
        if (json.getFloat("img_ratio") > 0) {
            ratio = json.getFloat("img_ratio");
        }

        List<JsonObject> items = json.getList("data_list");
        int columns = json.getInt("columns");

        int size = items.size();
        int width = Utils.getScreenWidth(context);
        // The tile width is the screen width minus one 5dp gap per column plus one, split evenly;
        // with columns at zero or less the full width is used. For 1080px, 5dp as 15px and 2
        // columns: (1080 - 45) / 2 = 517px.
        if (columns > 0) {
            width = (width - Utils.dpToPx(context, 5) * (columns + 1)) / columns;
        }

        int height = width;
        // Ratios at or below 0.1 keep the height equal to the width. Otherwise the height is width
        // / ratio, for example 517 / 1.5 = 344px.
        if (ratio > .1) {
            height = (int) (width / ratio);
        }

        // The frame's existing layout params are edited in place, so the container takes the
        // computed height even when data_list is empty.
        ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
        params.height = height;
        frameLayout.setLayoutParams(params);

        if (items.size() > 0) {
            final JsonObject item = items.get(0);
            ImageView imageView = helper.getView(R.id.imageView);
            TextView title = helper.getView(R.id.title);
            TextView message = helper.getView(R.id.message);

            AppImageLoader.loadImage(context, imageView, item.get("image"));
            title.setText(item.get("title"));

            String color = item.get("color");
            // A set color tints both the title and the message and must parse with
            // Color.parseColor.
            if (!TextUtils.isEmpty(color)) {
                title.setTextColor(Color.parseColor(color));
                message.setTextColor(Color.parseColor(color));
            }

            message.setText(item.get("message"));

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRouteWithObject(context, item.get("action"), item.get("action_url"), item);
                }
            });
        }
    }

    // type_7
    private void bindImageItem(final Context context, BaseViewHolder helper, final JsonObject json) {
        bindHeader(context, helper, json);
        ImageView imageView = helper.getView(R.id.imageView);
        AppImageLoader.loadImage(context, imageView, json.get("image"));

        TextView titleView = helper.getView(R.id.tv_title);
        TextView messageView = helper.getView(R.id.tv_message);

        titleView.setText(json.get("title"));
        // A color of 0 is treated as none, and the layout's own text color is kept.
        int color = json.getColor("color");
        if (color != 0) {
            titleView.setTextColor(color);
        }
        messageView.setText(json.get("summary"));

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRouteWithObject(context, json.get("action"), json.get("action_url"), json);
            }
        });
    }

    // type_6
    private void bindSquareGrid(final Context context, BaseViewHolder helper, final JsonObject json) {
        bindHeader(context, helper, json);

        // The divider is always hidden, and the container's padding and background are cleared, so
        // this grid sits flush on a transparent background.
        View divider = helper.getView(R.id.divider);
        divider.setVisibility(View.GONE);

        LinearLayout container = (LinearLayout) helper.getView(R.id.container);
        container.removeAllViews();

        LinearLayout.LayoutParams emptyParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        container.setPadding(0, 0, 0, 0);
        container.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        // These margins are plain pixel values and are not passed through dpToPx.
        itemParams.leftMargin = 10;
        itemParams.rightMargin = 10;
        itemParams.topMargin = 5;
        itemParams.bottomMargin = 5;

        int columns = json.getInt("columns");
        List<JsonObject> items = json.getList("data_list");

        // Rows round up. For example, 7 items in 3 columns give 7/3 + 1 = 3 rows. With columns at
        // zero or less, rows stays 0 and nothing is drawn.
        int rows = 0;
        if (columns > 0) {
            rows = items.size() / columns + (items.size() % columns > 0 ? 1 : 0);
        }
        int size = items.size();

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        float ratio = 1;
        if (json.getFloat("img_ratio") > 0) {
            ratio = json.getFloat("img_ratio");
        }
        for (int i = 0; i < rows; i++) {
            LinearLayout row = new LinearLayout(context);
            // weightSum equals columns and each cell has weight 1, so a short last row keeps its
            // cells at one column's width instead of stretching them.
            row.setWeightSum(columns);
            row.setLayoutParams(rowParams);
            // size counts the items not yet placed, and each row takes the smaller of size and
            // columns. In the 7-in-3 example the rows get 3, 3 and 1 cells, and cell j of row i is
            // item i * columns + j.
            int forNumber = size > columns ? columns : size;
            for (int j = 0; j < forNumber; j++) {
                final JsonObject item = items.get(i * columns + j);
                // Each cell is inflated fresh on every bind, since the container was emptied
                // above.
                View gridLayout = LayoutInflater.from(context).inflate(R.layout.show_type_square, null, false);
                ImageView imageView = (ImageView) gridLayout.findViewById(R.id.imageView);
                final float finalRatio = ratio;
                // The image height depends on its measured width, which is known only after
                // layout, so it is set in a posted runnable. A width of 300px with ratio 1.5
                // becomes a height of 200px.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {

                        int height = (int) (imageView.getWidth() / finalRatio);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, height);
                        imageView.setLayoutParams(params);
                    }
                });
                AppImageLoader.loadImage(context, imageView, item.get("image"));
                TextView title = (TextView) gridLayout.findViewById(R.id.tv_title);
                TextView message = (TextView) gridLayout.findViewById(R.id.tv_message);
                TextView value1 = (TextView) gridLayout.findViewById(R.id.tv_value1);
                PriceView value2 = (PriceView) gridLayout.findViewById(R.id.tv_value2);

                title.setText(item.get("title"));
                int color = item.getColor("color");
                if (color != 0) {
                    title.setTextColor(color);
                }
                message.setText(item.get("message"));
                value1.setText(item.get("value1"));
                value2.setText(item.get("value2"));

                gridLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openRouteWithObject(context, item.get("action"), item.get("action_url"), item);
                    }
                });

                row.addView(gridLayout, itemParams);
            }
            container.addView(row);
            // After each row size drops by columns, going 7, 4, 1 and then -2 in the example, and
            // the loop ends once nothing remains.
            size = size - columns;
            if (size <= 0) {
                break;
            }
        }
    }

    // type_5
    private void bindIconTextGrid(final Context context, BaseViewHolder helper, final JsonObject json) {

        bindHeader(context, helper, json);

        LinearLayout container = (LinearLayout) helper.getView(R.id.container);
        container.removeAllViews();
        // Cells use width 0 and weight 1 against a per-row weightSum of columns, so each cell gets
        // an equal share of the row.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        int columns = json.getInt("columns");
        List<JsonObject> items = json.getList("data_list");

        int rows = 0;
        if (columns > 0) {
           // Same rounding-up row count as the other grids; with columns at zero or less no rows
           // are built.
           rows = items.size() / columns + (items.size() % columns > 0 ? 1 : 0);
        }

        int size = items.size();

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < rows; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setPadding(0, Utils.dpToPx(context, 5), 0, Utils.dpToPx(context, 5));
            row.setWeightSum(columns);
            row.setLayoutParams(rowParams);
            int forNumber = size > columns ? columns : size;
            for (int j = 0; j < forNumber; j++) {
                final JsonObject item = items.get(i * columns + j);
                View gridLayout = LayoutInflater.from(context).inflate(R.layout.show_type_icon_text, null, false);
                GifImageView image = (GifImageView) gridLayout.findViewById(R.id.image);
                TextView text = (TextView) gridLayout.findViewById(R.id.text);
                TextView redDot = (TextView) gridLayout.findViewById(R.id.red_dot);

                String headIma = item.get("image");
                String value1 = item.get("value1");

                AppImageLoader.loadUrlOrGif(context, headIma, image);

                text.setText(item.get("title"));
                // The red badge shows value1 whenever it is non-null. The empty-text test
                // afterwards hides it again, so an empty or missing value1 both leave it hidden.
                if (value1 != null) {
                    redDot.setVisibility(View.VISIBLE);
                    redDot.setText(value1);
                }
                if (TextUtils.isEmpty(redDot.getText())) {
                    redDot.setVisibility(View.GONE);
                }
                gridLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cell's title travels to the destination in a bundle under the key
                        // title.
                        Bundle bundle = new Bundle();
                        bundle.putString("title", item.get("title"));
                        Utils.openRoute(context, item.get("action"), item.get("action_url"), bundle, item);
                    }
                });
                row.addView(gridLayout, itemParams);
            }
            container.addView(row);
            size = size - columns;
            if (size <= 0) {
                break;
            }
        }
    }

    // type_8
    private void bindCollectGrid(final Context context, BaseViewHolder helper, final JsonObject json) {
        bindHeader(context, helper, json);
        LinearLayout container = (LinearLayout) helper.getView(R.id.container);
        container.removeAllViews();

        final List<JsonObject> items = json.getList("data_list");

        float ratio = 1;
        // img_ratio defaults to 1 when it is missing or not positive.
        if (json.getFloat("img_ratio") > 0) {
            ratio = json.getFloat("img_ratio");
        }

        int columns = json.getInt("columns");
        int rows = 0;
        if (columns > 0) {
            rows = items.size() / columns + (items.size() % columns > 0 ? 1 : 0);
        }
        int size = items.size();

        int width = Utils.getScreenWidth(context);
        if (columns > 0) {
            width = (width - Utils.dpToPx(context, 5) * (columns + 1)) / columns;
        }
        int height = width;
        // ratio is always positive after the fallback above. The height is therefore width / ratio
        // unless ratio is at most 0.1, in which case it stays equal to the width.
        if (ratio > 0) {
            if (ratio > .1) {
                height = (int) (width / ratio);
            }
        } else {
            height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(width, height);
        itemParams.leftMargin = 0;
        itemParams.rightMargin = 0;

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < rows; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setPadding(0, Utils.dpToPx(context, 5), 0, Utils.dpToPx(context, 5));
            row.setWeightSum(columns);
            row.setLayoutParams(rowParams);
            int forNumber = size > columns ? columns : size;
            for (int j = 0; j < forNumber; j++) {
                final JsonObject item = items.get(i * columns + j);

                View gridLayout = LayoutInflater.from(context).inflate(R.layout.show_type_collect, null, false);
                TextView textView = (TextView) gridLayout.findViewById(R.id.tv_title);
                textView.setText(item.get("title"));

                int color = item.getColor("color");
                if (color != 0) {
                    textView.setTextColor(color);
                }

                gridLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", item.get("title"));
                        Utils.openRoute(context, item.get("action"), item.get("action_url"), bundle, item);
                    }
                });
                // Before each add, the shared params get weight 1 and a wrap-content height, so
                // cells are sized by weight and content rather than by the computed height.
                itemParams.weight = 1;
                itemParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                row.addView(gridLayout, itemParams);
            }

            // A short last row is padded with empty ImageViews up to columns, so the real cells
            // keep one column's width. In the 7-in-3 example the last row holds 1 item and 2
            // fillers.
            if (size < columns) {
                for (int k = size; k < columns; k++) {
                    ImageView imageView = new ImageView(context);
                    itemParams.weight = 1;
                    imageView.setLayoutParams(itemParams);
                    row.addView(imageView);
                }
            }

            container.addView(row);
            size = size - columns;
            if (size <= 0) {
                break;
            }
        }
    }

    // type_9
    private void bindImageGrid(final Context context, BaseViewHolder helper, final JsonObject json) {

        bindHeader(context, helper, json);

        LinearLayout container = (LinearLayout) helper.getView(R.id.container);
        container.removeAllViews();

        List<JsonObject> items = json.getList("data_list");

        float ratio = 1;
        if (json.getFloat("img_ratio") > 0) {
            ratio = json.getFloat("img_ratio");
        }

        int columns = json.getInt("columns");
        int rows = 0;
        if (columns > 0) {
            rows = items.size() / columns + ((items.size() % columns) > 0 ? 1 : 0);
        }
        int size = items.size();

        int width = Utils.getScreenWidth(context);
        if (columns > 0) {
            // Tile width is computed as in the other grids. Each image then also carries weight 1
            // and margins, which are set per image on the shared params.
            width = (width - Utils.dpToPx(context, 5) * (columns + 1)) / columns;
        }
        int height = width;

        if (ratio > 0) {
            if (ratio > .1) {
                height = (int) (width / ratio);
            }
        } else {
            height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(width, height);

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < rows; i++) {

            LinearLayout row = new LinearLayout(context);
            row.setPadding(Utils.dpToPx(context, 10), 0, 0, 0);
            row.setLayoutParams(rowParams);

            int forNumber = size >= columns ? columns : size;
            for (int j = 0; j < forNumber; j++) {
                final JsonObject item = items.get(i * columns + j);
                String imageUrl = item.get("image");
                ImageView imageView;

                // A URL ending in .gif gets a GifImageView; any other URL gets a RoundedImageView
                // with 5dp corners. The default image is set first, so the slot shows it before
                // any load result.
                if (imageUrl.endsWith(".gif")) {
                    imageView = new GifImageView(context);
                } else {
                    imageView = new RoundedImageView(context);
                    ((RoundedImageView) imageView).setCornerRadius(Utils.dpToPx(context, 5));
                }
                imageParams.rightMargin = Utils.dpToPx(context, 10);
                imageParams.bottomMargin = Utils.dpToPx(context, 5);
                imageParams.topMargin = Utils.dpToPx(context, 5);
                imageParams.weight = 1;
                imageView.setLayoutParams(imageParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(R.drawable.default_image);
                AppImageLoader.loadUrlOrGif(context, imageUrl, imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openRouteWithObject(context, item.get("action"), item.get("action_url"), item);
                    }
                });
                row.addView(imageView);
            }
            // A short last row is padded with blank weighted ImageViews up to columns, which keeps
            // the real images at one column's width.
            if (size < columns) {
                for (int m = size; m < columns; m++) {
                    ImageView imageView = new ImageView(context);
                    imageParams.rightMargin = Utils.dpToPx(context, 10);
                    imageParams.bottomMargin = Utils.dpToPx(context, 5);
                    imageParams.topMargin = Utils.dpToPx(context, 5);
                    imageParams.weight = 1;
                    imageView.setLayoutParams(imageParams);

                    row.addView(imageView);
                }
            }
            container.addView(row);
            size = size - columns;
            if (size <= 0) {
                break;
            }
        }
    }

    // type_4
    private void bindTopic(final Context context, BaseViewHolder helper, final JsonObject json) {
        boolean ontop = json.getBool("ontop");
        // ontop toggles between a pinned layout and the normal post layout. The pinned layout gets
        // its header through bindHeaderView on that sub-view, and its click is set on the sub-view
        // rather than the item.
        if (ontop) {
            helper.setGone(R.id.item_topic_top, true).setGone(R.id.item_topic_normal, false);

            bindHeaderView(context, helper.getView(R.id.item_topic_top), json);

            TextView ontopView = helper.getView(R.id.ontop);
            Utils.setStrokeBackground(context, ontopView, R.drawable.stroke_corner_common_bg,
                    context.getResources().getColor(R.color.topic_ontop_text_color), false);
            TextView titleView = helper.getView(R.id.title);
            titleView.setText(json.getHtml("title"));

            helper.getView(R.id.item_topic_top).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRouteWithObject(context, json.get("action"), json.get("action_url"), json);
                }
            });
        } else {
            helper.setGone(R.id.item_topic_top, false).setGone(R.id.item_topic_normal, true);

            CircleImageView iconView = helper.getView(R.id.civ_head_icon); // 头像
            TextView nameView = helper.getView(R.id.tv_user_name); // 昵称
            TextView addPayView = helper.getView(R.id.tv_add_pay_money); // 追加悬赏金额(如果有该金额)
            ImageView payIconView = helper.getView(R.id.iv_topic_pay); // 金额入口(如果有该入口)
            TextView quesTitleView = helper.getView(R.id.tv_content_title); // 帖子标题
            ImageView hotteView = helper.getView(R.id.iv_ques_hot); // 热帖
            TextView quesContView = helper.getView(R.id.tv_content_ques); // 帖子内容
            TextView quesLabelView = helper.getView(R.id.tv_ques_label); // 帖子标签
            TextView backNumView = helper.getView(R.id.tv_ques_back_num); // 回复数量
            TextView backTimeView = helper.getView(R.id.tv_ques_back_time); // 回复时间
            RecyclerView picsView = helper.getView(R.id.rv_pic_list); // 图片显示

            // The reward amount and its icon show when the post offers a reward, or when the
            // current user's id equals pub_user. An author therefore sees the amount even without
            // a reward.
            final boolean is_reward = json.getBool("is_reward");
            final CharSequence rewardAmount = json.getHtml("reward_amount");
            String currentUid = HSApplication.getCurrentUser().getUserId();
            // The college line shows only when college is non-empty.
            helper.setGone(R.id.tv_user_college, !TextUtils.isEmpty(json.get("college")))
                .setText(R.id.tv_user_college, json.get("college"));
            final boolean isPayAnswerAuthor = json.get("pub_user").equals(currentUid);
            if (is_reward) {
                payIconView.setVisibility(View.VISIBLE);
                addPayView.setVisibility(View.VISIBLE);
                addPayView.setText(rewardAmount);
            } else {
                if (isPayAnswerAuthor) {
                    payIconView.setVisibility(View.VISIBLE);
                    addPayView.setVisibility(View.VISIBLE);
                    addPayView.setText(rewardAmount);
                } else {
                    payIconView.setVisibility(View.GONE);
                    addPayView.setVisibility(View.GONE);
                }
            }
            // The add-reward listener is set whether or not the view is visible. It sends the post
            // uid as topic_id to the reward route, without the json object.
            addPayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topic_id", json.get("uid"));
                    Utils.openRoute(context, json.get("reward_action"), json.get("reward_action_url"), bundle, null);
                }
            });
            AppImageLoader.loadImageWithPlaceholder(context, iconView, json.get("avatar"),
                    R.drawable.default_profile); // 图片
            nameView.setText(json.get("nick_name")); // 昵称
            quesLabelView.setVisibility(TextUtils.isEmpty(json.get("note_type")) ? View.GONE :
                    View.VISIBLE);
            quesLabelView.setText(json.get("note_type")); // 帖子标签
            backNumView.setText(json.get("reply_count")); // 回复数量
            backTimeView.setText(json.getShortTime("last_time")); // 回复时间
            quesTitleView.setText(json.getHtml("title")); // 帖子标题
            quesContView.setVisibility(TextUtils.isEmpty(json.get("content")) ? View.GONE :
                    View.VISIBLE);
            quesContView.setText(json.getHtml("content")); // 帖子内容
            hotteView.setVisibility(json.getBool("is_hot") ? View.VISIBLE : View.GONE); // 热帖
            // 创建图片容器
            final ArrayList<String> picList = Utils.splitImageUrls(json.get("images")); // 图片
            // The pictures split from the images field are laid out three per row.
            int spanCount = 3;
            picsView.setLayoutManager(new GridLayoutManager(context, spanCount));
            picsView.setHasFixedSize(true);
            // Removing before adding keeps the shared NineGridItemDecoration attached once. A
            // reused holder already has it, and a second add would apply its offsets twice.
            picsView.removeItemDecoration(NineGridItemDecoration.getInstance());
            picsView.addItemDecoration(NineGridItemDecoration.getInstance());
            // A new adapter is created on every bind with the current picture list.
            PicRepeatAdapter picAdapter = new PicRepeatAdapter(R.layout.item_pic_nine);
            picAdapter.setNewData(picList);
            picsView.setAdapter(picAdapter);
            picAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    int id = view.getId();
                    String picUrl = (String) adapter.getItem(position);
                    switch (id) {
                        case R.id.iv_pic_repeat_show:
                            // Only taps on iv_pic_repeat_show with a non-empty URL open the
                            // viewer, which receives the tapped URL as image_name plus the full
                            // list.
                            if (picUrl != null && !TextUtils.isEmpty(picUrl)) {
                                Intent intent = new Intent(context, FullImageViewActivity.class);
                                intent.putExtra("has_large_image", true);
                                intent.putExtra("image_name", picUrl);
                                intent.putStringArrayListExtra("image_urls", picList);
                                context.startActivity(intent);
                            }
                            break;
                    }
                }
            });

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRouteNoFlags(context, json.get("action"), json.get("action_url"));
                }
            });
            // On finger up, the picture grid forwards a click to the row, so tapping the picture
            // area also opens the post. Returning false leaves the touch to the RecyclerView as
            // well.
            picsView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        helper.itemView.performClick();
                    }
                    return false;
                }
            });
        }
    }

    // type_3
    private void bindBanner(final Context context, BaseViewHolder helper, final JsonObject json) {

        // 头部
        bindHeader(context, helper, json);
        // 主体
        BannerView bannerView = helper.getView(R.id.bannerView);
        List<JsonObject> items = json.getList("data_list");
        List<Integer> spacers = new ArrayList<>();
        // Each item's time_span, in data_list order, becomes the per-slide timing list given to
        // the banner.
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i);
            spacers.add(item.getInt("time_span"));
        }
        bannerView.setUpdateTime(spacers);

        float ratio = 1;
        // img_ratio defaults to 1 when it is missing or not positive, and the banner is sized from
        // that aspect ratio.
        if (json.getFloat("img_ratio") > 0) {
            ratio = json.getFloat("img_ratio");
        }
        if (ratio == 0) {
            ratio = 2;
        }
        bannerView.setAspectRatio(ratio);
        bannerView.setDataList(items);
        bannerView.setOnItemClickListener(new BannerView.onItemClickListener() {
            @Override
            public void onClick(View view, int index, String actionName, String url, JsonObject json) {
                Utils.openRouteWithObject(context, actionName, url, json);
            }
        });
    }

    //公共header
    private void bindHeader(final Context context, BaseViewHolder helper, final JsonObject json) {

        View border = helper.getView(R.id.border);
        LinearLayout head = helper.getView(R.id.head);
        TextView headText = helper.getView(R.id.header);
        View moreView = helper.getView(R.id.more);

        // space_type scales the top spacer at 3dp per step: 0 gives no gap, and 2 gives 6dp.
        int space_type = json.getInt("space_type");
        int height = Utils.dpToPx(context, space_type * 3); // 根据不同高度选择不同的高度

        border.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height));

        final String headerText = json.get("header");
        // With no header text the whole title bar is hidden, and its old click listener is left
        // untouched.
        if (TextUtils.isEmpty(headerText)) {
            head.setVisibility(View.GONE);
        } else {
            head.setVisibility(View.VISIBLE);

            headText.setText(headerText);
            final String moreUrl = json.get("more_url");
            final String moreAction = json.get("more_action");
            // The old listener and clickability are cleared first because holders are reused.
            // Without this, a header that lost its more link would still navigate.
            head.setOnClickListener(null);
            head.setClickable(false);
            // The more arrow and the header click need both more_url and more_action. The click
            // sends the header text as title together with the json object.
            if (!TextUtils.isEmpty(moreUrl) && !TextUtils.isEmpty(moreAction)) {

                moreView.setVisibility(View.VISIBLE);
                head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", headerText);
                        Utils.openRoute(context, moreAction, moreUrl, bundle, json);
                    }
                });
            } else {
                moreView.setVisibility(View.GONE);
            }
        }
    }

    //公共header
    private void bindHeaderView(Context context, View helper, final JsonObject json) {

        // Same logic as bindHeader, but the views are looked up under a given root view. This lets
        // it bind a sub-view such as the pinned topic layout, or an item view directly.
        View border = helper.findViewById(R.id.border);
        LinearLayout head = (LinearLayout) helper.findViewById(R.id.head);
        TextView headText = (TextView) helper.findViewById(R.id.header);
        View moreView = helper.findViewById(R.id.more);

        int space_type = json.getInt("space_type");
        int height = Utils.dpToPx(context, space_type * 3); // 根据不同高度选择不同的高度

        border.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height));

        final String headerText = json.get("header");
        if (TextUtils.isEmpty(headerText)) {
            head.setVisibility(View.GONE);
        } else {
            head.setVisibility(View.VISIBLE);

            headText.setText(headerText);
            final String moreUrl = json.get("more_url");
            final String moreAction = json.get("more_action");
            head.setOnClickListener(null);
            head.setClickable(false);
            if (!TextUtils.isEmpty(moreUrl) && !TextUtils.isEmpty(moreAction)) {

                moreView.setVisibility(View.VISIBLE);
                head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", headerText);
                        Utils.openRoute(context, moreAction, moreUrl, bundle, json);
                    }
                });
            } else {
                moreView.setVisibility(View.GONE);
            }
        }
    }

    // type_16
    private void bindLabelGrid(final Context context, BaseViewHolder helper, final JsonObject json) {

        bindHeader(context, helper, json);

        List<JsonObject> items = json.getList("data_list");
        int columns = json.getInt("columns");

        int rows = 0;
        if (columns > 0) {
            rows = items.size() / columns + (items.size() % columns > 0 ? 1 : 0);
        }

        int size = items.size();

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Label width is the screen width minus one 5dp gap per column plus one, divided by
        // columns. For example, 1080px with 5dp as 15px and 4 columns gives (1080 - 75) / 4 =
        // 251px.
        int width = Utils.getScreenWidth(context);
        if (columns > 0) {
            width = (width - Utils.dpToPx(context, 5) * (columns + 1)) / columns;
        }
        LinearLayout container = (LinearLayout) helper.getView(R.id.container);
        container.removeAllViews();

        // Every label shares one params object holding the computed column width and a 5dp right
        // margin.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                width, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < rows; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setPadding(Utils.dpToPx(context, 5), 0, 0, 0);
            row.setLayoutParams(rowParams);
            int forNumber = size >= columns ? columns : size;
            for (int j = 0; j < forNumber; j++) {
                final JsonObject item = items.get(i * columns + j);
                TextView textView = new TextView(context);
                itemParams.rightMargin = Utils.dpToPx(context, 5);
                textView.setLayoutParams(itemParams);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(Utils.dpToPx(context, 5), Utils.dpToPx(context, 5),
                        Utils.dpToPx(context, 5), Utils.dpToPx(context, 5));
                // Labels are single-line, centered, padded by 5dp on every side, and use a
                // selector background. A set color must parse with Color.parseColor.
                textView.setBackgroundResource(R.drawable.show_type_labels_selector);
                textView.setText(item.get("title"));
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END); // 防止数据太长显示不全
                String color = item.get("color");
                if (!TextUtils.isEmpty(color)) {
                    textView.setTextColor(Color.parseColor(color));
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", item.get("title"));
                        Utils.openRoute(context, item.get("action"), item.get("action_url"), bundle, item);
                    }

                });
                row.addView(textView);
            }
            // Inside the loop i is always below rows, so this adds a 5dp spacer row before every
            // row except the first.
            if (i > 0 && i < rows) {
                LinearLayout emptyRow = new LinearLayout(context);
                emptyRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(context, 5)));
                container.addView(emptyRow);
            }
            container.addView(row);
            size = size - columns;
            if (size <= 0) {
                break;
            }
        }

    }


    // type_48
    private void bindTitleValue(final Context context, BaseViewHolder helper, final JsonObject json) {
        bindHeader(context, helper, json);

        TextView titleView = helper.getView(R.id.title);
        TextView valueView = helper.getView(R.id.value);
        TextView contentView = helper.getView(R.id.content);

        titleView.setText(json.get("title"));

        // The title color must parse with Color.parseColor when given. content is optional, and
        // its view is hidden when empty.
        String titleColor = json.get("color");
        if (!TextUtils.isEmpty(titleColor)) {
            titleView.setTextColor(Color.parseColor(titleColor));
        }

        valueView.setText(json.get("value"));

        String content = json.get("content");
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRouteWithObject(context, json.get("action"), json.get("action_url"), json);
            }
        });
    }

    // type_49
    private void bindChart(final Context context, BaseViewHolder helper, final JsonObject json) {
        // Nothing is bound unless chart_data is present, not even the click. Its type picks which
        // of the pie, bar or line sub-layouts is visible, and that sub-layout gets the header as
        // its title.
        JsonObject jsonObject = json.getJsonObject("chart_data");
        if (jsonObject != null) {
            String type = jsonObject.get("type");
            if (TextUtils.equals(type, "pie")) {
                helper.setGone(R.id.item_chart_pie, true)
                        .setGone(R.id.item_chart_bar, false).setGone(R.id.item_chart_line, false)
                        .setText(R.id.tv_chart_pie_title, json.get("header"));
                PieChart pieChart = helper.getView(R.id.pie_chart_item);
                // 重新创建新的图表管理类
                PieChartManager pieManager = new PieChartManager(pieChart);
                pieManager.renderChart(jsonObject);
            } else if (TextUtils.equals(type, "bar")) {
                helper.setGone(R.id.item_chart_pie, false)
                        .setGone(R.id.item_chart_bar, true).setGone(R.id.item_chart_line, false)
                        .setText(R.id.tv_chart_bar_title, json.get("header"));
                BarGraphView barGraph = helper.getView(R.id.bar_chart_graph);
                RecyclerView legendView = helper.getView(R.id.rv_legend);
                // 重新创建新的图表管理类
                BarChartManager barManager = new BarChartManager(barGraph, legendView);
                barManager.renderChart(jsonObject);
            } else if (TextUtils.equals(type, "line")) {
                helper.setGone(R.id.item_chart_pie, false)
                        .setGone(R.id.item_chart_bar, false).setGone(R.id.item_chart_line, true)
                        .setText(R.id.tv_chart_line_title, json.get("header"));
                LineChartView lineGraph = helper.getView(R.id.line_chart_item);
                RecyclerView legendView = helper.getView(R.id.rv_line_chart_legend);
                // 重新创建新的图表管理类
                LineChartManager lineManager = new LineChartManager(lineGraph, legendView);
                lineManager.renderChart(jsonObject);
            }
            // The click is attached for any type value, including one that matches none of the
            // three branches.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRouteNoFlags(context, json.get("action"), json.get("action_url"));
                }
            });
        }
    }

    // type_50
    private void bindAccountItem(final Context context, BaseViewHolder helper, final JsonObject json) {
        String imageUrl = json.get("image");
        CircleImageView circleImageView = helper.getView(R.id.civ_icon);
        // An empty image goes straight to the default avatar. Otherwise the resolved URL loads
        // with that avatar as placeholder.
        if (TextUtils.isEmpty(imageUrl)) {
            circleImageView.setImageResource(R.drawable.default_profile);
        } else {
            AppImageLoader.loadImageWithPlaceholder(context, circleImageView, Utils.resolveUrl(imageUrl),
                    R.drawable.default_profile);
        }
        // edit_time is shown in its short time form beside the note and pay_amount.
        helper.setText(R.id.tv_account_item_title, json.get("note"))
                .setText(R.id.tv_account_item_time, json.getShortTime("edit_time"))
                .setText(R.id.tv_account_value_change, json.get("pay_amount"));
    }

    // type_51
    private void bindPlaceholder(Context context, BaseViewHolder helper, JsonObject json) {
    }

    // type_52
    private void bindReview(final Context context, BaseViewHolder helper, final JsonObject json) {
        // The content view is hidden when content is empty. edit_time goes through getTime here
        // rather than getShortTime.
        helper.setText(R.id.tv_review_time_pub, json.getTime("edit_time"))
                .setText(R.id.tv_review_content, json.get("content"))
                .setGone(R.id.tv_review_content, !TextUtils.isEmpty(json.get("content")));
        final RecyclerView picsView = helper.getView(R.id.rv_pic_list); // 图片显示
        // 创建图片容器
        final ArrayList<String> picList = Utils.splitImageUrls(json.get("images")); // 图片
        int spanCount = 3;
        final GridLayoutManager manager = new GridLayoutManager(context, spanCount);
        picsView.setLayoutManager(manager);
        manager.setAutoMeasureEnabled(true);
        picsView.setLayoutManager(manager);
        picsView.setHasFixedSize(true);
        // The decoration is created once per binder and shared by all review grids. It adds 1dp of
        // space to the right of and below each picture.
        if (reviewPicDecoration == null) {
            reviewPicDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, HSApplication.getAppContext().getResources().getDisplayMetrics());
                outRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, HSApplication.getAppContext().getResources().getDisplayMetrics());
            }
            };
        }
        // The decoration is removed before it is added, so it is never attached twice to a reused
        // grid.
        picsView.removeItemDecoration(reviewPicDecoration);
        picsView.addItemDecoration(reviewPicDecoration);
        // Each bind builds a new adapter over picList. Tapping a non-empty picture opens the
        // full-size viewer with the tapped URL and the whole list.
        BaseQuickAdapter picAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pic_nine, picList) {
            @Override
            protected void convert(BaseViewHolder holder, final String data) {
                ImageView iv = holder.getView(R.id.iv_pic_repeat_show);
                AppImageLoader.loadImageWithPlaceholder(context, iv, Utils.resolveUrl(data),
                        R.drawable.default_image);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data != null && !TextUtils.isEmpty(data)) {
                            Intent intent = new Intent(context, FullImageViewActivity.class);
                            intent.putExtra("has_large_image", true);
                            intent.putExtra("image_name", data);
                            intent.putStringArrayListExtra("image_urls", picList);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        };
        picsView.setAdapter(picAdapter);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRouteNoFlags(context, json.get("action"), json.get("action_url"));
            }
        });
        // As in topic rows, a finger up on the picture grid also clicks the row, while the grid
        // still receives the touch.
        picsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    helper.itemView.performClick();
                }
                return false;
            }
        });
    }

    // type_53
    private void bindHorizontalList(final Context context, BaseViewHolder helper, final JsonObject json) {
        // The header is bound against the item view itself. The entries scroll horizontally inside
        // rv_container_item.
        bindHeaderView(context, helper.itemView, json);
        List<JsonObject> dataList = json.getList("data_list");
        // 水平滚动
        RecyclerView container = (RecyclerView) helper.itemView.findViewById(R.id.rv_container_item);
        container.setPadding(Utils.dpToPx(context, 6), Utils.dpToPx(context, 5),
                Utils.dpToPx(context, 10), Utils.dpToPx(context, 5));
        // scrollDecoration is one shared field instance; removing it first keeps it attached only
        // once per list.
        container.removeItemDecoration(scrollDecoration);
        container.addItemDecoration(scrollDecoration);
        LinearLayoutManager entryManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        container.setLayoutManager(entryManager);
        BaseQuickAdapter adapter = new BaseQuickAdapter(R.layout.item_scroll_layout, dataList) {
            @Override
            protected void convert(BaseViewHolder helper, Object data) {
                bindItem(helper, (JsonObject) data);
            }

            private void bindItem(BaseViewHolder helper, final JsonObject item) {
                ImageView entryIconIv = helper.getView(R.id.iv_scroll_item_icon);
                String iconUrl = item.get("image");
                AppImageLoader.loadImage(context, entryIconIv, iconUrl);
                helper.setText(R.id.tv_scroll_item_price, item.getHtml("show_price"))
                        .setText(R.id.tv_scroll_item_title, item.get("name"));

                PriceView textView = helper.getView(R.id.pv_origin_price);
                // price_origin is flattened to plain text for the PriceView, and requestLayout
                // follows so the view is measured again for the new text.
                textView.setText(item.getHtml("price_origin").toString());
                textView.requestLayout();
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mContext is the adapter's own context field from BaseQuickAdapter.
                        Utils.openRouteNoFlags(mContext, item.get("action"), item.get("action_url"));
                    }
                });
            }
        };
        container.setAdapter(adapter);
    }

    // type_4128
    private void bindAnswerTag(final Context context, final BaseRvNoTypeAdapter adapter, BaseViewHolder helper, Object o) {
        final JsonObject json = (JsonObject) o;
        // A non-empty card_num replaces expire_time as the text of the second price field.
        String cardNum = json.get("card_num");
        helper.setText(R.id.tv_answer_tag_price, json.get("price"))
                .setText(R.id.tv_answer_tag_origin_price, TextUtils.isEmpty(cardNum) ? json.get("expire_time") : cardNum);
        TextView textView = helper.getView(R.id.pv_answer_tag_origin_price);
        textView.setText(json.get("price_origin"));
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中间横线的样式
        // setFlags replaces all of the paint's flags rather than adding to them, so only this
        // call's pair stays: strike-through plus anti-aliasing.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 中间横线并抗锯齿
        // The selection lookup keys on the adapter position at bind time, and the click handler
        // captures that same position.
        final int position = helper.getAdapterPosition();
        if (AnswerMemberPriceManager.getInstance().getSelectedMap().containsKey(position)) {
            helper.getView(R.id.rl_item_answer_tag).setSelected(true);
            helper.getView(R.id.tv_answer_tag_origin_price).setSelected(true);
            helper.getView(R.id.tv_answer_tag_price).setSelected(true);
        } else {
            helper.getView(R.id.rl_item_answer_tag).setSelected(false);
            helper.getView(R.id.tv_answer_tag_origin_price).setSelected(false);
            helper.getView(R.id.tv_answer_tag_price).setSelected(false);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting records the position and item in the manager and posts event code 24
                // with the item. It then refreshes the whole adapter so that every row rebinds
                // against the new selection.
                AnswerMemberPriceManager.getInstance().select(position, json);
                EventBus.getDefault().post(new CommenEvent<Object>(24, json));
                adapter.notifyDataSetChanged();
            }
        });
    }

    // type_4129
    private void bindAnswerCard(final Context context, BaseRvNoTypeAdapter adapter, BaseViewHolder helper, Object object) {
        final JsonObject json = (JsonObject) object;
        // A card_type of 1 picks the second icon, and any other value picks the month icon. The
        // name and expiry fields are written into both the mine ids and the plain ids.
        helper.setImageResource(R.id.riv_answer_card_icon,
                json.getInt("card_type") == 1 ? R.drawable.ic_answer_second : R.drawable.ic_answer_month)
                .setText(R.id.tv_card_title_mine, json.get("card_name"))
                .setText(R.id.tv_card_title, json.get("card_name"))
                .setText(R.id.tv_card_rest_mine, json.get("is_expire"))
                .setText(R.id.tv_card_state, json.get("is_expire"))
                .setText(R.id.tv_card_time, json.get("expire_time"));
    }

    // type_4130
    private void bindTextSingle(Context context, BaseRvNoTypeAdapter adapter, BaseViewHolder helper, Object object) {
        ItemTypeIml itemTypeIml = (ItemTypeIml) object;
        JsonObject json = itemTypeIml.json;
        // A null json leaves the title text as it was.
        if (json != null) {
            helper.setText(R.id.tv_text_single, json.get("title"));
        }
    }

    // type_4131
    private void bindExamPageIndex(Context context, final BaseRvNoTypeAdapter adapter, BaseViewHolder helper, Object object) {
        ItemTypeIml itemTypeIml = (ItemTypeIml) object;
        final JsonObject json = itemTypeIml.json;
        final ExamPageInfo pageInfo = (ExamPageInfo) itemTypeIml.extra;
        String question_type = json.get("question_type"); // 题目类型
        CircleStateView stateView = helper.getView(R.id.csv_exam_index);
        // The circle shows the page's question index as text.
        stateView.setText(String.valueOf(pageInfo.getQuestionPageIndex()));
        // 按提交与批改状态设置圆圈样式
        int commitStatus = pageInfo.getCommitStatus();
        // Status 0 and status 1 both show state 1 when the page has no answer and state 0 when it
        // has one. Status 2 maps correction results 1, 0 and 2 to states 0, 3 and 2. Any other
        // value leaves the view's previous state.
        if (commitStatus == 0) {
            stateView.setState(!pageInfo.isHasSolute() ? 1 : 0);
        } else if (commitStatus == 1) {
            stateView.setState(!pageInfo.isHasSolute() ? 1 : 0);
        } else if (commitStatus == 2) {
            int correctResultState = pageInfo.getCorrectResultState();
            if (correctResultState == 1) {
                stateView.setState(0);
            } else if (correctResultState == 0) {
                stateView.setState(3);
            } else if (correctResultState == 2) {
                stateView.setState(2);
            }
        }
        helper.setOnClickListener(R.id.csv_exam_index, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the row sits inside ExamCardInfoActivity, that screen is closed first.
                // Event 25 carrying the page info is then posted.
                if (context instanceof ExamCardInfoActivity) {
                    ((ExamCardInfoActivity) context).finish();
                }
                EventBus.getDefault().post(new CommenEvent<>(25, pageInfo));
            }
        });
    }

    // type_4132
    private void bindExamRecord(final Context context, BaseRvNoTypeAdapter adapter, BaseViewHolder helper, Object object) {
        final JsonObject json = (JsonObject) object;
        // exam_status is parsed as HTML, so it may carry styled markup; tapping the row opens its
        // route without the json object.
        helper.setText(R.id.tv_exam_record_title, json.get("appraise_name"))
                .setText(R.id.tv_exam_record_time, json.get("exam_time"))
                .setText(R.id.tv_exam_record_state, json.getHtml("exam_status"));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRouteNoFlags(context, json.get("action"), json.get("action_url"));
            }
        });
    }

    // type_4133
    private void bindExamType(Context context, BaseRvNoTypeAdapter adapter, BaseViewHolder helper, Object object) {

        JsonObject json = (JsonObject) object;
        helper.setText(R.id.tv_exam_type, json.get("title"))
                .setText(R.id.tv_exam_score_type, json.get("score"));
    }

    // type_4101
    private void bindExamScore(final Context context, BaseRvNoTypeAdapter adapter, BaseViewHolder helper, JsonObject json) {
        GridImageLayout gridImageLayout = helper.getView(R.id.gil_grid_correct);
        // The grid images come from splitting the image field, and the score is shown behind the
        // total-score label.
        ArrayList<String> images = Utils.splitImageUrls(json.get("image"));
        gridImageLayout.setImages(images);
        helper.setText(R.id.tv_exam_score_detail, json.get("suggest"))
                .setText(R.id.tv_exam_total_score, "总分：" + json.get("score"));
    }

    // type_4134
    private void bindCorrectPaper(final Context context, BaseRvNoTypeAdapter adapter, BaseViewHolder helper, Object object) {
        final JsonObject json = (JsonObject) object;
        // The title, deadline and correction status go to their text views, and a tap opens the
        // row's route.
        helper.setText(R.id.tv_correct_paper_title, json.get("appraise_name"))
                .setText(R.id.tv_correct_deadline, json.get("deadline"))
                .setText(R.id.tv_correct_num, json.get("correct_status"));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRouteNoFlags(context, json.get("action"), json.get("action_url"));
            }
        });
    }

    // type_4135
    private void bindPaperType(final Context context, BaseRvNoTypeAdapter adapter, BaseViewHolder helper, Object object) {
        final ItemTypeIml itemTypeIml = (ItemTypeIml) object;
        // Progress is a whole percent. For example, read 3 of 8 gives 3 * 100 / 8 = 37.5,
        // truncated to 37. An exam_number of 0 shows 0 instead of dividing.
        int readNumber = itemTypeIml.json.getInt("read_number");
        int examNumber = itemTypeIml.json.getInt("exam_number");
        String progress = "已批改" + readNumber + "/" + examNumber;
        helper.setText(R.id.tv_paper_type_num, itemTypeIml.json.get("title"))
                .setText(R.id.tv_paper_type_score, itemTypeIml.json.get("score") + "分")
                .setText(R.id.tv_paper_correct_state, progress)
                .setProgress(R.id.pb_correct_progress,
                        examNumber == 0 ? 0 : ((int) (readNumber * 1.0f  * 100 / examNumber)));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // score and title are sent in a bundle, without the json object.
                Bundle bundle = new Bundle();
                bundle.putString("score", itemTypeIml.json.get("score"));
                bundle.putString("title", itemTypeIml.json.get("title"));
                Utils.openRoute(context, itemTypeIml.json.get("action"),
                        itemTypeIml.json.get("action_url"), bundle, null);
            }
        });
    }

    // type_4136
    private void bindExpandSection(final Context context, final BaseRvNoTypeAdapter adapter, final BaseViewHolder helper, Object o) {
        final SectionOneItem section = (SectionOneItem) o;
        helper.setText(R.id.tv_expand_title, section.json.get("title"));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, because expanding or
                // collapsing other groups can shift this row.
                int position = helper.getAdapterPosition();
                if (section.isExpanded()) {
                    adapter.collapse(position);
                } else {
                    adapter.expand(position);
                }
            }
        });
    }

    // type_4105
    private void bindWordChapterTitle(final Context context, final BaseRvNoTypeAdapter adapter, BaseViewHolder helper, Object o) {
        final WordChapterTitleItem section = (WordChapterTitleItem) o;
        helper.setText(R.id.tv_expand_title, section.json.get("title"));
        // The arrow reflects the section's expanded state at bind time.
        if (section.isExpanded()) {
            helper.setImageResource(R.id.iv_arrow_up_down, R.drawable.ic_arrow_up);
        } else {
            helper.setImageResource(R.id.iv_arrow_up_down, R.drawable.ic_arrow_down);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = helper.getAdapterPosition();
                if (section.isExpanded()) {
                    adapter.collapse(position);
                } else {
                    adapter.expand(position);
                    RecyclerView listView = adapter.getListView();
                    // A position of -1 means the holder has no adapter position. Otherwise the
                    // opened chapter's header is scrolled to the top with offset 0, so its words
                    // follow it.
                    if (position != -1) {
                        listView.scrollToPosition(position);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(position, 0);
                    }
                }
            }
        });
    }

    // type_4103
    private void bindWordChapterContent(final Context context, final BaseRvNoTypeAdapter adapter, BaseViewHolder helper, Object o) {
        final WordChapterContentItem section = (WordChapterContentItem) o;
        final HS_dict_word word = section.word;
        helper.setText(R.id.tv_word_chapter_en, word.getWord())
                .setText(R.id.tv_word_chapter_zh, word.getMean());
        // Tapping a word opens RememberWordActivity in key_mode 5 with the word object attached.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RememberWordActivity.class);
                intent.putExtra("key_mode", 5);
                intent.putExtra("key_word", word);
                context.startActivity(intent);
            }
        });

    }

    // type_4104
    private void bindWordError(final Context context, final BaseRvNoTypeAdapter adapter, BaseViewHolder helper, Object o) {
        final HS_dict_word word;
        // The data may be a bare HS_dict_word or a WordChapterContentItem wrapping one. Bare words
        // use the darker 333333 text color, and wrapped ones use 666666.
        if (o instanceof HS_dict_word) {
            word = (HS_dict_word) o;
        } else {
            WordChapterContentItem item = ((WordChapterContentItem) o);
            word = item.word;
        }

        helper.setText(R.id.tv_word_error_en, word.getWord())
                .setText(R.id.tv_word_error_zh, word.getMean());
        if (o instanceof HS_dict_word) {
            helper.setTextColor(R.id.tv_word_error_zh, Utils.getColorRes(R.color.text_color_333333))
                    .setTextColor(R.id.tv_word_error_en, Utils.getColorRes(R.color.text_color_333333));
        } else {
            helper.setTextColor(R.id.tv_word_error_zh, Utils.getColorRes(R.color.color_666666))
                    .setTextColor(R.id.tv_word_error_en, Utils.getColorRes(R.color.color_666666));
        }
        // 记录单词，方便删除时使用
        final HS_dict_word clickWord = word;
        helper.getView(R.id.tv_word_menu_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete passes the word text and the current adapter position to the adapter's
                // swipe listener. It does nothing when no listener is set.
                BaseRvNoTypeAdapter.OnSwipeListener listener = adapter.getSwipeListener();
                if (listener != null) {
                    listener.onSwipe(clickWord.getWord(), helper.getAdapterPosition());
                }
            }
        });
        helper.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RememberWordActivity.class);
                intent.putExtra("key_mode", 5);
                intent.putExtra("key_word", clickWord);
                context.startActivity(intent);
            }
        });
    }

    // type_4102
    private void bindChapterWord(final Context context, final BaseRvNoTypeAdapter adapter, BaseViewHolder helper, Object o) {
        final WordChapterTitleItem item = (WordChapterTitleItem) o;
        final JsonObject section = item.json;
        helper.setText(R.id.tv_chapter_word_title, section.get("section_name"));

        helper.setOnClickListener(R.id.tv_chapter_word_study, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The study button starts RememberActivity with repo_id read from preferences, the
                // chapter number from section_num, and isbook set to 1.
                Intent intent = new Intent(context, RememberActivity.class);
                String repo_id = PrefHelper.getString3("repo_id");
                intent.putExtra("repo_id", repo_id);
                intent.putExtra("chapter", section.get("section_num"));
                intent.putExtra("isbook", "1");
                context.startActivity(intent);
            }
        });

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header toggles expansion as chapter titles do, and scrolls an opened
                // chapter to the top.
                int position = helper.getAdapterPosition();
                if (item.isExpanded()) {
                    adapter.collapse(position);
                } else {
                    adapter.expand(position);
                    RecyclerView listView = adapter.getListView();
                    if (position != -1) {
                        listView.scrollToPosition(position);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(position, 0);
                    }
                }
            }
        });

        // The arrow icon follows the expansion state at bind time.
        if (item.isExpanded()) {
            helper.setImageResource(R.id.iv_chapter_word_icon, R.drawable.ic_word_chapter_arrow_up);
        } else {
            helper.setImageResource(R.id.iv_chapter_word_icon, R.drawable.ic_word_chapter_arrow_down);
        }
    }

    // type_17
    private void bindTextList(final Context context, BaseViewHolder helper, final JsonObject json) {
        // 标题
        bindHeader(context, helper, json);

        LinearLayout container = helper.getView(R.id.ll_texts_container);
        // 中间的文字，支持点击跳转
        RecyclerView middleHolder = helper.getView(R.id.rv_text_show_type);
        List<JsonObject> items = json.getList("data_list");
        // The span count follows the item count: one item gives 1 column, two give 2, and three or
        // more give 3. An empty list leaves 2.
        int spanCount = items.size() > 2 ? 3 : 2;
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        if (items.size() == 1) {
            layoutManager.setSpanCount(1);
        }
        middleHolder.setLayoutManager(layoutManager);
        if (textListDivider == null) {
            textListDivider = new DividerGridItemDecoration(R.drawable.divider_rv_line);
        }
        DividerGridItemDecoration divider = textListDivider;
        // The lazily made divider is removed, decorations are invalidated, and the divider is
        // added back, so it is attached exactly once.
        middleHolder.removeItemDecoration(divider);
        middleHolder.invalidateItemDecorations();
        middleHolder.addItemDecoration(divider);
        // 中间的文字数据
        BaseQuickAdapter adapter = new BaseQuickAdapter(R.layout.item_showtype_texts, items) {

            @Override
            protected void convert(BaseViewHolder helper, Object data) {
                bindItem(helper, (JsonObject) data);
            }

            private void bindItem(BaseViewHolder helper, final JsonObject item) {
                TextView textTv = helper.getView(R.id.tv_showtype_text);
                textTv.setText(item.get("title"));
                // The default gray is set first so a reused cell does not keep an older color. An
                // item color applies only when it is 7 characters long, the #RRGGBB form.
                textTv.setTextColor(Utils.getColorRes(R.color.color_999999));
                String color = item.get("color");
                if (!TextUtils.isEmpty(color) && color.length() == 7) {
                    textTv.setTextColor(Color.parseColor(color));
                }
                textTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openRouteNoFlags(context, item.get("action"), item.get("action_url"));
                    }
                });
            }
        };
        middleHolder.setAdapter(adapter);
    }


    // type_18
    private void bindBlockItem(final Context context, BaseViewHolder helper, final JsonObject json) {
        bindHeader(context, helper, json);

        float ratio = 1;
        if (json.getFloat("img_ratio") > 0) {
            ratio = json.getFloat("img_ratio");
        }

        List<JsonObject> items = json.getList("data_list");
        int columns = json.getInt("columns");
        int rows = 0;
        if (columns > 0) {
            rows = items.size() / columns + (items.size() % columns > 0 ? 1 : 0);
        }

        int size = items.size();

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int width = Utils.getScreenWidth(context);
        if (columns > 0) {
            // Tile width is the screen width minus one 5dp gap per column plus one, split by
            // columns. Height is width / ratio unless ratio is at most 0.1.
            width = (width - Utils.dpToPx(context, 5) * (columns + 1)) / columns;
        }
        int height = width;
        if (ratio > .1) {
            height = (int) (width / ratio);
        }

        LinearLayout container = (LinearLayout) helper.getView(R.id.container);

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Cells take weight 1 and a 10dp right margin, and each row has 10dp of left padding.
        itemParams.weight = 1;
        itemParams.rightMargin = Utils.dpToPx(context, 10);

        container.removeAllViews();
        for (int i = 0; i < rows; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setPadding(Utils.dpToPx(context, 10), 0, 0, 0);
            row.setLayoutParams(rowParams);

            int forNumber = size >= columns ? columns : size;
            for (int j = 0; j < forNumber; j++) {
                final JsonObject item = items.get(i * columns + j);
                View view = LayoutInflater.from(context).inflate(R.layout
                        .showtype_block_item, null);
                view.setPadding(0, Utils.dpToPx(context, 5), 0, Utils.dpToPx(context, 10));
                view.setLayoutParams(itemParams);
                RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.iv_block_img);
                // The image is width - 20 pixels wide. Since ratio is positive after its fallback,
                // the computed height is always the one used.
                imageView.setLayoutParams(new LinearLayout.LayoutParams(width - 20, ratio > 0 ? height : LinearLayout.LayoutParams.WRAP_CONTENT));
                TextView titleView = (TextView) view.findViewById(R.id.tv_block_name);
                TextView messageView = (TextView) view.findViewById(R.id.tv_block_team);
                TextView price = (TextView) view.findViewById(R.id.tv_block_price);

                AppImageLoader.loadImageWithPlaceholder(context, imageView, item.get("image"), R.drawable.default_image);
                titleView.setText(item.get("title"));
                String color = item.get("color");
                // The title color applies only to 7-character strings, as in the text list.
                if (!TextUtils.isEmpty(color) && color.length() == 7) {
                    titleView.setTextColor(Color.parseColor(color));
                }
                messageView.setText(item.get("message"));
                price.setText(item.get("value1"));
                row.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openRouteNoFlags(context, item.get("action"), item.get("action_url"));
                    }
                });
            }
            container.addView(row);
            size = size - columns;
            if (size <= 0) {
                break;
            }
        }
    }


    // type_19
    private void bindMarquee(final Context context, BaseViewHolder helper, final JsonObject json) {
        bindHeader(context, helper, json);
        // The whole data_list goes to the vertical marquee with an interval value of 3000.
        List<JsonObject> items = json.getList("data_list");
        MarqueeViewV marquee = helper.getView(R.id.tv_marquee_v);
        marquee.setSelected(true);
        marquee.setItems(items);
        marquee.setInterval(3000);
    }

    // type_20
    private void bindTitleText(final Context context, BaseViewHolder helper, final JsonObject json) {
        bindHeader(context, helper, json);

        TextView title = helper.getView(R.id.tv_title);

        List<JsonObject> items = json.getList("data_list");
        // Only the first entry is used, and a color of 0 keeps the layout's text color.
        if (items.size() > 0) {
            final JsonObject item = items.get(0);
            title.setText(item.get("title"));
            title.setSelected(true);
            int color = item.getColor("color");
            if (color != 0) {
                title.setTextColor(color);
            }
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRouteWithObject(context, item.get("action"), item.get("action_url"), item);
                }
            });
        }
    }

    /**
     * Sends each page layout type to its binder. An unlisted type binds nothing and leaves the
     * holder's views as they were. Types 2, 21, 22 and 23 all end in bindCourseItem.
     */
    public void bindByType(Context context, int type, BaseViewHolder helper, JsonObject json) {
        switch (type) {
            case 2:
                bindCourseItemI(context, helper, json);
                break;
            case 3:
                bindBanner(context, helper, json);
                break;
            case 4:
                bindTopic(context, helper, json);
                break;
            case 5:
                bindIconTextGrid(context, helper, json);
                break;
            case 6:
                bindSquareGrid(context, helper, json);
                break;
            case 7:
                bindImageItem(context, helper, json);
                break;
            case 8:
                bindCollectGrid(context, helper, json);
                break;
            case 9:
                bindImageGrid(context, helper, json);
                break;
            case 16:
                bindLabelGrid(context, helper, json);
                break;
            case 17:  // 文字列表
                bindTextList(context, helper, json);
                break;
            case 18:  // 区块1
                bindBlockItem(context, helper, json);
                break;
            case 19:   // 滚动
                bindMarquee(context, helper, json);
                break;
            case 20:  // 单行文字
                bindTitleText(context, helper, json);
                break;
            case 21:
                bindCourseItemU(context, helper, json);
                break;
            case 22:
                bindCourseItemT(context, helper, json);
                break;
            case 23:
                bindCourseItemS(context, helper, json);
                break;
            case 24:
                bindAttach(context, helper, json);
                break;
            case 25: // 材料列表
                bindMaterial(context, helper, json);
                break;
            case 32:
                bindNews(context, helper, json);
                break;
            case 33:
                bindFootText(context, helper, json);
                break;
            case 34:
                bindImageScroll(context, helper, json);
                break;
            case 35:
                bindSearch(context, helper, json);
                break;
            case 36:
                bindTeacher(context, helper, json);
                break;
            case 37:
                bindCourseCompact(context, helper, json);
                break;
            case 38:
                bindCourseCard(context, helper, json);
                break;
            case 39:
                bindFrameItem(context, helper, json);
                break;
            case 40:
                bindOrderItem(context, helper, json);
                break;
            case 41:
                bindLeadItem(context, helper, json);
                break;
            case 48:  //公共模板
                bindTitleValue(context, helper, json);
                break;
            case 49:  //图表
                bindChart(context, helper, json);
                break;
            case 50:  //账单
                bindAccountItem(context, helper, json);
                break;
            case 51:
                bindPlaceholder(context, helper, json);
                break;
            case 52:
                bindReview(context, helper, json);
                break;
            case 53:   //图片文字
                bindHorizontalList(context, helper, json);
                break;
        }
    }

    /**
     * Sends each list type used with BaseRvNoTypeAdapter to its binder. The data arrives untyped,
     * and each binder casts it to the class it expects: JsonObject, ItemTypeIml, SectionOneItem,
     * WordChapterTitleItem, WordChapterContentItem or HS_dict_word. A mismatched object throws
     * ClassCastException, and unlisted types bind nothing.
     */
    public void bindAdapterByType(final Context context, BaseRvNoTypeAdapter adapter,
                                  int type, BaseViewHolder helper, Object data) {
        switch (type) {
            case 4101:  // "成绩"
                bindExamScore(context, adapter, helper, (JsonObject) data);
                break;
            case 4102:  // 章节单词
                bindChapterWord(context, adapter, helper, data);
                break;
            case 4103:
                bindWordChapterContent(context, adapter, helper, data);
                break;
            case 4104:
                bindWordError(context, adapter, helper, data);
                break;
            case 4105:
                bindWordChapterTitle(context, adapter, helper, data);
                break;
            case 4128:
                bindAnswerTag(context, adapter, helper, data);
                break;
            case 4129:
                bindAnswerCard(context, adapter, helper, data);
                break;
            case 4130:
                bindTextSingle(context, adapter, helper, data);
                break;
            case 4131:
                bindExamPageIndex(context, adapter, helper, data);
                break;
            case 4132:
                bindExamRecord(context, adapter, helper, data);
                break;
            case 4133:
                bindExamType(context, adapter, helper, data);
                break;
            case 4134:
                bindCorrectPaper(context, adapter, helper, data);
                break;
            case 4135:
                bindPaperType(context, adapter, helper, data);
                break;
            case 4136:
                bindExpandSection(context, adapter, helper, data);
                break;
        }
    }
}
