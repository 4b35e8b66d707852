/*
 * Lets the user submit a repeat-study application for one course: it loads course and previously
 * saved application data from the URL passed in the Intent extra "url" and pre-fills the form. Up
 * to two photos are picked from the gallery and uploaded one after another, compressing any file
 * above 51200 KB first. Two parallel lists, selectedPics and uploadedUrls, hold the photos and
 * their server URLs, and every add or remove keeps them aligned by index. On save, every field and
 * a count of exactly two photos are validated before the form is posted to "course/renewAct".
 */
package com.zalsaro.activity.study.studycenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.R;
import com.zalsaro.activity.general.FullImageViewActivity;
import com.zalsaro.adapter.PicShowAdapter;
import com.zalsaro.bean.SelectPicBean;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.HttpQueueHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.PhoneUtils;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.makeramen.roundedimageview.RoundedImageView;
import com.valrilin.gallery.GalleryFinal;
import com.valrilin.gallery.model.PhotoInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppllyRepeatActivity extends CommonActivity implements View.OnFocusChangeListener {

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.tv_repeat_title)
    TextView mTvRepeatTitle;
    @BindView(R.id.iv_setting_avatar)
    RoundedImageView mIvSettingAvatar;
    @BindView(R.id.tv_course_content)
    TextView mTvCourseContent;
    @BindView(R.id.tv_course_main)
    TextView mTvCourseMain;
    @BindView(R.id.tv_course_include)
    TextView mTvCourseInclude;
    @BindView(R.id.tv_course_price_show)
    TextView mTvCoursePriceShow;
    @BindView(R.id.et_repeat_name)
    EditText mEtRepeatName;
    @BindView(R.id.et_repeat_phone)
    EditText mEtRepeatPhone;
    @BindView(R.id.et_repeat_user_id)
    EditText mEtRepeatUserId;
    @BindView(R.id.et_repeat_user_pwd)
    EditText mEtRepeatUserPwd;
    @BindView(R.id.rv_repeat_pic_show)
    RecyclerView mRvRepeatPicShow;
    @BindView(R.id.et_repeat_reason)
    EditText mEtRepeatReason;
    @BindView(R.id.tv_repeat_reason_length)
    TextView mTvRepeatReasonLength;
    @BindView(R.id.tv_study_task_save)
    TextView mTvStudyTaskSave;
    @BindView(R.id.ll_reason_area)
    LinearLayout mLlReasonArea;

    private Unbinder unbinder;

    /**
     * Result of the most recent gallery pick; uploadPicAt reads it by index, so it must be set
     * before the first upload starts.
     */
    private List<PhotoInfo> pickedPhotos;
    private PicShowAdapter picAdapter;
    /**
     * Photos currently attached, from uploads or pre-filled URLs; an index here matches the same
     * index in uploadedUrls.
     */
    private List<PhotoInfo> selectedPics;
    private List<String> uploadedUrls;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Taken from the "uid" of goods_info in showRenewInfo and sent as goods_id; it stays null
     * until that response arrives.
     */
    private String goodsId;

    public int maxPicCount = 2;

    /**
     * Shared by every upload, so it handles the second photo of a pick by starting its upload from
     * inside the first one's success callback.
     */
    private HttpHelper.UploadListener uploadListener = new HttpHelper.UploadListener() {

        // Records the URL and local path, then chains the next upload. With no photos held and two
        // picked: the first success leaves one photo and starts index 1, and the second success
        // leaves two and hides the progress. The grid is then rebuilt from selectedPics, with a
        // type-100 item appended while fewer than two are held.
        @Override
        public void onUploadSuccess(String url, int index, String path) {

            List<SelectPicBean> items = new ArrayList<>();
            PhotoInfo info = new PhotoInfo();
            info.setPhotoPath(path);
            uploadedUrls.add(url);
            selectedPics.add(info);
            // When two photos were picked, upload the second one after the first finishes
            if (pickedPhotos.size() >= 2) {
                if (selectedPics.size() < 2) {
                    uploadPicAt(1);
                }
                if (selectedPics.size() >= 2) {
                    dismissProgress();
                }
            } else if (pickedPhotos.size() < 2) {
                dismissProgress();
            }
            for (int i = 0; i < selectedPics.size(); i++) {
                SelectPicBean bean = new SelectPicBean(200);
                bean.setText(selectedPics.get(i).getPhotoPath());
                items.add(bean);
            }
            if (selectedPics.size() < 2) {
                items.add(new SelectPicBean(100));
            }
            picAdapter.setNewData(items);
        }

        // Any failure hides the progress and shows a toast, so a second upload chained after this
        // one never starts.
        @Override
        public boolean onUploadFailed(int index, String errMsg) {
            dismissProgress();
            CustomToast.show("上传失败");
            return false;
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_applly_repeat;
    }

    @Override
    public Activity getActivity() {
        return AppllyRepeatActivity.this;
    }

    /**
     * File length is turned into KB; for example, 60 MB gives 61440 KB, which is over 50 * 1024 =
     * 51200, so the file is compressed. Only the compressed cache copy is uploaded in that case,
     * and if compression fails the progress is hidden and nothing is uploaded.
     */
    private void uploadPicAt(int index) {
        UrlHelper urlHelper = new UrlHelper("file/upload");
        HttpHelper httpHelper = new HttpHelper(11, getHostContext());
        int size = Utils.parseIntSafe(new File(pickedPhotos.get(index).getPhotoPath()).length()) / 1024;
        if (size > 50 * 1024) {
            boolean z = compressPic(pickedPhotos.get(index).getPhotoPath());
            if (z) {
                httpHelper.uploadFile(urlHelper, getCompressedPath(pickedPhotos.get(index).getPhotoPath()), uploadListener);
            } else {
                dismissProgress();
                CustomToast.show("图片处理失败");
            }
        } else {
            httpHelper.uploadFile(urlHelper, pickedPhotos.get(index).getPhotoPath(), uploadListener);
        }

    }

    /**
     * Same source name always gives the same cache path, which lets compressPic write the file
     * that uploadPicAt later reads; a later compression of a file with the same name overwrites
     * it.
     */
    private String getCompressedPath(String filePath) {
        return new File(getActivity().getCacheDir(), "compressed_" + new File(filePath).getName()).getAbsolutePath();
    }

    /**
     * Re-encodes the image as JPEG with decreasing quality and writes it to a copy in the cache directory.
     */
    private boolean compressPic(String filePath) {
        // Decodes at reduced size within 1280x1920 and returns false when decoding fails. Quality
        // then drops from 100 in steps of 5 until the in-memory JPEG is at most 51200 KB or
        // quality reaches 0. The bitmap is encoded once more at that quality into the cache file,
        // and true is returned only if the file is within the limit; any I/O exception gives
        // false.
        Bitmap bitmap = Utils.decodeSampledBitmap(filePath, -1, 1280, 1920);
        if (bitmap == null) {
            CustomToast.show("图片压缩错误");
            return false;
        } else {
            int quality = 100;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            while (bos.toByteArray().length / 1024 > 50 * 1024 && quality > 0) {
                bos.reset();
                quality -= 5;
                MyLog.d("test", "options==" + quality);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            }
            File file = new File(getCompressedPath(filePath));
            try {
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                fos.flush();
                fos.close();
                MyLog.d("test", "   最终大小比较  ==" + file.length() / 1024 + "KB");
                return file.length() / 1024 > 50 * 1024 ? false : true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The gallery limit is two minus the photos already held, so with one photo attached only one
     * more can be chosen.
     */
    public void pickPhotos() {
        GalleryFinal.openGalleryMuti(1, 2 - selectedPics.size(), new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderFailure(int index, String errorMsg) {
                CustomToast.show(errorMsg);
            }

            // Progress stays visible until the last chained upload finishes or any upload fails.
            @Override
            public void onHanlderSuccess(int index, List<PhotoInfo> list) {
                pickedPhotos = list;
                showProgress(false);
                uploadPicAt(0);
            }

        });
    }

    /**
     * Cancels HTTP requests queued under this activity's sign, so no callback reaches the closing
     * screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HttpQueueHelper.getInstance().cancelBySign(this);
        dismissProgress();
    }

    /**
     * Views are bound first because the later steps use them, and initPicList creates the lists
     * and adapter before loadRenewInfo can fill them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        initTitleBar();
        initPicList();
        loadRenewInfo();
        initListeners();
    }

    /**
     * The layout listener is removed only when one has been set; views are unbound last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        View layout = getActivity().findViewById(android.R.id.content);
        if (this.layoutListener != null) {
            layout.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        }
        unbinder.unbind();
    }


    /**
     * Registered on the reason field in initListeners but does nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * Each check runs once on its own so that every empty or invalid field shows its toast. The
     * chained call runs them again and stops at the first failure, and the form is submitted only
     * when all six pass.
     */
    @OnClick({R.id.tv_study_task_save})
    void saveSetting(View v) {
        if (v == mTvStudyTaskSave) {
            checkName();
            checkPhone();
            checkAccountId();
            checkPassword();
            checkReason();
            checkPicCount();
            if (checkName() && checkAccountId() && checkPassword() && checkPhone() && checkReason() && checkPicCount()) {
                submitRenew();
            }
        }
    }

    /**
     * Course header fields and goodsId come from goods_info, and any saved application from renew,
     * with the cursor moved to the end of each field. With no renew data, images stays empty, so
     * no URLs come back and only the type-100 item is shown.
     */
    private void showRenewInfo(JsonObject json) {
        JsonObject goodsInfo = json.getJsonObject("goods_info");
        if (goodsInfo != null) {
            goodsId = goodsInfo.get("uid");
            String coursename = goodsInfo.get("name");
            mTvCourseContent.setText(coursename);
            String coursemaster = goodsInfo.get("team_name");
            mTvCourseMain.setText("主讲老师:" + coursemaster);
            String courseContain = goodsInfo.get("contain");
            mTvCourseInclude.setText(courseContain);
            String priceSave = goodsInfo.get("price");
            mTvCoursePriceShow.setText(priceSave);
            String thumbImg = goodsInfo.get("image");
            AppImageLoader.loadImageWithPlaceholder(mIvSettingAvatar,
                    thumbImg, R.drawable.default_image);

        }
        JsonObject renewInfo = json.getJsonObject("renew");
        String images = "";
        if (renewInfo != null) {
            String name = renewInfo.get("name");
            mEtRepeatName.setText(name);
            mEtRepeatName.setSelection(name.length());
            String tele = renewInfo.get("user_tel");
            mEtRepeatPhone.setText(tele);
            mEtRepeatPhone.setSelection(tele.length());
            String count = renewInfo.get("xxw_count");
            mEtRepeatUserId.setText(count);
            mEtRepeatUserId.setSelection(count.length());
            String password = renewInfo.get("xxw_password");
            mEtRepeatUserPwd.setText(password);
            mEtRepeatUserPwd.setSelection(password.length());
            String reason = renewInfo.get("reason");
            mEtRepeatReason.setText(reason);
            mEtRepeatReason.setSelection(reason.length());
            images = renewInfo.get("images");
        }

        // Image urls are joined with "||"
        String[] picUrls = TextUtils.split(images, "\\|\\|");
        // For example, "a.jpg||b.jpg" gives two entries and no trailing type-100 item. A list
        // longer than two is ignored and the grid keeps its initial item.
        List<String> urls = Arrays.asList(picUrls);
        if (urls.size() <= 2) {
            List<SelectPicBean> datas = new ArrayList<>();

            for (int i = 0; i < urls.size(); i++) {
                PhotoInfo info = new PhotoInfo();
                // The resolved form is kept in selectedPics, while uploadedUrls and the grid item
                // keep the raw string that is sent back on submit.
                info.setPhotoPath(Utils.resolveUrl(urls.get(i)));
                selectedPics.add(info);
                uploadedUrls.add(urls.get(i));
                SelectPicBean bean = new SelectPicBean(200);
                bean.setText(urls.get(i));
                datas.add(bean);
            }
            if (urls.size() == 0 || urls.size() == 1) {
                datas.add(new SelectPicBean(100));
            }
            picAdapter.setNewData(datas);
        }

    }

    /**
     * The counter shows the current character count over 200 after every edit, for example
     * "37/200".
     */
    private void initListeners() {
        mEtRepeatReason.setOnFocusChangeListener(this);
        mEtRepeatReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTvRepeatReasonLength.setText(String.valueOf(s.length() + "/200"));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The response is dropped when the activity is already finishing, because showRenewInfo writes
     * into its views and lists.
     */
    private void loadRenewInfo() {
        String url = getIntent().getStringExtra("url");
        UrlHelper urlHelper = new UrlHelper(url);
        HttpHelper httpHelper = new HttpHelper(getHostContext());
        httpHelper.request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject json, int requestKey) {
                if (!getActivity().isFinishing()) {
                    showRenewInfo(json);
                }
            }

            @Override
            public boolean onResultWithCache(JsonObject json, int requestKey, boolean isEmptyResult) {
                return false;
            }

            @Override
            public boolean onFinished(int requestKey) {
                return false;
            }

        });
    }

    /**
     * The grid has three columns and starts with one type-100 item, whose ll_pic_foot child opens
     * the picker.
     */
    private void initPicList() {
        selectedPics = new ArrayList<>();
        uploadedUrls = new ArrayList<>();
        mRvRepeatPicShow.setLayoutManager(new GridLayoutManager(getHostContext(), 3));

        mRvRepeatPicShow.setHasFixedSize(true);
        picAdapter = new PicShowAdapter(null);
        SelectPicBean bean = new SelectPicBean(100);
        picAdapter.addData(bean);
        mRvRepeatPicShow.setAdapter(picAdapter);
        picAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int clickId = view.getId();
                SelectPicBean bean = (SelectPicBean) adapter.getItem(position);
                if (clickId == R.id.iv_item_pic) {
                    ArrayList<String> urls = new ArrayList<>();
                    if (bean != null && !TextUtils.isEmpty(bean.getText())) {
                        urls.add(bean.getText());
                        Intent intent = new Intent(getActivity(), FullImageViewActivity.class);
                        intent.putExtra("has_large_image", false);
                        // Text not starting with "http" is treated as a local camera or gallery
                        // file.
                        intent.putExtra("image_from_camera_or_gallery", !bean.getText().startsWith("http"));
                        intent.putStringArrayListExtra("image_urls", urls);
                        getActivity().startActivity(intent);
                    }
                } else if (clickId == R.id.ll_pic_foot) {
                    pickPhotos();
                } else if (clickId == R.id.iv_delete_select_pic && bean != null) {

                    // Searches from the end for the photo whose path equals the item text, and
                    // removes the same index from both lists so they stay aligned. When the count
                    // falls from two to one, the type-100 item was absent and is added back; when
                    // it falls to zero, one already exists.
                    for (int i = selectedPics.size() - 1; i >= 0; i--) {
                        if (TextUtils.equals(selectedPics.get(i).getPhotoPath(), bean.getText())) {
                            selectedPics.remove(i);
                            if (i < uploadedUrls.size()) {
                                uploadedUrls.remove(i);
                            }
                            adapter.remove(position);
                            if (selectedPics.size() == 1) {
                                adapter.addData(new SelectPicBean(100));
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Each check trims the input and shows a toast on failure; it returns true only for a valid
     * value.
     */
    private boolean checkName() {
        String name = mEtRepeatName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            CustomToast.show("姓名为空");
            return false;
        }
        return true;
    }

    /**
     * Empty and invalid numbers get different toasts; validity is decided by
     * PhoneUtils.isPhoneNumber.
     */
    private boolean checkPhone() {
        String phone = mEtRepeatPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            CustomToast.show("手机号为空");
            return false;
        } else if (!PhoneUtils.isPhoneNumber((CharSequence) phone)) {
            CustomToast.show("手机号无效");
            return false;
        } else {
            return true;
        }
    }

    private boolean checkAccountId() {
        String accountId = mEtRepeatUserId.getText().toString().trim();
        if (TextUtils.isEmpty(accountId)) {
            CustomToast.show("学信网账号为空");
            return false;
        } else {
            return true;
        }
    }

    private boolean checkPassword() {
        String password = mEtRepeatUserPwd.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            CustomToast.show("学信网密码为空");
            return false;
        } else {
            return true;
        }
    }

    private boolean checkReason() {
        String reason = mEtRepeatReason.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            CustomToast.show("申请原因为空");
            return false;
        } else {
            return true;
        }
    }

    /**
     * At least two photos are needed, and the picker caps the list at two, so in practice exactly
     * two.
     */
    private boolean checkPicCount() {
        if (selectedPics.size() < 2) {
            CustomToast.show("请上传两张图片哦");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends trimmed field values and goodsId, which is null if the course data never loaded.
     */
    private void submitRenew() {
        showProgress(true);
        UrlHelper urlHelper = new UrlHelper("course/renewAct");
        urlHelper.putParam("name", mEtRepeatName.getText().toString().trim());
        urlHelper.putParam("user_tel", mEtRepeatPhone.getText().toString().trim());
        urlHelper.putParam("xxw_count", mEtRepeatUserId.getText().toString().trim());
        urlHelper.putParam("xxw_password", mEtRepeatUserPwd.getText().toString().trim());
        urlHelper.putParam("reason", mEtRepeatReason.getText().toString().trim());
        urlHelper.putParam("goods_id", goodsId);
        // Joined with "||", the same separator showRenewInfo splits on, so saved images come back
        // as separate URLs.
        urlHelper.putParam("images", TextUtils.join("||", uploadedUrls));
        HttpHelper httpHelper = new HttpHelper(getHostContext());
        httpHelper.request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject json, int requestKey) {
                // On success, the returned action is saved in preferences and opened as a route
                // together with action_url before this screen closes.
                PrefHelper.putString("action", json.get("action"));
                Utils.openRouteNoFlags(getHostContext(), json.get("action"), json.get("action_url"));
                finish();
            }

            @Override
            public boolean onResultWithCache(JsonObject json, int requestKey, boolean isEmptyResult) {
                dismissProgress();
                return false;
            }

            @Override
            public boolean onFinished(int requestKey) {
                // Progress is hidden here as well as in the cached-result callback, so it is
                // cleared whether or not a result arrives.
                dismissProgress();
                return false;
            }

        });
    }

    /**
     * Sets the title, shows only the back icon, and hides both menu items; back simply finishes
     * the activity.
     */
    private void initTitleBar() {
        mTvTitleCommon.setText("申请重读");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setVisibility(View.GONE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
