/*
 * Shows downloads that have not finished, read from the download database into videoList, and lets
 * the user start, pause, select and delete them. A row click either toggles that row's selection
 * in edit mode, or starts or pauses that video through HSApplication and the DownloadService
 * binder. The toolbar handles pause-all/start-all, edit mode, select-all and deletion. EventBus
 * download events reload the list on start and finish, and update one row's progress through
 * positionMap, which maps a video id to its index and is rebuilt whenever videoList changes. Views
 * must be bound before data loads, because loading sets the list view's adapter.
 */
package com.zalsaro.fragment;

import android.content.DialogInterface;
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
import com.zalsaro.adapter.VideoUnFinishAdapter;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.event.AllDownLoadEvent;
import com.zalsaro.event.DownloadEvent;
import com.zalsaro.event.OnProgressEvent;
import com.zalsaro.interfaces.OnClickDeleteListener;
import com.zalsaro.network.HttpQueueHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.service.DownloadService;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频缓存界面-->未完成界面
 */
public class VideoUnFinishFragment extends CommonFragment implements View.OnClickListener, OnClickDeleteListener {
    private ListView listView;
    private VideoUnFinishAdapter adapter;
    private View pauseAllView; // 全部暂停/全部开始区域
    private TextView pauseAllText; // 全部暂停/全部开始文字
    private View editAllView; // 批量编辑区域
    private View operationArea; // 操作区域
    private View chooseAllView; // 全选区域
    private CheckBox chooseAllCheckBox; // 全选按钮
    private TextView deleteButton; // 删除按钮
    private TextView deleteAllButton;
    private TextView sdcardTotalText; // sdcard的总内存
    private TextView sdcardAvailableText; // sdcard的可用内存
    /**
     * Obtained from DBHelperVideoDownload.getInstance in initData or loadVideoList if still null;
     * every database read and delete here goes through it.
     */
    public DBHelperVideoDownload dbHelper;
    /**
     * Rows shown by the adapter; the same list instance is cleared and refilled on reload, so the
     * adapter created in initData keeps seeing current data.
     */
    public ArrayList<VideoEntity> videoList;
    /**
     * Reused buffer of entities to delete, filled from the current selection or from the whole
     * list just before deleteVideos runs.
     */
    private ArrayList<VideoEntity> selectedList;
    /**
     * True only while rebuildPositionMap rewrites positionMap; progress events are ignored while
     * it is set.
     */
    private boolean updatingPositions; // 是否正在更新item的position
    /**
     * Maps videoId to its index in videoList, so a progress event finds its row without scanning;
     * indexes go stale after any removal until rebuilt.
     */
    private Map<String, Integer> positionMap;

    /**
     * In edit mode (the entity's visible flag set) a click toggles the row's selection, kept in
     * the downloadable flag; otherwise it starts or pauses the download based on the downloadState
     * stored in the database, not on the entity's order.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (videoList.get(position).isVisible()) { // 可编辑
                VideoEntity entity = videoList.get(position);
                if (entity.isDownloadable()) {
                    entity.setDownloadable(false);
                } else {
                    entity.setDownloadable(true);
                }
                adapter.notifyDataSetChanged();
                // Selected rows add one and unselected rows subtract one, so count equals the list
                // size only when every row is selected: with 3 rows all selected count is 3, with
                // 2 of 3 selected it is 1, and only the first checks the select-all box.
                int count = 0;
                for (VideoEntity videoEntity : videoList) {
                    if (videoEntity.isDownloadable()) {
                        count++;
                    } else {
                        count--;
                    }
                }
                if (count == videoList.size()) {
                    chooseAllCheckBox.setChecked(true);
                } else {
                    chooseAllCheckBox.setChecked(false);
                }
            } else {
                // 开始或暂停下载
                String videoId = videoList.get(position).getVideoId();
                // The path is read before any dialog opens, so the cursor is closed once this row
                // is handled.
                final Cursor cursor = dbHelper.queryVideoInfo(videoId);
                if (cursor != null && cursor.moveToNext()) {
                    final int state = cursor.getInt(cursor.getColumnIndex("downloadState"));
                    final String videoPath = cursor.getString(cursor.getColumnIndex("videoPath"));
                    // State 1 starts the download, 0 and 3 are paused below, and any other state
                    // leaves the row unchanged.
                    if (state == 1) {
                        // 开始下载
                        int netType = Utils.getNetworkType(getHostActivity());
                        // Type 0 starts at once, type 1 asks for confirmation first, -1 shows a
                        // network error, and any other value does nothing.
                        if (netType == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("from_detail", false);
                            // Same request bundle as the start-all loop builds, with the url taken
                            // from the database row.
                            bundle.putStringArray("value", new String[]{String.valueOf(0), String.valueOf(1), videoId});
                            bundle.putString("url", videoPath);
                            HSApplication.bindDownloadService(bundle);
                            // With three or more requests already registered the row gets order 3,
                            // otherwise 0; order carries the same codes as the downloadState
                            // column, which loadVideoList copies into it.
                            if (HSApplication.getDownloadRequests().size() >= 3) {
                                videoList.get(position).setOrder(3);
                            } else {
                                videoList.get(position).setOrder(0);
                            }
                            adapter.notifyDataSetChanged();
                        } else if (netType == 1) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(getHostActivity());
                            builder.setMessage(getString(R.string.toast_not_wifi));
                            builder.setCancelable(false);
                            builder.setNegativeButton("取消", null);
                            // The callback captures videoId, videoPath and position, so it still
                            // works after the cursor has been closed.
                            builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("from_detail", false);
                                    bundle.putStringArray("value", new String[]{String.valueOf(0), String.valueOf(1), videoId});
                                    bundle.putString("url", videoPath);
                                    HSApplication.bindDownloadService(bundle);
                                    if (HSApplication.getDownloadRequests().size() >= 3) {
                                        videoList.get(position).setOrder(3);
                                    } else {
                                        videoList.get(position).setOrder(0);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            builder.create().show();
                        } else if (netType == -1) {
                            CustomToast.show(getString(R.string.download_error_network));
                        }
                    } else if (state == 0 || state == 3) {
                        // 正在下载或等待中的item，暂停下载
                        DownloadService.DownloadBinder binder = HSApplication.getDownloadBinder();
                        if (binder != null) {
                            // The row is set to order 1, the state a later click restarts from,
                            // only when a binder exists to pause the task.
                            binder.pauseTask(videoId);
                            videoList.get(position).setOrder(1);
                            adapter.notifyDataSetChanged();
                        }
                        // When no requests remain, the all-downloaded flag is cleared so the
                        // pause-all button offers to start everything again.
                        if (HSApplication.getDownloadRequests().size() <= 0) {
                            HSApplication.setAllDownloaded(false);
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_manage, container, false);
        initViews(view);
        initData();
        return view;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (dbHelper == null) {
            dbHelper = DBHelperVideoDownload.getInstance();
        }
        if (HSApplication.getDownloadRequests().size() == 0) { // 没有下载任务时，重置数据库中的下载状态
            dbHelper.resetDownloadingStates();
        }
        // Loading after the reset lets the list show the reset states; the adapter is created once
        // here and shares videoList with this fragment.
        loadVideoList();
        adapter = new VideoUnFinishAdapter(videoList, getHostActivity(), this);
        listView.setAdapter(adapter);
    }

    /**
     * 加载视频列表
     */
    private void loadVideoList() {
        // Clearing instead of replacing keeps the adapter pointed at the same list object.
        if (videoList != null) {
            videoList.clear();
        } else {
            videoList = new ArrayList<>();
        }
        if (dbHelper == null) {
            dbHelper = DBHelperVideoDownload.getInstance();
        }
        // Each row starts unselected and outside edit mode; count receives videoProgress, position
        // receives videoSize, and order receives the downloadState column.
        Cursor cursor = dbHelper.queryUnfinishedVideos();
        while (cursor != null && cursor.moveToNext()) {
            VideoEntity entity = new VideoEntity();
            entity.setVideoId(cursor.getString(cursor.getColumnIndex("videoId")));
            entity.setItemName(cursor.getString(cursor.getColumnIndex("videoName")));
            entity.setCount(cursor.getInt(cursor.getColumnIndex("videoProgress")));
            // The path is stored under "url", the key the start-all loop reads back with
            // getNormalUrl().get("url").
            JsonObject url = new JsonObject();
            url.put("url", cursor.getString(cursor.getColumnIndex("videoPath")));
            entity.setNormalUrl(url);
            entity.setPosition(cursor.getLong(cursor.getColumnIndex("videoSize")));
            entity.setOrder(cursor.getInt(cursor.getColumnIndex("downloadState")));
            entity.setDownloadable(false);
            entity.setVisible(false);
            videoList.add(entity);
        }
        if (cursor != null) {
            cursor.close();
        }
        // Rebuilding the map here keeps progress events matched to the new indexes, and the
        // storage text is refreshed on every reload.
        rebuildPositionMap();
        updateStorageInfo();
    }

    /**
     * 重新构建Map，用于记录下载列表中item的position
     */
    private void rebuildPositionMap() {
        updatingPositions = true;
        if (positionMap != null) {
            positionMap.clear();
        } else {
            positionMap = new HashMap<>();
        }
        // With ids a, b, c the map becomes a→0, b→1, c→2; a repeated id keeps only its last index.
        for (int i = 0; i < videoList.size(); i++) {
            positionMap.put(videoList.get(i).getVideoId(), i);
        }
        updatingPositions = false;
    }

    /**
     * 初始化view
     */
    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv_download_container);
        View emptyView = view.findViewById(R.id.ll_empty_layout);
        listView.setOnItemClickListener(itemClickListener);
        listView.setEmptyView(emptyView);
        pauseAllView = view.findViewById(R.id.rl_download_pauseAll);
        pauseAllView.setOnClickListener(this);
        pauseAllText = (TextView) view.findViewById(R.id.tv_pause);
        // The label reads start-all unless a binder exists and the all-downloaded flag is set;
        // onClick uses the same test to pick its branch.
        DownloadService.DownloadBinder binder = HSApplication.getDownloadBinder();
        if ((binder == null) || (HSApplication.isAllDownloaded() == false)) {
            pauseAllText.setText("全部开始");
        } else {
            pauseAllText.setText("全部暂停");
        }
        editAllView = view.findViewById(R.id.ll_edit_all);
        editAllView.setOnClickListener(this);
        operationArea = view.findViewById(R.id.ll_operation_area);
        chooseAllView = view.findViewById(R.id.rl_choose_all);
        chooseAllView.setOnClickListener(this);
        chooseAllCheckBox = (CheckBox) view.findViewById(R.id.ckb_operation_checkBtn);
        deleteButton = (TextView) view.findViewById(R.id.tv_delete_btn);
        deleteButton.setOnClickListener(this);
        deleteAllButton = (TextView) view.findViewById(R.id.tv_delete_all);
        deleteAllButton.setOnClickListener(this);
        sdcardTotalText = (TextView) view.findViewById(R.id.tv_sdcard_total);
        sdcardAvailableText = (TextView) view.findViewById(R.id.tv_sdcard_available);
    }

    /**
     * 更新Sdcard的存储信息
     */
    private void updateStorageInfo() {
        ArrayList result = Utils.getStorageSizes(HSApplication.getAppContext());
        // A two-element result is read as total then available; any other result, including null,
        // hides the available text and shows a card error centered in the total text. The null
        // view checks let this run before the text views are bound.
        if (result != null && result.size() == 2 && sdcardTotalText != null && sdcardAvailableText != null) {
            sdcardTotalText.setText("全部：" + (String) result.get(0));
            sdcardAvailableText.setText("可用：" + (String) result.get(1));
        } else if (sdcardTotalText != null && sdcardAvailableText != null) {
            sdcardAvailableText.setVisibility(View.GONE);
            sdcardTotalText.setText("内存卡异常");
            sdcardTotalText.setGravity(Gravity.CENTER);
        }
    }

    /**
     * 删除选中的视频
     */
    @Override
    public void onClickDelete(ArrayList selectedList) {
        // Deletion requested from the adapter goes through the same path as the toolbar buttons.
        deleteVideos(selectedList);
    }

    /**
     * 删除选中的视频
     */
    public void deleteVideos(ArrayList<VideoEntity> selectedList) {
        // For each entity the download is cancelled in the queue, its cache files are removed and
        // it leaves videoList, then all database rows are deleted in one batch. The argument must
        // be a list other than videoList, since entities are removed from videoList while this
        // loop reads the argument; the toolbar paths pass selectedList.
        if (selectedList.size() > 0) { // 删除
            ArrayList<String> deleteList = new ArrayList<>();
            for (int i = 0; i < selectedList.size(); i++) {
                VideoEntity entity = selectedList.get(i);
                String videoId = entity.getVideoId();
                HttpQueueHelper.getInstance(1).cancelDownload(videoId);
                deleteList.add(videoId);
					/* 同时删除本地视频缓存文件 */
                Utils.deleteVideoCache(videoId, false);
                videoList.remove(entity);
            }
            // The map is rebuilt before the database delete, so later progress events use the
            // shrunk indexes.
            rebuildPositionMap();
            if (deleteList.size() > 0) {
                dbHelper.deleteVideos(deleteList);
            }
            adapter.notifyDataSetChanged();
        }
        // Whenever the list ends up empty, including when nothing was passed in, select-all is
        // unchecked.
        if (videoList != null && videoList.size() == 0) {
            chooseAllCheckBox.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == pauseAllView) { // 全部暂停/全部开始
            DownloadService.DownloadBinder binder = HSApplication.getDownloadBinder();
            // Start-all sets the all-downloaded flag, then binds the download service once per
            // listed video, including rows that are already running.
            if ((binder == null) || (HSApplication.isAllDownloaded() == false)) {
                HSApplication.setAllDownloaded(true);
                for (VideoEntity entity : videoList) {
                    String videoId = entity.getVideoId();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("from_detail", false);
                    bundle.putStringArray("value", new String[]{String.valueOf(0), String.valueOf(1), videoId});
                    bundle.putString("url", entity.getNormalUrl().get("url"));
                    HSApplication.bindDownloadService(bundle);
                }
                pauseAllText.setText("全部暂停");
                adapter.notifyDataSetChanged();
            } else {
                // Pause-all asks for confirmation only when at least one request is registered;
                // with none, the click does nothing.
                if (HSApplication.getDownloadRequests().size() > 0) {
                    new CustomDialog.Builder(getHostActivity()).setMessage("是否暂停全部下载任务？").setNegativeButton("否", null)
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    HSApplication.setAllDownloaded(false);
                                    for (VideoEntity entity : videoList) {
                                        // The binder is fetched for each row, and a row is marked
                                        // order 1 only when a binder exists.
                                        DownloadService.DownloadBinder binder = HSApplication.getDownloadBinder();
                                        if (binder != null) {
                                            binder.pauseTask(entity.getVideoId());
                                            entity.setOrder(1);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    pauseAllText.setText("全部开始");
                                }
                            }).create().show();
                }

            }
        } else if (v == editAllView) { // 批量管理
            // Each row's visible flag is flipped on its own and the operation area is toggled with
            // them; loadVideoList starts every row with the flag off, so rows enter and leave edit
            // mode together with the area.
            for (int i = 0; i < videoList.size(); i++) {
                VideoEntity entity = videoList.get(i);
                if (entity.isVisible()) {
                    entity.setVisible(false);
                } else {
                    entity.setVisible(true);
                }
            }
            adapter.notifyDataSetChanged();
            operationArea.setVisibility(operationArea.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        } else if (v == chooseAllView) { // 全选/全不选
            // The box's current state decides the direction: checked clears every row's selection,
            // unchecked selects every row.
            if (chooseAllCheckBox.isChecked()) {
                for (int i = 0; i < videoList.size(); i++) {
                    videoList.get(i).setDownloadable(false);
                }
                chooseAllCheckBox.setChecked(false);
            } else {
                for (int i = 0; i < videoList.size(); i++) {
                    videoList.get(i).setDownloadable(true);
                }
                chooseAllCheckBox.setChecked(true);
            }
            adapter.notifyDataSetChanged();
        } else if (v == deleteButton) { // 删除视频
            // The selection is collected at click time, and the confirm callback deletes that
            // snapshot.
            if (selectedList == null) {
                selectedList = new ArrayList<>();
            } else {
                selectedList.clear();
            }
            for (int i = 0; i < videoList.size(); i++) {
                VideoEntity entity = videoList.get(i);
                if (entity.isDownloadable()) {
                    selectedList.add(entity);
                }
            }
            if (selectedList.size() > 0) {
                CustomDialog.Builder builder = new CustomDialog.Builder(getHostActivity());
                builder.setMessage("确定删除所选中的视频？");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteVideos(selectedList);
                    }
                });
                builder.setCancelable(false);
                builder.setNegativeButton("否", null);
                builder.create().show();
            } else {
                CustomToast.show("请选择需要删除的视频");
            }
        } else if (v == deleteAllButton) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getHostActivity());
            builder.setMessage("确定要全部删除？");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // The whole list is copied into selectedList first, so deleteVideos reads a
                    // separate list while it removes entries from videoList.
                    if (selectedList == null) {
                        selectedList = new ArrayList<>();
                    } else {
                        selectedList.clear();
                    }
                    for (int i = 0; i < videoList.size(); i++) {
                        VideoEntity entity = videoList.get(i);
                        selectedList.add(entity);
                    }
                    deleteVideos(selectedList);
                }
            });

            builder.setCancelable(false);
            builder.setNegativeButton("否", null);
            builder.create().show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the DownloadEvent subscriber is sticky, registering here delivers the latest
        // such event at once, and it is handled like a live one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(DownloadEvent event) {
        String actionType = event.getAction();
        // Both on_start and on_finish reload from the database and leave edit mode by hiding the
        // operation area and clearing select-all; both need the adapter to exist.
        if (TextUtils.equals(actionType, "on_start")) { // 下载开始
            if (adapter != null) {
                loadVideoList();
                operationArea.setVisibility(View.GONE);
                chooseAllCheckBox.setChecked(false);
                adapter.notifyDataSetChanged();
            }
        } else if (TextUtils.equals(actionType, "on_progress")) { // 更新课程下载进度
            OnProgressEvent progressEvent = (OnProgressEvent) event.getData();
            Map map = event.getTaskMap();
            if (positionMap != null && map != null && positionMap.size() > 0 && map.size() > 0 && !updatingPositions) {
                // The event's task map turns the progress task id into a video id, which
                // positionMap turns into a row index; an id missing from either map is ignored.
                String taskId = (String) map.get(progressEvent.getTaskId());
                if (positionMap.containsKey(taskId) && adapter != null && videoList != null) {
                    int position = positionMap.get(taskId);
                    if (position != -1) {
                        // 更新项的下载进度
                        videoList.get(position).setCount(progressEvent.getProgress());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (TextUtils.equals(actionType, "on_finish")) { // 下载完成
            if (adapter != null) {
                loadVideoList();
                operationArea.setVisibility(View.GONE);
                chooseAllCheckBox.setChecked(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * No thread mode is given, so this runs on the thread that posts the event; it only relabels
     * the pause-all button.
     */
    @Subscribe
    public void onHandleAllDownloadEvent(AllDownLoadEvent event) {
        if (event.isAllStarted()) {
            pauseAllText.setText("全部暂停");
        } else {
            pauseAllText.setText("全部开始");
        }
    }
}
