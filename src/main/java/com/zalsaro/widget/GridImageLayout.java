/*
 * Shows a list of image URLs as a grid of square thumbnails, using a RecyclerView inside this
 * LinearLayout with a GridLayoutManager of three columns by default. Each cell waits for layout,
 * sets its height to its measured width and then loads the image with a placeholder. Tapping a
 * cell opens FullImageViewActivity with the tapped URL and the whole list. Finger lifts on the
 * grid are also forwarded to an optional TouchListener.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.FullImageViewActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class GridImageLayout extends LinearLayout {

    private Context context;
    private RecyclerView recyclerView;
    // 网格列数
    private int spanCount = 3;
    private BaseQuickAdapter<String, BaseViewHolder> adapter;
    private TouchListener touchListener;

    public GridImageLayout(Context context) {
        this(context, null);
    }

    public GridImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Runs from every constructor, so the grid exists before setImages or setSpanCount can be
        // called.
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = new RecyclerView(context);
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(layoutParams);
        addView(recyclerView);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets 1 dp of space on its right and bottom, converted to pixels with
                // the application's display metrics; at density 3 this is 3 px.
                outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, HSApplication.getAppContext().getResources().getDisplayMetrics());
                outRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, HSApplication.getAppContext().getResources().getDisplayMetrics());
            }
        }, 0);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pic_nine) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                bindImage(helper, item);
            }

            protected void bindImage(BaseViewHolder holder, final String url) {
                final ImageView imageView = (ImageView) holder.getView(R.id.iv_pic_repeat_show);
                // 等布局完成后按宽度设置为正方形再加载图片
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        // Sets the height equal to the width; with three columns on a 1080 px wide
                        // grid each cell is about 360 px square minus the 1 dp gap.
                        params.height = imageView.getWidth();
                        imageView.setLayoutParams(params);
                        AppImageLoader.loadImageWithPlaceholder(mContext, imageView, Utils.resolveUrl(url), R.drawable.default_image);
                    }
                });
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null or empty URL makes the tap do nothing.
                        if (url == null || TextUtils.isEmpty(url)) {
                            return;
                        }
                        Intent intent = new Intent(mContext, FullImageViewActivity.class);
                        intent.putExtra("has_large_image", true);
                        intent.putExtra("image_name", url);
                        // The cast requires the list the adapter holds to be an ArrayList.
                        intent.putStringArrayListExtra("image_urls", (ArrayList<String>) mData);
                        mContext.startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);

        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchListener != null) {
                    // Compares getAction with ACTION_UP, so only the final lift of the last finger
                    // is forwarded; returning false leaves scrolling and cell taps to the
                    // RecyclerView.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            touchListener.onTouch2(event);
                            break;
                    }
                }
                return false;
            }
        });
    }

    public void setImages(List<String> data) {
        // Replaces the whole image list and redraws the grid.
        adapter.setNewData(data);
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(spanCount);
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public interface TouchListener{

        void onTouch2(MotionEvent event);

    }

}
