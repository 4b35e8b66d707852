/*
 * Lists push messages stored in PushMessageCache and, when a row is tapped, opens the route that
 * message carries. onCreate sets the title, then initViews finds the ListView, attaches the click
 * handler and creates the adapter. Only after that does initList read the cache and install either
 * that adapter or an EmptyDataAdapter with a no-records message. The adapter reads the messages
 * field on each call, so it shows whatever list initList stored. Page views are reported to Umeng
 * analytics from onResume and onPause.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.adapter.EmptyDataAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.PushMessageCache;
import com.zalsaro.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息列表
 */
public class PushListActivity extends CommonActivity {
    private ListView listView;
    private MyAdapter adapter;
    /**
     * Filled from PushMessageCache.getCacheList in initList; it may be null, which getCount turns
     * into zero rows.
     */
    private List<PushMessageCache.CacheData> messages;

    private void initList() {
        messages = PushMessageCache.getCacheList();
        // A null cache list and an empty one both fall back to the placeholder adapter.
        if (messages != null && messages.size() > 0) {
            listView.setAdapter(adapter);
        } else {
            listView.setAdapter(new EmptyDataAdapter(this, "暂时没有推送记录！"));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_push_list;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.setting_item_push_message);

        initViews();
        initList();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_pushList);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses whichever adapter is installed, so taps go through getItem of MyAdapter
                // (the message's custom content) or of the placeholder; the item's toString is
                // then parsed as JSON.
                Object item = parent.getAdapter().getItem(position);
                String json = item.toString();

                try {
                    if (json != null && json.length() != 0) {
                        JSONObject jo = new JSONObject(json);
                        // isNull is true for a missing key as well as for a JSON null, so a
                        // message lacking either action or action_url does nothing when tapped.
                        if (jo.isNull("action") || jo.isNull("action_url")) {
                            return;
                        }
                        String action = jo.getString("action");
                        String actionUrl = jo.getString("action_url");
                        Utils.openRouteNoFlags(PushListActivity.this, action, actionUrl);
                    }
                } catch (JSONException e) {
                    // A payload that is not valid JSON is only logged, and the tap has no effect.
                    e.printStackTrace();
                }

            }
        });

        adapter = new MyAdapter();
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position).getCustomContent();
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows are told apart by position only.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are inflated once and then reused through convertView, with their child
            // views cached in a ViewHolder tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(PushListActivity.this).inflate(R.layout.list_line_message, null);
                holder = new ViewHolder();

                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.editTime = (TextView) convertView.findViewById(R.id.edit_time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PushMessageCache.CacheData data = messages.get(position);

            // The image is hidden for every row, whether new or reused.
            holder.image.setVisibility(View.GONE);
            holder.title.setText(data.getTitle());
            holder.name.setText(data.getContent());
            holder.editTime.setText(Utils.getRelativeTime(data.getDate()));

            return convertView;
        }

        class ViewHolder {
            ImageView image;
            TextView title, name, editTime;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume so Umeng can pair the
        // two calls.
        MobclickAgent.onPageEnd("PushListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PushListActivity");
        MobclickAgent.onResume(this);
    }
}
