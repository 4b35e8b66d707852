/*
 * Form for adding an admission ticket: the user enters a name and an ID number, picks a year from
 * a wheel dialog, and the confirm button sends the three values to "user/ticketAdd". The button
 * does not submit at once; it submits after a one-second delay held in mSubmitSubscription, and
 * taps during that wait are dropped. A successful reply sets RESULT_OK and closes the page, which
 * is what makes AdmissionTicketActivity reload its list.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.WheelPickerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AdmissionTicketInfoActivity extends CommonActivity {
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.et_mine_admission_info_name)
    EditText mEtMineAdmissionInfoName;
    @BindView(R.id.et_mine_admission_info_id)
    EditText mEtMineAdmissionInfoId;
    @BindView(R.id.rl_mine_admission_info_select_year)
    RelativeLayout mRlMineAdmissionInfoSelectYear;
    @BindView(R.id.tv_mine_admission_info_year)
    TextView mTvMineAdmissionInfoYear;
    @BindView(R.id.btn_mine_admission_info_sure)
    Button mBtnMineAdmissionInfoSure;
    private Unbinder unbinder;
    /**
     * The pending delayed submit; it is non-null and still subscribed only during the one-second
     * wait, because the single-item delayed stream unsubscribes itself once it completes.
     */
    private Subscription mSubmitSubscription;


    @Override
    public int getLayoutId() {
        return R.layout.activity_admission_ticket_info;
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
        initListeners();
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

    private void initListeners() {

        mBtnMineAdmissionInfoSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A wait still in progress means a submit is already scheduled, so this tap is
                // ignored.
                if (mSubmitSubscription != null && !mSubmitSubscription.isUnsubscribed()) {
                    return;
                }
                // delay runs on an RxJava background scheduler, and observeOn brings the emission
                // back to the main thread, where submit reads the text views and shows toasts.
                mSubmitSubscription = Observable.just(1).delay(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {

                    @Override
                    public void call(Integer args) {
                        submit();
                    }
                });
            }
        });

        // 可选年份：今年往后5年到往前4年，默认选中明年
        Time time = new Time();
        time.setToNow();
        int year = time.year;
        // A one-element array, so the anonymous listeners below can overwrite it. It starts at
        // next year and lasts as long as those listeners, so a later dialog begins from the last
        // value scrolled to.
        final String[] selectedYear = {String.valueOf(year + 1)};
        final List<String> years = new ArrayList<>();
        // With a current year Y, the list runs in descending order: index 0 is Y+5 and index 9 is
        // Y-4.
        for (int i = 0; i < 10; i++) {
            years.add(String.valueOf(year + 5 - i));
        }

        mRlMineAdmissionInfoSelectYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(getHostContext());
                View v2 = inflater.inflate(R.layout.wheel_view, null);
                final WheelPickerView wheel = (WheelPickerView) v2.findViewById(R.id.wheel_view_wv);
                wheel.setItems(years);
                wheel.setSelectedItem(mTvMineAdmissionInfoYear.getText().toString());
                wheel.setOnScrollListener(new WheelPickerView.OnScrollListener() {
                    @Override
                    public void onScrolled(int position, String itemName) {
                        // Only scrolling updates the choice, so pressing OK without scrolling
                        // writes selectedYear[0] as it stood, which is Y+1 the first time.
                        selectedYear[0] = itemName;
                    }
                });
                AlertDialog dialog = new AlertDialog
                        .Builder(getHostContext(), AlertDialog.THEME_HOLO_LIGHT)
                        .setView(v2)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty choice falls back to years.get(0), the latest year,
                                // Y+5.
                                mTvMineAdmissionInfoYear.setText(TextUtils.isEmpty(selectedYear[0])
                                        ? years.get(0)
                                        : selectedYear[0]);
                            }
                        })
                        .show();
            }
        });
    }

    private void submit() {
        String number = "";
        String name = "";
        String year = "";

        // Each value is trimmed, so input made only of spaces counts as empty.
        if (mEtMineAdmissionInfoId.getText()!=null){
            number = mEtMineAdmissionInfoId.getText().toString().trim();
        }
        if (mEtMineAdmissionInfoName.getText()!=null){
            name = mEtMineAdmissionInfoName.getText().toString().trim();
        }
        if (mTvMineAdmissionInfoYear.getText()!=null){
            year = mTvMineAdmissionInfoYear.getText().toString().trim();
        }
        // All three values must be non-empty; otherwise a "请完善信息" toast appears and no request is
        // sent.
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(name) || TextUtils.isEmpty(year)) {
            CustomToast.show("请完善信息");
            return;
        }
        //通过网络请求添加记录
        UrlHelper urlHelper = new UrlHelper("user/ticketAdd");
        urlHelper.putParam("number", number);
        urlHelper.putParam("name", name);
        urlHelper.putParam("year", year);
        new HttpHelper(this).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public boolean onFinished(int tag) {
                return false;
            }

            @Override
            public void onResult(JsonObject json, int tag) {
                // RESULT_OK is the value the list page checks, together with its request code 1,
                // before it reloads.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.right_to_left_in, R.anim.left_to_right_out);
            }

            @Override
            public boolean onResultWithCache(JsonObject json, int tag, boolean firstCache) {
                return false;
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing cancels a submit that is still waiting out its delay, so it cannot run
        // against a destroyed page; the null check covers the case where the button was never
        // tapped.
        if (mSubmitSubscription != null) {
            mSubmitSubscription.unsubscribe();
        }
        unbinder.unbind();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including the one after a successful submit, slides the page out to the
        // right.
        overridePendingTransition(0, R.anim.left_to_right_out);
    }
}
