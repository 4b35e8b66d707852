/*
 * Lets the user choose which extension items to exclude from word study. The option list is
 * fetched from "dict/options" and shown in a RecyclerView with a checkable adapter. On confirm,
 * the selected keys are joined into one comma-separated string, saved under the
 * "word_option_except" pref, and broadcast as an OptionSettingEvent. onCreate applies the day or
 * night theme first, builds the views, and then requests the options, so the adapter exists before
 * the result arrives.
 */
package com.zalsaro.activity.home.word;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.adapter.OptionSelectAdapter;
import com.zalsaro.bean.OptionsBean;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.OptionSettingEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.pref.ThemePref;
import com.zalsaro.util.GsonUtils;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.PrefHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description : 设置扩展内容
 *
 */
public class OptionSelectActivity extends CommonActivity {
    public static final String TAG = OptionSelectActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private Button confirmButton;
    private UrlHelper optionsUrl;
    private OptionSelectAdapter adapter;
    /**
     * Stays null until the network result arrives, and the confirm button checks it to decide
     * whether to save.
     */
    private List<OptionsBean> options;

    private void loadOptions(){
        showLoading();
        optionsUrl = new UrlHelper("dict/options");
        // Only the network result fills the list. A cached result just clears the loading
        // indicator.
        new HttpHelper(getHostContext()).request(optionsUrl, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject body, int what) {
                hideAllLoading();
                MyLog.d(TAG,body.toString());
                options = GsonUtils.jsonToList(body.get("list"), OptionsBean.class);
                adapter.setOptions(options);
            }

            @Override
            public boolean onFinished(int what) {
                return false;
            }

            @Override
            public boolean onResultWithCache(JsonObject body, int what, boolean isFromCache) {
                hideAllLoading();
                MyLog.e(TAG,body.toString());
                return false;
            }
        });
    }

    private void initViews(){
        confirmButton = (Button) findViewById(R.id.btn_set_option_config);
        recyclerView = (RecyclerView) findViewById(R.id.rv_option_select);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Gives each item a bottom gap of 10dp converted to pixels, which is 30px on a screen with
        // density 3.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,getResources().getDisplayMetrics());
            }
        });
        adapter = new OptionSelectAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved or posted unless options were loaded and non-empty. The screen
                // still closes either way.
                if(options!=null&&options.size()>0){
                    // Keys "a" and "b" become "a,b", and that same string goes to both the pref
                    // and the event.
                    String spExcept = TextUtils.join(",",adapter.getSelectedKeys());
                    PrefHelper.putString("word_option_except",spExcept);
                    //发送扩展项设置事件
                    EventBus.getDefault().post(new OptionSettingEvent(spExcept));
                }
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_option_select;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before the view hierarchy is inflated to take effect, so it runs
        // ahead of super.onCreate. Mode 1 selects the night style.
        setTheme(ThemePref.getThemeMode(this)==1?R.style.word_night_theme:R.style.word_day_theme);
        super.onCreate(savedInstanceState);
        initViews();
        initTitleBar();
        loadOptions();
    }

    private void initTitleBar(){
        ImageView backImageView = (ImageView) findViewById(R.id.back_image);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView pageTitle = (TextView) findViewById(R.id.page_title);
        pageTitle.setText("扩展项设置");
    }
}
