package com.zalsaro.entity;

import org.litepal.crud.DataSupport;

/**
 * A row of the h_dict_word table of a downloaded word book, imported by DownloadWordsActivity.
 */
public class H_Dict_Word extends DataSupport {

    private String name;
    private String symbol;
    private String mean;
    private String source;
    private String story;
    private String dictionary;
    private String remember;
    private String schedual;
    private boolean marked;
    private boolean killed;

    public void setName(String name) {
        this.name = name;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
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

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setKilled(boolean killed) {
        this.killed = killed;
    }
}
