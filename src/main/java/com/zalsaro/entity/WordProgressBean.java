package com.zalsaro.entity;

/**
 * Download state of one word book row: state is "to_db_default" until its words are in the
 * database, then "to_db_complete".
 */
public class WordProgressBean {

    private String url;
    private String state;
    private int progress;
    private String progressText;
    private boolean downloading;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getState() {
        return state;
    }

    /**
     * Same value as getState().
     */
    public String getStatus() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }
}
