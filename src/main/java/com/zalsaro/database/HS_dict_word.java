/*
 * Holds one word-book row as a LitePal table model that Gson can also fill, so the same object is
 * parsed from JSON and saved as a row. On reading, Gson accepts either the first name or the
 * alternate key for chapter, chapterName and view_Date. On writing, Gson emits only the first
 * name, so JSON made from this object uses chapter, chapterName and view_Date rather than the
 * backup keys. Serializable lets a word be passed whole in an Intent or Bundle.
 */
package com.zalsaro.database;

import com.google.gson.annotations.SerializedName;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * A word of a word book (table HS_dict_word). killed, marked and viewed are 0 or 1; view_Date is
 * the day the word was studied. Words come from dict/downRepo and dict/restore, whose restore
 * data uses the dict/backup keys section_num, section_name and view_date.
 */
public class HS_dict_word extends DataSupport implements Serializable {

    /**
     * Fixed value, so a serialized word can still be read back after compatible changes to the
     * fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * LitePal uses a field named id as the row's primary key.
     */
    private long id;
    private String word;
    private String symbol;
    private String mean;
    private String source;
    private String story;
    private String dictionary;
    private String remember;
    private String schedual;
    private String repo_id;
    /**
     * A JSON number under either "chapter" or "section_num" lands here; if both keys appear, Gson
     * rejects the object as holding a duplicate field.
     */
    @SerializedName(value = "chapter", alternate = {"section_num"})
    private int chapter;
    @SerializedName(value = "chapterName", alternate = {"section_name"})
    private String chapterName;
    /**
     * sort has no setter, so it only takes values that Gson or LitePal write into the field when
     * parsing JSON or loading a row.
     */
    private int sort;
    private int killed;
    private int marked;
    private int viewed;
    // a column only: reset with the progress flags when another account signs in
    private int flag;
    /**
     * Only the day's text is kept; no date parsing happens in this class, so any comparison of
     * days works on these strings.
     */
    @SerializedName(value = "view_Date", alternate = {"view_date"})
    private String view_Date;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getMean() {
        return mean;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public void setDictionary(String dictionary) {
        this.dictionary = dictionary;
    }

    public void setRemember(String remember) {
        this.remember = remember;
    }

    public void setSchedual(String schedual) {
        this.schedual = schedual;
    }

    public String getRepo_id() {
        return repo_id;
    }

    public void setRepo_id(String repo_id) {
        this.repo_id = repo_id;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getSort() {
        return sort;
    }

    public int getKilled() {
        return killed;
    }

    public void setKilled(int killed) {
        this.killed = killed;
    }

    public int getMarked() {
        return marked;
    }

    public void setMarked(int marked) {
        this.marked = marked;
    }

    public int getViewed() {
        return viewed;
    }

    public void setViewed(int viewed) {
        this.viewed = viewed;
    }

    public String getView_Date() {
        return view_Date;
    }

    public void setView_Date(String view_Date) {
        this.view_Date = view_Date;
    }
}
