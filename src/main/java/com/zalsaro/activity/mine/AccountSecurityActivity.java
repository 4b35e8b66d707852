/*
 * Shows an account security menu: a title bar with only a back button, plus two setting rows added
 * to mLlAccountContainer. One row leads to the login-password flow and the other to phone number
 * verification. Views are bound before the rows are built, and they are unbound in onDestroy.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.activity.general.RegisterActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.widget.SettingItem;

public class AccountSecurityActivity extends CommonActivity {

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.ll_account_container)
    LinearLayout mLlAccountContainer;

    private Unbinder unbinder;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_security;
    }

    /**
     * Hides the menu icon and the menu text so that only the title and the back button are shown.
     */
    private void initViews() {
        mTvTitleCommon.setText("账户安全");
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        initViews();
        // The first row opens RegisterActivity with isReg false and reg_type 1. This
        // screen then finishes, so pressing back skips it.
        new SettingItem(0, "修改登录密码", null, true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isReg", false);
                        bundle.putInt("reg_type", 1);
                        RegisterActivity.start(getActivity(), bundle);
                        getActivity().finish();
                    }
                }).addTo(mLlAccountContainer);
        // 换绑手机号：先验证当前手机号
        new SettingItem(0, "换绑手机号", null, false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the first row, this row leaves the security screen on the back
                        // stack.
                        startActivity(new Intent(getActivity(), VerifyPhoneNumActivity.class));
                    }
                }).addTo(mLlAccountContainer);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bound views after the parent teardown has run.
        unbinder.unbind();
    }
}
