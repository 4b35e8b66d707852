/*
 * Holds the settings for one row of a settings screen and builds its view on demand. Constructors
 * and setters fill the fields, and createView reads them into a freshly inflated setting_item_view
 * on each call. Changes made after a row is added therefore show only once addTo or replaceViewAt
 * builds it again.
 */
package com.zalsaro.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.suke.widget.SwitchButton;

public class SettingItem {

    private int iconRes = 0;
    private String title;
    private String value;
    private boolean showSpacer = false;
    private boolean showIndicator = false;
    private int avatarRes = 0;
    private String avatarUrl;
    private View.OnClickListener clickListener;

    /**
     * These refer to the views of the last row built by createView; each new build replaces them.
     */
    CircleImageView avatarView;
    private TextView valueView;
    private SwitchButton switchButton;

    private boolean hasSwitch; // 默认没有开关钮
    private boolean switchChecked;
    private SwitchButton.OnCheckedChangeListener switchListener;

    public SettingItem(int icon, int title, String value, boolean showSpacer,
                       View.OnClickListener clickListener) {
        this(icon, HSApplication.getAppContext().getString(title), value, showSpacer, clickListener);
    }

    public SettingItem(int icon, int title, String value, boolean showSpacer, boolean hasSwitch,
                       boolean switchChecked, SwitchButton.OnCheckedChangeListener switchListener) {
        // Switch rows get no click listener, so their next arrow is hidden.
        this(icon, HSApplication.getAppContext().getString(title), value, showSpacer, null);
        this.hasSwitch = hasSwitch;
        this.switchChecked = switchChecked;
        this.switchListener = switchListener;
    }


    public SettingItem(int icon, String title, String value, boolean showSpacer,
                       View.OnClickListener clickListener) {
        this.iconRes = icon;
        this.title = title;
        this.value = value;
        this.showSpacer = showSpacer;
        this.clickListener = clickListener;
    }

    /**
     * Returns this so the call can be chained after a constructor.
     */
    public SettingItem setIndicatorVisible(boolean visible) {
        this.showIndicator = visible;
        return this;
    }

    public void setAvatarRes(int avatarRes) {
        this.avatarRes = avatarRes;
    }

    public void addTo(ViewGroup viewGroup) {
        if (viewGroup != null) {
            viewGroup.addView(createView(viewGroup));
        }
    }

    /**
     * Removes the view at pos and inserts the rebuilt row at the same index, so the row keeps its
     * place in the group.
     */
    public void replaceViewAt(ViewGroup viewGroup, int pos) {
        if (viewGroup != null) {
            viewGroup.removeViewAt(pos);
            viewGroup.addView(createView(viewGroup), pos);
        }
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public View createView(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.setting_item_view, viewGroup, false);
        // Without a listener the row gets no click handler and its next arrow is hidden.
        if (clickListener != null) {
            view.findViewById(R.id.item).setOnClickListener(clickListener);
        } else {
            view.findViewById(R.id.next).setVisibility(View.GONE);
        }

        // Spacer and divider are exclusive; a row shows one or the other.
        view.findViewById(R.id.spacer).setVisibility(showSpacer ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.divider).setVisibility(showSpacer ? View.GONE : View.VISIBLE);
        ((ImageView) view.findViewById(R.id.indicator)).setVisibility(showIndicator ? View.VISIBLE : View.GONE);

        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        // A resource id of 0 or less means no icon, and the icon view is hidden.
        if (iconRes > 0) {
            icon.setImageResource(iconRes);
        } else {
            icon.setVisibility(View.GONE);
        }

        avatarView = (CircleImageView) view.findViewById(R.id.avatar);
        // The avatar appears only when a resource id is set; avatarUrl alone is ignored. When both
        // are set, the resource shows at once and serves as the placeholder while the URL loads.
        if (avatarRes > 0) {
            avatarView.setVisibility(View.VISIBLE);
            avatarView.setImageResource(avatarRes);
            if (!TextUtils.isEmpty(avatarUrl)) {
                AppImageLoader.loadImageWithPlaceholder(avatarView, avatarUrl, avatarRes);
            }
        }

        ((TextView) view.findViewById(R.id.title)).setText(title);

        valueView = (TextView) view.findViewById(R.id.value);
        valueView.setText(value);
        // A null or empty value hides the value text.
        if (TextUtils.isEmpty(value)) {
            valueView.setVisibility(View.GONE);
        }

        // The switch appears only when hasSwitch is true, and its state is taken from
        // switchChecked at build time.
        if (hasSwitch) {
            switchButton = (SwitchButton) view.findViewById(R.id.switch_image);
            switchButton.setVisibility(View.VISIBLE);
            switchButton.setChecked(switchChecked);
            switchButton.setOnCheckedChangeListener(switchListener);
        }

        return view;
    }
}
