/*
 * Picker screen. onCreate reads the size limit and camera-only flag from the intent, builds the
 * views, then either loads the media-store list or calls takePhoto(). photos holds the grid's
 * items and selected holds the picked ones, which are the same instances. Taps and taken photos
 * change selected, and each change refreshes the done label and the grid's check marks.
 * finishSelection() ends a pick: a single pick goes to PhotoEditActivity when editing is on, and
 * otherwise a copy of selected is handed back.
 */
package com.valrilin.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.R;
import com.valrilin.gallery.model.PhotoInfo;

import java.util.ArrayList;

/**
 * Lists the photos of the media store, newest first, and lets the user pick one (a tap) or up to
 * max_size (taps, then 完成). With take_photo it goes straight to the camera. A single photo goes
 * through PhotoEditActivity when the FunctionConfig asks for editing. Views are built in code.
 */
public class PhotoSelectActivity extends PhotoBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String EXTRA_MAX_SIZE = "max_size";
    public static final String EXTRA_TAKE_PHOTO = "take_photo";

    private int maxSize;
    private boolean takePhotoOnly;
    private final ArrayList<PhotoInfo> photos = new ArrayList<>();
    private final ArrayList<PhotoInfo> selected = new ArrayList<>();
    private PhotoAdapter adapter;
    private ImageView backView;
    private TextView cameraView;
    private TextView doneView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to a single pick when the extra is missing.
        maxSize = getIntent().getIntExtra(EXTRA_MAX_SIZE, 1);
        takePhotoOnly = getIntent().getBooleanExtra(EXTRA_TAKE_PHOTO, false);
        initViews();
        if (takePhotoOnly) {
            // Only on a fresh start, so takePhoto is not called again when the activity is
            // re-created.
            if (savedInstanceState == null) {
                takePhoto();
            }
        } else {
            loadPhotos();
        }
    }

    private void initViews() {
        CoreConfig coreConfig = GalleryFinal.getCoreConfig();
        ThemeConfig theme = coreConfig.getThemeConfig();
        int padding = com.zalsaro.util.Utils.dpToPx(this, 12);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(theme.getPrimaryColor());
        backView = new ImageView(this);
        backView.setImageResource(theme.getBackIcon());
        backView.setPadding(padding, padding, padding, padding);
        backView.setOnClickListener(this);
        titleBar.addView(backView);
        TextView titleView = newTitleText(theme, padding);
        titleView.setText(takePhotoOnly ? "拍照" : "选择图片");
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        cameraView = newTitleText(theme, padding);
        cameraView.setText("拍照");
        // The camera button appears in gallery mode only, and only when the FunctionConfig enables
        // it.
        cameraView.setVisibility(coreConfig.getFunctionConfig().isEnableCamera() && !takePhotoOnly ? View.VISIBLE : View.GONE);
        cameraView.setOnClickListener(this);
        titleBar.addView(cameraView);
        doneView = newTitleText(theme, padding);
        // A single pick finishes on the first tap, so it needs no done button.
        doneView.setVisibility(maxSize > 1 ? View.VISIBLE : View.GONE);
        doneView.setOnClickListener(this);
        titleBar.addView(doneView);
        root.addView(titleBar);

        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        adapter = new PhotoAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView emptyView = new TextView(this);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(R.string.photo_list_empty);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The grid swaps to this text while the adapter is empty, for example when the query finds
        // nothing or returns no cursor.
        gridView.setEmptyView(emptyView);

        setContentView(root);
        // Runs after doneView exists and before anything is picked, so it shows 完成(0/max)
        // disabled.
        updateDoneView();
    }

    private TextView newTitleText(ThemeConfig theme, int padding) {
        TextView textView = new TextView(this);
        textView.setTextColor(theme.getTextColor());
        textView.setTextSize(16);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void loadPhotos() {
        // The column indices 0 and 1 below follow this projection. The newest modified files come
        // first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the list empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setPhotoId(cursor.getInt(0));
                photoInfo.setPhotoPath(cursor.getString(1));
                photos.add(photoInfo);
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    private void updateDoneView() {
        // For example, two of nine picked reads 完成(2/9).
        doneView.setText("完成(" + selected.size() + "/" + maxSize + ")");
        doneView.setEnabled(!selected.isEmpty());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PhotoInfo photoInfo = photos.get(position);
        // Single pick: the tapped photo replaces any earlier one and the pick ends at once.
        if (maxSize == 1) {
            selected.clear();
            selected.add(photoInfo);
            finishSelection();
            return;
        }
        // A tap on a picked photo unpicks it. remove matches by identity, since PhotoInfo has no
        // equals; this works because selected holds the very objects in photos.
        if (!selected.remove(photoInfo)) {
            // Adding past the limit only shows a warning, for example on a tenth tap with maxSize
            // 9.
            if (selected.size() >= maxSize) {
                showToast("最多只能选择" + maxSize + "张");
                return;
            }
            selected.add(photoInfo);
        }
        updateDoneView();
        // Redraws the grid so getView updates each check mark.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        } else if (v == cameraView) {
            takePhoto();
        } else if (v == doneView) {
            finishSelection();
        }
    }

    /**
     * A taken photo counts as picked.
     */
    @Override
    protected void onPhotoCaptured(PhotoInfo photoInfo) {
        if (maxSize == 1) {
            selected.clear();
            selected.add(photoInfo);
            finishSelection();
            return;
        }
        // Prepended so the new photo heads the grid, in line with the newest-first order.
        photos.add(0, photoInfo);
        // Picked automatically only while there is room. Once the limit is reached, the photo is
        // just listed.
        if (selected.size() < maxSize) {
            selected.add(photoInfo);
        }
        updateDoneView();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a photo there is nothing left to show in camera-only mode.
        if (takePhotoOnly && requestCode == 1001 && resultCode != RESULT_OK) {
            finish();
        }
    }

    private void finishSelection() {
        FunctionConfig config = GalleryFinal.getCoreConfig().getFunctionConfig();
        // Editing needs a single pick, enableEdit, and at least one of crop or rotate. Otherwise
        // the photos go straight back.
        if (maxSize == 1 && config.isEnableEdit() && (config.isEnableCrop() || config.isEnableRotate())) {
            Intent intent = new Intent(this, PhotoEditActivity.class);
            intent.putExtra(PhotoEditActivity.EXTRA_PHOTO, selected.get(0));
            startActivity(intent);
            // In camera-only mode this screen has no list to return to, so it closes. Otherwise it
            // stays below the edit screen.
            if (takePhotoOnly) {
                finish();
            }
        } else {
            // A copy, so later changes to selected do not alter the handed list.
            returnPhotos(new ArrayList<>(selected));
        }
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, and items are looked up by position in photos.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when given one. The image must be child 0 and the check mark
            // child 1, because getView reads them by index.
            FrameLayout itemView = (FrameLayout) convertView;
            if (itemView == null) {
                // Square cells a third of the screen wide fill the three columns.
                int size = screenWidth / 3;
                itemView = new FrameLayout(PhotoSelectActivity.this);
                itemView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                ImageView imageView = new ImageView(PhotoSelectActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                itemView.addView(imageView, new FrameLayout.LayoutParams(size, size));
                TextView checkView = new TextView(PhotoSelectActivity.this);
                checkView.setText("✓");
                checkView.setTextColor(Color.WHITE);
                checkView.setBackgroundColor(GalleryFinal.getCoreConfig().getThemeConfig().getPrimaryColor());
                itemView.addView(checkView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            PhotoInfo photoInfo = photos.get(position);
            // Loads on every call, so a recycled cell gets the picture of its new position.
            GalleryFinal.getCoreConfig().getImageLoader().displayImage(PhotoSelectActivity.this,
                    photoInfo.getPhotoPath(), (ImageView) itemView.getChildAt(0));
            itemView.getChildAt(1).setVisibility(selected.contains(photoInfo) ? View.VISIBLE : View.GONE);
            return itemView;
        }
    }
}
