/*
 * Shows an upload grid in which each CommonUploadActivity.ImageInfo selects its layout by
 * viewType: 257 is a picture with a loading label and a close button, and 256 is the add tile.
 * Both kinds make their image view square once layout has run, by setting its height to its
 * measured width. A picture whose url begins with "http" loads remotely with a placeholder. Any
 * other url is opened as a local file, with disk caching off and a time-based signature so every
 * bind reads the file again. Clicks on the label, close button and add tile go to the adapter's
 * child-click listener.
 */
package com.zalsaro.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.zalsaro.R;
import com.zalsaro.common.CommonUploadActivity;
import com.zalsaro.common.wrapper.AppImageLoader;

import java.io.File;
import java.util.List;

public class UploadPicAdapter extends BaseQuickAdapter {
    public UploadPicAdapter(List data) {
        super(data);
        // The delegate must be installed before registerItemType is called, because
        // getMultiTypeDelegate returns this instance.
        setMultiTypeDelegate(new MultiTypeDelegate() {
            @Override
            protected int getItemType(Object item) {
                return getImageType((CommonUploadActivity.ImageInfo) item);
            }

            protected int getImageType(CommonUploadActivity.ImageInfo imageInfo) {
                return imageInfo.viewType;
            }
        });
        // 256: 添加按钮，257: 图片
        getMultiTypeDelegate().registerItemType(256, R.layout.item_upload_add)
                              .registerItemType(257,R.layout.item_pic_upload_nine);
    }

    protected void bindImage(final BaseViewHolder helper, final CommonUploadActivity.ImageInfo item) {
        if(item.viewType == 257){
            // The label is gone once uploaded and otherwise reads "加载...". The label and the close
            // button are both reported through the child-click listener.
            helper.setGone(R.id.tv_upload_load, !item.uploaded)
                    .setText(R.id.tv_upload_load,item.uploaded?"":"加载...")
                    .addOnClickListener(R.id.tv_upload_load)
                    .addOnClickListener(R.id.iv_upload_close);

            final View picView = helper.getView(R.id.iv_upload_item);
            // The post defers sizing until after layout, when getWidth returns the real width. Run
            // immediately, a fresh view could report 0 and collapse to zero height.
            picView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = picView.getLayoutParams();
                    layoutParams.height = picView.getWidth();
                    picView.setLayoutParams(layoutParams);
                    // Any url without the "http" prefix, such as a storage path, is treated as a
                    // local file path.
                    if(item.url.startsWith("http")){
                        AppImageLoader.loadImageWithPlaceholder(mContext, (ImageView) picView, item.url, R.drawable.default_image);
                    }else{
                        AppImageLoader.loadFileCustomized(mContext, (ImageView) picView, new File(item.url), R.drawable.default_image, new AppImageLoader.OnCustomImageBitmap() {
                            @Override
                            public void customize(RequestBuilder<Bitmap> requestBuilder) {
                                // A new ObjectKey from the current time gives every load a
                                // distinct cache key, and disk caching is off. Together they make
                                // a file changed at the same path show its new content instead of
                                // a cached bitmap.
                                requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .signature(new ObjectKey(System.currentTimeMillis())));
                            }
                        });
                    }
                }
            });
        }else if(item.viewType == 256){
            final View addView = helper.getView(R.id.iv_pic_upload_add);
            addView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = addView.getLayoutParams();
                    layoutParams.height = addView.getWidth();
                    addView.setLayoutParams(layoutParams);
                }
            });
            // For 256 tiles only the add view reports clicks.
            helper.addOnClickListener(R.id.iv_pic_upload_add);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindImage(helper, (CommonUploadActivity.ImageInfo) item);
    }
}
