/*
 * Keeps the video download list in VideoDownload.db: one VideoDownloadList row per video, holding
 * its course details, path, progress, size, file_key and download state, all stored as text. The
 * state codes are "0" running, "1" waiting, "2" complete and "3" paused. Inserts start a row;
 * updateDownloadState, resumeDownload, resetDownloadingStates and markDownloadComplete move it
 * between states, and most of them only change rows whose current state matches. Query methods
 * return open Cursor objects that the caller owns and must close. Every method works through the
 * single instance from getInstance.
 */
package com.zalsaro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalsaro.HSApplication;
import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * @function 对下载视频的数据操作
 */
public class DBHelperVideoDownload extends SQLiteOpenHelper {

    /**
     * Created once by getInstance and reused for the life of the process.
     */
    private static DBHelperVideoDownload instance = null; //自己的引用
    private static final String DBNAME = "VideoDownload.db"; //数据库名字

    /**
     * Raising this value makes SQLiteOpenHelper run onUpgrade, which rebuilds the table.
     */
    private static final int DBVERSION = 2;  //数据库版本
    private static final String TABLENAME = "VideoDownloadList";  //表格名
    //下载状态
    private static final String BEGIN = 1 + "";     //等待下载
    private static final String START = 0 + "";   //正在执行
    private static final String PAUSE = 3 + "";       //暂停下载
    private static final String COMPLETE = 2 + ""; //下载完成
    /**
     * 单例模式
     */
    public synchronized static DBHelperVideoDownload getInstance() {
        if (instance == null) {
            synchronized (DBHelperVideoDownload.class) {
                instance = new DBHelperVideoDownload(HSApplication.getAppContext());
            }
        }
        return instance;
    }

    private DBHelperVideoDownload(Context context) {
        super(context, DBNAME, null, DBVERSION);
    }

    // 数据库第一次被创建的时候用到这个方法做一些初始化数据的操作
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column defaults to '0' except downloadState, which defaults to 1 (waiting).
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME + "(_id integer primary key autoincrement,"
                + "userId varchar(50) not null default '0',"
                + "courseId varchar(10) not null default '0',"
                + "courseName varchar(50) not null default '0',"
                + "courseImage varchar(200) not null default '0',"
                + "courseTeacherName varchar(50) not null default '0',"
                + "courseVideoNum varchar(10) not null default '0',"
                + "videoId varchar(20) not null default '0',"
                + "videoPath varchar(200) not null default '0',"
                + "videoName varchar(50) not null default '0',"
                + "videoImage varchar(200) not null default '0',"
                + "videoProgress varchar(20) not null default '0',"
                + "videoDuration varchar(20) not null default '0',"
                + "videoSize varchar(20) not null default '0',"
                + "downloadState varchar(5) not null default 1,"
                + "file_key varchar(32) not null default '0')");   //创建下载列表table
        Logger.e("create database");
    }

    /**
     * 升级数据库
     */

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase rebuilds the table by renaming the old one, creating the new one,
        // copying the rows and dropping the copy.
        if (newVersion > oldVersion) {
            db.execSQL("ALTER TABLE " + TABLENAME + " RENAME TO temp_" + TABLENAME);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME + "(_id integer primary key autoincrement,"
                    + "userId varchar(50) not null default '0',"
                    + "courseId varchar(10) not null default '0',"
                    + "courseName varchar(50) not null default '0',"
                    + "courseImage varchar(200) not null default '0',"
                    + "courseTeacherName varchar(50) not null default '0',"
                    + "courseVideoNum varchar(10) not null default '0',"
                    + "videoId varchar(20) not null default '0',"
                    + "videoPath varchar(200) not null default '0',"
                    + "videoName varchar(50) not null default '0',"
                    + "videoImage varchar(200) not null default '0',"
                    + "videoProgress varchar(20) not null default '0',"
                    + "videoDuration varchar(20) not null default '0',"
                    + "videoSize varchar(20) not null default '0',"
                    + "downloadState varchar(5) not null default 1,"
                    + "file_key varchar(32) not null default '0')");   //重新创建新表
            // SELECT *,' ' adds one column to each old row, so the copy works only when the old
            // table has exactly the first 15 columns of the new one in the same order; each copied
            // row gets ' ' as its file_key.
            db.execSQL("INSERT INTO " + TABLENAME + " SELECT *,' ' FROM temp_" + TABLENAME);
            db.execSQL("DROP TABLE temp_" + TABLENAME);   //删除临时表
            Logger.e("update database");
        }
    }

    /**
     * @function 根据视频ID 更新已下载视频
     */
    public int updateVideo(ContentValues values, String videoId) {
        String[] args = {videoId};
        // Returns the number of rows changed; getReadableDatabase normally returns the same
        // writable database, so the writes in this class go through it.
        return this.getReadableDatabase().update(TABLENAME, values, "videoId =? ", args);  //更新视频
    }

    /**
     * @function 根据视频ID 查询已下载的视频信息
     */
    public Cursor queryVideoInfo(String videoId) {
        String[] args = {videoId};
        // The caller must close the returned cursor; it is empty if the id is unknown.
        return this.getReadableDatabase().rawQuery(" SELECT videoName , videoPath , downloadState FROM VideoDownloadList WHERE videoId = ?", args);
    }

    /**
     * @function 更改已下载视频的进度
     */
    public void updateProgress(String id, String progress) {  //更新进度
        String[] args = {progress, id};
        // The progress is stored as text, whatever form the caller passes in.
        this.getReadableDatabase().execSQL("UPDATE " + TABLENAME + " SET videoProgress =? WHERE videoId =? ", args);
    }

    /**
     * @function 更新下载状态
     */
    public void updateDownloadState(String id, String newState, String oldState) {
        String[] args = {newState, oldState, id};
        // Works as a compare-and-set: with newState "3" and oldState "0", only a running video is
        // paused, and a row in any other state is left as it is without any error.
        this.getReadableDatabase().execSQL("UPDATE " + TABLENAME + " SET downloadState =? WHERE downloadState =? AND videoId =? ", args);
    }

    /**
     * @function 根据视频ID 删除已下载的视频
     */
    public void deleteVideos(List<String> ids) {
        // Builds one placeholder per id: for three ids the clause becomes "videoId IN (?,?,?)" and
        // the array holds the three ids.
        int size = ids.size();
        StringBuilder builder = new StringBuilder();
        builder.append("(?");
        for (int i = 0; i < size - 1; i++) {
            builder.append(",?");
        }
        builder.append(")");
        String[] array = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = ids.get(i);
        }
        this.getReadableDatabase().delete(TABLENAME, "videoId IN " + builder.toString(), array);  //根据选中的视频删除已下载
    }

    /**
     * ：根据课程ID 删除已下载的视频
     */
    public void deleteCourseVideos(List<String> ids) {
        int size = ids.size();
        StringBuilder builder = new StringBuilder();
        builder.append("(?");
        for (int i = 0; i < size - 1; i++) {
            builder.append(",?");
        }
        builder.append(")");
        String[] array = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = ids.get(i);
        }
        // Only completed rows (state 2) of the given courses are removed; unfinished downloads in
        // those courses stay in the table.
        this.getReadableDatabase().delete(TABLENAME, "courseId IN "
                + builder.toString() + " AND " + "downloadState" + " = " + "2", array);  //根据选中的课程删除已下载的视频  状态为2(下载完成)
    }

    /**
     * @function 更新下载状态
     */
    public void updateDownloadStateByIds(String[] strings) {
        // The array must hold newState, oldState and videoId in that order, the same as the args
        // in updateDownloadState.
        this.getReadableDatabase().execSQL("UPDATE " + TABLENAME + " SET downloadState =? WHERE downloadState =? AND videoId =? ", strings);
    }


    /**
     * @function 查询课程信息
     */
    public Cursor queryCourses() {
        // DISTINCT gives one row per course only if all of its completed videos store the same
        // name, image and teacher; differing values give extra rows for that course.
        return this.getReadableDatabase().rawQuery(" SELECT DISTINCT courseId , courseName , courseImage , courseTeacherName FROM VideoDownloadList WHERE downloadState = 2", null);
    }


    /**
     * @function 根据课程ID 查询已下载的视频 状态为2的
     */
    public Cursor queryCompletedVideosByCourse(String courseId) {
        String[] args = {courseId};
        // videoName is sorted as text, so "10" comes before "2".
        return this.getReadableDatabase().rawQuery(" SELECT videoId , videoName , videoImage , videoSize , file_key FROM VideoDownloadList WHERE downloadState = 2 AND courseId = ? ORDER BY videoName ASC ", args);
    }

    /**
     * @function 查询视频ID
     */
    public Cursor queryAllVideoIds() {
        // Returns every row's id, whatever its state.
        return this.getReadableDatabase().rawQuery(" SELECT videoId " + " FROM " + TABLENAME, null);
    }


    /**
     * @function 根据课程ID 查询视频ID
     */
    public Cursor queryCompletedVideoIdsByCourse(String courseId) {
        String[] args = {courseId};
        return this.getReadableDatabase().rawQuery(" SELECT videoId " + " FROM " + TABLENAME + " WHERE courseId =? " + " AND downloadState = 2", args);
    }


    /**
     * @function 将正在执行和暂停的下载状态重置为等待下载
     */
    public void resetDownloadingStates() {
        // Sets rows that are running ("0") or paused ("3") back to waiting ("1"); completed and
        // waiting rows do not change.
        String[] args = new String[]{BEGIN, START, PAUSE};
        this.getReadableDatabase().execSQL("UPDATE " + TABLENAME + " SET downloadState =? WHERE downloadState =? OR downloadState =? ", args);
    }

    /**
     * @function 删除所有数据
     */
    public void deleteAll() {
        // Removes every row but keeps the table.
        this.getReadableDatabase().delete(TABLENAME, null, null);
    }

    /**
     * 插入一条视频记录
     */
    public void insertVideo(String[] strings) {
        // strings must hold exactly 15 values in the column order listed here; the downloadState
        // value should be one of the state codes.
        this.getReadableDatabase().execSQL("INSERT INTO " + TABLENAME + "(" +
                "userId, courseId, courseName, courseImage, courseTeacherName, courseVideoNum, videoId, videoPath, videoName, videoImage, videoProgress, videoDuration, videoSize, downloadState, file_key" +
                ") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", strings);
    }

    /**
     * @function 查询所有未下载完的视频
     */
    public Cursor queryUnfinishedVideos() {
        // Covers waiting, running and paused rows, which is every state except "2".
        return this.getReadableDatabase().rawQuery(" SELECT videoId , videoName , videoPath , videoProgress , videoSize , downloadState" + " FROM " + TABLENAME + " WHERE downloadState != 2" + " ORDER BY videoName ASC ", null);  //根据未完成状态查询
    }

    /**
     * @function 根据课程ID查询视频列表  未下载完成的视频
     */
    public Cursor queryUnfinishedVideosByCourse(String id) {
        String[] args = {id};
        return this.getReadableDatabase().rawQuery(" SELECT videoId , videoName , videoPath , videoProgress , videoSize , downloadState FROM "
                        + TABLENAME + " WHERE downloadState != 2" + " AND courseId = ?" + " ORDER BY videoName ASC ", args);  //根据课程ID和未完成状态查询
    }

    /**
     * @function 根据视频ID获取video信息
     */
    public Cursor queryVideoProgress(String id) {
        String[] args = {id};
        // Returns progress, path and state for one video id.
        return this.getReadableDatabase().rawQuery(" SELECT videoProgress , videoPath, downloadState FROM " + TABLENAME + " WHERE videoId =? ", args);
    }

    /**
     * @function 更新下载完成状态
     */
    public void markDownloadComplete(final String id) {
        String[] args = {COMPLETE, START, id};
        // Only a running row ("0") becomes complete with progress 100; a waiting or paused row for
        // the same id is left unchanged.
        this.getReadableDatabase().execSQL("UPDATE " + TABLENAME + " SET downloadState =? , videoProgress =100 WHERE downloadState =? AND videoId =? ", args);
    }

    /**
     * @function 根据视频ID 删除已下载的视频
     */
    public void deleteVideo(String id) {
        String[] args = {id};
        this.getReadableDatabase().delete(TABLENAME, "videoId =? ", args);
    }

    /**
     * @function 恢复下载状态
     */
    public void resumeDownload(String videoId) {
        String[] args = {videoId};
        // Moves a running (0) or paused (3) video back to waiting (1); a completed video stays
        // complete.
        this.getReadableDatabase().execSQL("UPDATE "
                + TABLENAME + " SET " + "downloadState = 1 WHERE videoId =? AND (downloadState = 0 OR downloadState = 3 ) ", args);
    }
}
