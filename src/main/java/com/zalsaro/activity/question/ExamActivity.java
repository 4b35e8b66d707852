/*
 * Runs one timed exam paper: it loads the paper over HTTP, turns each paper node into a pager
 * page, counts down the allowed time, keeps partial answers and the remaining time in a local
 * LitePal table, and submits the answers. Request id 1 loads or reloads the paper into
 * onDataLoaded. That method rebuilds examPages and fragments, then either starts the countdown or,
 * when correct_result is present, switches to graded mode. Request id 2 is the submission; its
 * reply clears the local records and triggers a reload. EventBus events of types 25, 32 and 34
 * move the pager, submit the paper, or copy a photo answer across pages. onStop and onResume pause
 * and restart the countdown by replacing the timer, and the saved remaining time lets a later
 * launch resume it.
 */
package com.zalsaro.activity.question;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.adapter.CustomFragmentStateAdapter;
import com.zalsaro.bean.ExamPageInfo;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.database.ExamPageData;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.fragment.ExamPageFragment;
import com.zalsaro.fragment.QuestionDescirbeFragment;
import com.zalsaro.manager.QuestionParseIml;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.DateUtils;
import com.zalsaro.util.HsCountDownTimer;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.ExamCardPop;
import com.zalsaro.widget.ImageTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 考试页面
 */

public class ExamActivity extends CommonActivity implements HttpHelper.HttpListener {

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.vp_exam_swiper)
    ViewPager mVpExamSwiper;
    @BindView(R.id.itv_exam_card)
    ImageTextView mItvExamCard;
    @BindView(R.id.itv_exam_time)
    ImageTextView mItvExamTime;
    /**
     * Built from the launching intent's url extra; setLoading reuses this helper for every paper
     * load, while submitExam builds its own.
     */
    private UrlHelper urlHelper;
    private Unbinder unbinder;
    /**
     * Pager pages in paper order, description and question pages mixed; initViewPager creates it
     * and onDataLoaded clears and refills it, so it must exist before any load reply is handled.
     */
    private List<Fragment> fragments;
    /**
     * The last loaded paper; its node list order is the order used for pager positions in
     * restoreAnswers and onStop.
     */
    private JsonObject paperJson;
    private String paperId;
    private CustomFragmentStateAdapter pagerAdapter;
    /**
     * Holds question nodes only (node_type 1); description nodes get a fragment but no entry here.
     */
    private List<ExamPageInfo> examPages;
    private HsCountDownTimer countDownTimer;
    private ExamCardPop examCard;
    /**
     * Non-null only when the loaded paper carries correct_result, which puts the screen in graded
     * mode: no timer, no local saving, free exit.
     */
    private JsonObject correctResult;
    /**
     * Reply of the last submission, handed to the answer card.
     */
    private JsonObject submitResult;
    private int correctStatus;
    /**
     * Set only by onStop, so onResume restarts just a timer that onStop stopped.
     */
    private boolean timerPaused;
    /**
     * True while the pause dialog is open, which keeps onResume from restarting the clock.
     */
    private boolean dialogShowing;
    private JsonObject examData;
    //倒计时监听
    private HsCountDownTimer.CountDown countDownListener;

    private void onPaperLoaded(JsonObject json) {

    }

    /**
     * 初始化数据
     */
    private void initData() {
        examPages = new ArrayList<>();
        String url = getIntent().getStringExtra("url");
        urlHelper = new UrlHelper(url);
        // Initial id from the url; onDataLoaded replaces it with the server's appraise_id, which
        // then keys all local records.
        paperId = (String) urlHelper.getParams().get("appraise_id");
        // Sends the first load (request id 1); it needs urlHelper, so it must come after the lines
        // above.
        setLoading(true);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        //预加载两页
        mVpExamSwiper.setOffscreenPageLimit(2);
        fragments = new ArrayList<>();
        mVpExamSwiper.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index into fragments matches the pager position because the adapter is built
                // from this same list.
                Fragment fragment = fragments.get(position);
                View view = fragment.getView();
                if (view != null) {
                    view.requestLayout();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                MyLog.d("vp", state + "");
            }
        });


    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        mTvTitleCommon.setText("测评");
        mItvExamCard.setup(R.drawable.ic_exam_card, "答题卡", R.color.white, 0);
        mItvExamTime.setup(R.drawable.ic_exam_time, "00:00:00", R.color.white, 0);
        mItvExamTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the clock pauses the exam; it does nothing once onResult has nulled the
                // timer, and the listener is removed after submission.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_exam_wait, null);
                    final TextView tvContinueExam = (TextView) contentView.findViewById(R.id.tv_continue_exam);
                    final TextView tvStatusExam = (TextView) contentView.findViewById(R.id.tv_status_exam);
                    //答题数量
                    if (examPages != null) {

                        // from() on a list runs synchronously here, so the count is set at once;
                        // e.g. 10 pages with 4 answered shows "共10题，已答4题".
                        Observable.from(examPages)
                                .filter(new Func1<ExamPageInfo, Boolean>() {
                                    @Override
                                    public Boolean call(ExamPageInfo examPageInfo) {
                                        return examPageInfo.isHasSolute();
                                    }
                                })
                                .count()
                                .subscribe(new Action1<Integer>() {
                                    @Override
                                    public void call(Integer integer) {
                                        tvStatusExam.setText(String.valueOf("共" + examPages.size() + "题，已答" + integer + "题"));

                                    }
                                });
                    }
                    //弹出提示框
                    final CustomDialog customDialog = new CustomDialog.Builder(getActivity()).setCancelable(false).createWithView(contentView);
                    customDialog.show();
                    // Marks the pause so onResume leaves the clock stopped until the user taps
                    // continue.
                    dialogShowing = true;
                    WindowManager.LayoutParams layoutParams = customDialog.getWindow().getAttributes();
                    // The dialog is given a fixed 287 by 182 dp size.
                    layoutParams.height = Utils.dpToPx(getActivity(), 182.0F);
                    layoutParams.width = Utils.dpToPx(getActivity(), 287.0F);
                    customDialog.getWindow().setAttributes(layoutParams);
                    tvContinueExam.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (countDownTimer != null) {
                                // A new timer starts from the time left, e.g. 600,000 ms left
                                // gives a new 600,000 ms countdown with 1 s ticks, and the shared
                                // listener is reattached so the label keeps updating.
                                long finisedTime = countDownTimer.getMillisUntilFinished();
                                countDownTimer = new HsCountDownTimer(finisedTime, 1000);
                                countDownTimer.start();
                                timerPaused = false;
                                countDownTimer.setCountDown(countDownListener);
                            }
                            customDialog.dismiss();
                            dialogShowing = false;
                        }
                    });
                }
            }
        });
        // Created once and reused across reloads; onDestroy unbinds it.
        examCard = new ExamCardPop(getActivity());
    }

    /**
     * 考试时间到
     */
    private void showTimeUpDialog() {
        // Not cancelable and has a single button, so the dialog can only be closed by submitting.
        new CustomDialog.Builder(getActivity()).setNegativeButton("提交试卷", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitExam();
            }
        }).setMessage("考试时间已到，请交卷！").setGravity(Gravity.CENTER).setCancelable(false).create().show();
    }

    /**
     * 初始化答题记录
     */
    private void restoreAnswers() {
        List<ExamPageData> pageDatas = DataSupport.where("paperid=?", paperId).find(ExamPageData.class);
        if (pageDatas != null && pageDatas.size() > 0) {
            // For each saved row marked answered (hasSolute 1), the saved answer, photo path and
            // attachment name go onto the page whose questionIndex equals the row's pageIndex;
            // unanswered rows are skipped.
            Observable.from(pageDatas).forEach(new Action1<ExamPageData>() {
                @Override
                public void call(final ExamPageData pageData) {
                    Observable.from(examPages).filter(
                            new Func1<ExamPageInfo, Boolean>() {
                                @Override
                                public Boolean call(ExamPageInfo examPageInfo) {
                                    return pageData.getPageIndex() == examPageInfo.getQuestionIndex()
                                            && pageData.getHasSolute() == 1;
                                }
                            }
                    ).subscribe(
                            new Action1<ExamPageInfo>() {
                                @Override
                                public void call(ExamPageInfo examPageInfo) {
                                    examPageInfo.setHasSolute(true).setCheckAnswer(pageData.getCheckAnswer())
                                            .setCommitImgPath(pageData.getCommitPath()).setCommitImgAttachName(pageData.getAttachName());
                                }
                            }
                    );
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    CustomToast.show("初始化答题记录失败");
                }
            });

            //初始化上次退出页面
            Observable.from(pageDatas)
                    .filter(new Func1<ExamPageData, Boolean>() {
                        @Override
                        public Boolean call(ExamPageData examPageData) {
                            return !TextUtils.isEmpty(examPageData.getQuitPageId());
                        }
                    })
                    .map(new Func1<ExamPageData, String>() {
                        @Override
                        public String call(ExamPageData examPageData) {
                            //转换为文本id
                            return examPageData.getQuitPageId();
                        }
                    })
                    .distinct()
                    .subscribe(
                            new Action1<String>() {
                                @Override
                                public void call(String s) {
                                    // The paper list index is used as the pager position, matching
                                    // onStop, which saved the uid found at the current pager
                                    // position.
                                    if (paperJson != null) {
                                        List<JsonObject> list = paperJson.getList();
                                        for (int i = 0; i < list.size(); i++) {
                                            JsonObject jsonObject = list.get(i);
                                            String uid = jsonObject.get("uid");
                                            if (TextUtils.equals(uid, s)) {
                                                //跳转到指定页面
                                                mVpExamSwiper.setCurrentItem(i, true);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    CustomToast.show("初始化答题记录失败");
                                }
                            }
                    );
        }
    }

    /**
     * 提交考试答案
     */
    private void submitExam() {
        //提交答案
        UrlHelper urlHelper = new UrlHelper("appraise/submitAnswer");
        urlHelper.putParam("appraise_id", paperId);
        JSONArray jsonArray = new JSONArray();
        // With no pages loaded, the request carries only appraise_id.
        if (examPages.size() > 0) {
            //是否有照片
            //拿到解析图片那一页
            ExamPageInfo imageExamPage = null;
            // The first type-3 page that needs a photo (lastFillIndex above 0) holds the uploaded
            // photo answer for all type-3 pages.
            for (ExamPageInfo examPageInfo : examPages) {
                if (examPageInfo.getQuestionType() == 3 && examPageInfo.getLastFillIndex() > 0) {
                    imageExamPage = examPageInfo;
                    break;
                }
            }
            //上传答案
            JSONObject jsonObject;
            try {
                StringBuilder attachNameBuilder = new StringBuilder();
                for (ExamPageInfo examPageInfo : examPages) {
                    jsonObject = new JSONObject();
                    int pageType = examPageInfo.getQuestionType();
                    jsonObject.put("uid", examPageInfo.getQuestionId());
                    jsonObject.put("score", examPageInfo.getCurScore());
                    // Types 1, 2 and 4 send the chosen answer text, or "" if none.
                    if (pageType == 1 || pageType == 2 || pageType == 4) {
                        jsonObject.put("answer", TextUtils.isEmpty(examPageInfo.getCheckAnswer()) ? "" : examPageInfo.getCheckAnswer());
                    } else if (pageType == 3) {
                        // Every type-3 page sends the photo page's attachment name and adds it to
                        // the builder, so two type-3 pages with attachment "a.jpg" build
                        // "a.jpga.jpg".
                        if (imageExamPage != null) {

                            String attch = TextUtils.isEmpty(imageExamPage.getCommitImgAttachName()) ? "" : imageExamPage.getCommitImgAttachName();
                            jsonObject.put("answer", attch);
                            attachNameBuilder.append(attch);
                        } else {
                            jsonObject.put("answer", "");
                        }


                    } else if (pageType == 0) {
                        jsonObject.put("answer",
                                TextUtils.isEmpty(examPageInfo.getCommitImgAttachName()) ? "" : examPageInfo.getCommitImgAttachName());
                        attachNameBuilder.append(TextUtils.isEmpty(examPageInfo.getCommitImgAttachName()) ? "" : examPageInfo.getCommitImgAttachName());
                    }
                    jsonArray.put(jsonObject);
                }
                urlHelper.putParam("data", jsonArray.toString());
                // hasImage is 1 when any attachment name was appended, else 0.
                urlHelper.putParam("hasImage", TextUtils.isEmpty(attachNameBuilder) ? 0 : 1);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sends the time left in seconds, not the time used: 600,500 ms left gives 600.
            long time = countDownTimer.getMillisUntilFinished() / 1000;
            urlHelper.putParam("appraise_time", time);
        }

        showLoading();
        // Request id 2 routes the reply to the submission branch of onResult.
        new HttpHelper(2, getActivity()).request(urlHelper, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_exam;
    }

    @Override
    public void onResult(JsonObject json, int requestId) {
        // Id 1 is a paper load or reload.
        if (requestId == 1) {
            onPaperLoaded(json);
            examData = json;
            onDataLoaded(json);
        } else if (2 == requestId) {
            // onStop and onResume act only on a non-null timer, so nulling it keeps the clock
            // stopped and stops onStop from writing a time row back after the deleteAll below.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            mItvExamTime.setOnClickListener(null);
            //更新状态
            if (examPages != null) {
                // When the reply has correct_result, every page takes its correct_status, and
                // finish uses that status to allow leaving.
                JsonObject correct_result = json.getJsonObject("correct_result");
                if (correct_result != null) {
                    correctStatus = correct_result.getInt("correct_status");
                    for (int i = 0; i < examPages.size(); i++) {
                        ExamPageInfo examPageInfo = examPages.get(i);
                        examPageInfo.setCommitStatus(correctStatus);
                    }
                }
            }
            //删除答题记录
            DataSupport.deleteAll(ExamPageData.class, "paperid=?", paperId);
            //Toast提示
            CustomToast.show(json.get("msg"));
            submitResult = json;
            // Pushes the result to each question page's parser; description fragments are skipped.
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof ExamPageFragment) {
                    ExamPageFragment examPageFragment = (ExamPageFragment) fragment;
                    QuestionParseIml parser = (QuestionParseIml) examPageFragment.getParser();
                    parser.deliverResult(true);
                }
            }
            examCard.setAnswerResult(submitResult);
            examCard.refresh();
            // 重新加载试卷，显示每题的批改结果和得分
            setLoading(true);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Every call sends request id 1 with the shared urlHelper; only a true argument sets
        // data_ver to 0 first.
        super.setLoading(isLoading);
        if (isLoading) {
            //1.网络请求，加载数据
            urlHelper.putParam("data_ver", 0);
        }
        new HttpHelper(1, this).request(urlHelper, this);
    }

    @Override
    public boolean onFinished(int distribute) {
        // Returning false leaves the rest of the handling to HttpHelper.
        finishRefresh();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject json, int requestId, boolean isSuccess) {
        return false;
    }

    @Override
    public void onDataLoaded(JsonObject json) {
        super.onDataLoaded(json);
        paperJson = json;
        // From here on the server id keys the local records and the submission.
        paperId = json.get("appraise_id");
        // examPages and fragments are rebuilt from scratch on each load, so a reload never
        // duplicates pages.
        examPages.clear();
        fragments.clear();

        List<JsonObject> list = json.getList();
        // Counts question nodes only and starts at 1, unlike i, which counts all nodes.
        int questionPageIndex = 0;

        //总题数
        int total_num = json.getInt("total_num");
        for (int i = 0; i < list.size(); i++) {
            JsonObject jsonObject = list.get(i);
            List<JsonObject> subjects = jsonObject.getList();
            int nodeType = jsonObject.getInt("node_type");
            String uid = jsonObject.get("uid");
            // A node with no subjects, a null first subject, or a node_type other than 0 or 1 adds
            // no page.
            if (subjects != null && subjects.size() > 0) {
                JsonObject subject = subjects.get(0);
                if (subject != null) {
                    if (nodeType == 0) {
                        //其他
                        String title = subject.get("title");
                        String content = subject.get("question");
                        QuestionDescirbeFragment describeFragment = QuestionDescirbeFragment.newInstance(title, content, 1);
                        fragments.add(describeFragment);
                    } else if (nodeType == 1) {
                        //问题类型
                        int questionType = subject.getInt("question_type");
                        questionPageIndex++;
                        //页面fragment
                        ExamPageFragment examPageFragment = new ExamPageFragment();
                        // setQuestionIndex(i) stores the node's list position, which changePage
                        // and restoreAnswers use as the pager position; e.g. nodes [intro, q, q]
                        // give questionIndex 1 and 2 with questionPageIndex 1 and 2. hasSolute is
                        // true when my_answer is non-empty.
                        ExamPageInfo examPageInfo = new ExamPageInfo()
                                .setQuestionId(subject.get("uid")).setUid(uid).setQuestionPageIndex(questionPageIndex).setExamTotalPageCount(total_num)
                                .setQuestionIndex(i)
                                .setCorrectResultState(subject.getInt("subject_status"))
                                .setCorrrectResult(subject.get("correct_answer"))
                                .setCurPageScore(subject.get("correct_score"))
                                .setCurScore(subject.get("score")).setPaperId(paperId).setHasSolute(TextUtils.isEmpty(subject.get("my_answer")) ? false : true)
                                .setQuestionType(questionType).setRightAnswer(subject.get("answer")).setAnalysisContent(subject.get("analysis"));
                        // lastFillIndex is set to questionPageIndex, which is at least 1, so a
                        // value above 0 marks a type-3 page that needs a photo.
                        if (questionType == 3 && subject.getBool("need_photo")) {
                            //拍照
                            examPageInfo.setLastFillIndex(questionPageIndex);
                        }
                        examPages.add(examPageInfo);
                        QuestionParseIml questionParseIml = new QuestionParseIml();
                        questionParseIml.setJsonData(subject, getActivity(), examPageInfo);
                        questionParseIml.setResultListener(examPageFragment).setAdapter(questionParseIml);
                        fragments.add(examPageFragment);
                    }
                }
            }
        }
        // A new adapter is built on each load so the pager shows the rebuilt list.
        pagerAdapter = new CustomFragmentStateAdapter(getSupportFragmentManager(), fragments);
        mVpExamSwiper.setAdapter(pagerAdapter);
        correctResult = json.getJsonObject("correct_result");
        // The listener reads the fields when tapped, so the card always gets the latest submission
        // reply and pages.
        mItvExamCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                examCard.setAnswerResult(submitResult);
                examCard.setCardItems(paperJson.getList());
                examCard.setPageInfos(examPages);
                examCard.setCorrectResult(correctResult);
                examCard.load();
                examCard.show();
            }
        });
        // Graded mode: the clock is hidden, every page takes the correct_status, and the answer
        // card opens right away.
        if (correctResult != null) {
            //是否批改
            int correctStatus = correctResult.getInt("correct_status");
            mItvExamTime.setVisibility(View.GONE);

            for (int i = 0; i < examPages.size(); i++) {
                ExamPageInfo examPageInfo = examPages.get(i);
                examPageInfo.setCommitStatus(correctStatus);
            }
            mItvExamCard.performClick();
        } else {
            mItvExamTime.setVisibility(View.VISIBLE);
            // Local rows for this paper mean an earlier session saved progress.
            ExamPageData examPageData = DataSupport.where("paperid=?", paperId).findFirst(ExamPageData.class);
            int totalSeconds = json.getInt("appraise_time");
            if (examPageData != null) {
                int historyCount = DataSupport.where("paperid=?", paperId).count(ExamPageData.class);
                //本地有数据的，用上次答题的时间
                long lastTime = examPageData.getLastTime();
                // A saved time replaces the server time; e.g. 754 seconds saved in onStop restarts
                // the clock at 754.
                if (lastTime > 0) {
                    totalSeconds = (int) lastTime;
                }else if (lastTime == 0 && historyCount > 0) {
                    totalSeconds = 0;
                    showTimeUpDialog();
                }
            }
            //时间到停止
            countDownTimer = new HsCountDownTimer(totalSeconds * 1000L, 1000);
            countDownTimer.start();
            timerPaused = false;
            // The listener is kept in a field because the pause and resume paths build new timers
            // and reattach it.
            countDownListener = new HsCountDownTimer.CountDown() {
                @Override
                public void onFinish() {
                    mItvExamTime.setText("已结束");
                    showTimeUpDialog();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    mItvExamTime.setText(DateUtils.formatTime(millisUntilFinished));
                }
            };
            countDownTimer.setCountDown(countDownListener);
            //恢复答题记录
            restoreAnswers();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * 页面切换
     *
     * @param commenEvent 页面切换事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changePage(CommenEvent commenEvent) {
        // Type 25 carries the page picked on the answer card.
        if (commenEvent.getType() == 25) {
            //关闭答题卡
            ExamPageInfo examPageInfo = (ExamPageInfo) commenEvent.getData();
            if (examPageInfo != null) {
                examCard.dismiss();
                // questionIndex is the node's list position, used directly as the pager position.
                int index = examPageInfo.getQuestionIndex();
                mVpExamSwiper.setCurrentItem(index, true);
            }
        } else if (commenEvent.getType() == 34) {
            //拿到解析图片那一页
            Observable.from(examPages).filter(new Func1<ExamPageInfo, Boolean>() {
                @Override
                public Boolean call(ExamPageInfo examPageInfo) {
                    return examPageInfo.getQuestionType() == 3 && examPageInfo.getLastFillIndex() > 0;
                }
            }).subscribe(new Action1<ExamPageInfo>() {
                @Override
                public void call(ExamPageInfo examPageInfo) {
                    // Every type-3 page gets the photo page's attachment and path, so all type-3
                    // pages count as answered or unanswered together.
                    for (ExamPageInfo innerPageInfo : examPages) {
                        if (innerPageInfo.getQuestionType() == 3) {
                            innerPageInfo.setHasSolute(TextUtils.isEmpty(examPageInfo.getCommitImgAttachName()) ? false : true)
                                    .setCommitImgAttachName(examPageInfo.getCommitImgAttachName()).setCommitImgPath(examPageInfo.getCommitImgPath());

                            //存储
                            ExamPageData examPageData = new ExamPageData();
                            examPageData.setPageId(innerPageInfo.getQuestionId());
                            examPageData.setPageIndex(innerPageInfo.getQuestionIndex());
                            examPageData.setAttachName(innerPageInfo.getCommitImgAttachName());
                            examPageData.setCommitPath(innerPageInfo.getCommitImgPath());
                            if (innerPageInfo.isHasSolute()) {
                                examPageData.setHasSolute(1);

                            }else {
                                // LitePal skips fields that hold their default value on update
                                // unless they are named in setToDefault, so this is how an
                                // existing row is cleared to not answered.
                                examPageData.setToDefault("hasSolute");
                            }

                            examPageData.setPaperId(innerPageInfo.getPaperId());
                            // Keyed on paper and page, so saving again updates the row instead of
                            // adding another; paperId and paperid name the same column because
                            // SQLite column names ignore case.
                            examPageData.saveOrUpdate("paperId=? AND pageId=?", innerPageInfo.getPaperId(),
                                    innerPageInfo.getQuestionId());

                        }
                    }
                }
            });
        }
    }

    /**
     * 提交试卷
     *
     * @param commenEvent 提交试卷事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commitExamPage(CommenEvent commenEvent) {
        // Type 32 submits the paper.
        if (commenEvent.getType() == 32) {
            submitExam();
        }
    }

    @Override
    public void finish() {
        if (correctResult != null) {
            super.finish();
        } else {
            //判断答案是否提交
            if (examPages.size() > 0 && examPages.get(0) != null && examPages.get(0).getCommitStatus() > 0) {
                //提交
                super.finish();
            } else {
                // Reached when the paper is ungraded and the first page has no positive commit
                // status; saved rows mean there is progress to lose, so the user must confirm.
                int historyCount = DataSupport.where("paperId=?", paperId).count(ExamPageData.class);
                if (historyCount > 0) {
                    new CustomDialog.Builder(getActivity()).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Calls the superclass directly, because calling finish() here would
                            // run this override again and show the dialog again.
                            ExamActivity.super.finish();

                        }
                    }).setMessage("确定要退出本次答题么？").create().show();
                } else {
                    super.finish();
                }
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        //注册事件
        EventBus.getDefault().register(this);
        // initViews creates examCard before any load reply can open it.
        initViews();
        initData();
        // Creates fragments after initData has started the first load; onDataLoaded clears that
        // list, so it must exist before the reply is handled.
        initViewPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (examCard != null) {
            examCard.unbind();
        }
        // Posted before unregistering, so this activity does not receive its own event.
        EventBus.getDefault().post(new CommenEvent<Integer>(35));
        if (unbinder != null) {
            unbinder.unbind();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 页面不可见时暂停计时并保存进度
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Only an ungraded exam whose timer still exists saves progress here.
        if (correctResult == null) {
            if (countDownTimer != null) {
                //暂停
                countDownTimer.cancel();
                timerPaused = true;
                // Ends as the uid of the node at the current pager position, or "" if none
                // matches.
                String pageId = "";
                if (paperJson != null) {
                    List<JsonObject> jlist = paperJson.getList();
                    for (int i = 0; i < jlist.size(); i++) {
                        JsonObject jsonObject = jlist.get(i);
                        pageId = i == mVpExamSwiper.getCurrentItem() ? jsonObject.get("uid") : pageId;
                    }
                    //存储时间
                    int historyCount = DataSupport.where("paperid=?", paperId).count(ExamPageData.class);
                    // The first save creates one row holding the seconds left and the quit page,
                    // e.g. 754,300 ms left stores 754.
                    if (historyCount <= 0) {
                        ExamPageData examPageData = new ExamPageData();
                        examPageData.setLastTime(countDownTimer.getMillisUntilFinished() / 1000);
                        //试卷id
                        examPageData.setPaperId(paperId);
                        //退出页面id
                        examPageData.setQuitPageId(pageId);
                        examPageData.save();
                    } else {
                        // Later saves write lastTime and quitPageId into every row of the paper,
                        // answer rows included.
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("lastTime", countDownTimer.getMillisUntilFinished() / 1000);
                        contentValues.put("quitPageId", pageId);
                        DataSupport.updateAll(ExamPageData.class, contentValues, "paperid=?", paperId);
                    }
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only a timer that onStop stopped, and not while the pause dialog is open; that
        // dialog's continue button restarts it instead.
        if (countDownTimer != null && timerPaused && !dialogShowing) {
            //继续
            long finishedTime = countDownTimer.getMillisUntilFinished();
            // A new timer is built from the time left, and the shared listener is reattached.
            countDownTimer = new HsCountDownTimer(finishedTime, 1000);
            countDownTimer.start();
            countDownTimer.setCountDown(countDownListener);
            timerPaused = false;
        }
    }
}
