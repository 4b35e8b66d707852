package com.zalsaro.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a question, one row each, labelled A, B, C... An answer is the labels of the
 * checked options in order, e.g. "AC". A single-choice group answers on each tap; otherwise taps
 * toggle options and the caller confirms.
 */
public class QuestionChoiceGroup {

    private static final int COLOR_NORMAL = Color.parseColor("#999999");
    private static final int COLOR_CHECKED = Color.parseColor("#05c0fd");
    private static final int COLOR_RIGHT = Color.parseColor("#4caf50");
    private static final int COLOR_WRONG = Color.parseColor("#f44336");

    private final Context context;
    private final boolean singleChoice;
    private final MyListener listener;
    private final List<TextView> labels = new ArrayList<>();
    private final boolean[] checked;
    private boolean enabled;

    /**
     * @param singleChoice true for single-choice questions (one tap answers)
     * @param fontSize     text size of the options in sp
     * @param zoomLevel    not used by the options
     * @param executeMode  whether the options take taps at first
     */
    public QuestionChoiceGroup(Context context, LinearLayout layout, List<List<Object>> choices,
                               boolean singleChoice, int fontSize, MyListener listener, int zoomLevel,
                               boolean executeMode) {
        this.context = context;
        this.singleChoice = singleChoice;
        this.listener = listener;
        this.enabled = executeMode;
        this.checked = new boolean[choices.size()];
        QuestionViewBuilder builder = new QuestionViewBuilder(context, fontSize);
        for (int i = 0; i < choices.size(); i++) {
            final int index = i;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, dp(8), 0, dp(8));
            TextView label = new TextView(context);
            label.setText(String.valueOf((char) ('A' + i)));
            label.setTextSize(fontSize);
            label.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(dp(28), dp(28));
            labelParams.rightMargin = dp(10);
            row.addView(label, labelParams);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            builder.populate(content, choices.get(i));
            row.addView(content, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChoiceClick(index);
                }
            });
            labels.add(label);
            layout.addView(row);
        }
        refresh();
    }

    private void onChoiceClick(int index) {
        if (!enabled) {
            return;
        }
        if (singleChoice) {
            for (int i = 0; i < checked.length; i++) {
                checked[i] = i == index;
            }
        } else {
            checked[index] = !checked[index];
        }
        refresh();
        String answer = getCheckedAnswer();
        listener.onCheckChanged(answer);
        listener.onChoiceSelected(answer);
    }

    private String getCheckedAnswer() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                sb.append((char) ('A' + i));
            }
        }
        return sb.toString();
    }

    /**
     * Checks the options whose labels are in answer, without calling the listener.
     */
    public void setCheckedAnswer(String answer) {
        for (int i = 0; i < checked.length; i++) {
            checked[i] = answer != null && answer.indexOf('A' + i) >= 0;
        }
        refresh();
    }

    public void setChoiceEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExerciseMode(boolean executeMode) {
        this.enabled = executeMode;
    }

    /**
     * Marks the given (right) answer in green.
     */
    public void showCorrectAnswer(String answer) {
        setCheckedAnswer(answer);
        showResult(answer, answer, true);
    }

    /**
     * Marks the right options in green and wrongly chosen ones in red. The right answer is the
     * parts joined, e.g. ["A", "C"] gives "AC"; an empty answer only shows the right options.
     */
    public void showAnswerResult(String answer, List<Object> correctParts) {
        setCheckedAnswer(answer);
        showResult(answer, join(correctParts), true);
    }

    /**
     * Graded exam without an answer to reveal: only the user's options are marked.
     */
    public void showResultWithoutAnswer(String answer, List<Object> correctParts) {
        setCheckedAnswer(answer);
        showResult(answer, join(correctParts), false);
    }

    private void showResult(String answer, String correct, boolean revealCorrect) {
        for (int i = 0; i < labels.size(); i++) {
            boolean isRight = correct.indexOf('A' + i) >= 0;
            boolean isChosen = answer != null && answer.indexOf('A' + i) >= 0;
            if (isChosen) {
                setColor(labels.get(i), isRight ? COLOR_RIGHT : COLOR_WRONG, true);
            } else if (isRight && revealCorrect) {
                setColor(labels.get(i), COLOR_RIGHT, true);
            }
        }
    }

    private static String join(List<Object> parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(String.valueOf(part).trim());
            }
        }
        return sb.toString();
    }

    private void refresh() {
        for (int i = 0; i < labels.size(); i++) {
            setColor(labels.get(i), checked[i] ? COLOR_CHECKED : COLOR_NORMAL, checked[i]);
        }
    }

    /**
     * A round label: filled with the colour when set, otherwise outlined in it.
     */
    private void setColor(TextView label, int color, boolean filled) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setStroke(dp(1), color);
        circle.setColor(filled ? color : Color.TRANSPARENT);
        label.setBackground(circle);
        label.setTextColor(filled ? Color.WHITE : color);
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Override the calls wanted: onCheckChanged and onChoiceSelected both get the checked answer
     * after each tap.
     */
    public abstract static class MyListener {
        public void onChoiceSelected(String selected) {
        }

        public void onCheckChanged(String strCheckAnswers) {
        }
    }
}
