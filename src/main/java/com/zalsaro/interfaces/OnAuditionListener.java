package com.zalsaro.interfaces;

/**
 * Told by the player when the free audition part of a paid video has ended.
 */
public interface OnAuditionListener {

    void onAuditionEnd();
}
