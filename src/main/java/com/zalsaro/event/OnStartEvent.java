package com.zalsaro.event;

import com.yolanda.nohttp.Headers;

/**
 * Relays DownloadListener.onStart(what, isResume, rangeSize, headers, allCount): rangeSize is
 * the size already on disk when a download resumes, allCount the full size.
 */
public class OnStartEvent {

    private int taskId;
    private long rangeSize;
    private long allCount;

    public OnStartEvent(int taskId, boolean resume, long rangeSize, Headers headers, long allCount) {
        this.taskId = taskId;
        this.rangeSize = rangeSize;
        this.allCount = allCount;
    }

    public int getTaskId() {
        return taskId;
    }

    public long getCurrentSize() {
        return rangeSize;
    }

    public long getTotalSize() {
        return allCount;
    }
}
