/*
 * Lists a course's videos with a pick box per row and keeps the picks in selectedMap, keyed by
 * videoId, so they survive row recycling and rebinds. The screen passes in the local download list
 * through setDownloadVideos. Each row, isSelectAll and selectAll look a video up there through
 * getLocal, and a match hides the box, shows a state label and clears the row's tap. selectAll,
 * cancelSelectAll and setDownloadVideos change the picks and redraw every row. A row tap changes
 * one pick in place and only posts the event, so the screen has to read getSelectedMap itself.
 */
package com.zalsaro.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.event.DefaultNullEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Videos of a course to pick for download. Videos already in the local download list (order 2 =
 * done, else queued) cannot be picked; a tap on another row toggles it and posts a
 * DefaultNullEvent so the screen recounts the selection.
 */
public class DownCourseAdapter extends BaseQuickAdapter<VideoEntity, BaseViewHolder> {
    // videoId -> picked video
    private Map<String, VideoEntity> selectedMap = new LinkedHashMap<>();
    /**
     * Holds the videos already queued or downloaded. It is null until setDownloadVideos is called,
     * and getLocal treats null as an empty list.
     */
    private List<VideoEntity> downloadVideos;

    public DownCourseAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setDownloadVideos(List<VideoEntity> downloadVideos) {
        this.downloadVideos = downloadVideos;
        // a video that is now downloading is no longer picked
        for (VideoEntity video : downloadVideos) {
            selectedMap.remove(video.getVideoId());
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, not a copy. Changes a caller makes show in the rows only after the
     * next redraw.
     */
    public Map<String, VideoEntity> getSelectedMap() {
        return selectedMap;
    }

    /**
     * True when there is something to pick and all of it is picked.
     */
    public boolean isSelectAll() {
        // Counts only pickable videos. With 3 videos, 1 of them local and the other 2 picked,
        // count ends at 2 and the result is true. An empty list, or one where every video is
        // local, ends at 0 and gives false.
        int count = 0;
        for (VideoEntity video : mData) {
            if (getLocal(video.getVideoId()) == null) {
                if (!selectedMap.containsKey(video.getVideoId())) {
                    return false;
                }
                count++;
            }
        }
        return count > 0;
    }

    public void selectAll() {
        for (VideoEntity video : mData) {
            if (getLocal(video.getVideoId()) == null) {
                selectedMap.put(video.getVideoId(), video);
            }
        }
        notifyDataSetChanged();
    }

    public void cancelSelectAll() {
        selectedMap.clear();
        notifyDataSetChanged();
    }

    /**
     * A linear search by videoId. A local entry with a null videoId never matches, and a null
     * argument matches nothing because equals(null) is false.
     */
    private VideoEntity getLocal(String videoId) {
        if (downloadVideos != null) {
            for (VideoEntity video : downloadVideos) {
                if (video.getVideoId() != null && video.getVideoId().equals(videoId)) {
                    return video;
                }
            }
        }
        return null;
    }

    @Override
    protected void convert(BaseViewHolder helper, final VideoEntity item) {
        VideoEntity local = getLocal(item.getVideoId());
        // A local row shows the state label and hides the box. A pickable row does the reverse,
        // since setGone shows the view when its flag is true.
        helper.setText(R.id.tv_download_course_name, item.getItemName())
                .setText(R.id.tv_download_course_state, local == null ? "" : local.getOrder() == 2 ? "已下载" : "下载中")
                .setGone(R.id.tv_download_course_state, local != null)
                .setGone(R.id.cb_download_course_check, local == null);
        final CheckBox checkBox = helper.getView(R.id.cb_download_course_check);
        // The box ignores taps itself, so every toggle goes through the row listener and
        // selectedMap stays the only source of the checked state.
        checkBox.setClickable(false);
        checkBox.setChecked(selectedMap.containsKey(item.getVideoId()));
        if (local != null) {
            // The listener is cleared because a recycled view may still carry the listener of a
            // pickable row bound before.
            helper.itemView.setOnClickListener(null);
            return;
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns null when the video was not picked, so this one call both unpicks
                // the video and tells which way to toggle.
                if (selectedMap.remove(item.getVideoId()) == null) {
                    selectedMap.put(item.getVideoId(), item);
                }
                checkBox.setChecked(selectedMap.containsKey(item.getVideoId()));
                // The event carries no data. Receivers must read getSelectedMap or isSelectAll.
                EventBus.getDefault().post(new DefaultNullEvent());
            }
        });
    }
}
