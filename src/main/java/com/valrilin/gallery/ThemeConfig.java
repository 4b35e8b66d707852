/*
 * Immutable set of colors, icon resource ids and drawables for the gallery screens, built through
 * the nested Builder, which holds a default for every value. The constructor copies each Builder
 * field, so a new setting needs a Builder field, a ThemeConfig field and a copy line. The static
 * presets at the end are built when the class loads; since the Builder reads a color resource
 * through HSApplication's context, that context must exist before ThemeConfig is first used.
 */
package com.valrilin.gallery;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.zalsaro.HSApplication;
import com.zalsaro.R;

public class ThemeConfig {
    private int navBarColor;    // 导航栏背景色
    private int primaryColor;   // 首要颜色
    private int textColor;      // 文字颜色
    private int borderColor;    // 边框颜色
    private int statusBarColor; // 状态栏(Activity上方)颜色
    private int accentColor;    // 强调色
    private int darkColor;      // 比首要颜色深一点的颜色
    private int pressedColor;   // 选中颜色

    // 各处使用的icon
    private int backIcon;       // 返回按钮
    private int cameraIcon;     // 照相按钮
    private int cropIcon;       // 裁剪按钮
    private int rotateIcon;     // 旋转按钮
    private int clearIcon;      // 清除按钮
    private int deleteIcon;     // 删除按钮
    private int arrowIcon;      // 指示(相册名称旁边的)
    private int folderIcon;     // 相册名称选择时的icon(未选择)
    private int folderCheckIcon;// 相册名称选择时的icon(已选择)
    private Drawable placeholderDrawable;   // 默认缩略图
    private int eyeIcon;
    private Drawable overlayDrawable;       // 选中相片

    /**
     * Private, so instances only come from Builder.build; the two Drawables are copied as they
     * stand and stay null, because the Builder has no setter for them.
     */
    private ThemeConfig(Builder builder) {
        navBarColor = builder.navBarColor;
        primaryColor = builder.primaryColor;
        textColor = builder.textColor;
        borderColor = builder.borderColor;
        statusBarColor = builder.statusBarColor;
        accentColor = builder.accentColor;
        darkColor = builder.darkColor;
        pressedColor = builder.pressedColor;
        backIcon = builder.backIcon;
        cameraIcon = builder.cameraIcon;
        cropIcon = builder.cropIcon;
        rotateIcon = builder.rotateIcon;
        clearIcon = builder.clearIcon;
        deleteIcon = builder.deleteIcon;
        arrowIcon = builder.arrowIcon;
        folderIcon = builder.folderIcon;
        folderCheckIcon = builder.folderCheckIcon;
        placeholderDrawable = builder.placeholderDrawable;
        eyeIcon = builder.eyeIcon;
        overlayDrawable = builder.overlayDrawable;
    }

    public int getNavBarColor() {
        return navBarColor;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getPressedColor() {
        return pressedColor;
    }

    public int getBackIcon() {
        return backIcon;
    }

    public int getCropIcon() {
        return cropIcon;
    }

    public int getDeleteIcon() {
        return deleteIcon;
    }

    public int getFolderIcon() {
        return folderIcon;
    }

    /**
     * Null for every theme built here, since the Builder never assigns overlayDrawable; callers
     * must cope with null.
     */
    public Drawable getOverlayDrawable() {
        return overlayDrawable;
    }

    public Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    /**
     * Each setter returns the Builder itself so calls chain; values that are not set keep the
     * defaults below.
     */
    public static class Builder {
        private int navBarColor = Color.WHITE;
        /**
         * Read from resources each time a Builder is made, so building needs the application
         * context.
         */
        private int primaryColor = HSApplication.getAppContext().getResources().getColor(R.color.tab_talk_blue);
        private int textColor = Color.WHITE;
        private int borderColor = Color.rgb(210, 210, 215);
        private int statusBarColor = Color.rgb(63, 81, 181);
        /**
         * Field initializers run in order, so accent and pressed copy the resource color here; a
         * later setPrimaryColor does not change them, which is why each preset sets all five
         * colors itself.
         */
        private int accentColor = primaryColor;
        private int darkColor = Color.rgb(48, 63, 159);
        private int pressedColor = primaryColor;
        private int backIcon = R.drawable.back_btn_selector;
        private int cameraIcon = R.drawable.ic_gf_camera;
        private int cropIcon = R.drawable.ic_gf_crop;
        private int rotateIcon = R.drawable.ic_gf_rotate;
        private int clearIcon = R.drawable.ic_gf_clear;
        private int arrowIcon = R.drawable.ic_gf_triangle_arrow;
        private int deleteIcon = R.drawable.ic_delete_photo;
        private int folderIcon = R.drawable.ic_folder_uncheck;
        private int folderCheckIcon = R.drawable.ic_folder_uncheck;
        private Drawable placeholderDrawable;
        private int eyeIcon = R.drawable.reg_eye;
        private Drawable overlayDrawable;

        public Builder setPrimaryColor(int primaryColor) {
            this.primaryColor = primaryColor;
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig(this);
        }

        public Builder setStatusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public Builder setPressedColor(int pressedColor) {
            this.pressedColor = pressedColor;
            return this;
        }

        public Builder setAccentColor(int accentColor) {
            this.accentColor = accentColor;
            return this;
        }

        public Builder setDarkColor(int color) {
            darkColor = color;
            return this;
        }
    }

    /**
     * Builder defaults only: primary, accent and pressed all share the resource color.
     */
    public static ThemeConfig defaultTheme = new Builder().build();
    /**
     * Slate grey: primary, accent, status bar and pressed share rgb(56, 66, 72), with the darker
     * rgb(32, 37, 40) as dark color.
     */
    public static ThemeConfig darkTheme = new Builder()
            .setPrimaryColor(Color.rgb(56, 66, 72))
            .setAccentColor(Color.rgb(56, 66, 72))
            .setDarkColor(Color.rgb(32, 37, 40))
            .setStatusBarColor(Color.rgb(56, 66, 72))
            .setPressedColor(Color.rgb(56, 66, 72))
            .build();

    /**
     * Cyan uses two shades: rgb(1, 131, 147) for primary and dark, and rgb(0, 172, 193) for
     * accent, status bar and pressed.
     */
    public static ThemeConfig cyanTheme = new Builder()
            .setPrimaryColor(Color.rgb(1, 131, 147))
            .setAccentColor(Color.rgb(0, 172, 193))
            .setDarkColor(Color.rgb(1, 131, 147))
            .setStatusBarColor(Color.rgb(0, 172, 193))
            .setPressedColor(Color.rgb(0, 172, 193))
            .build();
    /**
     * This and the following presets use one color for primary, accent, status bar and pressed,
     * and a darker shade for the dark color.
     */
    public static ThemeConfig orangeTheme = new Builder()
            .setPrimaryColor(Color.rgb(255, 87, 34))
            .setAccentColor(Color.rgb(255, 87, 34))
            .setDarkColor(Color.rgb(230, 74, 25))
            .setStatusBarColor(Color.rgb(255, 87, 34))
            .setPressedColor(Color.rgb(255, 87, 34))
            .build();
    public static ThemeConfig greenTheme = new Builder()
            .setPrimaryColor(Color.rgb(76, 175, 80))
            .setAccentColor(Color.rgb(76, 175, 80))
            .setDarkColor(Color.rgb(56, 142, 60))
            .setStatusBarColor(Color.rgb(76, 175, 80))
            .setPressedColor(Color.rgb(76, 175, 80))
            .build();
    public static ThemeConfig tealTheme = new Builder()
            .setPrimaryColor(Color.rgb(0, 150, 136))
            .setAccentColor(Color.rgb(0, 150, 136))
            .setDarkColor(Color.rgb(0, 121, 107))
            .setStatusBarColor(Color.rgb(0, 150, 136))
            .setPressedColor(Color.rgb(0, 150, 136))
            .build();


}
