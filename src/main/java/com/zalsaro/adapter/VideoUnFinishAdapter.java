/*
 * Shows unfinished downloads in a ListView and reuses rows through a ViewHolder in the view tag.
 * Each row's text joins a state word chosen from order, a percent from count and a size from
 * position, and the bar is set from count. Each entity's visible flag decides whether the row
 * shows a checkbox or a delete button, and its downloadable flag sets the checkbox. Switching edit
 * mode therefore means changing the entities and notifying the adapter. A delete on one row asks
 * for confirmation, then hands the video to the listener; the adapter removes nothing itself.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.interfaces.OnClickDeleteListener;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;

import java.util.ArrayList;

/**
 * ListView adapter over unfinished downloads: name, state (order holds downloadState: 0
 * downloading, 1 paused, 3 waiting), progress (count, in percent) and size. A delete is confirmed
 * in a dialog and then passed to OnClickDeleteListener.
 */
public class VideoUnFinishAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<VideoEntity> videos;
    private OnClickDeleteListener deleteListener;

    public VideoUnFinishAdapter(ArrayList<VideoEntity> videos, Context context, OnClickDeleteListener deleteListener) {
        this.videos = videos;
        this.context = context;
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_unfinish, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_course_name);
            holder.state = (TextView) convertView.findViewById(R.id.tv_download_state);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.pb_download_progress);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete_btn);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.ckb_check_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VideoEntity entity = videos.get(position);
        holder.name.setText(entity.getItemName());
        // Only 0 and 3 have their own words. Any other order, 1 included, shows the paused word.
        String state = entity.getOrder() == 0 ? "下载中" : entity.getOrder() == 3 ? "等待中" : "已暂停";
        // Example: order 0 with count 45 gives the downloading word, then "45%", two spaces, and
        // the size text Utils.formatFileSize makes from position.
        holder.state.setText(state + " " + entity.getCount() + "%  " + Utils.formatFileSize(entity.getPosition()));
        holder.progress.setProgress(entity.getCount());
        // edit mode shows the checkbox in place of the delete button
        holder.checkBox.setVisibility(entity.isVisible() ? View.VISIBLE : View.GONE);
        holder.deleteButton.setVisibility(entity.isVisible() ? View.GONE : View.VISIBLE);
        // The checked state is set on every bind so a recycled checkbox never shows another
        // video's pick.
        holder.checkBox.setChecked(entity.isDownloadable());
        // A new listener is set on each bind and captures this row's entity, so a recycled delete
        // button deletes the video the row now shows.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder builder = new CustomDialog.Builder(context);
                builder.setMessage("确定要删除该视频吗？");
                builder.setCancelable(false);
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener, confirming the dialog does nothing.
                        if (deleteListener != null) {
                            // The listener takes a list, so the single video is wrapped in a new
                            // one-element list.
                            ArrayList<VideoEntity> temp = new ArrayList<VideoEntity>();
                            temp.add(entity);
                            deleteListener.onClickDelete(temp);
                        }
                    }
                });
                builder.create().show();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView state;
        ProgressBar progress;
        CheckBox checkBox;
        ImageView deleteButton;
    }
}
