/*
 * Screen titled "修改收货地址" whose ButterKnife-bound title bar has a back arrow that closes the page
 * and a "保存" text button shown in place of the menu icon. The four views are bound in onCreate and
 * released in onDestroy.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;

public class AddressEditActivity extends CommonActivity {
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;

    private Unbinder unbinder;

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_edit;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding needs the inflated layout, so it follows super.onCreate, and it must come before
        // initViews, which uses the bound fields.
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvTitleCommon.setText("修改收货地址");
        mTvMenuText.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setText("保存");
        mTvMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears the bound view fields, and it may happen only once for each bind.
        unbinder.unbind();
    }
}
