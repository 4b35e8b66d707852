/*
 * Keeps video playback records in a local SQLite table and uploads them to the server.
 * savePendingPlayTime moves one record held as JSON in preferences into the table, and
 * getLatestRecord reads back the newest row for a video. uploadRecords and uploadAllRecords read
 * rows on an IO thread and build a JSON array. If the user is logged in, they post the array from
 * the main thread. On response code 0 they delete the rows they sent, bounded by the highest rowid
 * they read. init must run before the other methods, since each one uses the database helper it
 * creates.
 */
package com.zalsaro.videoplay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalsaro.HSApplication;
import com.zalsaro.database.DataBaseOpenHelper;
import com.zalsaro.entity.VideoTjEntity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 视频播放记录管理器
 * 1. 数据持久化管理(本地数据库,xml)
 * 2. 视频播放数据上传
 */
public class VideoInfoManager {

    /**
     * Created lazily by getInstance and shared by all callers; init fills its fields in place.
     */
    private static VideoInfoManager instance;
    private DataBaseOpenHelper dbHelper;
    /**
     * Held for the singleton's lifetime and passed to HttpHelper in both upload callbacks; all
     * database work goes through dbHelper instead.
     */
    private Context context;

    private VideoInfoManager() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static VideoInfoManager getInstance() {
        if (instance == null) {
            synchronized (VideoInfoManager.class) {
                if (instance == null) {
                    instance = new VideoInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Run by both upload methods before any background work, so a missing init fails on the
     * calling thread with IllegalStateException rather than inside the Rx chain. init sets both
     * fields together.
     */
    private void checkInitialized() {
        if (context == null) {
            throw new IllegalStateException("请调用init（）方法，初始化上下文！");
        }
        if (dbHelper == null) {
            throw new IllegalStateException("请初始化数据库video_time");
        }
    }

    /**
     * 初始化上下文和存储播放记录的数据库
     */
    public VideoInfoManager init(Context context) {
        // 存储视频播放记录的数据库
        this.context = context;
        // The table declares no key, so each row gets SQLite's implicit rowid, which the upload
        // methods read and use to delete only what they sent.
        List<String> sqlCreateTable = new ArrayList<>();
        String tableName = "videotable";
        String createTable = "create table " + tableName
                + "(video_id text,"
                + "duration intager,"
                + "start_time intager,"
                + "start_pos intager,"
                + "edit_time intager,"
                + "speed intager,"
                + "status intager,"
                + "end_pos intager)";
        sqlCreateTable.add(createTable);
        // Opens the "video_time" database at version 1 through the application context, not the
        // context passed in, together with the list of create statements.
        dbHelper =
                DataBaseOpenHelper.getInstance(HSApplication.getAppContext(), "video_time", 1, sqlCreateTable);
        // Returns the singleton so calls can be chained, as in
        // getInstance().init(ctx).getLatestRecord(id).
        return instance;
    }

    /**
     * 上传指定videoId的所有历史记录
     *
     * @param videoId
     */
    public void uploadRecords(final String videoId) {
        checkInitialized();
        // One-element array so the anonymous OnSubscribe can record the highest rowid on the IO
        // thread and the later HTTP callback can read it; a plain final long could not be changed
        // from the inner class.
        final long[] lastSentId = new long[1];

        Observable.create(new Observable.OnSubscribe<StringBuilder>() {
            @Override
            public void call(Subscriber<? super StringBuilder> subscriber) {
                // Reads rowid plus every column for one video, with no ORDER BY, so rows come in
                // whatever order SQLite returns.
                Cursor cursor = dbHelper.query("videotable", new String[]{"rowid", "*"},
                        "video_id=?", new String[]{videoId}, null, null, null);
                StringBuilder buffer = new StringBuilder();
                // A comma goes before every object but the first, so one row yields [{...}] and no
                // rows yield [].
                boolean first = true;
                buffer.append("[");
                while (cursor != null && cursor.moveToNext()) {
                    if (!first) {
                        buffer.append(",");
                    }
                    // Every column, numbers included, is read as a string and written between
                    // quotes, so the server gets e.g.
                    // {"video_id":"v1","end_pos":"120",...,"speed":"1"}; values are appended as
                    // they are.
                    String video_id = cursor.getString(cursor.getColumnIndex("video_id"));
                    String end_pos = cursor.getString(cursor.getColumnIndex("end_pos"));
                    String start_time = cursor.getString(cursor.getColumnIndex("start_time"));
                    String start_pos = cursor.getString(cursor.getColumnIndex("start_pos"));
                    String duration = cursor.getString(cursor.getColumnIndex("duration"));
                    String edit_time = cursor.getString(cursor.getColumnIndex("edit_time"));
                    String speed = cursor.getString(cursor.getColumnIndex("speed"));
                    buffer.append("{");
                    buffer.append("\"").append("video_id").append("\":\"").append(video_id).append("\",");
                    buffer.append("\"").append("end_pos").append("\":\"").append(end_pos).append("\",");
                    buffer.append("\"").append("start_pos").append("\":\"").append(start_pos).append("\",");
                    buffer.append("\"").append("start_time").append("\":\"").append(start_time).append("\",");
                    buffer.append("\"").append("duration").append("\":\"").append(duration).append("\",");
                    buffer.append("\"").append("edit_time").append("\":\"").append(edit_time).append("\",");
                    buffer.append("\"").append("speed").append("\":\"").append(speed).append("\"").append("}");
                    first = false;
                    // The highest rowid sent is the delete bound. Example: rows 3, 5 and 8 are
                    // sent, so on success rowid<=8 is deleted for this video, while a row 9 saved
                    // during the request stays for the next upload.
                    lastSentId[0] = Math.max(lastSentId[0], cursor.getLong(cursor.getColumnIndex("rowid")));
                }
                if (cursor != null) {
                    cursor.close();
                }
                buffer.append("]");
                // Emits the array once on the IO thread; observeOn delivers it to the main thread,
                // where the request is made.
                subscriber.onNext(buffer);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<StringBuilder>() {
                    @Override
                    public void call(StringBuilder stringBuilder) {
                        // An empty result or a logged-out user skips the request, and the rows
                        // stay in the table for a later upload.
                        if (!stringBuilder.toString().equals("[]") && HSApplication.isLoggedIn()) {
                            UrlHelper url = new UrlHelper("video/record");
                            url.putParam("data", stringBuilder.toString());
                            if (!TextUtils.isEmpty(stringBuilder)) {
                                HttpHelper httpHelper = new HttpHelper(context);
                                httpHelper.request(url, new HttpHelper.HttpListener() {
                                    @Override
                                    public void onResult(JsonObject obj, int what) {
                                        // Only code 0 deletes the sent rows; any other code leaves
                                        // them to be sent again next time along with newer rows.
                                        int code = obj.getInt("code");
                                        if (code == 0) {
                                            // Bounded by both video_id and the highest rowid read,
                                            // so rows of other videos and rows added after the
                                            // query are kept.
                                            dbHelper.delete("videotable", "video_id=? AND rowid<=?",
                                                    new String[]{videoId, String.valueOf(lastSentId[0])});
                                        }
                                    }

                                    @Override
                                    public boolean onResultWithCache(JsonObject obj, int requestCode, boolean fromCache) {
                                        // Both remaining callbacks only return false.
                                        return false;
                                    }

                                    @Override
                                    public boolean onFinished(int what) {
                                        return false;
                                    }
                                });
                            }
                        }
                    }
                });

    }

    /**
     * 获取指定videoId的最后一次播放记录
     *
     * @param videoId
     * @return
     */
    public VideoTjEntity getLatestRecord(String videoId) {
        // Orders all rows of the video by edit_time ascending and keeps the last one. Example:
        // edit_times 100, 250 and 180 come back as 100, 180, 250, so the 250 row is returned.
        Cursor cursor = dbHelper.query("videotable", null,
                "video_id=?", new String[]{videoId}, null, null, "edit_time" + " ASC");
        List<VideoTjEntity> data = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            // Only video_id, end_pos and edit_time are filled in; other fields keep
            // VideoTjEntity's defaults.
            VideoTjEntity record = new VideoTjEntity();
            record.setVideoId(cursor.getString(cursor.getColumnIndex("video_id")));
            record.setEndPos(cursor.getInt(cursor.getColumnIndex("end_pos")));
            record.setEditTime(cursor.getInt(cursor.getColumnIndex("edit_time")));
            data.add(record);
        }
        if (cursor != null) {
            cursor.close();
        }
        // With no rows, a new empty VideoTjEntity is returned instead of null, so callers see
        // default values rather than a missing record.
        return data.size() > 0 ? data.get(data.size() - 1) : new VideoTjEntity();
    }

    /**
     * 将暂存的播放时长写入数据库
     */
    public void savePendingPlayTime() {
        // Reads one pending record stored as JSON under "key_video_play_time"; nothing happens if
        // the stored string is empty or missing.
        String jsonStr = PrefHelper.getString3("key_video_play_time");
        if (!TextUtils.isEmpty(jsonStr)) {
            Gson gson = new Gson();
            VideoTjEntity entity = gson.fromJson(jsonStr, VideoTjEntity.class);
            // Short records are dropped: a duration of 3 is never inserted, while 4 is.
            if (entity.getDuration() >= 4) {
                ContentValues values = new ContentValues();
                values.put("video_id", entity.getVideoId());
                values.put("duration", entity.getDuration());
                values.put("end_pos", entity.getEndPos());
                values.put("start_pos", entity.getStartPos());
                values.put("start_time", entity.getStartTime());
                values.put("speed", entity.getSpeed());
                // edit_time is the insert time in whole seconds since the epoch, cast to int;
                // getLatestRecord orders rows by it.
                values.put("edit_time", (int) (System.currentTimeMillis() / 1000));
                dbHelper.insert("videotable", values);
            }
            // The preference is removed whether or not a row was inserted, so a short record is
            // discarded rather than kept for later.
            PrefHelper.remove("key_video_play_time");
        }
    }


    /***
     * 上传用户所有数据
     */
    public void uploadAllRecords() {
        // Same flow as uploadRecords but over every video: one JSON array of all rows, one
        // request, and on code 0 a delete of all rows up to the highest rowid read.
        checkInitialized();
        final long[] lastSentId = new long[1];
        Observable.create(new Observable.OnSubscribe<StringBuilder>() {
            @Override
            public void call(Subscriber<? super StringBuilder> subscriber) {
                // No selection, so rows of all videos are read and sent together.
                Cursor cursor = dbHelper.query("videotable", new String[]{"rowid", "*"}, null, null, null, null, null);
                StringBuilder buffer = new StringBuilder();
                boolean first = true;
                buffer.append("[");
                while (cursor != null && cursor.moveToNext()) {
                    if (!first) {
                        buffer.append(",");
                    }
                    first = false;
                    String video_id = cursor.getString(cursor.getColumnIndex("video_id"));
                    String end_pos = cursor.getString(cursor.getColumnIndex("end_pos"));
                    String start_time = cursor.getString(cursor.getColumnIndex("start_time"));
                    String start_pos = cursor.getString(cursor.getColumnIndex("start_pos"));
                    String duration = cursor.getString(cursor.getColumnIndex("duration"));
                    String edit_time = cursor.getString(cursor.getColumnIndex("edit_time"));
                    String speed = cursor.getString(cursor.getColumnIndex("speed"));
                    buffer.append("{");
                    buffer.append("\"").append("video_id").append("\":\"").append(video_id).append("\",");
                    buffer.append("\"").append("end_pos").append("\":\"").append(end_pos).append("\",");
                    buffer.append("\"").append("start_pos").append("\":\"").append(start_pos).append("\",");
                    buffer.append("\"").append("start_time").append("\":\"").append(start_time).append("\",");
                    buffer.append("\"").append("duration").append("\":\"").append(duration).append("\",");
                    buffer.append("\"").append("edit_time").append("\":\"").append(edit_time).append("\",");
                    buffer.append("\"").append("speed").append("\":\"").append(speed).append("\"");
                    buffer.append("}");
                    // The maximum is taken across all videos; a row inserted for any video after
                    // this query has a higher rowid and survives the delete.
                    lastSentId[0] = Math.max(lastSentId[0], cursor.getLong(cursor.getColumnIndex("rowid")));
                }
                if (cursor != null) {
                    cursor.close();
                }
                buffer.append("]");
                subscriber.onNext(buffer);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<StringBuilder>() {
            @Override
            public void call(StringBuilder stringBuilder) {
                // As in uploadRecords, "[]" or a logged-out user means no request and no delete.
                if (!stringBuilder.toString().equals("[]") && HSApplication.isLoggedIn()) {
                    final UrlHelper urlHelper = new UrlHelper("video/record");
                    urlHelper.putParam("data", stringBuilder.toString());
                    if (!TextUtils.isEmpty(stringBuilder)) {
                        HttpHelper httpHelper = new HttpHelper(context);
                        httpHelper.request(urlHelper, new HttpHelper.HttpListener() {
                            @Override
                            public void onResult(JsonObject obj, int what) {
                                int code = obj.getInt("code");
                                if (code == 0) {
                                    // On code 0 every row that was sent is deleted, for all videos.
                                    dbHelper.delete("videotable", "rowid<=?", new String[]{String.valueOf(lastSentId[0])});
                                }
                            }

                            @Override
                            public boolean onResultWithCache(JsonObject obj, int requestCode, boolean fromCache) {
                                return false;
                            }

                            @Override
                            public boolean onFinished(int what) {
                                return false;
                            }
                        });
                    }
                }
            }
        });
    }
}
