/*
 * Feeds an ExpandableListView from a map of date strings to viewed words. setData sorts the dates
 * once, so group positions follow newest-first order. Group and child lookups both go through the
 * dates list into the map, so both must come from the same setData call. Each word row binds the
 * word and its meaning, a mark icon, a kill button that writes killed = 1 to the database through
 * LitePal's DataSupport.updateAll, and a row tap that starts RememberWordActivity for that word.
 * Ids are plain positions and are not stable.
 */
package com.zalsaro.adapter;

import android.content.ContentValues;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.home.word.RememberWordActivity;
import com.zalsaro.database.HS_dict_word;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Viewed words grouped by view date, newest date first. The star goes to onMarkClick; the kill
 * button saves the word as killed and reports onWordChanged; a tap on a word opens it.
 */
public class ViewedWordListAdapter extends BaseExpandableListAdapter {
    /**
     * Starts empty, so the group count is 0 until setData is called.
     */
    private List<String> dates = new ArrayList<>();
    /**
     * setData replaces this with the caller's own map, not a copy. Later edits to that map are
     * seen, but the dates list is rebuilt only by setData.
     */
    private HashMap<String, List<HS_dict_word>> data = new HashMap<>();
    private OnWordItemClickListener listener;

    /**
     * data must not be null, because its keys are read at once.
     */
    public void setData(HashMap<String, List<HS_dict_word>> data) {
        this.data = data;
        dates = new ArrayList<>(data.keySet());
        // dates are yyyy-MM-dd, so the text order is the date order
        Collections.sort(dates, Collections.<String>reverseOrder());
        notifyDataSetChanged();
    }

    public void setOnWordItemClickListener(OnWordItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return dates.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // the list may ask before any data is set
        return groupPosition < dates.size() ? data.get(dates.get(groupPosition)).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dates.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Every group date has a list, because setData builds the dates from this same map's keys.
        return data.get(dates.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, and child ids repeat from group to group, so they cannot be stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_viewed_word_group, parent, false);
        }
        // The count label reuses getChildrenCount. For example, a date with 7 words shows 7
        // followed by the counter suffix.
        String date = dates.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_viewed_word_date)).setText(date);
        ((TextView) convertView.findViewById(R.id.tv_viewed_word_count)).setText(getChildrenCount(groupPosition) + "个");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_word_list, parent, false);
        }
        final HS_dict_word word = (HS_dict_word) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_word_name)).setText(word.getWord());
        ((TextView) convertView.findViewById(R.id.tv_word_mean)).setText(word.getMean());
        final ImageView mark = (ImageView) convertView.findViewById(R.id.iv_word_mark);
        // The icon is set from marked on every bind, where 1 means marked, so a recycled row never
        // keeps the icon of its last word.
        mark.setImageResource(word.getMarked() == 1 ? R.drawable.word_marked : R.drawable.word_no_mark);
        // The adapter only reports the tap. Changing marked and the icon is left to the listener.
        mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMarkClick(mark, word);
                }
            }
        });
        ((TextView) convertView.findViewById(R.id.tv_word_kill)).setText("斩");
        convertView.findViewById(R.id.tv_word_kill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in-memory word is changed first, then the table record with the same id. The
                // word stays in this list until the caller passes new data to setData.
                word.setKilled(1);
                ContentValues values = new ContentValues();
                values.put("killed", 1);
                // The where clause "id = ?" takes the word's id as its argument, so only that one
                // record is updated.
                DataSupport.updateAll(HS_dict_word.class, values, "id = ?", String.valueOf(word.getId()));
                if (listener != null) {
                    // The listener is called after the database write, so any reload it starts
                    // already sees killed = 1.
                    listener.onWordChanged(mark, word);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // key_mode 5 shows this one word
                Intent intent = new Intent(parent.getContext(), RememberWordActivity.class);
                intent.putExtra("key_mode", 5);
                // putExtra accepts the word only because HS_dict_word is Serializable or
                // Parcelable. The activity receives the word itself rather than an id to look up.
                intent.putExtra("key_word", word);
                parent.getContext().startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Callbacks for the two row actions the adapter does not finish itself. onMarkClick gets the
     * icon and the word to change, and onWordChanged follows a kill.
     */
    public interface OnWordItemClickListener {
        void onMarkClick(ImageView view, HS_dict_word word);

        void onWordChanged(ImageView view, HS_dict_word word);
    }
}
