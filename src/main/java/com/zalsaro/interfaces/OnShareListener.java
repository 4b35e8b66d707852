package com.zalsaro.interfaces;

/**
 * Told when the user asks to share the current page.
 */
public interface OnShareListener {

    void onShare();
}
