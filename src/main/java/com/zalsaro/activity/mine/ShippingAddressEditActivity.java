/*
 * Form that creates, edits or deletes one shipping address, depending on the type extra: 100
 * creates, and 101 edits the JsonObject stored beforehand with setAddressInfo. onCreate binds the
 * views, sets up the back and delete actions, fills the form from the intent and the static
 * address, and then attaches listeners. The region comes from a BottomDialog selector, and the
 * name and phone can be taken from a picked contact. saveAddress validates the fields before
 * posting to user/addressEdit. onResult handles replies by tag, 1 for save and 2 for delete. Both
 * finish with RESULT_OK, except a save in pick mode, which posts the address as event 36.
 */
package com.zalsaro.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.common.ActivityStack;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.ijkplayer.utils.SoftInputUtils;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PermissionUtils;
import com.zalsaro.util.PhoneUtils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.addressselector.bean.City;
import com.zalsaro.widget.addressselector.bean.County;
import com.zalsaro.widget.addressselector.bean.Province;
import com.zalsaro.widget.addressselector.bean.Street;
import com.zalsaro.widget.addressselector.widget.AddressSelector;
import com.zalsaro.widget.addressselector.widget.BottomDialog;
import com.zalsaro.widget.addressselector.widget.OnAddressSelectedListener;
import com.suke.widget.SwitchButton;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * 收货地址编辑页面
 */
public class ShippingAddressEditActivity extends CommonActivity implements HttpHelper.HttpListener, AddressSelector.OnDialogCloseListener, AddressSelector.onSelectorAreaPositionListener, OnAddressSelectedListener {

    @BindView(R.id.iv_back_common)
    ImageView ivBackCommon;
    @BindView(R.id.tv_title_common)
    TextView tvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView tvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView ivMenuCommonTitle;
    @BindView(R.id.et_name_address)
    EditText etNameAddress;
    @BindView(R.id.et_phone_address)
    EditText etPhoneAddress;
    @BindView(R.id.tv_select_address)
    TextView tvSelectAddress;
    @BindView(R.id.ll_select_address_area)
    LinearLayout llSelectAddressArea;
    @BindView(R.id.et_address_detail)
    EditText etAddressDetail;
    @BindView(R.id.iv_delete_address_detail)
    ImageView ivDeleteAddressDetail;
    @BindView(R.id.switch_btn_defaul_address)
    SwitchButton switchBtnDefaulAddress;
    @BindView(R.id.ll_set_default_address)
    LinearLayout llSetDefaultAddress;

    @BindView(R.id.ll_select_contact)
    LinearLayout llSelectContact;
    @BindView(R.id.tv_save_address)
    TextView mTvSaveAddress;
    private Unbinder unbinder;
    private int type;
    /**
     * Created anew on each tap of the region row, and dismissed by onDialogClose or
     * onAddressSelected.
     */
    private BottomDialog areaDialog;
    /**
     * Ids of the chosen province, city and county. They start from the edited address, are
     * replaced by the selector (0 for a missing level) and are sent on save.
     */
    private int provinceId;
    private int cityId;
    private int countyId;
    private String areaText;
    /**
     * Server id of the edited address, needed for both update and delete.
     */
    private String uid;
    private RxPermissions rxPermissions;
    /**
     * Static holder filled by the list screen; it is read only when type is 101.
     */
    private static JsonObject addressInfo;
    /**
     * From the "isCheck" extra. It hides the delete menu, changes the save label and makes a save
     * post an event instead of returning a result.
     */
    boolean pickMode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_shipping_address_edit;
    }

    /**
     * 获取通讯录联系人信息
     */
    private String[] readContact(Uri contactData) {
        String[] contact = new String[2];
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(contactData, null, null, null, null);
        String name;
        String phoneNum;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                phoneNum = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                contact[0] = name;
                contact[1] = phoneNum;
                cursor.close();
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contact;
    }

    public static void setAddressInfo(JsonObject addressInfo) {
        ShippingAddressEditActivity.addressInfo = addressInfo;
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras, the screen finishes at once.
        if (extras != null) {
            type = extras.getInt("type");
            pickMode = extras.getBoolean("isCheck");
            if (type == 100) {
                llSetDefaultAddress.setVisibility(View.VISIBLE);
                tvMenuText.setVisibility(View.GONE);
                tvTitleCommon.setText("新建收货地址");
            } else if (type == 101) {
                tvMenuText.setVisibility(View.VISIBLE);
                tvTitleCommon.setText("编辑收货地址");
                llSetDefaultAddress.setVisibility(View.GONE);
                // Editing requires addressInfo to hold these fields. addressDetail, addressName
                // and addressTel must be non-null, because their lengths place the cursor.
                provinceId = addressInfo.getInt("provinceId");
                cityId = addressInfo.getInt("cityId");
                countyId = addressInfo.getInt("countyId");
                String addressDetail = addressInfo.get("addressDetail");
                etAddressDetail.setText(addressDetail);
                // Puts the cursor after the prefilled text.
                etAddressDetail.setSelection(addressDetail.length());
                if (!TextUtils.isEmpty(addressDetail)) {
                    ivDeleteAddressDetail.setVisibility(View.VISIBLE);
                } else {
                    ivDeleteAddressDetail.setVisibility(View.GONE);
                }
                String addressName = addressInfo.get("addressName");
                etNameAddress.setText(addressName);
                etNameAddress.setSelection(addressName.length());
                String addressTel = addressInfo.get("addressTel");
                etPhoneAddress.setText(addressTel);
                etPhoneAddress.setSelection(addressTel.length());
                tvSelectAddress.setText(addressInfo.get("addressSelect"));
                uid = addressInfo.get("uid");
                // The default-address row shows only when the address is not already the default,
                // and the switch mirrors its current state.
                llSetDefaultAddress.setVisibility(addressInfo.getBool("is_default") ? View.GONE : View.VISIBLE);
                switchBtnDefaulAddress.setChecked(addressInfo.getBool("is_default"));
            }
            // Pick mode always hides the delete menu, even while editing.
            if (pickMode) {
                tvMenuText.setVisibility(View.GONE);
            }
        } else {
            finish();
        }
    }

    private void initListeners() {
        rxPermissions = new RxPermissions(getActivity());
        // Depends on pickMode, so this must run after initFromIntent.
        mTvSaveAddress.setText(pickMode ? "保存并使用" : "保存");
        llSelectAddressArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaDialog = new BottomDialog(getActivity());
                areaDialog.setOnDialogCloseListener(ShippingAddressEditActivity.this);
                areaDialog.setOnAddressSelectedListener(ShippingAddressEditActivity.this);
                areaDialog.setOnSelectorAreaPositionListener(ShippingAddressEditActivity.this);
                // Preselects the stored ids in the selector; -1 is passed for the street level.
                areaDialog.setSelectedPositions(provinceId, cityId, countyId, -1);
                // When editing, or when a region is already shown, a loading indicator stays up
                // for 500 ms before the dialog opens. The delay is posted on tvMenuText's handler.
                if (type == 101) {
                    showLoading();
                    tvMenuText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideAllLoading();
                            areaDialog.show();
                        }
                    }, 500);
                } else if (!TextUtils.isEmpty(tvSelectAddress.getText())) {
                    showLoading();
                    tvMenuText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideAllLoading();
                            areaDialog.show();
                        }
                    }, 500);
                } else {
                    areaDialog.show();
                }
            }
        });
        llSelectContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestEach emits one Permission. If granted, the phone picker opens with
                // request code 1000, which onActivityResult handles. A denial without a rationale
                // opens the settings page, and any other denial shows a toast.
                rxPermissions.requestEach(Manifest.permission.READ_CONTACTS).subscribe(new Action1<Permission>() {
                    @Override
                    public void call(Permission permission) {
                        if (permission.granted) {
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                            startActivityForResult(intent, 1000);
                        } else if (!permission.shouldShowRequestPermissionRationale) {
                            PermissionUtils.showPermissionSettings(getActivity());
                        } else {
                            CustomToast.show("取消操作");
                        }
                    }
                });
            }
        });
        etAddressDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the detail text is non-empty, including text set
                // by the clear icon itself.
                if (!TextUtils.isEmpty(s)) {
                    ivDeleteAddressDetail.setVisibility(View.VISIBLE);
                } else {
                    ivDeleteAddressDetail.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivDeleteAddressDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etAddressDetail.setText("");
            }
        });
    }

    private void initMenu() {
        ivBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvMenuText.setText("删除");
        tvMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomDialog.Builder(getActivity())
                        .setMessage("确定要删除当前收货地址么？")
                        .setGravity(Gravity.CENTER)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes only when uid is known. It sends type 3 with tag 2, and
                                // onResult answers by closing with RESULT_OK.
                                if (!TextUtils.isEmpty(uid)) {
                                    showLoading();
                                    UrlHelper urlHelper = new UrlHelper("user/addressEdit");
                                    urlHelper.putParam("uid", uid);
                                    urlHelper.putParam("type", 3);
                                    new HttpHelper(2, getActivity()).request(urlHelper, ShippingAddressEditActivity.this);
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
    }

    @Override
    public void onResult(JsonObject json, int tag) {
        // Tag 1 is a save reply; its uid is the server id for the saved address.
        if (tag == 1) {
            if (pickMode) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.put("uid", json.get("uid"));
                jsonObject.put("addressSelect", tvSelectAddress.getText().toString());
                jsonObject.put("addressDetail", etAddressDetail.getText().toString().trim());
                jsonObject.put("addressName", etNameAddress.getText().toString().trim());
                jsonObject.put("addressTel", etPhoneAddress.getText().toString().trim());
                // Sends the address under code 36, the same code the list screen posts when a row
                // is picked.
                EventBus.getDefault().post(new CommenEvent<JsonObject>(36, jsonObject));
                // Scans ActivityStack for a list screen and, on the first one found, finishes the
                // stack top once.
                for (int i = 0; i < ActivityStack.stack.size(); i++) {
                    Activity activity = ActivityStack.stack.get(i);
                    if (activity instanceof ShippingAddressActivity) {
                        ActivityStack.finishTop();  //关闭掉，ShippingAddressActivity
                        break;
                    }
                }
            } else {
                // Outside pick mode, RESULT_OK makes the list screen reload.
                setResult(RESULT_OK);
            }
            finish();
        } else if (tag == 2) {
            // Tag 2 is a delete reply; the list screen reloads on RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onFinished(int tag) {
        finishRefresh();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject json, int tag, boolean isResultFinal) {
        // Cached responses are not handled here.
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onDialogClose() {
        if (areaDialog != null)
            areaDialog.dismiss();
    }

    /**
     * Left empty: positions are not needed, because the ids arrive through onAddressSelected.
     */
    @Override
    public void onSelectorAreaPosition(int provinceIndex, int cityIndex, int countyIndex, int streetIndex) {

    }

    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        // A missing level gives id 0 and adds no text. Province "A", city "B" and county "C" with
        // no street give "ABC", with no separators.
        provinceId = province == null ? 0 : province.id;
        cityId = city == null ? 0 : city.id;
        countyId = county == null ? 0 : county.id;
        areaText = new StringBuilder().append(province == null ? "" : province.name)
                .append(city == null ? "" : city.name)
                .append(county == null ? "" : county.name)
                .append(street == null ? "" : street.name).toString();
        tvSelectAddress.setText(areaText);
        areaDialog.dismiss();

    }

    @Override
    public void finish() {
        // Every finish call, including the back button, uses this slide-out animation.
        super.finish();
        overridePendingTransition(0, R.anim.left_to_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String phoneNum = null;
        String name = null;
        // Only a successful contact pick with data fills the form; other results change nothing.
        if (resultCode == RESULT_OK && requestCode == 1000 && data != null) {
            String[] contact = readContact(data.getData());
            if (contact != null) {
                name = contact[0];
                phoneNum = contact[1];
                etNameAddress.setText(name);
                etNameAddress.setSelection(name.length());
                // The number goes through PhoneUtils.formatPhoneNumber before it is shown, and
                // both fields replace their current text.
                phoneNum = PhoneUtils.formatPhoneNumber(phoneNum);
                etPhoneAddress.setText(phoneNum);
                etPhoneAddress.setSelection(phoneNum.length());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first, because initMenu and initFromIntent touch the views.
        unbinder = ButterKnife.bind(this);
        initMenu();
        initFromIntent();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @OnClick(R.id.tv_save_address)
    public void saveAddress(View view) {
        // Checks run in order: name, phone present, phone format, region, detail. The first
        // failure shows a centered toast and no request is sent.
        SoftInputUtils.hideSoftInput(this);
        if (TextUtils.isEmpty(etNameAddress.getText())) {
            CustomToast.show("请完善收货人姓名", Gravity.CENTER);
        } else if (TextUtils.isEmpty(etPhoneAddress.getText())) {
            CustomToast.show("请完善收货人手机号码", Gravity.CENTER);
        } else if (!PhoneUtils.isMobileNumber((CharSequence) etPhoneAddress.getText().toString().trim())) {
            CustomToast.show("收货人手机号码不正确", Gravity.CENTER);
        } else if (TextUtils.isEmpty(tvSelectAddress.getText())) {
            CustomToast.show("请选择所在地区", Gravity.CENTER);
        } else if (TextUtils.isEmpty(etAddressDetail.getText())) {
            CustomToast.show("请输入详细地址", Gravity.CENTER);
        } else {
            showLoading();
            UrlHelper urlHelper = new UrlHelper("user/addressEdit");
            // Type 100 sends type 1, and type 101 sends type 2 together with the uid. Any other
            // type sends neither.
            if (type == 100) {
                urlHelper.putParam("type", 1);
            } else if (type == 101) {
                urlHelper.putParam("type", 2);
                urlHelper.putParam("uid", uid);
            }
            JsonObject jsonObject = new JsonObject();
            jsonObject.put("provinceId", provinceId);
            jsonObject.put("cityId", cityId);
            jsonObject.put("countyId", countyId);
            jsonObject.put("addressName", etNameAddress.getText().toString().trim());
            jsonObject.put("addressTel", etPhoneAddress.getText().toString().trim());
            jsonObject.put("addressSelect", tvSelectAddress.getText().toString());
            jsonObject.put("addressDetail", etAddressDetail.getText().toString().trim());
            // The switch is sent as 1 or 0.
            jsonObject.put("is_default", switchBtnDefaulAddress.isChecked() ? 1 : 0);
            // The whole form is serialized into the single data parameter.
            urlHelper.putParam("data", jsonObject.toString());
            // Tag 1 makes onResult treat the reply as a save.
            new HttpHelper(1, getActivity()).request(urlHelper, this);
        }
    }
}
