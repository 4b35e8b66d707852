/*
 * Loads the cart from "cart/list", showing each row with its image, name and price, and showing
 * the total from the response. The response also names the settle action, which is kept in two
 * fields until the settle button uses it. A row's delete link sends "cart/delete" tagged 1.
 * onResult handles that tag by showing the message and reloading the list. All other tags go to
 * the list base class.
 */
package com.zalsaro.activity.study.course;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

/**
 * Shopping cart: the goods added with "cart/add", listed from "cart/list". A row opens its goods
 * or is removed with "cart/delete"; the settle button follows the action the list response names.
 */
public class ShopCartActivity extends CommonListActivity {
    private TextView mTotalView;
    /**
     * The route name and url are copied from the last list response; the settle button passes them
     * to Utils.openRouteNoFlags.
     */
    private String mAction;
    private String mActionUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_shop_cart;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public UrlHelper buildUrl() {
        return new UrlHelper("cart/list");
    }

    /**
     * Each call also sends a fresh "cart/list" request, with this activity as its listener.
     */
    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        new HttpHelper(this).request(buildUrl(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("购物车");
        setEmptyText("购物车是空的");
        mTotalView = (TextView) findViewById(R.id.tv_cart_total);
        findViewById(R.id.btn_cart_settle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the list has no rows, the settle button only shows a toast and never opens
                // the route.
                if (getItems().isEmpty()) {
                    CustomToast.show("购物车是空的");
                } else {
                    Utils.openRouteNoFlags(getHostContext(), mAction, mActionUrl);
                }
            }
        });
        // Starts the first load; results arrive through onResult and onItemsLoaded.
        setLoading(true);
    }

    @Override
    public void onItemsLoaded(JsonObject result) {
        // The total and price fields are rendered as HTML through getHtml, not as plain text.
        mTotalView.setText(result.getHtml("total_price"));
        mAction = result.get("action");
        mActionUrl = result.get("action_url");
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, final JsonObject item) {
        // Each call inflates a new row view instead of reusing convertView.
        View lineView = getInflater().inflate(R.layout.list_line_shop_cart, parent, false);
        AppImageLoader.loadImageWithPlaceholder(getHostContext(), (ImageView) lineView.findViewById(R.id.iv_cart_image),
                item.get("image"), R.drawable.video_default_img);
        ((TextView) lineView.findViewById(R.id.tv_cart_name)).setText(item.get("name"));
        ((TextView) lineView.findViewById(R.id.tv_cart_price)).setText(item.getHtml("show_price"));
        lineView.findViewById(R.id.tv_cart_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlHelper urlHelper = new UrlHelper("cart/delete");
                urlHelper.putParam("goods_id", item.get("goods_id"));
                // Tag 1 marks this request as a removal; the row is not removed here but
                // disappears once the reload triggered in onResult comes back.
                new HttpHelper(1, getHostContext()).request(urlHelper, ShopCartActivity.this);
            }
        });
        return lineView;
    }

    @Override
    public void onItemClicked(View view, int position, long id, JsonObject item) {
        // The row's own JSON is passed with its route so the opened page gets the goods data.
        Utils.openRouteWithObject(getHostContext(), item.get("action"), item.get("action_url"), item);
    }

    @Override
    public void onResult(JsonObject result, int tag) {
        // Tag 1 is a removal: its message is shown and the cart reloads.
        if (tag == 1) {
            CustomToast.show(result.get("msg"));
            // Reloading sends a new "cart/list" request, so the total and settle action are
            // refreshed along with the rows.
            setLoading(true);
        } else {
            super.onResult(result, tag);
        }
    }
}
