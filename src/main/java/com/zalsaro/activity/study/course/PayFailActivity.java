/*
 * Shows why a payment did not complete. It reads a status code from the launching intent, maps the
 * known codes to a message, shows the raw code underneath, and offers a button that closes the
 * screen. PayOrderActivity passes the Alipay result status, a fixed "8000" when payment is
 * processing and "6001" on cancel, or the WeChat failure code and "-2" on cancel.
 */
package com.zalsaro.activity.study.course;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.util.MyLog;
import com.umeng.analytics.MobclickAgent;

public class PayFailActivity extends CommonActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_fail;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("支付失败");
        // Null when the extra is absent. The constant-first equals calls below then simply match
        // no branch.
        String state_code = this.getIntent().getStringExtra("state_code");
        TextView buy_course_fail = (TextView) this.findViewById(R.id.buy_course_fail);
        TextView error_code_id = (TextView) this.findViewById(R.id.error_code_id);
        TextView btn_back_up = (TextView) this.findViewById(R.id.btn_back_up);
        btn_back_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this screen, so control returns to whichever activity launched it.
                PayFailActivity.this.finish();
            }
        });
        MyLog.d("pay", "resultStatus = " + state_code);
        if ("4000".equals(state_code)) {
            buy_course_fail.setText("订单支付失败！");
        } else if ("6001".equals(state_code)) {
            buy_course_fail.setText("您取消了支付！");
        } else if ("8000".equals(state_code)) {
            buy_course_fail.setText("支付结果处理中！");
        } else if ("6002".equals(state_code)) {
            buy_course_fail.setText("购买过程中网络连接中断！");
        } else if ("6004".equals(state_code)) {
            buy_course_fail.setText("支付结果未知（有可能已经支付成功），请联系我们查询订单的支付状态！");
        } else if ("1234".equals(state_code)) {
            buy_course_fail.setText("您选择的支付方式出错！请选择其中一种支付方式！");
        } else if ("-1".equals(state_code)) {
            buy_course_fail.setText("订单支付失败！");
        } else if ("-2".equals(state_code)) {
            buy_course_fail.setText("您取消了支付！");
        }

        // The raw code is shown for every value, including ones no branch matched; in that case
        // the message view keeps its layout text.
        error_code_id.setText(state_code);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page-end event here pairs with the page-start event in onResume, so the analytics
        // library measures time spent on this screen.
        MobclickAgent.onPageEnd("PayFailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PayFailActivity");
        MobclickAgent.onResume(this);
    }
}
