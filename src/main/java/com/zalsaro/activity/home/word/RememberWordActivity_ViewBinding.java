/*
 * Connects a RememberWordActivity to its layout by finding four required views by id and assigning
 * them to the activity's fields. unbind nulls those fields and works only once: a second call
 * throws because the target is already cleared. Clicks are not wired here; the activity sets its
 * own listeners after binding.
 */
package com.zalsaro.activity.home.word;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class RememberWordActivity_ViewBinding implements Unbinder {
  private RememberWordActivity target;

  public RememberWordActivity_ViewBinding(RememberWordActivity target, View source) {
    this.target = target;

    target.backImage = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'backImage'", ImageView.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    target.menuImage = Utils.findRequiredViewAsType(source, R.id.menu_image, "field 'menuImage'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    RememberWordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first is what makes a repeated unbind fail at the check above.
    this.target = null;

    target.backImage = null;
    target.pageTitle = null;
    target.menuImage = null;
    target.viewPager = null;
  }
}
