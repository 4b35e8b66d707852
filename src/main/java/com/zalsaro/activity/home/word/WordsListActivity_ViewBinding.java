/*
 * Binds the eleven view fields of WordsListActivity by id from the given root view and clears them
 * again on unbind. Each lookup throws an exception naming the field if the view is missing or has
 * the wrong type. No click listeners are set here, so unbind only nulls fields; it can run once,
 * and a second call throws IllegalStateException.
 */
package com.zalsaro.activity.home.word;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class WordsListActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private WordsListActivity target;

    public WordsListActivity_ViewBinding(WordsListActivity target, View source) {
        this.target = target;

        target.backImage = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'backImage'", ImageView.class);
        target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
        target.menuText = Utils.findRequiredViewAsType(source, R.id.menu_text, "field 'menuText'", TextView.class);
        target.menuImage = Utils.findRequiredViewAsType(source, R.id.menu_image, "field 'menuImage'", ImageView.class);
        target.menuMore = Utils.findRequiredViewAsType(source, R.id.menu_more, "field 'menuMore'", ImageView.class);
        target.noticeText = Utils.findRequiredViewAsType(source, R.id.notice_text, "field 'noticeText'", TextView.class);
        target.noticeDel = Utils.findRequiredViewAsType(source, R.id.notice_del, "field 'noticeDel'", TextView.class);
        target.noticeLayout = Utils.findRequiredViewAsType(source, R.id.notice_layout, "field 'noticeLayout'", LinearLayout.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", LinearLayout.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        WordsListActivity target = this.target;
        // Rejects a second unbind instead of clearing fields of an activity that is no longer
        // bound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to the views once it is unbound.
        target.backImage = null;
        target.pageTitle = null;
        target.menuText = null;
        target.menuImage = null;
        target.menuMore = null;
        target.noticeText = null;
        target.noticeDel = null;
        target.noticeLayout = null;
        target.topBar = null;
        target.tabLayout = null;
        target.viewPager = null;
    }
}
