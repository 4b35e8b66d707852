package com.zalsaro.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsaro.R;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;

/**
 * List of server items drawn by their show_type, from the "url" argument. The list loads the
 * first time it is both built and visible (cached data first), and pages by last_id.
 */
public abstract class ParentListFragment extends CommonListFragment {

    protected String url;
    protected UrlHelper urlHelper;

    protected abstract void initView(View view);

    protected int getLayoutId() {
        return R.layout.common_swipe_fragment;
    }

    /**
     * The request of the first page; results are cached for 300 s.
     */
    protected UrlHelper createUrlHelper() {
        return new UrlHelper(url, 300);
    }

    @Override
    public UrlHelper buildUrl() {
        return createUrlHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        bindViews(view);
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        urlHelper = createUrlHelper();
        initView(view);
        dataLoaded = true;
        onLazyLoad();
        return view;
    }

    @Override
    protected void onLazyLoad() {
        if (dataLoaded && lazyEnabled && userVisible) {
            lazyEnabled = false;
            loadData(urlHelper);
        }
    }

    /**
     * Requests the first page; true asks for fresh data (data_ver 0). Nothing is sent before
     * the view is built, as the list would not be there to take the result.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (!dataLoaded) {
            return;
        }
        if (refreshing) {
            urlHelper.putParam("data_ver", 0);
        }
        new HttpHelper(getHostActivity()).request(urlHelper, this);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, JsonObject item) {
        return Utils.createShowTypeView(getHostActivity(), convertView, parent, item);
    }

    /**
     * Item views open their own routes when tapped.
     */
    @Override
    public void onItemClicked(View view, int position, long id, JsonObject json) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // a rebuilt view has a new, empty list and loads again
        dataLoaded = false;
        lazyEnabled = true;
    }
}
