package com.zalsaro.common;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.TagHelper;
import com.zalsaro.util.Utils;

import java.util.List;

/**
 * Turns the parts of a parsed question (text pieces and picture spans, see
 * QuestionParseIml.splitByPictures) into views appended to a container.
 */
public class QuestionViewBuilder {

    private final Context context;
    private final float textSize;

    /**
     * @param textSize text size in sp
     */
    public QuestionViewBuilder(Context context, float textSize) {
        this.context = context;
        this.textSize = textSize;
    }

    /**
     * Fills the layout with one view per part, in place of what it showed; a null list leaves it
     * empty.
     */
    public void populate(LinearLayout layout, List<Object> parts) {
        layout.removeAllViews();
        if (parts == null) {
            return;
        }
        for (Object part : parts) {
            layout.addView(createView(part));
        }
    }

    private View createView(final Object part) {
        if (part instanceof TagHelper.CodeSpan) {
            TextView code = createText(((TagHelper.CodeSpan) part).code);
            code.setTypeface(Typeface.MONOSPACE);
            return code;
        }
        if (part instanceof TagHelper.VideoSpan) {
            TextView video = createText("▶ 播放视频");
            video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openRouteNoFlags(context, "browser", ((TagHelper.VideoSpan) part).url);
                }
            });
            return video;
        }
        if (part instanceof TagHelper.PictureSpan) {
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            AppImageLoader.loadImage(context, image, Utils.resolveUrl(((TagHelper.PictureSpan) part).src));
            return image;
        }
        TextView text = createText(part);
        // blanks of fill-in questions and links are clickable spans; text without them leaves the
        // touch to its parent, e.g. an option's row
        if (part instanceof Spanned
                && ((Spanned) part).getSpans(0, ((Spanned) part).length(), ClickableSpan.class).length > 0) {
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return text;
    }

    private TextView createText(Object text) {
        TextView view = new TextView(context);
        view.setTextSize(textSize);
        view.setLineSpacing(0, 1.2f);
        view.setText(text instanceof CharSequence ? (CharSequence) text : String.valueOf(text));
        return view;
    }
}
