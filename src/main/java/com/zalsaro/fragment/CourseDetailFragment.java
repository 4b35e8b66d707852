/*
 * Fills a course or meal introduction page from one JSON object. onCreateView binds the views,
 * marks the data as loadable and calls onLazyLoad. onLazyLoad builds the request into urlHelper
 * and passes it to loadData, but only while lazy loading is enabled and the page is visible.
 * Pull-to-refresh sends the same urlHelper again through HttpHelper with this fragment as
 * listener. Each result is rendered by onDataLoaded, which sets every section's text and hides
 * sections whose data is empty. The qqGroup and teacher objects kept from the last render back the
 * click handlers.
 */
package com.zalsaro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.CourseDetailGroupBookAdapter;
import com.zalsaro.common.CommonLazyLoadFragment;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.util.ViewUtils;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.NoScrollGridView;
import com.zalsaro.widget.PriceView;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * "课程介绍" tab of a course (from "course/introduce" with course_id) or of a meal (type
 * "meal_detail": the meal's own url): prices, notices, QQ group, teacher, coupons, versions,
 * introduction, expiry and open group buys. Loaded the first time the tab is shown.
 */
public class CourseDetailFragment extends CommonLazyLoadFragment implements HttpHelper.HttpListener {
    /**
     * These views are bound by ButterKnife in onCreateView. Most sections pair a text view with
     * the container whose visibility gets toggled.
     */
    View mContentView;
    View mEmptyView;
    TextView mCourseName;
    TextView mTopShowPrice;
    PriceView mTopOriginPrice;
    TextView mCourseTime;
    TextView mNoticeTextView;
    View mCouponArea;
    View mNoticeView;
    TextView mUpdateTextView;
    View mUpdateView;
    TextView mAddGroupBtn;
    View mAddGroupView;
    TextView mQQGroupDesc;
    View mQQGroupDescView;
    TextView mTeacherNameView;
    View mTeacherIntroduce;
    LinearLayout mLlCouponTagContainer;
    TextView mTvCourseCouponTitle;
    View mIntroduceContent;
    TextView testfenlei;
    NoScrollGridView course_version;
    View all_ver;
    ImageView mArrowView;
    LinearLayout mImgContainer;
    TextView mIntroduceView;
    View mCourseIntroduceView;
    TextView mCourseExpireTextView;
    View mCourseExpireView;
    SwipeRefreshLayout mSwipeLayout;
    View mAreaCourseGroupMember;
    TextView mTvCourseGroupTitle;
    RecyclerView mRvCourseGroup;
    TextView tvCourseMember;
    TextView tvCoursePrice;

    /**
     * Built once by onLazyLoad and reused unchanged by every pull-to-refresh.
     */
    private UrlHelper urlHelper;
    /**
     * Both objects come from the latest onDataLoaded. When the response lacks them they are null,
     * and addQQEvent, copyQQEvent and toTeacherEvent then do nothing.
     */
    private JsonObject qqGroup;
    private JsonObject teacher;

    /**
     * For a plain course page, type and url stay null, so onLazyLoad takes the course/introduce
     * branch with courseId as course_id.
     */
    public static Fragment newInstance(String courseId) {
        return newInstance(courseId, null, null);
    }

    /**
     * With type "meal_detail" the url itself is requested and uid is ignored; any other type sends
     * uid as course_id.
     */
    public static Fragment newInstance(String uid, String type, String url) {
        CourseDetailFragment fragment = new CourseDetailFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        args.putString("type", type);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course_detail, container, false);
        ButterKnife.bind(this, rootView);
        mSwipeLayout.setColorSchemeResources(R.color.color_05c0fd);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // setRefreshing reloads whatever its argument is.
                setRefreshing(true);
            }
        });
        mRvCourseGroup.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        // The flag is set after the views are bound, so a result can always find them. If the page
        // is not yet visible, onLazyLoad requests nothing here.
        dataLoaded = true;
        onLazyLoad();
        return rootView;
    }

    @Override
    protected void onLazyLoad() {
        // lazyEnabled is cleared before the request, so this block runs at most once per instance
        // even if onLazyLoad is called again.
        if (dataLoaded && lazyEnabled && userVisible) {
            lazyEnabled = false;
            if (TextUtils.equals(getArguments().getString("type"), "meal_detail")) {
                urlHelper = new UrlHelper(getArguments().getString("url"));
            } else {
                urlHelper = new UrlHelper("course/introduce");
                urlHelper.putParam("course_id", getArguments().getString("uid"));
            }
            loadData(urlHelper);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Shows the spinner, then sends a request with what = 1; onResult and onFinished below
        // receive the outcome.
        startRefreshing();
        new HttpHelper(1, getHostActivity()).request(urlHelper, this);
    }

    @Override
    public void onResult(JsonObject json, int what) {
        onDataLoaded(json);
    }

    @Override
    public boolean onFinished(int what) {
        // The spinner stops whether the request succeeded or failed.
        finishRefresh();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject json, int what, boolean isCache) {
        // Without any data the empty view replaces the page.
        if (!isCache && mContentView.getVisibility() != View.VISIBLE) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        return false;
    }

    @Override
    public void onDataLoaded(JsonObject data) {
        // Each successful render shows the content and hides the empty view, a refresh included.
        mEmptyView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);

        mCourseName.setText(data.get("name"));
        mTopShowPrice.setText(data.getHtml("show_price"));
        // The HTML value is turned into a String, so TextUtils.isEmpty tests the plain text. An
        // empty value hides the original price view.
        String priceOrigin = data.getHtml("price_origin").toString();
        mTopOriginPrice.setText(priceOrigin);
        mTopOriginPrice.setVisibility(TextUtils.isEmpty(priceOrigin) ? View.GONE : View.VISIBLE);
        // cheap_time is read as an int timestamp. A value of 0 or less hides the line, although
        // its text is still set.
        int cheapTime = data.getInt("cheap_time");
        mCourseTime.setText("优惠活动结束时间：" + Utils.formatTimestamp(String.valueOf(cheapTime)));
        mCourseTime.setVisibility(cheapTime > 0 ? View.VISIBLE : View.GONE);
        showHtml(mNoticeView, mNoticeTextView, data.get("notice"));
        showHtml(mUpdateView, mUpdateTextView, data.get("update"));
        showHtml(mCourseExpireView, mCourseExpireTextView, data.get("expire"));

        qqGroup = data.getJsonObject("qq_group");
        mAddGroupView.setVisibility(qqGroup == null ? View.GONE : View.VISIBLE);
        // The description row needs both a group and a non-empty desc, while the join button needs
        // only the group.
        mQQGroupDescView.setVisibility(qqGroup == null || TextUtils.isEmpty(qqGroup.get("desc")) ? View.GONE : View.VISIBLE);
        if (qqGroup != null) {
            mAddGroupBtn.setText(qqGroup.get("title"));
            mQQGroupDesc.setText(qqGroup.get("desc"));
        }

        teacher = data.getJsonObject("teacher");
        mTeacherIntroduce.setVisibility(teacher == null ? View.GONE : View.VISIBLE);
        if (teacher != null) {
            mTeacherNameView.setText(teacher.get("name"));
        }

        // Each section method clears or replaces its own views, so a refresh does not pile up
        // coupon tags, images or adapters.
        showCoupons(data);
        showVersions(data);
        showIntroduce(data);
        showGroupBuying(data);

        // Each of the two sub price rows hides by itself when its own value is empty.
        String subPriceTitle = data.get("sub_price_title");
        tvCourseMember.setText(subPriceTitle);
        tvCourseMember.setVisibility(TextUtils.isEmpty(subPriceTitle) ? View.GONE : View.VISIBLE);
        String subPriceValue = data.getHtml("sub_price_value").toString();
        tvCoursePrice.setText(subPriceValue);
        tvCoursePrice.setVisibility(TextUtils.isEmpty(subPriceValue) ? View.GONE : View.VISIBLE);
        finishRefresh();
    }

    private void showHtml(View layout, TextView textView, String html) {
        // The container's visibility depends on whether html is empty, and the text is set in both
        // cases.
        layout.setVisibility(TextUtils.isEmpty(html) ? View.GONE : View.VISIBLE);
        textView.setText(Html.fromHtml(html));
    }

    /**
     * coupon_title heads the row of coupon_list titles.
     */
    private void showCoupons(JsonObject data) {
        List<JsonObject> coupons = data.getList("coupon_list");
        // An empty coupon_list hides the whole coupon area, but the title is still set.
        mCouponArea.setVisibility(coupons.isEmpty() ? View.GONE : View.VISIBLE);
        mTvCourseCouponTitle.setText(data.get("coupon_title"));
        mLlCouponTagContainer.removeAllViews();
        for (JsonObject coupon : coupons) {
            TextView tag = new TextView(getHostActivity());
            tag.setText(coupon.get("title"));
            // 5dp of horizontal padding is converted to pixels for the screen density, for example
            // 10 px at density 2.0.
            tag.setPadding(Utils.dpToPx(getHostActivity(), 5), 0, Utils.dpToPx(getHostActivity(), 5), 0);
            mLlCouponTagContainer.addView(tag);
        }
    }

    /**
     * version_list entries open their own route.
     */
    private void showVersions(JsonObject data) {
        // The grid titles are built in the same order as this list, so a click at position i maps
        // back to versions.get(i).
        final List<JsonObject> versions = data.getList("version_list");
        all_ver.setVisibility(versions.isEmpty() ? View.GONE : View.VISIBLE);
        testfenlei.setText(data.get("version_title"));
        List<String> titles = new ArrayList<>();
        for (JsonObject version : versions) {
            titles.add(version.get("title"));
        }
        course_version.setAdapter(new ArrayAdapter<>(getHostActivity(), android.R.layout.simple_list_item_1, titles));
        course_version.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JsonObject version = versions.get(position);
                // The whole version object is passed along with its action and action_url.
                Utils.openRouteWithObject(getHostActivity(), version.get("action"), version.get("action_url"), version);
            }
        });
    }

    private void showIntroduce(JsonObject data) {
        String description = data.get("description");
        mIntroduceView.setText(Html.fromHtml(description));
        mIntroduceView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        List<JsonObject> images = data.getList("images");
        mImgContainer.removeAllViews();
        for (final JsonObject imgInfo : images) {
            float ratio = imgInfo.getFloat("img_ratio");
            // Entries with no image url or with a ratio of 0 or less are skipped, which keeps the
            // height division below positive.
            if (TextUtils.isEmpty(imgInfo.get("image")) || ratio <= 0) {
                continue;
            }
            int screenWidth = HSApplication.getScreenWidth();
            ImageView imageView = new ImageView(getHostActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The image spans the full screen width, and its height is width / ratio. For example,
            // 1080 px at ratio 1.5 gives 720 px.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth / ratio)));
            AppImageLoader.loadImage(getHostActivity(), imageView, imgInfo.get("image"));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRouteWithObject(getHostActivity(), imgInfo.get("action"), imgInfo.get("action_url"), imgInfo);
                }
            });
            mImgContainer.addView(imageView);
        }
        mImgContainer.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
        // The whole introduction block hides only when the description and the images list are
        // both empty.
        mCourseIntroduceView.setVisibility(TextUtils.isEmpty(description) && images.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showGroupBuying(JsonObject data) {
        List<JsonObject> groupBuyingList = data.getList("gbuying_list");
        mAreaCourseGroupMember.setVisibility(groupBuyingList.isEmpty() ? View.GONE : View.VISIBLE);
        // The title shows only the number of open group buys, for example "3" for three entries.
        mTvCourseGroupTitle.setText(String.valueOf(groupBuyingList.size()));
        // Each load binds a new adapter, which replaces the previous list.
        CourseDetailGroupBookAdapter adapter = new CourseDetailGroupBookAdapter(R.layout.item_course_detail_group_book);
        adapter.bindToRecyclerView(mRvCourseGroup);
        adapter.setNewData(groupBuyingList);
    }

    /**
     * Opens the QQ group's route without extra flags. Nothing happens until a load has returned
     * qq_group.
     */
    void addQQEvent() {
        if (qqGroup != null) {
            Utils.openRouteNoFlags(getHostActivity(), qqGroup.get("action"), qqGroup.get("action_url"));
        }
    }

    /**
     * A long press copies the group title (its number) instead.
     */
    boolean copyQQEvent() {
        if (qqGroup != null) {
            ViewUtils.copyToClipboard(getHostActivity(), qqGroup.get("title"));
            CustomToast.show("已复制到剪贴板");
        }
        // It returns true even without a group, so the long press always counts as handled.
        return true;
    }

    /**
     * Opens the teacher's route when the last load included a teacher.
     */
    void toTeacherEvent() {
        if (teacher != null) {
            Utils.openRouteNoFlags(getHostActivity(), teacher.get("action"), teacher.get("action_url"));
        }
    }

    void courseIntroduce() {
        // Toggles the introduction body, and the arrow icon follows its new state.
        boolean open = mIntroduceContent.getVisibility() != View.VISIBLE;
        mIntroduceContent.setVisibility(open ? View.VISIBLE : View.GONE);
        mArrowView.setImageResource(open ? R.drawable.arrow_open_blue : R.drawable.arrow_close_blue);
    }

    @Override
    public void finishRefresh() {
        // The null check lets this run before the views are bound; stopRefreshing runs in either
        // case.
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
        stopRefreshing();
    }

    @Override
    public void startRefreshing() {
        // The spinner is only turned on when it is off, so a swipe that already shows it is left
        // alone.
        if (mSwipeLayout != null && !mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
        }
    }
}
