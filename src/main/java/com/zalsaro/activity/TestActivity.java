/*
 * Test screen that plays audio from a fixed URL, opens PayOrderActivity and sends a downloaded
 * image to the doodle editor. The edited image path comes back in onActivityResult with request
 * code 100 and is shown in mShowDoodleIV. The audio controller follows the activity lifecycle:
 * pause in onPause, resume in onResume and release in onDestroy.
 */
package com.zalsaro.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import cn.hzw.doodle.DoodleParams;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalsaro.R;
import com.zalsaro.activity.general.DoodleCanvasActivity;
import com.zalsaro.activity.study.course.PayOrderActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.AudioPlayController;
import com.zalsaro.widget.CustomToast;

import java.io.File;

public class TestActivity extends AppCompatActivity {

    private AudioPlayController mAudioController;
    private ImageView mShowDoodleIV;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results with data are handled: request code 0 shows the "result" string as a
        // toast, and request code 100 shows the saved doodle image from "key_image_path".
        if (RESULT_OK == resultCode && data != null) {
            if (requestCode == 0) {

                String msg = data.getStringExtra("result");
                CustomToast.show(this, msg);
            } else if (requestCode == 100) {

                String imgPath = data.getStringExtra("key_image_path");
                mShowDoodleIV.setImageURI(Uri.fromFile(new File(imgPath)));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        mAudioController = (AudioPlayController) findViewById(R.id.audio_controller);
        mAudioController.setAudioUrl("http://ws.stream.qqmusic.qq.com/M500001VfvsJ21xFqb.mp3?guid=YOUR_GUID&uin=YOUR_UIN&vkey=YOUR_VKEY&fromtag=46");


        findViewById(R.id.civ_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TestActivity.this, PayOrderActivity.class));
            }
        });

        findViewById(R.id.btn_doodle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imgUrl = Utils.resolveUrl("/topic/main/5be6371abaf2d.png");
                // The image is downloaded to a local file first, because the doodle editor is
                // given a file path rather than a URL.
                AppImageLoader.downloadFile(TestActivity.this, imgUrl, new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        DoodleParams doodleParams = new DoodleParams();
                        doodleParams.mImagePath = resource.getAbsolutePath();
                        // With mSavePathIsDir true, mSavePath is treated as a folder (the app's
                        // images directory) to save into, not as a file name.
                        doodleParams.mSavePathIsDir = true;
                        doodleParams.mSavePath = Utils.getImagesDir();
                        DoodleCanvasActivity.start(TestActivity.this, doodleParams, 100);
                    }
                });
            }
        });

        // Found last, yet available for results, since onActivityResult can only run after
        // onCreate has finished.
        mShowDoodleIV = (ImageView) findViewById(R.id.iv_show_doodle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAudioController.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAudioController.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAudioController.resume();
    }
}
