/*
 * Shows details of one downloadable file fetched from the url extra and offers to open, share or
 * copy its link. readIntentUrl builds the request and loads cached data through CommonActivity;
 * setLoading sends the live request with version set to 0. onDataLoaded fills the name,
 * description, notice and a size, time and count summary, and keeps the file's uid and url.
 * Download opens the url in an external app, copy puts it on the clipboard, and share asks for
 * share info with request id 7, whose reply opens the share popup over the parent layout.
 */
package com.zalsaro.activity.general;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

public class FileDownloadActivity extends CommonActivity implements HttpHelper.HttpListener {
    private UrlHelper urlHelper;
    @BindView(R.id.tv_file_name)
    TextView tvFileName;
    @BindView(R.id.tv_download_description)
    TextView tvDownloadDescription;
    @BindView(R.id.tv_file_description)
    TextView tvFileDescription;
    @BindView(R.id.tv_download_type_description)
    TextView tvDownloadTypeDescription;
    @BindView(R.id.bt_download)
    TextView btDownload;
    @BindView(R.id.bt_share)
    TextView btShare;
    @BindView(R.id.bt_copy)
    TextView btCopy;
    @BindView(R.id.ll_parent_view)
    LinearLayout mParentView;

    /**
     * Null until onDataLoaded runs; sent as file_id when sharing.
     */
    private String fileUid;
    /**
     * Empty or null hides the download button and makes copy show an error.
     */
    private String fileUrl;

    private void readIntentUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("url");

            // An empty url only shows a toast; no request is built.
            if (TextUtils.isEmpty(url)) {
                CustomToast.show("Url为空！");
            } else {
                urlHelper = new UrlHelper(url);
                loadCachedData(urlHelper);
            }

        }
    }

    private void setupTitle() {
        setTitle("文件下载");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_download;
    }

    @Override
    public void onResult(JsonObject content, int requestId) {

        // Id 7 is the share request from onViewClicked; every id other than 7 and 123456 is
        // treated as the file details.
        if (requestId == 7) {
            Utils.showSharePopup(getHostContext(), mParentView, content, this, "file",fileUid);
        } else if (requestId == 123456) {
            CustomToast.show(content.get("msg"));
        } else {
            onDataLoaded(content);
        }

    }

    @Override
    public void setLoading(boolean append) {
        super.setLoading(append);

        HttpHelper httpHelper = new HttpHelper(this);
        // Every load sends version 0 with the file request.
        urlHelper.putParam("version",0);
        httpHelper.request(urlHelper, this);
    }

    @Override
    public boolean onFinished(int requestId) {
        hideAllLoading();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject content, int requestId, boolean isHit) {
        // Hides download whenever a cached reply arrives; onDataLoaded shows it again when it
        // fills data that has a url.
        btDownload.setVisibility(View.GONE);
        return false;
    }

    @Override
    public void onDataLoaded(JsonObject content) {
        super.onDataLoaded(content);

        fileUid = content.get("uid");
        tvFileName.setText(content.get("file_name"));
        tvDownloadDescription.setText(content.get("description"));
        tvDownloadTypeDescription.setText(content.get("notice"));

        StringBuilder builder = new StringBuilder();
        long fileSize = content.getLong("file_size");
        // The size line appears only for a positive size, formatted by Utils.formatFileSize.
        if (fileSize > 0) {
            builder.append("文件大小：")
                    .append(Utils.formatFileSize(fileSize));
        }
        String createTime = content.getTime("edit_time");
        if (!TextUtils.isEmpty(createTime)) {
            // Each later line starts with a newline, e.g. size plus count gives
            // "文件大小：<size>\n下载次数：5次"; with no size the text begins with a line break.
            builder.append("\n添加时间：")
                    .append(createTime);
        }

        String downloadCount = content.get("view_count");
        if (!TextUtils.isEmpty(downloadCount)) {
            builder.append("\n下载次数：")
                    .append(downloadCount)
                    .append("次");
        }

        tvFileDescription.setText(builder.toString());

        fileUrl = content.get("url");
        // Download is visible only when there is a url to open.
        if (TextUtils.isEmpty(fileUrl)) {
            btDownload.setVisibility(View.GONE);
        } else {
            btDownload.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setupTitle();
        readIntentUrl();
    }

    @OnClick({R.id.bt_download, R.id.bt_share, R.id.bt_copy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_download:
                if (!TextUtils.isEmpty(fileUrl)) {
                    // ACTION_VIEW lets the system choose an app to open the url.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(fileUrl));
                    startActivity(intent);
                }
                break;
            case R.id.bt_share:
                UrlHelper shareContent = new UrlHelper("share/shareInfo");
                shareContent.putParam("file_id", fileUid);
                // Id 7 sends the reply to the share popup in onResult.
                HttpHelper httpHelper = new HttpHelper(7, this);
                httpHelper.request(shareContent, this);
                break;
            case R.id.bt_copy:
                //复制链接地址
                if (TextUtils.isEmpty(fileUrl)) {
                    CustomToast.show("链接地址无效");
                    break;
                }
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(fileUrl);
                CustomToast.show(getResources().getString(R.string.copy_success));
                break;

        }
    }
}
