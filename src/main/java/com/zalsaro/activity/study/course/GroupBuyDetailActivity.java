/*
 * Shows one group buy loaded from the url extra: the leader, a countdown, member avatars, the
 * product, a hot-course list, and the invite and refund buttons. onCreate builds both lists before
 * the first loadData. loadData's onResult then feeds each section from the response's head,
 * gbuying, goods, button and refund objects. Pull-to-refresh, onNewIntent and an invite button
 * whose action is gbuying_detail all call loadData again, which rebinds every section. An
 * EmptyEventWithResult, delivered on the main thread, switches the refund button to its pending
 * state.
 */
package com.zalsaro.activity.study.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.PinCourseAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.event.DefaultNullEvent;
import com.zalsaro.event.EmptyEventWithResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CircleImageView;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.PriceView;
import com.zalsaro.widget.TimeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件描述：拼购详情
 */

public class GroupBuyDetailActivity extends CommonActivity {
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    private Unbinder unbinder;

    @BindView(R.id.rv_course_hot_list)
    RecyclerView mRvCourseHotList;
    @BindView(R.id.rv_group_member_list)
    RecyclerView mRvGroupMemberList;

    @BindView(R.id.civ_head_view)
    CircleImageView mCivHeadView;
    @BindView(R.id.tv_course_group_member_name)
    TextView mTvCourseGroupMemberName;
    @BindView(R.id.tv_course_group_book_time)
    TextView mTvCourseGroupBookTime;
    @BindView(R.id.timeText)
    TimeTextView mTimeText;
    @BindView(R.id.iv_setting_avatar)
    RoundedImageView mIvSettingAvatar;
    @BindView(R.id.tv_course_content)
    TextView mTvCourseContent;
    @BindView(R.id.tv_course_count)
    TextView mTvCourseCount;
    @BindView(R.id.pv_origin_price)
    PriceView mPvOriginPrice;
    @BindView(R.id.tv_course_discount)
    TextView mTvCourseDiscount;
    @BindView(R.id.tv_course_running)
    TextView mTvCourseRunning;
    @BindView(R.id.tv_course_price)
    TextView mTvCoursePrice;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.tv_group_book_rest_txt)
    TextView mTvGroupBookRestTxt;
    @BindView(R.id.btn_quit_money)
    Button mBtnQuitMoney;
    @BindView(R.id.btn_invate_friend)
    Button mBtnInvateFriend;

    /**
     * Holds the hot-course rows, which are replaced wholesale on each successful load.
     */
    private PinCourseAdapter adapter;
    /**
     * Set from the launching or latest intent, and reloaded by pull-to-refresh. A gbuying_detail
     * button loads its own action_url without storing it here, so a later pull-to-refresh goes
     * back to this url.
     */
    private String url;

    /**
     * Starts the countdown and pads the member list up to the group size. For example,
     * gbuying_count 5 with 2 users gives a gap of 3, so 3 empty entries are added and 5 avatar
     * slots are shown. With more users than the count, the gap is negative and nothing is added.
     * Returns without touching any view when either object is null.
     */
    private void bindGroupBuy(final JsonObject gbuying, JsonObject goods) {
        if (gbuying == null || goods == null) return;

        int rest = goods.getInt("gbuying_count");

        long time = gbuying.getLong("end_time");
        // Counts down to end_time. When it stops while status is 0, the status text is overwritten
        // with the failure message.
        mTimeText.setTimes(time);
        mTimeText.setStopListener(new TimeTextView.StopListener() {
            @Override
            public void onStop() {
                // 到点就是 拼购结束 吧应该
                if (gbuying.getInt("status") == 0) {
                    mTvGroupBookRestTxt.setText("拼团失败！");
                }
            }
        });

        int status = gbuying.getInt("status");
        // Any non-zero status hides the countdown, and only 0 shows it.
        if (status != 0) {
            mTimeText.setVisibility(View.GONE);
        } else {
            mTimeText.setVisibility(View.VISIBLE);
        }

        List<JsonObject> members = gbuying.getList("users");
        int gap = rest - members.size();
        for (int i = 0; i < gap; i++) {
            members.add(new JsonObject());
        }
        showMembers(members);
    }

    /**
     * Shows the refresh spinner and requests the given url. onFinished clears both the spinner and
     * any progress dialog, which covers the dialog opened by the gbuying_detail button.
     */
    private void loadData(String url) {
        mSwipeRefreshLayout.setRefreshing(true);
        UrlHelper urlHelper = new UrlHelper(url);
        new HttpHelper(this).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject result, int resultCode) {
                // unbind() nulls the view fields in onDestroy, and the response can arrive after that.
                if (mSwipeRefreshLayout == null) {
                    return;
                }
                // 热销课程
                List<JsonObject> list = result.getList();
                adapter.setNewData(list);

                String text = result.get("text");
                // text is rendered as HTML, so markup in it is shown styled.
                mTvGroupBookRestTxt.setText(Html.fromHtml(text));

                // 团长

                JsonObject head = result.getJsonObject("head");
                bindHead(head);

                // 拼团信息
                JsonObject gbuying = result.getJsonObject("gbuying");
                JsonObject goods = result.getJsonObject("goods");
                // goods feeds two sections: bindGroupBuy reads its gbuying_count and bindProduct
                // reads its display fields.
                bindGroupBuy(gbuying, goods);


                // 产品信息
                bindProduct(goods);

                JsonObject button = result.getJsonObject("button");
                JsonObject refund = result.getJsonObject("refund");
                // The invite button needs gbuying for the share request's gbuying_id. When gbuying
                // is null, the button is left as it was.
                bindInviteButton(gbuying, button);

                bindQuitButton(refund);
            }

            @Override
            public boolean onFinished(int resultCode) {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                dismissProgress();
                return false;
            }

            // Only shows the response's msg, and every section keeps its previous contents.
            @Override
            public boolean onResultWithCache(JsonObject result, int requestCode, boolean isCache) {
                CustomToast.show(result.get("msg"));
                return false;
            }
        });
    }


    /**
     * 绑定团员列表
     *
     * @param members
     */
    private void showMembers(List<JsonObject> members) {
        // A new adapter is built on every load, so rows from an earlier member list are never
        // mixed in.
        BaseQuickAdapter baseQuickAdapter = new BaseQuickAdapter<JsonObject, BaseViewHolder>(
                R.layout.item_head_member, members) {
            @Override
            protected void convert(BaseViewHolder helper, JsonObject item) {
                String avatar = item.get("avatar");
                ImageView imageView = helper.getView(R.id.civ_head_view);

                // 设置默认图片
                if (!avatar.equals(imageView.getTag(R.id.adapter_item_tag_key))) {
                    // An empty avatar gets the pin placeholder, and a real one shows the profile
                    // default until the loader replaces it.
                    if (TextUtils.isEmpty(avatar)) {
                        imageView.setImageResource(R.drawable.ic_head_pin_default);
                    } else {
                        imageView.setImageResource(R.drawable.default_profile);
                    }
                }
                imageView.setTag(R.id.adapter_item_tag_key, avatar);

                if (TextUtils.isEmpty(avatar)) {
                    // 默认头像配置
                    helper.setVisible(R.id.iv_avatar_stoke, false)
                            .setVisible(R.id.tv_avatar_title, false);
                } else {
                    // 头像设置
                    if (helper.getAdapterPosition() == 0) {
                        helper.setVisible(R.id.iv_avatar_stoke, true)
                                .setVisible(R.id.tv_avatar_title, true);
                    } else {
                        helper.setVisible(R.id.iv_avatar_stoke, true)
                                .setVisible(R.id.tv_avatar_title, false);
                    }
                    AppImageLoader.loadImage(getHostContext(), imageView, Utils.resolveUrl(avatar));
                }
            }
        };

        // 头像列表 显示
        mRvGroupMemberList.setAdapter(baseQuickAdapter);
    }

    /**
     * 绑定退款按钮
     *
     * @param refund
     */
    private void bindQuitButton(final JsonObject refund) {
        // A null refund hides the button, so a reload without refund removes a button shown
        // earlier.
        if (refund == null) {
            mBtnQuitMoney.setVisibility(View.GONE);
            return;
        }
        mBtnQuitMoney.setText(refund.get("title"));
        mBtnQuitMoney.setVisibility(View.VISIBLE);
        // The click routes with the action and action_url of the refund object captured at this
        // bind, and each reload sets a fresh listener.
        mBtnQuitMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRouteNoFlags(getHostContext(), refund.get("action"),
                        refund.get("action_url"));

            }
        });
    }

    /**
     * 绑定邀请按钮
     *
     * @param button
     */
    private void bindInviteButton(final JsonObject gbuying, final JsonObject button) {
        // Without gbuying, the button keeps its previous text, visibility and listener.
        if (gbuying == null) {
            return;
        }
        if (button != null) {
            // 按钮
            mBtnInvateFriend.setText(button.get("title"));
            mBtnInvateFriend.setVisibility(View.VISIBLE);

            mBtnInvateFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There are three cases: share fetches share data for this group,
                    // gbuying_detail reloads this screen from action_url, and any other action is
                    // routed through Utils.openRouteNoFlags.
                    String action = button.get("action");
                    if ("share".equals(action)) {
                        // 分享
                        UrlHelper urlHelper = new UrlHelper("share/shareInfo");
                        urlHelper.putParam("gbuying_id", gbuying.get("uid"));

                        // 获取分享数据
                        new HttpHelper(7, getHostContext()).request(urlHelper, new HttpHelper.HttpListener() {
                            @Override
                            public void onResult(JsonObject result, int requestCode) {
                                // The helper was created with request code 7, and the popup opens
                                // only when the callback reports that same code.
                                if (requestCode == 7) {
                                    Utils.showSharePopup(getHostContext(), mBtnInvateFriend, result, this,
                                            "app", gbuying.get("uid"));
                                }

                            }

                            @Override
                            public boolean onFinished(int resultCode) {
                                return false;
                            }

                            @Override
                            public boolean onResultWithCache(JsonObject result, int requestCode, boolean isCache) {
                                return false;
                            }
                        });
                    } else if ("gbuying_detail".equals(action)) {
                        // 拼购详情 进入
                        showProgress(true);
                        String url = button.get("action_url");
                        loadData(url);
                    } else {
                        // 其他行为
                        Utils.openRouteNoFlags(getHostContext(),
                                action, button.get("action_url"));
                    }
                }
            });
        } else {
            // 不显示按钮
            mBtnInvateFriend.setVisibility(View.GONE);
        }
    }

    /**
     * Pull-to-refresh reloads the url field, not a url loaded from an invite button.
     */
    private void initRefresh() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_05c0fd);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(url);
            }
        });
    }

    /**
     * A null head leaves the leader's avatar, name and title as they were.
     */
    private void bindHead(JsonObject head) {
        if (head != null) {
            String avatar = head.get("avatar");
            AppImageLoader.loadImage(getHostContext(), mCivHeadView, Utils.resolveUrl(avatar));
            // 昵称
            mTvCourseGroupMemberName.setText(head.get("nick_name"));

            mTvCourseGroupBookTime.setText(head.get("title"));
        }
    }

    /**
     * price is turned from HTML into plain text for the PriceView, then requestLayout remeasures
     * it for the new text. The other two prices stay as styled HTML. The running label is hidden
     * on every bind. A null product changes nothing.
     */
    private void bindProduct(JsonObject product) {
        if (product != null) {
            AppImageLoader.loadImage(getHostContext(), mIvSettingAvatar, product.get("image"));

            mPvOriginPrice.setText(product.getHtml("price").toString());
            mPvOriginPrice.requestLayout();

            mTvCourseContent.setText(product.get("name"));
            mTvCourseCount.setText(product.get("contain"));

            // sub_price_title
            mTvCourseDiscount.setText(product.getHtml("sub_price_title"));
            mTvCourseRunning.setVisibility(View.GONE);
            mTvCoursePrice.setText(product.getHtml("gbuying_price"));

        }
    }

    /**
     * Vertical hot list with a 2dp top gap per row. It also sets up the member list, so both
     * recycler views are ready before loadData.
     */
    private void initHotList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getHostContext());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRvCourseHotList.setLayoutManager(linearLayoutManager);
        mRvCourseHotList.setHasFixedSize(true);
        mRvCourseHotList.setNestedScrollingEnabled(false); // 不嵌套滑动
        mRvCourseHotList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // For example, 2dp becomes 4px at density 2.0, truncated to whole pixels.
                outRect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        2, HSApplication.getAppContext().getResources().getDisplayMetrics());
            }
        });
        adapter = new PinCourseAdapter(R.layout.layout_course_pin);
        adapter.bindToRecyclerView(mRvCourseHotList);
        adapter.disableLoadMoreIfNotFullPage(); // 禁止加载更多
        mRvCourseHotList.setAdapter(adapter);

        initMemberList();
    }

    /**
     * Horizontal avatar row in which each item gets 23dp of right spacing, for example 46px at
     * density 2.0.
     */
    private void initMemberList() {
        mRvGroupMemberList.setHasFixedSize(true);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        23, HSApplication.getAppContext().getResources().getDisplayMetrics());

            }
        };
        mRvGroupMemberList.addItemDecoration(itemDecoration);
        mRvGroupMemberList.setLayoutManager(new LinearLayoutManager(getHostContext(),
                LinearLayoutManager.HORIZONTAL, false));
    }

    private void initTitleBar() {
        mTvTitleCommon.setText("课程拼购");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mTvMenuText.setVisibility(View.GONE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_group_buy_detail;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Registers with EventBus right after binding so the refund event can reach the bound button.
     * A null intent shows a parameter-error toast and finishes, and the registration is still
     * removed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent == null) {
            CustomToast.show("传参错误");
            finish();
        } else {
            url = intent.getStringExtra("url");
            initTitleBar();
            // initHotList must run before loadData because onResult writes into the adapter.
            // initRefresh only adds the listener, so its place is not critical.
            initHotList();
            loadData(url);
            initRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        // DefaultNullEvent is posted while this activity is still registered, and unregistering
        // and unbinding follow.
        EventBus.getDefault().post(new DefaultNullEvent());
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * Reuses the existing views and adapters and only reloads with the new url. It replaces the
     * stored url, so a later refresh follows it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            CustomToast.show("传参错误");
            finish();
        } else {
            url = intent.getStringExtra("url");
            loadData(url);
        }
    }

    /**
     * Delivered on the main thread, so the button can be changed directly. It is disabled and
     * relabelled. A later loadData with a refund object sets its text back but never calls
     * setEnabled, so it stays disabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void quitMoneyEvent(EmptyEventWithResult eventWithResult) {
        // 申请退款通知
        mBtnQuitMoney.setEnabled(false);
        mBtnQuitMoney.setText("退款待审核");
    }
}
