/*
 * Shows the user's delivery addresses as a list backed by the "address/list" endpoint, and lets
 * the user pick, edit, delete or set a default address. onCreate only prepares the title bar and
 * the list URL and loads cached data. The network fetch comes from setLoading, which onResume
 * calls and which each set-default or delete reply calls again, so the list is fetched again after
 * every change. onItemsLoaded keeps the response's "menu" object, which drives the "新添" title
 * button, and picking a row returns that address to the caller and closes the page.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.event.AddressEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 收货地址页面
 */

public class AddressActivity extends CommonListActivity implements View.OnClickListener, HttpHelper.HttpListener {

    /**
     * Title-bar text button set up by refreshAdapter; onClick compares the clicked view against it
     * by identity to recognise its clicks.
     */
    private TextView menuText;

    private UrlHelper listUrl;
    /**
     * Route data copied from the list response's "menu" object in onItemsLoaded; until a response
     * has arrived, these three fields are null.
     */
    private JsonObject menuData;
    private String menuAction;
    private String menuActionUrl;


    @Override
    public int getLayoutId() {
        return R.layout.common_swipe_activity;
    }

    /**
     * Caches a row's child views in the row's tag so that recycled rows skip the findViewById
     * lookups.
     */
    static class ViewHolder {
        private TextView name;
        private TextView phone;
        private TextView address;
        private CheckBox checkBox;
        private TextView defaultText;
        private View deleteButton;
        private View editButton;
        private View checkLayout;
    }

    @Override
    public View getItemView(int position, View view, ViewGroup parent, final JsonObject item) {
        //获取ViewHolder
        ViewHolder holder;
        // A null view means no recycled row is available, so a new one is inflated and its holder
        // stored as the tag; otherwise the holder from an earlier call is reused and every field
        // below is overwritten, because a recycled row still shows its previous item.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(this).inflate(R.layout.item_addressee_layout, null);
            holder.name = (TextView) view.findViewById(R.id.tv_addressee_name);
            holder.phone = (TextView) view.findViewById(R.id.tv_addressee_phone);
            holder.address = (TextView) view.findViewById(R.id.tv_addressee_address);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_check_box);
            holder.defaultText = (TextView) view.findViewById(R.id.tv_default_text);
            holder.deleteButton = view.findViewById(R.id.iv_delete_address);
            holder.editButton = view.findViewById(R.id.iv_edit_address);
            holder.checkLayout = view.findViewById(R.id.ll_check_address);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //设置并监听
        holder.name.setText(item.get("true_name"));
        holder.phone.setText(item.get("user_tel"));
        holder.address.setText(item.get("address"));
        // "is_default" sets both the check box and the label: the default row shows checked with
        // "默认地址" in the header colour, and any other row shows unchecked with "设为默认" in black.
        boolean i = item.getBool("is_default");
        if (i) {
            holder.checkBox.setChecked(true);
            holder.defaultText.setText("默认地址");
            holder.defaultText.setTextColor(getResources().getColor(R.color.common_header_bg));
        } else {
            holder.checkBox.setChecked(false);
            holder.defaultText.setText("设为默认");
            holder.defaultText.setTextColor(getResources().getColor(R.color.black));
        }
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read again from the item at click time. Tapping the row that is
                // already the default sends nothing, while any other row asks the server to make
                // its "uid" the default. The 3 pairs with the tag == 3 branch in onResult, which
                // reloads the list.
                boolean bool = item.getBool("is_default");
                String uid = item.get("uid");
                if (!bool) {
                    UrlHelper urlHelper = new UrlHelper("address/setDefault");
                    urlHelper.putParam("address_id", uid);
                    new HttpHelper(3,AddressActivity.this).request(urlHelper, AddressActivity.this);
                }
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit route comes entirely from the item's own "menu" object, which is passed
                // along whole together with its "action" and "action_url".
                JsonObject menu = item.getJsonObject("menu");
                String action = menu.get("action");
                String action_url = menu.get("action_url");
                Utils.openRouteWithObject(AddressActivity.this, action, action_url, menu);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is sent only after the user confirms with "是", and its 2
                // pairs with the tag == 2 branch in onResult. The dialog cannot be cancelled
                // without choosing a button.
                new CustomDialog.Builder(AddressActivity.this)
                        .setCancelable(false)
                        .setMessage("确定要删除？")
                        .setNegativeButton("否", null)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String uid = item.get("uid");
                                UrlHelper urlHelper = new UrlHelper("address/delete");
                                urlHelper.putParam("address_id", uid);
                                new HttpHelper(2, AddressActivity.this).request(urlHelper, AddressActivity.this);
                            }
                        }).create().show();

            }
        });
        return view;
    }

    @Override
    public void onItemClicked(View view, int position, long id, JsonObject item) {
        // Returns the chosen address with result code 9 rather than RESULT_OK, so a caller that
        // started this page for a result must check for 9. The receiver extra joins the name and
        // phone with a single space, and the same uid is posted as an AddressEvent for EventBus
        // subscribers before the page closes.
        Intent intent = new Intent();
        intent.putExtra("address_id",item.get("uid"));
        intent.putExtra("receiver",item.get("true_name")
                +" "
                +item.get("user_tel"));
        intent.putExtra("address",item.get("address"));
        setResult(9, intent);
        EventBus.getDefault().post(new AddressEvent(item.get("uid")));
        finish();
    }

    @Override
    public void onItemsLoaded(JsonObject json) {
        //菜单数据
        menuData = json.getJsonObject("menu");
        menuAction = menuData.get("action");
        menuActionUrl = menuData.get("action_url");
    }

    /**
     * 重写完成回调
     */
    @Override
    public void onResult(JsonObject json, int tag) {
        // After the base handling, a reply to the delete request (tag 2) or the set-default
        // request (tag 3) calls setLoading(false), which fetches the list again so the rows show
        // the change.
        super.onResult(json, tag);
        if (tag == 2) {
            setLoading(false);
        } else if (tag == 3) {
            setLoading(false);
        }
    }

    /**
     * 初始化标题栏的“新添”菜单
     */
    private void refreshAdapter() {
        // This method sets up the title bar, not the adapter: the overflow icon is hidden and
        // replaced by a "新添" text button that onClick handles.
        menuText = (TextView) findViewById(R.id.menu_text);
        findViewById(R.id.menu_more).setVisibility(View.GONE);
        menuText.setVisibility(View.VISIBLE);
        menuText.setText("新添");
        menuText.setOnClickListener(this);
    }

    @Override
    public void setLoading(boolean loading) {
        // Besides updating the base class's loading state, each call sends a new request for
        // listUrl with this activity as listener, whatever the value of the flag.
        super.setLoading(loading);
        HttpHelper http = new HttpHelper(this);
        http.request(listUrl, this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public UrlHelper buildUrl() {
        // Gives the base list the URL built in onCreate; before onCreate assigns it, this returns
        // null.
        return listUrl;
    }

    @Override
    public void onClick(View v) {
        if (v == menuText) {
            // Opens the add-address route saved by onItemsLoaded.
            Utils.openRouteWithObject(this, menuAction, menuActionUrl, menuData);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的收货地址");
        setEmptyText("没有收货地址，请添加收货地址！");
        // refreshAdapter looks up title-bar views by id, so it comes after super.onCreate.
        refreshAdapter();
        setDividerSize(10);
        setDividerEnabled(true);
        listUrl = new UrlHelper("address/list");

        // Only cached data is requested here. The network load follows from onResume, which
        // Android runs after onCreate and again each time the user returns to this page, so edits
        // made on other pages appear.
        loadCachedData(listUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLoading(false);
    }
}
