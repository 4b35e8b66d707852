/*
 * Holds the details of one word as parsed by Gson: the word, its symbol, meaning, image and audio
 * strings, a reply count and a list of WordOptionBean entries. Each field has a plain getter and
 * setter with no checks, so a field the source omits stays null.
 */
package com.zalsaro.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WordDetailBean implements Serializable {
    private static final long serialVersionUID = -5877022971506207090L;

    public String getAudio() {
        return audio;
    }

    public String getImage() {
        return image;
    }

    public List<WordOptionBean> getList() {
        return list;
    }

    public String getMean() {
        return mean;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getWord() {
        return word;
    }

    private String audio;
    private List<WordOptionBean> list;
    private String image;
    private String mean;
    /**
     * Gson reads the JSON key reply_count into this camel-case field. The field can be renamed
     * without harm, but changing the annotation value breaks the mapping.
     */
    @SerializedName(value = "reply_count")
    private String replyCount;
    private String symbol;
    private String word;

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setList(List<WordOptionBean> list) {
        this.list = list;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
