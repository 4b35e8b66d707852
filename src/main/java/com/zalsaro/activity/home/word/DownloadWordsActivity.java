/*
 * Downloads a word dictionary archive, unpacks it and copies its words into the LitePal store,
 * showing progress as it goes. onCreate calls checkWifiBeforeDownload, which may ask before
 * startDownload hands the intent's down_url to HSApplication. Start, progress, error, cancel and
 * finish arrive as EventBus events on the main thread. A finish event calls unzipDictionary, and
 * its success calls importDatabase; both do their work on an io thread and report back on the main
 * thread. The downloading flag drives the pause/start button, and the importing flag blocks back
 * navigation until the import ends.
 */
package com.zalsaro.activity.home.word;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.event.OnCancelEvent;
import com.zalsaro.event.OnDownloadErrorEvent;
import com.zalsaro.event.OnFinishEvent;
import com.zalsaro.event.OnProgressEvent;
import com.zalsaro.event.OnStartEvent;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomProgress;
import com.zalsaro.widget.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownloadWordsActivity extends CommonActivity {
	@BindView (R.id.back_image)
	ImageView backImage;
	@BindView (R.id.page_title)
	TextView  pageTitle;
	@BindView (R.id.menu_text)
	TextView  menuText;
	@BindView (R.id.menu_image)
	ImageView menuImage;
	@BindView (R.id.menu_more)
	ImageView menuMore;
	@BindView (R.id.notice_text)
	TextView  noticeText;
	@BindView (R.id.notice_del)
	TextView  noticeDel;
	@BindView (R.id.notice_layout)
	LinearLayout noticeLayout;
	@BindView (R.id.top_bar)
	LinearLayout topBar;
	@BindView (R.id.tv_progress)
	TextView     tvProgress;
	@BindView (R.id.progressBar)
	ProgressBar  progressBar;
	@BindView (R.id.imageView)
	ImageView    imageView;
	@BindView (R.id.tv_cancel)
	TextView     tvCancel;
	/**
	 * Set true by start and progress events and false by cancel, error and finish events;
	 * onViewClicked reads it to choose between stopping and restarting the download.
	 */
	private boolean downloading = false;
	/**
	 * True from the start of unzipping until the unzip fails or the import completes or fails;
	 * while it is true, goBack refuses to leave.
	 */
	private boolean importing   = false;

	/**
	 * Runs Utils.unzip off the main thread into the dict folder under the data path. An empty
	 * returned path becomes an error, which toasts its message and closes the activity; success
	 * moves on to importDatabase on the main thread.
	 */
	private void unzipDictionary(final String zipPath) {
		importing = true;

		Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(Subscriber<? super Boolean> subscriber) {
				String unzipPath = Utils.unzip(zipPath, HSApplication.getDataPath() + File.separator + "dict");
				if (TextUtils.isEmpty(unzipPath)) {
					subscriber.onError(new Throwable("解压失败"));
				} else {
					subscriber.onNext(true);
					subscriber.onCompleted();
				}
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Boolean>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						importing = false;
						hideAllLoading();
						CustomToast.show(e.getMessage());
						finish();
					}

					@Override
					public void onNext(Boolean aBoolean) {
						if (aBoolean) {
							//解压成功开始导入词库
							String dbName = HSApplication.getDataPath() + "dict" + File.separator + "h_dict.db";
							importDatabase(dbName);
						}
					}
				});
	}

	/**
	 * Copies the rows of the h_dict_word table from the unpacked file into HS_dict_word records on
	 * an io thread. Back on the main thread it clears importing and finishes, setting RESULT_OK
	 * only when the copy succeeded.
	 */
	private void importDatabase(final String dbPath) {
		tvProgress.setText("正在导入词库，请稍后...");
		Observable.create(new Observable.OnSubscribe<Void>() {
			@Override
			public void call(Subscriber<? super Void> subscriber) {
				SQLiteDatabase database = null;
				Cursor cursor = null;
				try {
					List<HS_dict_word> dictWords = new ArrayList<>();

					database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
					cursor = database.query("h_dict_word", null, null, null, null, null, null);

					// moveToFirst returns false on an empty table, so the body never runs and
					// saveAll receives an empty list.
					for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()) {

						String name = cursor.getString(cursor.getColumnIndex("name"));
						String symbol = cursor.getString(cursor.getColumnIndex("symbol"));
						String mean = cursor.getString(cursor.getColumnIndex("mean"));
						String source = cursor.getString(cursor.getColumnIndex("source"));
						String story = cursor.getString(cursor.getColumnIndex("story"));
						String dictionary = cursor.getString(cursor.getColumnIndex("dictionary"));
						String remember = cursor.getString(cursor.getColumnIndex("remember"));
						String repoId = cursor.getString(cursor.getColumnIndex("repo_id"));
						int chapter = cursor.getInt(cursor.getColumnIndex("chapter"));
						// a word already stored under this book and chapter is not stored again
						if (DataSupport.where("word=? AND repo_id=? AND chapter=?", name, repoId, String.valueOf(chapter)).count(HS_dict_word.class) > 0) {
							continue;
						}

						HS_dict_word word = new HS_dict_word();
						word.setWord(name);
						word.setSymbol(symbol);
						word.setMean(mean);
						word.setSource(source);
						word.setStory(story);
						word.setDictionary(dictionary);
						word.setRemember(remember);
						// the book and chapter that the word screens list it under
						word.setRepo_id(repoId);
						word.setChapter(chapter);
						// New words start with killed and marked at 0 and an empty schedule
						// string.
						word.setKilled(0);
						word.setMarked(0);
						word.setSchedual("");
						// The duplicate check above only sees rows already saved, because this
						// list is saved after the loop, so two equal rows in the source file are
						// both queued in one pass.
						dictWords.add(word);
					}
					cursor.close();
					//批量存入数据库
					DataSupport.saveAll(dictWords);
					subscriber.onNext(null);
					subscriber.onCompleted();
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure while opening, reading or saving ends here. Because saveAll runs
					// only after the loop, an exception inside the loop saves none of the rows.
					subscriber.onError(e);
				} finally {
					// Closing again here covers the exception path, where the close above was
					// skipped.
					if (cursor != null) cursor.close();
					if (database != null) database.close();
				}
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Void>() {
					@Override
					public void onCompleted() {
						importing = false;
						hideAllLoading();
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onError(Throwable e) {
						importing = false;
						hideAllLoading();
						CustomToast.show("数据库导入失败");
						finish();
					}

					@Override
					public void onNext(Void aVoid) {

					}
				});
	}

	/**
	 * Returns without starting anything when there is no intent. A network type other than 0 shows
	 * a non-cancelable dialog warning about data use, where cancel finishes the activity and
	 * confirm starts the download. Otherwise the download starts at once.
	 */
	private void checkWifiBeforeDownload() {
		if (getIntent() == null) {
			return;
		}

		if (Utils.getNetworkType(this) != 0) {
			String message = "当前处于非wifi环境下，下载词库需要耗费流量，是否继续？";
			new CustomDialog.Builder(this)
					.setMessage(message)
					.setCancelable(false)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startDownload();
						}
					})
					.create()
					.show();


		} else {
			startDownload();
		}
	}

	private void startDownload() {
		String downUrl = getIntent().getStringExtra("down_url");
		HSApplication.startWordDownload(downUrl);
		CustomToast.show("正在下载词库...");
	}

	private void initPageTitle() {
		setTitle("下载词库");
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_download_words;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void goBack() {
		// While importing, back is swallowed with a toast, so the user cannot leave during the
		// unzip or import.
		if (!importing) {
			super.goBack();
		} else {
			CustomToast.show("正在导入数据，请耐心等待");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		initPageTitle();
		checkWifiBeforeDownload();
		// Registration comes after the download is started, but the subscribers are sticky, so a
		// sticky event posted before this point is still delivered on register.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe (
			threadMode = ThreadMode.MAIN, sticky = true)
	public void onHandleEvent(OnCancelEvent event) {
		downloading = false;
	}

	@Subscribe (
			threadMode = ThreadMode.MAIN, sticky = true)
	public void onHandleEvent(OnDownloadErrorEvent event) {
		downloading = false;
		// Only the text changes, and the button stays visible; since downloading is now false, a
		// tap on it starts the download again.
		tvProgress.setText("下载失败，请检查网络或存储空间");
		HSApplication.stopDownloadTask();
	}

	@Subscribe (
			threadMode = ThreadMode.MAIN, sticky = true)
	public void onHandleEvent(OnFinishEvent event) {
		downloading = false;
		tvProgress.setText("正在解压文件，请稍候...");
		progressBar.setVisibility(View.GONE);
		tvCancel.setVisibility(View.GONE);
		// The loading dialog is non-cancelable, so the user cannot close it while the unzip and
		// import run.
		progress = new CustomProgress.Builder(this).setCancelable(false).create();
		showLoading();
		unzipDictionary(event.getFilePath());
		HSApplication.stopDownloadTask();
	}

	@Subscribe (
			threadMode = ThreadMode.MAIN, sticky = true)
	public void onHandleEvent(OnProgressEvent event) {
		downloading = true;
		progressBar.setProgress(event.getProgress());
		tvProgress.setText(Utils.formatFileSize(event.getCurrentSize()) + "/" + Utils.formatFileSize(event.getTotalSize()));
	}

	@Subscribe (
			threadMode = ThreadMode.MAIN, sticky = true)
	public void onHandleEvent(OnStartEvent event) {
		downloading = true;
		tvProgress.setText(Utils.formatFileSize(event.getCurrentSize()) + "/" + Utils.formatFileSize(event.getTotalSize()));
	}

	@OnClick ( R.id.tv_cancel )
	public void onViewClicked() {
		// Works as a pause/resume toggle: with no download running it restarts from the same
		// down_url and labels itself pause, otherwise it stops the task and labels itself start.
		if (!downloading) {
			String downUrl = getIntent().getStringExtra("down_url");
			HSApplication.startWordDownload(downUrl);
			tvCancel.setText("暂停");
		} else {
			HSApplication.stopDownloadTask();
			tvCancel.setText("开始");
		}
	}

}
