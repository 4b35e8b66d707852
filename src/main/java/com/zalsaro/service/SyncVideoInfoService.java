package com.zalsaro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.zalsaro.videoplay.VideoInfoManager;

/**
 * Sends saved video watch records to video/record through VideoInfoManager: those of the video
 * in the "video_id" extra, or, with the "item" extra (a page closing), the pending record and
 * all records.
 */
public class SyncVideoInfoService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String videoId = intent.getStringExtra("video_id");
            if (!TextUtils.isEmpty(videoId)) {
                VideoInfoManager.getInstance().uploadRecords(videoId);
            } else if (intent.hasExtra("item")) {
                VideoInfoManager.getInstance().savePendingPlayTime();
                VideoInfoManager.getInstance().uploadAllRecords();
            }
        }
        // the uploads run on their own threads and callbacks
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
