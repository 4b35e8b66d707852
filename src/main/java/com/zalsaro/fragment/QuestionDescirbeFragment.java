/*
 * Shows a title and a description passed through the fragment arguments by newInstance. key 0
 * picks the question layout and any other key picks the exam layout; both layouts need the title
 * and describe views.
 */
package com.zalsaro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonFragment;
import com.umeng.analytics.MobclickAgent;

public class QuestionDescirbeFragment extends CommonFragment {

    private TextView describeView;
    private TextView titleView;

    /**
     * The values go into arguments, so Android can recreate the fragment with the same content.
     */
    public static QuestionDescirbeFragment newInstance(String title, String content, int key) {
        QuestionDescirbeFragment fragment = new QuestionDescirbeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putInt("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        View rootView;
        // Relies on newInstance having set the arguments; without them, getArguments returns null.
        if (bundle.getInt("key") == 0) {
            rootView = inflater.inflate(R.layout.question_describe_fragment, container, false);
        } else {
            rootView = inflater.inflate(R.layout.exam_describe_fragment, container, false);
        }
        titleView = (TextView) rootView.findViewById(R.id.title);
        describeView = (TextView) rootView.findViewById(R.id.describe);
        titleView.setText(bundle.getString("title"));
        describeView.setText(bundle.getString("content"));
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QuestionDescirbeFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("QuestionDescirbeFragment");
    }
}
