/*
 * Draws an icon with a text label in one of four layout styles, with separate normal and focused
 * looks that focus switches between. A setup or setContent call stores the look, inflates
 * image_text_view into this view, shows the sub-layout chosen by style and binds its icon and
 * label. updateState then copies the normal or focused icon, text and color into those views.
 * setFocused, setText and the other updateState callers need setup or setContent to have run
 * first, since icon and label are bound only in initViews.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.util.Utils;

public class ImageTextView extends LinearLayout {
    private ImageView icon;
    private TextView label;
    private int normalColorRes;
    private int focusedColorRes;
    private int normalIconRes;
    private int focusedIconRes;
    private String normalText;
    private String focusedText;
    private int style = 0; /*0~3分别对应布局style_normal、style_tabs、style_menu、style_info*/
    /**
     * Chooses which of the two looks updateState applies.
     */
    private boolean focused = false;
    private LinearLayout styleLayout;
    /**
     * Icon size in dp; it is applied only when both width and height are above zero.
     */
    private float iconWidth;
    private float iconHeight;
    /**
     * Label size, passed to TextView.setTextSize and so read as scaled pixels; 0 keeps the size
     * from the layout.
     */
    private int textSize;

    private Context context;

    public ImageTextView(Context context) {
        super(context);
        this.context = context;
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.image_text_view, this, true);
        // Any style outside 0 to 3 leaves styleLayout, icon and label unset, and the code after
        // the switch then uses a null icon or label.
        switch (style) {
            //对应style_normal
            case 0:
                styleLayout = (LinearLayout) findViewById(R.id.style_normal);
                styleLayout.setVisibility(VISIBLE);
                icon = (ImageView) findViewById(R.id.ivnormal);
                label = (TextView) findViewById(R.id.tvnormal);
                break;
            //对应style_tabs
            case 1:
                styleLayout = (LinearLayout) findViewById(R.id.style_tabs);
                styleLayout.setVisibility(VISIBLE);
                icon = (ImageView) findViewById(R.id.ivtabs);
                label = (TextView) findViewById(R.id.tvtabs);
                break;
            //对应style_menu
            case 2:
                styleLayout = (LinearLayout) findViewById(R.id.style_menu);
                styleLayout.setVisibility(VISIBLE);
                icon = (ImageView) findViewById(R.id.ivmenu);
                label = (TextView) findViewById(R.id.tvmenu);
                break;
            //对应style_info
            case 3:
                styleLayout = (LinearLayout) findViewById(R.id.style_info);
                styleLayout.setVisibility(VISIBLE);
                icon = (ImageView) findViewById(R.id.ivinfo);
                label = (TextView) findViewById(R.id.tvinfo);
                break;
            default:
                break;
        }
        if (iconWidth > 0 && iconHeight > 0) {
            // Example: width 40 and height 30 are converted from dp to pixels, and the padding of
            // 20 dp left and 10 dp top and bottom comes out of that size.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dpToPx(getContext(), iconWidth), Utils.dpToPx(getContext(), iconHeight));
            icon.setLayoutParams(layoutParams);
            int padding = Utils.dpToPx(getContext(), 10);
            icon.setPadding(2 * padding, padding, 0, padding);
        }
        if (textSize > 0) {
            label.setTextSize(textSize);
        }
    }

    private void updateState() {
        if (this.focused) {
            icon.setImageResource(focusedIconRes);
            label.setText(focusedText);
            label.setTextColor(getResources().getColor(focusedColorRes));
        } else {
            icon.setImageResource(normalIconRes);
            label.setText(normalText);
            label.setTextColor(getResources().getColor(normalColorRes));
        }

    }

    /**
     * Copies the normal look into the focused look too, so focus changes nothing until
     * setFocusedState is called after setup.
     */
    private void setNormalState(int normalIconRes, String normalText, int normalColorRes) {
        this.normalIconRes = normalIconRes;
        this.normalText = normalText;
        // A color resource id of 0 or less falls back to text_color_default.
        this.normalColorRes = normalColorRes > 0 ? normalColorRes : R.color.text_color_default;
        // Gets the raw color argument, so a missing color also becomes the default in the focused
        // look.
        setFocusedState(normalIconRes, normalText, normalColorRes);
    }

    public void setFocusedState(int focusedIconRes, String focusedText, int focusedColorRes) {
        this.focusedIconRes = focusedIconRes;
        this.focusedText = focusedText;
        this.focusedColorRes = focusedColorRes > 0 ? focusedColorRes : R.color.text_color_default;
    }

    /**
     * Each call inflates image_text_view into this view again.
     */
    public void setup(int normalIconRes, String normalText, int normalColorRes, int style) {
        setNormalState(normalIconRes, normalText, normalColorRes);
        this.style = style;
        initViews();
        updateState();
    }

    public void setup(int normalIconRes, String normalText, int normalColorRes, int style, float width, float height, int textSize) {
        setNormalState(normalIconRes, normalText, normalColorRes);
        this.style = style;
        this.iconWidth = width;
        this.iconHeight = height;
        this.textSize = textSize;
        initViews();
        updateState();
    }

    public void setup(int normalIconRes, String normalText, int normalColorRes, int style, int textSize) {
        setNormalState(normalIconRes, normalText, normalColorRes);
        this.style = style;
        this.textSize = textSize;
        initViews();
        updateState();
    }

    /**
     * Like setup, but inflates the layout only on the first call, so the content can be changed
     * later.
     */
    public void setContent(int normalIconRes, String normalText, int normalColorRes, int style, int textSize) {
        setNormalState(normalIconRes, normalText, normalColorRes);
        this.style = style;
        this.textSize = textSize;
        // icon is non-null only after initViews has run, so it marks that the layout was already
        // inflated.
        if (icon == null) {
            initViews();
        }
        updateState();
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
        updateState();
    }

    public boolean getFocused() {
        return this.focused;
    }

    /**
     * Replaces both the normal and the focused text, so the label keeps this text whether focused
     * or not.
     */
    public void setText(String text) {
        this.normalText = text;
        this.focusedText = text;
        updateState();
    }

    public String getText() {
        return this.normalText;
    }

    public int getIntValue() {
        // Parses the normal text, not the focused text, so the result does not depend on the focus
        // state.
        return Utils.parseIntSafe((Object) normalText);
    }
}
