/*
 * Shows a dialog-styled screen asking whether to start the queued video downloads, with wording
 * chosen by the type extra (0 for WiFi, 1 otherwise). The download button starts the NoHttp
 * download queue and, for each pending request in the application's shared map whose key contains
 * ".hs", looks up the video in the download database and binds the download service with its
 * stored path. The cancel button empties that shared map. onCreate must read the type, bind the
 * views and fetch the database helper before setupContent runs, since the listeners use all three.
 */
package com.zalsaro.activity.general;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.widget.CustomToast;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadRequest;

import java.util.Map;

public class DialogActivity extends Activity {
    private TextView messageView;
    private Button positiveButton, negativeButton;
    /**
     * Stays -1 when the extra is missing; the message text then keeps its layout value.
     */
    private int dialogType = -1;
    private View middleView;
    private DBHelperVideoDownload downloadDbHelper;

    /**
     * Fills the text and wires both buttons; needs bindViews and downloadDbHelper done first.
     */
    private void setupContent() {
        if (dialogType == 0) {// 网络环境：WIFI
            messageView.setText("当前处于WiFi网络环境！是否开启全部下载？");
        } else if (dialogType == 1) {
            messageView.setText(R.string.toast_not_wifi); // 网络环境：非WiFi
        }
        messageView.setGravity(Gravity.CENTER);

        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText("下载");
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The map lives in HSApplication, so this loop reads requests queued by other
                // screens.
                final Map<String, DownloadRequest> requests = HSApplication.getDownloadRequests();
                NoHttp.getDownloadQueueInstance().start();

                if (requests.size() > 0) {
                    for (String what : requests.keySet()) {
                        // Keys start with the video id followed by ".hs", e.g. "v42.hs" gives id
                        // "v42"; keys without ".hs" are skipped silently.
                        int index = what.indexOf(".hs");
                        if (index != -1) {
                            String videoId = what.substring(0, index);
                            Cursor cursor = downloadDbHelper.queryVideoInfo(videoId);
                            // Only the first matching row is used; with no row a toast is shown
                            // and the loop moves on to the next video.
                            if (cursor != null && cursor.moveToNext()) {

                                Bundle data = new Bundle();
                                data.putBoolean("from_detail", false);
                                // Packs 0, 1 and the video id as strings, in that order, for the
                                // download service.
                                data.putStringArray("value", new String[]{String.valueOf(0), String.valueOf(1), videoId});
                                data.putString("url", cursor.getString(cursor.getColumnIndex("videoPath")));
                                HSApplication.bindDownloadService(data);

                            } else {
                                CustomToast.show("数据异常！请手动下载！");
                            }
                            // Closed on both branches, including when the query returned no rows.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                }
                // Closes after every request was handed off, even if some were skipped.
                finish();
            }
        });

        // 中间view显示
        middleView.setVisibility(View.VISIBLE);
        // 左边按钮为“取消”
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText("取消");
        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                final Map<String, DownloadRequest> requests = HSApplication.getDownloadRequests();

                if (requests.size() > 0) {
                    for (String what : requests.keySet()) {
                        requests.remove(what);
                    }
                }

                finish();
            }
        });

        middleView.setVisibility(View.VISIBLE);
        // 左边按钮为“取消”
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText("取消");
        // This later call replaces the listener set just above, since a view keeps one click
        // listener; cancelling therefore clears every pending request and closes the dialog.
        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                final Map<String, DownloadRequest> requests = HSApplication.getDownloadRequests();
                if (requests.size() > 0) {
                    requests.clear();
                }
                finish();
            }
        });

    }

    private void bindViews() {
        messageView = (TextView) findViewById(R.id.message);
        positiveButton = (Button) findViewById(R.id.positive);
        negativeButton = (Button) findViewById(R.id.negative);
        middleView = findViewById(R.id.middle_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        // Outside touches do not close it, so the user must choose a button.
        this.setFinishOnTouchOutside(false);
        dialogType = getIntent().getIntExtra("type", -1);
        bindViews();
        downloadDbHelper = DBHelperVideoDownload.getInstance();
        setupContent();
    }
}
