/*
 * Shows a snapping carousel of one-on-one course cards, each of which opens a teacher detail
 * screen for its "uid". The endpoint comes from the "url" intent extra, or "learn/view" when that
 * extra is null or empty; onCreate passes it to loadCachedData, and setLoading requests it again
 * through HttpHelper, sending "version" 0 on a refresh. Results reach the adapter through
 * onDataLoaded, which replaces the whole item list. Cards cycle through five backgrounds and four
 * label colors by position.
 */
package com.zalsaro.activity.study.course;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.study.TeachDetailActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.leochuan.CenterScrollListener;
import com.leochuan.ScaleLayoutManager;

import java.util.List;

public class OneOnOneActivity extends CommonActivity {

    private RecyclerView recyclerView;
    private MyAdapter adapter;

    /**
     * Built once in onCreate and reused by loadCachedData and by every setLoading call, so a param
     * put on it stays on this instance.
     */
    private UrlHelper urlHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_one_on_one;
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The centred card is drawn at 1.2 times its size; CenterScrollListener and
        // PagerSnapHelper both make scrolling settle on a single card in the centre.
        ScaleLayoutManager layoutManager = new ScaleLayoutManager.Builder(20).setCenterScale(1.2f).build();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new CenterScrollListener());
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        // Item clicks go through the Callback interface, so the static adapter keeps no reference
        // to the activity.
        adapter.setListener(new Callback() {
            @Override
            public void onItemClick(JsonObject item) {
                TeachDetailActivity.start(OneOnOneActivity.this.getHostContext(), item.get("uid"));
            }
        });
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        String url = getIntent().getStringExtra("url");
        // TextUtils.isEmpty treats both a missing extra (null) and "" as absent.
        if (TextUtils.isEmpty(url)) {
            urlHelper = new UrlHelper("learn/view");
        } else {
            urlHelper = new UrlHelper(url);
        }
        loadCachedData(urlHelper);
    }

    @Override
    public void setLoading(boolean refresh) {
        super.setLoading(refresh);
        // A refresh sends version 0; a non-refresh load keeps whatever version the helper already
        // carries.
        if (refresh) {
            urlHelper.putParam("version", 0);
        }
        new HttpHelper(this).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onSuccess(JsonObject result, int requestID) {
                onDataLoaded(result);
            }

            @Override
            public boolean onFinished(int requestID) {
                // Runs after both success and failure, so the refresh indicator always stops.
                finishRefresh();
                return false;
            }

            @Override
            public boolean onFail(JsonObject result, int requestID, boolean isCached) {
                // A failure changes nothing here, so the cards already shown stay in place.
                return false;
            }
        });
    }

    @Override
    public void onDataLoaded(JsonObject data) {
        super.onDataLoaded(data);
        // Replaces the adapter's list with this result; a null list shows zero cards, because
        // getItemCount checks for null.
        adapter.setItems(data.getList());
    }

    private static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        /**
         * Indexed by position modulo the array length; for example, position 7 uses background 7 %
         * 5 = 2 (the third) and label color 7 % 4 = 3 (the fourth).
         */
        private static final int backgroundResIds[] = new int[]{
                R.drawable.oneonone_background_01,
                R.drawable.oneonone_background_02,
                R.drawable.oneonone_background_03,
                R.drawable.oneonone_background_04,
                R.drawable.oneonone_background_05
        };

        /**
         * Parsed once, when the class is loaded, not on each bind.
         */
        private static final int labelColors[] = new int[]{
                Color.parseColor("#0dc708"),
                Color.parseColor("#499ef3"),
                Color.parseColor("#ff8400"),
                Color.parseColor("#ff1213")
        };

        private List<JsonObject> items;
        private Callback listener;

        /**
         * The second argument receives the viewType from onCreateViewHolder, not a position, and
         * is not used; every card has the same layout.
         */
        public ViewHolder inflateViewHolder(ViewGroup parent, int position) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_one_on_one, parent, false);
            return new ViewHolder(view);
        }

        public JsonObject getItem(int position) {
            return items.get(position);
        }

        public void setListener(Callback listener) {
            this.listener = listener;
        }

        /**
         * Keeps the given list reference and redraws every row.
         */
        public void setItems(List<JsonObject> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void bindItem(ViewHolder holder, final int position) {
            final JsonObject item = getItem(position);
            // background and label color cycle by position
            holder.frameLayout.setBackgroundResource(backgroundResIds[position%backgroundResIds.length]);
            holder.labelView.setBackgroundColor(labelColors[position%labelColors.length]);
            holder.subjectView.setText(item.get("subject"));
            holder.classesCountView.setText(item.get("total_hours"));
            holder.doneHoursView.setText(item.get("done_hours"));
            holder.teachTypeView.setText(item.get("type"));
            holder.teacherNameView.setText(item.get("teacher"));
            // The position is captured at bind time; the click reads that index from the current
            // list and passes that item to the listener, if one is set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(items.get(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero until the first setItems call, which lets the RecyclerView be attached before
            // any data arrives.
            return items == null ? 0 : items.size();
        }

        /**
         * Finds each subview once, so binding does not search the view tree again.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            FrameLayout frameLayout;
            View labelView;
            TextView subjectView;
            TextView classesCountView;
            TextView doneHoursView;
            TextView teachTypeView;
            TextView teacherNameView;

            public ViewHolder(View itemView) {
                super(itemView);
                frameLayout = (FrameLayout) itemView.findViewById(R.id.frame_layout);
                labelView = itemView.findViewById(R.id.label_view);
                subjectView = (TextView) itemView.findViewById(R.id.tv_subject);
                classesCountView = (TextView) itemView.findViewById(R.id.tv_classes_count);
                doneHoursView = (TextView) itemView.findViewById(R.id.tv_done_hours);
                teachTypeView = (TextView) itemView.findViewById(R.id.tv_teach_type);
                teacherNameView = (TextView) itemView.findViewById(R.id.tv_teacher_name);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }
    }

    public interface Callback {

        void onItemClick(JsonObject item);
    }
}
