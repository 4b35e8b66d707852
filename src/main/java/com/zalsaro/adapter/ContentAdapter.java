/*
 * Builds the styled text for one question, with its choices, answer and analysis, and binds it to
 * a QuestionContentFragment with LaTeX formulas shown as images. The constructor wraps each
 * section of the question JSON in its own tag and rewrites the img tags. loadContent parses that
 * HTML in a background task, and loadLatex fills latexDrawables from the images directory or
 * starts a zip download. applyLatexSpans then places the images and marks the text as loaded.
 * refreshContent splits each section at pictures, and the choices also at separators, then binds
 * everything, reporting how many images failed and whether the cache was used.
 */
package com.zalsaro.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.question.QuestionShowActivity;
import com.zalsaro.fragment.QuestionContentFragment;
import com.zalsaro.handler.LatexTagHandler;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.TagHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.DrawableSpan;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ContentAdapter extends BaseComplexTextAdapter {
	private String questionHtml, latexUrl, title, uid,sectionId, materialId,answerText;
	private QuestionShowActivity.OnClickItemToNext nextListest;
	private Activity activity;
	private QuestionContentFragment fragment;
	private int zoomLevel = 1;
	/**
	 * Set when LaTeX images come from disk or from a finished download. It is cleared after each
	 * bind and on a download error.
	 */
	public boolean cacheHit;
	private SpannableStringBuilder richText = new SpannableStringBuilder();
	private List<Object> questionParts, answerParts, analysisParts;
	private Map<String, Drawable> latexDrawables = new HashMap<String, Drawable>();
	/**
	 * One list per choice, rebuilt on every refresh.
	 */
	private List<List<Object>> choiceParts = new ArrayList<List<Object>>();
	private final String questionUid;
	private int questionType, sourceType;
	private boolean reloading = false;
	private JsonObject question;
	private Lock lock = new ReentrantLock();
	/**
	 * Counts images whose file was missing since the last bind, and is reset to 0 after it.
	 */
	private int failedCount = 0;
	private boolean flagged;
	private JsonObject extra;
	private boolean marked;
	private boolean showExtra;

	public ContentAdapter(Activity activity, QuestionShowActivity.OnClickItemToNext listener, JsonObject questionJson,
						   int questionType, int sourceType, int zoomLevel, String questionUid, boolean flag, JsonObject extra, boolean showExtra) {
		this.activity = activity;
		this.nextListest = listener;
		question = questionJson;
		this.questionType = questionType;
		this.sourceType = sourceType;
		this.zoomLevel = zoomLevel;
		this.questionUid = questionUid;
		latexUrl = question.get("latex_url");
		title = question.get("title");
		uid = question.get("uid");
		answerText = question.get("answer");
		sectionId = question.get("section_id");
		materialId = question.get("material_id");
		marked = question.getBool("is_marked");
		flagged = flag;
		this.extra = extra;
		this.showExtra = showExtra;
		// Each section sits between its own tags so the parser can mark it with its own span. The
		// choices are also wrapped in separators, which are later used to split them.
		questionHtml = Utils.wrapTag("question", true) + question.get("question") + Utils.wrapTag("question", false)
				+ Utils.wrapTag("choice", true) + Utils.wrapSeparators(question.get("choice")) + Utils.wrapTag("choice", false)
				+ Utils.wrapTag("answer", true) + question.get("answer") + Utils.wrapTag("answer", false)
				+ Utils.wrapTag("analysis", true) + question.get("analysis") + Utils.wrapTag("analysis", false);
		// The whole string is prefixed with "#" before its img tags are converted into custom
		// tags.
		questionHtml = Utils.convertImgTags("#" + questionHtml);
	}

	/**
	 * Split the text at picture spans into text parts and the picture spans themselves.
	 * Empty text parts are dropped.
	 *
	 * @param text the Spanned to split
	 * @return a List of text parts and picture spans
	 */
	private List<Object> splitAtPictures(SpannableStringBuilder text) {
		int end = text.length();
		TagHelper.PictureSpan[] spans = text.getSpans(0, end, TagHelper.PictureSpan.class);
		List<Object> result = new ArrayList<Object>();

		int nextPos = 0;
		for (TagHelper.PictureSpan s : spans) {
			int anchor = text.getSpanStart(s);
			// Parts that are empty after trimming are dropped, unlike the trailing-separator case
			// in splitAtChoices.
			if (anchor > nextPos) {
				SpannableStringBuilder part = new SpannableStringBuilder(text.subSequence(nextPos, anchor));
				Utils.trimControlChars(part);
				if (part.length() > 0) {
					result.add(part);
				}
			}
			// A picture span that starts at the very end of the text is not added.
			if (anchor < end) {
				result.add(s);
			}
			// Steps past the picture's one placeholder character.
			nextPos = anchor + 1;
		}

		if (nextPos < end) {
			SpannableStringBuilder tail = new SpannableStringBuilder(text.subSequence(nextPos, end));
			Utils.trimControlChars(tail);

			if (tail.length() > 0) {
				result.add(tail);
			}
		}

		return result;
	}

	/**
	 * Cache one LaTeX drawable
	 */
	private void cacheLatexDrawable(Drawable d, String index) {
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		if (latexDrawables.containsKey(index)) {
			latexDrawables.put(index, d);
		} else {
			return;
		}
		for (String key : latexDrawables.keySet()) {
			if (latexDrawables.get(key) == null) {
				return;
			}
		}
	}

	/**
	 * Ensure the latex drawable cache is synced, and the cached latex image is valid
	 */
	private boolean isLatexCached(String path) {
		File image = new File(path);
		File zip = new File(Utils.getLatexDir() + uid + ".zip");
		// Unlike the zip check, this accepts an image whose time equals the zip's.
		if (image.exists() && zip.exists() && image.lastModified() >= zip.lastModified()) {
			cacheHit = true;
			return true;
		}else{
			return ensureZipReady(); // sync latex cache
		}
	}

	private Drawable loadDrawable(String path){
		Drawable cache;
		if (new File(path).exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// RGB_565 decodes without alpha at two bytes per pixel.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			cache = (new BitmapDrawable(activity.getResources(), bitmap));
		} else {
			// Each missing image is counted and replaced by the failure image. The count is
			// reported on the next bind.
			failedCount++;
			cache = activity.getResources().getDrawable(R.drawable.latex_fail_default);
		}
		return cache;
	}

	/**
	 * Split Spanned at separator spans
	 *
	 * @param question the Spanned to split at
	 * @return a list of SpannableStringBuilder representing choices
	 */
	private List<SpannableStringBuilder> splitAtChoices(SpannableStringBuilder question) {
		TagHelper.SepSpan[] spans = question.getSpans(0, question.length(), TagHelper.SepSpan.class);
		List<SpannableStringBuilder> result = new ArrayList<SpannableStringBuilder>();
		int nextPos = 0;
		for (TagHelper.SepSpan s : spans) {
			int anchor = question.getSpanStart(s);
			// Each separator begins a new choice and stays at its start. For example, with
			// separators at 1 and 3 in "AxBxC", the pieces are "A", "xB" and "xC". A separator at
			// 0 gives no empty leading piece.
			if (anchor > nextPos) {
				result.add(new SpannableStringBuilder(question.subSequence(nextPos, anchor)));
				nextPos = anchor;
			}
		}
		if (nextPos < question.length()) {
			result.add(new SpannableStringBuilder(question.subSequence(nextPos, question.length())));
		}
		return result;
	}

	/**
	 * Refresh the fragment with the loaded text.
	 * Does nothing until the content has been loaded.
	 */
	private void refreshContent(boolean notify) {
		// Also returns early if there is no activity, because its resources are needed to compute
		// the size.
		if (fragment == null || richText == null || Utils.getLastSpan(richText, TagHelper.LoadedSpan.class) == null || activity == null){
			return;
		}

		int normalSize = activity.getResources().getDimensionPixelOffset(R.dimen.text_size_normal);
		// This local zoom level comes from preferences and shadows the field. The field is passed
		// on separately to bindQuestion.
		int zoomLevel = PrefHelper.getInt3("key_question_zoom_level", 0);
		int fontSize = normalSize + zoomLevel * 5;
		fontSize = HSApplication.pxToDp(fontSize);
		int size = HSApplication.pxToDp(normalSize);
		Double scale = (double) fontSize / size;
		DrawableSpan[] spans = richText.getSpans(0, richText.length(), DrawableSpan.class);
		for (DrawableSpan span : spans) {
			span.setScale(scale);
		}

		Object questionSpan = Utils.getLastSpan(richText, TagHelper.QuestionSpan.class);
		if (questionSpan != null) {
			int begin = richText.getSpanStart(questionSpan);
			int end = richText.getSpanEnd(questionSpan);
			SpannableStringBuilder question = new SpannableStringBuilder(richText, begin, end);
			questionParts = splitAtPictures(question);
		}

		Object choiceSpan = Utils.getLastSpan(richText, TagHelper.ChoiceSpan.class);
		// Cleared even when no choice span exists, so the fragment then gets an empty choice list.
		choiceParts.clear();
		if (choiceSpan != null) {
			int begin = richText.getSpanStart(choiceSpan);
			int end = richText.getSpanEnd(choiceSpan);
			SpannableStringBuilder choices = new SpannableStringBuilder(richText, begin, end);
			List<SpannableStringBuilder> strs = splitAtChoices(choices);
			int size2 = strs.size();
			for (int i = 0; i < size2; ++i) {
				choiceParts.add(splitAtPictures(strs.get(i)));
			}
		}

		Object answerSpan = Utils.getLastSpan(richText, TagHelper.AnswerSpan.class);
		if (answerSpan != null) {
			int begin = richText.getSpanStart(answerSpan);
			int end = richText.getSpanEnd(answerSpan);
			SpannableStringBuilder answer = new SpannableStringBuilder(richText, begin, end);
			answerParts = splitAtPictures(answer);
		}

		Object analysisSpan = Utils.getLastSpan(richText, TagHelper.AnalysisSpan.class);
		if (analysisSpan != null) {
			int begin = richText.getSpanStart(analysisSpan);
			int end = richText.getSpanEnd(analysisSpan);
			SpannableStringBuilder analysis = new SpannableStringBuilder(richText, begin, end);
			analysisParts = splitAtPictures(analysis);
		}

		if (notify) {
			fragment.bindQuestion(nextListest, question, questionParts, choiceParts, answerParts, analysisParts, marked, fontSize, this.zoomLevel,reloading,questionUid,failedCount,cacheHit,flagged,extra,showExtra);
			// Reset after reporting, so the next bind counts only new failures and cache use.
			failedCount = 0;
			cacheHit = false;
		}
	}


	/**
	 * Replace all the LatexSpans with corresponding drawables
	 *
	 * @param notify whether or not notify the fragment
	 */
	private void applyLatexSpans(boolean notify) {
		TagHelper.LatexSpan[] latexSpans = richText.getSpans(0, richText.length(), TagHelper.LatexSpan.class);
		int latexCount = latexSpans.length;
		for (int i = 0; i < latexCount; ++i) {
			TagHelper.LatexSpan ls = latexSpans[i];
			int start = richText.getSpanStart(ls);
			richText.removeSpan(ls);
			// The image is taken from the map under the key registered in loadLatex. The span
			// covers the one placeholder character.
			DrawableSpan ds = new DrawableSpan(latexDrawables.get(ls.latex + ".latex"));
			richText.setSpan(ds, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// The loaded mark is what allows refreshContent to proceed.
		richText.setSpan(new TagHelper.LoadedSpan(), richText.length(), richText.length(), Spanned.SPAN_MARK_MARK);
		refreshContent(notify);
	}

	/**
	 * Check if the local zip file exists.
	 * If so, unzip the file into the specific directory
	 * If not, download from the server
	 *
	 * @return true if the local zip exists, false otherwise
	 */
	private boolean ensureZipReady() {
		boolean zipStatus = true;
		// The local zip is looked up by the last path segment of latexUrl, while a download is
		// saved as uid + ".zip".
		File zipFile = new File(Utils.getLatexDir() + Utils.getLastPathSegment(latexUrl));
		if (zipFile.exists()) {
			Utils.unzipLatex(zipFile, Utils.getImagesDir());
			cacheHit = true;
		} else {
			zipStatus = false;
			DownloadRequest downloadRequest = NoHttp.createDownloadRequest(Utils.resolveUrl(latexUrl),
					Utils.getLatexDir(), uid + ".zip", true, true);
			final DownloadQueue downloadQueue = NoHttp.newDownloadQueue();
			downloadQueue.add(0, downloadRequest, new DownloadListener() {
				@Override
				public void onDownloadError(int what, Exception exception) {
					downloadQueue.stop();
					// The cache counts as missed, and the missing images fall back to the failure
					// image, which adds to failedCount.
					cacheHit = false;
					reloadLatexDrawables();
					applyLatexSpans(true);
				}

				@Override
				public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
				}

				@Override
				public void onProgress(int what, int progress, long fileCount) {
				}

				@Override
				public void onFinish(int what, String filePath) {
					downloadQueue.stop();
					// Marks the cache as used before reloading, so the bind made by
					// applyLatexSpans reports it.
					cacheHit = true;
					File zipFile = new File(filePath);
					Utils.unzipLatexArchive(zipFile, Utils.getImagesDir());
					reloadLatexDrawables();
					applyLatexSpans(true);
				}

				@Override
				public void onCancel(int what) {
					downloadQueue.stop();
				}
			});
		}
		return zipStatus;
	}

	/**
	 * Reload the missing drawables into the latex cache
	 */
	private void reloadLatexDrawables() {
		lock.lock();
		for (String key : latexDrawables.keySet()) {
			if (latexDrawables.get(key) == null) {
				String mPath = Utils.getImagesDir();
				// loadDrawable counts each file still missing in failedCount.
				Drawable d = loadDrawable(mPath + key);
				cacheLatexDrawable(d, key);
			}
		}
		lock.unlock();
	}

	/**
	 * Load the html content in background
	 */
	@Override
	public void loadContent() {
		new ControllerLoadTask().execute();
	}

	@Override
	public void onItemChanged(int position) {
		reloading = true;
		refreshContent(true);
		reloading = false;
	}

	/**
	 * Load the latex tags in async task
	 */
	public void loadLatex(boolean notify) {
		// The tag handler here is the shared LatexTagHandler from the handler package.
		richText = (SpannableStringBuilder) Html.fromHtml(questionHtml, null, new LatexTagHandler());
		TagHelper.LatexSpan[] spans = richText.getSpans(0, richText.length(), TagHelper.LatexSpan.class);
		boolean hit = true;
		lock.lock();
		for (TagHelper.LatexSpan ls : spans) {
			// All keys are registered as null before loading, so later reloads can find those
			// still missing.
			latexDrawables.put(ls.latex + ".latex", null);
			String mPath = Utils.getImagesDir();
			String imageName = mPath + ls.latex + ".latex";
			if (hit) {
				// A miss means a download has started. The remaining images are then left to the
				// download callback, and applyLatexSpans runs from there.
				if (!isLatexCached(imageName)) {
					hit = false;
				} else {
					Drawable d = loadDrawable(imageName);
					cacheLatexDrawable(d, ls.latex + ".latex");
				}
			}
		}
		lock.unlock();

		if (hit) {
			applyLatexSpans(notify);
		}
	}

	/**
	 * Get the question fragment
	 */
	public QuestionContentFragment getFragment() {
		// Each call builds a new fragment and replaces the field, so refreshes bind to the most
		// recently returned one.
		fragment = new QuestionContentFragment();
		// A source type of -1 selects the setup that also passes the title.
		if (sourceType == -1) {
			fragment.setQuestionPositionWithLabel(this,questionType, sourceType, uid,sectionId, materialId,title,answerText);
		}else{
			fragment.setQuestionPosition(this,questionType, sourceType, uid, sectionId, materialId,answerText);
		}
		return fragment;
	}

	/**
	 * Loads the html content in background
	 */
	public class ControllerLoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			loadLatex(false);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Skips the bind once the activity is finishing or destroyed. isDestroyed exists only
			// from API 17, hence the version check.
			if (!activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
					|| !activity.isDestroyed())) {
				refreshContent(true);
			}
		}
	}
}
