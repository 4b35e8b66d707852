/*
 * Lists a course's videos, each with cover, title, trial tag, optional question area and a
 * ring-shaped download button. getView records which row each video id was last bound at.
 * onDownloadEvent turns an event's task id into a video id through the event's task map, then into
 * that row, updates the entity's order and count, and refreshes the list. In getView an order of 0
 * or 2 draws the button as downloading and 1 draws it as not downloading; count is the drawn
 * progress. A button click sends logged-out users to LoginActivity. Otherwise it reads the stored
 * downloadState and, depending on that state and the network type, starts a download, pauses,
 * starts through startPlayback, or passes the entity to PlayVideoListener.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.event.DownloadEvent;
import com.zalsaro.event.OnCancelEvent;
import com.zalsaro.event.OnDownloadErrorEvent;
import com.zalsaro.event.OnProgressEvent;
import com.zalsaro.event.OnStartEvent;
import com.zalsaro.interfaces.PlayVideoListener;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.RingProgressButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoListAdapter extends BaseAdapter  {
    private Context context;
    private ArrayList<VideoEntity> videos;
    private LayoutInflater inflater;
    /**
     * Maps a video id to the position where getView last bound it. Rows that have never been bound
     * are absent, so events for them are ignored, and entries are never removed.
     */
    private Map<String, Integer> positions;
    private DBHelperVideoDownload downloadDb;
    private PlayVideoListener playListener;

    public VideoListAdapter(Context context, ArrayList<VideoEntity> videos, PlayVideoListener listener) {
        this.context = context;
        this.videos = videos;
        this.playListener = listener;
        this.positions = new HashMap<String, Integer>();
        this.inflater = LayoutInflater.from(context);
        this.downloadDb = DBHelperVideoDownload.getInstance();
    }

    //点击下载后开始下载任务
    private void startDownload(VideoEntity entity) {
        // from_detail is true for downloads and false in startPlayback. Both bundles go to the
        // same bindDownloadService call.
        Bundle download_bundle = new Bundle();
        download_bundle.putBoolean("from_detail", true);

        JsonObject urlObject = entity.getNormalUrl();
        // Without a normal url object, no download is started and no message is shown.
        if (urlObject != null ) {
            // getCurrentUser is used without a check. The only callers run after the isLoggedIn
            // check in the button listener.
            String[] download_params = new String[] {
                    HSApplication.getCurrentUser().getUserId(),
                    entity.getUid(),
                    entity.getName(),
                    entity.getImage(),
                    entity.getTeamName(),
                    String.valueOf(entity.getListSize()),
                    entity.getVideoId(),
                    urlObject.get("url"),
                    entity.getItemName(),
                    entity.getItemImage(),
                    "0",
                    "0",
                    "0",
                    String.valueOf(0),
                    urlObject.get("file_key"),
            };

            download_bundle.putString("url", urlObject.get("url"));
            download_bundle.putStringArray("value", download_params);
            //开始下载
            HSApplication.bindDownloadService(download_bundle);
        }
    }

    private void startPlayback(VideoEntity entity) {
        Bundle play_bundle = new Bundle();
        play_bundle.putBoolean("from_detail", false);
        // The value array here is ["0", "1", videoId]. This path is reached only for a stored
        // downloadState of 1.
        play_bundle.putStringArray("value", new String[] {String.valueOf(0), String.valueOf(1), entity.getVideoId()});
        play_bundle.putString("url", entity.getNormalUrl().get("url"));
        //观看视频
        HSApplication.bindDownloadService(play_bundle);
    }

    public VideoEntity getVideo(int position) {
        return videos.get(position);
    }


    //handle下载任务的事件
    public void onDownloadEvent(DownloadEvent event) {
        // All four branches resolve the row the same way: task map from task id to video id, then
        // positions from video id to row. Unknown types and empty maps are ignored.
        String type = event.getType();

        //开始下载的时候
        if (TextUtils.equals(type, "on_start")) {
            OnStartEvent opEvt = (OnStartEvent) event.getEvent();
            Map<String, String> temp = event.getTaskMap();
            if (positions != null && temp != null && positions.size() > 0 && temp.size() > 0) {
                String id = temp.get(opEvt.getTaskId());
                if (positions.containsKey(id)) {
                    // The position comes from the last bind. If the videos list has been replaced
                    // or reordered since, it can point at a different entity.
                    int pos = positions.get(id);
                    if (pos != -1) {
                        VideoEntity video = videos.get(pos);
                        video.setOrder(0);
                        // Setting count to its own value leaves progress unchanged, so a start
                        // event changes only the order.
                        video.setCount(video.getCount());
                        notifyDataSetChanged();
                    }
                }
            }

            //任务进行中
        } else if (TextUtils.equals(type, "on_progress")) {
            OnProgressEvent opEvt = (OnProgressEvent) event.getEvent();
            Map<String, String> temp = event.getTaskMap();
            if (positions != null && temp != null && positions.size() > 0 && temp.size() > 0) {
                String id = temp.get(opEvt.getTaskId());
                if (positions.containsKey(id)) {
                    int pos = positions.get(id);
                    if (pos != -1) {
                        VideoEntity video = videos.get(pos);
                        video.setOrder(0);
                        // Only progress events move the drawn progress, using the value carried by
                        // the event.
                        video.setCount(opEvt.getProgress());
                        notifyDataSetChanged();
                    }
                }
            }

            //任务被取消
        } else if (TextUtils.equals(type, "on_cancel")) {
            OnCancelEvent opEvt = (OnCancelEvent) event.getEvent();
            Map<String, String> temp = event.getTaskMap();
            if (positions != null && temp != null && positions.size() > 0 && temp.size() > 0) {
                String id = temp.get(opEvt.getTaskId());
                if (positions.containsKey(id)) {
                    int pos = positions.get(id);
                    if (pos != -1) {
                        VideoEntity video = videos.get(pos);
                        // A cancel sets order 1, so the button draws as not downloading, and the
                        // last progress stays visible.
                        video.setOrder(1);
                        video.setCount(video.getCount());
                        notifyDataSetChanged();
                    }
                }
            }
        } else if (TextUtils.equals(type, "on_error")) {
            OnDownloadErrorEvent opEvt = (OnDownloadErrorEvent) event.getEvent();
            Map<String, String> temp = event.getTaskMap();
            if (positions != null && temp != null && positions.size() > 0 && temp.size() > 0) {
                String id = temp.get(opEvt.getTaskId());
                if (positions.containsKey(id)) {
                    int pos = positions.get(id);
                    if (pos != -1) {
                        VideoEntity video = videos.get(pos);
                        // An error is shown like a cancel: order 1 with the progress kept.
                        video.setOrder(1);
                        video.setCount(video.getCount());
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        // A null or empty list is replaced by a new empty list and 0 is returned, so videos is
        // non-null after the first call. An empty list passed in by the caller is swapped out
        // here, so items added to that caller's list later are not seen.
        return (videos != null && videos.size() > 0) ? videos.size() : (( videos = new ArrayList<VideoEntity>()).size());
    }

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_course_simple, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.listenTag = (TextView) convertView.findViewById(R.id.tv_test_listen);
            holder.answerAction = (TextView) convertView.findViewById(R.id.question_detail_aciton);
            holder.questionCount = (TextView) convertView.findViewById(R.id.tv_ques_num);
            holder.questionArea = (FrameLayout) convertView.findViewById(R.id.fl_ques_area);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_course_img);
            holder.downloadButton = (RingProgressButton) convertView.findViewById(R.id.pb_download_video);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VideoEntity entity = getVideo(position);
        String coverUrl = entity.getItemImage();
        // With no image url the cover is hidden and takes no space.
        if (!TextUtils.isEmpty(coverUrl)) {
            AppImageLoader.loadImage(context, holder.cover, coverUrl);
            holder.cover.setVisibility(View.VISIBLE);
        } else {
            holder.cover.setVisibility(View.GONE);
        }
        holder.title.setText(entity.getItemName());
        // The trial tag appears only when getAuditionTime is above 0.
        if (entity.getAuditionTime() > 0 ) {
            holder.listenTag.setVisibility(View.VISIBLE);
        } else {
            holder.listenTag.setVisibility(View.GONE);
        }

        //设置是否可以显示下载按钮
        if (entity.isSelected()) {
            holder.downloadButton.setVisibility(View.VISIBLE);
        } else {
            holder.downloadButton.setVisibility(View.GONE);
        }
        // This is the only place positions is filled, and onDownloadEvent depends on it to find
        // the row for an event.
        positions.put(entity.getVideoId(), position);

        holder.downloadButton.requestLayout();

        //设置下载按钮背景
        if (entity.getOrder() == 0 || entity.getOrder() == 2) {
            holder.downloadButton.setIsDownloading(true);
        } else if (entity.getOrder() == 1) {
            holder.downloadButton.setIsDownloading(false);
        }

        // The question area shows only when an extend action exists. A reply count of "0" or empty
        // makes the badge INVISIBLE, which keeps its space, rather than GONE.
        if (entity.getExtendAction() != null) {
            holder.questionArea.setVisibility(View.VISIBLE);
            holder.answerAction.setText(entity.getExtendTitle());
            String reply_count = entity.getExtendReplyCount();
            if (TextUtils.equals(reply_count, "0") || TextUtils.isEmpty(reply_count))
                holder.questionCount.setVisibility(View.INVISIBLE);
            else
                holder.questionCount.setVisibility(View.VISIBLE);
            holder.questionCount.setText(reply_count);
        } else {
            holder.questionArea.setVisibility(View.GONE);
        }

        // The listener is set even when the question area is hidden, and it reads the entity's
        // action at click time.
        holder.answerAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRouteNoFlags(context, entity.getExtendAction(), entity.getExtendActionUrl());
            }
        });
        //设置下载进度
        holder.downloadButton.setProgress(entity.getCount());
        holder.downloadButton.setOnProgressButtonClickListener(new RingProgressButton.OnProgressButtonClickListener() {
            @Override
            public void onProgressButtonClick() {
                // The login check comes first, so logged-out users never reach the database lookup
                // or any download call.
                if (!HSApplication.isLoggedIn()) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    return;
                }

                int state = -1;
                // state stays -1 when there is no cursor or no row for this video. The cursor is
                // closed before any branch below runs.
                Cursor cursor = downloadDb.queryVideoInfo(entity.getVideoId());
                //数据库中存了数据
                if (cursor != null && cursor.moveToNext()) {
                    state = cursor.getInt(cursor.getColumnIndex("downloadState"));
                }
                if (cursor != null) {
                    cursor.close();
                }

                //如果任务尚未保存到数据库中
                if (state == -1) {
                    int networkType = Utils.getNetworkType(context);
                    //wifi状态
                    if (networkType == 0) {
                        // On a mobile network (type 1) the same call runs only after the user
                        // confirms in the dialog.
                        startDownload(entity);

                        // 2G 3G 4G网络状况
                    } else if (networkType == 1) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(context);
                        builder.setMessage(context.getString(R.string.toast_not_wifi));
                        builder.setCancelable(false);
                        builder.setNegativeButton("取消", null);
                        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startDownload(entity);
                            }
                        });
                        CustomDialog dialog = builder.create();
                        dialog.show();
                        // 网络未连接
                    } else if (networkType == -1) {
                        CustomToast.show(context.getString(R.string.download_error_network));
                    }
                    //数据库中有数据
                } else {
                    // States 0 and 3 pause the task, 1 goes through startPlayback behind the same
                    // network check as a new download, and 2 plays. Any other stored state does
                    // nothing.
                    if (state == 0 || state == 3) {
                        HSApplication.getDownloadManager().pauseTask(entity.getVideoId());
                    } else if (state == 1) {
                        int networkType = Utils.getNetworkType(HSApplication.getAppContext());
                        if (networkType == 0) {
                            startPlayback(entity);

                        } else if (networkType == 1) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(context);
                            builder.setMessage(context.getString(R.string.toast_not_wifi));
                            builder.setCancelable(false);
                            builder.setNegativeButton("取消", null);
                            builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The confirm button is labelled 下载 but runs startPlayback,
                                    // which sends from_detail false to the download service.
                                    startPlayback(entity);
                                }
                            });
                            CustomDialog dialog = builder.create();
                            dialog.show();
                            // 网络未连接
                        } else if (networkType == -1) {
                            CustomToast.show(context.getString(R.string.download_error_network));
                        }
                        //点击下载按钮跳转播放界面
                    } else if (state == 2) {
                        // playListener is called without a null check, so an adapter that can
                        // reach state 2 needs a non-null listener.
                        playListener.onPlay(entity);
                    }
                }
            }
        });


        return convertView;
    }

    private class ViewHolder {
        private TextView title;
        private TextView listenTag;
        private TextView answerAction;
        private TextView questionCount;
        private ImageView cover;
        private FrameLayout questionArea;
        private RingProgressButton downloadButton;
    }
}
