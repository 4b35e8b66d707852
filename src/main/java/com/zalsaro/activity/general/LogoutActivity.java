/*
 * On creation it turns HSApplication.debugEnabled off. It then shows a centred dialog that cannot
 * be cancelled, carrying the "msg" extra; its button opens LoginActivity and closes this screen.
 */
package com.zalsaro.activity.general;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.zalsaro.HSApplication;
import com.zalsaro.widget.CustomDialog;

/**
 * 退出登录界面
 */
public class LogoutActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HSApplication.debugEnabled = false;
        Intent intent = getIntent();
        // Without an intent there is no message to show, so the screen closes at once and no
        // dialog appears.
        if (intent == null) {
            finish();
        } else {
            String msg = intent.getStringExtra("msg");
            new CustomDialog.Builder(this)
                    .setMessage(msg)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Confirming is the only way to leave the dialog, because cancelling
                            // is disabled below.
                            startActivity(new Intent(LogoutActivity.this, LoginActivity.class));
                            finish();
                        }
                    }).setCancelable(false)
                    .setGravity(Gravity.CENTER)
                    .create()
                    .show();
        }
    }
}
