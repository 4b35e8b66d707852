package com.zalsaro.util;

/**
 * Fixed addresses and lists.
 */
public class Const {

    /**
     * Root for relative image and file paths sent by the server; HSApplication.setApiHost points
     * it at the API host.
     */
    public static String ROOT_URL = "https://api.learnapp.example";

    /**
     * Root for word pictures (dict/wordDetail "image").
     */
    public static String IMAGE_BASE_URL = ROOT_URL + "/dict/images";

    /**
     * Picture endings, lower case: picture lists keep the urls that contain one
     * (Utils.containsBlockedWord).
     */
    public static String[] SENSITIVE_WORDS = {".jpg", ".jpeg", ".png", ".gif"};
}
