/*
 * Makes subclass loading follow page visibility: each time the visibility hint turns true,
 * onVisibleLoad calls the abstract onLazyLoad, and each time it turns false, onHidden runs, with
 * userVisible tracking the hint.
 */
package com.zalsaro.common;

/**
 * 具有懒加载功能的Fragment
 */
public abstract class CommonLazyLoadFragment extends CommonFragment {

    protected boolean  userVisible;
    protected boolean  dataLoaded;
    protected boolean  lazyEnabled = true;

    protected abstract void onLazyLoad();

    @SuppressWarnings("unused")
    public void setUserVisible(boolean visible) {
        userVisible = visible;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
            onVisibleLoad();
        } else {
            userVisible = false;
            onHidden();
        }
    }

    protected void onHidden() {
    }

    protected void onVisibleLoad() {
        onLazyLoad();
    }
}
