package com.zalsaro.bean;

import java.io.Serializable;

/**
 * One extra tab of a word's detail page: its title and the url its content loads from.
 */
public class WordOptionBean implements Serializable {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
