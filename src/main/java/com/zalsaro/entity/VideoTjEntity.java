package com.zalsaro.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One play session of a video, kept in the video_time database until uploaded. Positions are in
 * seconds.
 */
public class VideoTjEntity {

    @SerializedName("video_id")
    private String videoId;
    private int duration;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("start_pos")
    private int startPos;
    @SerializedName("end_pos")
    private int endPos;
    private float speed;
    @SerializedName("edit_time")
    private int editTime;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getDuration() {
        return duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public float getSpeed() {
        return speed;
    }

    public void setEditTime(int editTime) {
        this.editTime = editTime;
    }

    /**
     * How far the video was watched: the end position of the session.
     */
    public int getPlayedSeconds() {
        return endPos;
    }

    /**
     * Same value as getPlayedSeconds().
     */
    public int getWatchedSeconds() {
        return endPos;
    }
}
