/*
 * One search result row: title, content, marked flag, display type, and an action with its URL
 * parameter, filled by Gson from snake_case keys. It can also carry an HS_dict_word database row
 * attached through setHSDictWord. It is Serializable for passing between screens.
 */
package com.zalsaro.bean;

import com.google.gson.annotations.SerializedName;
import com.zalsaro.database.HS_dict_word;

import java.io.Serializable;

/**
 * 功能描述：搜索页面item data
 */
public class SearchWordResultBean implements Serializable{
	private static final long serialVersionUID = -3785674731600264144L;

	private String title;
	private String content;
	private String action;
	/**
	 * Kept as an int flag; 0 when the JSON has no marked key.
	 */
	private int marked;
	@SerializedName("action_url")
	private String actionUrl;
	@SerializedName("show_type")
	private String showType;
	private HS_dict_word mHSDictWord;

	public String getAction() {
		return action;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public String getContent() {
		return content;
	}

	public HS_dict_word getHSDictWord() {
		return mHSDictWord;
	}

	public int getMarked() {
		return marked;
	}

	public String getShowType() {
		return showType;
	}

	public String getTitle() {
		return title;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setHSDictWord(HS_dict_word HSDictWord) {
		mHSDictWord = HSDictWord;
	}

	public void setMarked(int marked) {
		this.marked = marked;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
