/*
 * Shows a zoomable photo in a popup, lets the user turn it in 90° steps, and hands the current
 * bitmap to a listener on save. The image is downloaded when the source starts with http;
 * otherwise it is read from a local file path. Either way the file is kept so rotation can decode
 * it again. A rotation turns the view at once, then decodes a rotated bitmap on an io thread. That
 * bitmap is swapped in on the main thread only if no later rotation has happened.
 */
package com.zalsaro.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.util.Utils;
import com.valrilin.gallery.widget.zoonview.PhotoView;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PhotoEditPop extends BasePop implements View.OnClickListener {
    private ImageView rotateButton;
    private TextView saveButton;
    private TextView quitButton;
    private PhotoView photoView;
    private ProgressBar progressBar;

    /**
     * Running total of 90° steps that is never reduced; callers take it modulo 360.
     */
    private int rotation = 0;

    private File file;
    private SaveImg saveImgListener;

    /**
     * Bitmap handed to the listener on save. It is null until an image has been decoded, and each
     * accepted rotated decode replaces it.
     */
    private Bitmap bitmap;

    public interface SaveImg {
        void onImageSaved(Bitmap bitmap);
    }

    public void setSaveImgListener(SaveImg listener) {
        this.saveImgListener = listener;
    }

    public PhotoEditPop(Activity context) {
        super(context);
        this.popupWindow.setOutsideTouchable(false);
    }

    public PhotoEditPop(Activity context, String imgUrl) {
        this(context);
        // progressBar and photoView are used below, so the content views must already be bound
        // when this(context) returns.
        if (!TextUtils.isEmpty(imgUrl)) {
            if (imgUrl.startsWith("http") || imgUrl.startsWith("https")) {
                // 下载图片
                progressBar.setVisibility(View.VISIBLE);
                // Fetches the path from Utils.getLargeImagePath as a file. The progress bar stays
                // visible until the load is ready, fails or is destroyed.
                AppImageLoader.downloadFile(context, Utils.getLargeImagePath(imgUrl), new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        // Keeping the file lets rotatePhoto decode it again. Until a rotation is
                        // accepted, bitmap holds the unrotated decode that save returns.
                        file = resource;
                        bitmap = BitmapFactory.decodeFile(resource.getAbsolutePath());
                        photoView.setImageURI(Uri.fromFile(resource));
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(Drawable drawable) {
                        super.onLoadFailed(drawable);
                        progressBar.setVisibility(View.GONE);
                        CustomToast.show("加载失败", Gravity.CENTER);
                    }

                    @Override
                    public void onDestroy() {
                        super.onDestroy();
                        progressBar.setVisibility(View.GONE);
                    }
                });
            } else {
                // 从本地获取照片并显示
                file = new File(imgUrl);
                photoView.setImageURI(Uri.fromFile(file));
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        }
    }

    @Override
    public Animation initShowAnim() {
        return null;
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_photo_edit, null);
        rotateButton = (ImageView) view.findViewById(R.id.iv_rotate);
        saveButton = (TextView) view.findViewById(R.id.tv_photo_save);
        quitButton = (TextView) view.findViewById(R.id.tv_photo_edit_quit);
        photoView = (PhotoView) view.findViewById(R.id.iv_source_photo);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        saveButton.setOnClickListener(this);
        photoView.setZoomable(true);
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rotateButton.setOnClickListener(this);
        return view;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    private void rotatePhoto(final int degree) {
        // The view is turned and its zoom reset at once, so the turn shows before the decode
        // finishes. When there is no file, only this view rotation happens.
        photoView.setRotationTo(degree);
        photoView.setScale(1.0f);
        if (file != null) {
            // 在io线程中按旋转角度重新解码图片
            Observable.create(new Observable.OnSubscribe<Bitmap>() {
                @Override
                public void call(Subscriber<? super Bitmap> subscriber) {
                    subscriber.onNext(com.valrilin.gallery.utils.Utils.getRotatedBitmap(file.getAbsolutePath(), degree,
                            HSApplication.getScreenWidth(), HSApplication.getScreenHeight()));
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Bitmap>() {
                        @Override
                        public void call(Bitmap bitmap) {
                            // Drops stale results. After two quick taps rotation is 180, so the
                            // decode for 90 arrives with 90 != 180 and is ignored; only the 180
                            // result is shown.
                            if (degree != rotation % 360) {
                                return;
                            }
                            PhotoEditPop.this.bitmap = bitmap;
                            // Replaces the drawable with the pre-rotated bitmap, which is also
                            // what save will return.
                            PhotoEditPop.this.photoView.setImageDrawable(new BitmapDrawable(bitmap));

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // 出错时保留当前图片
                        }
                    });

        }
    }

    @Override
    public void onClick(View v) {
        if (v == rotateButton) {
            rotation += 90;
            // Taking the total modulo 360 keeps the angle within 0..270: successive taps give 90,
            // 180, 270, then 0.
            rotatePhoto(rotation % 360);
        } else if (v == saveButton) {
            // With no listener, the tap does nothing and the popup stays open. Otherwise the popup
            // is dismissed before the listener runs, and the bitmap passed can be null if nothing
            // was decoded.
            if (saveImgListener != null) {
                dismiss();
                saveImgListener.onImageSaved(bitmap);
            }

        }
    }

}
