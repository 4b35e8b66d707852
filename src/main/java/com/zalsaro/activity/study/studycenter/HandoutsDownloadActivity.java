/*
 * Shows a handouts download screen whose content is a CourseDataFragment placed in a container
 * layout. onCreate binds the views, registers on the EventBus, sets up the title bar and then
 * attaches or reuses the fragment. A CommenEvent of type 2 tells that fragment to run initUrl, and
 * onDestroy undoes the binding and the registration.
 */
package com.zalsaro.activity.study.studycenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.fragment.CourseDataFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//课程资料下载界面也用一个fragment
public class HandoutsDownloadActivity extends CommonActivity {

    /**
     * Either found in the container or created in initFragment. The event handler uses it.
     */
    private CourseDataFragment dataFragment;
    private Unbinder unbinder;

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.ll_container_handout)
    LinearLayout mLlContainerHandout;

    /**
     * Adds the fragment into the container, or reuses the one the fragment manager restored.
     */
    private void initFragment() {
        if (getSupportFragmentManager().findFragmentById(R.id.ll_container_handout) instanceof CourseDataFragment) {
            dataFragment = (CourseDataFragment) getSupportFragmentManager().findFragmentById(R.id.ll_container_handout);
            return;
        }
        dataFragment = CourseDataFragment.newInstance("123");
        // add is only reached when the container holds no CourseDataFragment, so a restored screen
        // does not get a second copy.
        getSupportFragmentManager().beginTransaction().add(R.id.ll_container_handout, dataFragment).commit();
    }

    private void initTitleBar() {
        // Only the back arrow stays visible, and both menu controls are hidden.
        mTvTitleCommon.setText("讲义下载");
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
    public int getLayoutId() {
        return R.layout.activity_handouts_download;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Runs on the main thread. Events of any type other than 2 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initFragmentData(CommenEvent event) {
        if (event.getType() == 2) {
            dataFragment.initUrl();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are bound before initTitleBar uses them.
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initTitleBar();
        initFragment();
    }

    @Override
    protected void onDestroy() {
        // Unbinding clears the view fields, and unregistering stops further events from reaching
        // the fragment reference.
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
