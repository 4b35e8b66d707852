/*
 * Holds the like state of one row. liked and likeCount are set separately, so a caller toggling a
 * like must update both to keep them in step.
 */
package com.zalsaro.entity;

/**
 * Like state of one sign-in row on the trending page.
 */
public class Trending {

    private boolean liked;
    private int likeCount;

    public Trending(boolean liked, int likeCount) {
        this.liked = liked;
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
