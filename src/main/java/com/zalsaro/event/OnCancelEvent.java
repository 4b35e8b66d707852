/*
 * Event that carries only the id of a cancelled download task.
 */
package com.zalsaro.event;

/**
 * Relays DownloadListener.onCancel(what).
 */
public class OnCancelEvent {

    private int taskId;

    public OnCancelEvent(int taskId) {
        this.taskId = taskId;
    }

    public int getTaskId() {
        return taskId;
    }
}
