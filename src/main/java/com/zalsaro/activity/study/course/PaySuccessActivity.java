/*
 * Shows the page after a payment succeeds. On create it posts a CommenEvent with code 37 on the
 * default EventBus and wires two links that open UserCourseActivity. If three static strings were
 * filled in before launch, it also shows a dialog whose confirm button opens a route from
 * courseKey and courseValue. Those static fields are state shared across instances and are cleared
 * only when that dialog is confirmed. Page start and end are reported to MobclickAgent in onResume
 * and onPause.
 */
package com.zalsaro.activity.study.course;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.study.UserCourseActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class PaySuccessActivity extends CommonActivity implements View.OnClickListener {
    private TextView gotoCourseText;
    private Button backButton;
    /**
     * Static, so other code can set these before starting the activity. The dialog shows only when
     * all three are non-empty.
     */
    public static String dialogMessage = "";
    public static String courseKey = "";
    public static String courseValue = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // The back button opens the course list and finishes this page. The text link opens the
        // list but leaves this page on the back stack.
        if (v == backButton) {
            startActivity(new Intent(this, UserCourseActivity.class));
            finish();
        } else if (v == gotoCourseText) {
            startActivity(new Intent(this, UserCourseActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("支付成功");
        EventBus.getDefault().post(new CommenEvent<>(37));
        gotoCourseText = (TextView) findViewById(R.id.tv_goto_myCourse);
        gotoCourseText.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.btn_over_back);
        backButton.setOnClickListener(this);
        // TextUtils.isEmpty counts null as empty. Once confirm has nulled the fields, a later
        // launch shows no dialog unless they are set again.
        if (!TextUtils.isEmpty(dialogMessage) && !TextUtils.isEmpty(courseKey) && !TextUtils.isEmpty(courseValue)) {
            new CustomDialog.Builder(this).setMessage(dialogMessage).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Utils.openRouteNoFlags(getHostContext(), courseKey, courseValue);
                    // Cleared only after the route opens. Closing the dialog any other way leaves
                    // them set for the next launch.
                    dialogMessage = null;
                    courseKey = null;
                    courseValue = null;
                }
            }).create().show();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page name.
        MobclickAgent.onPageEnd("PaySuccessActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PaySuccessActivity");
        MobclickAgent.onResume(this);
    }
}
