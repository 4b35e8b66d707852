/*
 * Backs a ListView of cached courses with a CourseEntity list, using a ViewHolder stored in the
 * view tag so recycled rows skip the findViewById lookups. In edit mode a row shows a checkbox
 * with the entity's checked state; otherwise it shows a delete button. Tapping delete opens a
 * CustomDialog, and only its positive button passes a one-item list holding that course to the
 * OnClickDeleteListener; cancelling does nothing.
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
import com.zalsaro.entity.CourseEntity;
import com.zalsaro.interfaces.OnClickDeleteListener;
import com.zalsaro.widget.CustomDialog;

import java.util.ArrayList;

public class CourseFinishAdapter extends BaseAdapter {
	
	private ArrayList<CourseEntity> courses;
	private Context context;
	private OnClickDeleteListener deleteListener;

	public CourseFinishAdapter(ArrayList<CourseEntity> courses,
							   Context context, OnClickDeleteListener listener) {
		this.courses = courses;
		this.context = context;
		deleteListener = listener;
	}
	
	public CourseEntity getCourse(int position){
		// Unlike getCount, this assumes courses is non-null and position is in range; otherwise it
		// throws.
		return courses.get(position);
	}

	@Override
	public int getCount() {
		return courses == null ? 0 : courses.size();
	}

	@Override
	public Object getItem(int position) {
		return getCourse(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever items are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_video_course, null);
			viewHolder.cover = (ImageView) convertView.findViewById(R.id.iv_course_img);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_course_name);
			viewHolder.teacherView = (TextView) convertView.findViewById(R.id.tv_course_teacher);
			viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete_btn);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.ckb_check_btn);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CourseEntity course = getCourse(position);
		AppImageLoader.loadImage(context, viewHolder.cover, course.getImageUrl());

		// Exactly one of the two controls is visible: the checkbox while editing, the delete
		// button otherwise.
		viewHolder.checkBox.setVisibility(course.isEditing() ? View.VISIBLE : View.GONE);
		viewHolder.deleteButton.setVisibility(course.isEditing() ? View.GONE : View.VISIBLE);

		viewHolder.checkBox.setChecked(course.isChecked());
		viewHolder.nameView.setText(course.getName());
		viewHolder.teacherView.setText("主讲：" + course.getTeacher());

		// A new listener is set on each bind, so a recycled row's button acts on its current
		// position and not on the item it showed before.
		viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.Builder builder = new CustomDialog.Builder(context);
				builder.setMessage("确定要删除该课程的所有已缓存的视频吗？");
				builder.setCancelable(false);
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (deleteListener != null) {
							ArrayList<CourseEntity> list = new ArrayList<>();
							// The course is looked up at confirm time using the position captured
							// at bind. The list must not change between the tap and the confirm,
							// or a different course is passed.
							list.add(getCourse(position));
							deleteListener.onDelete(list);
						}
					}
				});
				builder.create().show();
			}
		});

		return convertView;
	}

	private class ViewHolder{
		ImageView cover;
		TextView nameView;
		TextView teacherView;
		ImageView deleteButton;
		CheckBox checkBox;
	}
}
