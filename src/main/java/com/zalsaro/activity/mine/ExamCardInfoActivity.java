/*
 * Shows an answer-sheet screen by passing four static fields to an ExamCardInfoFragment placed in
 * ll_container_card, and clears those fields when the screen finishes. Leaving through the
 * title-bar back icon or through goBack first posts a CommenEvent with 33 whenever cardInfo is
 * set. A menu icon that opens the route named in correctInfo appears only when correctInfo's
 * correct_status is 2.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.bean.ExamPageInfo;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.fragment.ExamCardInfoFragment;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExamCardInfoActivity extends CommonActivity {

    /**
     * These are static, so their values are shared by every instance and persist until finish sets
     * them to null.
     */
    private static List<ExamPageInfo> pageInfoList;
    private static List<JsonObject> cardDataList;

    /**
     * initFragment hands cardInfo to setCorrectResult and correctInfo to setLocalResult; keep that
     * pairing when changing either.
     */
    private static JsonObject cardInfo, correctInfo;

    private Unbinder unbinder;
    @BindView(R.id.ll_container_card)
    LinearLayout mLlContainerCard;
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;

    /**
     * Must run after ButterKnife.bind, since the views it touches are null until then.
     */
    private void initViews() {
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardInfo != null) {
                    EventBus.getDefault().post(new CommenEvent<>(33));
                }
                finish();
            }
        });
        mTvTitleCommon.setText("答题卡");
        mIvMenuCommonTitle.setImageResource(R.drawable.ic_exam_level);
        // For any other status, or when correctInfo is null, the icon keeps the visibility the
        // layout gives it and gets no click listener.
        if (correctInfo != null && correctInfo.getInt("correct_status") == 2) {
            mIvMenuCommonTitle.setVisibility(View.VISIBLE);
            mIvMenuCommonTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRouteNoFlags(getActivity(), correctInfo.get("action"), correctInfo.get("action_url"));
                }
            });

        }
    }

    private void initFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        ExamCardInfoFragment examCardInfoFragment = new ExamCardInfoFragment();
        examCardInfoFragment.setPageInfos(pageInfoList);
        examCardInfoFragment.setCardItems(cardDataList);
        examCardInfoFragment.setCorrectResult(cardInfo);
        examCardInfoFragment.setLocalResult(correctInfo);
        fragmentTransaction.replace(R.id.ll_container_card, examCardInfoFragment).commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_exam_card_info;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Posts the same event as the back icon, so both ways out notify subscribers.
     */
    @Override
    public void goBack() {
        if (cardInfo != null) {
            EventBus.getDefault().post(new CommenEvent<>(33));
        }
        super.goBack();
    }

    /**
     * Clearing the statics after super.finish keeps this screen's data from reaching the next
     * instance. The close transition uses no enter animation and bottom_dialog_exit as the exit.
     */
    @Override
    public void finish() {
        super.finish();
        cardDataList = null;
        pageInfoList = null;
        cardInfo = null;
        correctInfo = null;
        overridePendingTransition(0, R.anim.bottom_dialog_exit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);

        initViews();

        initFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
