/*
 * Shows the chapters of one word book. The base list activity requests dict/wordList with uid set
 * to the repo id from the intent, and onDataLoaded fills a header from the response's info object.
 * Chapter titles come from the response list, but their words come from local HS_dict_word rows
 * matched on repo_id and chapter, the rows that DownloadWordsActivity imports. This grouping runs
 * on an io thread, and its result replaces the adapter data on the main thread. The subscription
 * is kept so that onDestroy can cancel it.
 */
package com.zalsaro.activity.home.word;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.bean.WordChapterContentItem;
import com.zalsaro.bean.WordChapterTitleItem;
import com.zalsaro.common.BaseRecyclerListActivity;
import com.zalsaro.common.BaseRvNoTypeAdapter;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.entity.ItemType;
import com.zalsaro.network.JsonObject;
import com.zalsaro.router.HsRouter;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.PinedItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EnglishChapterActivity extends BaseRecyclerListActivity {

	private View headerView;
	private String repoId;
	/**
	 * Held so that onDestroy can unsubscribe an unfinished chapter query.
	 */
	private Subscription chapterSubscription;

	/**
	 * For each chapter object in json.getList(), builds a title item and adds one content item per
	 * stored word of that book and chapter. A chapter with no stored words still gets its title,
	 * with no sub items.
	 */
	private void addChapterItems(final JsonObject json, List<ItemType> chapterData){
		List<JsonObject> book = json.getList();
		for (int i = 0; i < book.size(); i++) {
			JsonObject chapterItem = book.get(i);
			String chapter = chapterItem.get("section_num");
			WordChapterTitleItem item = new WordChapterTitleItem(chapterItem,"chapter_section", 1);
			// section_num is used as the chapter value, so it has to match the chapter stored for
			// each word during import.
			List<HS_dict_word> list = (List<HS_dict_word>) DataSupport.where("repo_id=? AND chapter = ?", repoId, chapter).find(HS_dict_word.class);
			for(int j = 0, k = list.size(); j < k; j++){
				HS_dict_word hs_dict_word = list.get(j);
				item.addSubItem(new WordChapterContentItem(hs_dict_word,"chapter_word",2));
			}
			chapterData.add(item);
		}
	}

	@Override
	protected void addRequestParams(Map<String, String> params) {
		super.addRequestParams(params);
		// repoId is set in onPrepare, so this relies on onPrepare having run before the request is
		// built.
		params.put("uid",repoId);
	}

	@Override
	public void onDataLoaded(final JsonObject json) {

		TextView tvChapterBookName = (TextView) headerView.findViewById(R.id.tv_chapter_book_name);
		TextView tvChapterBookDescription = (TextView) headerView.findViewById(R.id.tv_chapter_book_descrip);
		TextView tvChapterBookCount = (TextView) headerView.findViewById(R.id.tv_chapter_book_count);
		ImageView ivChapterBookImg = (ImageView) headerView.findViewById(R.id.iv_chapter_book_img);
		TextView tvWordErrorBook = (TextView) headerView.findViewById(R.id.tv_word_error_book);

		final JsonObject info = json.getJsonObject("info");
		// Without an info object the header keeps its layout defaults, while the chapter list is
		// still built.
		if (null != info) {
			tvChapterBookName.setText(info.get("name"));
			setTitle2(info.get("name"));
			tvChapterBookDescription.setText(info.get("summary"));
			tvChapterBookCount.setText(info.get("word_count"));
			AppImageLoader.loadImageWithPlaceholder(ivChapterBookImg, info.get("cover"), R.drawable.default_image);
		}



		adapter.setEmptyView(R.layout.view_empty_page);
		chapterSubscription = Observable.create(new Observable.OnSubscribe<List<ItemType>>() {
			@Override
			public void call(Subscriber<? super List<ItemType>> subscriber) {

				List<ItemType> chapterData = new ArrayList<>();
				addChapterItems(json,chapterData);
				subscriber.onNext(chapterData);

			}
		})
				.subscribeOn(Schedulers.io())
				.doOnSubscribe(new Action0() {
					@Override
					public void call() {
						showProgress(false);
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<ItemType>>() {
					@Override
					public void call(List<ItemType> chapterItemTypes) {
						dismissProgress();
						adapter.setNewData(chapterItemTypes);
					}
				});

		tvWordErrorBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				HsRouter.from(getActivity())
						.putString("all_book", "all_book")
						.setTargetClass(WordErrorPageActivity.class)
						.start();
			}
		});
	}

	@Override
	protected String getRequestUrl() {
		return "dict/wordList";
	}

	@Override
	protected boolean isMultiType() {
		return false;
	}

	@Override
	protected void initData() {
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_word_chapter_head, null);
		mFlHeadContainer.addView(headerView);
		((BaseRvNoTypeAdapter) adapter).setTyped(true);
		new PinedItemDecoration();
		setLoading(false);

	}

	@Override
	protected void onPrepare() {
		super.onPrepare();
		repoId = getIntent().getStringExtra("repo_id");
		// The repo id is also written to preferences under the same key.
		PrefHelper.putString("repo_id", repoId);
	}

	@Override
	protected void onDestroy() {
		// Unsubscribing keeps the io result from reaching the adapter after the activity is
		// destroyed.
		if (chapterSubscription != null) {
			chapterSubscription.unsubscribe();
		}
		super.onDestroy();
	}
}
