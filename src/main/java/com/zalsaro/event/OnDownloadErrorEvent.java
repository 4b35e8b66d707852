/*
 * Event that holds the id of the download task that failed; subscribers read it through getTaskId.
 */
package com.zalsaro.event;

/**
 * Relays DownloadListener.onDownloadError(what, exception).
 */
public class OnDownloadErrorEvent {

    private int taskId;

    public OnDownloadErrorEvent(int taskId, Exception exception) {
        this.taskId = taskId;
    }

    public int getTaskId() {
        return taskId;
    }
}
