/*
 * Connects FileDownloadActivity's annotated fields to views under the given source and forwards
 * clicks on the download, share and copy buttons to its onViewClicked. Each required lookup fails
 * with the quoted field description when the view is missing from the layout. unbind clears the
 * target's view fields and the three click listeners, and works only once: a second call throws.
 */
package com.zalsaro.activity.general;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class FileDownloadActivity_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind; a null value marks the bindings as cleared.
     */
    private FileDownloadActivity target;

    /**
     * The three button views are kept so unbind can remove their listeners.
     */
    private View downloadView;
    private View shareView;
    private View copyView;

    public FileDownloadActivity_ViewBinding(final FileDownloadActivity target, View source) {
        this.target = target;

        target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tvFileName'", TextView.class);
        target.tvDownloadDescription = Utils.findRequiredViewAsType(source, R.id.tv_download_description, "field 'tvDownloadDescription'", TextView.class);
        target.tvFileDescription = Utils.findRequiredViewAsType(source, R.id.tv_file_description, "field 'tvFileDescription'", TextView.class);
        target.tvDownloadTypeDescription = Utils.findRequiredViewAsType(source, R.id.tv_download_type_description, "field 'tvDownloadTypeDescription'", TextView.class);
        // Looked up once and cast separately because the view serves both a field and a click
        // method.
        View view = Utils.findRequiredView(source, R.id.bt_download, "field 'btDownload' and method 'onViewClicked'");
        target.btDownload = Utils.castView(view, R.id.bt_download, "field 'btDownload'", TextView.class);
        downloadView = view;
        // DebouncingOnClickListener drops a second click delivered in the same frame, so a double
        // tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View view1 = Utils.findRequiredView(source, R.id.bt_share, "field 'btShare' and method 'onViewClicked'");
        target.btShare = Utils.castView(view1, R.id.bt_share, "field 'btShare'", TextView.class);
        shareView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.bt_copy, "field 'btCopy' and method 'onViewClicked'");
        target.btCopy = Utils.castView(view2, R.id.bt_copy, "field 'btCopy'", TextView.class);
        copyView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.mParentView = Utils.findRequiredViewAsType(source, R.id.ll_parent_view, "field 'mParentView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FileDownloadActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared before the fields so a repeated call hits the exception above.
        this.target = null;

        target.tvFileName = null;
        target.tvDownloadDescription = null;
        target.tvFileDescription = null;
        target.tvDownloadTypeDescription = null;
        target.btDownload = null;
        target.btShare = null;
        target.btCopy = null;
        target.mParentView = null;

        // Removing the listeners stops the views from holding the activity.
        this.downloadView.setOnClickListener(null);
        downloadView = null;
        this.shareView.setOnClickListener(null);
        shareView = null;
        this.copyView.setOnClickListener(null);
        copyView = null;
    }
}
