/*
 * Turns the custom tags in question HTML into spans while Html.fromHtml builds its output. For the
 * question, blank, choice, sep, answer and analysis tags, an opening tag drops a zero-length
 * marker span at the current end of the text, and the matching closing tag swaps that marker for a
 * span of the same kind covering everything appended since. A tex tag instead has its text cut out
 * and replaced by one placeholder character, with the formula text stored on its LatexSpan for a
 * later image lookup. Any other tag goes to the base handler.
 */
package com.zalsaro.handler;

import android.text.Editable;
import android.text.Spanned;

import com.zalsaro.network.TagHelper;
import com.zalsaro.util.Utils;

import org.xml.sax.XMLReader;

/**
 * Html.fromHtml使用的TagHandler，处理自定义tag
 */
public class LatexTagHandler extends TagHelper.BaseHtmlHandler {

    /**
     * Called by the HTML parser once for each unknown opening tag and once for each unknown
     * closing tag, in document order, so every range depends on the opening call having left its
     * marker before the closing call looks for it.
     */
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Both branches measure from the current end of the text: for an opening tag this is where
        // the marker goes, and for a closing tag it is the exclusive end of the finished range.
        int location = output.length();
        // SPAN_INCLUSIVE_EXCLUSIVE has the same value as SPAN_MARK_MARK, so a zero-length marker
        // stays at its opening offset while later text is appended after it, and getSpanStart
        // still returns that offset at the closing tag.
        if ("question".equals(tag)) {
            // 处理题目<question>
            if (opening) {
                // 1. 遇到开头标记，记下当前大小
                output.setSpan(new TagHelper.QuestionSpan(), location, location, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                // 2. 遇到结尾标记，尝试获取曾经标记过的开头
                Object span = Utils.getLastSpan(output, TagHelper.QuestionSpan.class);
                // If no marker of this type is found at the closing tag, the text is left
                // unmarked; the same holds in every branch below.
                if (span != null) {
                    // 3. 开头标记的位置
                    int start = output.getSpanStart(span);
                    // 4. 删除开头标记
                    output.removeSpan(span);
                    // 5. 标记整块区域
                    output.setSpan(new TagHelper.QuestionSpan(), start, location, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        } else if ("blank".equals(tag)) {
            // 处理填空题答案<blank>，类似上一步
            if (opening) {
                // The 1 is only a placeholder; the closing branch builds a new span with the order
                // read from the blank's text.
                output.setSpan(new TagHelper.QuestionBlankSpan(1, null), location, location, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                Object span = Utils.getLastSpan(output, TagHelper.QuestionBlankSpan.class);
                if (span != null) {
                    int start = output.getSpanStart(span);
                    output.removeSpan(span);
                    // The order is read from all the digits in the blank's text.
                    int order = 0;
                    // Digits are joined wherever they sit and everything else is skipped, so a
                    // blank reading "(1a2)" goes 0, then 1, then 12; a blank with no digits gets
                    // order 0.
                    for (int i = start; i < location; i++) {
                        char c = output.charAt(i);
                        if (c >= '0' && c <= '9') {
                            order = order * 10 + (c - '0');
                        }
                    }
                    output.setSpan(new TagHelper.QuestionBlankSpan(order, null), start, location, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        } else if ("choice".equals(tag)) {
            // 处理选择题选项<choice>，类似上一步
            if (opening) {
                output.setSpan(new TagHelper.ChoiceSpan(), location, location, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                Object span = Utils.getLastSpan(output, TagHelper.ChoiceSpan.class);
                if (span != null) {
                    int start = output.getSpanStart(span);
                    output.removeSpan(span);
                    output.setSpan(new TagHelper.ChoiceSpan(), start, location, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        } else if ("sep".equals(tag)) {
            // 处理题目数据分隔符<sep>，类似上一步
            if (opening) {
                output.setSpan(new TagHelper.SepSpan(), location, location, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                Object span = Utils.getLastSpan(output, TagHelper.SepSpan.class);
                if (span != null) {
                    int start = output.getSpanStart(span);
                    output.removeSpan(span);
                    output.setSpan(new TagHelper.SepSpan(), start, location, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        } else if ("answer".equals(tag)) {
            // 答案等类似
            if (opening) {
                output.setSpan(new TagHelper.AnswerSpan(), location, location, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                Object span = Utils.getLastSpan(output, TagHelper.AnswerSpan.class);
                if (span != null) {
                    int start = output.getSpanStart(span);
                    output.removeSpan(span);
                    output.setSpan(new TagHelper.AnswerSpan(), start, location, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        } else if ("analysis".equals(tag)) {
            // 解析等类似
            if (opening) {
                output.setSpan(new TagHelper.AnalysisSpan(), location, location, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                Object span = Utils.getLastSpan(output, TagHelper.AnalysisSpan.class);
                if (span != null) {
                    int start = output.getSpanStart(span);
                    output.removeSpan(span);
                    output.setSpan(new TagHelper.AnalysisSpan(), start, location, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        } else if ("tex".equals(tag)) {
            // 处理latex标签，在这里插入一个占位字符'\uFFFC'
            if (opening) {
                // Like the other markers, except that on close the tex text itself is removed
                // rather than wrapped.
                output.setSpan(new TagHelper.LatexSpan(), location, location, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                Object found = Utils.getLastSpan(output, TagHelper.LatexSpan.class);
                if (found != null) {
                    TagHelper.LatexSpan span = (TagHelper.LatexSpan) found;
                    int start = output.getSpanStart(span);
                    // The formula text is read before the replace below deletes it; at this point
                    // output.length() still equals location.
                    CharSequence text = output.subSequence(start, output.length());
                    // U+FFFC, the object replacement character, stands in for the whole formula so
                    // that one character can later carry its image span, and the LatexSpan, which
                    // is not removed, keeps its start at that position.
                    output.replace(start, location, "\uFFFC");
                    // parseContent builds the image key span.latex + ".latex" from this stored
                    // text.
                    span.latex = text.toString();
                }
            }
        } else {
            // 其他类似<font>，<b>等tag
            super.handleTag(opening, tag, output, xmlReader);
        }
    }
}
