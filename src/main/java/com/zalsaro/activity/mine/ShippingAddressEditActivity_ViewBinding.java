/*
 * Binds the shipping-address edit screen's views to fields of the activity and sends taps on the
 * save button to its saveAddress method. The constructor looks up each view by id in the given
 * root view, and it fails at once if a view is absent or of the wrong type. unbind later undoes
 * every assignment and detaches the click listener. It can run only once, after the constructor.
 */
package com.zalsaro.activity.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;
import com.suke.widget.SwitchButton;

public class ShippingAddressEditActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only until unbind. unbind then clears it, which lets a second unbind call
   * be detected.
   */
  private ShippingAddressEditActivity target;

  /**
   * Keeps the save view so unbind can still detach its click listener after the activity field
   * that points to the same view has been nulled.
   */
  private View saveAddressView;

  public ShippingAddressEditActivity_ViewBinding(final ShippingAddressEditActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws with the quoted field description if the id is missing from the layout or
    // the view is not of the expected class.
    target.ivBackCommon = Utils.findRequiredViewAsType(source, R.id.iv_back_common, "field 'ivBackCommon'", ImageView.class);
    target.tvTitleCommon = Utils.findRequiredViewAsType(source, R.id.tv_title_common, "field 'tvTitleCommon'", TextView.class);
    target.tvMenuText = Utils.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'tvMenuText'", TextView.class);
    target.ivMenuCommonTitle = Utils.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'ivMenuCommonTitle'", ImageView.class);
    target.etNameAddress = Utils.findRequiredViewAsType(source, R.id.et_name_address, "field 'etNameAddress'", EditText.class);
    target.etPhoneAddress = Utils.findRequiredViewAsType(source, R.id.et_phone_address, "field 'etPhoneAddress'", EditText.class);
    target.llSelectContact = Utils.findRequiredViewAsType(source, R.id.ll_select_contact, "field 'llSelectContact'", LinearLayout.class);
    target.tvSelectAddress = Utils.findRequiredViewAsType(source, R.id.tv_select_address, "field 'tvSelectAddress'", TextView.class);
    target.etAddressDetail = Utils.findRequiredViewAsType(source, R.id.et_address_detail, "field 'etAddressDetail'", EditText.class);
    target.ivDeleteAddressDetail = Utils.findRequiredViewAsType(source, R.id.iv_delete_address_detail, "field 'ivDeleteAddressDetail'", ImageView.class);
    target.switchBtnDefaulAddress = Utils.findRequiredViewAsType(source, R.id.switch_btn_defaul_address, "field 'switchBtnDefaulAddress'", SwitchButton.class);
    target.llSetDefaultAddress = Utils.findRequiredViewAsType(source, R.id.ll_set_default_address, "field 'llSetDefaultAddress'", LinearLayout.class);
    target.llSelectAddressArea = Utils.findRequiredViewAsType(source, R.id.ll_select_address_area, "field 'llSelectAddressArea'", LinearLayout.class);
    // The save button is fetched as a plain View first because it feeds both the mTvSaveAddress
    // field and the click handler. That is why its description names both.
    view = Utils.findRequiredView(source, R.id.tv_save_address, "field 'mTvSaveAddress' and method 'saveAddress'");
    target.mTvSaveAddress = Utils.castView(view, R.id.tv_save_address, "field 'mTvSaveAddress'", TextView.class);
    saveAddressView = view;
    // The debouncing listener ignores a click that comes right after another one, so a quick
    // double tap calls saveAddress only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.saveAddress(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ShippingAddressEditActivity target = this.target;
    // A second unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackCommon = null;
    target.tvTitleCommon = null;
    target.tvMenuText = null;
    target.ivMenuCommonTitle = null;
    target.etNameAddress = null;
    target.etPhoneAddress = null;
    target.llSelectContact = null;
    target.tvSelectAddress = null;
    target.etAddressDetail = null;
    target.ivDeleteAddressDetail = null;
    target.switchBtnDefaulAddress = null;
    target.llSetDefaultAddress = null;
    target.llSelectAddressArea = null;
    target.mTvSaveAddress = null;

    // Removing the listener drops the anonymous class, and with it its reference to the activity,
    // from the view.
    saveAddressView.setOnClickListener(null);
    saveAddressView = null;
  }
}
