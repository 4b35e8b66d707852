/*
 * Lists the videos whose download has completed for the user id passed in the intent. They are
 * read from the download database into videos and shown through VideoFinishAdapter. Each
 * VideoEntity's visible flag marks edit mode and its downloadable flag marks selection; the edit,
 * choose-all and item-click handlers flip these flags and then refresh the adapter. Deleting
 * removes each video's cache file and its entry in videos, then deletes the database rows in one
 * batch. A sticky DownloadEvent of type on_finish reloads the list while the activity is started.
 */
package com.zalsaro.activity.study.course;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.VideoFinishAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.event.DownloadEvent;
import com.zalsaro.interfaces.OnClickDeleteListener;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 本地播放 View
 */
public class VideoFinishActivity extends CommonActivity implements View.OnClickListener, OnClickDeleteListener {

    private ListView listView;
    private VideoFinishAdapter adapter;
    /**
     * loadVideos clears and refills this list in place instead of assigning a new one. As a
     * result, the instance passed to VideoFinishAdapter in initAdapter stays the same object
     * across reloads.
     */
    public ArrayList<VideoEntity> videos;
    /**
     * Reused buffer holding the videos chosen for deletion. It is rebuilt on each delete or
     * delete-all click and handed to deleteVideos from the dialog callback.
     */
    private ArrayList<VideoEntity> selectedVideos;
    private String userId;

    // storage info bar: total size and available size.
    private TextView sdcardAvailableText;
    private TextView sdcardTotalText;

    private DBHelperVideoDownload downloadDbHelper;

    private CheckBox checkBox;
    private TextView deleteButton;
    private TextView deleteAllButton;

    private View pauseAllLayout;
    private View editAllView;
    private View chooseAllView;
    private View operationArea;

    private void initAdapter() {
        // videos must be loaded before the adapter is created, because the adapter's constructor
        // receives the list.
        loadVideos();
        adapter = new VideoFinishAdapter(videos, getHostContext(), this);
        listView.setAdapter(adapter);
    }

    private void refreshStorageInfo() {

        // Expects a two-element list, with index 0 as the total size and index 1 as the available
        // size. A null or differently sized list falls to the error branch, which hides the
        // available text and shows a centered error message in the total text.
        ArrayList<String> list = Utils.getStorageSizes(HSApplication.getAppContext());

        if (list != null && list.size() == 2 && sdcardTotalText != null && sdcardAvailableText != null) {
            sdcardTotalText.setText("全部：" + list.get(0));
            sdcardAvailableText.setText("可用：" + list.get(1));
        } else if (sdcardAvailableText != null && sdcardTotalText != null) {
            sdcardAvailableText.setVisibility(View.GONE);
            sdcardTotalText.setText("内存卡异常");
            sdcardTotalText.setGravity(Gravity.CENTER);
        }

    }

    /**
     * 从数据库中查出数据
     */
    private void loadVideos() {
        if (videos != null) {
            videos.clear();
        } else {
            videos = new ArrayList<>();
        }

        VideoEntity videoEntity;
        Cursor cursor;

        // deleteVideos uses downloadDbHelper without a null check, so this lazy lookup must have
        // run through loadVideos before any deletion.
        if (downloadDbHelper == null)
            downloadDbHelper = DBHelperVideoDownload.getInstance();

        // Without a user id no query runs, the list stays empty so the list view shows its empty
        // view, and a toast appears. Storage info is refreshed in either case.
        if (!TextUtils.isEmpty(userId)) {
            cursor = downloadDbHelper.queryCompletedVideosByCourse(userId);
            // A null cursor skips both the loop and the close.
            while (cursor != null && cursor.moveToNext()) {
                videoEntity = new VideoEntity();
                videoEntity.setVideoId(cursor.getString(cursor.getColumnIndex("videoId")));
                videoEntity.setItemName(cursor.getString(cursor.getColumnIndex("videoName")));

                Logger.e("video image == " + cursor.getString(cursor.getColumnIndex("videoImage")));

                videoEntity.setItemImage(cursor.getString(cursor.getColumnIndex("videoImage")));
                // The size column is stored in the entity's position field, and file_key is stored
                // in its extra field.
                videoEntity.setPosition(cursor.getLong(cursor.getColumnIndex("videoSize")));
                videoEntity.setExtra(cursor.getString(cursor.getColumnIndex("file_key")));
                // New rows start unselected (downloadable false) and outside edit mode (visible
                // false).
                videoEntity.setDownloadable(false);
                videoEntity.setVisible(false);

                videos.add(videoEntity);

            }
            if (cursor != null) {
                cursor.close();
            }
        } else {
            CustomToast.showResource(R.string.go_buy_toast);
        }

        refreshStorageInfo();

    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_download_container);
        View emptyView = findViewById(R.id.ll_empty_layout);

        listView.setOnItemClickListener(itemClickListener);
        listView.setEmptyView(emptyView);

        pauseAllLayout = findViewById(R.id.rl_download_pauseAll);
        pauseAllLayout.setVisibility(View.GONE);

        editAllView = findViewById(R.id.ll_edit_all);
        editAllView.setOnClickListener(this);

        operationArea = findViewById(R.id.ll_operation_area);

        chooseAllView = findViewById(R.id.rl_choose_all);
        chooseAllView.setOnClickListener(this);

        checkBox = (CheckBox) findViewById(R.id.ckb_operation_checkBtn);

        deleteButton = (TextView) findViewById(R.id.tv_delete_btn);
        deleteButton.setOnClickListener(this);

        deleteAllButton = (TextView) findViewById(R.id.tv_delete_all);
        deleteAllButton.setOnClickListener(this);

        sdcardTotalText = (TextView) findViewById(R.id.tv_sdcard_total);
        sdcardAvailableText = (TextView) findViewById(R.id.tv_sdcard_available);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_finish;
    }

    /**
     * Outside edit mode a tap only shows an informational dialog. In edit mode it toggles that
     * item's selection and keeps the choose-all checkbox in sync.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VideoEntity mVideoEntity;
            VideoEntity clickedEntity;
            if (videos.get(position).isVisible()) {
                clickedEntity = videos.get(position);
                if (clickedEntity.isDownloadable()) {
                    clickedEntity.setDownloadable(false);
                } else {
                    clickedEntity.setDownloadable(true);
                }
                adapter.notifyDataSetChanged();
                // equals the list size only when every item is selected
                int number = 0;
                for (Iterator<VideoEntity> it = videos.iterator(); it.hasNext(); ) {
                    mVideoEntity = it.next();
                    if (mVideoEntity.isDownloadable()) {
                        number++;
                    } else {
                        number--;
                    }
                }
                // For example, with 3 items and 2 selected, number is 2 - 1 = 1, which is not 3,
                // so the box is unchecked. With all 3 selected number is 3 and the box is checked.
                if (number == videos.size()) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            } else {
                new CustomDialog.Builder(VideoFinishActivity.this)
                        .setMessage("请从“我的课程”中进入播放视频！")
                        .setPositiveButton("确定", null)
                        .create().show();
            }
        }
    };

    @Override
    public void onClickDelete(ArrayList videoEntities) {
        deleteVideos(videoEntities);

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * list must be a separate list from videos, because entries are removed from videos while list
     * is walked by index. Database rows are deleted in one call after all files, keyed by each
     * entity's cache key. An empty list skips all of this, but the checkbox is still cleared when
     * videos is empty.
     */
    public void deleteVideos(ArrayList<VideoEntity> list) {
        if (list.size() > 0) {

            ArrayList<String> needDeleteVideos = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                VideoEntity videoEntity = list.get(i);

                String videoId = videoEntity.getCacheKey();
                needDeleteVideos.add(videoId);
                // 删除视频文件
                Utils.deleteVideoCache(videoId, true);
                // 移除集合数据
                videos.remove(videoEntity);

            }
            if (needDeleteVideos.size() > 0) {
                // 删除数据库数据
                downloadDbHelper.deleteVideos(needDeleteVideos);
            }

            adapter.notifyDataSetChanged();
        }
        // Once nothing remains, the choose-all checkbox is unchecked so it does not stay checked
        // over an empty list.
        if (videos != null && videos.size() == 0) {
            checkBox.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Toggles edit mode by flipping each item's visible flag and showing or hiding the
        // operation area with it. Existing selections are left as they were.
        if (v == editAllView) {
            int i;
            VideoEntity videoEntity;

            for (i = 0; i < videos.size(); i++) {
                videoEntity = videos.get(i);

                if (videoEntity.isVisible()) {
                    videoEntity.setVisible(false);
                } else {
                    videoEntity.setVisible(true);
                }

            }
            adapter.notifyDataSetChanged();
            operationArea.setVisibility(operationArea.getVisibility() != View.GONE ? View.GONE : View.VISIBLE);
        } else if (v == chooseAllView) {
            int i;
            VideoEntity videoEntity;
            // Choose-all acts on the checkbox's current state: when checked it clears every
            // selection, when unchecked it selects every item, and then the checkbox is flipped to
            // match.
            if (checkBox.isChecked()) {
                for (i = 0; i < videos.size(); i++) {
                    videoEntity = videos.get(i);
                    videoEntity.setDownloadable(false);
                }
                checkBox.setChecked(false);
            } else {
                for (i = 0; i < videos.size(); i++) {
                    videoEntity = videos.get(i);
                    videoEntity.setDownloadable(true);
                }
                checkBox.setChecked(true);
            }
            adapter.notifyDataSetChanged();
        } else if (v == deleteButton) {
            int i;
            VideoEntity videoEntity;
            // selectedVideos is filled before the dialog opens, so the confirm callback deletes
            // exactly the items that were selected at click time.
            if (selectedVideos == null) {
                selectedVideos = new ArrayList<>();
            } else {
                selectedVideos.clear();
            }

            for (i = 0; i < videos.size(); i++) {
                videoEntity = videos.get(i);

                if (videoEntity.isDownloadable()) {
                    selectedVideos.add(videoEntity);
                }
            }
            if (selectedVideos.size() > 0) {
                CustomDialog.Builder builder = new CustomDialog.Builder(getHostContext());
                builder.setMessage("确定删除所选中的视频？");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteVideos(selectedVideos);
                    }
                });
                // The dialog is not cancelable, so it closes only through the yes or no button.
                builder.setCancelable(false);
                builder.setNegativeButton("否", null);
                builder.create().show();
            } else {
                CustomToast.show("请选择需要删除的视频");
            }
        } else if (v == deleteAllButton) {
            // For delete-all the list is built only after confirmation. It copies every entry of
            // videos, so deleteVideos can remove them from videos while it walks the copy.
            CustomDialog.Builder builder = new CustomDialog.Builder(getHostContext());
            builder.setMessage("确定要全部删除？");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (selectedVideos == null) {
                        selectedVideos = new ArrayList<>();
                    } else {
                        selectedVideos.clear();
                    }
                    for (int i = 0; i < videos.size(); i++) {
                        VideoEntity videoEntity = videos.get(i);
                        selectedVideos.add(videoEntity);
                    }
                    deleteVideos(selectedVideos);
                }
            });
            builder.setCancelable(false);
            builder.setNegativeButton("否", null);
            builder.create().show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("本地视频");
        userId = getIntent().getStringExtra("uid");
        initViews();
        initAdapter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration happens in onStart with a sticky subscriber, so the last posted
        // DownloadEvent is delivered right away. A download that finished while this screen was
        // stopped therefore still triggers a reload.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(DownloadEvent downloadEvent) {
        // Only on_finish events trigger a reload. The adapter check skips events that arrive
        // before initAdapter has run.
        if (TextUtils.equals(downloadEvent.getType(), "on_finish") && adapter != null) {
            // 重新加载数据
            loadVideos();
            // 刷新当前 view
            adapter.notifyDataSetChanged();
        }
    }

}
