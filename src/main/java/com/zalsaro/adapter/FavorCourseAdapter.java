/*
 * Shows courses held as JsonObject rows in a ListView and reuses inflated rows through a
 * ViewHolder kept in each view's tag. Each bind loads the image and sets the name. The second line
 * gets the lecturer from team_name, or the summary when that is empty. It then sets a tap listener
 * that opens the row's action and action_url route. The list is the caller's own, so changes to it
 * show only after the adapter is notified.
 */
package com.zalsaro.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;

import java.util.ArrayList;

/**
 * ListView rows of courses (image, name, lecturer as the app's course rows show it); a tap opens the course's route.
 */
public class FavorCourseAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<JsonObject> courses;

    public FavorCourseAdapter(Activity activity, ArrayList<JsonObject> courses) {
        this.activity = activity;
        this.courses = courses;
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        return courses == null ? 0 : courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_favor_course, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_course_img);
            holder.title = (TextView) convertView.findViewById(R.id.tv_course_name);
            holder.summary = (TextView) convertView.findViewById(R.id.tv_course_summary);
            // The holder is stored in the tag so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JsonObject course = courses.get(position);
        AppImageLoader.loadImage(activity, holder.image, course.get("image"));
        holder.title.setText(course.get("name"));
        // With team_name set, the line shows the lecturer prefix followed by that name. When
        // team_name is empty or null, the course's summary is shown instead.
        holder.summary.setText(TextUtils.isEmpty(course.get("team_name")) ? course.get("summary") : "主讲：" + course.get("team_name"));
        // These are read into finals so the click uses this bind's course. The listener is
        // replaced on every bind, so a recycled row never opens the course it showed before.
        final String action = course.get("action");
        final String actionUrl = course.get("action_url");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRouteNoFlags(activity, action, actionUrl);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView title;
        TextView summary;
    }
}
