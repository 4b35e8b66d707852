/*
 * Binds the views of DownloadWordsActivity. The constructor looks up each required view in source,
 * casts it and assigns it to the activity's field, and it routes clicks on tv_cancel to
 * onViewClicked. unbind reverses this by clearing every field and the click listener. It may run
 * only once, since a second call finds target null and throws.
 */
package com.zalsaro.activity.home.word;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsaro.R;

public class DownloadWordsActivity_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind, which is how a repeated unbind is detected.
	 */
	private DownloadWordsActivity target;

	/**
	 * Kept so that unbind can detach the click listener from the cancel view.
	 */
	private View cancelView;

	public DownloadWordsActivity_ViewBinding(DownloadWordsActivity target, View source) {
		this.target = target;

		target.backImage = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'backImage'", ImageView.class);
		target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
		target.menuText = Utils.findRequiredViewAsType(source, R.id.menu_text, "field 'menuText'", TextView.class);
		target.menuImage = Utils.findRequiredViewAsType(source, R.id.menu_image, "field 'menuImage'", ImageView.class);
		target.menuMore = Utils.findRequiredViewAsType(source, R.id.menu_more, "field 'menuMore'", ImageView.class);
		target.noticeText = Utils.findRequiredViewAsType(source, R.id.notice_text, "field 'noticeText'", TextView.class);
		target.noticeDel = Utils.findRequiredViewAsType(source, R.id.notice_del, "field 'noticeDel'", TextView.class);
		target.noticeLayout = Utils.findRequiredViewAsType(source, R.id.notice_layout, "field 'noticeLayout'", LinearLayout.class);
		target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", LinearLayout.class);
		target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
		target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
		View view;
		// The lookup message names both the field and the method, because this one view serves
		// both.
		view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
		target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
		cancelView = view;
		// The debouncing listener drops clicks arriving too close to a previous one, so a quick
		// double tap does not stop and restart the download at once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked();
			}
		});
	}

	@Override
	public void unbind() {
		DownloadWordsActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.backImage = null;
		target.pageTitle = null;
		target.menuText = null;
		target.menuImage = null;
		target.menuMore = null;
		target.noticeText = null;
		target.noticeDel = null;
		target.noticeLayout = null;
		target.topBar = null;
		target.tvProgress = null;
		target.progressBar = null;
		target.imageView = null;
		target.tvCancel = null;

		// Removing the listener keeps a late click from calling onViewClicked on the unbound
		// activity.
		cancelView.setOnClickListener(null);
		cancelView = null;
	}
}
