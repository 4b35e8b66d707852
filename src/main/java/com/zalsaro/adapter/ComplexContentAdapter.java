/*
 * Turns a question's HTML into styled text for a QuestionComplexFragment, numbering fill-in blanks
 * and replacing LaTeX tags with cached images. The constructor rewrites the <img> tags into custom
 * tags and creates the fragment. loadContent then parses the text in a background task, loadLatex
 * looks up each LaTeX image under the images directory, and applyLatexSpans swaps the placeholders
 * for drawables and marks the text as loaded. refreshContent hands segments to the fragment only
 * once that loaded mark exists. When the LaTeX zip is absent it is downloaded, and the download
 * callbacks finish the load with notify set.
 */
package com.zalsaro.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.question.QuestionShowActivity;
import com.zalsaro.fragment.QuestionComplexFragment;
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

import org.xml.sax.XMLReader;

public class ComplexContentAdapter extends BaseComplexTextAdapter {
	private String processedHtml;
	private QuestionShowActivity.OnClickItemToNext nextListener;
	private Activity activity;
	private QuestionComplexFragment fragment;
	/**
	 * blankCount is the number given to the next blank and starts at the constructor's position.
	 * blankFlag drops from 1 to 0 once any blank tag is converted. blankIndex numbers the blank
	 * spans made while parsing, starting at 0.
	 */
	private int blankCount = 0, blankFlag = 1, blankIndex = 0;
	private List<Object> segments;
	private List<JsonObject> options;
	private SpannableStringBuilder richText = new SpannableStringBuilder();
	/**
	 * Keys are LaTeX image file names ending in ".latex". A null value marks an image that is
	 * registered but not yet loaded.
	 */
	private Map<String, Drawable> latexDrawables = new HashMap<String, Drawable>();
	private String zipUrl;
	/**
	 * Held while latexDrawables is filled, both by the background load and by the download
	 * callbacks.
	 */
	private Lock lock = new ReentrantLock();
	private boolean reloading = false;
	private int position;
	private List<QuestionShowActivity.QuestionInfo> questionInfos;
	private int fileId;
	private int mode;
	private String subject;
	private boolean flagged;
	private JsonObject questionJson;
	private boolean editable;

	public ComplexContentAdapter(Activity activity, QuestionShowActivity.OnClickItemToNext listener, int fileId,
								  String content, List<JsonObject> choices, int position, int mode,
								  String subject, List<QuestionShowActivity.QuestionInfo> questionInfos, boolean flagged,JsonObject questionJson,boolean editable, String zipUrl) {
		this.activity = activity;
		this.nextListener = listener;
		this.fileId = fileId;
		this.zipUrl = zipUrl;
		this.subject = subject;
		this.questionInfos = questionInfos;
		this.position = position;
		// Blanks are numbered from the question's position, so with position 3 the blanks read 3,
		// 4, 5 and so on.
		this.blankCount = position;
		this.blankIndex = 0;
		this.mode = mode;
		// Tag rewriting happens here, before parsing, so blankCount and blankFlag are already
		// final when the fragment is set up.
		processedHtml = replaceImgTags(content);
		options = choices;
		this.flagged = flagged;
		this.questionJson = questionJson;
		this.editable = editable;
		// Creates the fragment up front so that the tag handler and refreshContent have one to
		// bind to.
		getFragment();
	}

	/**
	 * Split the text at picture spans into text parts and the picture spans themselves.
	 *
	 * @param text the Spanned to split
	 * @return a List of text parts and picture spans
	 */
	private List<Object> splitAtPictures(SpannableStringBuilder text) {
		// Each picture span covers a single placeholder character, and its start is taken as the
		// end of the preceding text part.
		TagHelper.PictureSpan[] spans = text.getSpans(0, text.length(), TagHelper.PictureSpan.class);
		List<Object> result = new ArrayList<Object>();
		int nextPos = 0;
		for (TagHelper.PictureSpan span : spans) {
			int anchor = text.getSpanStart(span);
			if (anchor > nextPos) {
				SpannableStringBuilder sub = new SpannableStringBuilder(text.subSequence(nextPos, anchor));
				// Unlike text parts, a part that is empty after trimming is still added here.
				Utils.trimControlChars(sub);
				result.add(sub);
			}
			result.add(span);
			// Skips the one placeholder character. For example, "ab" + placeholder + "cd" with the
			// picture at 2 splits into "ab", the span and "cd".
			nextPos = anchor + 1;
		}
		if (nextPos < text.length()) {
			SpannableStringBuilder sub = new SpannableStringBuilder(text.subSequence(nextPos, text.length()));
			Utils.trimControlChars(sub);
			result.add(sub);
		}
		return result;
	}

	/**
	 * Cache one LaTeX drawable
	 */
	private void cacheLatexDrawable(Drawable d, String index) {
		// Rejects null images and images with no positive size, so such keys stay null in the map.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// Only keys that loadLatex registered are filled. Unknown names are ignored.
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
		File zip = new File(Utils.getLatexDir() + fileId + ".zip");
		// The extracted image counts as current only if it is strictly newer than the zip it came
		// from.
		if (image.exists() && zip.exists() && image.lastModified() > zip.lastModified()) {
			return true;
		}else{
			// Returns true when the zip was present and has just been unzipped. Returns false when
			// a download has been started instead.
			return ensureZipReady(); // sync latex cache
		}
	}

	/**
	 * Replace the <img> tags in the string with custom tags such as <pic>, <tex>
	 *
	 * @param text input string
	 */
	private String replaceImgTags(String text) {
		// Loops until no "<img" remains. Each pass either rewrites the first tag or, when no "/>"
		// follows it, deletes every "<img" marker, which ends the loop.
		while (text.indexOf("<img") >= 0) {
			int start_index = text.indexOf("<img");
			int end_index = text.indexOf("/>", start_index) + 2;
			// no closing "/>" after the tag
			if(end_index < start_index + 2){
				text = text.replace("<img","");
			}else {
				String img_tag = text.substring(start_index, end_index);
				// Only this occurrence of the tag is rewritten, so each identical blank tag
				// is converted on its own and gets its own number.
				text = text.substring(0, start_index) + convertImgTag(img_tag) + text.substring(end_index);
			}
		}
		return text;
	}

	/**
	 * Refresh the fragment with the loaded text.
	 * Does nothing until the content has been loaded.
	 */
	private void refreshContent(boolean notify) {
		// Returns early until applyLatexSpans has placed the LoadedSpan, for example while the
		// LaTeX zip is still downloading.
		if (fragment == null || richText == null || Utils.getLastSpan(richText, TagHelper.LoadedSpan.class) == null) {
			return;
		}
		
		//get current zoom level for question
		int normalSize = activity.getResources().getDimensionPixelOffset(R.dimen.text_size_normal);
		int zoomLevel = PrefHelper.getInt3("key_question_zoom_level", 0);
		// Each zoom level adds 5 px. With a 30 px normal size and level 2 the text is 40 px, so
		// the scale is about 40/30 ≈ 1.33, give or take rounding in pxToDp.
		int fontSize = normalSize + zoomLevel * 5;
		fontSize = HSApplication.pxToDp(fontSize);
		
		// Stores the zoomed size in dp under key_text_level.
		PrefHelper.putInt("key_text_level", fontSize);
		int originSize = HSApplication.pxToDp(normalSize);
		Double scale = (double) fontSize / originSize;

		DrawableSpan[] spans = richText.getSpans(0, richText.length(), DrawableSpan.class);
		for (DrawableSpan span : spans) {
			// LaTeX images grow and shrink with the text by the same ratio.
			span.setScale(scale);
		}

		Object questionSpan = Utils.getLastSpan(richText, TagHelper.QuestionSpan.class);
		if (questionSpan != null) {
			int begin = richText.getSpanStart(questionSpan);
			int end = richText.getSpanEnd(questionSpan);
			SpannableStringBuilder question = new SpannableStringBuilder(richText, begin, end);
			// Only the text inside the question tag is split and passed to the fragment.
			segments = splitAtPictures(question);
		}

		if (notify) {
			// The fragment receives blankFlag, which reads 0 if the question had any blank.
			fragment.setupQuestions(nextListener, segments, options, fontSize, position, blankFlag, reloading, questionInfos);
		}
	}

	/**
	 * @param localPath path of the image file
	 */
	private Drawable createDrawable(String localPath) {
		Drawable cache;
		File localImage = new File(localPath);
			// A missing file gives the default image rather than null.
			if (localImage.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(localPath);
				cache = (new BitmapDrawable(activity.getResources(), bitmap));
			} else {
				cache = activity.getResources().getDrawable(R.drawable.default_image);
			}
			return cache;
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
			// The drawable is looked up under the same key that loadLatex registered. The span
			// covers the single placeholder character that the tex tag handler left.
			DrawableSpan ds = new DrawableSpan(latexDrawables.get(ls.latex + ".latex"));
			richText.setSpan(ds, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// A zero-length mark at the end is what refreshContent checks to know the content is
		// loaded.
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
		// The zip is named after fileId, and the same name is used for the download target.
		boolean zipStatus = true;
		File zipFile = new File(Utils.getLatexDir() + fileId + ".zip");
		if (zipFile.exists()) {
			Utils.unzipLatex(zipFile, Utils.getImagesDir());
		} else {
			zipStatus = false;
			DownloadRequest downloadRequest = NoHttp.createDownloadRequest(Utils.resolveUrl(zipUrl),
					Utils.getLatexDir(), fileId + ".zip", true, true);
			final DownloadQueue downloadQueue = NoHttp.newDownloadQueue();
			downloadQueue.add(0, downloadRequest, new DownloadListener() {
				@Override
				public void onDownloadError(int what, Exception exception) {
					downloadQueue.stop();
					// On error, every image still missing is retried from disk, which falls back
					// to the default image, and the text is then shown with notify set.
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
					File zipFile = new File(filePath);
					// After unzipping, the remaining null entries are loaded and the placeholders
					// are replaced, so the fragment is notified even though the first load ended
					// early.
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
	 * @param imgTag the img tag
	 * @return the customize tag
	 */
	private String convertImgTag(String imgTag) {
		String src = "";
		String title = "";
		// Each attribute value runs from just after the opening quote to the next quote. If the
		// closing quote is missing, indexOf gives -1 and the value stays "".
		if (imgTag.contains("src=\"")) {
			int start_index_src = imgTag.indexOf("src=\"") + 5;
			int end_index_src = imgTag.indexOf("\"", start_index_src);
			if (end_index_src >= start_index_src) {
				src = imgTag.substring(start_index_src, end_index_src);
			}
		}
		if (imgTag.contains("title=\"")) {
			int start_index_title = imgTag.indexOf("title=\"") + 7;
			int end_index_title = imgTag.indexOf("\"", start_index_title);
			if (end_index_title >= start_index_title) {
				title = imgTag.substring(start_index_title, end_index_title);
			}
		}
		if (imgTag.contains("alt=\"")) {
			int start_index_alt = imgTag.indexOf("alt=\"") + 5;
			int end_index_alt = imgTag.indexOf("\"", start_index_alt);
			String alt = "";
			if (end_index_alt >= start_index_alt) {
				alt = imgTag.substring(start_index_alt, end_index_alt);
			}
			if (alt.equals("latex")) {
				String str[] = src.split("/");
				// Only the file name of the source is kept. For example, "a/b/f.latex" becomes
				// "<tex>f.latex</tex>".
				return "<tex>" + str[str.length - 1] + "</tex>";
			} else if (alt.equals("image")) {
				return "<pic>" + src + "</pic>";
			} else if (alt.equals("video")) {
				// The source and title are joined by the literal characters \|\| inside one vid
				// tag.
				return "<vid>" + src + "\\|\\|" + title + "</vid>";
			} else if (alt.equals("blank")) {
				blankFlag = 0;
				// Consumes the next blank number. The non-breaking spaces pad the number inside
				// the highlighted blank.
				return "<blank>" + "&nbsp;&nbsp;&nbsp;" + (blankCount++) + "&nbsp;&nbsp;&nbsp;" + "</blank>";
			} else {
				// An img with an unknown alt, or with no alt at all, is dropped from the text.
				return "";
			}
		}
		return "";
	}


	/**
	 * Reload the missing drawables into the latex cache
	 */
	private void reloadLatexDrawables() {
		lock.lock();
		// Only entries still null are loaded. cacheLatexDrawable leaves those with unusable images
		// null.
		for (String key : latexDrawables.keySet()) {
			if (latexDrawables.get(key) == null) {
				String mPath = Utils.getImagesDir();
				Drawable d = createDrawable(mPath + key);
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
		// Parsing and file access run in doInBackground, and the fragment is notified in
		// onPostExecute.
		new ControllerLoadTask().execute();
	}

	@Override
	public void onItemChanged(int position) {
		// reloading is true only during this one synchronous refresh, so only this bind sees it
		// set.
		reloading = true;
		refreshContent(true);
		reloading = false;
	}

	/**
	 * Load the latex tags in async task
	 */
	public void loadLatex(boolean notify) {
		// Parses with the inner tag handler, which turns question, blank and tex tags into spans.
		richText = (SpannableStringBuilder) Html.fromHtml(processedHtml, null, new LatexTagHandler());

		TagHelper.LatexSpan[] spans = richText.getSpans(0, richText.length(), TagHelper.LatexSpan.class);
		boolean hit = true;
		lock.lock();
		for (TagHelper.LatexSpan ls : spans) {
			// Every LaTeX image is registered as null first, so that later reloads know which ones
			// are still missing.
			latexDrawables.put(ls.latex + ".latex", null);
			String mPath = Utils.getImagesDir();
			String imageName = mPath + ls.latex + ".latex";
			// Once one image misses, a download has been started, and later images are left for
			// the download callbacks to load.
			if (hit) {
				if (!isLatexCached(imageName)) {
					hit = false;
				} else {
					Drawable d = createDrawable(imageName);
					cacheLatexDrawable(d, ls.latex + ".latex");
				}
			}
		}
		lock.unlock();

		// On a miss, applyLatexSpans is skipped here. The download callback runs it later, so no
		// LoadedSpan exists until then.
		if (hit) {
			applyLatexSpans(notify);
		}
	}

	/**
	 * Get the question fragment
	 */
	public QuestionComplexFragment getFragment() {
		// Created once and reused, with the configuration applied only at creation.
		if (fragment == null) {
			fragment = new QuestionComplexFragment();
			fragment.setConfig(this, mode, subject, flagged,questionJson,editable);
		}
		return fragment;
	}

	private class LatexTagHandler extends TagHelper.BaseHtmlHandler {
		@Override
		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
			int len = output.length();
			if ("question".equals(tag)) {
				if (opening) {
					// An opening tag leaves a zero-length mark. The closing tag swaps it for a
					// span from that mark to the current end.
					output.setSpan(new TagHelper.QuestionSpan(), len, len, Spanned.SPAN_MARK_MARK);
				} else {
					Object obj = Utils.getLastSpan(output, TagHelper.QuestionSpan.class);
					if (obj != null) {
						int start = output.getSpanStart(obj);
						output.removeSpan(obj);
						output.setSpan(new TagHelper.QuestionSpan(), start, len, Spanned.SPAN_MARK_MARK);
					}
				}
			} else if ("blank".equals(tag)) {
				if (opening) {
					output.setSpan(new TagHelper.QuestionBlankSpan(1,null), len, len, Spanned.SPAN_MARK_MARK);
				} else {
					Object obj = Utils.getLastSpan(output, TagHelper.QuestionBlankSpan.class);
					if (obj != null) {
						int start = output.getSpanStart(obj);
						output.removeSpan(obj);
						// Blanks get increasing indices from blankIndex plus a link to the
						// fragment, and they are highlighted with the header background color.
						output.setSpan(new TagHelper.QuestionBlankSpan(blankIndex++,fragment), start, len, Spanned.SPAN_MARK_MARK);
						output.setSpan(new BackgroundColorSpan(activity.getResources().getColor(R.color.common_header_bg)), start, len, Spanned.SPAN_MARK_MARK);
					}
				}
			} else if ("tex".equals(tag)) {
				if (opening) {
					output.setSpan(new TagHelper.LatexSpan(), len, len, Spanned.SPAN_MARK_MARK);
				} else {
					Object obj = Utils.getLastSpan(output, TagHelper.LatexSpan.class);
					if (obj != null) {
						TagHelper.LatexSpan span = (TagHelper.LatexSpan) obj;
						int start = output.getSpanStart(span);
						// The tag's text is the LaTeX image name. It is replaced by one
						// object-replacement character that later carries the drawable.
						CharSequence latex = output.subSequence(start, output.length());
						output.replace(start, len, "\uFFFC");
						span.latex = latex.toString();
					}
				}
			} else {
				super.handleTag(opening, tag, output, xmlReader);
			}
		}

	}

	/**
	 * Loads the html content in background
	 */
	public class ControllerLoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// notify is false because the fragment is refreshed afterwards on the UI thread in
			// onPostExecute.
			loadLatex(false);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			refreshContent(true);
		}
	}
}
