package com.zalsaro.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A word book of the word book list; url is where its words download from.
 */
public class WordListBean {

    private String uid;
    private String name;
    private String summary;
    private String cover;
    private String url;
    @SerializedName("is_book")
    private String isBook;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public String getIsBook() {
        return isBook;
    }
}
