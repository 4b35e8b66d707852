package com.zalsaro.interfaces;

/**
 * Told by the player when its replay notice goes away.
 */
public interface OnDismissReplayListener {

    /**
     * Hands on to onDismiss unless overridden.
     */
    default void onDismissReplay() {
        onDismiss();
    }

    default void onDismiss() {
    }
}
