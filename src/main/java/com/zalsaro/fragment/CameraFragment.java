/*
 * Takes one photo with the device camera. The preview surface's callbacks own the camera:
 * surfaceCreated opens it, turns it and starts the preview, and surfaceDestroyed stops and
 * releases it. The shutter click runs takePicture only while a camera is open. The JPEG bytes from
 * the callback go straight to a file named by the current time in milliseconds, and the listener
 * receives its absolute path. On failure a toast appears and the button is enabled again.
 */
package com.zalsaro.fragment;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.util.FileHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Camera preview with a shutter button. The photo is saved as a JPEG in the capture dir and its
 * path handed to the OnCaptureListener. The host's "hint" extra is shown over the preview.
 */
public class CameraFragment extends CommonFragment implements SurfaceHolder.Callback {
    /**
     * Null until surfaceCreated opens a camera and again after surfaceDestroyed; while it is null,
     * takePicture returns at once.
     */
    private Camera mCamera;
    private OnCaptureListener mCaptureListener;
    private View mTakeButton;

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    /**
     * With no listener set, the photo is still written to disk, but no caller receives its path.
     */
    public void setOnCaptureListener(OnCaptureListener listener) {
        mCaptureListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        ((SurfaceView) view.findViewById(R.id.sv_camera_preview)).getHolder().addCallback(this);
        ((TextView) view.findViewById(R.id.tv_camera_hint)).setText(getHostActivity().getIntent().getStringExtra("hint"));
        mTakeButton = view.findViewById(R.id.iv_camera_take);
        mTakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        return view;
    }

    private void takePicture() {
        if (mCamera == null) {
            return;
        }
        // Disabled until the picture is saved, so one tap gives one photo.
        mTakeButton.setEnabled(false);
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // The capture dir plus the current millisecond time gives the file name, for
                // example "<ms>.jpg".
                File file = new File(Utils.getCaptureDir(), System.currentTimeMillis() + ".jpg");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    out.write(data);
                    // The listener is called only after the bytes were written. On success the
                    // button stays disabled, and only the failure path below enables it again.
                    if (mCaptureListener != null) {
                        mCaptureListener.onCapture(file.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomToast.show("拍照失败，请重试");
                    mTakeButton.setEnabled(true);
                } finally {
                    // This runs on success and on failure; out is still null here when the
                    // FileOutputStream constructor threw.
                    FileHelper.closeQuietly(out);
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() with no id opens the first back-facing camera. Any exception thrown
            // while opening or setting it up ends in the toast below.
            mCamera = Camera.open();
            // Portrait preview, and the saved JPEG turned the same way.
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setRotation(90);
            mCamera.setParameters(parameters);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            CustomToast.show("无法打开相机");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The null check covers a surface whose camera never opened.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Receives the absolute path of the JPEG written by takePicture.
     */
    public interface OnCaptureListener {
        void onCapture(String input);
    }
}
