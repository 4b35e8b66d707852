package com.zalsaro.event;

import java.util.Map;

/**
 * Wraps a download listener event (T) of DownloadService with its action ("on_start",
 * "on_progress", "on_finish", "on_cancel", "on_error") and the map of task id to video id.
 */
public class DownloadEvent<T> {

    private String action;
    private T data;
    private Map<Integer, String> tasks;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Same value as getAction().
     */
    public String getType() {
        return action;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Same value as getData().
     */
    public T getEvent() {
        return data;
    }

    public Map<Integer, String> getTaskMap() {
        return tasks;
    }

    public void setTasks(Map<Integer, String> tasks) {
        this.tasks = tasks;
    }
}
