/*
 * Keeps a grid of picked or edited images, uploads them one after another, and saves the uploaded
 * ones as a draft. images holds every entry shown in the grid along with its uploaded flag, and
 * pendingPaths is a queue of local paths still to upload, read from its head. pickImages and the
 * photo editor add to the queue and call uploadNextPending when the uploading flag is off.
 * uploadImage sends files up to 3 MB unchanged and shrinks larger request-type-11 images into a
 * cache copy first. onUploadSuccess and onUploadFailed clear the flag, update the matching entry,
 * drop the path from the queue and start the next upload. onCreate restores uploaded names and
 * URLs from DraftCache under draftKey, and onStop writes them back; editable is read in onCreate
 * after initViews.
 */
package com.zalsaro.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.UploadPicAdapter;
import com.zalsaro.ijkplayer.utils.SoftInputUtils;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.PhotoEditPop;
import com.valrilin.gallery.GalleryFinal;
import com.valrilin.gallery.model.PhotoInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 图片上传的Activity
 */
public abstract class CommonUploadActivity extends CommonActivity
        implements HttpHelper.UploadListener {

    /**
     * Limits images plus queued paths in pickImages, and decides in refreshImageList whether the
     * add tile is shown.
     */
    public int maxCount = 9;
    /**
     * 图片列表
     */
    private List<ImageInfo> images = new ArrayList<>();

    /**
     * 回调结果
     */
    private String resultValue;
    /**
     * Prefix for the two DraftCache keys: +"attach" holds names and +"path" holds URLs; a null
     * prefix is concatenated as the text "null".
     */
    private String draftKey;
    private UploadPicAdapter picAdapter;
    /**
     * 待上传列表
     */
    private List<String> pendingPaths = new ArrayList<>();
    /**
     * When true, onStop skips writing the draft; loadImages sets it.
     */
    private boolean loadingDraft;
    /**
     * 可编辑状态
     */
    private boolean editable = true;
    /**
     * 是否正在上传
     */
    private boolean uploading = false;
    /**
     * 上传请求类型，默认为11（图片上传）
     */
    private int uploadRequestType = 11;

    /**
     * 打开图片编辑界面
     *
     * @param url 图片地址
     * @param i   获取相应图片位置
     */
    private void showPhotoEditor(String url, final int i) {
        // The edited bitmap is saved as a PNG in the cache dir on an IO thread. Back on the main
        // thread, entry i is replaced by a not-yet-uploaded entry for that file and the path is
        // queued. i is an adapter position, which equals the images index because the adapter
        // shows a copy of images with the add tile last.
        PhotoEditPop pop = new PhotoEditPop(getActivity(), url);
        pop.setSaveImgListener(new PhotoEditPop.SaveImg() {
            @Override
            public void onImageSaved(final Bitmap bitmap) {
                // A null bitmap only shows a toast; the list and the queue stay unchanged.
                if (null == bitmap) {
                    CustomToast.show("", 17);
                } else {
                    // 显示等待效果
                    showLoading();
                    Observable.create(new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(Subscriber<? super String> subscriber) {
                            // 将image保存为文件，再加入上传队列
                            File newFile = new File(getCacheDir(),
                                    System.currentTimeMillis() + ".png");
                            Utils.saveBitmap(newFile.getAbsolutePath(), bitmap);
                            subscriber.onNext(newFile.getAbsolutePath());
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String path) {
                                    ImageInfo imageInfo = new ImageInfo("", path, false);
                                    // set() replaces the entry, so the previous image at this
                                    // position, even one already uploaded, no longer appears in
                                    // getUploadedNames or getUploadedUrls.
                                    images.set(i, imageInfo);
                                    pendingPaths.add(path);
                                    // If an upload is in flight, the path waits; the success or
                                    // failure callback starts the next one.
                                    if (!uploading) {
                                        uploadNextPending();
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // On an error, the loading view is only hidden; nothing is
                                    // added to the list or the queue.
                                    hideAllLoading();
                                }
                            });
                }
            }
        });
        pop.show();
    }

    /**
     * 根据地址和回传请求类型上传
     *
     * @param path        请求地址
     * @param requestType 回传请求类型
     */
    private void uploadFile(final String path, final int requestType) {
        // The request type is given to HttpHelper, and the callbacks below branch on requestId
        // using the same values (11, 100).
        UrlHelper urlHelper = new UrlHelper("file/upload");
        HttpHelper httpHelper = new HttpHelper(requestType, this);
        httpHelper.uploadFile(urlHelper, path, this);
    }

    /**
     * 压缩大图
     *
     * @param path 图片路径
     * @param target 压缩后写入的文件，原图不动
     */
    private boolean compressImage(String path, String target) {
        boolean compressOK = false;
        // If decoding fails, the user gets a toast and the method returns false.
        Bitmap image = Utils.decodeSampledBitmap(path, -1, 1280, 1920);
        if (image == null) {
            CustomToast.show("");

        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 100;
            image.compress(Bitmap.CompressFormat.JPEG, options,
                    baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
            // Quality steps down from 100 through 85, 70, 55, 40, 25 and 10 to 0; Math.max turns
            // 10 - 15 into 0 so quality 0 is still tried once, and the loop ends when output is
            // under 50 KB or quality reaches 0.
            while (baos.toByteArray().length >= 50 * 1024 && options > 0) { //循环判断如果压缩后图片是否大于等于50*1024,是则继续压缩
                baos.reset();//重置baos即清空baos
                options = Math.max(options - 15, 0);//每次都减少15，最低为0
                MyLog.d("test", "options==" + options);
                image.compress(Bitmap.CompressFormat.JPEG, options,
                        baos);//这里压缩options%，把压缩后的数据存放到baos中
            }

            File newFile = new File(target);

            try {
                FileOutputStream out = new FileOutputStream(newFile);
                // The bitmap is encoded again at the chosen quality, this time into the target
                // file; baos was only used to find that quality.
                image.compress(Bitmap.CompressFormat.JPEG, options, out);

                out.flush();
                out.close();


                MyLog.d("test",
                        "   最终大小比较  ==" + newFile.length() / 1024 + "");

                // Succeeds only if the written file is at most 50 KB (51200 bytes); even quality 0
                // can be larger, which returns false and makes the caller drop the image.
                if (newFile.length() <= 50 * 1024) {
                    compressOK = true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return compressOK;
    }

    /**
     * 非编辑状态下显示或隐藏加载效果
     *
     * @param showProgress 是否显示
     */
    private void notifyUploadState(final boolean showProgress) {
        // Only in non-editable mode does this show or hide the loading view; in editable mode the
        // grid shows progress instead.
        if (!editable) {
            if (showProgress) {
                showLoading();
            } else {
                hideAllLoading();
            }
        }
    }

    /**
     * 上传待上传队列中的下一张图片
     */
    private void uploadNextPending() {
        // Reads the head of the queue without removing it; the upload callbacks remove it, so
        // calling this twice before a callback sends the same path twice.
        if (pendingPaths.size() > 0) {
            uploadImage(pendingPaths.get(0), uploadRequestType);
        }
    }

    private void resetUploadState() {
        if (editable) {
            notifyUploadState(false);
        }
    }

    private void clearImages() {
        images.clear();
        pendingPaths.clear();
    }

    /**
     * 根据已上传图片的地址集合重新加载图片列表
     *
     * @param attachPaths 上传后的图片地址
     */
    protected void loadImages(String attachPaths) {
        // Restores the list from a server string. URLs come from splitImageUrls and names from the
        // last path segment of each splitByDoubleBar item; the list is restored only when the two
        // counts match and are non-zero, and is cleared otherwise.
        resetUploadState();
        // Stops onStop from overwriting the draft with this loaded content.
        loadingDraft = true;
        images.clear();
        List<String> oldPaths = Utils.splitImageUrls(attachPaths);
        List<String> newPaths = Utils.splitByDoubleBar(attachPaths);
        //　获取图片名称集合
        List<String> names = new ArrayList<>();
        for (String dir : newPaths) {
            // The name is the text after the last "/"; e.g. "img/2/abc.jpg" gives "abc.jpg", and a
            // value without "/" is kept whole, because lastIndexOf returns -1 and -1 + 1 is 0.
            names.add(dir.substring(dir.lastIndexOf("/") + 1));
        }
        int length = names.size();
        // 名称与地址数量一致时恢复列表
        if (length == oldPaths.size() && length > 0) {
            for (int i = 0; i < length; i++) {
                images.add(new ImageInfo(names.get(i), oldPaths.get(i), true));
            }
            refreshImageList();
        } else {
            resetImages();
        }

        // 图片的点击编辑
        if (editable) {
            // Only in editable mode does tapping an image open the photo editor for that position.
            picAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                    ImageInfo item = (ImageInfo) ((UploadPicAdapter) adapter).getItem(i);
                    if (item != null) {
                        SoftInputUtils.hideSoftInput(getActivity());
                        showPhotoEditor(item.url, i);
                    }
                }
            });
        }
    }

    /**
     * 图片上传
     *
     * @param url  获取路径
     * @param type 上传的类型
     */
    public void uploadImage(final String url, int type) {
        uploadRequestType = type;
        if (null != url) {
            File file = new File(url);
            // 获取文件的大小byte
            int filesize = Utils.parseIntSafe(Long.valueOf(file.length()));
            MyLog.i("test", "图片大小====》》》 %? Byte===" + filesize);
            MyLog.i("test", "图片大小====》》》 %? M===" + filesize / 1024 / 1024);

            // 图片不超过 3MB 可以直接上传
            if (filesize <= 3 * 1024 * 1024) {
                uploading = true;
                // For image uploads (11), progress appears only in non-editable mode; every other
                // type always shows the loading view.
                if (type == 11) {
                    notifyUploadState(true);
                } else {
                    showLoading();
                }
                MyLog.d("test", "小于最大 限制 3000");
                uploadFile(url, type);
                // 超过限制且类型为11时压缩后上传
            } else if (type == 11) {
                // 压缩到缓存里的副本并上传副本，列表里的地址换成副本
                String copy = new File(getCacheDir(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
                if (compressImage(url, copy)) {
                    uploading = true;
                    notifyUploadState(true);
                    // The queue and the list switch to the copy's path because onUploadSuccess and
                    // onUploadFailed look up entries by the uploaded path.
                    Collections.replaceAll(pendingPaths, url, copy);
                    for (ImageInfo imgInfo : images) {
                        if (TextUtils.equals(imgInfo.url, url)) {
                            imgInfo.url = copy;
                        }
                    }
                    // 上传
                    MyLog.d("test", "大于最大限制 3000   压缩了");
                    uploadFile(copy, type);
                } else {

                    // If compression fails, the image is dropped from the queue and the next one
                    // starts; its list entry stays marked as not uploaded.
                    CustomToast.showResource(R.string.toast_image_upload_size);
                    dismissProgress();
                    pendingPaths.remove(url);
                    uploadNextPending();
                }
            } else {
                // Other request types over the limit are refused; the uploading flag and the queue
                // are not touched.
                CustomToast.showResource(R.string.toast_file_upload_size);
            }
        }
    }

    @Override
    public void onUploadSuccess(String name, int requestId, String path) {
        // The flag is cleared before the queue moves on, so the next upload can start.
        uploading = false;
        dismissProgress();
        // 上传成功修改上传状态，刷新adapter
        if (requestId == 11) {
            int i = 0;
            // The first entry with the same path is marked as uploaded with the server's name; if
            // none matches, i ends equal to size and a new uploaded entry is appended.
            for (i = 0; i < images.size(); i++) {
                ImageInfo item = images.get(i);
                if (TextUtils.equals(item.url, path)) {
                    item.name = name;
                    item.uploaded = true;
                    break;
                }
            }
            // 列表中没有该图片时添加
            if (i == images.size()) {
                images.add(new ImageInfo(name, path, true));
            }
            resetUploadState();
            refreshImageList();
            // 上传成功,从待上传删除，检查是否继续上传
            pendingPaths.remove(path);
            uploadNextPending();
            // 类型为100时直接加入列表
        } else if (requestId == 100) {
            // Type 100 results are added to the list directly, without going through the queue.
            images.add(new ImageInfo(name, path, true));
            resetUploadState();
            refreshImageList();
        } else {
            // Any other request type only stores the returned name, which getResult returns.
            resultValue = name;
        }
    }

    /**
     * 上传文件失败
     *
     * @param requestId 上传类型
     * @param path      本地地址
     */
    @Override
    public boolean onUploadFailed(int requestId, String path) {
        uploading = false;
        dismissProgress();
        // A failed image upload keeps its entry, or adds one, marked as not uploaded, so its retry
        // control can send it again; the queue then moves on.
        if (requestId == 11) {
            notifyUploadState(false);
            int i = 0;
            for (ImageInfo imgInfo : images) {
                if (imgInfo.url.equals(path)) {
                    break;
                }
                i++;
            }
            if (i == images.size()) {
                // 未保存到images里面的是上传失败的图片
                images.add(new ImageInfo("", path, false));
            }
            pendingPaths.remove(path);
            uploadNextPending();

        }
        // The failure toast is shown for every request type.
        CustomToast.showResource(R.string.toast_file_upload_faild);
        return false;
    }

    public void setDraftKey(String draftKey) {
        this.draftKey = draftKey;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void initViews() {
    }

    public void pickImages() {
        uploadRequestType = 11;
        // 图片最大选择数量
        int remainCount = maxCount - (images.size() + pendingPaths.size());
        if (remainCount <= 0) {
            CustomToast.showResource(R.string.toast_image_upload_count);
        } else {
            GalleryFinal.openGalleryMuti(1, remainCount,
                    new GalleryFinal.OnHanlderResultCallback() {
                        @Override
                        public void onHanlderFailure(int iHandlerCode, String strErrorMsg) {
                            CustomToast.show(strErrorMsg);
                        }

                        @Override
                        public void onHanlderSuccess(int iHandlerCode,
                                      List<PhotoInfo> resultList) {
                            // The loading view is dismissed through dismissProgress in the upload
                            // callbacks.
                            showProgress(true);
                            // 多张图片选择成功，上传全部

                            for (PhotoInfo photoInfo : resultList) {
                                // Paths already in the list are skipped, so they are neither added
                                // again nor queued.
                                int i = 0;
                                for (ImageInfo imgInfo : images) {
                                    if (TextUtils.equals(imgInfo.url,
                                            photoInfo.getPhotoPath())) {
                                        break;
                                    }
                                    i++;
                                }
                                if (i == images.size()) {
                                    images.add(new ImageInfo("",
                                            photoInfo.getPhotoPath(), false));
                                    // 加入待上传队列；
                                    pendingPaths.add(photoInfo.getPhotoPath());
                                }
                            }
                            if (!uploading) {
                                uploadNextPending();
                            }
                        }
                    });
        }
    }

    public boolean isUploading() {
        return uploading;
    }

    public void clearDraft() {
        clearImages();
        DraftCache.put(draftKey + "attach", null);
        DraftCache.put(draftKey + "path", null);
    }

    /**
     * 重置图片上传状态
     */
    protected void resetImages() {
        if (editable) {
            images.clear();
            pendingPaths.clear();
            refreshImageList();
        }
    }

    /**
     * 刷新图片列表
     */
    protected void refreshImageList() {
        if (editable) {
            // The adapter gets a copy of images holding the same ImageInfo objects, followed by an
            // add tile (viewType 256) only while there are fewer than maxCount images.
            List<ImageInfo> infos = new ArrayList<ImageInfo>(images);
            picAdapter.setNewData(infos);
            if (images.size() < maxCount) {
                ImageInfo add = new ImageInfo();
                add.viewType = 256;
                picAdapter.addData(add);
            }
        }
    }

    /**
     * 返回所有已上传图片名称
     *
     * @return 图片名称信息
     */
    public String getUploadedNames() {
        // Names are joined with a trailing "||" each; e.g. "a" and "b" give "a||b||", and no
        // uploaded images give "".
        StringBuilder uploaded = new StringBuilder();
        for (ImageInfo imgInfo : images) {
            if (imgInfo.uploaded) {
                uploaded.append(imgInfo.name);
                uploaded.append("||");
            }
        }
        return uploaded.toString();
    }

    /**
     * 返回所有已上传图片地址信息
     *
     * @return 图片地址信息
     */
    public String getUploadedUrls() {
        StringBuilder uploaded = new StringBuilder();
        for (ImageInfo imgInfo : images) {
            if (imgInfo.uploaded) {
                uploaded.append(imgInfo.url);
                uploaded.append("||");
            }
        }
        return uploaded.toString();
    }

    /***
     * 获取其他类型上传成功后返回的名称
     * @return 上传结果
     */
    public String getResult() {
        return resultValue;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 103 carries a path in the "images" extra, which is uploaded
        // with the most recently used request type.
        if (resultCode == RESULT_OK && requestCode == 103) {
            String imagePath = data.getStringExtra("images");
            uploadImage(imagePath, uploadRequestType);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        if (editable) {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_upload_pic);
            // Shows the grid in three columns.
            GridLayoutManager manger = new GridLayoutManager(getHostContext(), 3);
            recyclerView.setLayoutManager(manger);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view,
                                           RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // 设置item之间的间隔为1dp
                    outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                            HSApplication.getAppContext().getResources().getDisplayMetrics());
                    outRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                            HSApplication.getAppContext().getResources().getDisplayMetrics());
                }
            });
            // The adapter starts out holding only the add tile.
            picAdapter = new UploadPicAdapter(null);
            recyclerView.setAdapter(picAdapter);
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.viewType = 256;
            picAdapter.addData(imageInfo);
            picAdapter.setOnItemChildClickListener(
                    new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                            ImageInfo item = (ImageInfo) ((UploadPicAdapter) adapter).getItem(i);
                            if (item != null) {
                                if (view.getId() == R.id.iv_pic_upload_add) {
                                    pickImages();
                                } else if (view.getId() == R.id.tv_upload_load) {
                                    // Sends this entry again directly as type 11, without going
                                    // through pendingPaths or setting uploading.
                                    uploadFile(item.url, 11);
                                } else if (view.getId() == R.id.iv_upload_close) {
                                    // 只有上传成功的才能关闭
                                    if (item.uploaded) {
                                        // The adapter item is removed first; if images was full,
                                        // no add tile was showing, so one is appended.
                                        // images.remove(item) then matches the same object,
                                        // because the adapter holds the same instances.
                                        picAdapter.remove(i);
                                        if (images.size() >= maxCount) {
                                            ImageInfo newInfo = new ImageInfo();
                                            newInfo.viewType = 256;
                                            picAdapter.addData(newInfo);
                                        }
                                        images.remove(item);
                                    } else {
                                        CustomToast.show("");
                                    }
                                }
                            }
                        }
                    });
            resetUploadState();
            // Restores the draft's names and URLs only when both lists have the same non-zero
            // length; otherwise the grid is reset.
            List<String> oldNames = Utils
                    .splitByDoubleBar(DraftCache.get(draftKey + "attach"));
            List<String> oldPaths = Utils
                    .splitByDoubleBar(DraftCache.get(draftKey + "path"));
            int length = oldNames.size();
            if (length == oldPaths.size() && length > 0) {
                for (int i = 0; i < length; i++) {
                    images.add(new ImageInfo(oldNames.get(i), oldPaths.get(i), true));
                }
                refreshImageList();
            } else {
                resetImages();
            }
        }
    }

    @Override
    public void onStop() {
        // 只把上传成功的图片保存到草稿
        super.onStop();
        // Only uploaded entries reach the draft, through getUploadedNames and getUploadedUrls;
        // after loadImages this step is skipped.
        if (!loadingDraft) {
            DraftCache.put(draftKey + "attach", getUploadedNames());
            DraftCache.put(draftKey + "path", getUploadedUrls());
        }
    }

    /**
     * One grid entry: either an image with its server name, URL and uploaded flag, or the add tile
     * (viewType 256).
     */
    public class ImageInfo {
        public String name;
        public String url;
        // 条目显示类型：257为普通图片，256为添加按钮
        public int viewType = 257;
        public boolean uploaded = false;

        public ImageInfo() {

        }

        public ImageInfo(String name, String url, boolean uploaded) {
            this.name = name;
            this.url = url;
            this.uploaded = uploaded;
        }
    }
}
