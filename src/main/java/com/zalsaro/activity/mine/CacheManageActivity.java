/*
 * Lists four caches, each with its size measured when the rows are built. Tapping a row opens a
 * confirmation dialog, and confirming empties that cache. The data cache is marked by a null dir
 * and cleared through LocalJsonCache. The directory caches are cleared by deleting their files.
 * After clearing, setupItems rebuilds every row, so the shown sizes are measured again.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.SettingItem;

import java.io.File;

/**
 * Cache management: one row per cache with its size. Tapping a row asks, then empties that cache.
 */
public class CacheManageActivity extends CommonActivity {
    /**
     * This layout holds the rows; setupItems empties and refills it.
     */
    private LinearLayout mItemsLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cache_manage;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_item_cache_manage);
        mItemsLayout = (LinearLayout) findViewById(R.id.ll_cache_items);
        setupItems();
    }

    private void setupItems() {
        // Emptying the layout first keeps a rebuild after a clear from adding a second copy of
        // each row.
        mItemsLayout.removeAllViews();
        // 列表数据缓存
        new SettingItem(0, "数据缓存", Utils.formatFileSize(Utils.getFolderSize(getCacheDir())), false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing null picks the LocalJsonCache branch in confirmClear, even
                        // though the size shown is that of getCacheDir.
                        confirmClear(null);
                    }
                }).addTo(mItemsLayout);
        // Only the last two directory rows pass true for showSpacer.
        addDirItem("图片缓存", Utils.getImagesDir(), false);
        addDirItem("公式缓存", Utils.getLatexDir(), true);
        addDirItem("临时文件", Utils.getTempDir(), true);
    }

    /**
     * dir is final because the click listener reads it; it is both the directory that gets
     * measured and the one that gets cleared.
     */
    private void addDirItem(String title, final String dir, boolean showSpacer) {
        new SettingItem(0, title, Utils.formatFileSize(Utils.getFolderSize(new File(dir))), showSpacer,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmClear(dir);
                    }
                }).addTo(mItemsLayout);
    }

    /**
     * A null dir stands for the data cache of LocalJsonCache.
     */
    private void confirmClear(final String dir) {
        new CustomDialog.Builder(this)
                .setMessage("确定清除该缓存吗？")
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dir == null) {
                            LocalJsonCache.clear(getHostContext());
                        } else {
                            Utils.deleteAppFiles(new File(dir));
                        }
                        CustomToast.show("清除成功");
                        // The sizes are refreshed only by this rebuild; until then the rows keep
                        // the values measured when they were built.
                        setupItems();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }
}
