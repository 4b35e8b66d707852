/*
 * Lets the user fill a grid of answer-sheet image slots, upload a photo for each and submit them.
 * The intent's url is loaded as request 0, whose reply builds one ImageInfo per slot for the
 * four-column Adapter. Tapping an empty slot, or any slot in edit mode, opens the camera; its
 * result stores a local path and uploads it as request position + 100, whose reply sets fileName
 * and status. Commit posts uploaded names and slot positions as request 1, is refused while
 * uploadingCount is above zero, and request 1's reply closes the screen.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsaro.R;
import com.zalsaro.activity.general.CameraActivity;
import com.zalsaro.activity.general.FullImageViewActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class UploadAnswerSheetActivity extends CommonActivity implements HttpHelper.HttpListener {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.edit_picture)
    LinearLayout editPicture;
    @BindView(R.id.tv_edit_status)
    TextView tvEditStatus;
    @BindView(R.id.commit)
    Button commit;
    private UrlHelper pageUrl;
    /**
     * One entry per slot, in slot order; the adapter holds this same list, so changes show after
     * setImageInfos or notifyDataSetChanged.
     */
    private List<ImageInfo> imageInfos;
    /**
     * True when the first slot already has a server image; chooses between the commit button's two
     * labels.
     */
    private boolean hasFirstImage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_upload_answer_sheet;
    }

    /**
     * Target of submit, taken from the page reply's post_url.
     */
    private String postUrl;
    private Adapter adapter;

    /**
     * When on, every tap opens the camera, even on a filled slot, and each cell shows its edit
     * icon.
     */
    private boolean editMode;

    /**
     * Uploads started and not yet finished: raised in uploadImage, lowered in onFinished for ids
     * of 100 and up.
     */
    private int uploadingCount;

    /**
     * Passed on to the camera screen as its msg and hint extras.
     */
    private String message, hint;

    @OnClick({R.id.edit_picture, R.id.commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.edit_picture: {
                // Flipping the mode needs a full redraw so every cell shows or hides its edit
                // icon.
                editMode = !editMode;
                tvEditStatus.setText(editMode ? "" : "");
                adapter.notifyDataSetChanged();
                break;
            }
            case R.id.commit:
                // Commit is refused while any upload is in flight, so submit only sends file names
                // of finished uploads.
                if (uploadingCount > 0) {
                    CustomToast.show("图片正在上传中，请稍后");
                } else
                    submit();
                break;
        }
    }

    @Override
    public void onResult(JsonObject json, int id) {
        // Request 0 is the page load and 1 the submit; any id of 100 or more is an upload, e.g.
        // 102 belongs to slot 2.
        if (id == 0) {
            onDataLoaded(json);
        } else if (id >= 100) {
            ImageInfo imageInfo = imageInfos.get(id - 100);
            imageInfo.fileName = json.get("file_name");
            // Status 1 marks the upload as done, so getAttachImageNames and getImageOrder include
            // this slot.
            imageInfo.status = 1;
            adapter.setImageInfos(imageInfos);
            // Commit is enabled only if every slot has a server image or an uploaded file, or is
            // not required. E.g. one required slot with neither keeps it disabled even after
            // another slot's upload succeeds.
            boolean enable = true;
            for (int i = 0, length = imageInfos.size(); i < length; i++) {
                ImageInfo info = imageInfos.get(i);
                if (!(!TextUtils.isEmpty(info.remoteImage) || !TextUtils.isEmpty(info.fileName) || !info.required)) {
                    enable = false;
                    break;
                }
            }
            commit.setEnabled(enable);
            commit.setBackgroundResource(enable ? R.drawable.blue_border_selector : R.drawable.stroke_corner_gray_bg);
            commit.setTextColor(enable ? getResources().getColor(R.color.tab_talk_blue) : Color.GRAY);

        } else if (id == 1) {
            CustomToast.show("");
            finish();
        }
    }

    /**
     * Reloads the page as request 0; pageUrl is set only by readIntentUrl.
     */
    @Override
    public void setLoading(boolean loadMore) {
        super.setLoading(loadMore);
        if (loadMore) {
            pageUrl.putParam("", 0);
        }
        HttpHelper helper = new HttpHelper(0, this);
        helper.request(pageUrl, this);
    }

    @Override
    public boolean onFinished(int requestId) {
        // Each request kind ends its own indicator: the refresh for the page, the progress dialog
        // for submit, and the upload counter for uploads.
        if (requestId == 0) {
            finishRefresh();
        } else if (requestId == 1)
            dismissProgress();
        else if (requestId >= 100) {
            uploadingCount--;
        }
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject json, int id, boolean parseOk) {
        // Marks the slot with status -1, which the adapter draws as a retry button and the item
        // click handler re-uploads.
        if (id >= 100) {
            ImageInfo imageInfo = imageInfos.get(id - 100);
            imageInfo.status = -1;
            adapter.setImageInfos(imageInfos);
            return true;
        }
        return false;
    }

    @Override
    public void onDataLoaded(JsonObject json) {
        super.onDataLoaded(json);
        message = json.get("message");
        hint = json.get("hint");

        String title = json.get("title");
        tvTitle.setText(title);
        postUrl = json.get("post_url");
        // Each list entry becomes a slot with its title, required flag and server image;
        // localPath, fileName and status start null or zero.
        List<JsonObject> images = json.getList();
        imageInfos = new ArrayList<>();
        for (int i = 0, length = images.size(); i < length; i++) {
            JsonObject imageObj = images.get(i);
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.title = imageObj.get("title");
            imageInfo.required = imageObj.getBool("is_required");
            imageInfo.remoteImage = imageObj.get("image");
            imageInfos.add(imageInfo);
            if (i == 0) {
                hasFirstImage = !TextUtils.isEmpty(imageInfo.remoteImage);
            }
        }
        commit.setText(hasFirstImage ? "" : "");
        // Hands the new list to the adapter, which redraws the grid.
        adapter.setImageInfos(imageInfos);


    }

    /**
     * State of one slot. status is 0 before or during an upload, 1 after a successful upload and
     * -1 in the retry state; a slot holding only a server image keeps status 0.
     */
    private class ImageInfo {
        String title;
        boolean required;
        String remoteImage;
        String localPath;
        String fileName;
        int status;
    }

    /**
     * Sends the uploaded names and their slot order to postUrl as request 1 and leaves edit mode;
     * onFinished dismisses the progress shown here.
     */
    private void submit() {
        showProgress(false);
        UrlHelper urlHelper = new UrlHelper(postUrl);
        urlHelper.putParam("images", getAttachImageNames());
        urlHelper.putParam("image_order", getImageOrder());
        HttpHelper helper = new HttpHelper(1, this);
        helper.request(urlHelper, this);
        editMode = false;
        tvEditStatus.setText("");
        adapter.notifyDataSetChanged();
    }

    /**
     * Joins the slot positions of uploaded images with "||", in slot order, matching the order of
     * getAttachImageNames. E.g. statuses 1, 0, 1 give "0||2".
     */
    private String getImageOrder() {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (int i = 0; i < imageInfos.size(); i++) {
            ImageInfo info = imageInfos.get(i);
            if (info.status == 1) {
                if (count > 0)
                    sb.append("||");
                count++;
                sb.append(String.valueOf(i));
            }
        }
        Log.e(className, "getImageOrder: " + sb.toString());
        return sb.toString();
    }

    /**
     * Appends each uploaded image's file name followed by "||", in slot order, so files a and c
     * give "a||c||". Slots with only a server image are left out, since their status is 0.
     */
    public String getAttachImageNames() {
        StringBuilder builder = new StringBuilder();
        for (ImageInfo info : imageInfos) {
            if (info.status == 1) {
                builder.append(info.fileName);
                builder.append("||");
            }
        }
        Log.e(className, "getAttachImageNames: " + builder.toString());
        return builder.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent with data is treated as a camera result; position defaults to 0 when
        // absent.
        if (data != null) {
            String imageUrl = data.getStringExtra("url");

            int position = data.getIntExtra("position", 0);
            // Clearing remoteImage and fileName makes the slot count as incomplete and draw from
            // its local path until this new upload succeeds.
            imageInfos.get(position).localPath = (imageUrl);
            imageInfos.get(position).remoteImage = null;
            imageInfos.get(position).fileName = null;
            adapter.setImageInfos(imageInfos);
            uploadImage(position, imageUrl);
        }
    }

    private void uploadImage(int position, String imageUrl) {
        // Commit stays disabled and gray until an upload reply reruns the check in onResult.
        commit.setEnabled(false);
        commit.setBackgroundResource(R.drawable.stroke_corner_gray_bg);
        commit.setTextColor(Color.GRAY);
        UrlHelper urlHelper = new UrlHelper("file/upload");
        // Upload request ids are the image position offset by 100
        HttpHelper helper = new HttpHelper(position + 100, this);
        helper.uploadFile(urlHelper, imageUrl, this);
        // Balanced by the decrement in onFinished.
        uploadingCount++;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        // Binding must come before initRecyclerView, which styles the bound commit button.
        ButterKnife.bind(this);
        initRecyclerView();
        readIntentUrl();
    }

    private void initRecyclerView() {
        commit.setBackgroundResource(R.drawable.stroke_corner_gray_bg);
        commit.setTextColor(Color.GRAY);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new Adapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ImageInfo imageInfo = imageInfos.get(position);
                // Three cases: an empty slot or edit mode opens the camera; a slot marked -1
                // retries the upload from its local path; otherwise the image opens full screen,
                // preferring the local path.
                if ((TextUtils.isEmpty(imageInfo.localPath) && TextUtils.isEmpty(imageInfo.remoteImage))
                        || editMode) {
                    Intent intent = new Intent(UploadAnswerSheetActivity.this, CameraActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("msg", message);
                    intent.putExtra("hint", hint);
                    startIntent(intent);
                    overridePendingTransition(R.anim.alpha_in, 0);
                } else if (imageInfo.status == -1) {
                    // Back to 0 so the cell shows the progress bar instead of the retry button.
                    imageInfo.status = 0;
                    uploadImage(position, imageInfo.localPath);
                    adapter.setImageInfos(imageInfos);
                } else {
                    ArrayList<String> list = new ArrayList<>(1);
                    list.add(TextUtils.isEmpty(imageInfo.localPath) ? imageInfo.remoteImage : imageInfo.localPath);
                    Intent intent = new Intent(getHostContext(), FullImageViewActivity.class);
                    intent.putStringArrayListExtra("image_urls", list);
                    // has_large_image is true only for a server image with no local photo;
                    // image_from_camera_or_gallery is true when there is no server image.
                    intent.putExtra("has_large_image", TextUtils.isEmpty(imageInfo.localPath) && !TextUtils.isEmpty(imageInfo.remoteImage));
                    intent.putExtra("image_from_camera_or_gallery", TextUtils.isEmpty(imageInfo.remoteImage));
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Nothing loads unless the starting intent carries a url extra, and pageUrl stays unset
     * otherwise.
     */
    private void readIntentUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("url")) {
                String pageUrl = intent.getStringExtra("url");
                this.pageUrl = new UrlHelper(pageUrl);
                loadCachedData(this.pageUrl);
            }

        }
    }

    private interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Draws one cell per slot from the list passed to setImageInfos, and reports taps by position
     * to the activity's listener.
     */
    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private OnItemClickListener itemClickListener;
        private List<ImageInfo> imageInfos;

        public void setOnItemClickListener(OnItemClickListener listener) {
            itemClickListener = listener;
        }

        public void setImageInfos(List<ImageInfo> imageInfos) {
            this.imageInfos = imageInfos;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return imageInfos == null ? 0 : imageInfos.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            if (viewHolder instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) viewHolder;
                // The click reports the position captured when the cell was bound.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position);
                        }
                    }
                });

                ImageInfo imageInfo = imageInfos.get(position);
                // A server image wins over everything else; next an uploaded file, drawn from its
                // local path; next a local photo whose status picks progress or retry; otherwise
                // an empty cell with the slot title.
                if (!TextUtils.isEmpty(imageInfo.remoteImage)) {
                    AppImageLoader.loadImage(getHostContext(), holder.imageView, imageInfo.remoteImage);
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.emptyView.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.retryButton.setVisibility(View.GONE);
                    holder.editIcon.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(imageInfo.fileName)) {
                    holder.emptyView.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.retryButton.setVisibility(View.GONE);
                    holder.editIcon.setVisibility(View.GONE);
                    Bitmap bitmap = Utils.decodeSmallBitmap(imageInfo.localPath);
                    holder.imageView.setImageBitmap(bitmap);
                } else if (!TextUtils.isEmpty(imageInfo.localPath)) {
                    // Status 1 without a fileName occurs when a slot that had uploaded gets a new
                    // photo, since onActivityResult leaves status unchanged; it shows progress
                    // like status 0.
                    if (imageInfo.status == 1) {
                        holder.emptyView.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.imageView.setVisibility(View.GONE);
                        holder.retryButton.setVisibility(View.GONE);
                        holder.editIcon.setVisibility(View.GONE);
                    } else if (imageInfo.status == 0) {
                        holder.emptyView.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.imageView.setVisibility(View.GONE);
                        holder.retryButton.setVisibility(View.GONE);
                        holder.editIcon.setVisibility(View.GONE);
                    } else if (imageInfo.status == -1) {
                        holder.emptyView.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.imageView.setVisibility(View.GONE);
                        holder.retryButton.setVisibility(View.VISIBLE);
                        holder.editIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.textView.setText(imageInfo.title);
                    holder.emptyView.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.GONE);
                    holder.retryButton.setVisibility(View.GONE);
                    holder.editIcon.setVisibility(View.GONE);
                }
                // Applied after the branches so edit mode overrides the edit icon they hid.
                if (editMode) {
                    holder.editIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.editIcon.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_exam_page, viewGroup, false);
            return new ViewHolder(layout);
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private View emptyView;
            private ImageView imageView;
            private TextView textView;
            private ProgressBar progressBar;
            private TextView retryButton;
            private ImageView editIcon;

            /**
             * Looks up the cell's views once per holder, so binding only changes their state.
             */
            public ViewHolder(View layout) {
                super(layout);
                emptyView = layout.findViewById(R.id.empty_view);
                imageView = (ImageView) layout.findViewById(R.id.image_view);
                textView = (TextView) layout.findViewById(R.id.textView);
                progressBar = (ProgressBar) layout.findViewById(R.id.progress_bar);
                retryButton = (TextView) layout.findViewById(R.id.retry_upload);
                editIcon = (ImageView) layout.findViewById(R.id.edit_view);

            }

        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
