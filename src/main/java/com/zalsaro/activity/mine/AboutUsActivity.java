package com.zalsaro.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AboutUsActivity extends CommonActivity implements HttpHelper.HttpListener {

    /**
     * Request code given to the share-info HttpHelper; onResult compares against it to pick the
     * share popup branch.
     */
    private static final int REQUEST_SHARE = 7;
    /**
     * Request code that onResult answers by showing only the msg field of the response as a toast.
     */
    private static final int REQUEST_SHOW_MSG = 123456;

    /**
     * Created in onCreate and reused by setLoading, which can add data_ver to this same helper
     * before it reloads.
     */
    private UrlHelper urlHelper;

    private View parentView;
    private TextView versionText;
    private TextView contentText;
    private LinearLayout container;
    private TextView copyrightText;

    /**
     * Set from the uid field in onDataLoaded and passed to the share popup; it is null before the
     * first page data arrives.
     */
    private String userId;

    private void initViews() {
        parentView = findViewById(R.id.ll_parent_view);
        // The share menu item exists only when the show_share_about preference is true. A tap
        // fetches share/shareInfo, and the reply comes back to onResult under REQUEST_SHARE.
        if (PrefHelper.getBoolean2("show_share_about", false)) {
            setMenuTextRes(R.string.share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    UrlHelper urlHelper = new UrlHelper("share/shareInfo");
                    HttpHelper httpHelper = new HttpHelper(REQUEST_SHARE, AboutUsActivity.this);
                    httpHelper.request(urlHelper, AboutUsActivity.this);
                }
            });
        }

        versionText = (TextView) findViewById(R.id.version);
        contentText = (TextView) findViewById(R.id.content);

        // Lets links inside the HTML that onDataLoaded puts into this view respond to taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        container = (LinearLayout) findViewById(R.id.container);
        copyrightText = (TextView) findViewById(R.id.copy_right);

        // versionText must already be bound above, because showVersion writes into it.
        showVersion();
    }

    private void showVersion() {
        versionText.setText("当前版本：" + HSApplication.getVersionName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_aboutus;
    }

    @Override
    public void onResult(JsonObject object, int requestCode) {
        if (requestCode == REQUEST_SHARE) {
            Utils.showSharePopup(getHostContext(), parentView, object, this, "app", userId);
        } else if (requestCode == REQUEST_SHOW_MSG) {
            CustomToast.show(object.get("msg"));
        } else {
            onDataLoaded(object);
        }
    }

    @Override
    public void setLoading(boolean enabled) {
        super.setLoading(enabled);
        if (enabled) {
            urlHelper.putParam("data_ver", 0);
        }
        new HttpHelper(this).request(urlHelper, this);
    }

    @Override
    public boolean onFinished(int requestCode) {
        // Hides every loading indicator when any request ends, whatever its request code.
        hideAllLoading();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject object, int requestCode, boolean fromCache) {
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_about_us);

        // initViews runs before the load starts, so onDataLoaded can write into views that are
        // already bound.
        initViews();

        urlHelper = new UrlHelper("config/aboutUs", 300);
        loadCachedData(urlHelper);
    }

    @Override
    public void onDataLoaded(final JsonObject data) {

        userId = data.get("uid");

        contentText.setText(Html.fromHtml(data.get("content"), null, null));
        // Reads the key coryright exactly as spelled here.
        copyrightText.setText(data.get("coryright"));

        List<JsonObject> contacts = data.getList("contact");

        int padding = getResources().getDimensionPixelOffset(R.dimen.margin_normal);
        container.removeAllViews();
        LinearLayout.LayoutParams lpDivider = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int index = 0;
        // Example: with three contacts, index becomes 1, 2 and 3, so dividers are added after rows
        // 1 and 2 only.
        for (final JsonObject item : contacts) {
            index++;
            String title = item.get("title");
            String subTitle = item.get("message");
            // Each row is horizontal: a 15dp icon, then a title that takes the remaining width,
            // then the gray message text at the end.
            LinearLayout itemView = new LinearLayout(getHostContext());
            itemView.setPadding(padding, padding, padding, padding);
            itemView.setOrientation(LinearLayout.HORIZONTAL);
            itemView.setBackgroundResource(R.drawable.setting_bg_selector);

            ImageView infoIcon = new ImageView(this);
            infoIcon.setImageResource(R.drawable.zixun);
            LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(
                    Utils.dpToPx(this, 15.0F), Utils.dpToPx(this, 15.0F));
            imageLp.gravity = Gravity.CENTER;
            imageLp.rightMargin = padding;
            infoIcon.setLayoutParams(imageLp);
            TextView itemTitle = new TextView(getHostContext());
            itemTitle.setText(title);
            itemView.addView(infoIcon);
            // A width of 0 with weight 1 makes the title fill whatever space the icon and the
            // subtitle leave.
            itemView.addView(itemTitle, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));

            TextView itemSubTitle = new TextView(getHostContext());
            // The row passes its own action and action_url, plus the whole page data, to
            // Utils.openRouteWithObject. item and data are final so this listener can capture
            // them.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRouteWithObject(AboutUsActivity.this, item.get("action"), item.get("action_url"), data);
                }
            });

            itemSubTitle.setText(subTitle);
            itemSubTitle.setTextColor(getResources().getColor(R.color.gray));
            itemView.addView(itemSubTitle);
            container.addView(itemView);

            // index is already 1-based at this point, so the test is false only for the last
            // contact.
            if (index < contacts.size()) {
                ImageView divider = new ImageView(this);
                divider.setImageResource(R.drawable.setting_divider);
                divider.setLayoutParams(lpDivider);

                container.addView(divider);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end is reported on pause and page start on resume, so each visible stretch is
        // logged under the name AboutUsActivity.
        MobclickAgent.onPageEnd("AboutUsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AboutUsActivity");
        MobclickAgent.onResume(this);
    }
}
