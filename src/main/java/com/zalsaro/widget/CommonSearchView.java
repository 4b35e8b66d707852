/*
 * Compound search bar that inflates its own layout into itself and wires a keyword field, a clear
 * button and a start button to three optional listeners. Text edits go through one TextWatcher,
 * which shows or hides the clear button and forwards the new text. The start button reads the
 * trimmed keyword and hands it to the search listener. setClickMode swaps the editable row for a
 * static display row and makes the whole bar a single click target. Listeners can be set at any
 * time after construction, because each callback checks for null when it fires.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.R;

public class CommonSearchView extends LinearLayout {


    /**
     * Container of the editable row; setClickMode hides it and shows demoView instead.
     */
    private View realView;
    private EditText keywordInput;
    private View demoView;
    private TextView hintText;
    private ImageView deleteButton;
    private ImageView hintDrawableView;

    private TextView startButton;

    private OnDeleteListener deleteListener;
    private OnSearchListener searchListener;
    private OnTextChangeListener textChangeListener;


    public CommonSearchView(Context context) {
        super(context);
        initView(context);
    }

    public CommonSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this lets the findViewById calls below find the inflated children directly.
        inflater.inflate(R.layout.common_search_view, this, true);

        // 展示, 可点击
        demoView = findViewById(R.id.demo_view);
        // 真实输入框
        realView = findViewById(R.id.real_view);

        // 提示语
        hintText = (TextView) findViewById(R.id.hint);

        // 删除按钮
        deleteButton = (ImageView) findViewById(R.id.delete);
        // 提示图标
        hintDrawableView = (ImageView) findViewById(R.id.iv_hint_drawable);
        // Clearing the text re-enters afterTextChanged with an empty string, which hides this
        // button and notifies the text-change listener; the delete listener runs first, while the
        // old text is still present.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete();
                }
                keywordInput.setText(null);
            }
        });

        startButton = (TextView) findViewById(R.id.start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchListener != null) {
                    searchListener.onSearch(getKeyword());
                }
            }
        });


        // Assigned after the delete click handler above refers to it; this works because that
        // handler only runs on a later click.
        keywordInput = (EditText) findViewById(R.id.keyword);
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the clear button, but any character shows it, even a lone space
                // that getKeyword would trim away.
                deleteButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                if (textChangeListener != null) {
                    textChangeListener.onTextChange(s.toString());
                }
            }


        });
    }

    /**
     * Whitespace is trimmed, so "  ab " yields "ab" and a blank field yields an empty string.
     */
    public String getKeyword() {
        return keywordInput.getText().toString().trim();
    }

    /**
     * 设置点击模式：显示展示视图，隐藏输入框
     */
    public void setClickMode(OnClickListener clickListener) {
        demoView.setVisibility(View.VISIBLE);
        realView.setVisibility(View.GONE);

        // The listener goes on the whole bar rather than on the demo view, so a tap anywhere
        // inside triggers it.
        this.setOnClickListener(clickListener);
    }

    // hint setting
    public void setHint(int resId) {
        // The input and the display text share one hint, so both modes show the same prompt.
        keywordInput.setHint(resId);
        hintText.setText(resId);
    }

    public void setHint(String text) {
        keywordInput.setHint(text);
        hintText.setText(text);
    }

    public void setHintDrawable(int resId) {
        hintDrawableView.setImageResource(resId);
    }

    /**
     * Passes through the TextWatcher like typed input, so the clear button and the text-change
     * listener react to it.
     */
    public void setKeyword(String keyword) {
        keywordInput.setText(keyword);
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setOnSearchListener(OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setOnTextChangeListener(OnTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public interface OnDeleteListener {
        void onDelete();
    }

    public interface OnSearchListener {
        void onSearch(String keyword);
    }

    public interface OnTextChangeListener {
        void onTextChange(String newText);
    }

}
