package com.zalsaro.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops Chinese characters from the input (account numbers and e-mail addresses).
 */
public class ChineseFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = source.subSequence(start, end).toString();
        String kept = text.replaceAll("[\\u4e00-\\u9fa5]", "");
        return kept.length() == text.length() ? null : kept;
    }
}
