/*
 * List screen whose buildUrl combines the caller's URL with the current keyword. setLoading is
 * overridden to send that request, so both the initial load and each search call it. Ticked items
 * are held in mChecked as their JSON text, and rows redraw their checkboxes from it. Both exits, a
 * single tap and the menu button, build SelectResult lists through toResult and returnResults.
 */
package com.zalsaro.activity.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.entity.SelectResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CommonSearchView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Searches the caller's "url" (with "keyword" and the optional "type") and returns the chosen
 * items as the "selectResult" list of SelectResult, each holding the item's values under their
 * JSON keys. With "isSingle" a tap returns at once; otherwise items are ticked and the menu
 * button returns them.
 */
public class SearchActivity extends CommonListActivity {
    private CommonSearchView mSearchView;
    /**
     * Empty at first, so the first load searches with an empty keyword.
     */
    private String mKeyword = "";
    private boolean mSingle;
    /**
     * Holds item.toString() for each ticked item, so two items with identical JSON count as one.
     */
    private List<String> mChecked = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public UrlHelper buildUrl() {
        UrlHelper urlHelper = new UrlHelper(getIntent().getStringExtra("url"));
        urlHelper.putParam("keyword", mKeyword);
        // type is sent only when the caller provided it; the default 0 is never used.
        if (getIntent().hasExtra("type")) {
            urlHelper.putParam("type", getIntent().getIntExtra("type", 0));
        }
        return urlHelper;
    }

    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        // Each call also sends a fresh request for the current keyword, with this activity as
        // listener.
        new HttpHelper(this).request(buildUrl(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSingle = getIntent().getBooleanExtra("isSingle", false);
        mSearchView = (CommonSearchView) findViewById(R.id.search_view);
        mSearchView.setHint(getIntent().getStringExtra("hint"));
        mSearchView.setOnSearchListener(new CommonSearchView.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                mKeyword = keyword;
                // Ticks are cleared on a new search because they refer to the previous result
                // list.
                mChecked.clear();
                setLoading(true);
            }
        });
        if (!mSingle) {
            // The confirm button exists only in multi-select mode.
            setMenuTextRes(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<SelectResult> results = new ArrayList<>();
                    // Results follow list order, not the order in which items were ticked.
                    for (JsonObject item : getItems()) {
                        if (mChecked.contains(item.toString())) {
                            results.add(toResult(item));
                        }
                    }
                    returnResults(results);
                }
            });
        }
        setLoading(true);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, JsonObject item) {
        View lineView = getInflater().inflate(R.layout.list_line_search_select, parent, false);
        ((TextView) lineView.findViewById(R.id.name)).setText(getDisplay(item));
        CheckBox checkBox = (CheckBox) lineView.findViewById(R.id.cb_select);
        checkBox.setVisibility(mSingle ? View.GONE : View.VISIBLE);
        // The box only reflects mChecked; it is made unclickable so taps reach the row and
        // onItemClicked toggles the state.
        checkBox.setChecked(mChecked.contains(item.toString()));
        checkBox.setClickable(false);
        return lineView;
    }

    @Override
    public void onItemClicked(View view, int position, long id, JsonObject item) {
        if (mSingle) {
            ArrayList<SelectResult> results = new ArrayList<>();
            results.add(toResult(item));
            returnResults(results);
        } else {
            // Items are told apart by their JSON text.
            if (!mChecked.remove(item.toString())) {
                mChecked.add(item.toString());
            }
            // Redraws the rows so the checkboxes match mChecked.
            getAppendAdapter().notifyDataSetChanged();
        }
    }

    private String getDisplay(JsonObject item) {
        // The label is display, else name, else title; for {"name":"","title":"A"} it is "A".
        if (!TextUtils.isEmpty(item.get("display"))) {
            return item.get("display");
        }
        return TextUtils.isEmpty(item.get("name")) ? item.get("title") : item.get("name");
    }

    private SelectResult toResult(JsonObject item) {
        SelectResult result = new SelectResult();
        // Every top-level key is copied, with its value read as a string through item.get.
        Iterator<String> keys = item.getJSONObject().keys();
        while (keys.hasNext()) {
            String key = keys.next();
            result.put(key, item.get(key));
        }
        return result;
    }

    private void returnResults(ArrayList<SelectResult> results) {
        Intent data = new Intent();
        // The list goes back under "selectResult" with RESULT_OK, and the screen closes.
        data.putParcelableArrayListExtra("selectResult", results);
        setResult(RESULT_OK, data);
        finish();
    }
}
