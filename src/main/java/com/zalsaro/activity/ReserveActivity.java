/*
 * Collects a lesson booking and posts it to the learn/order endpoint: date, time range, class
 * hours, address and an optional remark. The date and time pickers write their choices into string
 * fields and the matching text views. validateInput reads the three text boxes into hours, address
 * and remark, so it must run before submitOrder, which reads all six fields. An optional learn id
 * arrives through the KEY_LEARN_ID extra set by start. The server's msg is shown in a dialog whose
 * button closes this screen.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.TimePeriodDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ReserveActivity extends CommonActivity {

    private LinearLayout dateLayout;
    private LinearLayout timeLayout;
    private LinearLayout classesLayout;
    private LinearLayout addressLayout;
    private EditText noteEdit;
    private Button submitButton;

    private TextView dateText;
    private TextView timeText;
    private EditText classesEdit;
    private EditText addressEdit;

    private String learnDate;
    private String beginTime;
    private String endTime;
    private String hours;
    private String address;
    private String remark;

    /**
     * Puts id under KEY_LEARN_ID; a null or empty id makes submitOrder leave out learn_id.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, ReserveActivity.class);
        intent.putExtra("KEY_LEARN_ID", id);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reserve;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        setTitle("");

        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        classesLayout = (LinearLayout) findViewById(R.id.ll_classes);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        noteEdit = (EditText) findViewById(R.id.et_note);
        submitButton = (Button) findViewById(R.id.bt_submit);

        dateText = (TextView) findViewById(R.id.tv_date);
        timeText = (TextView) findViewById(R.id.tv_time);
        classesEdit = (EditText) findViewById(R.id.tv_classes);
        addressEdit = (EditText) findViewById(R.id.tv_address);

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setType shows only the year, month and day columns, so the time part of the
                // chosen Date is not used.
                TimePickerView pickerView = new TimePickerView.Builder(getHostContext(),
                        new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);

                                int year = calendar.get(Calendar.YEAR);
                                // Calendar.MONTH is zero-based, so a date in March reads 2 and is
                                // stored as month 3; DAY_OF_MONTH is already 1-based.
                                int month = calendar.get(Calendar.MONTH) + 1;
                                int day = calendar.get(Calendar.DAY_OF_MONTH);

                                learnDate = String.format(Locale.CHINA, "",
                                        year, month, day);
                                dateText.setText(learnDate);
                            }
                        })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setOutSideCancelable(true)
                        .build()
                        ;
                pickerView.show();
            }
        });

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog hands back start and end as separate hour and minute ints. Both times
                // are stored together, so validateInput accepts the range only after this callback
                // has run at least once.
                new TimePeriodDialog.Builder(getHostContext(),
                        new TimePeriodDialog.Callback() {
                            @Override
                            public void onTimeSelected(int h1, int m1, int h2, int m2) {
                                beginTime = String.format(Locale.CHINA,
                                        "", h1, m1);
                                endTime = String.format(Locale.CHINA, "", h2, m2);

                                timeText.setText(String.format(Locale.CHINA, "",
                                        beginTime, endTime));
                            }
                        }).create().show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation fills hours, address and remark, so it has to pass before submitOrder
                // reads them.
                if (validateInput()) {
                    submitOrder();
                }
            }
        });
    }

    private void submitOrder() {
        // Shows loading before the request; onFinished below calls hideAllLoading to end it.
        setLoading(false);
        UrlHelper url = new UrlHelper("learn/order");
        url.putParam("learn_date", learnDate);
        url.putParam("learn_begin", beginTime);
        url.putParam("learn_end", endTime);
        url.putParam("hours", hours);
        url.putParam("address", address);
        url.putParam("remark", remark);

        // learn_id is added only for a non-empty extra, so a booking without one is sent without
        // that parameter.
        String id = getIntent().getStringExtra("KEY_LEARN_ID");
        if (!TextUtils.isEmpty(id)) {
            url.putParam("learn_id", id);
        }

        new HttpHelper(this).request(url, new HttpHelper.HttpListener() {
            @Override
            public void onResult(final JsonObject json, int code) {
                new CustomDialog.Builder(getHostContext())
                        .setMessage(json.get("msg"))
                        .setGravity(Gravity.CENTER)
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The activity closes only from this button, so the user has to
                                // acknowledge the server's message first.
                                dialog.dismiss();
                                finish();
                            }
                        }).create().show();
            }

            @Override
            public boolean onResultWithCache(JsonObject json, int code, boolean isCache) {
                return false;
            }

            @Override
            public boolean onFinished(int code) {
                hideAllLoading();
                return false;
            }
        });
    }

    private boolean validateInput() {
        // Checks run in form order and stop at the first failure, so each tap shows at most one
        // toast; nothing is sent while any check fails.
        if (TextUtils.isEmpty(learnDate)) {
            CustomToast.show("请选择授课日期");
            return false;
        }
        if (TextUtils.isEmpty(beginTime) || TextUtils.isEmpty(endTime)) {
            CustomToast.show("请选择授课时间");
            return false;
        }
        // Text boxes are trimmed, so input made only of spaces counts as empty.
        hours = classesEdit.getText().toString().trim();
        if (TextUtils.isEmpty(hours)) {
            CustomToast.show("请选择课时数");
            return false;
        }
        address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            CustomToast.show("请选择授课地点");
            return false;
        }
        // remark is optional and may be stored as an empty string.
        remark = noteEdit.getText().toString().trim();
        return true;
    }
}
