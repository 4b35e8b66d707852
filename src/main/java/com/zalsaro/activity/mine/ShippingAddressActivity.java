/*
 * Shows the user's shipping addresses in a list loaded from the URL passed in the intent, and lets
 * the user add or edit them or, when opened with type 36, pick one. onCreate reads the extras and
 * calls loadAddressList. The load result fills the adapter, sets check mode and shows or hides the
 * add button. The add and edit actions open ShippingAddressEditActivity for a result with request
 * codes 100 and 101, and an OK result from either reloads the list through setLoading. In pick
 * mode, tapping a row posts a CommenEvent with code 36 and closes this screen.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.R;
import com.zalsaro.adapter.ShippingAddressAdapter;
import com.zalsaro.common.ActivityStack;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.router.HsRouter;
import com.zalsaro.widget.CustomToast;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 收货地址列表页面
 */
public class ShippingAddressActivity extends CommonActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.rv_shipping_address_list)
    RecyclerView mRvShippingAddressList;
    @BindView(R.id.tv_shipping_address_add)
    TextView mTvShippingAddressAdd;
    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * Read from the "url" extra in onCreate; every list load is built on it.
     */
    private String url;
    private ShippingAddressAdapter adapter;
    /**
     * Check mode as reported by the server on the last load. It is forwarded to the edit screen
     * and decides whether onDestroy closes the ActivityStack top.
     */
    private boolean isCheck;
    /**
     * From the "type" extra. The value 36 sends address_id with each load and makes row taps pick
     * an address.
     */
    private int type;
    private String addressId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_shipping_address;
    }

    /**
     * Reloads the list after the base loading state is set, so onActivityResult can refresh the
     * screen just by calling setLoading(true).
     */
    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        loadAddressList();
    }

    /**
     * 加载 收货地址列表
     */
    private void loadAddressList() {
        UrlHelper urlHelper = new UrlHelper(url);
        // In pick mode the address_id extra goes along with the request.
        if (type == 36) {
            urlHelper.putParam("address_id", addressId);
        }
        new HttpHelper(getHostContext()).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject json, int tag) {
                hideAllLoading();
                // The server decides check mode on every load, and the adapter is told before the
                // new rows are set.
                isCheck = json.getBool("isCheck");
                adapter.setCheckMode(isCheck);
                List<JsonObject> objectList = json.getList();
                adapter.setNewData(objectList);
                // Hides the add button once the server's limit is reached. With limit 10, ten
                // addresses hide it and nine show it.
                if (json.getInt("limit") <= objectList.size()) {
                    mTvShippingAddressAdd.setVisibility(View.GONE);
                } else {
                    mTvShippingAddressAdd.setVisibility(View.VISIBLE);
                }
                // 选择模式
                if (isCheck) {
                    // Pushes this screen onto ActivityStack so the edit screen, after a save in
                    // pick mode, can close it with ActivityStack.finishTop.
                    ActivityStack.push(ShippingAddressActivity.this);
                }
            }

            @Override
            public boolean onFinished(int tag) {
                finishRefresh();
                return false;
            }

            @Override
            public boolean onResultWithCache(JsonObject json, int tag, boolean isResultFinal) {
                hideAllLoading();
                mTvShippingAddressAdd.setVisibility(View.GONE);
                CustomToast.show(json.get("msg"));
                return false;
            }
        });
    }

    private void initRecyclerView() {
        mRvShippingAddressList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvShippingAddressList.setHasFixedSize(true);
        adapter = new ShippingAddressAdapter(R.layout.item_shipping_address);
        mRvShippingAddressList.setAdapter(adapter);
        adapter.bindToRecyclerView(mRvShippingAddressList);
        // The empty view is used when the loaded list has no rows.
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEmptyView(R.layout.view_empty_page);
        final DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        mRvShippingAddressList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // COMPLEX_UNIT_PX returns the value unchanged, so each item gets a bottom gap of
                // 10 px on every screen density.
                outRect.set(0, 0, 0, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 10, displayMetrics)));
            }
        });
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    private void initTitleBar() {
        mTvTitleCommon.setText("收货地址管理");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setVisibility(View.GONE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * 打开新建收货地址页面
     */
    @OnClick(R.id.tv_shipping_address_add)
    public void addAddress(View view) {
        // Opens the editor in create mode (type 100) with request code 100. The editor reads
        // "type" and "isCheck" from these extras.
        HsRouter.from(getActivity())
                .setAnimations(R.anim.right_to_left_in, R.anim.anim_hold)
                .setForResult()
                .putInt2("type", 100)
                .putBoolean2("isCheck", isCheck)
                .setRequestCode(100)
                .setTargetClass(ShippingAddressEditActivity.class)
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes reload only on RESULT_OK, so a cancelled editor leaves the list as it
        // is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) setLoading(true);
            else if (requestCode == 101) setLoading(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        initTitleBar();
        // The adapter must exist before loadAddressList runs, because the load callback writes
        // into it.
        initRecyclerView();
        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        /**
         * 获取开启 选择模式的intent传递的参数
         */
        Bundle extras = intent.getExtras();
        // Without extras, type stays 0 and addressId stays null, which gives plain management
        // mode.
        if (extras != null) {
            type = extras.getInt("type");
            addressId = extras.getString("address_id");
        }
        loadAddressList();
    }

    @Override
    protected void onDestroy() {
        // In check mode, closes the ActivityStack top pushed during loading before the base
        // teardown runs.
        if (isCheck) ActivityStack.finishTop();
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        JsonObject jsonObject = (JsonObject) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.iv_address_edit:
                // The editor reads the row from this static holder instead of from the intent, so
                // the holder must be set before the editor starts.
                ShippingAddressEditActivity.setAddressInfo(jsonObject);
                HsRouter.from(getActivity())
                        .setRequestCode(101)
                        .setForResult()
                        .putInt2("type", 101)
                        .putBoolean2("isCheck", isCheck)
                        .setTargetClass(ShippingAddressEditActivity.class)
                        .setAnimations(R.anim.right_to_left_in, R.anim.anim_hold)
                        .start();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        JsonObject jsonObject = (JsonObject) adapter.getItem(position);
        // Rows act only in pick mode: the tapped row's JsonObject is posted with code 36, the same
        // code the editor uses after a save, and this screen closes. Outside pick mode a tap does
        // nothing.
        if (type == 36) {
            EventBus.getDefault().post(new CommenEvent<>(36, jsonObject));
            finish();
        }
    }
}
