/*
 * Lists the courses whose videos have finished downloading, read from the local download database,
 * and lets the user select and delete them. onCreateView binds the views, then setupList fills
 * courses through loadCourses and gives that same list to the adapter. Taps change edit mode or
 * selection state on the CourseEntity items. The delete paths delete each course's cached video
 * files, remove the course from courses and delete its database rows. Between onStart and onStop
 * the fragment is registered on the event bus, and a finished download reloads the list in place.
 */
package com.zalsaro.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.study.course.VideoFinishActivity;
import com.zalsaro.adapter.CourseFinishAdapter;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.entity.CourseEntity;
import com.zalsaro.event.DownloadEvent;
import com.zalsaro.interfaces.OnClickDeleteListener;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFinishFragment extends CommonFragment implements View.OnClickListener, OnClickDeleteListener {
    /**
     * This is the same list object the adapter holds. loadCourses clears and refills it instead of
     * replacing it, so notifyDataSetChanged is enough to refresh the rows.
     */
    public ArrayList<CourseEntity> courses;

    private TextView sdcardAvailableText;
    private TextView sdcardTotalText;
    private ListView listView;
    private CourseFinishAdapter adapter;
    public DBHelperVideoDownload dbHelper;
    private TextView deleteButton;
    private TextView deleteAllButton;
    private View pauseAllLayout;
    private View editAllView;
    private View operationArea;
    private CheckBox chooseAllCheckBox;
    private View chooseAllView;
    /**
     * A scratch list that the delete and delete-all paths clear and refill before each use, then
     * pass to deleteCourses.
     */
    private ArrayList<CourseEntity> selectedCourses;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In edit mode a tap toggles the course's selection and updates the choose-all box;
            // otherwise it opens the finished-video screen for that course id.
            if (courses.get(position).isEditMode()) {
                CourseEntity course = courses.get(position);
                if (course.isSelected()) {
                    course.setSelected(false);
                } else {
                    course.setSelected(true);
                }
                adapter.notifyDataSetChanged();
                // count goes up for each selected course and down for each unselected one, so it
                // equals the size only when all are selected. With 3 of 3 selected, count is 3,
                // which matches 3 and checks the box. With 2 of 3 selected, count is 2-1=1, which
                // leaves it unchecked.
                int count = 0;
                for (CourseEntity entity : courses) {
                    if (entity.isSelected()) {
                        count++;
                    } else {
                        count--;
                    }
                }
                if (count == courses.size()) {
                    chooseAllCheckBox.setChecked(true);
                } else {
                    chooseAllCheckBox.setChecked(false);
                }
            } else {
                Intent intent = new Intent(getHostActivity(), VideoFinishActivity.class);
                intent.putExtra("uid", courses.get(position).getCourseId());
                startActivity(intent);
            }
        }
    };

    private void setupList() {
        // loadCourses must fill courses before the adapter is built, because the adapter receives
        // that list object.
        if (dbHelper == null) {
            dbHelper = DBHelperVideoDownload.getInstance();
        }
        //先从数据库取出数据
        loadCourses();
        adapter = new CourseFinishAdapter(courses,
                getHostActivity(), this);
        listView.setAdapter(adapter);
    }

    private void bindViews2(View rootView) {
        // 下载完成的列表
        listView = (ListView) rootView.findViewById(R.id.lv_download_container);
        // 没有下载内容的显示
        View emptyView = rootView.findViewById(R.id.ll_empty_layout);

        //设置监听
        listView.setOnItemClickListener(itemClickListener);
        // The ListView shows the empty layout in place of the rows whenever the adapter has none.
        listView.setEmptyView(emptyView);

        //完成下载页面没有全部暂停按钮
        pauseAllLayout = rootView.findViewById(R.id.rl_download_pauseAll);
        pauseAllLayout.setVisibility(View.GONE);


        //编辑按钮 隐藏底部操作区域
        editAllView = rootView.findViewById(R.id.ll_edit_all);
        editAllView.setOnClickListener(this);
        // The operation area is shown and hidden together with edit mode in onClick, and a
        // finished-download event hides it again.
        operationArea = rootView.findViewById(R.id.ll_operation_area);

        //全选操作区
        chooseAllView = rootView.findViewById(R.id.rl_choose_all);
        chooseAllView.setOnClickListener(this);
        chooseAllCheckBox = (CheckBox) rootView.findViewById(R.id.ckb_operation_checkBtn);
        deleteButton = (TextView) rootView.findViewById(R.id.tv_delete_btn);
        deleteButton.setOnClickListener(this);
        deleteAllButton = (TextView) rootView.findViewById(R.id.tv_delete_all);
        deleteAllButton.setOnClickListener(this);

        /* 手机内存 sdcard */
        sdcardTotalText = (TextView) rootView.findViewById(R.id.tv_sdcard_total);
        sdcardAvailableText = (TextView) rootView.findViewById(R.id.tv_sdcard_available);

    }

    private void updateStorageInfo() {
        ArrayList<String> storageArray = Utils.getStorageSizes(HSApplication.getAppContext());
        // The storage figures are used only when exactly two entries come back, read as total then
        // available. Any other result, when the text views exist, hides the available text and
        // shows a centred storage-card error.
        if (storageArray != null && storageArray.size() == 2 && sdcardTotalText != null && sdcardAvailableText != null) {
            sdcardTotalText.setText("全部：" + storageArray.get(0));
            sdcardAvailableText.setText("可用：" + storageArray.get(1));
        } else {
            if (sdcardTotalText != null && sdcardAvailableText != null) {
                sdcardAvailableText.setVisibility(View.GONE);
                sdcardTotalText.setText("内存卡异常");
                sdcardTotalText.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Rebuilds courses from the download database's course rows, with every item unselected and
     * out of edit mode, then refreshes the storage figures. It runs at creation and after each
     * finished download.
     */
    private void loadCourses() {
        if (courses != null) {
            courses.clear();
        } else {
            courses = new ArrayList<>();
        }
        if (dbHelper == null) {
            dbHelper = DBHelperVideoDownload.getInstance();
        }
        Cursor cursor = dbHelper.queryCourses();
        Logger.e("cursor getCount == " + cursor.getCount());
        while (cursor != null && cursor.moveToNext()) {
            CourseEntity entity = new CourseEntity();
            entity.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
            entity.setCourseImage(cursor.getString(cursor.getColumnIndex("courseImage")));
            Logger.e("course name == " + cursor.getString(cursor.getColumnIndex("courseName")));
            entity.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
            entity.setTeacherName(cursor.getString(cursor.getColumnIndex("courseTeacherName")));
            entity.setSelected(false);
            entity.setEditMode(false);
            courses.add(entity);
        }
        if (cursor != null) {
            cursor.close();
        }
        updateStorageInfo();
    }

    /**
     * 删除请求的回调
     */
    @Override
    public void onDeleteRequested(ArrayList courses) {
        deleteCourses(courses);
    }

    /**
     * For each course, every completed video's cached file is deleted and the course is removed
     * from the shown list. The collected course ids are then deleted from the database in one
     * call, and the adapter is refreshed once.
     */
    public void deleteCourses(ArrayList<CourseEntity> courses) {
        if (courses.size() > 0) {
            ArrayList<String> chapterIds = new ArrayList<>();
            for (int j = 0; j < courses.size(); j++) {
                CourseEntity course = courses.get(j);
                String courseId = course.getCourseId();
                chapterIds.add(courseId);
                Cursor cursor = dbHelper.queryCompletedVideoIdsByCourse(courseId);
                while (cursor != null && cursor.moveToNext()) {
                    String videoId = cursor.getString(cursor.getColumnIndex("videoId"));
                    Utils.deleteVideoCache(videoId, true);
                }
                if (cursor != null) {
                    cursor.close();
                }
                // remove(Object) matches by equals against the shown list, whatever list the
                // parameter is.
                this.courses.remove(course);
            }
            if (chapterIds.size() > 0) {
                dbHelper.deleteCourseVideos(chapterIds);
            }
            adapter.notifyDataSetChanged();
        }
        // This also runs when an empty list was passed in: once nothing is left, the choose-all
        // box is unchecked.
        if (this.courses != null && this.courses.size() == 0) {
            //将勾选按钮设置为unselect
            chooseAllCheckBox.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == editAllView) {
            // Each item's edit mode is flipped, and the operation area below is toggled in the
            // same click.
            for (int i = 0; i < courses.size(); i++) {
                if (courses.get(i).isEditMode()) {
                    courses.get(i).setEditMode(false);
                } else {
                    courses.get(i).setEditMode(true);
                }
            }
            adapter.notifyDataSetChanged();
            operationArea.setVisibility(operationArea.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        } else if (view == chooseAllView) {
            if (chooseAllCheckBox.isChecked()) {
                //现在都已经选中 点击之后的目的是将所有的都至为unselected
                for (int i = 0; i < courses.size(); i++) {
                    courses.get(i).setSelected(false);
                }
                chooseAllCheckBox.setChecked(false);
            } else {
                //全部标记为选中
                for (int i = 0; i < courses.size(); i++) {
                    courses.get(i).setSelected(true);
                }
                chooseAllCheckBox.setChecked(true);
            }
            adapter.notifyDataSetChanged();
        } else if (view == deleteButton) {
            // The selected courses are captured before the dialog opens, and deletion runs only
            // from the positive button on that snapshot. An empty selection shows a toast instead.
            if (selectedCourses == null) {
                selectedCourses = new ArrayList<>();
            } else {
                selectedCourses.clear();
            }
            for (int i = 0; i < courses.size(); i++) {
                CourseEntity course = courses.get(i);
                if (course.isSelected()) {
                    selectedCourses.add(course);
                }
            }
            if (selectedCourses.size() > 0) {
                CustomDialog.Builder builder = new CustomDialog.Builder(getHostActivity());
                builder.setMessage("确定删除所选中的视频？");
                builder.setPositiveButton("是",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteCourses(selectedCourses);
                            }
                        });
                // With the dialog not cancelable, the user has to answer with a button; the
                // negative button has no action attached.
                builder.setCancelable(false);
                builder.setNegativeButton("否",
                        null);
                builder.create().show();
            } else {
                //提示没有选中要删除的视频
                CustomToast.show("请选择需要删除的视频");
            }
        } else if (view == deleteAllButton) {
            //全部删除
            CustomDialog.Builder builder = new CustomDialog.Builder(getHostActivity());
            builder.setMessage("确定要全部删除？");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (selectedCourses == null) {
                        selectedCourses = new ArrayList<>();
                    } else {
                        selectedCourses.clear();
                    }
                    // The courses are copied into selectedCourses rather than passing courses
                    // itself, because deleteCourses removes items from courses while it walks its
                    // parameter by index.
                    for (int i = 0; i < courses.size(); i++) {
                        CourseEntity course = courses.get(i);
                        selectedCourses.add(course);
                    }
                    deleteCourses(selectedCourses);
                }
            });
            builder.setCancelable(false);
            builder.setNegativeButton("否", null);
            builder.create().show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be bound before setupList, which sets the adapter on listView.
        View view = inflater.inflate(R.layout.fragment_video_manage, container, false);
        bindViews2(view);
        setupList();
        return view;
    }


    /**
     * 下载完成后刷新列表。
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(DownloadEvent event) {
        // Only the on_finish action reloads. A null adapter means the view has not been created
        // yet, so there is nothing to refresh.
        if (TextUtils.equals(event.getAction(), "on_finish")) {
            if (adapter != null) {
                loadCourses();
                adapter.notifyDataSetChanged();
                // loadCourses has reset every item's edit mode, so the operation area is hidden to
                // match.
                operationArea.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration spans onStart to onStop. Because the subscription is sticky, a finish event
        // posted while the fragment was stopped is still delivered when it registers again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
