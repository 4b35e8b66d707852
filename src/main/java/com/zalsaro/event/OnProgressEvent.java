package com.zalsaro.event;

/**
 * Relays DownloadListener.onProgress(what, progress, fileCount): progress in percent, fileCount
 * the bytes downloaded so far, and, where known, the total size.
 */
public class OnProgressEvent {

    private int taskId;
    private int progress;
    private long currentSize;
    private long totalSize;

    public OnProgressEvent(int taskId, int progress, long currentSize) {
        this.taskId = taskId;
        this.progress = progress;
        this.currentSize = currentSize;
    }

    public OnProgressEvent(int taskId, int progress, long currentSize, long totalSize) {
        this(taskId, progress, currentSize);
        this.totalSize = totalSize;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getProgress() {
        return progress;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
