/*
 * Lets the user change their avatar in one of two ways: choose one of the server's default avatars
 * from a grid, or pick a gallery image or take a photo. A picked image is downscaled, written as a
 * JPEG to one fixed file and uploaded, and then the server is asked to switch to the uploaded file
 * name. Choosing a default avatar skips straight to that switch. onResult branches on the numbers
 * 0, 1 and 2 given to each HttpHelper for the list, the upload and the change request. A
 * successful change stores the returned user info and closes the screen.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.DefaultAvatarAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.valrilin.gallery.GalleryFinal;
import com.valrilin.gallery.model.PhotoInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChangeAvatarActivity extends CommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HttpHelper.HttpListener {
    private GridView avatarGrid;
    private DefaultAvatarAdapter avatarAdapter;
    private Button choosePictureButton;
    private Button takePhotoButton;
    private ArrayList<String> defaultAvatarNames;
    /**
     * Path returned by compressAvatar for the current pick, or null when compression failed;
     * deleteTempFile removes the file it names.
     */
    private String compressedPath;

    @Override
    public int getLayoutId() {
        return R.layout.user_avatar_view;
    }

    /**
     * Every compression writes to this same file and overwrites the previous one; the path is
     * built once, when the class is initialised.
     */
    private static final String avatarPath = HSApplication.getStorageDir() + "avatar.jpg";

    /**
     * Decodes srcFile with sampling bounded to 1000 by 1000 and writes it as a JPEG at quality
     * 100, then returns avatarPath. It returns null with a toast when decoding fails or external
     * storage is not mounted, and null without a toast when opening or writing the file throws.
     */
    private String compressAvatar(String srcFile) {
        Bitmap bitmap = Utils.decodeSampledBitmap(srcFile,
                -1, 1000, 1000);
        String newValue = null;
        if(bitmap == null) {
            CustomToast.show("图片压缩错误");
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                CustomToast.show(getString(R.string.no_sdcard_toast));
            } else {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(avatarPath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    // Set only after flush and close succeed, so any exception above leaves the
                    // result null.
                    newValue = avatarPath;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closes the stream when compress or flush threw before the first close was
                    // reached.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return newValue;
    }

    /**
     * The 1 given to HttpHelper routes the reply to the errorCode == 1 branch of onResult, which
     * then requests the switch to the uploaded file.
     */
    private void uploadAvatar(String path) {
        UrlHelper urlHelper = new UrlHelper("file/upload");

        new HttpHelper(1, this).uploadFile(urlHelper, path, this);
    }

    /**
     * Each branch handles the reply of the request sent with that number; any other errorCode does
     * nothing here.
     */
    @Override
    public void onResult(JsonObject json, int errorCode) {
        // Reply to the default-avatar list request sent with 0 in loadDefaultAvatars.
        if(errorCode == 0) {
            CustomToast.show(json.get("msg"));
            onDataLoaded(json);
        } else if(errorCode == 1) {
            CustomToast.show(json.get("msg"));
            //notice server to change the avatar
            UrlHelper urlHelper = new UrlHelper("user/changeAvatar");
            urlHelper.putParam("file_name", json.get("file_name"));

            new HttpHelper(2, this).request(urlHelper, this);
        } else if(errorCode == 2) {
            HSApplication.updateUserInfo(json);

            CustomToast.show(json.get("msg"));
            //update successful
            finish();
        }
    }

    /**
     * A null path does nothing. Otherwise the image is compressed first, and only a non-null
     * result is uploaded, after the loading indicator is shown; a failed compression shows the
     * image size toast instead.
     */
    public void onImageSelected(String path) {
        if(path != null) {
            compressedPath = compressAvatar(path);
            if(compressedPath != null) {
                //show loading for upload avatar
                showLoading();
                uploadAvatar(compressedPath);
            } else {
                deleteTempFile();
                CustomToast.showResource(R.string.toast_image_upload_size);
            }
        }
    }

    /**
     * A refresh reloads the default avatar grid after the parent's own loading handling.
     */
    @Override
    public void setLoading(boolean isRefresh) {
        super.setLoading(isRefresh);
        loadDefaultAvatars();
    }

    private void loadDefaultAvatars() {
        UrlHelper urlHelper = new UrlHelper("user/defaultAvatar");

        new HttpHelper(0, this).request(urlHelper, this);
    }

    @Override
    public boolean onResultWithCache(JsonObject json, int errorCode, boolean fromCache) {
        return false;
    }

    /**
     * Replaces the grid with the file_name of each entry in the reply list; a null or empty reply
     * leaves the grid and defaultAvatarNames as they were. onItemClick relies on this list order.
     */
    @Override
    public void onDataLoaded(JsonObject json) {
        if(json != null && json.length() != 0) {
            defaultAvatarNames = new ArrayList<>();
            for(JsonObject object : json.getList()) {
                defaultAvatarNames.add(object.get("file_name"));
            }

            avatarAdapter = new DefaultAvatarAdapter(getHostContext(), defaultAvatarNames);
            avatarGrid.setAdapter(avatarAdapter);
            avatarGrid.setOnItemClickListener(this);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public void pickFromGallery() {
        // Opens the gallery for a single pick with request code 1; takePhoto opens the camera with
        // 0.
        GalleryFinal.openGallerySingle(1, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderFailure(int requestCode, String resultList) {
                CustomToast.show(resultList);
            }

            @Override
            public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                // Only the first returned photo is used.
                onImageSelected(resultList.get(0).getPhotoPath());
            }
        });
    }

    public void takePhoto() {
        GalleryFinal.openCamera(0, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderFailure(int requestCode, String resultList) {
                CustomToast.show(resultList);
            }

            @Override
            public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                onImageSelected(resultList.get(0).getPhotoPath());
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view == choosePictureButton) {
            pickFromGallery();
        } else if(view == takePhotoButton) {
            takePhoto();
        }
    }

    /**
     * Runs when a request ends: it removes the compressed file and stops the refresh indicator.
     */
    @Override
    public boolean onFinished(int errorCode) {
        deleteTempFile();
        finishRefresh();
        return false;
    }

    /**
     * The default avatar list is requested as soon as the views and click listeners are set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_set_avatar);

        avatarGrid = (GridView) findViewById(R.id.default_avatar);
        choosePictureButton = (Button) findViewById(R.id.btn_chose_picture);
        choosePictureButton.setOnClickListener(this);

        takePhotoButton = (Button) findViewById(R.id.btn_take_photo);
        takePhotoButton.setOnClickListener(this);

        loadDefaultAvatars();
    }

    /**
     * position indexes defaultAvatarNames, which the adapter was built from in onDataLoaded, so
     * the two must keep the same order. The request uses 2, the same onResult branch as the change
     * that follows an upload.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        //notice server to change the avatar
        UrlHelper urlHelper = new UrlHelper("user/changeAvatar");
        urlHelper.putParam("default_name", defaultAvatarNames.get(position));

        new HttpHelper(2, this).request(urlHelper, this);
    }

    /**
     * Nothing is deleted when compressedPath is null or empty.
     */
    private void deleteTempFile() {
        if(!TextUtils.isEmpty(compressedPath)) {
            File file = new File(compressedPath);
            if(file != null && file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Ends the Umeng page and session tracking that onResume starts under the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChangeAvatarActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChangeAvatarActivity");
        MobclickAgent.onResume(this);
    }
}
