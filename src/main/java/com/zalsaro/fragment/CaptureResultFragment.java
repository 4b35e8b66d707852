/*
 * Previews a captured photo and lets the user take it again or accept it. newInstance stores the
 * photo path in the arguments. onCreateView decodes one downsized bitmap from that path and shows
 * it. On confirm, the same bitmap is compressed as JPEG at quality 90 into a file whose name is
 * "crop_" plus the original name, and its path goes to the callback. Retake only tells the
 * callback.
 */
package com.zalsaro.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalsaro.R;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.util.FileHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the photo just taken. Retake goes back to the camera; confirm saves a reduced JPEG copy
 * next to the photo and hands its path to onCropFinished.
 */
public class CaptureResultFragment extends CommonFragment {
    private Callback mCallback;
    private Bitmap mBitmap;

    /**
     * Build the fragment here, so the path travels in the arguments bundle that onCreateView reads
     * back.
     */
    public static CaptureResultFragment newInstance(String imagePath) {
        CaptureResultFragment fragment = new CaptureResultFragment();
        Bundle args = new Bundle();
        args.putString("image_path", imagePath);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_capture_result, container, false);
        final String imagePath = getArguments().getString("image_path");
        // This is null when decoding fails, and saveResult checks it before writing anything.
        mBitmap = Utils.decodeSmallBitmap(imagePath);
        ((ImageView) view.findViewById(R.id.iv_capture_result)).setImageBitmap(mBitmap);
        view.findViewById(R.id.tv_capture_retake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onRetake();
                }
            }
        });
        view.findViewById(R.id.tv_capture_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveResult(imagePath);
            }
        });
        return view;
    }

    private void saveResult(String imagePath) {
        // The user is asked to retake instead of receiving a file that was never written.
        if (mBitmap == null) {
            CustomToast.show("图片读取失败，请重拍");
            return;
        }
        // For example, /dir/123.jpg gives /dir/crop_123.jpg. A second confirm overwrites that same
        // file.
        File file = new File(new File(imagePath).getParent(), "crop_" + new File(imagePath).getName());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            if (mCallback != null) {
                mCallback.onCropFinished(file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToast.show("图片保存失败");
        } finally {
            // out is still null here if opening the file failed.
            FileHelper.closeQuietly(out);
        }
    }

    public interface Callback {
        void onCropFinished(String url);

        void onRetake();
    }
}
