/*
 * Event for a finished download task: it keeps the task id and the downloaded file's path, which
 * getFilePath returns.
 */
package com.zalsaro.event;

/**
 * Relays DownloadListener.onFinish(what, filePath).
 */
public class OnFinishEvent {

    private int taskId;
    private String filePath;

    public OnFinishEvent(int taskId, String filePath) {
        this.taskId = taskId;
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
