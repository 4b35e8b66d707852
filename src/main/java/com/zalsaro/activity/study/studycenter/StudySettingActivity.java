/*
 * Lets the user set, per course, how many lessons to study each day and whether study reminders
 * are on, then posts the choices back. onCreate binds the views, sets up the title bar and list,
 * and starts loadStudySettings. That method fetches "study/set" and flattens each course into a
 * header row followed by its schedule rows. Tapping a schedule row opens a wheel picker; each
 * confirmed pick updates courseDailyCounts and appends an entry to courseSettings. saveSettings
 * sends that array and the switch state to "study/setPost" and closes the page on success, and the
 * back arrow offers save or leave first.
 */
package com.zalsaro.activity.study.studycenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.zalsaro.R;
import com.zalsaro.adapter.StudySettingAdapter;
import com.zalsaro.bean.SectionBean;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.WheelPickerView;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习设置页面
 */
public class StudySettingActivity extends CommonActivity {

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.sb_switch_notify)
    SwitchButton mSbSwitchNotify;
    @BindView(R.id.rv_study_task_list)
    RecyclerView mRvStudyTaskList;
    @BindView(R.id.tv_study_task_save)
    TextView mTvStudyTaskSave;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private Unbinder unbinder; // ButterKnife的Unbinder
    private StudySettingAdapter adapter; // 列表适配器
    /**
     * Rebuilt on every item click from that row's total_count, so it reflects the last tapped
     * schedule.
     */
    private List<String> countOptions; // 课程可选课节数目
    /**
     * Keyed by course_id. A course's entry is seeded from its daily_count on the first tap and
     * then follows the user's confirmed picks, so reopening the picker starts at the last chosen
     * value.
     */
    private Map<String, String> courseDailyCounts; // 课程已选每天课节数目
    /**
     * Sent as the courses_set parameter. Entries are only appended, so confirming twice for one
     * course leaves two objects in it, in pick order.
     */
    private JsonArray courseSettings; // 最终设置的参数结果

    /**
     * 生成选项
     */
    private void buildCountOptions(int totalCount) {
        // Options run from 0 to totalCount inclusive: totalCount 3 gives "0","1","2","3", and a
        // negative total leaves the list empty.
        countOptions = new ArrayList<>();
        for (int i = 0; i <= totalCount; i++) {
            countOptions.add(String.valueOf(i));
        }
    }

    /**
     * 加载学习设置列表的数据
     */
    private void loadStudySettings() {
        // The spinner started here is stopped only in onFinished below.
        mSwipeRefreshLayout.setRefreshing(true);
        adapter.setEmptyView(R.layout.view_loading_page);
        UrlHelper helper = new UrlHelper("study/set");
        HttpHelper httpHelper = new HttpHelper(getHostContext());

        httpHelper.request(helper, new HttpHelper.HttpListener() {
            @Override
            public boolean onFinished(int flag) {
                // 停止刷新
                if (mSwipeRefreshLayout != null) {
                    // Bound fields can be null by the time the response arrives, because unbind in
                    // onDestroy clears them; hence the null checks.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                return false;
            }

            @Override
            public void onResult(JsonObject jsonObject, int flag) {
                List<JsonObject> courses = jsonObject.getList("data");
                String remindFlag = jsonObject.get("remind");
                if (mSbSwitchNotify != null) {
                    // Only the exact string "1" turns reminders on; any other value, including a
                    // missing one, turns them off. The same result is stored under study_notify,
                    // so initViews can show it before the next response.
                    mSbSwitchNotify.setChecked("1".equals(remindFlag));
                }
                PrefHelper.putBoolean("study_notify", "1".equals(remindFlag));
                // Swapped before the data is set, so that an empty result shows the empty page
                // rather than the loading page.
                adapter.setEmptyView(R.layout.view_empty_page);
                // If data is absent, the adapter keeps whatever list it held before.
                if (courses != null) {
                    List<SectionBean> dataList = new ArrayList<>();
                    for (int i = 0; i < courses.size(); i++) {
                        JsonObject course = courses.get(i);
                        if (course != null) {
                            String courseName = course.get("title");
                            // A header row precedes each course's schedules. For example, two
                            // courses with two and one schedules yield header, row, row, header,
                            // row.
                            dataList.add(new SectionBean(true, courseName));
                            List<JsonObject> schedules = course.getList();
                            if (schedules != null) {
                                for (int j = 0; j < schedules.size(); j++) {
                                    dataList.add(new SectionBean(schedules.get(j)));
                                }
                            }
                        }
                    }
                    // Replaces the whole list, so a pull to refresh does not duplicate rows.
                    adapter.setNewData(dataList);
                }
            }

            @Override
            public boolean onResultWithCache(JsonObject jsonObject, int flag, boolean fromCache) {
                // Shows the response's msg as a toast and puts up the failed page as the empty
                // view.
                CustomToast.show(jsonObject.get("msg"));
                adapter.setEmptyView(R.layout.view_failed_page);
                return false;
            }
        });
    }

    /**
     * 初始化视图事件
     */
    private void initViews() {
        courseSettings = new JsonArray();
        courseDailyCounts = new HashMap<>();
        // Shows the last stored reminder state, defaulting to on, until the server response
        // overwrites it.
        mSbSwitchNotify.setChecked(PrefHelper.getBoolean2("study_notify", true));
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_05c0fd);
        mTvStudyTaskSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });

        mRvStudyTaskList.setLayoutManager(new LinearLayoutManager(getHostContext()));
        mRvStudyTaskList.setHasFixedSize(true);
        // Header and content rows use separate layouts, and the list starts with no data.
        adapter = new StudySettingAdapter(R.layout.item_study_setting_content, R.layout.item_study_setting_head, null);
        mRvStudyTaskList.setAdapter(adapter);
        // Gives the adapter its RecyclerView. The layout-id form of setEmptyView used here and in
        // loadStudySettings depends on it.
        adapter.bindToRecyclerView(mRvStudyTaskList);
        adapter.setEmptyView(R.layout.view_empty_page);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, final View view, int position) {
                SectionBean sectionBean = (SectionBean) ((StudySettingAdapter) adapter).getItem(position);
                // Taps on positions without an item or without a schedule object are ignored.
                if (sectionBean == null) return;
                final JsonObject schedule = sectionBean.t;
                if (schedule == null) return;

                final int daliyCount = schedule.getInt("daily_count");
                int totalCount = schedule.getInt("total_count");
                final String courseId = schedule.get("course_id");
                // Seeding only when absent keeps a confirmed pick from being overwritten by the
                // daily_count still held in the row's data.
                if (!courseDailyCounts.containsKey(courseId)) {
                    courseDailyCounts.put(courseId, String.valueOf(daliyCount));
                }
                buildCountOptions(totalCount);

                int type = ((StudySettingAdapter) adapter).resolveItemType(position);
                // 点击节数目（内容项）
                if (type == 0) {
                    final TextView mTvStudyTaskDailyNum = (TextView) view.findViewById(R.id.tv_study_setting_item_chapter);
                    final View temp = LayoutInflater.from(getHostContext()).inflate(R.layout.wheel_view, null);
                    TextView tvTitle = (TextView) temp.findViewById(R.id.tv_title);
                    tvTitle.setText("每日学习节数设置");
                    final WheelPickerView wheelView = (WheelPickerView) temp.findViewById(R.id.wheel_view_wv);
                    wheelView.setItems(countOptions);
                    wheelView.setSelectedItem(String.valueOf(courseDailyCounts.get(courseId)));
                    // A single-element array lets the scroll listener change a value the anonymous
                    // classes capture. If the wheel is never scrolled, it keeps the current count.
                    final String[] dailyTemp = {String.valueOf(courseDailyCounts.get(courseId))};
                    wheelView.setOnScrollListener(new WheelPickerView.OnScrollListener() {
                        @Override
                        public void onScroll(int selectedIndex, String item) {
                            dailyTemp[0] = item;
                        }
                    });
                    (new AlertDialog.Builder(getHostContext(), 3)).setView(temp)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Example: a course at 2, scrolled to 4 and confirmed, shows
                                // "设置每天学习的节数:4", stores "4" in courseDailyCounts and appends
                                // {course_id, count "4"} to courseSettings. The count is sent as a
                                // string.
                                mTvStudyTaskDailyNum.setText("设置每天学习的节数:" + dailyTemp[0]);
                                com.google.gson.JsonObject jsonObject = new com.google.gson.JsonObject();
                                jsonObject.addProperty("course_id", courseId);
                                jsonObject.addProperty("count", dailyTemp[0]);
                                courseDailyCounts.put(courseId, dailyTemp[0]);
                                courseSettings.add(jsonObject);
                            }
                        }).show();
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadStudySettings();
            }
        }); // 下拉刷新
    }

    /**
     * 保存设置
     */
    private void saveSettings() {
        UrlHelper helper = new UrlHelper("study/setPost");
        // The whole array goes as one JSON string, so with no picks an empty array is sent.
        helper.putParam("courses_set", courseSettings.toString());
        helper.putParam("remind", mSbSwitchNotify.isChecked() ? 1 : 0);
        // Captured before the request, so the stored preference matches what was sent even if the
        // switch changes while waiting.
        final boolean remind = mSbSwitchNotify.isChecked();
        HttpHelper httpHelper = new HttpHelper(getHostContext());

        httpHelper.request(helper, new HttpHelper.HttpListener() {
            @Override
            public boolean onFinished(int flag) {
                return false;
            }

            @Override
            public void onResult(JsonObject jsonObject, int flag) {
                // The preference is written and the page closed only on success. The other
                // callback just returns false, so the user stays on the page.
                PrefHelper.putBoolean("study_notify", remind);
                CustomToast.show("设置成功");
                finish();
            }

            @Override
            public boolean onResultWithCache(JsonObject jsonObject, int flag, boolean fromCache) {
                return false;
            }
        });
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        mTvTitleCommon.setText("学习设置");

        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setVisibility(View.GONE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the back arrow through the save-or-leave dialog instead of closing
                // directly.
                goBack();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_study_setting;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void goBack() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("确定要离开么?");
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Saving closes the page only after the request succeeds.
                saveSettings();
            }
        });
        builder.setNegativeButton("离开", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    public void finish() {
        // Every exit reports RESULT_OK, including leaving without saving.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first because both init methods use the bound views. initViews must
        // also create the adapter before loadStudySettings uses it.
        unbinder = ButterKnife.bind(this);
        initTitleBar();
        initViews();
        loadStudySettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound fields; this is why the response handlers test views for null.
        unbinder.unbind();
    }
}
