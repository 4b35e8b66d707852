/*
 * Lists finished videos in a ListView and reuses rows through a tagged view holder. Each row shows
 * either a checkbox, when the entity's isVisible is true, or a delete button, never both. The
 * checkbox state comes from isDownloadable. Delete opens a confirmation dialog and, on confirm,
 * hands a one-element list with that video to the OnClickDeleteListener. The adapter does not
 * remove rows itself; the list is kept by reference, so the caller changes it and calls
 * notifyDataSetChanged.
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
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.interfaces.OnClickDeleteListener;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;

import java.util.ArrayList;

public class VideoFinishAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null. getCount then reports 0, so getView and getVideo are not reached for a null
     * list.
     */
    private ArrayList<VideoEntity> videos;
    private OnClickDeleteListener deleteListener;

    public VideoFinishAdapter(ArrayList<VideoEntity> videos, Context context, OnClickDeleteListener deleteListener) {
        this.videos = videos;
        this.context = context;
        this.deleteListener = deleteListener;
    }

    public VideoEntity getVideo(int position) {
        return videos.get(position);
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names whatever video sits at that index at the
        // moment.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_course, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_course_img);
            holder.name = (TextView) convertView.findViewById(R.id.tv_course_name);
            holder.teacher = (TextView) convertView.findViewById(R.id.tv_course_teacher);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete_btn);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.ckb_check_btn);

            // The holder is stored on the row so that recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VideoEntity entity = getVideo(position);
        AppImageLoader.loadImage(context, holder.cover, entity.getItemImage());
        //根据状态切换复选框和删除按钮的显示
        holder.checkBox.setVisibility(entity.isVisible() ? View.VISIBLE : View.GONE);
        // This is the opposite of the checkbox line, so exactly one of the two controls is
        // visible.
        holder.deleteButton.setVisibility(entity.isVisible() ? View.GONE : View.VISIBLE);
        //初始化是否点击的状态
        holder.checkBox.setChecked(entity.isDownloadable());
        holder.name.setText(entity.getItemName());
        holder.teacher.setText(Utils.formatFileSize(entity.getPosition()));

        // The listener is replaced on every bind so that it captures this row's current position.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CustomDialog.Builder builder = new CustomDialog.Builder(context);
                builder.setMessage("确定要删除该视频吗？");
                // Not cancelable, so only the two buttons close the dialog, and 取消 simply
                // dismisses it.
                builder.setCancelable(false);
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (deleteListener != null) {
                            ArrayList<VideoEntity> temp = new ArrayList<VideoEntity>();
                            // getVideo runs when the user confirms, so it takes whatever is at
                            // this position then. The list is wrapped because onClickDelete takes
                            // a list.
                            temp.add(getVideo(position));
                            deleteListener.onClickDelete(temp);
                        }
                    }
                });
                CustomDialog dialog = builder.create();
                dialog.show();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView cover;
        TextView name;
        TextView teacher;
        CheckBox checkBox;
        ImageView deleteButton;
    }
}
