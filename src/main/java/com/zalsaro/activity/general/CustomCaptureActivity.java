/*
 * Scans QR codes from the live camera, a picked gallery image or a freshly taken photo, and sends
 * each decoded text through one handler. The camera fragment reports through analyzeCallback,
 * while gallery picks and photos come back through onActivityResult with request codes 1 and 2.
 * All three paths end in handleScanResult. That handler either opens the route named by action and
 * action_url parameters, asks the server to resolve an encrypted code (request id 3, answered in
 * onResult), or opens the raw text in the browser route. The photo path writes and later reads the
 * same temp.jpg under Utils.getImagesDir(), so the capture intent and the decoding thread must
 * agree on that name.
 */
package com.zalsaro.activity.general;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.zalsaro.R;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.BitmapDecoder;
import com.zalsaro.util.Encrypter;
import com.zalsaro.util.ImageUtil;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * 二维码扫描界面
 */

public class CustomCaptureActivity extends AppCompatActivity implements View.OnClickListener,
        HttpHelper.HttpListener {
    /**
     * Embedded camera scanner, created in onCreate and placed into fl_my_container.
     */
    private CaptureFragment captureFragment;
    /**
     * Mirrors the torch state so the flashlight button can alternate; it starts off and only
     * onClick changes it.
     */
    public boolean flashlightOn = false;

    private ImageView backButton;
    private ImageView flashlightButton;
    private View pickPictureLayout;
    private View takePhotoLayout;
    private ProgressDialog progressDialog;

    /**
     * Binds the four controls and sends all their clicks to onClick, which tells them apart by
     * reference; must run after setContentView.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        flashlightButton = (ImageView) findViewById(R.id.iv_flashlight);
        pickPictureLayout = findViewById(R.id.ll_chose_picture);
        takePhotoLayout = findViewById(R.id.ll_take_photo);

        backButton.setOnClickListener(this);
        flashlightButton.setOnClickListener(this);
        pickPictureLayout.setOnClickListener(this);
        takePhotoLayout.setOnClickListener(this);
    }


    /**
     * 处理二维码解析结果
     */
    private void handleScanResult(String scanResult) {
        Logger.d("code  result  ==" + scanResult);

        // Empty text means the decoder produced nothing usable.
        if (TextUtils.isEmpty(scanResult)) {
            CustomToast.show("图片解析失败");
        } else {
            // First case: the text carries both action and action_url parameters, as parsed by
            // UrlHelper.getCommonParams; action_url is URL-decoded before routing, so %2F becomes
            // /.
            UrlHelper urlHelper = new UrlHelper(scanResult);
            Map<String, String> params = urlHelper.getCommonParams();
            String action = params.get("action");
            String actionUrl = params.get("action_url");

            if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(actionUrl)) {
                try {
                    Utils.openRouteNoFlags(this, action, URLDecoder.decode(actionUrl, "utf-8"));
                    finish();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else {
                // Takes everything after the first '#'; without a '#', indexOf returns -1 and the
                // whole string is kept, e.g. "abc#XYZ" gives "XYZ" and "XYZ" stays "XYZ".
                String code = scanResult.substring(scanResult.indexOf("#") + 1);
                // The decrypted text only decides the branch: a non-empty result marks an app
                // code, yet the server receives the still-encrypted code.
                String result = Encrypter.decrypt("YOUR_16_CHAR_KEY", code);

                Logger.e("code == " + result);

                if (!TextUtils.isEmpty(result)) {
                    UrlHelper urlHelper2 = new UrlHelper("qrcode/scan");
                    urlHelper2.putParam("qrcode", code);

                    // Request id 3 ties the reply to onResult; the scanner stays open until that
                    // reply arrives.
                    HttpHelper httpHelper = new HttpHelper(3, this);
                    httpHelper.request(urlHelper2, this);

                } else {
                    // Any other text is handed to the browser route unchanged.
                    Utils.openRouteNoFlags(this, "browser", scanResult);
                    finish();
                }
            }
        }

    }

    @Override
    public void onResult(JsonObject content, int requestId) {
        if (requestId == 3) {
            Utils.openRouteNoFlags(this, content.get("action"), content.get("action_url"));
            finish();
        }
    }

    @Override
    public boolean onFinished(int requestId) {
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject content, int requestId, boolean isHit) {
        return false;
    }

    /**
     * Receives results from the live camera fragment; attached to it in onCreate.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String s) {
            handleScanResult(s);
        }

        @Override
        public void onAnalyzeFailed() {
            CustomToast.show("二维码解析失败，请重试");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing happens unless the picker or camera returned RESULT_OK; code 1 is the gallery
        // pick and code 2 the camera photo, both started in onClick.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {

                if (data != null) {
                    Uri uri = data.getData();
                    // Resolves the content Uri to a file path and decodes that file; an exception
                    // while resolving or decoding is only logged.
                    try {
                        CodeUtils.analyzeBitmap(ImageUtil.getPathFromUri(this, uri), new CodeUtils.AnalyzeCallback() {
                            @Override
                            public void onAnalyzeSuccess(Bitmap bitmap, String s) {
                                handleScanResult(s);
                            }

                            @Override
                            public void onAnalyzeFailed() {
                                CustomToast.show("解析二维码失败");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    CustomToast.show("图片解析失败");
                }

            } else if (requestCode == 2) {

                // A non-cancelable dialog blocks input while the photo is loaded and decoded on a
                // worker thread.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在识别...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the file the camera wrote to the EXTRA_OUTPUT path set in onClick.
                        Bitmap scanBitmap = ImageUtil.loadBitmap(Utils.getImagesDir() + "temp.jpg");
                        BitmapDecoder decoder = new BitmapDecoder(CustomCaptureActivity.this);
                        final Result result = decoder.decode(scanBitmap);
                        // 识别结果交给主线程处理，工作线程随即结束
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result != null) {
                                    // ResultParser turns the raw ZXing result into its parsed
                                    // form, whose text then goes through the same handler as
                                    // camera scans.
                                    String resultString = ResultParser.parseResult(result).toString();
                                    handleScanResult(resultString);
                                } else {
                                    CustomToast.show("解析二维码失败");
                                }
                                // Dismissed on both outcomes, after the handler may already have
                                // called finish.
                                progressDialog.dismiss();
                            }
                        });
                    }
                }).start();

            }

        }
    }

    @Override
    public void onClick(View v) {

        // Compares the clicked view with the fields set in initViews.
        if (v == backButton) {

            finish();

        } else if (v == flashlightButton) {

            // Flips the torch and records the new state so the next click does the opposite.
            if (flashlightOn) {
                CodeUtils.isLightEnable(false);
                flashlightOn = false;
            } else {
                CodeUtils.isLightEnable(true);
                flashlightOn = true;
            }

        } else if (v == pickPictureLayout) {

            Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
            openAlbumIntent.setType("image/*");
            // Request code 1 is matched in onActivityResult.
            startActivityForResult(Intent.createChooser(openAlbumIntent, "选择二维码图片"), 1);

        } else if (v == takePhotoLayout) {

            // The photo goes to external storage, so the camera is not started unless storage is
            // mounted.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                CustomToast.show(getString(R.string.chose_pic_toast));
            } else {
                File dir = new File(Utils.getImagesDir());
                // The directory is created first so the camera app can write temp.jpg into it.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takeIntent.putExtra("return-data", false);
                // With EXTRA_OUTPUT the camera app writes the full image to this file, the one the
                // decoding thread reads back.
                takeIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Utils.getImagesDir() + "temp.jpg")));
                takeIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                takeIntent.putExtra("noFaceDetection", true);
                // Request code 2 is matched in onActivityResult.
                startActivityForResult(takeIntent, 2);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_capture_layout);

        captureFragment = new CaptureFragment();
        // Gives the scanner fragment its custom layout before it is attached.
        CodeUtils.setFragmentArgs(captureFragment, R.layout.custom_scanner_layout);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page and session analytics are paired with onResume under the same page name.
        MobclickAgent.onPageEnd("CustomCaptureActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CustomCaptureActivity");
        MobclickAgent.onResume(this);
    }

}
