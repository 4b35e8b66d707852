/*
 * A FrameLayout that overlays content with either a centred spinner or a centred "load failed, tap
 * to retry" message. The constructor adds both views with the message hidden. showLoading and
 * showError switch between them, and the retry listener is attached to the message only.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading state over content: a spinner while loading, or a message to tap for a retry.
 */
public class LoadStateView extends FrameLayout {
    private ProgressBar mLoadingView;
    private TextView mErrorView;

    public LoadStateView(Context context) {
        this(context, null);
    }

    public LoadStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both children are centred in the frame at their own size.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mLoadingView = new ProgressBar(context);
        addView(mLoadingView, params);
        mErrorView = new TextView(context);
        mErrorView.setText("加载失败，点击重试");
        mErrorView.setVisibility(GONE);
        // The message gets a copy of the params, so each child has its own LayoutParams object.
        addView(mErrorView, new LayoutParams(params));
    }

    /**
     * showLoading and showError each leave exactly one of the two views visible. Neither hides the
     * LoadStateView itself.
     */
    public void showLoading() {
        mLoadingView.setVisibility(VISIBLE);
        mErrorView.setVisibility(GONE);
    }

    public void showError() {
        mLoadingView.setVisibility(GONE);
        mErrorView.setVisibility(VISIBLE);
    }

    /** Listener for taps on the error message (retry). */
    public void setIonClickListener(View.OnClickListener listener) {
        // Taps reach the listener only while the error message is visible. Switching back to the
        // spinner is left to the listener, for example by calling showLoading.
        mErrorView.setOnClickListener(listener);
    }
}
