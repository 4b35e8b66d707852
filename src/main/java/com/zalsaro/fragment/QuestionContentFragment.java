/*
 * Shows one question inside a paged question viewer: its stem, choices, answer, analysis, optional
 * video, banner and notice, plus a bottom bar for marking, sharing or removing, redirecting,
 * correction reports and a settings popup. The host sets position data first with
 * setQuestionPosition, then onCreateView looks up and wires the views and calls
 * contentAdapter.loadContent(), and bindQuestion fills them with one question's content. The
 * JsonObject questionData also serves as this question's mutable state, holding the keys
 * "exe_mode", "show_answer", "DBAnswer_id" and "is_marked", which the grading methods and onReady
 * read and write. Network replies come back through onResult, keyed by the flag given to each
 * HttpHelper, and the host is cast to QuestionShowActivity and to FontSizeSetting.
 */
package com.zalsaro.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.SuggestionActivity;
import com.zalsaro.activity.question.QuestionAnimActivity;
import com.zalsaro.activity.question.QuestionShowActivity;
import com.zalsaro.activity.study.course.VideoDetailActivity;
import com.zalsaro.adapter.ContentAdapter;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.QuestionChoiceGroup;
import com.zalsaro.common.QuestionViewBuilder;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.database.QuestionAnswerDBHelper;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.pref.ThemePref;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.ImageTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * FragmentName QuestionContentFragment
 * Function 题目详情
 */

public class QuestionContentFragment extends CommonFragment implements HttpHelper.HttpListener {

    private ContentAdapter contentAdapter;
    /**
     * One-based position shown in the index label; -1 until setQuestionPosition runs.
     */
    private int questionIndex = -1;
    /**
     * Total count; left at -1 it makes onCreateView show indexLabel instead of "index/total".
     */
    private int questionTotal = -1;
    private String questionId = "";
    private String indexLabel;
    private String extraId;

    /**
     * Reset to false in onCreateView; bindQuestion rebuilds the content only while this is false
     * or when its optional argument is true.
     */
    private boolean isLoaded = false;
    private ScrollView scrollView;
    private LinearLayout progressLayout;
    private View failView;
    private View extraLayout;
    private TextView reservedText;

    private View reservedLayout;
    private View correctLayout;
    private ImageTextView correctButton;
    private View relativeView;

    private View answerImgLayout;
    private ImageView answerImage;
    private View answerVideoLayout;
    private View answerTitle;
    private View analysisTitle;

    private LinearLayout markLayout;
    private LinearLayout shareLayout;
    private RelativeLayout redirectLayout;
    private TextView titleView;
    /**
     * The host activity, cast in showFontSettings; it receives the font level and the theme and
     * flash-card actions from the popup.
     */
    private FontSizeSetting fontSizeSetting = null;
    private ImageTextView reportButton;
    private ImageTextView redirectButton;
    private ImageTextView shareButton;
    private ImageTextView markButton;
    private TextView topicCountView;
    PopupWindow settingsPopup;

    private QuestionChoiceGroup choiceGroup;
    /**
     * The correct answer parts as passed to bindQuestion; their joined toString values are
     * compared against a selected answer.
     */
    private List<Object> correctAnswerList;
    private QuestionShowActivity.OnClickItemToNext nextItemListener;
    /**
     * False only for question_type 2, which needs the confirm button before grading; every other
     * type is graded as soon as a choice is tapped.
     */
    private boolean isChoiceQuestion;
    private LinearLayout questionLayout;
    private LinearLayout choiceLayout;
    private Button confirmButton;
    private LinearLayout answerLayout;
    private LinearLayout analysisLayout;
    private LinearLayout bottomLayout;
    /**
     * The latest choice from the choice group; the confirm button and the flag-3 reply both read
     * it.
     */
    private String selectedAnswer;
    /**
     * Raw "answer" string from questionData; stored next to each selection in the answer database.
     */
    private String correctAnswer;
    private QuestionAnswerDBHelper answerDbHelper;
    private boolean isDeleteMode;
    private TextView reportIdView;
    private LinearLayout reportLayout;

    private View adLayout;
    private TextView adTextView;
    private View adMoreIcon;
    private ImageView guideImage;
    /**
     * Whether the caller allows exercise mode (answer hidden until graded); it is combined with
     * the per-question "exe_mode" flag.
     */
    private boolean executeMode;
    /**
     * Time of the last day/night switch, in milliseconds; it starts at 0, so the first tap always
     * passes the 5-second throttle.
     */
    private long lastNightSwitchTime;
    /**
     * 1 means the answer is revealed up front and 0 means exercise mode; setAnswerState sets it
     * and checkAnswer reads it.
     */
    private int answerState = 1;
    private String categoryId;
    private GradientDrawable reportBackground;
    private JsonObject questionData;
    private Boolean isNightMode;

    /**
     * markButton stays null until onCreateView runs, so callers from bindQuestion or onResult must
     * not touch it directly.
     */
    private void setMarkFocused(boolean focused) {
        if (markButton != null) {
            markButton.setFocused(focused);
        }
    }

    /**
     * The guide overlay appears only while the "key_questionShow_activity_MORE" preference is true
     * (default true), and the flag is cleared right away, so the overlay shows once until that
     * preference is reset. A tap on the image hides it.
     */
    private void showMoreGuide() {
        if (PrefHelper.getBoolean2("key_questionShow_activity_MORE", true)) {
            guideImage.setVisibility(View.VISIBLE);
            PrefHelper.putBoolean("key_questionShow_activity_MORE", false);
            guideImage.bringToFront();
            guideImage.setBackgroundResource(R.drawable.more);
            guideImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    guideImage.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Grades a stored or confirmed answer and sets the exercise-mode UI; it returns true only on
     * an exact match. Example: correctAnswerList ["A","C"] is joined to "AC", so answer "AC" calls
     * showCorrectAnswer and "A" calls showAnswerResult. It uses choiceGroup, which bindQuestion
     * creates only when choices exist.
     */
    private boolean checkAnswer(String answer) {
        boolean result = false;
        // An empty answer in exercise mode means nothing has been answered yet, so the caller's
        // executeMode is restored instead of grading.
        if (TextUtils.isEmpty(answer) && answerState == 0) {
            this.questionData.put("exe_mode", executeMode);
            choiceGroup.setExerciseMode(executeMode);
            // Only type-2 questions in exercise mode need an explicit confirm, because
            // single-choice taps are graded at once.
            if (!isChoiceQuestion && executeMode) {
                confirmButton.setVisibility(View.VISIBLE);
            } else {
                confirmButton.setVisibility(View.GONE);
            }
        } else {
            // Any other case (an answer exists, or answers are revealed) ends exercise mode for
            // this question and stores that in questionData, so a rebind keeps it.
            this.questionData.put("exe_mode", false);
            choiceGroup.setExerciseMode(false);
            confirmButton.setVisibility(View.GONE);
            if (correctAnswerList != null && correctAnswerList.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (Object obj : correctAnswerList) {
                    sb.append(obj.toString());
                }
                // TextUtils.equals treats two nulls as equal, but a null answer only gets here
                // when answerState is not 0, and it then matches only a non-empty joined string,
                // which it never equals.
                if (TextUtils.equals(answer, sb.toString())) {
                    choiceGroup.showCorrectAnswer(answer);
                    this.questionData.put("show_answer", true);
                    // onReady reveals extraLayout now that "show_answer" has just been set on
                    // questionData.
                    onReady();
                    result = true;
                } else {
                    // An empty answer with answerState 1 changes no marks here; setAnswerState has
                    // already shown the result.
                    if (!TextUtils.isEmpty(answer)) {
                        this.questionData.put("show_answer", true);
                        choiceGroup.showAnswerResult(answer, correctAnswerList);
                        onReady();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Opens the suggestion screen with type "21" and this question's id as refer_id; it does
     * nothing once the fragment has no host.
     */
    private void openSuggestion() {
        if (getHostActivity() != null) {
            Intent intent = new Intent(getHostActivity(), SuggestionActivity.class);
            intent.putExtra("type", "21");
            intent.putExtra("refer_id", questionId);
            startActivity(intent);
        }
    }

    //点击更多设置弹出的窗体
    public void showFontSettings() {
        // The cast fails unless the host activity implements FontSizeSetting.
        fontSizeSetting = (FontSizeSetting) getHostActivity();
        View myContentView = LayoutInflater.from(getHostActivity()).inflate(
                R.layout.popuplayout_window, null);
        View questionContentView = LayoutInflater.from(getHostActivity()).inflate(
                R.layout.question_view, null);
        // Full-screen and focusable, so the popup covers the question and takes key input until it
        // is dismissed.
        settingsPopup = new PopupWindow(myContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        settingsPopup.setContentView(myContentView);

        // A non-null background is what lets the framework dismiss a PopupWindow on an outside
        // touch or Back on older Android releases.
        settingsPopup.setBackgroundDrawable(new BitmapDrawable());

        // 读取日夜间模式
        isNightMode = PrefHelper.getBoolean2("night_or_day", false);
        //夜间设置按钮触发的方法
        LinearLayout flashLayout = (LinearLayout) myContentView.findViewById(R.id.flash_layout);
        // The label and icon show the mode currently saved in "night_or_day", read each time the
        // popup opens.
        LinearLayout nightLayout = (LinearLayout) myContentView.findViewById(R.id.night_layout);
        ImageView nightImage = (ImageView) myContentView.findViewById(R.id.night_img);
        TextView nightText = (TextView) myContentView.findViewById(R.id.night_text);
        nightImage.setImageResource(isNightMode ? R.drawable.question_night_click : R.drawable.question_day_click);
        nightText.setText(isNightMode ? "夜间模式" : "日间模式");

        // 获得seekbar
        SeekBar seekBar = (SeekBar) myContentView.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek bar runs 0 to 6 and maps to font levels -3 to 3; progress 5 gives level
                // 2. The level is sent only when dragging stops, not on each change.
                int fontLevel = seekBar.getProgress() - 3;
                fontSizeSetting.setFontSize(fontLevel);
            }
        });
        // 0-6 改为 -3 ~3
        int fontLevel = PrefHelper.getInt3("key_question_zoom_level", 0);
        // The inverse mapping: a saved level of -1 puts the thumb at progress 2, and a missing
        // value (0) centres it at 3.
        seekBar.setProgress(3 + fontLevel);

        // The transparent area around the panel acts as a tap-to-close backdrop.
        RelativeLayout whiteSpaceLayout = (RelativeLayout) myContentView
                .findViewById(R.id.white_space);
        whiteSpaceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                settingsPopup.dismiss();
            }
        });
        Button btn_cancel = (Button) myContentView.findViewById(R.id.cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                settingsPopup.dismiss();
            }
        });
        nightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //夜间模式采用动画的方式展示
                if (System.currentTimeMillis() - lastNightSwitchTime > 5000) {
                    lastNightSwitchTime = System.currentTimeMillis();
                    // The theme value is derived from the mode before flipping it, and the
                    // "night_or_day" flag is then written as the opposite of the old value.
                    ThemePref.saveTheme(getHostActivity(), isNightMode ? 1 : 0);
                    PrefHelper.putBoolean("night_or_day", !isNightMode);
                    // This flag is set before QuestionAnimActivity starts; it marks that the
                    // switch should play through that screen.
                    PrefHelper.putBoolean("night_or_day_anim", true);
                    settingsPopup.dismiss();
                    Intent intent = new Intent(getHostActivity(), QuestionAnimActivity.class);
                    getHostActivity().startActivity(intent);
                    getHostActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    fontSizeSetting.refreshTheme();
                }
            }
        });
        // Closes the popup before handing control to the host's flash-card screen.
        flashLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                settingsPopup.dismiss();
                fontSizeSetting.openFlashCard();
            }
        });

        // 显示窗口
        settingsPopup.showAtLocation(questionContentView, Gravity.NO_GRAVITY,
                0, 0); // 设置layout在PopupWindow中显示的位置
    }

    /**
     * Fills the views from onCreateView with one question and wires its actions. The share/remove
     * button, banner and mark state are updated on every call, but the question body is rebuilt
     * only when isLoaded is false or optional is true. Choice taps are stored in the answer
     * database and, for single-choice questions, graded at once; type-2 questions wait for the
     * confirm button. listener receives onNext with the question id, the answer, the choice kind
     * and the extra id.
     */
    public void bindQuestion(QuestionShowActivity.OnClickItemToNext listener, final JsonObject questionData, List<Object> questionParts,
                             List<List<Object>> choiceList, List<Object> answerParts, List<Object> analysisParts, boolean isMarked, int fontSizeLevel,
                             int correctMode, boolean optional, String id, int chapterQuestion, boolean is_wholly, boolean executeMode, final JsonObject extraData, boolean isDeleteMode) {
        this.executeMode = executeMode;
        this.nextItemListener = listener;
        this.correctAnswerList = answerParts;
        this.extraId = id;
        this.isDeleteMode = isDeleteMode;
        // In delete mode the share slot becomes a remove button; isAdded guards against touching
        // views and resources while detached.
        if (isDeleteMode) {
            if (isAdded()) {
                shareButton.setContent(R.drawable.question_delet_click, "移除", R.color.light_gary, 2, 14);
                shareLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        QuestionAnswerDBHelper helper = QuestionAnswerDBHelper.getInstance(getHostActivity());
                        // Clears the locally stored answer for this question, then posts mark
                        // value 3; the flag-3 reply refreshes the list and moves on.
                        helper.update(new String[]{"", questionId});

                        UrlHelper url = new UrlHelper("question/mark");
                        url.putParam("question_id", questionId);
                        url.putParam("value", 3);
                        new HttpHelper(3, getHostActivity()).request(url, QuestionContentFragment.this);
                    }
                });
            }
        } else {
            if (isAdded()) {
                shareButton.setContent(R.drawable.question_share_click, getString(R.string.menu_item_question_share), R.color.light_gary, 2, 14);
                // Replaces the share listener set in onCreateView with one that does the same
                // request (flag 2).
                shareLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UrlHelper url = new UrlHelper("share/shareInfo");
                        url.putParam("question_id", questionId);
                        new HttpHelper(2, getHostActivity()).request(url, QuestionContentFragment.this);
                    }
                });
            }
        }
        // The banner shows only when extraData has a non-empty title; the arrow icon appears only
        // when an "action" route exists to open.
        if (extraData != null) {
            String title = extraData.get("title");
            if (!TextUtils.isEmpty(title)) {
                if (adTextView != null && adLayout != null) {
                    adTextView.setText(title);
                    adLayout.setVisibility(View.VISIBLE);
                    int color = extraData.getColor("color");
                    adTextView.setTextColor(color);
                    String targetUrl = extraData.get("action");
                    if (TextUtils.isEmpty(targetUrl)) {
                        adMoreIcon.setVisibility(View.GONE);
                    } else {
                        adMoreIcon.setVisibility(View.VISIBLE);
                    }
                    adLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openRouteWithObject(getHostActivity(), extraData.get("action"), extraData.get("action_url"), extraData);
                        }
                    });
                }

            } else {
                if (adLayout != null)
                    adLayout.setVisibility(View.GONE);

            }
        } else {
            if (adLayout != null)
                adLayout.setVisibility(View.GONE);
        }

        // Runs before the isLoaded check, so the mark icon tracks isMarked even when the body is
        // not rebuilt.
        setMarkFocused(isMarked);
        if (!isLoaded || optional) {

            //视图
            this.questionData = questionData;
            if (titleView != null) {
                titleView.setText(this.questionData.get("material"));
            }

            //跳转按钮
            final int ask_mode = this.questionData.getInt("ask_mode");

            redirectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.openRouteNoFlags(getHostActivity(), QuestionContentFragment.this.questionData.get("action"),
                            QuestionContentFragment.this.questionData.get("action_url"));
                }
            });

            if (ask_mode == 1) {
                if (redirectLayout != null) {
                    redirectLayout.setBackground(getHostActivity().getResources().getDrawable(R.drawable.blue_bg_normal));
                }
                if (redirectButton != null) {
                    redirectButton.setContent(R.drawable.question_comments, getHostActivity().getApplicationContext().getString(R.string.menu_item_question_comments), R.color.white, 2, 14);
                }
            } else if (ask_mode == 0) {
                if (redirectLayout != null) {
                    redirectLayout.setBackground(HSApplication.getAppContext().getResources().getDrawable(R.drawable.search_border3));
                }
                if (redirectButton != null) {
                    redirectButton.setContent(R.drawable.question_answer, HSApplication.getAppContext().getString(R.string.news_bottom_answer_text), R.color.white, 2, 14);
                }
            }
            // A non-empty "notice" shows the reserved block, but when extraLayout exists its
            // visibility is then reset from the show-answer flags, hiding it until answers are
            // revealed.
            String reservedStr = this.questionData.get("notice");
            if (!TextUtils.isEmpty(reservedStr)) {
                if (reservedLayout != null) {
                    reservedLayout.setVisibility(View.VISIBLE);
                }
                if (reservedText != null) {
                    reservedText.setText(reservedStr);
                    // fontSizeLevel goes straight to setTextSize, so it is treated here as a text
                    // size in scaled pixels.
                    reservedText.setTextSize(fontSizeLevel);
                    if (extraLayout != null) {
                        boolean show_answer = PrefHelper.getBoolean2("show_answer", false);
                        if (this.questionData != null)
                            show_answer = show_answer || this.questionData.getBool("show_answer");
                        reservedLayout.setVisibility(show_answer ? View.VISIBLE : View.GONE);
                    }
                }
            } else {
                reservedLayout.setVisibility(View.GONE);
            }

            int question_type = this.questionData.getInt("question_type");

            // question_type 2 is the only type needing the confirm button; whether it becomes
            // visible is settled later by setAnswerState and checkAnswer.
            isChoiceQuestion = question_type != 2;
            if (!isChoiceQuestion) {
                if (confirmButton != null) {
                    confirmButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (confirmButton != null) {
                    confirmButton.setVisibility(View.GONE);
                }
            }

            String topicInfo = questionData.get("topic_info");
            if (!TextUtils.isEmpty(topicInfo) && topicCountView != null) {
                topicCountView.setText(String.valueOf(topicInfo));
                topicCountView.setVisibility(View.VISIBLE);
            }
            final String videoUrl = this.questionData.get("video_url");
            String videoImage = this.questionData.get("video_image");
            // The video row needs both a URL and a thumbnail; with either missing the row is
            // hidden and answerImage gets no new click listener.
            if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(videoImage)) {
                if (isAdded()) {
                    AppImageLoader.loadImageWithPlaceholderAndError(getHostActivity(), answerImage, videoImage, R.drawable.video_default_img, R.drawable.video_default_img);
                }
                if (answerImage != null) {
                    answerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(videoUrl)) {
                                Intent intent = new Intent(getHostActivity(), VideoDetailActivity.class);
                                intent.putExtra("url", videoUrl);
                                startActivity(intent);
                            } else {
                                CustomToast.showResource(R.string.video_path_null);
                            }
                        }
                    });
                    answerVideoLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (answerVideoLayout != null) {
                    answerVideoLayout.setVisibility(View.GONE);
                }


            }


            // One builder with the same font level fills the stem, answer and analysis layouts
            // from their part lists.
            QuestionViewBuilder viewBuilder = new QuestionViewBuilder(getHostActivity(), fontSizeLevel);
            viewBuilder.populate(questionLayout, questionParts);
            viewBuilder.populate(answerLayout, answerParts);
            viewBuilder.populate(analysisLayout, analysisParts);

            if (answerTitle != null) {

            }
            if (analysisTitle != null) {
                // The analysis heading is hidden when there are no analysis parts to show under
                // it.
                if (analysisParts == null || analysisParts.size() == 0) {
                    analysisTitle.setVisibility(View.GONE);

                } else {
                    analysisTitle.setVisibility(View.VISIBLE);
                }
            }

            // choiceLayout is rebuilt from scratch each time; removeAllViews drops the old group's
            // views before a new group is built.
            if (choiceList != null && choiceLayout != null) {
                if (choiceLayout != null) {
                    if (choiceList.size() > 0) {
                        correctAnswer = this.questionData.get("answer");
                        choiceLayout.setVisibility(View.VISIBLE);
                        choiceLayout.removeAllViews();
                        choiceGroup = new QuestionChoiceGroup(getHostActivity(),
                                choiceLayout,
                                choiceList,
                                isChoiceQuestion,
                                fontSizeLevel,
                                new QuestionChoiceGroup.MyListener() {
                                    @Override
                                    public void onChoiceSelected(String selected) {
                                        // Each tap is saved by question id: a new row (id,
                                        // selection, correct answer) is inserted when none exists,
                                        // otherwise the selection is updated. A null cursor stops
                                        // the handler before anything is saved or graded.
                                        Cursor cursor = answerDbHelper.query(new String[]{String.valueOf(questionId)});
                                        if (cursor == null) {
                                            return;
                                        }

                                        if (cursor.getCount() == 0) {
                                            answerDbHelper.insert(new String[]{String.valueOf(questionId), selected, correctAnswer});
                                        } else {
                                            answerDbHelper.update(new String[]{selected, String.valueOf(questionId)});
                                        }
                                        cursor.close();

                                        // Without answer parts the tap is saved but neither graded
                                        // nor kept in selectedAnswer.
                                        if (answerParts != null && answerParts.size() > 0) {
                                            // 判断单选多选
                                            if (isChoiceQuestion) {
                                                // Single choice: the answer is saved in the activity
                                                // first, exercise mode ends, and the selection is
                                                // compared with the first answer part only. A match
                                                // calls onNext; a miss marks the wrong choice and
                                                // reveals the extra section.
                                                notifyAnswerSelected(selected);
                                                QuestionContentFragment.this.questionData.put("exe_mode", false);
                                                choiceGroup.setExerciseMode(false);
                                                if (TextUtils.equals(selected, answerParts.get(0).toString())) {
                                                    listener.onNext(String.valueOf(questionId), selected, isChoiceQuestion, id);
                                                    QuestionContentFragment.this.questionData.put("show_answer", true);
                                                } else {
                                                    choiceGroup.showAnswerResult(selected, answerParts);
                                                    QuestionContentFragment.this.questionData.put("show_answer", true);
                                                    onReady();
                                                }
                                                // Keeps the selection in questionData, so a rebind
                                                // replays it through checkAnswer.
                                                QuestionContentFragment.this.questionData.put("DBAnswer_id", selected);
                                            }
                                            selectedAnswer = selected;
                                        }
                                    }
                                },
                                correctMode,
                                executeMode && this.questionData.getBool("exe_mode", true));
                        // Restoring state: the global show-answer preference picks the answer
                        // state, then any saved answer is graded again. Example: a saved "B"
                        // against answer parts ["B"] shows it as correct without calling onNext.
                        String DBAnswer = this.questionData.get("DBAnswer_id");
                        setAnswerState(PrefHelper.getBoolean2("show_answer", false) ? 1 : 0);
                        checkAnswer(DBAnswer);
                    } else {
                        choiceLayout.setVisibility(View.GONE);
                    }
                }
                // This block sits inside the choiceList check, so the loading view is replaced by
                // the content only when choiceList and choiceLayout are non-null.
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                    failView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    // Sharing is hidden only when the question has no "share_url" and the
                    // "show_share_question" preference is off.
                    if (this.questionData != null && TextUtils.isEmpty(this.questionData.get("share_url")) && !PrefHelper.getBoolean2("show_share_question", false)) {
                        shareLayout.setVisibility(View.GONE);

                    } else {
                        shareLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Stores the position and id that onCreateView uses for the "index/total" labels, so it has to
     * be called before the view is created.
     */
    public void setQuestionPosition(ContentAdapter contentAdapter, int questionIndex, int questionTotal, String questionId, String questionData, String parentId, String categoryId) {
        this.questionIndex = questionIndex;
        this.questionTotal = questionTotal;
        this.questionId = questionId;
        this.categoryId = categoryId;
        this.contentAdapter = contentAdapter;
    }

    /**
     * Also stores a text label, which onCreateView shows in place of the count only when
     * questionTotal is -1.
     */
    public void setQuestionPositionWithLabel(ContentAdapter contentAdapter, int questionIndex, int questionTotal, String questionId, String questionData, String parentId, String label, String categoryId) {
        this.questionIndex = questionIndex;
        this.questionTotal = questionTotal;
        this.questionId = questionId;
        this.indexLabel = label;
        this.categoryId = categoryId;
        this.contentAdapter = contentAdapter;
    }

    /**
     * Handles replies by request flag: 1 is the mark toggle, 2 the share info, 3 the removal in
     * delete mode, and 123456 only shows the message.
     */
    @Override
    public void onResult(JsonObject result, int flag) {
        if (flag == 1) {
            CustomToast.show(result.get("msg"));
            QuestionShowActivity activity = (QuestionShowActivity) getHostActivity();
            activity.refresh();

            // Drops the cached mark list for type 0 so it is fetched again after a mark change.
            UrlHelper url = new UrlHelper("mark_list.php");
            url.putParam("type", 0);
            LocalJsonCache.remove(url);
            // The server reply is trusted as a toggle: the icon flips from its current state and
            // the new state is written to "is_marked".
            setMarkFocused(!markButton.getFocused());
            this.questionData.put("is_marked", markButton.getFocused());
        } else if (flag == 2) {
            Utils.showSharePopup(getHostActivity(), relativeView, result, this, "question", questionId);
        } else if (flag == 123456) {
            CustomToast.show(result.get("msg"));
        } else if (flag == 3) {
            CustomToast.show(result.get("msg"));
            QuestionShowActivity activity = (QuestionShowActivity) getHostActivity();
            activity.refresh();
            // After a removal the viewer moves on as if the last selected answer had been
            // submitted.
            nextItemListener.onNext(questionId, selectedAnswer, isChoiceQuestion, extraId);
        }
    }

    /**
     * questionIndex is one-based, as shown in the label, so question 3 is saved at slot 2.
     */
    public void notifyAnswerSelected(String answerId) {
        QuestionShowActivity activity = (QuestionShowActivity) getHostActivity();
        activity.saveAnswer(questionIndex - 1, answerId);
    }

    /**
     * Ends the refresh indicator that the mark click starts, for every flag; returning false adds
     * no further handling.
     */
    @Override
    public boolean onFinished(int flag) {
        finishRefresh();

        return false;
    }

    /**
     * Cached replies get no special handling; returning false leaves them to the default path.
     */
    @Override
    public boolean onResultWithCache(JsonObject entry, int flag, boolean isCache) {
        return false;
    }

    /**
     * Value 1 reveals the answer on the choices and forces exercise mode off; value 0 keeps
     * exercise mode only if both the caller's executeMode and the question's "exe_mode" (default
     * true) allow it. The result is stored back in questionData, and the confirm button shows only
     * for type-2 questions in exercise mode. Value 1 uses choiceGroup before the null checks that
     * follow.
     */
    public void setAnswerState(int answerState) {
        this.answerState = answerState;
        boolean exe_mode = (questionData == null) ? executeMode : (this.questionData.getBool("exe_mode", true) && executeMode);
        if (answerState == 1) {
            choiceGroup.showAnswerResult("", correctAnswerList);
            exe_mode = false;
        }
        if (questionData != null)
            this.questionData.put("exe_mode", exe_mode);
        if (choiceGroup != null)
            choiceGroup.setExerciseMode(exe_mode);
        if (confirmButton != null) {
            if (exe_mode && !isChoiceQuestion) {
                confirmButton.setVisibility(View.VISIBLE);
            }else{
                confirmButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The answer database helper is needed by the choice and confirm handlers, so it is
        // fetched before any of them can run.
        answerDbHelper = QuestionAnswerDBHelper.getInstance(getHostActivity());
        View rootView = inflater.inflate(R.layout.question_content_fragment, container, false);
        // Marks the content as not yet loaded, so the next bindQuestion rebuilds it for the new
        // view.
        isLoaded = false;
        // 视图
        relativeView = rootView.findViewById(R.id.relative);

        guideImage = (ImageView) rootView.findViewById(R.id.imageyidaoye);
        showMoreGuide();
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll);
        progressLayout = (LinearLayout) rootView.findViewById(R.id.progress);
        // The loading view stays up until bindQuestion swaps in the scroll view and bottom bar.
        progressLayout.setVisibility(View.VISIBLE);
        failView = rootView.findViewById(R.id.fail);
        extraLayout = rootView.findViewById(R.id.extra_layout);
        reservedLayout = rootView.findViewById(R.id.reserved_layout);
        reservedText = (TextView) rootView.findViewById(R.id.reserved_text);

        //准备动态显示广告
        adLayout = rootView.findViewById(R.id.ll_ad);
        adTextView = (TextView) rootView.findViewById(R.id.tv_ad);
        adMoreIcon = rootView.findViewById(R.id.iv_more);
        // 答案
        answerTitle = rootView.findViewById(R.id.answer_title);
        answerImgLayout = rootView.findViewById(R.id.rl_answer_img);
        answerVideoLayout = rootView.findViewById(R.id.ll_answer_video);

        correctLayout = rootView.findViewById(R.id.correct_layout);
        //纠错按钮
        correctButton = (ImageTextView) rootView.findViewById(R.id.it_correct);
        answerImage = (ImageView) rootView.findViewById(R.id.iv_answer_img);
        // The answer image fills the screen width less 20 dp, at 16:9. Example: 1080 px wide with
        // 20 dp = 60 px gives 1020 × 573, since integer division drops the .75.
        int width = HSApplication.getScreenWidth() - Utils.dpToPx(getHostActivity(), 20);
        int height = width * 9 / 16;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,height);
        answerImage.setLayoutParams(lp);
        analysisTitle = rootView.findViewById(R.id.analysis_title);
        questionLayout = (LinearLayout) rootView.findViewById(R.id.question);
        choiceLayout = (LinearLayout) rootView.findViewById(R.id.choice);

        confirmButton = (Button) rootView.findViewById(R.id.bt_confirm);
        // Confirm saves the pending selection, grades it, and advances only on a correct answer;
        // without a selection nothing happens. It saves and grades the answer but does not insert
        // a row, so it relies on the choice handler having written one.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedAnswer != null) {
                    answerDbHelper.update(new String[]{selectedAnswer, String.valueOf(questionId)});
                    notifyAnswerSelected(selectedAnswer);
                    if (checkAnswer(selectedAnswer) && nextItemListener != null) {
                        nextItemListener.onNext(String.valueOf(questionId), selectedAnswer, isChoiceQuestion, extraId);
                    }
                    questionData.put("DBAnswer_id", selectedAnswer);
                }
            }
        });
        answerLayout = (LinearLayout) rootView.findViewById(R.id.answer);
        analysisLayout = (LinearLayout) rootView.findViewById(R.id.analysis);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
        markLayout = (LinearLayout) rootView.findViewById(R.id.mark_layout);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.share_layout);
        redirectLayout = (RelativeLayout) rootView.findViewById(R.id.redirect_layout);
        topicCountView = (TextView) rootView.findViewById(R.id.tv_topic_count);
        reportLayout = (LinearLayout) rootView.findViewById(R.id.report_layout);
        reportButton = (ImageTextView) rootView.findViewById(R.id.report);
        reportIdView = (TextView) rootView.findViewById(R.id.report_id);
        // mutate() gives this view its own drawable state, so changing its colour does not affect
        // other views using search_border5.
        reportBackground = (GradientDrawable) getResources().getDrawable(R.drawable.search_border5).mutate();
        reportBackground.setColor(reportLayout.getDrawingCacheBackgroundColor());
        if (reportBackground != null) {
            reportIdView.setBackground(reportBackground);
        }
        reportButton.setContent(R.drawable.question_more_click, getString(R.string.menu_item_question_more), R.color.light_gary, 2, 14);
        redirectButton = (ImageTextView) rootView.findViewById(R.id.redirect);
        correctButton.setContent(R.drawable.ic_report_err_day, "纠错", R.color.light_gary, 2, 14);
        correctLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSuggestion();
            }
        });
        // Asks the server for the opposite of the current mark state; the icon changes only when
        // the flag-1 reply arrives.
        markLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startRefreshing();
                UrlHelper url = new UrlHelper("question/mark");
                url.putParam("question_id", questionId);
                url.putParam("value", !markButton.getFocused());
                new HttpHelper(1, getHostActivity()).request(url, QuestionContentFragment.this);
            }
        });
        reportLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showFontSettings();
            }
        });

        reportIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSuggestion();
            }
        });

        shareButton = (ImageTextView) rootView.findViewById(R.id.share);
        shareButton.setContent(R.drawable.question_share_click, getString(R.string.menu_item_question_share), R.color.light_gary, 2, 14);
        // The default share action; bindQuestion replaces it with the same share request, or with
        // removal in delete mode.
        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                UrlHelper url = new UrlHelper("share/shareInfo");
                url.putParam("question_id", questionId);
                new HttpHelper(2, getHostActivity()).request(url, QuestionContentFragment.this);
            }
        });

        markButton = (ImageTextView) rootView
                .findViewById(R.id.mark);
        markButton.setContent(R.drawable.question_mark_no, getString(R.string.menu_item_question_mark), R.color.light_gary, 2, 14);
        // The mark button shows the "yes" icon when focused and "no" otherwise; setMarkFocused
        // switches between them.
        markButton.setFocusedState(R.drawable.question_mark_yes, getString(R.string.menu_item_question_mark), R.color.light_gary);

        TextView indexView = (TextView) rootView.findViewById(R.id.index);
        TextView totalView = (TextView) rootView.findViewById(R.id.total);
        titleView = (TextView) rootView.findViewById(R.id.title);
        // With no total, the label stands in for the count; otherwise it reads like "3" followed
        // by "/20".
        if (questionTotal == -1) {
            indexView.setText(indexLabel + " ");
        } else {
            indexView.setText("" + questionIndex);
            totalView.setText("/" + questionTotal);
        }

        // Content loading starts only after all views and listeners are set, so the content can be
        // bound to live views.
        if (contentAdapter != null) {
            contentAdapter.loadContent();
        }
        titleView.requestFocus();
        // Applies the show-answer rule to extraLayout at once; questionData is usually still null
        // here, so only the global preference counts.
        onReady();
        setMarkFocused(false);

        return rootView;
    }

    /**
     * The analytics page end here pairs with the page start in onResume for this fragment's name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QuestionContentFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("QuestionContentFragment");
    }

    /**
     * extraLayout (answer and analysis) is shown when the global "show_answer" preference is on or
     * this question has "show_answer" set; either one is enough.
     */
    @Override
    public void onReady() {
        if (extraLayout != null) {
            boolean show_answer = PrefHelper.getBoolean2("show_answer", false);
            if (questionData != null)
                show_answer = show_answer || questionData.getBool("show_answer");
            extraLayout.setVisibility(show_answer ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The host activity implements this; setFontSize receives a level from -3 to 3 taken from the
     * popup's seek bar.
     */
    public interface FontSizeSetting {
        void setFontSize(int fontSize);

        void openFlashCard(); // 跳转至闪卡

        void refreshTheme();
    }
}
