/*
 * Shows the details of one re-read application and its course. onCreate binds the views, sets up
 * the title bar and a three-column picture grid, and then requests the address passed in the
 * launching intent's "url" extra. The JSON reply is rendered by showRepeatInfo in three
 * independent sections. "goods_info" fills the course card. "renew" fills the applicant fields and
 * pictures and picks which status area is visible from its status code. "contact" drives a button
 * that opens a route. The Unbinder kept from ButterKnife.bind is released in onDestroy.
 */
package com.zalsaro.activity.study.studycenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.R;
import com.zalsaro.activity.general.FullImageViewActivity;
import com.zalsaro.adapter.PicRepeatAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class ApplyRepeatInfoActivity extends CommonActivity {

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.tv_repeat_tip)
    TextView mTvRepeatTip;
    @BindView(R.id.tv_repeat_commit)
    TextView mTvRepeatCommit;
    @BindView(R.id.tv_repeat_title)
    TextView mTvRepeatTitle;
    @BindView(R.id.iv_setting_avatar)
    RoundedImageView mIvSettingAvatar;
    @BindView(R.id.tv_course_content)
    TextView mTvCourseContent;
    @BindView(R.id.tv_course_main)
    TextView mTvCourseMain;
    @BindView(R.id.tv_course_include)
    TextView mTvCourseInclude;
    @BindView(R.id.tv_course_price_show)
    TextView mTvCoursePriceShow;
    @BindView(R.id.tv_repeat_name)
    TextView mTvRepeatName;
    @BindView(R.id.tv_repeat_phone)
    TextView mTvRepeatPhone;
    @BindView(R.id.tv_repeat_user_id)
    TextView mTvRepeatUserId;
    @BindView(R.id.tv_repeat_user_pwd)
    TextView mTvRepeatUserPwd;
    @BindView(R.id.tv_repeat_reason_show)
    TextView mTvRepeatReasonShow;
    @BindView(R.id.ll_repeat_recommit_area)
    LinearLayout mLlRepeatRecommitArea;
    @BindView(R.id.tv_repeat_check_status)
    TextView mTvRepeatCheckStatus;
    @BindView(R.id.tv_repeat_check_tip)
    TextView mTvRepeatCheckTip;
    @BindView(R.id.ll_repeat_to_check_area)
    LinearLayout mLlRepeatToCheckArea;
    @BindView(R.id.rv_pic_repeat_show)
    RecyclerView mRvPicRepeatShow;
    @BindView(R.id.tv_repeat_phone_dial)
    TextView mTvRepeatPhoneDial;

    /**
     * Kept from ButterKnife.bind in onCreate so that onDestroy can clear every bound view field.
     */
    private Unbinder unbinder;

    /**
     * Created in initPicList and refilled by showRepeatInfo, so it must exist before any reply is
     * rendered.
     */
    private PicRepeatAdapter picRepeatAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply_repeat_info;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * The order matters. Views are bound before anything touches them, and the picture adapter is
     * built before the request, so showRepeatInfo never finds picRepeatAdapter null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);

        initTitleBar();

        initPicList();

        loadRepeatInfo();
    }

    /**
     * Leaves only the back arrow visible in the shared title bar; tapping it closes this screen.
     */
    private void initTitleBar() {
        mTvTitleCommon.setText("申请重读");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setVisibility(View.GONE);

        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The whole request target comes from the intent's "url" extra. This screen adds no parameters
     * of its own.
     */
    private void loadRepeatInfo() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        UrlHelper urlHelper = new UrlHelper(url);

        HttpHelper httpHelper = new HttpHelper(getHostContext());
        httpHelper.request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public boolean onResultWithCache(JsonObject result, int requestId, boolean isSuccessful) {
                return false;
            }

            @Override
            public void onResult(JsonObject result, int requestId) {
                // A reply can arrive after the user has left. Rendering is skipped once the
                // activity is finishing, so views of a closing screen are not updated.
                if (isFinishing()) {
                    return;
                }
                showRepeatInfo(result);
            }

            @Override
            public boolean onFinished(int requestId) {
                return false;
            }
        });
    }

    /**
     * Each section is guarded by its own null check. A missing "goods_info" or "renew" leaves
     * those views as the layout had them, while a missing "contact" hides the dial button.
     */
    private void showRepeatInfo(JsonObject result) {
        // 先显示商品信息
        JsonObject goodsInfo = result.getJsonObject("goods_info");
        if (goodsInfo != null) {
            String title = goodsInfo.get("name");
            mTvCourseContent.setText(title);

            String teacher = goodsInfo.get("team_name");
            mTvCourseMain.setText("主讲老师:" + teacher);

            String contain = goodsInfo.get("contain");
            mTvCourseInclude.setText(contain);

            String price = goodsInfo.get("price");
            mTvCoursePriceShow.setText(price);

            String image = goodsInfo.get("image");
            AppImageLoader.loadImageWithPlaceholder(mIvSettingAvatar, image, R.drawable.default_image);
        }

        JsonObject renewObject = result.getJsonObject("renew");
        if (renewObject != null) {
            // 根据renew种不同状态进行设置
            String name = renewObject.get("name");
            mTvRepeatName.setText(name);

            String tel = renewObject.get("user_tel");
            mTvRepeatPhone.setText(tel);

            String idText = renewObject.get("xxw_count");
            mTvRepeatUserId.setText(idText);

            String pwd = renewObject.get("xxw_password");
            mTvRepeatUserPwd.setText(pwd);

            String reason = renewObject.get("reason");
            mTvRepeatReasonShow.setText(reason);

            String images = renewObject.get("images");
            // The single "images" string is split into a URL list that replaces the grid's data.
            // An empty list makes the adapter show the empty view set in initPicList.
            ArrayList<String> arrayList = Utils.splitImageUrls(images);
            picRepeatAdapter.setNewData(arrayList);

            String status = renewObject.get("status");
            String remark = renewObject.get("remark");
            // 0待审核 1通过 -1未通过：-1显示重新提交区域，其他状态显示审核区域
            mLlRepeatRecommitArea.setVisibility("-1".equals(status) ? View.VISIBLE : View.GONE);
            mLlRepeatToCheckArea.setVisibility(!"-1".equals(status) ? View.VISIBLE : View.GONE);

            if ("0".equals(status)) {
                mTvRepeatCheckStatus.setText("申请状态：待审核");
            } else if ("1".equals(status)) {
                mTvRepeatCheckStatus.setText("申请状态：审核成功");
            }

            // An empty or absent remark keeps whatever tip text the layout already had.
            if (!TextUtils.isEmpty(remark)) {
                mTvRepeatTip.setText(remark);
            }
        }

        // 显示联系方式
        JsonObject contactObject = result.getJsonObject("contact");
        if (contactObject == null) {
            mTvRepeatPhoneDial.setVisibility(View.GONE);
        }
        else {
            mTvRepeatPhoneDial.setVisibility(View.VISIBLE);
            String action = contactObject.get("action");
            String url = contactObject.get("action_url");
            String title = contactObject.get("title");
            mTvRepeatPhoneDial.setText(title);
            // The listener captures this reply's action and url. A later reply replaces the
            // listener, so taps always use the latest contact data.
            mTvRepeatPhoneDial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 打开相应的路由
                    Utils.openRouteNoFlags(getHostContext(), action, url);
                }
            });
        }
    }

    /**
     * Sets up a three-column grid whose item size does not depend on its contents, which is why
     * setHasFixedSize is set.
     */
    private void initPicList() {
        mRvPicRepeatShow.setLayoutManager(new GridLayoutManager(getHostContext(), 3));
        mRvPicRepeatShow.setHasFixedSize(true);

        picRepeatAdapter = new PicRepeatAdapter(R.layout.item_pic_show);
        mRvPicRepeatShow.setAdapter(picRepeatAdapter);

        // In BaseQuickAdapter, setEmptyView with a layout id inflates against the bound
        // RecyclerView, so the adapter must be bound first.
        picRepeatAdapter.bindToRecyclerView(mRvPicRepeatShow);
        picRepeatAdapter.setEmptyView(R.layout.layout_pic_empty);

        picRepeatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                String item = (String) adapter.getItem(position);
                // Only taps on the picture view react. A null or empty URL opens nothing;
                // otherwise FullImageViewActivity gets a one-item list holding that URL.
                if (id == R.id.iv_pic_repeat_show) {
                    //进入大图
                    ArrayList<String> imageUrls = new ArrayList<>();
                    if (item != null && !TextUtils.isEmpty(item)) {
                        imageUrls.add(item);
                        Intent intentPhoto = new Intent(getActivity(), FullImageViewActivity.class);
                        intentPhoto.putExtra("has_large_image", true);
                        intentPhoto.putExtra("image_from_camera_or_gallery", item);
                        intentPhoto.putStringArrayListExtra("image_urls", imageUrls);
                        getActivity().startActivity(intentPhoto);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields. The binding throws if this runs a second time.
        unbinder.unbind();
    }
}
