/*
 * Full-screen capture flow that swaps two fragments in R.id.container: the camera first, then the
 * capture-result screen once a shot is taken. A retake swaps the camera back in, and a finished
 * crop returns the cropped image address to the caller with RESULT_OK. An optional "msg" extra is
 * shown once in a dialog on start, and the back key closes the screen with a fade-out.
 */
package com.zalsaro.activity.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.CameraFragment;
import com.zalsaro.fragment.CaptureResultFragment;
import com.zalsaro.widget.CustomDialog;

public class CameraActivity extends CommonActivity implements CameraFragment.OnCaptureListener, CaptureResultFragment.Callback {
    private static final String TAG = "CameraActivity";

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera;
    }

    /**
     * 切换到裁剪界面
     *
     * @param input
     */
    @Override
    public void onCapture(String input) {
        // Replaces the camera with the result screen for the captured input and registers this
        // activity for its crop and retake callbacks.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        CaptureResultFragment fragment = CaptureResultFragment.newInstance(input);
        fragment.setCallback(this);
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * 返回调用页面
     * @param url 剪切后的地址
     */
    @Override
    public void onCropFinished(String url) {
        /* 返回剪切的图片地址*/
        Intent intent = getIntent();
        intent.putExtra("url",url);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, R.anim.alpha_out);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * 重新拍照
     */
    @Override
    public void onRetake() {
        initFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window settings come before super.onCreate, since requestWindowFeature must be
        // called before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        initFragment();
        String msg = getIntent().getStringExtra("msg");
        if (!TextUtils.isEmpty(msg)) {
            CustomDialog dialog = new CustomDialog.Builder(this).
                    setMessage(msg).
                    setPositiveButton("确定", null).create();
            dialog.show();
        }
    }

    /**
     * Uses replace, so only one fragment sits in the container; onRetake calls it again to restart
     * capture.
     */
    private void initFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        CameraFragment fragment = CameraFragment.newInstance();
        fragment.setOnCaptureListener(this);
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without setting a result, so the caller sees a cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            Log.e(TAG, "onBackPressed: ");
            overridePendingTransition(0, R.anim.alpha_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
