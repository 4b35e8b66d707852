/*
 * Shows a splash screen, then opens MainActivity or just closes. onCreate clears one cached config
 * on first run and quits early on a repeat launcher start. It then builds the ad list from a saved
 * JSON string, keeping only ads whose image file is already on disk. Nothing is scheduled until
 * the permission request succeeds. After that, showAdRunnable shows each ad for its own time span
 * and then hands off to jumpToMainRunnable; with no ads, the jump runs after a fixed 2000 ms wait.
 * The skip button, an ad click and onDestroy all cancel the pending runnables on the shared
 * PosterHandler so that none runs twice or after the activity is gone.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.common.wrapper.Md5FileNameGenerator;
import com.zalsaro.entity.Image;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.PermissionUtils;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.PosterHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 放一个启动图片，2秒钟后，进入主界面
 */
public class StartActivity extends CommonActivity {

    //数据
    private List<Image> imageList;
    /**
     * Index of the next ad for showAdRunnable to show; it only grows, so each ad is shown once per
     * launch.
     */
    private int adIndex;

    //控件
    private ImageView adImageView;
    private Button skipButton;

    private RxPermissions rxPermissions;

    // 广告轮播
    Runnable showAdRunnable = new Runnable() {

        @Override
        public void run() {
            // Post-increment walks the list one ad per run: with 3 images, runs one to three show
            // indexes 0, 1 and 2, and the fourth run posts the jump instead.
            if (adIndex < imageList.size()) {
                final Image image = imageList.get(adIndex++);
                // The file name is built from the image URL by the same MD5 rule that onCreate
                // uses to filter the list, so this file was checked to exist when the list was
                // built.
                File adFile = new File(Utils.getAdDir(), Md5FileNameGenerator.getInstance().generate(image.getImageUrl()));
                AppImageLoader.loadFile(getHostContext(), adImageView, adFile);
                // The listener is replaced on every run, so a click always acts on the ad that is
                // showing now.
                adImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        String actionUrl = image.getActionUrl();
                        String action = image.getAction();
                        String title = image.getTitle();
                        // Both action and actionUrl must be non-empty; otherwise the click does
                        // nothing and the rotation goes on.
                        if (!TextUtils.isEmpty(actionUrl) && !TextUtils.isEmpty(action)) {
                            //先启动新的Activity，跳转到MainActivity
                            startActivity(new Intent(StartActivity.this, MainActivity.class));
                            // The ad title travels to the routed screen in a bundle under the key
                            // "title".
                            Bundle bundle = new Bundle();
                            bundle.putString("title", title);
                            Utils.openRoute(getHostContext(), actionUrl, action, bundle, null);
                            //再取消轮询
                            PosterHandler.getInstance().removeCallbacks(showAdRunnable);
                            finish();
                        }
                    }
                });
                // Each ad stays on screen for its time_span value, used as the delay in
                // milliseconds (3000 gives three seconds), before this runnable runs again.
                PosterHandler.getInstance().postDelayed(this, image.getTimeSpan());
            } else {
                PosterHandler.getInstance().post(jumpToMainRunnable);
            }
        }
    };

    Runnable jumpToMainRunnable = new Runnable() {

        @Override
        public void run() {
            // 判断是否从后台唤醒的
            Intent startIntent = getIntent();

            // If there is no intent, neither branch runs and the activity is not finished.
            if (startIntent != null) {

                String launchType = startIntent.getStringExtra("launch_type");

                // Any launch_type other than "splash_ad_from_back", including a missing one, leads
                // to MainActivity; that exact value only closes the splash.
                if (TextUtils.isEmpty(launchType) || !TextUtils.equals(launchType, "splash_ad_from_back")) {                    // 不是从后台唤醒，跳转到Main
                    startActivity(new Intent(StartActivity.this, MainActivity.class));
                    finish();
                } else {

                    finish();
                }
            }

        }
    };

    /**
     * Requests four permissions together, and the callback gets one Boolean for the whole group.
     * On success it starts either the ad rotation or the plain delay. On failure it asks
     * RxPermissions whether to show a rationale and picks a dialog from that answer.
     */
    private void requestStoragePermissions() {

        //申请读SD卡权限
        rxPermissions.request(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {

                        if (granted) {

                            // imageList is null when there was no saved ad data or it failed to
                            // parse, and empty when no ad image was on disk.
                            if (imageList != null && imageList.size() > 0) {

                                PosterHandler.getInstance().post(showAdRunnable);
                            } else {

                                // With no ads to show, the default image stays up for 2000 ms
                                // before the jump.
                                PosterHandler.getInstance().postDelayed(jumpToMainRunnable, 2000);
                            }
                        } else {

                            rxPermissions.shouldShowRequestPermissionRationale(
                                    getHostActivity(),
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.READ_PHONE_STATE,
                                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean granted) {

                                            if (!granted) {

                                                // Both buttons in this dialog finish the activity;
                                                // the positive one also opens the app's system
                                                // settings page.
                                                new CustomDialog.Builder(getActivity())
                                                        .setCancelable(false)
                                                        .setMessage("使用该应用必须开启对应权限")
                                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                finish();
                                                            }
                                                        })
                                                        .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {

                                                                finish();
                                                                PermissionUtils.openAppSettings(getActivity());
                                                            }
                                                        })
                                                        .create().show();
                                            } else {

                                                // Here the positive button calls
                                                // requestStoragePermissions again, so the whole
                                                // request and check cycle repeats until permission
                                                // is granted or the user cancels.
                                                new CustomDialog.Builder(getActivity())
                                                        .setCancelable(false)
                                                        .setMessage("使用该应用必须开启对应权限")
                                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                finish();
                                                            }
                                                        })
                                                        .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {

                                                                requestStoragePermissions();
                                                            }
                                                        })
                                                        .create().show();
                                            }
                                        }
                                    });
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors from the request are ignored, so nothing is scheduled and the splash
                    // stays up.
                    @Override
                    public void call(Throwable throwable) {


                    }
                });
    }


    /**
     * Binds the ad image and skip button. Skip cancels both pending runnables and then posts the
     * jump at once, so it runs only once even if the 2000 ms wait or an ad timer was already
     * queued.
     */
    private void initViews() {

        adImageView = (ImageView) findViewById(R.id.start_ad_imageView);
        skipButton = (Button) findViewById(R.id.start_ad_bt_skip);
        skipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PosterHandler.getInstance().removeCallbacks(showAdRunnable);
                PosterHandler.getInstance().removeCallbacks(jumpToMainRunnable);
                PosterHandler.getInstance().post(jumpToMainRunnable);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * API 12 to 18 hides the navigation bar and status bar; API 19 and above also adds sticky
     * immersive mode; API 11 and lower gets no flags.
     */
    protected void hideSystemUi() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi();
        rxPermissions = new RxPermissions(StartActivity.this);
        // One-time step: while the flag is absent or false, the cached JSON for config/tabs is
        // removed and the flag is set to true, so later launches skip it.
        boolean support = PrefHelper.getBoolean2("support_tab_image", false);
        if (!support) {
            MyLog.d("StartActivity", "不支持，清除缓存");
            UrlHelper url = new UrlHelper("config/tabs");
            LocalJsonCache.remove(url);
            PrefHelper.putBoolean("support_tab_image", true);
        }
        // 防止重复创建MainActivity
        if (!isTaskRoot()) {

            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }


        // Must run before the default-image branch below, which uses adImageView and skipButton.
        initViews();

        String adImageData = PrefHelper.getString3("start_ad_image_datas");
        if (!TextUtils.isEmpty(adImageData)) {

            try {
                // The saved string is one JSON object whose list entries each give image,
                // time_span, action_url, action and color.
                JsonObject jsonObject = new JsonObject(new JSONObject(adImageData));
                List<JsonObject> dataList = jsonObject.getList();
                imageList = new ArrayList<Image>();
                for (JsonObject json : dataList) {

                    String imageUrl = json.get("image");
                    int time_span = json.getInt("time_span");
                    Image image = new Image(json.get("action_url"), json.get("action"), imageUrl, time_span, json.get("color"));

                    // Entries with an empty image URL, or whose file has not been downloaded to
                    // the ad directory yet, are skipped.
                    if (TextUtils.isEmpty(imageUrl) || !new File(Utils.getAdDir(), Md5FileNameGenerator.getInstance().generate(imageUrl)).exists()) {

                        continue;
                    }
                    imageList.add(image);
                }
            } catch (JSONException e) {

                // On a parse error, imageList is either null or holds only the entries added
                // before the failure.
                e.printStackTrace();
            }
        }
        // 默认图片
        if (imageList == null || imageList.size() <= 0) {

            // With no usable ad, the built-in startup image is shown and skip is hidden, since
            // there is nothing to skip through.
            adImageView.setImageResource(R.drawable.startup);
            skipButton.setVisibility(View.GONE);
        }

        // Called last because its callback is what schedules the ads or the jump.
        requestStoragePermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes both runnables so that no ad step or jump runs after destruction.
        PosterHandler.getInstance().removeCallbacks(showAdRunnable);
        PosterHandler.getInstance().removeCallbacks(jumpToMainRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page timing for analytics, paired with the onPageStart and onResume calls in onResume.
        MobclickAgent.onPageEnd("StartActivity"); //统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StartActivity");
        MobclickAgent.onResume(this);
    }
}
