/*
 * Opens on the DoodleParams passed to start and loads its image into a DoodleView added to the
 * layout's container. The view starts as a red hand-written brush of size 6. The undo and save
 * buttons call the view, and a save comes back through onSaved to saveImage, which writes the file
 * and closes the screen with the result.
 */
package com.zalsaro.activity.general;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.util.FileHelper;
import com.zalsaro.widget.CustomToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.hzw.doodle.DoodleColor;
import cn.hzw.doodle.DoodleOnTouchGestureListener;
import cn.hzw.doodle.DoodleParams;
import cn.hzw.doodle.DoodlePen;
import cn.hzw.doodle.DoodleShape;
import cn.hzw.doodle.DoodleTouchDetector;
import cn.hzw.doodle.DoodleView;
import cn.hzw.doodle.IDoodleListener;
import cn.hzw.doodle.core.IDoodle;

/**
 * Draws over the image of the DoodleParams and saves it as a JPEG; the saved file's path goes back
 * to the caller as "key_image_path".
 */
public class DoodleCanvasActivity extends CommonActivity {
    /**
     * Read in onCreate; saveImage uses it without a null check, which holds because onCreate
     * finishes when params are missing.
     */
    private DoodleParams mParams;
    private DoodleView mDoodleView;

    /**
     * The caller receives the saved path in onActivityResult under the requestCode given here.
     */
    public static void start(Activity activity, DoodleParams params, int requestCode) {
        Intent intent = new Intent(activity, DoodleCanvasActivity.class);
        intent.putExtra("key_doodle_params", params);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_doodle_canvas;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParams = getIntent().getParcelableExtra("key_doodle_params");
        // Missing params and an undecodable file both end as a null bitmap and take the same exit.
        Bitmap bitmap = mParams == null ? null : BitmapFactory.decodeFile(mParams.mImagePath);
        if (bitmap == null) {
            CustomToast.show("图片加载失败！");
            // Finishing without setResult leaves the caller with RESULT_CANCELED.
            finish();
            return;
        }
        mDoodleView = new DoodleView(this, bitmap, new IDoodleListener() {
            @Override
            public void onReady(IDoodle doodle) {
                // Pen defaults are applied once the view reports it is ready.
                doodle.setSize(6);
                doodle.setPen(DoodlePen.BRUSH);
                doodle.setShape(DoodleShape.HAND_WRITE);
                doodle.setColor(new DoodleColor(Color.RED));
            }

            @Override
            public void onSaved(IDoodle doodle, Bitmap doodleBitmap, Runnable callback) {
                // Receives the bitmap the view produced on save and writes it out.
                saveImage(doodleBitmap);
            }
        });
        // The gesture listener is given the doodle view and null as its second argument.
        mDoodleView.setDefaultTouchDetector(new DoodleTouchDetector(getApplicationContext(),
                new DoodleOnTouchGestureListener(mDoodleView, null)));
        ((FrameLayout) findViewById(R.id.fl_doodle_container)).addView(mDoodleView, 0);

        findViewById(R.id.tv_doodle_undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDoodleView.undo();
            }
        });
        findViewById(R.id.tv_doodle_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving goes through the view, which hands the drawn bitmap to onSaved.
                mDoodleView.save();
            }
        });
    }

    /**
     * With mSavePathIsDir the file gets a time-stamped name inside mSavePath;
     * otherwise the save path is the file itself.
     */
    private void saveImage(Bitmap bitmap) {
        // For a directory, mSavePath "/a/dir" gives "/a/dir/<current millis>.jpg"; otherwise the
        // file is written to exactly mSavePath.
        File file = mParams.mSavePathIsDir ? new File(mParams.mSavePath, System.currentTimeMillis() + ".jpg") : new File(mParams.mSavePath);
        // Creates missing parent directories so the stream can open; if creation fails, the open
        // below throws and lands in the catch.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 95, whatever format the source image had.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            Intent data = new Intent();
            data.putExtra("key_image_path", file.getAbsolutePath());
            // The result is set before finish so the caller receives the path.
            setResult(RESULT_OK, data);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the screen stays open, so the user can try saving again.
            CustomToast.show("保存失败！");
        } finally {
            // Runs on both paths, so the stream is closed even after an exception.
            FileHelper.closeQuietly(out);
        }
    }
}
