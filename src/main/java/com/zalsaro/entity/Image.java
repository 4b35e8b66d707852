package com.zalsaro.entity;

/**
 * A start-page ad image: what a tap opens, where the image is, and how long it shows.
 */
public class Image {

    private String action;
    private String actionUrl;
    private String imageUrl;
    private int timeSpan;
    // the ad data gives no title, so the page it opens keeps its own
    private String title;
    private String color;

    public Image(String action, String actionUrl, String imageUrl, int timeSpan, String color) {
        this.action = action;
        this.actionUrl = actionUrl;
        this.imageUrl = imageUrl;
        this.timeSpan = timeSpan;
        this.color = color;
    }

    public String getAction() {
        return action;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getTimeSpan() {
        return timeSpan;
    }

    public String getTitle() {
        return title;
    }
}
