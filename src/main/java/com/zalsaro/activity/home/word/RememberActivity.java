/*
 * Runs the word-memorising home screen for one word repository, optionally narrowed to a chapter.
 * onCreate reads the repository and chapter from the intent, loads the local plan and sends a
 * dict/view request. The response (onResult, then onDataLoaded) fills the header texts, may prompt
 * a sync and checks whether a server backup should be restored. On the first load it also checks
 * that local words exist and that a daily plan is set, before refreshStats computes progress on an
 * IO thread. Progress is read from the LitePal tables HS_dict_word and HS_dict_word_plan, which
 * plan setup, the restart button and the restore download all change.
 */
package com.zalsaro.activity.home.word;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.toolsfinal.coder.MD5Coder;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.bean.WordData;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.database.HS_dict_word_plan;
import com.zalsaro.event.BackupEvent;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.service.WordAsyncBackupService;
import com.zalsaro.util.GsonUtils;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RememberActivity extends CommonActivity implements HttpHelper.HttpListener {
	/**
	 * Static, so the kill text from the latest response stays readable after this screen is gone;
	 * onDataLoaded overwrites it on each non-null response.
	 */
	public static String lastKillText;
	//顶部titlebar
	@BindView(R.id.image) ImageView backImage;
	@BindView(R.id.menu_image) ImageView menuImage;
	@BindView(R.id.menu_more) ImageView menuMore;
	@BindView(R.id.page_title) TextView pageTitle;
	@BindView(R.id.divider) View divider;
	@BindView(R.id.top_bar) LinearLayout topBar;
	@BindView(R.id.menu_text) TextView menuText;

	@BindView(R.id.progressBar) ProgressBar progressBar;
	@BindView(R.id.tv_days) TextView tvDays;
	@BindView(R.id.tv_word_count) TextView tvWordCount;
	@BindView(R.id.tv_progress) TextView tvProgress;
	@BindView(R.id.tv_remain) TextView tvRemain;
	@BindView(R.id.tv_kill) TextView tvKill;
	@BindView(R.id.tv_backupTime) TextView tvBackupTime;

	@BindView(R.id.tv_change_plan) TextView tvChangePlan;
	@BindView(R.id.tv_word_list) TextView tvWordList;
	@BindView(R.id.bt_review) Button btReview;
	@BindView(R.id.bt_study_again) Button btStudyAgain;
	@BindView(R.id.bt_study) Button btStudy;
	@BindView(R.id.linearLayout2) LinearLayout linearLayout;
	@BindView(R.id.ll_word_error_page) LinearLayout mllWordErrorPage;
	@BindView(R.id.tv_suggest) TextView tvSuggest;
	@BindView(R.id.ll_complete) LinearLayout llComplete;
	@BindView(R.id.ll_start) LinearLayout llStart;

	@BindView(R.id.textView1) TextView textView1;
	@BindView(R.id.textView2) TextView textView2;

	@BindView(R.id.notice) LinearLayout noticeLayout;
	@BindView(R.id.notice_text) TextView noticeText;
	@BindView(R.id.notice_del) TextView noticeDel;


	/**
	 * Kill text from the last response; it is also forwarded to SetupPlanActivity when the plan is
	 * changed.
	 */
	String killText = null;
	/**
	 * Becomes true only after refreshStats delivers its first result; onResume and onDataLoaded
	 * check it to decide between refreshing and running the first-load check.
	 */
	boolean loaded = false;
	private String repoId;
	/**
	 * Words per day from the local plan, or 10 when no plan row exists; it is the divisor for the
	 * remaining-days estimate.
	 */
	private int planNum;
	/**
	 * The string "1" selects chapter mode, where queries and plan setup also filter by chapter.
	 */
	private String isBook;
	private String chapter;
	/**
	 * Server backup timestamp; a non-empty value is what lets checkBackupRestore offer a restore.
	 */
	private String backupTime;
	private HS_dict_word_plan plan;
	private boolean hasBackupTime = false;
	/**
	 * Kept so restoreBackup does not stack a second dialog while one is showing.
	 */
	private CustomDialog restoreDialog;
	/**
	 * Built once in loadIntentData, and setLoading reuses it for each request, so it must exist
	 * before setLoading runs.
	 */
	UrlHelper viewUrl = null;
	/**
	 * Kept across responses, so a null response still reuses the previous sync flag.
	 */
	private String isSync;
	/**
	 * Makes sure the words-available check starts at most once, even if several responses arrive
	 * before the stats load.
	 */
	boolean studyCheckStarted = false;

	private void initTopBar() {

		setTitle("单词杀");
		//topbar右方按钮
		setMenuText("设置", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RememberActivity.this, WordSettingActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * The order matters: loadPlan must set planNum before the button label uses it, and viewUrl
	 * must be built before setLoading sends the request.
	 */
	private void loadIntentData() {
		Intent intent = getIntent();
		repoId = intent.getStringExtra("repo_id");
		isBook = intent.getStringExtra("isbook");
		chapter = intent.getStringExtra("chapter");
		// Saves the current repository and chapter in preferences, where other screens can read
		// them.
		PrefHelper.putString("repo_id", repoId);
		PrefHelper.putString("chapter", chapter);

		loadPlan();
		btStudyAgain.setText("再来" + planNum + "个");
		viewUrl = new UrlHelper("dict/view");
		viewUrl.putParam("repo_id", repoId);
		setLoading(true);
	}

	/**
	 * Matches on chapter only when one was given; otherwise it takes the first plan row for the
	 * repository, whatever its chapter.
	 */
	private void loadPlan() {
		plan = null;
		if (TextUtils.isEmpty(chapter)) {
			plan = DataSupport.where("repoid=? ",
					repoId)
					.findFirst(HS_dict_word_plan.class);
		} else {
			plan = DataSupport.where("repoid=? AND chapter=?",
					repoId,chapter)
					.findFirst(HS_dict_word_plan.class);
		}
		planNum = plan != null ? plan.getPlanNum() : 10;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_remember;
	}

	@Override
	public void onResult(JsonObject rt, int whatAction) {
		onDataLoaded(rt);
	}

	@Override
	public void setLoading(boolean loading) {
		super.setLoading(loading);
		showLoading();
		viewUrl.putParam("data_ver", 0);
		new HttpHelper(this).request(viewUrl, this);
	}

	@Override
	public boolean onFinished(int whatAction) {
		hideAllLoading();
		return false;
	}

	@Override
	public boolean onResultWithCache(JsonObject rt, int whatAction, boolean isFromCache) {
		return false;
	}

	@Override
	public void onDataLoaded(JsonObject rt) {
		super.onDataLoaded(rt);
		if (rt != null) {
			mllWordErrorPage.setEnabled(true);
			btReview.setEnabled(true);
			btStudyAgain.setEnabled(true);
			btStudy.setEnabled(true);
			killText = rt.get("kill_text");
			final JsonObject suggest = rt.getJsonObject("suggest");
			if (suggest != null) {
				tvSuggest.setText(suggest.get("title"));
				// Color.parseColor throws on a color string it cannot parse, so the server must
				// send a valid color with each suggestion.
				tvSuggest.setTextColor(Color.parseColor(suggest.get("color")));
				tvSuggest.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.openRouteWithObject(RememberActivity.this, suggest.get("action"), suggest.get("action_url"), suggest);
					}
				});
			} else {
				// Without a suggestion object the link is hidden instead of showing old text.
				tvSuggest.setVisibility(View.GONE);
			}
			tvKill.setText(killText);
			lastKillText = killText;
			backupTime = rt.get("backup_time");
			// The backup label is shown only when the server reports a backup time; otherwise it
			// is hidden until a BackupEvent reveals it.
			if (!TextUtils.isEmpty(backupTime)) {
				hasBackupTime = true;
				tvBackupTime.setText("学习进度已于" + backupTime + "备份");
			} else {
				tvBackupTime.setVisibility(View.GONE);
				hasBackupTime = false;
			}
			JsonObject adObject = rt.getJsonObject("ad");
			if (adObject != null) {
				// Stores the ad JSON for other screens, or an empty string to clear an earlier ad.
				PrefHelper.putString("word_ad", adObject.toString());
			} else {
				PrefHelper.putString("word_ad", "");
			}
			isSync = rt.get("is_sync");
		}

		// When the server flags a pending sync, the restore check is put off until the user
		// declines the sync; choosing to sync opens settings without checking.
		if (TextUtils.equals("1", isSync)) {
			CustomDialog syncDialog = new CustomDialog.Builder(getActivity())
					.setGravity(Gravity.CENTER)
					.setCancelable(false)
					.setMessage("远程词库有单词更新请及时同步")
					.setNegativeButton("暂不同步", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							checkBackupRestore();
						}
					})
					.setPositiveButton("同步词库", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(getHostContext(), WordSettingActivity.class));
						}
					}).create();
			syncDialog.show();
		} else {
			checkBackupRestore();
		}
		// On the first load this starts the chain of word check, plan check and refreshStats;
		// later responses only refresh the header.
		if (!loaded && !studyCheckStarted) beginStudyCheck();
	}

	private void beginStudyCheck() {
		studyCheckStarted = true;
		checkWordsAvailable();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void finish() {
		if (btStudy.isEnabled()) {
			startService(new Intent(this, WordAsyncBackupService.class));
		}
		super.finish();
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void judgeRestore(CommenEvent commenEvent) {
		if (commenEvent.getType() == 23) {
			checkBackupRestore();
		}
	}

	private void checkBackupRestore() {
		// This lookup ignores the chapter, so the first plan row of the repository decides whether
		// a restore was already done.
		HS_dict_word_plan plan = DataSupport.where("repoid=?", repoId).findFirst(HS_dict_word_plan.class);
		// 判断是否备份过
		if (plan == null || plan.getBackupState() == 0) {
			if (!TextUtils.isEmpty(backupTime)) {
				//需要恢复备份
				restoreBackup();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 2:
					refreshStats();
					break;
				case 3:
					checkPlanAndStart();
					break;
			}
		} else {
			if (requestCode == 3) {
				checkPlanAndStart();
			} else {
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		ButterKnife.bind(this);

		initTopBar();
		loadIntentData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onHandleBackUpEvent(BackupEvent event) {
		if (event != null) {
			tvBackupTime.setText("学习进度已于" + event.getBackupTime() + "备份");
			tvBackupTime.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (loaded) refreshStats();
	}

	@OnClick({R.id.tv_change_plan, R.id.tv_word_list, R.id.bt_review,
			R.id.bt_study_again, R.id.tv_kill, R.id.bt_study, R.id.ll_word_error_page})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.tv_change_plan:
				//重新设置计划
				Intent intent = new Intent(this, SetupPlanActivity.class);
				intent.putExtra("repo_id", repoId);
				if ("1".equals(isBook)) {
					intent.putExtra("chapter", chapter);
				}
				intent.putExtra("kill_text", killText);
				startActivity(intent);
				break;
			case R.id.tv_word_list:
				//我的单词列表
				startActivity(new Intent(this, WordsListActivity.class));
				break;
			case R.id.bt_review://复习一遍
				Intent rmemberWordIntent = new Intent(this, RememberWordActivity.class);
				rmemberWordIntent.putExtra("key_mode", 2);
				startActivity(rmemberWordIntent);
				break;
			case R.id.bt_study_again:
				// Counts unviewed, unkilled words, filtered by chapter when one is set, to see
				// whether another batch remains.
				int wordCount = TextUtils.isEmpty(chapter) ? DataSupport.where("repo_id=? and viewed='0' and killed='0'", repoId)
						.count(HS_dict_word.class) : DataSupport.where("repo_id=? and chapter=? and viewed='0' and killed='0'", repoId, chapter)
						.count(HS_dict_word.class);
				// When nothing remains, every unkilled word is marked unviewed with its view date
				// cleared, and the plan count is set to 0.
				if (wordCount <= 0) {
					ContentValues values = new ContentValues();
					values.put("viewed", "0");
					values.put("view_date", "");
					ContentValues values1 = new ContentValues();
					values1.put("plannum", 0);
					if (TextUtils.isEmpty(chapter)) {
						DataSupport.updateAll(HS_dict_word.class, values, "repo_id=? and killed='0'", repoId);
						DataSupport.updateAll(HS_dict_word_plan.class, values1, "repoid=?", repoId);
					} else {
						DataSupport.updateAll(HS_dict_word.class, values, "repo_id=? and chapter=? and killed='0'", repoId, chapter);
						DataSupport.updateAll(HS_dict_word_plan.class, values1, "repoid=? and chapter=?", repoId, chapter);
					}
					// Because plannum is now 0, checkPlanAndStart opens SetupPlanActivity, so the
					// user picks a new daily count before starting over.
					checkPlanAndStart();
					return;
				}
				//再来N个
				Intent rememberWordIntent1 = new Intent(this, RememberWordActivity.class);
				// Mode 3 is the next batch; review uses mode 2, and plain study passes no mode.
				rememberWordIntent1.putExtra("key_mode", 3);
				startActivity(rememberWordIntent1);
				break;
			case R.id.tv_kill://已杀单词
				Intent wordsListIntent = new Intent(this, WordsListActivity.class);
				wordsListIntent.putExtra("KEY_POSITION", 1);//默认 选中单词标记tab位置
				startActivity(wordsListIntent);
				break;
			case R.id.bt_study:
				Intent rememberWordIntent = new Intent(this, RememberWordActivity.class);
				startActivity(rememberWordIntent);
				break;
			case R.id.ll_word_error_page:
				startActivity(new Intent(this, WordErrorPageActivity.class));
				break;
		}
	}

	/**
	 * Returns the row count and closes the cursor even if getCount throws.
	 */
	private static int countAndClose(Cursor cursor) {
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Reloads the plan first so planNum matches any change made in setup, then runs four counts
	 * off the main thread.
	 */
	private void refreshStats() {
		loadPlan();
		Observable.create(new Observable.OnSubscribe<Integer[]>() {
			@Override
			public void call(Subscriber<? super Integer[]> subscriber) {
				int studyDays = 0, studyWordCount = 0, finishedCount = 0, totalWordCount = 0;

				if ("1".equals(isBook)) {  //按课学习
					// Study days are the distinct non-empty view dates, so each day with at least
					// one viewed word counts once.
					studyDays = countAndClose(DataSupport.findBySQL("SELECT DISTINCT view_Date FROM HS_dict_word " +
									"WHERE repo_id=? AND chapter=? AND view_Date<>''",
							repoId, chapter));
					// Today's count compares view_Date against today's date as yyyy-MM-dd, so only
					// words stamped with that exact string are counted.
					studyWordCount = DataSupport.where("repo_id=? AND chapter=? AND view_Date = ? AND killed = ?",
							repoId, chapter, new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString(), "0").find(HS_dict_word.class).size();
					finishedCount = DataSupport.where("repo_id=? AND chapter=? AND viewed = ? AND killed = ?",
							repoId, chapter, "1", "0").find(HS_dict_word.class).size();
					// The total and finished counts leave out killed words, so killing a word
					// shrinks both sides of the progress figure.
					totalWordCount = countAndClose(DataSupport.findBySQL("SELECT * FROM HS_dict_word WHERE repo_id=? AND chapter=? AND killed='0'", repoId, chapter));
				} else {     //按词库学习
					studyDays = countAndClose(DataSupport.findBySQL("SELECT DISTINCT view_Date FROM HS_dict_word " +
							"WHERE repo_id=? AND view_Date<>''", repoId));
					studyWordCount = DataSupport.where("repo_id=? AND view_Date = ? AND killed = ?", repoId, new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString(), "0").find(HS_dict_word.class).size();
					finishedCount = DataSupport.where("repo_id=? AND viewed = ? AND killed = ?", repoId, "1", "0").find(HS_dict_word.class).size();
					totalWordCount = countAndClose(DataSupport.findBySQL("SELECT * FROM HS_dict_word WHERE repo_id=? AND killed='0'", repoId));
				}
				subscriber.onNext(new Integer[]{studyDays, studyWordCount, finishedCount, totalWordCount});
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Integer[]>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(Integer[] values) {
						// The values arrive in order: days, today's words, finished, total.
						tvDays.setText(String.valueOf(values[0] + "天"));
						tvWordCount.setText(String.valueOf(values[1] + "个"));
						tvProgress.setText(String.valueOf("已完成" + values[2] + "/" + values[3]));
						//取整方式 最后一页不足整个一页的页数 就算一页
						int remainPage = (int) Math.ceil(((values[3].intValue() - values[2].intValue()) * 1.0) / planNum);
						if (remainPage == 0) {
							tvRemain.setText("已完成");
							btStudyAgain.setText("重新学习");
						} else {
							btStudyAgain.setText(String.valueOf("再来" + planNum + "个"));
							tvRemain.setText(String.valueOf("预计" + remainPage + "天背完"));
						}
						//百分比
						int precent = (int) Math.ceil(values[2] * 1d / values[3] * 100);
						if (precent > 0 && precent < 1) {
							precent += 1;
						}
						progressBar.setProgress(precent);
						// Today counts as done once the daily quota is met, or once today's words
						// cover everything still unfinished.
						if (values[1] >= planNum || values[1] >= values[3] - values[2]) {
							llComplete.setVisibility(View.VISIBLE);
							llStart.setVisibility(View.GONE);
						} else {
							llComplete.setVisibility(View.GONE);
							llStart.setVisibility(View.VISIBLE);
						}
						loaded = true;
					}
				});
	}


	/**
	 * 检查单词计划是否设置
	 */
	private void checkPlanAndStart() {
		// A missing plan counts as 0 words per day, which sends the user to plan setup.
		final HS_dict_word_plan plan;
		if (TextUtils.isEmpty(chapter)) {
			plan = DataSupport.where("repoid=? ",
					repoId)
					.findFirst(HS_dict_word_plan.class);
		} else {
			plan = DataSupport.where("repoid=? AND chapter=?",
					repoId,chapter)
					.findFirst(HS_dict_word_plan.class);
		}

		int nums = plan == null ? 0 : plan.getPlanNum();

		if (nums <= 0) {
			Intent intent = new Intent(this, SetupPlanActivity.class);
			intent.putExtra("repo_id", repoId);
			if ("1".equals(isBook)) {
				intent.putExtra("chapter", chapter);
			}
			// Result code 2 comes back in onActivityResult, which refreshes the stats or closes
			// the screen.
			startActivityForResult(intent, 2);
		} else {
			refreshStats();
		}
	}

	/**
	 * With no local words for this repository or chapter, the screen shows a toast and closes
	 * instead of asking for a plan.
	 */
	private void checkWordsAvailable() {
		//判断本课是否有单词
		if ("1".equals(isBook)) {

			int count = DataSupport.where("repo_id=? AND chapter=?", repoId, chapter).count(HS_dict_word.class);
			if (count > 0) {
				checkPlanAndStart();
			} else {
				CustomToast.show("稍后学习哦！");
				finish();
			}
		} else {
			long count = DataSupport.where("repo_id=?", repoId).count(HS_dict_word.class);
			if (count > 0) {
				checkPlanAndStart();
			} else {
				CustomToast.show("稍后学习哦！");
				finish();
			}
		}

	}

	/**
	 * 恢复备份数据
	 */
	private void restoreBackup() {
		// Sends a POST to dict/restore, saves the result to a temp file named by the MD5 of the
		// repository id, and applies it to local words.
		final UrlHelper urlHelper = new UrlHelper("dict/restore");
		urlHelper.putParam("repo_id", repoId);
		final HttpHelper helper = new HttpHelper(100, this);
		// Builds a new dialog only when none is on screen, so repeated checks do not stack
		// dialogs.
		if (restoreDialog == null || !restoreDialog.isShowing()) {
			restoreDialog = new CustomDialog.Builder(RememberActivity.this)
					.setMessage("您有未恢复的单词背诵记录哟！")
					.setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showProgress(false);

							final DownloadRequest downloadRequest = NoHttp.createDownloadRequest(
									urlHelper.getAbsoluteUrl(),
									RequestMethod.POST,
									Utils.getTempDir(),
									MD5Coder.getMD5Code("word_recovery" + repoId),
									true,
									true);
							// The download request carries the common request parameters,
							// including the repository id added above.
							downloadRequest.add(urlHelper.getCommonParams());
							helper.sendDownloadRequest(100, MD5Coder.getMD5Code("word_recovery" + repoId),
									downloadRequest, new DownloadListener() {
										@Override
										public void onFinish(int what, final String result) {
											Observable.create(new Observable.OnSubscribe<Integer>() {
												@Override
												public void call(Subscriber<? super Integer> subscriber) {
													// The text passed to onFinish is parsed as WordData
													// on an IO thread; a null parse and a null word list
													// report different messages.
													WordData data = GsonUtils.fromJson(result, WordData.class);
													if (data != null) {
														List<HS_dict_word> words = data.data;
														if (words != null) {
															for (HS_dict_word word : words) {
																if (TextUtils.isEmpty(chapter)) {
																	// updateAll only changes existing rows matching the
																	// repository and word (and the word's own chapter in
																	// chapter mode); backed-up words with no local row
																	// are skipped.
																	word.updateAll("repo_id=? AND word=?", word.getRepo_id(), word.getWord());
																} else {
																	word.updateAll("repo_id=? AND chapter=? AND word=?", word.getRepo_id(), String.valueOf(word.getChapter()), word.getWord());
																}
															}
															// The count reported is the number of backed-up
															// words received, not the number of rows changed.
															subscriber.onNext(words.size());
														} else {
															subscriber.onError(new Throwable("没有背诵记录哟"));
														}
													} else {
														subscriber.onError(new Throwable("恢复失败"));
													}
												}
											}).subscribeOn(Schedulers.io())
													.observeOn(AndroidSchedulers.mainThread())
													.subscribe(new Action1<Integer>() {
														@Override
														public void call(Integer count) {
															CustomToast.show("恢复数据" + count + "条");
															refreshStats();
															ContentValues values = new ContentValues();
															values.put("backupstate",1);
															// Marks every plan of the repository as restored, so
															// checkBackupRestore no longer offers this backup.
															DataSupport.updateAll(HS_dict_word_plan.class,values,"repoid=?",repoId);
															dismissProgress();
														}
													}, new Action1<Throwable>() {
														@Override
														public void call(Throwable throwable) {
															dismissProgress();
															CustomToast.show(HSApplication.getAppContext(), throwable.getMessage());
														}
													});
										}

										@Override
										public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders,
															long allCount) {

										}

										@Override
										public void onDownloadError(int what, Exception exception) {
											// A download failure closes the progress dialog and
											// shows the exception message, or a generic failure
											// text when there is no exception.
											dismissProgress();
											CustomToast.show(HSApplication.getAppContext(), exception != null ? exception.getMessage() : "恢复失败");
										}

										@Override
										public void onProgress(int what, int progress, long fileCount) {
										}

										@Override
										public void onCancel(int what) {
										}
									});
						}
					})
					.create();
			restoreDialog.show();
		}
	}
}
