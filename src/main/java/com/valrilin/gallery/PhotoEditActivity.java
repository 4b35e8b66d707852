/*
 * Edits one photo passed in the intent. The bitmap is decoded once, and each rotate or crop
 * replaces the bitmap field with a new bitmap built from it, so edits stack in order. Two flags
 * record which kinds of edit were made. save() uses them to choose between returning the original,
 * overwriting the source or writing a new JPEG, then hands the result back as a one-item list.
 */
package com.valrilin.gallery;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrilin.gallery.model.PhotoInfo;
import com.valrilin.gallery.utils.Utils;
import com.valrilin.gallery.widget.zoonview.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Edits one photo: rotate by 90 degrees, and crop to the part shown in the zoomable view (a square
 * when the FunctionConfig asks for one). 完成 saves the result as JPEG and hands it back. Views are
 * built in code.
 */
public class PhotoEditActivity extends PhotoBaseActivity implements View.OnClickListener {

    public static final String EXTRA_PHOTO = "photo";

    private PhotoInfo photoInfo;
    private Bitmap bitmap;
    private PhotoView photoView;
    private TextView cancelView;
    private TextView doneView;
    private TextView rotateView;
    private TextView cropView;
    /**
     * Set by the first successful rotate or crop and never cleared, so rotating four times still
     * counts as an edit.
     */
    private boolean rotated;
    private boolean cropped;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoInfo = (PhotoInfo) getIntent().getSerializableExtra(EXTRA_PHOTO);
        initViews();
        // Degree 0 means no turn. The screen size only bounds the sample size: for example, a
        // 4000x3000 photo with bounds 1080x1440 decodes at sample size 2, as 2000x1500.
        bitmap = Utils.getRotatedBitmap(photoInfo.getPhotoPath(), 0, screenWidth, screenHeight);
        if (bitmap == null) {
            finishWithResult("图片加载失败", false);
            return;
        }
        photoView.setImageBitmap(bitmap);
    }

    private void initViews() {
        ThemeConfig theme = GalleryFinal.getCoreConfig().getThemeConfig();
        FunctionConfig config = GalleryFinal.getCoreConfig().getFunctionConfig();
        int padding = com.zalsaro.util.Utils.dpToPx(this, 12);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setBackgroundColor(theme.getPrimaryColor());
        cancelView = newButton(theme, padding, "取消");
        titleBar.addView(cancelView);
        TextView titleView = newButton(theme, padding, "编辑");
        titleView.setGravity(Gravity.CENTER);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        doneView = newButton(theme, padding, "完成");
        titleBar.addView(doneView);
        root.addView(titleBar);

        photoView = new PhotoView(this);
        photoView.setBackgroundColor(0xff000000);
        root.addView(photoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bottomBar = new LinearLayout(this);
        bottomBar.setGravity(Gravity.CENTER);
        bottomBar.setBackgroundColor(theme.getPrimaryColor());
        rotateView = newButton(theme, padding, "旋转");
        rotateView.setVisibility(config.isEnableRotate() ? View.VISIBLE : View.GONE);
        bottomBar.addView(rotateView);
        cropView = newButton(theme, padding, "裁剪");
        cropView.setVisibility(config.isEnableCrop() ? View.VISIBLE : View.GONE);
        bottomBar.addView(cropView);
        root.addView(bottomBar);

        setContentView(root);
    }

    private TextView newButton(ThemeConfig theme, int padding, String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(theme.getTextColor());
        textView.setTextSize(16);
        textView.setPadding(padding, padding, padding, padding);
        textView.setOnClickListener(this);
        return textView;
    }

    /**
     * This screen takes no photos.
     */
    @Override
    protected void onPhotoCaptured(PhotoInfo photoInfo) {
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            finish();
        } else if (v == rotateView) {
            rotate();
        } else if (v == cropView) {
            crop();
        } else if (v == doneView) {
            save();
        }
    }

    private void rotate() {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // Turning by 90 degrees swaps the sides, so 400x300 becomes 300x400. The filter flag
        // smooths the resampling.
        setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        rotated = true;
    }

    /**
     * Keeps the part of the picture the view shows (all of it before any zoom).
     */
    private void crop() {
        // Starts as the whole bitmap, which is kept when the view has no display rect or has not
        // been laid out yet.
        Rect region = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF display = photoView.getDisplayRect();
        if (display != null && display.width() > 0 && photoView.getWidth() > 0) {
            // Bitmap pixels per view pixel.
            float scale = bitmap.getWidth() / display.width();
            // Each visible edge is clamped to the view, taken relative to the picture's left or
            // top, then scaled. For example, a 1000 px wide bitmap drawn from -500 to 1500 in a
            // 1000 px view gives scale 0.5 and columns 250 to 750. Width alone sets the scale,
            // because the view fits and zooms uniformly.
            region.set((int) ((Math.max(0, display.left) - display.left) * scale),
                    (int) ((Math.max(0, display.top) - display.top) * scale),
                    (int) ((Math.min(photoView.getWidth(), display.right) - display.left) * scale),
                    (int) ((Math.min(photoView.getHeight(), display.bottom) - display.top) * scale));
            // Clips any rounding overshoot back inside the bitmap.
            region.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        if (GalleryFinal.getCoreConfig().getFunctionConfig().isCropSquare()) {
            // Shrinks the region to its largest centred square. For example, 500x300 at the origin
            // becomes columns 100 to 400 and rows 0 to 300.
            int size = Math.min(region.width(), region.height());
            int left = region.centerX() - size / 2;
            int top = region.centerY() - size / 2;
            region.set(left, top, left + size, top + size);
        }
        // An empty region leaves the bitmap and the cropped flag unchanged.
        if (region.width() <= 0 || region.height() <= 0) {
            return;
        }
        setBitmap(Bitmap.createBitmap(bitmap, region.left, region.top, region.width(), region.height()));
        cropped = true;
    }

    /**
     * rotate and crop both read the bitmap field, so the field and the view must change together.
     */
    private void setBitmap(Bitmap edited) {
        bitmap = edited;
        photoView.setImageBitmap(edited);
    }

    /**
     * An unchanged photo goes back as it is. An edited one replaces its source file when the
     * FunctionConfig says so for every edit made, else it goes to a new file in the edit folder.
     */
    private void save() {
        ArrayList<PhotoInfo> result = new ArrayList<>();
        if (!rotated && !cropped) {
            result.add(photoInfo);
            returnPhotos(result);
            return;
        }
        FunctionConfig config = GalleryFinal.getCoreConfig().getFunctionConfig();
        // Replace only when each edit made allows it. Rotated and not cropped, with
        // rotateReplaceSource true, replaces the source. Rotated and cropped, with
        // cropReplaceSource false, writes a new file.
        boolean replace = (!rotated || config.isRotateReplaceSource()) && (!cropped || config.isCropReplaceSource());
        // New file names come from the current time in milliseconds.
        File file = replace ? new File(photoInfo.getPhotoPath())
                : new File(GalleryFinal.getCoreConfig().getEditPhotoFolder(), "IMG_EDIT_" + System.currentTimeMillis() + ".jpg");
        // Creates the edit folder on first use. The result is ignored, so a failure shows up as
        // the IOException below.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Always JPEG at quality 90, whatever the source format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            finishWithResult("图片保存失败", false);
            return;
        }
        PhotoInfo edited = new PhotoInfo();
        // The id is random in 10000..99999 and is not taken from the media store.
        edited.setPhotoId(Utils.getRandom(10000, 99999));
        edited.setPhotoPath(file.getAbsolutePath());
        result.add(edited);
        returnPhotos(result);
    }
}
