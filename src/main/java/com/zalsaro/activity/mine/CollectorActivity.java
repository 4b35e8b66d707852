/*
 * Hosts a CollectorFragment built from the "url" intent extra. Each result the fragment reports
 * sets the screen title and decides whether the user may leave with the back button.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.CollectorFragment;
import com.zalsaro.network.JsonObject;

public class CollectorActivity extends CommonActivity {
    /**
     * Starts true, so back works until the fragment reports otherwise; read by onKeyDown.
     */
    private boolean canGoBack = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_collector;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        CollectorFragment fragment = CollectorFragment.newInstance(getIntent().getStringExtra("url"));
        fragment.setOnCustomCallBack(new CollectorFragment.OnCustomCallBack() {
            @Override
            public void onResult(JsonObject json) {
                // A reply without can_back counts as true.
                canGoBack = json.getBool("can_back", true);

                if(canGoBack) {
                    setBackVisible(true);
                } else {
                    setBackVisible(false);
                }

                String value = json.get("title");
                // An empty or missing title keeps the current one.
                if(!TextUtils.isEmpty(value)) {
                    setTitle(value);
                }
            }
        });

        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen stays open while canGoBack is false;
        // every other key goes to the parent.
        if(keyCode == KeyEvent.KEYCODE_BACK && !canGoBack) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
