package com.zalsaro.common.wrapper;

import com.zalsaro.util.Utils;

/**
 * Names cached files after the MD5 of their url.
 */
public class Md5FileNameGenerator {

    private static final Md5FileNameGenerator instance = new Md5FileNameGenerator();

    public static Md5FileNameGenerator getInstance() {
        return instance;
    }

    public String generate(String url) {
        return Utils.md5(url);
    }
}
