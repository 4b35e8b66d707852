package com.zalsaro.util;

/**
 * Fixed addresses and lists.
 */
public class Const {

    /**
     * Root for relative image and file paths sent by the server.
     */
    public static String ROOT_URL = "https://api.learnapp.example";

    /**
     * Root for word pictures (dict/wordDetail "image").
     */
    public static String IMAGE_BASE_URL = ROOT_URL + "/dict/images";

    /**
     * Lower-case words refused in posts (Utils.containsBlockedWord).
     */
    public static String[] SENSITIVE_WORDS = {"fuck", "shit"};
}
