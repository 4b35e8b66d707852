package com.zalsaro.network;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.zalsaro.fragment.QuestionComplexFragment;
import com.zalsaro.util.Utils;

import org.xml.sax.XMLReader;

/**
 * Html tag helper
 *
 */
public class TagHelper {
    /**
     * Html.TagHandler to parse custom tags (pic, vid, code).
     */
    public static class BaseHtmlHandler implements Html.TagHandler {


        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            // if we find <pic>... </pic> then process the span
            if ("pic".equals(tag)) {
                int len = output.length();
                if (opening) {
                    // add this span to tell user where is the picture tag
                    output.setSpan(new PictureSpan(), len, len, Spannable.SPAN_MARK_MARK);
                } else {
                    // there are two span, we only need the last one
                    Object obj = Utils.getLastSpan(output, PictureSpan.class);
                    if (obj != null) {
                        PictureSpan pic_span = (PictureSpan) obj;
                        int where = output.getSpanStart(pic_span);
                        // Read before replace() below removes the text.
                        CharSequence url = output.subSequence(where, output.length());

                        // replace the text between <pic> and </pic> with a object(there are only one character in it)
                        output.replace(where, len, "\uFFFC");
                        pic_span.src = url.toString();

                    }
                }
            }
            // This is a separate if from "pic", so "vid" and "code" are tested even after a pic
            // tag.
            if ("vid".equals(tag)) {
                int len = output.length();
                if (opening) {
                    // add this span to tell user where is the video tag
                    output.setSpan(new VideoSpan(), len, len, Spannable.SPAN_MARK_MARK);
                } else {
                    // there are two span, we only need the last one
                    Object obj = Utils.getLastSpan(output, VideoSpan.class);
                    if (obj != null) {
                        VideoSpan vid_span = (VideoSpan) obj;
                        int where = output.getSpanStart(vid_span);
                        CharSequence url = output.subSequence(where, output.length());

                        // replace the text between <vid> and </vid> with a object(there are only one character in it)
                        output.replace(where, len, "\uFFFC");
                        vid_span.url = url.toString();

                    }
                }
            } else if ("code".equals(tag)) {
                Log.e("log_network", "find code tag");
                int len = output.length();
                if (opening) {
                    // add this span to tell user where is the code tag
                    output.setSpan(new CodeSpan(), len, len, Spannable.SPAN_MARK_MARK);
                } else {
                    // there are two span, we only need the last one
                    Object obj = Utils.getLastSpan(output, CodeSpan.class);
                    if (obj != null) {
                        CodeSpan code_span = (CodeSpan) obj;
                        int where = output.getSpanStart(code_span);
                        CharSequence code = output.subSequence(where, output.length());

                        // replace the text between <code> and </code> with a object(there are only one character in it)
                        output.replace(where, len, "\uFFFC");
                        Log.e("log_network", "find code tag, text = " + code.toString());
                        code_span.code = code.toString();
                    }
                }
            }
        }

    }

    public static class PictureSpan {
        public String src;
    }

    /**
     * Spanned.getSpans with PictureSpan.class also returns VideoSpan and CodeSpan, since they are
     * subclasses.
     */
    public static class VideoSpan extends PictureSpan {
        public String url;
    }

    public static class CodeSpan extends PictureSpan {
        public String code;
    }

    public static class SepSpan {
    }

    public static class LoadedSpan {
    }

    public static class AnswerSpan {
    }

    public static class AnalysisSpan {
    }

    public static class QuestionSpan {
    }

    public static class ChoiceSpan {
    }

    public static class LatexSpan {
        public String latex = null;
    }

    public static class QuestionBlankSpan extends ClickableSpan {
        private int index = 0;
        private QuestionComplexFragment fragment;

        public QuestionBlankSpan(int i, QuestionComplexFragment questionDisplayHelper) {
            this.index = i;
            this.fragment = questionDisplayHelper;
        }

        @Override
        public void onClick(View widget) {
            if (fragment != null) {
                // index identifies which blank was clicked; with no fragment, clicks are ignored.
                fragment.onBlankClick(index);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(0xffffffff);
            ds.density = 3.0f;
        }
    }

}
