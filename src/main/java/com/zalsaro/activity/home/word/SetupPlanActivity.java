/*
 * Lets the user choose how many words to study per day for a word repository, optionally one
 * chapter, and saves that choice as an HS_dict_word_plan. onCreate binds the views and runs
 * initData, which loads any stored plan and fills the wheel with 10 to 200. Each onResume then
 * counts the unviewed, unkilled words on an IO thread. planNum and wordCount are shared by both
 * paths and by updateDaysText, which turns them into an estimated number of days. Confirming saves
 * the plan and returns RESULT_OK.
 */
package com.zalsaro.activity.home.word;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.database.HS_dict_word_plan;
import com.zalsaro.widget.WheelPickerView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class SetupPlanActivity extends CommonActivity {

    @BindView(R.id.back_image)
    ImageView backImage;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.menu_text)
    TextView menuText;
    @BindView(R.id.menu_image)
    ImageView menuImage;
    @BindView(R.id.menu_more)
    ImageView menuMore;
    @BindView(R.id.notice_text)
    TextView noticeText;
    @BindView(R.id.notice_del)
    TextView noticeDel;
    @BindView(R.id.notice_layout)
    LinearLayout noticeLayout;
    @BindView(R.id.top_bar)
    LinearLayout topBar;
    @BindView(R.id.tv_word_count)
    TextView tvWordCount;
    @BindView(R.id.tv_kill_words)
    TextView tvKillWords;
    @BindView(R.id.tv_kill)
    TextView tvKill;
    @BindView(R.id.wheel_picker)
    WheelPickerView wheelPicker;
    @BindView(R.id.tv_days)
    TextView tvDays;
    @BindView(R.id.button_ok)
    Button buttonOk;

    /**
     * Stays 0 until loadWordCount delivers, so the first days text reads 0 days.
     */
    private int wordCount = 0;
    /**
     * Defaults to 10, the smallest wheel entry.
     */
    private int planNum = 10;

    /**
     * The stored plan for this repository and chapter, or null; savePlan updates it or creates a
     * new one.
     */
    private HS_dict_word_plan plan;


    @Override
    public int getLayoutId() {
        return R.layout.activity_setup_plan;
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    private String repoId;
    private String chapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initData, which uses wheelPicker and tvDays.
        ButterKnife.bind(this);

        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        repoId = intent.getStringExtra("repo_id");
        chapter = intent.getStringExtra("chapter");

        setTitle("设置背诵计划");

        List<String> items = new ArrayList<>();
        // Builds "10" to "200" in steps of 10: i = 1 gives "10" and i = 20 gives "200".
        for (int i = 1; i <= 20; i++) {
            items.add("" + i * 10);
        }
        wheelPicker.setItemOffset(1);
        wheelPicker.setItems(items);


        plan = null;
        // Without a chapter the plan is matched by repoid alone.
        if (TextUtils.isEmpty(chapter)) {
            plan = DataSupport.where("repoid=?", repoId).findFirst(HS_dict_word_plan.class);
        } else {
            plan = DataSupport.where("repoid=? AND chapter=?", repoId, chapter).findFirst(HS_dict_word_plan.class);
        }

        // A stored count is used only when positive; otherwise the wheel starts at 10.
        planNum = (plan != null && plan.getPlanNum() > 0)
                ? plan.getPlanNum()
                : 10;

        updateDaysText();

        wheelPicker.setSelectedItem("" + planNum);
        wheelPicker
                .setOnScrollListener(new WheelPickerView.OnScrollListener() {
                    @Override
                    public void onSelected(int position, String text) {
                        // Every wheel item is a number string, so parseInt gets a valid value.
                        planNum = Integer.parseInt(text);
                        updateDaysText();
                    }
                });

        // On ACTION_DOWN the wheel asks its parents not to intercept the gesture, so an enclosing
        // scroll container stays out of the drag. The listener returns the activity's onTouchEvent
        // result; when that is false, the wheel's own touch handling still runs.
        wheelPicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        wheelPicker.requestDisallowInterceptTouchEvent(true);
                        break;
                    default:
                        break;
                }
                return onTouchEvent(event);
            }
        });
    }

    /**
     * Shows RememberActivity.lastKillText, then counts this repository's words with viewed and
     * killed both '0', limited to the chapter when one is set. The count is the cursor's row
     * count, and each cursor is closed once read. The query runs on an IO thread. The loading view
     * is shown on subscribe and hidden on termination, after the switch to the main thread. An
     * error leaves wordCount and the texts unchanged.
     */
    private void loadWordCount() {
        tvKill.setText(RememberActivity.lastKillText);
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int total = 0;
                if (!TextUtils.isEmpty(chapter)) {
                    Cursor cursor = DataSupport.findBySQL(
                                    "SELECT * FROM HS_dict_word WHERE repo_id=? AND chapter=? AND viewed = '0' AND killed='0'",
                                    repoId, chapter);
                    total = cursor.getCount();
                    cursor.close();
                } else {
                    Cursor cursor = DataSupport.findBySQL(
                                    "SELECT * FROM HS_dict_word WHERE repo_id=? AND viewed = '0' AND killed='0'", repoId);
                    total = cursor.getCount();
                    cursor.close();
                }
                subscriber.onNext(total);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                showLoading();
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnTerminate(new Action0() {
            @Override
            public void call() {
                hideAllLoading();
            }
        }).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer integer) {
                // A new count refreshes both the count label and the days estimate.
                wordCount = integer;
                tvWordCount.setText(wordCount + "个");

                updateDaysText();
            }
        });
    }

    /**
     * Runs on every resume, so the count is refreshed after returning from WordsListActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadWordCount();
    }

    /**
     * Days are wordCount divided by planNum, rounded up: 95 words at 10 a day gives 9.5, so 10
     * days. Multiplying by 1.0 avoids integer division, which would give 9. A planNum of 0 leaves
     * the text unchanged.
     */
    private void updateDaysText() {
        if (planNum != 0) {
            int days = (int) Math.ceil(wordCount * 1.0 / planNum);
            tvDays.setText("预计" + days + "天背完");
        }
    }

    /**
     * Counts this repository's plans whose backupstate is '1'. With none, backupstate is reset to
     * its default before saving; otherwise it is set to 1. An existing plan only gets the new
     * planNum, while a new one also gets chapter and repoId. save writes the new row or updates
     * the stored one.
     */
    private void savePlan() {
        int count = DataSupport.where("repoid=? and backupstate='1'", repoId).count(HS_dict_word_plan.class);//查找有没有已经开启的背词计划

        if (plan != null) {
            plan.setPlanNum(planNum);
            if (count == 0) {
                plan.setToDefault("backupstate");
            } else {
                plan.setBackupState(1);
            }

            plan.save();
        } else {
            plan = new HS_dict_word_plan();
            plan.setPlanNum(planNum);
            plan.setChapter(chapter);
            plan.setRepoId(repoId);
            if (count == 0) {
                plan.setToDefault("backupstate");
            } else {
                plan.setBackupState(1);
            }

            plan.save();
        }

    }


    /**
     * tv_kill opens WordsListActivity with KEY_POSITION 1; button_ok saves the plan, returns
     * RESULT_OK and finishes.
     */
    @OnClick({
            R.id.tv_kill,
            R.id.button_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_kill:
                Intent intent = new Intent(this, WordsListActivity.class);
                intent.putExtra("KEY_POSITION", 1);
                startActivity(intent);
                break;
            case R.id.button_ok:
                savePlan();
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }
}
