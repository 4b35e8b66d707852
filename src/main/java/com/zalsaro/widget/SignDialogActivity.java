/*
 * Activity whose layout is built in code: a white, centred column with a title, the score line, an
 * optional money line and a button that finishes the activity. Both values are read as String
 * extras from the launching intent and put into the text as they are.
 */
package com.zalsaro.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.util.Utils;

/**
 * Sign-in reward, shown as a dialog: the score earned ("score" extra) and, when there is one, the
 * money reward ("money" extra).
 */
public class SignDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Padding is given in dp and converted to pixels for the screen density.
        int padding = Utils.dpToPx(this, 20);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(this);
        titleView.setText("签到成功");
        titleView.setTextSize(18);
        root.addView(titleView);
        TextView scoreView = new TextView(this);
        scoreView.setText("获得" + getIntent().getStringExtra("score") + "积分");
        root.addView(scoreView);
        String money = getIntent().getStringExtra("money");
        // The money line is added only when the extra is present, not empty, and not exactly "0".
        if (!TextUtils.isEmpty(money) && !"0".equals(money)) {
            TextView moneyView = new TextView(this);
            moneyView.setText("获得" + money + "元奖励");
            root.addView(moneyView);
        }
        Button okButton = new Button(this);
        okButton.setText("知道了");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(okButton);
        setContentView(root);
    }
}
