/*
 * Lets the user redeem a course code. While the user types, a watcher keeps the input to ASCII
 * letters and digits. The receive button sends the trimmed code to the course/playCode endpoint
 * and shows a loading indicator, which onFinished hides. onResult fills a course card from the
 * JSON response, shows a confirmation dialog, and swaps the input area for the received-course
 * area. It also stores action and actionUrl, which the three detail links later pass to the route
 * opener.
 */
package com.zalsaro.activity.study.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.study.UserCourseActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.PriceView;
import com.umeng.analytics.MobclickAgent;

public class ReceiveCourseActivity extends CommonActivity implements View.OnClickListener, HttpHelper.HttpListener {

    private EditText codeInput;
    private View receiveLayout, seeCourseLayout, courseDetailLayout;
    private View courseDetailItem, moreLayout;
    private TextView receiveButton, seeDetailText, userCourseText;
    private TextView courseName, courseTime, coursePrice, courseDiscount, courseValue1, courseValue2, moreText, courseCommonItem;
    private PriceView originPrice;
    private ImageView courseImage;
    private View videoCountLayout;

    /**
     * Set only in onResult and read by openMealDetail.
     */
    private String action, actionUrl;

    // Only letters and digits are allowed in the code; any other last character is removed
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                String str = editable.toString();
                int len = str.length();
                // Only the last character is checked. Typing "ab#" ends in '#', so it is deleted
                // with a toast. Pasting "a#b" ends in 'b', so the '#' stays. When the text is
                // empty, len - 1 is -1 and substring throws, which the empty catch swallows, so
                // clearing the field is silent.
                char c = str.substring(len - 1, len).toCharArray()[0];
                // Allowed ranges are '0'-'9', 'A'-'Z' and 'a'-'z'. Anything else is rejected,
                // including every character above 'z' such as Chinese text.
                if (c < '0' || (c > '9' && c < 'A') || (c > 'Z' && c < 'a') || c > 'z') {
                    CustomToast.showResource(R.string.getlesson_toast);
                    // Editing the Editable here calls afterTextChanged again. Pasting "a##"
                    // therefore removes both '#' one at a time until the last character is valid.
                    editable.delete(len - 1, len);
                }
            } catch (Exception ignored) {
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_receive_code;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("领取课程");
        initViews();
    }

    private void initViews() {
        codeInput = (EditText) findViewById(R.id.et_receive_code);
        // Attached once here, so every edit, including paste, goes through the filter.
        codeInput.addTextChangedListener(codeWatcher);
        receiveLayout = findViewById(R.id.ll_receive_layout);
        seeCourseLayout = findViewById(R.id.ll_see_course);
        receiveButton = (TextView) findViewById(R.id.tv_receive_btn);
        receiveButton.setOnClickListener(this);
        courseDetailLayout = findViewById(R.id.ll_receive_courseDetail);
        courseDetailItem = findViewById(R.id.item_course_detail);
        courseDetailItem.setOnClickListener(this);
        ((TextView) findViewById(R.id.header)).setText("领取到的课程");
        moreText = (TextView) findViewById(R.id.tv_text_more);
        moreText.setText("查看详情");
        moreLayout = findViewById(R.id.more);
        moreLayout.setOnClickListener(this);
        seeDetailText = (TextView) findViewById(R.id.tv_see_courseDetail);
        seeDetailText.setOnClickListener(this);
        userCourseText = (TextView) findViewById(R.id.tv_user_course);
        userCourseText.setOnClickListener(this);

        courseName = (TextView) findViewById(R.id.tv_course_name);
        courseTime = (TextView) findViewById(R.id.tv_course_time);
        videoCountLayout = findViewById(R.id.ll_video_count);
        coursePrice = (TextView) findViewById(R.id.tv_course_price);
        courseImage = (ImageView) findViewById(R.id.iv_course_img);
        originPrice = (PriceView) findViewById(R.id.pv_origin_price);
        courseDiscount = (TextView) findViewById(R.id.tv_course_discount);
        courseValue1 = (TextView) findViewById(R.id.tv_course_value1);
        courseValue2 = (TextView) findViewById(R.id.tv_course_value2);
        courseCommonItem = (TextView) findViewById(R.id.tv_course_common_item);
    }

    /**
     * Runs only at the end of onResult. It hides the input area and shows the links and the course
     * card.
     */
    private void showReceivedState() {
        receiveLayout.setVisibility(View.GONE);
        seeCourseLayout.setVisibility(View.VISIBLE);
        courseDetailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by the card, the "more" row and the detail text. The bundle passes type and title
     * along with the stored action and actionUrl.
     */
    private void openMealDetail() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "meal_detail");
        bundle.putString("title", "套餐课详情");
        Utils.openRoute(ReceiveCourseActivity.this, action, actionUrl, bundle, null);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == receiveButton) {
            // Whitespace-only input trims to empty, which shows a toast and sends no request.
            String code = codeInput.getText().toString().trim();
            if (!TextUtils.isEmpty(code)) {
                UrlHelper helper = new UrlHelper("course/playCode");
                helper.putParam("code", code);
                // This activity is the listener, so the response arrives in onResult and
                // completion arrives in onFinished.
                new HttpHelper(this).request(helper, this);
                showLoading();
            } else {
                CustomToast.showResource(R.string.vkm_null);
            }
        } else if (v == courseDetailItem) {
            openMealDetail();
        } else if (v == moreLayout) {
            openMealDetail();
        } else if (v == seeDetailText) {
            openMealDetail();
        } else if (v == userCourseText) {
            // Opens the course list with course_type set to myPlaycode.
            Intent intent = new Intent(this, UserCourseActivity.class);
            intent.putExtra("course_type", "myPlaycode");
            startActivity(intent);
        }
    }

    @Override
    public void onResult(JsonObject message, int tag) {
        // The server's msg is toasted for every result before the card is filled.
        CustomToast.show(message.get("msg"));
        String name = message.get("name");
        if (!TextUtils.isEmpty(name)) {
            courseName.setText(name);
            courseName.setVisibility(View.VISIBLE);
        } else {
            courseName.setVisibility(View.GONE);
        }

        String message_1 = message.get("message");
        String team_name = message.get("team_name");
        int expire_days = message.getInt("expire_days");// 有效期  天
        int expire_time = message.getInt("expire_time");//有效期至的时间戳
        // Only the first non-empty item is shown, in this order: message (HTML, orange), then
        // team_name, then expire_days, then expire_time. For example, an empty message with
        // team_name X and expire_days 30 shows "主讲：X".
        if (!TextUtils.isEmpty(message_1)) {
            courseCommonItem.setText(Html.fromHtml(message_1));
            courseCommonItem.setTextColor(getResources().getColor(R.color.buy_price_orange));
            courseCommonItem.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(team_name)) {//讲师
            String str = "主讲：" + team_name;
            courseCommonItem.setText(str);
            courseCommonItem.setTextColor(getResources().getColor(R.color.gray));
            courseCommonItem.setVisibility(View.VISIBLE);
        } else if (expire_days > 0) {//有效期：n天
            String str = "有效期：" + expire_days + "天";
            courseCommonItem.setText(str);
            courseCommonItem.setTextColor(getResources().getColor(R.color.common_header_bg));
            courseCommonItem.setVisibility(View.VISIBLE);
        } else if (expire_time > 0) {//有效期至
            // The timestamp is passed to formatTimestamp as a decimal string.
            String str = "有效期至：" + Utils.formatTimestamp(String.valueOf(expire_time));
            courseCommonItem.setText(str);
            courseCommonItem.setTextColor(getResources().getColor(R.color.common_header_bg));
            courseCommonItem.setVisibility(View.VISIBLE);
        } else {
            courseCommonItem.setVisibility(View.GONE);
        }
        AppImageLoader.loadImage(getHostContext(), courseImage, Utils.resolveUrl(message.get("image")));

        String price = message.get("show_price");
        // With show_price present, a discount takes priority over the origin price. If
        // price_discount is set, only courseDiscount is updated and originPrice is left as it was.
        if (!TextUtils.isEmpty(price)) {
            coursePrice.setText(price);
            coursePrice.setVisibility(View.VISIBLE);
            String discount = message.get("price_discount");
            String origin = message.get("price_origin");
            if (!TextUtils.isEmpty(discount)) {//金额的优惠
                courseDiscount.setText(discount);
                courseDiscount.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(origin)) {//最初金额
                originPrice.setText(origin);
                originPrice.requestLayout();
                originPrice.setVisibility(View.VISIBLE);
            } else {
                courseDiscount.setVisibility(View.GONE);
                originPrice.setVisibility(View.GONE);
            }

        } else {
            coursePrice.setVisibility(View.GONE);
            courseDiscount.setVisibility(View.GONE);
            originPrice.setVisibility(View.GONE);
        }

        // A positive time_span shows a formatted duration. Otherwise the video count is shown, for
        // example 12 becomes "12视频". The row is made visible in both cases.
        int time_span = message.getInt("time_span");
        if (time_span > 0) {
            courseTime.setText(Utils.formatDuration(time_span));
            videoCountLayout.setVisibility(View.VISIBLE);
        } else {
            int video_num = message.getInt("video_count");
            String time = video_num + "视频";
            courseTime.setText(time);
            videoCountLayout.setVisibility(View.VISIBLE);
        }

        String value_1 = message.get("value1");
        if (!TextUtils.isEmpty(value_1)) {
            courseValue1.setText(value_1);
            courseValue1.setVisibility(View.VISIBLE);
        } else {
            courseValue1.setVisibility(View.GONE);
        }
        String value_2 = message.get("value2");
        if (!TextUtils.isEmpty(value_2)) {
            courseValue2.setText(value_2);
            courseValue2.setVisibility(View.VISIBLE);
        } else {
            courseValue2.setVisibility(View.GONE);
        }

        // Saved for openMealDetail, which the detail links call after this response.
        action = message.get("action");
        actionUrl = message.get("action_url");

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // Not cancelable, so only the "好的" button closes it. Its null listener just dismisses.
        builder.setCancelable(false);
        builder.setMessage("领取课程成功！请点击“查看详情”，或“我的课程”查看领取到的课程！").setPositiveButton("好的", null).create().show();

        // Runs after the dialog is shown, so the received-course area appears behind it.
        showReceivedState();
    }

    @Override
    public boolean onResultWithCache(JsonObject message, int tag, boolean cache) {
        return false;
    }

    @Override
    public boolean onFinished(int tag) {
        // Hides the loading shown in onClick.
        hideAllLoading();
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("ReceiveCourseActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReceiveCourseActivity");
        MobclickAgent.onPause(this);
    }
}
