/*
 * Drives the "mine" tab: a header with the current user's nickname, avatar, goal school and major,
 * counters, a level badge and score, plus a container of tappable setting rows that open other
 * screens. onCreateView binds the views, registers a user-info broadcast receiver, builds the rows
 * with refreshMineView and starts the first user/activity request with loadData. Server results
 * reach onDataLoaded, either directly or through onResult for requests sent by setRefreshing.
 * onDataLoaded stores the message and teacher flags, rebuilds the rows when needed and fills the
 * header. EventBus login and sign-in events also feed these paths. container is nulled in
 * onDestroyView, which turns later refreshMineView calls into no-ops.
 */
package com.zalsaro.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.MarkListActivity;
import com.zalsaro.activity.MessageListActivity;
import com.zalsaro.activity.MineExamActivity;
import com.zalsaro.activity.PushListActivity;
import com.zalsaro.activity.correct.PaperListActivity;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.activity.mine.AdmissionTicketActivity;
import com.zalsaro.activity.mine.HelpCenterActivity;
import com.zalsaro.activity.mine.MineAccountActivity;
import com.zalsaro.activity.mine.MineAnswerCardActivity;
import com.zalsaro.activity.mine.MineSettingActivity;
import com.zalsaro.activity.mine.ProfileSettingActivity;
import com.zalsaro.activity.study.UserCourseActivity;
import com.zalsaro.activity.study.course.SearchListActivity;
import com.zalsaro.activity.study.course.VideoManageActivity;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.event.EmptyEventWithResult;
import com.zalsaro.event.LoginEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.router.HsRouter;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CircleImageView;
import com.zalsaro.widget.SettingItem;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own HttpHelper listener, so requests sent from setRefreshing report back to onResult
 * on this fragment.
 */
public class SettingFragment extends CommonFragment implements HttpHelper.HttpListener {
    private CircleImageView avatar;
    private TextView nickName;
    /**
     * Created in onCreate and passed to loadData once per view creation; setRefreshing builds its
     * own UrlHelper for the same path instead of reusing this one.
     */
    private UrlHelper activityUrl;
    /**
     * Optional hook set by the host through setRefreshCallback; it runs only when the message row
     * is tapped while the key_message_update preference is set.
     */
    private Runnable refreshCallback;

    /**
     * Created in onCreateView and registered on the activity; onDestroyView unregisters it when it
     * is non-null.
     */
    private BroadcastReceiver userInfoReceiver;
    private SettingItem admissionTicketItem;

    /**
     * Row views recorded from a rebuild so that the logged-out branches of refreshMineView have a
     * view to remove.
     */
    private View orderItemView;
    private View accountItemView;
    private View answerCardView;

    @BindView(R.id.tv_mine_question_num)
    TextView mTvMineQuestionNum;
    @BindView(R.id.tv_mine_note_num)
    TextView mTvMineNoteNum;
    @BindView(R.id.tv_mine_collect_num)
    TextView mTvMineCollectNum;
    @BindView(R.id.ll_mine_coupon)
    LinearLayout mLlMineCoupon;
    @BindView(R.id.tv_mine_coupon_num)
    TextView mTvMineCouponNum;
    @BindView(R.id.tv_mine_school)
    TextView mTvMineSchool;
    @BindView(R.id.iv_mine_class)
    ImageView mIvMineClass;
    @BindView(R.id.tv_mine_score)
    TextView mTvMineScore;
    private Unbinder unbinder;
    @BindView(R.id.rl_mine_logined_area)
    RelativeLayout mRlMineLogined;
    @BindView(R.id.tv_mine_login)
    TextView mTvMineLogin;
    @BindView(R.id.iv_setting_indicator)
    ImageView mIvIndicator;

    /**
     * Both flags start false, so a first result with no messages and no teacher status skips the
     * row rebuild in onDataLoaded.
     */
    private boolean isTeacher;
    private boolean hasMessage;

    /**
     * Parent of the setting rows; null before onCreateView and after onDestroyView, and
     * refreshMineView uses that null as its guard.
     */
    private ViewGroup container;
    @BindView(R.id.tv_activity)
    TextView tvActivity;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    /**
     * Shows the dot on the settings icon only when key_version_hint is true; a missing key counts
     * as false. This needs mIvIndicator, so it runs only after ButterKnife.bind in onCreateView.
     */
    private void updateVersionHint() {
        boolean update = PrefHelper.getBoolean2("key_version_hint", false);
        mIvIndicator.setVisibility(update ? View.VISIBLE : View.GONE);
    }

    /**
     * Shared by the avatar, the school text and the login text: a logged-in user goes to profile
     * editing, anyone else to the login screen.
     */
    private void openProfileOrLogin() {
        if (HSApplication.isLoggedIn()) {
            launchActivity(new Intent(getHostActivity(), ProfileSettingActivity.class));
        } else {
            launchActivity(new Intent(getHostActivity(), LoginActivity.class));
        }
    }

    /**
     * Applies one server result. The old teacher flag is saved before it is overwritten so the
     * rebuild test can see both states. For example, a teacher result followed by is_teacher false
     * still rebuilds once, which drops the correction row. Header updates run only while
     * getActivity() is non-null and the bound views exist.
     */
    @Override
    public void onDataLoaded(JsonObject result) {
        super.onDataLoaded(result);
        boolean hasMessage = result.getBool("has_message");
        boolean wasTeacher = this.isTeacher;

        this.isTeacher = result.getBool("is_teacher");

        // Rows are rebuilt when the message flag changes or the teacher flag is or was true,
        // because a rebuild discards and recreates every row.
        if (hasMessage != this.hasMessage || this.isTeacher || wasTeacher) {
            // Stored before refreshMineView so the message row reads the new flag for its
            // indicator.
            this.hasMessage = hasMessage;
            refreshMineView();
        }


        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            // Uses this result's flag directly, so the activity's indicator updates even when no
            // rebuild happened.
            mainActivity.setMessageIndicator(hasMessage);
            // When the bindings are cleared, tvActivity is null and every header update below is
            // skipped.
            if (tvActivity == null) {
                return;
            }
            // The activity link is shown only when the object has a non-empty title; a missing
            // object or an empty title hides it.
            JsonObject activity = result.getJsonObject("activity");
            if (activity != null) {
                String str = activity.get("title");
                if (TextUtils.isEmpty(str)) {
                    tvActivity.setVisibility(View.GONE);
                } else {
                    tvActivity.setText(str);
                    tvActivity.setVisibility(View.VISIBLE);
                    tvActivity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Routes with the action and action_url of the same object captured
                            // when this result was loaded, not a later one.
                            Utils.openRouteWithObject(getHostActivity(), activity.get("action"), activity.get("action_url"), activity);
                        }
                    });
                }
            } else {
                tvActivity.setVisibility(View.GONE);
            }

            // 数字
            JsonObject head_count = result.getJsonObject("head_count");
            // A missing head_count resets all four counters to 0, and a present one maps each
            // missing or empty count to 0. All four texts are set on every path, so an old count
            // never stays on screen.
            if (head_count != null) {
                String topic_count = head_count.get("topic_count");
                String reply_count = head_count.get("reply_count");
                String coupon_count = head_count.get("coupon_count");
                String collect_count = head_count.get("collect_count");

                mTvMineQuestionNum.setText(TextUtils.isEmpty(topic_count)?"0":topic_count);
                mTvMineNoteNum.setText(TextUtils.isEmpty(reply_count)?"0":reply_count);
                mTvMineCollectNum.setText(TextUtils.isEmpty(collect_count)?"0":collect_count);
                mTvMineCouponNum.setText(TextUtils.isEmpty(coupon_count)?"0":coupon_count);
            } else {
                mTvMineQuestionNum.setText("0");
                mTvMineNoteNum.setText("0");
                mTvMineCollectNum.setText("0");
                mTvMineCouponNum.setText("0");
            }

            // level_num is saved to preferences whenever a level object is present. The badge is
            // hidden when the image is absent or empty; otherwise it loads with the default badge
            // as placeholder.
            JsonObject level = result.getJsonObject("level");
            if (level != null) {
                PrefHelper.putInt("level_num", level.getInt("level_num"));
                String image = level.get("image");
                if (TextUtils.isEmpty(image)) {
                    mIvMineClass.setVisibility(View.GONE);
                } else {
                    mIvMineClass.setVisibility(View.VISIBLE);
                    AppImageLoader.loadImageWithPlaceholder(mIvMineClass, image, R.drawable.ic_mine_class_default);
                }
            } else {
                mIvMineClass.setVisibility(View.GONE);
            }

            // Declared final so the click listener can read its action fields; an empty title
            // hides the score text.
            final JsonObject score = result.getJsonObject("score");
            if (score != null) {
                String str = score.get("title");
                if (TextUtils.isEmpty(str)) {
                    mTvMineScore.setVisibility(View.GONE);
                } else {
                    mTvMineScore.setVisibility(View.VISIBLE);
                    mTvMineScore.setText(str);
                    mTvMineScore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openRouteWithObject(getHostActivity(), score.get("action"), score.get("action_url"), score);
                        }
                    });
                }
            } else {
                mTvMineScore.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Every request code is handled the same way, by passing the result to onDataLoaded.
     */
    @Override
    public void onResult(JsonObject result, int requestCode) {
        onDataLoaded(result);
    }

    /**
     * Replaces any earlier hook; passing null disables it, because the message row checks for null
     * before running it.
     */
    public void setRefreshCallback(Runnable refresh) {
        refreshCallback = refresh;
    }

    /**
     * Returns false for every request code and takes no other action when a request finishes.
     */
    @Override
    public boolean onFinished(int requestCode) {
        return false;
    }

    /**
     * Returns false and does nothing with the result; results are applied only through onResult.
     */
    @Override
    public boolean onResultWithCache(JsonObject result, int requestCode, boolean fromCache) {
        return false;
    }

    /**
     * [我的]页面的布局
     */
    public void refreshMineView() {
        // Rebuilds the header texts and all rows from scratch. removeAllViews drops the old rows,
        // then rows are appended in a fixed order: logged-in-only rows (orders, account,
        // correction, exams, admission ticket, answer card) mixed with rows that always appear
        // (messages, push messages, cache, help). Called from onCreateView, the user-info
        // broadcast, onDataLoaded and the message row's click.
        if (container != null) {
            container.removeAllViews();
            // 切换登录状态
            mRlMineLogined.setVisibility(HSApplication.isLoggedIn() ? View.VISIBLE : View.GONE);
            mTvMineLogin.setVisibility(HSApplication.isLoggedIn() ? View.GONE : View.VISIBLE);

            // HSApplication.getCurrentUser() must be non-null even when logged out, because the header
            // texts are filled in either state.
            String nick = HSApplication.getCurrentUser().getNickName();
            // setText still runs when the nickname is empty, so an earlier nickname is replaced
            // and not left behind the hidden view.
            nickName.setVisibility(TextUtils.isEmpty(nick) ? View.GONE : View.VISIBLE);
            nickName.setText(nick);

            String profile = HSApplication.getCurrentUser().getAvatar();
            // An empty avatar path shows the bundled default image. Otherwise the path returned by
            // Utils.getLargeImagePath is loaded, with the same default as placeholder.
            if (TextUtils.isEmpty(profile)) {
                avatar.setImageResource(R.drawable.default_profile);
            } else {
                AppImageLoader.loadImageWithPlaceholder(getHostActivity(), avatar, Utils.getLargeImagePath(profile), R.drawable.default_profile);
            }

            // Shows "school-major" and substitutes fixed placeholder text for either empty part.
            // For example, a school with no major gives the school name, a hyphen, then the major
            // placeholder.
            mTvMineSchool.setText(String.format("%s-%s",
                    TextUtils.isEmpty(HSApplication.getCurrentUser().getmGoalSchool()) ?
                            "未设置目标院校" :
                            HSApplication.getCurrentUser().getmGoalSchool(),
                    TextUtils.isEmpty(HSApplication.getCurrentUser().getMajorName()) ?
                            "未设置目标专业" :
                            HSApplication.getCurrentUser().getMajorName()));

            // The order row is created only when logged in, and its view is kept in orderItemView
            // for the logged-out branch.
            if (HSApplication.isLoggedIn()) {
                SettingItem orderSettingItem = new SettingItem(R.drawable.ic_mine_order, R.string.setting_item_order, null, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getHostActivity(), UserCourseActivity.class);
                        startActivity(intent);
                    }
                });
                orderItemView = orderSettingItem.createView(container);
                orderSettingItem.addTo(container);
            } else if (orderItemView != null) {
                container.removeView(orderItemView);
            }

            if (HSApplication.isLoggedIn()) {
                SettingItem accountSettingItem = new SettingItem(R.drawable.ic_account_mine, R.string.setting_item_account, null, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getHostActivity(), MineAccountActivity.class);
                        intent.putExtra("url", "account/account");
                        intent.putExtra("title", "我的账户");
                        startActivity(intent);
                    }
                });
                accountItemView = accountSettingItem.createView(container);
                accountSettingItem.addTo(container);
            } else if (accountItemView != null) {
                container.removeView(accountItemView);
            }

            // Needs both a login and the is_teacher flag from the last onDataLoaded; this is why a
            // change in that flag forces a rebuild there.
            if (HSApplication.isLoggedIn() && isTeacher) { // 判断是否是老师
                SettingItem correct_setting = new SettingItem(R.drawable.ic_mine_correct, R.string.setting_item_correct, null, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getHostActivity(), PaperListActivity.class);
                        intent.putExtra("url", "correct/myCorrect");
                        startActivity(intent);
                    }
                });
                correct_setting.addTo(container);
                accountItemView = correct_setting.createView(container);
            } else if (accountItemView != null) {
                container.removeView(accountItemView);
            }
            if (HSApplication.isLoggedIn()) {
                SettingItem settingItem = new SettingItem(R.drawable.ic_mine_exam, R.string.setting_item_exam, null, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getHostActivity(), MineExamActivity.class);
                        intent.putExtra("url", "appraise/myAppraise");
                        startActivity(intent);
                    }
                });
                settingItem.addTo(container);
                accountItemView = settingItem.createView(container);
            } else if (accountItemView != null) {
                container.removeView(accountItemView);
            }

            // Unlike the other rows, this one keeps the SettingItem object rather than its view.
            if (HSApplication.isLoggedIn()) {
                admissionTicketItem = new SettingItem(R.drawable.ic_mine_setting_admission, R.string.setting_item_admission_ticket, null, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getHostActivity(), AdmissionTicketActivity.class));
                    }
                });
                admissionTicketItem.addTo(container);
            } else if (admissionTicketItem != null) {
                View admissionTicketView = admissionTicketItem.createView(container);
                if (admissionTicketView != null) {
                    container.removeView(admissionTicketView);
                }
            }

            // Always present; its indicator follows hasMessage as stored by onDataLoaded.
            new SettingItem(R.drawable.ic_mine_message, R.string.setting_item_message, null, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getHostActivity(), MessageListActivity.class);
                    // key_message_update is consumed once. The list opens with refresh=true, the
                    // preference is removed, the host hook runs and the rows are rebuilt before
                    // the launch.
                    boolean refresh = PrefHelper.getBoolean2("key_message_update", false);
                    if (refresh) {
                        intent.putExtra("refresh", true);
                        PrefHelper.remove("key_message_update");
                        if (refreshCallback != null) {
                            refreshCallback.run();
                        }
                        refreshMineView();
                    }
                    launchActivity(intent);
                }
            }).setIndicatorVisible(hasMessage).addTo(container);

            // The push-message row has no login check and no indicator.
            new SettingItem(R.drawable.ic_mine_message, R.string.setting_item_push_message, null, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getHostActivity(), PushListActivity.class));
                }
            }).addTo(container);

            // The answer card row appears only when logged in; its label is a literal string, not
            // a resource.
            if (HSApplication.isLoggedIn()) {
                SettingItem settingAnswerCardItem = new SettingItem(R.drawable.ic_mine_card, "我的答疑卡", null, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getHostActivity(), MineAnswerCardActivity.class);
                        intent.putExtra("url", "card/mycard");
                        startActivity(intent);
                    }
                });
                settingAnswerCardItem.addTo(container);
                answerCardView = settingAnswerCardItem.createView(container);
            } else if (answerCardView != null) {
                container.removeView(answerCardView);
            }

            // The cache and help rows are appended last and appear whether or not the user is
            // logged in.
            new SettingItem(R.drawable.ic_mine_cache, R.string.setting_item_cache_manage, null, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getHostActivity(), VideoManageActivity.class));
                }
            }).addTo(container);

            new SettingItem(R.drawable.ic_mine_help, R.string.setting_item_suggest, null, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getHostActivity(), HelpCenterActivity.class);
                    intent.putExtra("url", "article/guide?type=topic");
                    startActivity(intent);
                }
            }).addTo(container);
        }

    }

    /**
     * Passes the flag to the base class, then sends a new user/activity request whatever the flag
     * is, so callers that pass false still refetch. The result returns through onResult.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        new HttpHelper(getHostActivity()).request(new UrlHelper("user/activity"), this);
    }

    /**
     * Runs on the main thread for any EmptyEventWithResult. It sets fixed signed-in text on the
     * activity link only while the view exists, and always saves the current time under sign_day.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeScore(EmptyEventWithResult event) {
        if (tvActivity != null) {
            tvActivity.setText("今日已签到");
        }
        PrefHelper.putLong("sign_day",System.currentTimeMillis());
    }

    /**
     * Registers with EventBus here and unregisters in onDestroy, which spans view recreation.
     * Events can therefore arrive while no view exists; changeScore checks tvActivity for null
     * because of that.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityUrl = new UrlHelper("user/activity");
        EventBus.getDefault().register(this);
    }

    /**
     * Order matters. container, nickName and avatar are found by hand and the ButterKnife fields
     * are bound before updateVersionHint, the receiver and refreshMineView use them. loadData then
     * starts the first request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_tab_setting, parent, false);
        nickName = (TextView) view.findViewById(R.id.nick_name);
        this.container = (ViewGroup) view.findViewById(R.id.container);
        (avatar = (CircleImageView) view.findViewById(R.id.avatar)).setImageResource(R.drawable.default_profile);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfileOrLogin();
            }
        });
        unbinder = ButterKnife.bind(this, view);
        updateVersionHint();
        userInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshMineView();
            }
        };
        // Any broadcast with this action rebuilds the header and the rows.
        IntentFilter intentFilter = new IntentFilter("com.zalsaro.user_info_change");
        getActivity().registerReceiver(userInfoReceiver, intentFilter);
        refreshMineView();
        loadData(activityUrl);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Undoes onCreateView: unregisters the receiver, clears the bindings and nulls container.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (userInfoReceiver != null) {
            getActivity().unregisterReceiver(userInfoReceiver);
        }
        // unbind throws IllegalStateException on a second call, so it must run exactly once for
        // each binding made in onCreateView.
        this.unbinder.unbind();
        this.container = null;
    }

    /**
     * Type 1 refetches the data, and type 2 applies an empty result through onDataLoaded; other
     * types are ignored. No thread mode is given, so EventBus runs this on the posting thread.
     */
    @Subscribe
    public void onHandleLoginEvent(LoginEvent event) {
        if(event.getType() == 1) {
            setRefreshing(true);
        }else if(event.getType() == 2) {
            onDataLoaded(new JsonObject());
        }
    }

    /**
     * Ends the analytics page that onResume started, using the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingFragment");
    }

    /**
     * The title is set again on every resume, before the analytics page starts.
     */
    @Override
    public void onResume() {
        super.onResume();
        setTitleResource(R.string.fragment_title_setting);
        MobclickAgent.onPageStart("SettingFragment");
    }

    /**
     * Becoming visible while logged in refetches the header data; setRefreshing(false) still sends
     * the request.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && HSApplication.isLoggedIn()) {
            Logger.d("loadCacheData");
            setRefreshing(false);
        }
    }

    /**
     * One handler for every header click target wired by the binding class. The question and note
     * entries open the same search list with different titles and queries. Collect starts its
     * screen for a result with request code 0 when logged in, and opens login otherwise. Coupon
     * goes through the route helper.
     */
    @OnClick({R.id.iv_mine_setting_icon, R.id.tv_mine_school, R.id.tv_mine_login, R.id.ll_mine_question, R.id.ll_mine_note, R.id.ll_mine_collect, R.id.ll_mine_coupon})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_mine_setting_icon: // 设置按钮
                startActivity(new Intent(getHostActivity(), MineSettingActivity.class));
                break;
            case R.id.tv_mine_school: // 修改资料
                openProfileOrLogin();
                break;
            case R.id.tv_mine_login: // 登录
                openProfileOrLogin();
                break;
            case R.id.ll_mine_question:
                Intent intent = new Intent(getActivity(), SearchListActivity.class);
                intent.putExtra("title", getString(R.string.topic_list_title_mine));
                intent.putExtra("url", "topic/list?my_pub=1");
                startActivity(intent);
                break;
            case R.id.ll_mine_note:
                intent = new Intent(getActivity(), SearchListActivity.class);
                intent.putExtra("title", getString(R.string.topic_list_title_reply));
                intent.putExtra("url", "topic/list?my_reply=1");
                startActivity(intent);
                break;
            case R.id.ll_mine_collect:
                if (HSApplication.isLoggedIn()) {
                    HsRouter.from(getHostActivity())
                            .setForResult()
                            .setRequestCode(0)
                            .setTargetClass(MarkListActivity.class)
                            .start();
                } else {
                    HsRouter.from(getHostActivity())
                            .setTargetClass(LoginActivity.class)
                            .start();
                }
                break;
            case R.id.ll_mine_coupon:
                Utils.openRouteNoFlags(getHostActivity(), "coupon", "coupon/mycoupon");
                break;
        }
    }
}
