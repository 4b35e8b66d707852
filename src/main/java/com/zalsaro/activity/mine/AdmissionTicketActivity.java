/*
 * Lists the user's admission tickets from the "user/ticket" endpoint in a RecyclerView inside a
 * pull-to-refresh layout. loadTickets fetches the list on creation, on a pull and after a ticket
 * is added, and each callback of its listener stops the refresh spinner. A footer row opens
 * AdmissionTicketInfoActivity for a result, and a RESULT_OK reply with request code 1 triggers a
 * reload. Clicking a child view in a row asks for confirmation, then sends "user/ticket" with that
 * row's uid and replaces the list with the one returned.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.R;
import com.zalsaro.adapter.AdmissionTicketAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;

public class AdmissionTicketActivity extends CommonActivity {

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.rv_admission_ticket_container)
    RecyclerView mRvAdmissionTicketContainer;
    @BindView(R.id.srl_mine_admission)
    SwipeRefreshLayout mSrlMineAdmission;
    private Unbinder unbinder;
    /**
     * Created in initList; the request callbacks replace its data all at once with setNewData.
     */
    private AdmissionTicketAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_admission_ticket;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        initTitleBar();
        initList();
        // initList must run before loadTickets because the load callback writes into adapter.
        loadTickets();
    }

    private void initTitleBar() {
        mTvTitleCommon.setText("我的准考证");
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvMenuText.setVisibility(View.GONE);
    }

    private void initList() {
        mRvAdmissionTicketContainer.clearOnScrollListeners();
        mRvAdmissionTicketContainer.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AdmissionTicketAdapter(R.layout.item_admission_ticket);
        adapter.bindToRecyclerView(mRvAdmissionTicketContainer);
        // Relies on the RecyclerView attached by bindToRecyclerView on the line above, so these
        // two calls must stay in this order.
        adapter.disableLoadMoreIfNotFullPage();
        // The footer sits after the last ticket and is the only way to add one; request code 1 is
        // the code onActivityResult checks for.
        final View footView = getInflater().inflate(R.layout.item_admission_ticket_footer, null);
        adapter.setFooterView(footView);
        mRvAdmissionTicketContainer.setAdapter(adapter);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AdmissionTicketInfoActivity.class);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.right_to_left_in, R.anim.anim_hold);
            }
        });


        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                // position is captured when the child view is clicked and read only after the user
                // confirms; the "no" button does nothing except close the dialog.
                CustomDialog.Builder builder = new CustomDialog.Builder(getHostContext());
                builder.setMessage(R.string.addmission_delete_tip);
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSrlMineAdmission.setRefreshing(true);
                        UrlHelper urlHelper = new UrlHelper("user/ticket");
                        // The adapter's getItem returns null for a position no longer in the list.
                        // In that case no request is sent, a "删除失败" toast appears and the spinner
                        // stops.
                        JsonObject obj = ((JsonObject) baseQuickAdapter.getItem(position));
                        if (obj != null) {
                            urlHelper.putParam("uid", obj.get("uid"));
                        } else {
                            CustomToast.show("删除失败");
                            mSrlMineAdmission.setRefreshing(false);
                            return;
                        }
                        // The reply's "msg" text is shown in both result callbacks, but only
                        // onResult replaces the ticket list; the cache callback leaves the rows as
                        // they are.
                        new HttpHelper(getHostContext()).request(urlHelper, new HttpHelper.HttpListener() {
                            @Override
                            public boolean onFinished(int tag) {
                                mSrlMineAdmission.setRefreshing(false);
                                return false;
                            }

                            @Override
                            public void onResult(JsonObject json, int tag) {
                                mSrlMineAdmission.setRefreshing(false);
                                CustomToast.show(json.get("msg"));
                                adapter.setNewData(json.getList());
                            }

                            @Override
                            public boolean onResultWithCache(JsonObject json, int tag, boolean firstCache) {
                                mSrlMineAdmission.setRefreshing(false);
                                CustomToast.show(json.get("msg"));
                                return false;
                            }
                        });
                    }
                });
                builder.create().show();
            }
        });
        // A pull calls loadTickets; the gesture itself starts the spinner, and whichever listener
        // callback arrives first stops it.
        mSrlMineAdmission.setColorSchemeResources(R.color.color_05c0fd);
        mSrlMineAdmission.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTickets();
            }
        });

    }

    private void loadTickets() {
        UrlHelper urlHelper = new UrlHelper("user/ticket");
        // A plain fetch with no parameters: onResult swaps in json.getList(), while the cache
        // callback keeps the current rows.
        new HttpHelper(this).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public boolean onFinished(int tag) {
                mSrlMineAdmission.setRefreshing(false);
                return false;
            }

            @Override
            public void onResult(JsonObject json, int tag) {
                mSrlMineAdmission.setRefreshing(false);
                adapter.setNewData(json.getList());
            }

            @Override
            public boolean onResultWithCache(JsonObject json, int tag, boolean firstCache) {
                mSrlMineAdmission.setRefreshing(false);
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //返回成功
        if (resultCode == RESULT_OK && requestCode == 1) {
            mSrlMineAdmission.setRefreshing(true);
            loadTickets();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including the back arrow, slides the page out to the right.
        overridePendingTransition(0, R.anim.left_to_right_out);
    }
}
