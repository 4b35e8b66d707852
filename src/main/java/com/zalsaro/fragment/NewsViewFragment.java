/*
 * Shows one news article. onCreateView reads the news id from the launching intent, where the
 * news_id parameter of a non-empty "url" extra wins over the "uid" extra, and builds the reply
 * path and the request helper before starting loadData. onResult and onDataLoaded fill the header
 * (title, date, author, picture). The body is either a gallery of pictures with captions or an
 * HTML body split around its picture spans, followed by a list of related items. newsInfo keeps
 * the last data, so reloadNews can draw it again, for example after setZoomLevel. setRefreshing
 * sends the request again through the same urlHelper.
 */
package com.zalsaro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.FullImageViewActivity;
import com.zalsaro.activity.general.NewsViewActivity;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.QuestionViewBuilder;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.TagHelper;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsViewFragment extends CommonFragment implements HttpHelper.HttpListener {
    /**
     * Text size handed to QuestionViewBuilder for the HTML body. onCreateView sets it from the
     * saved zoom preference, and setZoomLevel overwrites it. A new value only shows on the next
     * onDataLoaded, such as one made by reloadNews.
     */
    private int zoomTextSize = 0;
    /**
     * Parsed HTML body of the last non-gallery render; it is replaced on every such render.
     */
    private SpannableStringBuilder contentText = new SpannableStringBuilder();
    private TextView titleView;
    private TextView timeView;
    private TextView authorView;
    private ImageView pictureView;
    private LinearLayout container;
    private NewsViewActivity.DataChangeListener dataChangeListener;
    /**
     * imageUrls and imageSummaries are parallel lists: index i in both describes the same gallery
     * picture. Every gallery click listener shares them, so they are cleared and refilled
     * together.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private ArrayList<String> imageSummaries = new ArrayList<String>();
    /**
     * Relative path built in onCreateView; getReplyUrl returns null until then.
     */
    private String replyUrl;
    private String newsId;
    private JsonObject newsInfo;
    /**
     * Created in onCreateView; setRefreshing uses it, so setRefreshing must not run before the
     * view exists.
     */
    private UrlHelper urlHelper;
    private List<JsonObject> recommendList;
    private LinearLayout recommendLayout;
    private TextView recommendTitleView;

    public String getReplyUrl() {
        return replyUrl;
    }

    public void setDataChangeListener(NewsViewActivity.DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    @Override
    public void onDataLoaded(JsonObject info) {
        newsInfo = info;
        // pub_time is in seconds. Multiplying by 1000L turns it into milliseconds for Date and
        // keeps the product in long arithmetic.
        String time = Utils.formatDate(new Date(info.getLong("pub_time") * 1000L), "yyyy-MM-dd");
        final String title = info.get("title");
        String author = info.get("author");
        titleView.setText(title);
        timeView.setText(time);
        authorView.setText(author);
        // Holds only the header image, so the full-screen viewer opened from the header shows just
        // that one picture.
        final ArrayList<String> urls = new ArrayList<String>();
        final String imageUrl = Utils.getLargeImagePath(info.get("image"));
        urls.add(imageUrl);
        AppImageLoader.loadImageWithPlaceholder(pictureView, imageUrl, R.drawable.news_fail);
        pictureView.setVisibility(View.VISIBLE);
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urls.size() != 0) {
                    Intent intent = new Intent(getActivity(), FullImageViewActivity.class);
                    intent.putStringArrayListExtra("image_urls", urls);
                    intent.putExtra("image_name", imageUrl);
                    startActivity(intent);
                }
            }
        });
        // The listener hears about the new data after the header is filled and before the body is
        // rebuilt.
        if (dataChangeListener != null)
            dataChangeListener.onDataChanged(info);
        // A non-empty "com.gallery" list replaces the HTML body with a column of pictures and
        // captions.
        List<JsonObject> gallery = info.getList("com.gallery");
        if (gallery.size() > 0) {
            // Views and both lists are cleared first, so a repeat render such as reloadNews does
            // not duplicate pictures.
            container.removeAllViews();
            imageUrls.clear();
            imageSummaries.clear();
            for (JsonObject imageInfo : gallery) {
                // picUrl is captured per item, so each listener opens the viewer at its own
                // picture while passing the whole list.
                final String picUrl = Utils.resolveUrl(imageInfo.get("image"));
                final String summary = imageInfo.get("summary");
                imageUrls.add(picUrl);
                imageSummaries.add(summary);
                ImageView imgView = new ImageView(getHostActivity());
                // Fixed width with wrap_content height; adjustViewBounds then keeps the picture's
                // aspect ratio.
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getHostActivity().getResources().getDimensionPixelSize(R.dimen.picture_span_width), ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                imgView.setLayoutParams(layoutParams);
                imgView.setAdjustViewBounds(true);
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getHostActivity(), FullImageViewActivity.class);
                        intent.putStringArrayListExtra("image_urls", imageUrls);
                        intent.putStringArrayListExtra("image_summary", imageSummaries);
                        intent.putExtra("image_name", picUrl);
                        startActivity(intent);
                    }
                });
                AppImageLoader.loadImage(imgView, picUrl);
                TextView txtSummary = new TextView(getHostActivity());
                txtSummary.setText(summary);
                container.addView(imgView);
                container.addView(txtSummary);
            }
        } else {
            container.removeAllViews();
            List<Object> contentList = new ArrayList<Object>();
            String contentStr = info.get("content");
            contentStr = Utils.convertImgTags(contentStr);
            // The cast relies on Html.fromHtml returning a SpannableStringBuilder.
            contentText = (SpannableStringBuilder) Html.fromHtml(contentStr, null, new TagHelper.BaseHtmlHandler());
            TagHelper.PictureSpan[] spans = contentText.getSpans(0, contentText.length(), TagHelper.PictureSpan.class);
            // prePos is the first character not yet sent to contentList.
            int prePos = 0;
            for (TagHelper.PictureSpan span : spans) {
                int pos = contentText.getSpanStart(span);
                // Text before a picture is added only when non-empty, so adjacent pictures produce
                // no empty text item.
                if (pos > prePos) {
                    SpannableStringBuilder spannable = new SpannableStringBuilder(contentText.subSequence(prePos, pos));
                    Utils.trimControlChars(spannable);
                    contentList.add(spannable);
                }
                contentList.add(span);
                // Skips the one character at the span start. For example, spans at 5 and 6 emit
                // text [0,5), span, then span, leaving prePos at 7.
                prePos = pos + 1;
            }
            // Adds any text after the last picture, or the whole body when there are no pictures.
            if (prePos < contentText.length()) {
                SpannableStringBuilder spannable = new SpannableStringBuilder(contentText.subSequence(prePos, contentText.length()));
                Utils.trimControlChars(spannable);
                contentList.add(spannable);
            }
            // The builder turns the mixed list of text pieces and picture spans into views at
            // zoomTextSize.
            QuestionViewBuilder builder = new QuestionViewBuilder(getHostActivity(), zoomTextSize);
            builder.populate(container, contentList);
        }
        recommendList = info.getList();
        // Cleared every time so that re-rendering does not stack duplicate rows.
        recommendLayout.removeAllViews();
        if (recommendList != null && recommendList.size() > 0) {
            recommendTitleView.setVisibility(View.VISIBLE);
            // The "relate" text replaces the layout's default header only when it is non-empty.
            String title1 = info.get("relate");
            if (!TextUtils.isEmpty(title1)) {
                recommendTitleView.setText(title1);
            }
            for (final JsonObject recommendInfo : recommendList) {
                View recommendItemView = LayoutInflater.from(getHostActivity()).inflate(R.layout.item_news_view_recommend, null, false);
                TextView textView = (TextView) recommendItemView.findViewById(R.id.tv_title);
                // A null entry still adds a row, but it stays blank and cannot be clicked.
                if (recommendInfo != null) {
                    textView.setText(recommendInfo.get("title"));
                    int color = recommendInfo.getColor("color");
                    // A color of 0 is read as "none" and keeps the layout's text color.
                    if (color != 0) {
                        textView.setTextColor(color);
                    }
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openRouteWithObject(getHostActivity(), recommendInfo.get("action"), recommendInfo.get("action_url"), recommendInfo);
                        }
                    });
                }
                recommendLayout.addView(recommendItemView);
            }
        } else {
            recommendTitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(JsonObject result, int requestCode) {
        // Stops the refresh indicator before rendering the fresh data.
        finishRefresh();
        onDataLoaded(result);
    }

    @Override
    public boolean onFinished(int requestCode) {
        finishRefresh();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject result, int requestCode, boolean hasMoreData) {
        // Cached results are not shown here.
        return false;
    }

    public void reloadNews() {
        // Draws the stored data again without a network call; it does nothing before the first
        // load.
        if (newsInfo != null)
            onDataLoaded(newsInfo);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (refreshing) {
            // data_ver stays 0 on the shared urlHelper for every later request. The request below
            // is sent whether refreshing is true or false.
            urlHelper.putParam("data_ver", 0);
        }
        HttpHelper httpHelper = new HttpHelper(getActivity());
        httpHelper.request(urlHelper, this);
    }

    public void setZoomLevel(int level) {
        this.zoomTextSize = level;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.news_view_fragment_view, container, false);
        bindViews(rootView);
        // Normal text size in pixels plus 5 px per saved zoom level, passed through
        // HSApplication.pxToDp. For example, 32 px at level 2 gives 42 px before conversion.
        zoomTextSize = HSApplication.pxToDp(getResources().getDimensionPixelSize(R.dimen.text_size_normal) + PrefHelper.getInt3("key_news_zoom_level", 0) * 5);
        newsId = getActivity().getIntent().getStringExtra("uid");
        String superUrl = getActivity().getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(superUrl)) {
            UrlHelper superHelper = new UrlHelper(superUrl);
            newsId = (String) superHelper.getCommonParams().get("news_id");
        }
        replyUrl = "news/reply?news_id=" + newsId;
        this.container = (LinearLayout) rootView.findViewById(R.id.container);
        titleView = (TextView) rootView.findViewById(R.id.title);
        timeView = (TextView) rootView.findViewById(R.id.time);
        authorView = (TextView) rootView.findViewById(R.id.author);
        pictureView = (ImageView) rootView.findViewById(R.id.picture);
        recommendLayout = (LinearLayout) rootView.findViewById(R.id.ll_recommend);
        recommendTitleView = (TextView) rootView.findViewById(R.id.tv_recommend);
        // The header picture gets the same width as the gallery pictures, plus large top and
        // bottom margins.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getHostActivity().getResources().getDimensionPixelSize(R.dimen.picture_span_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.setMargins(0, getHostActivity().getResources().getDimensionPixelSize(R.dimen.margin_large), 0, getHostActivity().getResources().getDimensionPixelSize(R.dimen.margin_large));
        pictureView.setLayoutParams(layoutParams);
        pictureView.setAdjustViewBounds(true);
        urlHelper = new UrlHelper(getActivity().getIntent().getStringExtra("url"), 300);
        loadData(urlHelper);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page end, paired with the page start in onResume.
        MobclickAgent.onPageEnd("NewsViewFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewsViewFragment");
    }
}
