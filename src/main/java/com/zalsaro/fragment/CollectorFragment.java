/*
 * Shows a form described by the server. Each loaded item becomes a row, and tapping the row opens
 * a text dialog, a wheel picker, a route or a search screen. Every edit is written back into the
 * shared items list, and the whole list is then redrawn. onResume passes the url argument to the
 * base class for loading, and onDataLoaded builds the rows, the notice and the submit button. The
 * submit button sends every item's name and value to the submit action_url. The skipReload flag
 * and selectedObject carry a pending search pick through the SearchActivity round trip, so
 * onActivityResult can fill it in without a reload wiping it out.
 */
package com.zalsaro.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.SearchActivity;
import com.zalsaro.common.ActivityStack;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.entity.SelectResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomEditDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.WheelPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 〈资料收集页面通用逻辑〉
 * 开放其回调接口 OnCustomCallBack
 */
public class CollectorFragment extends CommonFragment {
    /**
     * Built in onResume from the url argument and reused by setRefreshing, which adds a version
     * parameter to it, so setRefreshing needs onResume to have run first.
     */
    private UrlHelper urlHelper;
    private LinearLayout container;
    /**
     * The current form rows, replaced on each onDataLoaded; the text dialog, the picker and the
     * search result all edit these objects in place, and renderItems redraws from them.
     */
    private List<JsonObject> items;
    private Button submitButton;
    private TextView noticeView;
    /**
     * The row whose search screen is open; onActivityResult writes the picked value and display
     * into it.
     */
    private JsonObject selectedObject;
    private OnCustomCallBack callBack;
    /**
     * True means the next onResume reloads the form. A tap that opens SearchActivity sets it to
     * false, and since onActivityResult runs before onResume, the pick it stores survives the
     * return; onResume then sets the flag back to true.
     */
    private boolean skipReload = true;

    /**
     * 其他类型item的view
     */
    private View createDefaultItemView(JsonObject item, ViewGroup container, int itemIndex) {
        // All three row builders delegate to createItemView, which picks the row's behaviour from
        // show_type itself.
        return createItemView(item, container, itemIndex);
    }

    /**
     * 文本输入类型item的view
     */
    private View createTextItemView(JsonObject item, ViewGroup container, int itemIndex) {
        return createItemView(item, container, itemIndex);
    }

    /**
     * 选择类型item的view
     */
    private View createRadioItemView(JsonObject item, ViewGroup container, int itemIndex) {
        return createItemView(item, container, itemIndex);
    }

    /**
     * Stores the form url in the arguments, which onResume reads each time it reloads.
     */
    public static CollectorFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        CollectorFragment fragment = new CollectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 渲染列表中的每一项
     *
     * @param items 需要渲染的数据
     */
    private void renderItems(final List<JsonObject> items) {
        // Clears every row before rebuilding, so each call redraws the whole list from the current
        // item objects; listeners capture the index i, which is why edits look rows up by index.
        container.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i);
            //获取展示类型
            String showType = item.get("show_type");
            //文本输入框
            if (TextUtils.equals(showType, "text")) {
                View itemView = createTextItemView(item, container, i);
                container.addView(itemView);
            } else if (TextUtils.equals(showType, "radio")) {
                View itemView = createRadioItemView(item, container, i);
                container.addView(itemView);
            } else {
                View itemView = createDefaultItemView(item, container, i);
                container.addView(itemView);
            }
        }

    }


    /**
     * 创建收集器界面的每一项
     * * text : 单个数据填写，短文本，额外数据：title  place_holder max_length
     * * radio : 选择题，额外数据：title  place_holder options[]
     * * 其他 : 列表，额外数据：title  place_holder
     *
     * @param item      item数据，从服务器端获取
     * @param container item的容器
     * @param itemIndex 所在序列
     * @return 创建好的view，依次加入到容器中
     */
    private View createItemView(final JsonObject item, ViewGroup container, final int itemIndex) {
        // Inflated with the container as parent but not attached, so getLayoutParams returns
        // LinearLayout params that the has_space branch can cast; the caller adds the view.
        View itemView = LayoutInflater.from(getHostActivity()).inflate(R.layout.show_type_collector, container, false);
        if (item.getBool("has_space")) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            // Rows flagged has_space get a 15 dp gap above them, converted to pixels for the host
            // screen.
            layoutParams.topMargin = Utils.dpToPx(getHostActivity(), 15.0F);
            itemView.setLayoutParams(layoutParams);
        }
        TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
        final TextView valueView = (TextView) itemView.findViewById(R.id.tv_value);
        ImageView arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);
        final String title = item.get("title");
        titleView.setText(title);
        valueView.setHint(item.get("place_holder"));
        // display is the shown text; when it is empty the place_holder hint stays visible. It is
        // captured here for the edit dialog, and it stays current because each edit rebuilds the
        // row.
        final String display = item.get("display");
        if (!TextUtils.isEmpty(display)) {
            valueView.setText(display);
        }
        String showType = item.get("show_type");
        //文本填写
        if (TextUtils.equals(showType, "text")) {
            // Text rows hide the arrow; a tap opens an edit dialog limited to max_length
            // characters.
            arrowView.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CustomEditDialog.Builder(getActivity(), display)
                            .setTitle(title)
                            .setMaxLength(item.getInt("max_length"))
                            .setListener(new CustomEditDialog.Builder.EditDialogListener() {
                                @Override
                                public void onConfirm(String text) {
                                    // Stores the typed text as both value and display of the row
                                    // at this index, then redraws all rows so the new text shows.
                                    JsonObject o = items.get(itemIndex);
                                    o.put("value", text);
                                    o.put("display", text);
                                    renderItems(items);
                                }
                            }).create().show();
                }
            });
        } else if (TextUtils.equals(showType, "radio")) {
            //选择题型
            final List<JsonObject> options = item.getList("options");

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final View wheelView = LayoutInflater.from(getHostActivity()).inflate(R.layout.wheel_view, null);
                    ((TextView) wheelView.findViewById(R.id.tv_title)).setText(title);
                    WheelPickerView wheelPickerView = (WheelPickerView) wheelView.findViewById(R.id.wheel_view_wv);

                    List<String> texts = new ArrayList<>();
                    // Preselects the option whose value equals the item's current value,
                    // defaulting to the first; with option values a, b, c and item value b it
                    // becomes 1. If several match, the last one wins.
                    int selectedIndex = 0;
                    for (int i = 0; i < options.size(); i++) {
                        JsonObject option = options.get(i);
                        texts.add(option.get("text"));
                        if (TextUtils.equals(option.get("value"), item.get("value"))) {
                            selectedIndex = i;
                        }
                    }
                    // A one-element array, so the anonymous listeners can update the position that
                    // the OK button reads.
                    final int[] current = {selectedIndex};
                    wheelPickerView.setItems(texts);
                    // Skipped for an empty option list, where texts.get(0) would fail.
                    if (!texts.isEmpty()) {
                        wheelPickerView.setSelectedItem(texts.get(selectedIndex));
                    }
                    wheelPickerView.setOnScrollListener(new WheelPickerView.OnScrollListener() {
                        @Override
                        public void onScroll(int position, String selectedItem) {
                            // Every scroll writes the choice straight into the item, so it is kept
                            // even if the dialog is dismissed without OK. OK stores the shown
                            // choice and redraws.
                            current[0] = position;
                            JsonObject o = items.get(itemIndex);
                            o.put("value", options.get(position).get("value"));
                            o.put("display", selectedItem);
                        }
                    });
                    new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                            .setView(wheelView)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Guards the index against the option list; with no options
                                    // current stays 0, 0 is not below 0, so nothing is written and
                                    // only the redraw happens.
                                    if (current[0] < options.size()) {
                                        JsonObject o = items.get(itemIndex);
                                        o.put("value", options.get(current[0]).get("value"));
                                        o.put("display", options.get(current[0]).get("text"));
                                    }
                                    renderItems(items);
                                }
                            }).show();
                }
            });

        } else {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows with both action and action_url open that route with the item;
                    // otherwise action_url is opened as a single-choice search screen whose result
                    // comes back through onActivityResult.
                    final String action = item.get("action");
                    final String actionUrl = item.get("action_url");
                    if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(actionUrl)) {
                        Utils.openRouteWithObject(getHostActivity(), action, actionUrl, item);
                    } else {
                        // Keeps onResume from reloading when the search screen closes, and
                        // remembers which row receives the pick.
                        skipReload = false;
                        selectedObject = item;
                        Intent intent = new Intent(getHostActivity(), SearchActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("isSingle", true);
                        intent.putExtra("url", actionUrl);
                        launchActivity(intent);
                    }
                }
            });
        }
        return itemView;
    }

    public interface OnCustomCallBack {
        /**
         * Receives the whole loaded result before the rows are built.
         */
        void onResult(JsonObject result);
    }

    public void setOnCustomCallBack(OnCustomCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Runs for each loaded page: toasts its msg, hands it to the callback, then replaces items and
     * redraws. The notice shows only when it is non-empty, and the submit button only when a
     * submit object exists. The button's listener is replaced on each load and reads the items
     * field at click time.
     */
    @Override
    public void onDataLoaded(JsonObject result) {
        super.onDataLoaded(result);
        CustomToast.show(result.get("msg"));
        if (this.callBack != null) {
            callBack.onResult(result);
        }
        items = result.getList();
        renderItems(items);
        String notice = result.get("notice");
        if (TextUtils.isEmpty(notice)) {
            noticeView.setVisibility(View.GONE);
        } else {
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setText(notice);
        }

        final JsonObject submit = result.getJsonObject("submit");
        if (submit == null) {
            submitButton.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText(submit.get("title"));
            MyLog.d("CollectorFragment", submit.get("title"));
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new helper on each click, so parameters from an earlier failed attempt do
                    // not linger.
                    UrlHelper urlHelper = new UrlHelper(submit.get("action_url"));
                    Boolean readyForSubmit = true;
                    List<String> requiredFields = new ArrayList<>();
                    // Only these three names are checked for an empty value; other items may be
                    // left empty.
                    requiredFields = Arrays.asList("nick_name", "gender", "exam_year");
                    for (int i = 0; i < items.size(); i++) {
                        final JsonObject item = items.get(i);
                        if (requiredFields.contains(item.get("name")) && TextUtils.isEmpty(item.get("value"))) {
                            readyForSubmit = false;
                        }
                        // Every item's name and value becomes a request parameter, even after a
                        // missing field is found; the check only decides below whether to send.
                        urlHelper.putParam(item.get("name"), item.get("value"));
                    }

                    // For example, an empty nick_name leaves readyForSubmit false, so a toast
                    // shows and no request is made.
                    if (!readyForSubmit) {
                        CustomToast.show(getHostActivity(), "请输入正确的信息，输入的信息不能为空");
                        return;
                    }
                    MyLog.d("CollectorFragment", urlHelper.getQueryUrl());
                    new HttpHelper(getHostActivity()).request(urlHelper, new HttpHelper.HttpListener() {
                        @Override
                        public void onResult(JsonObject result, int resultCode) {
                            // When save is true, the msg is shown, the user info is updated from
                            // the result, this screen closes and ActivityStack.finishTop is
                            // called; otherwise only this screen closes.
                            if (result.getBool("save")) {
                                CustomToast.show(result.get("msg"));
                                HSApplication.updateUserInfo(result);
                                getActivity().finish();
                                ActivityStack.finishTop();
                            } else {
                                getActivity().finish();
                            }
                        }

                        @Override
                        public boolean onFinished(int resultCode) {
                            return false;
                        }

                        @Override
                        public boolean onResultWithCache(JsonObject result, int resultCode, boolean expired) {
                            return false;
                        }
                    });
                }
            });
        }

    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        super.setRefreshing(isRefreshing);
        // A refresh puts version 0 on the shared url before requesting. The response goes through
        // onDataLoaded like the first load, and onFinished ends the refresh.
        if (isRefreshing) urlHelper.putParam("version", 0);
        MyLog.d("CollectorFragment", urlHelper.getQueryUrl());
        new HttpHelper(getHostActivity()).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject result, int resultCode) {
                onDataLoaded(result);
            }

            @Override
            public boolean onFinished(int resultCode) {
                finishRefresh();
                return false;
            }

            @Override
            public boolean onResultWithCache(JsonObject result, int resultCode, boolean expired) {
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result carrying data changes anything; a cancelled search leaves the row as
        // it was.
        if (resultCode == Activity.RESULT_OK && data != null) {
            //获取结果
            ArrayList<SelectResult> results = data.getParcelableArrayListExtra("selectResult");
            if (results != null && results.size() > 0) {
                // Each result overwrites the same row, so with several results the last one's
                // value and display remain.
                for (SelectResult result : results) {
                    selectedObject.put("value", result.getValue());
                    selectedObject.put("display", result.getDisplay());
                }
                renderItems(items);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collector, container, false);
        // onDataLoaded uses container, submitButton and noticeView, so it must not run before
        // these lookups.
        this.container = (LinearLayout) view.findViewById(R.id.container);
        submitButton = (Button) view.findViewById(R.id.bt_save);
        noticeView = (TextView) view.findViewById(R.id.tv_notice);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume except the one right after returning from SearchActivity; the url
        // helper is rebuilt from the arguments, so a version parameter added by a refresh is
        // dropped.
        if (skipReload) {
            String url = getArguments().getString("url");
            urlHelper = new UrlHelper(url);
            loadData(urlHelper);
        }
        skipReload = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
