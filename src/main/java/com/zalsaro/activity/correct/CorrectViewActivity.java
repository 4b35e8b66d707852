/*
 * Grades a queue of answers one at a time. The load response's "list" object gives a list of
 * pending answers. Each answer image is placed on a doodle canvas for the grader to draw on, and
 * "next" saves the drawing, uploads it and submits it with the typed score. Alongside this,
 * question and reference-answer texts joined by "||" are parsed on an io thread and rendered on
 * the main thread into a panel that can be toggled. questionList is the shared state: index 0 is
 * always the answer on screen, and a submit result of type 1 removes it and loads the next.
 */
package com.zalsaro.activity.correct;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.forward.androids.utils.ImageUtils;
import cn.hzw.doodle.DoodleColor;
import cn.hzw.doodle.DoodleOnTouchGestureListener;
import cn.hzw.doodle.DoodlePen;
import cn.hzw.doodle.DoodleShape;
import cn.hzw.doodle.DoodleTouchDetector;
import cn.hzw.doodle.DoodleView;
import cn.hzw.doodle.IDoodleListener;
import cn.hzw.doodle.core.IDoodle;

import com.zalsaro.R;
import com.zalsaro.adapter.BaseComplexTextAdapter;
import com.zalsaro.bean.ExamPageInfo;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.QuestionViewBuilder;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.ijkplayer.utils.SoftInputUtils;
import com.zalsaro.interfaces.IQuestionParseResult;
import com.zalsaro.interfaces.OnClickListenerIml;
import com.zalsaro.manager.QuestionParseIml;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.FileHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.LoadStateView;
import com.zalsaro.widget.graffiti.ColorPickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 描述:批改试卷
 */
public class CorrectViewActivity extends CommonActivity implements View.OnClickListener, IQuestionParseResult, HttpHelper.HttpListener {
    /**
     * Created on the first rotate click and reused after that.
     */
    private ValueAnimator rotateAnimator;
    /**
     * The brush-size control; its progress sets the starting size each time a canvas becomes
     * ready.
     */
    private SeekBar seekBar;

    private Unbinder unbinder;

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.iv_canvas_undo)
    TextView mIvCanvasUndo;
    @BindView(R.id.iv_canvas_fold)
    ImageView mIvCanvasFold;
    @BindView(R.id.iv_canvas_tool_back)
    TextView mIvCanvasToolBack;
    @BindView(R.id.iv_canvas_color)
    TextView mIvCanvasColor;
    @BindView(R.id.iv_canvas_rotate)
    TextView mIvCanvasRotate;
    @BindView(R.id.et_paper_score)
    EditText mEtPaperScore;
    @BindView(R.id.tv_paper_next)
    TextView mTvPaperNext;
    @BindView(R.id.ll_canvas_tool)
    LinearLayout mLlCanvasTool;
    @BindView(R.id.fl_canvas_container)
    FrameLayout mFlCanvasContainer;

    @BindView(R.id.tv_paper_ques)
    TextView mTvPaperQues;
    @BindView(R.id.pb_ques_load)
    ProgressBar mPbQuesLoad;
    @BindView(R.id.ll_container)
    LinearLayout mLlContainer;
    @BindView(R.id.ll_paper_container)
    ScrollView mLlPaperContainer;
    @BindView(R.id.itv_rotate_screen)
    TextView mItvRotateScreen;
    @BindView(R.id.load_error)
    LoadStateView mLoadStateView;


    /**
     * Answers still to grade; the head is the current one and is removed after each successful
     * submit.
     */
    private List<JsonObject> questionList;
    /**
     * url is the load request from the intent; score is the total from the "score" extra, used as
     * the upper bound for the typed score and in the hint.
     */
    private String url, score = "";
    /**
     * Replaced by a new view each time an answer image is loaded.
     */
    private DoodleView doodleView;
    /**
     * The list size at load time, kept fixed so the title can show progress as "n/total".
     */
    private int questionCount;
    /**
     * Kept so onDestroy can stop parsing that is still running.
     */
    private Subscription parseSubscription;

    @Override
    public int getLayoutId() {
        // Picks the layout by current orientation; an undefined orientation value falls back to
        // the landscape layout.
        int ori = getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return R.layout.activity_correct_view_land;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return R.layout.activity_correct_view_port;
        }
        return R.layout.activity_correct_view_land;
    }

    @Override
    public void setAdapter(BaseComplexTextAdapter adapter) {
    }

    @Override
    public void setPageInfo(ExamPageInfo pageInfo) {

    }

    /**
     * Type 1 is the submitCorrect request: the score field is cleared so the last score does not
     * carry into the next answer. Any other type is handled as the initial load.
     */
    @Override
    public void onResult(JsonObject response, int type) {
        if (type == 1) {
            mEtPaperScore.setText("");
            nextQuestion();
        } else {
            onDataLoaded(response);
        }
    }

    /**
     * Result callback registered on each QuestionParseIml. Each call appends one question
     * container and one answer container after the views already in mLlContainer, and hides the
     * progress bar.
     */
    @Override
    public void onParseComplete(JsonObject bean, List<Object> question, List<List<Object>> questionViewInfo, List<Object> answer, List<Object> answerViewInfo, int index, boolean notifyUI) {
        //绑定到对应容器
        LinearLayout quesContainer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_container_ques, null);
        LinearLayout answerContainer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_container_answer, null);
        mLlContainer.addView(quesContainer);
        mLlContainer.addView(answerContainer);

        //do populate
        QuestionViewBuilder viewBuilder = new QuestionViewBuilder(getActivity(), 14f);
        viewBuilder.populate(quesContainer, question);
        viewBuilder.populate(answerContainer, answer);
        if (mPbQuesLoad != null) {
            mPbQuesLoad.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Beyond the base behavior, this sends the load request to url with this activity as
        // listener; initData calls it once at startup.
        super.setLoading(loading);
        UrlHelper find = new UrlHelper(url);
        new HttpHelper(getActivity()).request(find, this);

    }

    @Override
    public boolean onFinished(int type) {
        // Runs finishRefresh after each request this listener handles, including the submit.
        finishRefresh();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject response, int type, boolean finish) {
        return false;
    }

    @Override
    public void onDataLoaded(final JsonObject bean) {
        super.onDataLoaded(bean);
        // Everything below needs the "list" object; without it nothing is parsed or shown.
        JsonObject detail = bean.getJsonObject("list");
        if (detail != null) {
            String uid = detail.get("uid");
            String latex_url = detail.get("latex_url");
            String ques = detail.get("question");
            String answer = detail.get("answer");
            // The fields hold parallel values joined by "||"; the pipes are escaped because split
            // takes a regex, so "a||b" gives ["a", "b"].
            final String[] id = TextUtils.split(uid, "\\|\\|");
            final String[] latex_urls = TextUtils.split(latex_url, "\\|\\|");
            final String[] questions = TextUtils.split(ques, "\\|\\|");
            final String[] answers = TextUtils.split(answer, "\\|\\|");

            final List<String> uidList = Arrays.asList(id);
            final List<String> latexList = Arrays.asList(latex_urls);
            // One parser is made per uid. Shorter question, answer or latex arrays are padded with
            // "" so indexing stays in range; for example 3 uids and 2 answers give the third
            // question an empty answer.
            parseSubscription = Observable.create(new Observable.OnSubscribe<QuestionParseIml>() {
                @Override
                public void call(Subscriber<? super QuestionParseIml> subscriber) {
                    for (int i = 0; i < uidList.size(); i++) {
                        QuestionParseIml questionParse = new QuestionParseIml();
                        questionParse.setQuestionAnswer(getActivity(), i < questions.length ? questions[i] : "", i < answers.length ? answers[i] : "", i < latex_urls.length ? latex_urls[i] : "", uidList.get(i));
                        questionParse.setResultListener(CorrectViewActivity.this);
                        // Parsing runs on the io thread; results are only delivered later, on the
                        // main thread, because delivery builds views.
                        questionParse.parseContent(false);
                        subscriber.onNext(questionParse);
                    }
                    subscriber.onCompleted();
                }
            }).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Action1<QuestionParseIml>() {
                        @Override
                        public void call(QuestionParseIml questionParseIml) {
                            //在subscribe上立即消费每一个questionParse
                            questionParseIml.deliverResult(true);
                        }

                    }, new Action1<Throwable>() {
                        // A failure hides the progress bar and shows a toast; questions already
                        // delivered stay on screen.
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            if (mPbQuesLoad != null) {
                                mPbQuesLoad.setVisibility(View.GONE);
                            }
                            CustomToast.show("题目加载失败", Gravity.CENTER);
                        }
                    });
            // The answers to grade are a separate list within the same object, independent of the
            // "||" fields above.
            questionList = detail.getList();
            questionCount = questionList.size();
            // The title starts at "1/N" even when N is 0.
            mTvTitleCommon.setText("1" + "/" + questionCount);
            // The first answer loads straight away, and the retry button on the load-state view
            // reloads that same image.
            if (questionList.size() > 0) {
                final JsonObject object = questionList.get(0);
                loadAnswerImage(object.get("answer"));
                mLoadStateView.setIonClickListener(new OnClickListenerIml() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        loadAnswerImage(object.get("answer"));
                    }
                });
            }
            mTvPaperQues.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the question label shows or hides the parsed question panel.
                    mLlPaperContainer.setVisibility(mLlPaperContainer.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initData, which reads the bound views.
        unbinder = ButterKnife.bind(this);
        seekBar = (SeekBar) findViewById(R.id.vs_seekbar);
        mItvRotateScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the opposite orientation; the layout is chosen by getLayoutId. An
                // undefined orientation leaves the request unchanged.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
        initData();
    }

    /**
     * isComment is true for a real answer image, where saving checks the score and uploads the
     * drawing. It is false for the no-answer placeholder, where saving submits an empty image with
     * score "0".
     */
    private void initDoodleCanvas(Bitmap bitmap, final boolean isComment) {
        IDoodleListener doodleListener = new IDoodleListener() {
            @Override
            public void onReady(IDoodle doodle) {
                doodle.setSize(seekBar.getProgress());
                doodle.setPen(DoodlePen.BRUSH);
                doodle.setShape(DoodleShape.HAND_WRITE);
                // Every new canvas starts as a red hand-written brush, whatever colour was picked
                // on the previous answer.
                doodle.setColor(new DoodleColor(Color.RED));
            }

            @Override
            public void onSaved(IDoodle doodle, Bitmap doodleBitmap, Runnable callback) {
                // The typed score is read when the drawing is saved, and the keyboard is hidden
                // before any toast.
                final String scoreChange = mEtPaperScore.getText().toString().trim();
                SoftInputUtils.hideSoftInput(getActivity());
                if (isComment) {
                    // With no score typed, only a toast shows and nothing is sent.
                    if (TextUtils.isEmpty(scoreChange)) {
                        CustomToast.show("请先完善分数", Gravity.CENTER);
                    } else {
                        // Both strings are compared as integers: with a total of "10", "12" is
                        // rejected and "10" is accepted.
                        if (Integer.valueOf(scoreChange) > Integer.valueOf(score)) {
                            CustomToast.show("不能超过总分哟！", Gravity.CENTER);
                        } else {
                            // The drawing is saved as a timestamped JPEG in a "correct" folder
                            // under the capture dir; mkdirs runs before the stream opens because
                            // the folder may not exist yet.
                            String savePath = Utils.getCaptureDir() + "correct";
                            File file = new File(savePath);
                            final File filePath = new File(file, System.currentTimeMillis() + ".jpg");
                            file.mkdirs();
                            FileOutputStream out = null;
                            try {
                                out = new FileOutputStream(filePath);
                                doodleBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                                // The saved path is passed to ImageUtils.addImage and then
                                // uploaded with the typed score.
                                ImageUtils.addImage(getContentResolver(), filePath.getAbsolutePath());
                                uploadCorrectImage(filePath.getAbsolutePath(), scoreChange);
                            } catch (Exception e) {
                                e.printStackTrace();
                                CustomToast.show("保存批改图片失败", Gravity.CENTER);
                            } finally {
                                // The stream is closed whether or not saving or uploading threw.
                                FileHelper.closeQuietly(out);
                            }
                        }
                    }
                } else {
                    // The placeholder case skips saving and uploading, and submits directly.
                    submitCorrect("", "0");
                }
            }
        };
        // A fresh view is built around this bitmap, so nothing drawn on the previous answer
        // carries over.
        doodleView = new DoodleView(this, bitmap, doodleListener);
        DoodleOnTouchGestureListener listener = new DoodleOnTouchGestureListener(doodleView, null);
        if (doodleView.getParent() != null) {
            mFlCanvasContainer.removeView(doodleView);
        }
        // Index 0 puts the canvas beneath the container's other children, such as the tool bar.
        mFlCanvasContainer.addView(doodleView, 0);
        DoodleTouchDetector detector = new DoodleTouchDetector(getApplicationContext(),
                listener);
        doodleView.setDefaultTouchDetector(detector);
        // The listener is set again for each canvas so it always resizes the current doodleView;
        // progress 0 is clamped to size 1.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (i > 0) {
                    doodleView.setSize(i);
                } else {
                    doodleView.setSize(1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Rotate clicks are handled by onClick(View), not by the @OnClick method.
        mIvCanvasRotate.setOnClickListener(this);
    }


    /**
     * Shows one answer on the canvas; an empty path means the student gave no answer.
     */
    private void loadAnswerImage(String path) {
        if (TextUtils.isEmpty(path)) {
            // The placeholder gets a canvas without scoring, and its touch detector is cleared so
            // nothing can be drawn on it.
            Bitmap noAnswer = BitmapFactory.decodeResource(getResources(), R.drawable.ic_correct_no_answer);
            mEtPaperScore.setEnabled(false);
            mEtPaperScore.setHint("无须评分");
            initDoodleCanvas(noAnswer, false);
            doodleView.setDefaultTouchDetector(null);
        } else {
            mEtPaperScore.setHint(String.valueOf("总:" + score + "分"));
            mEtPaperScore.setEnabled(true);
            mLoadStateView.setVisibility(View.VISIBLE);
            mLoadStateView.showLoading();
            // Loads the large version of the image; the bitmap callback builds the graded canvas,
            // and the drawable callback is treated as a failure and shows the error state, from
            // which the retry button reloads.
            AppImageLoader.loadBitmap(this, Utils.getLargeImagePath(path), R.drawable.default_image, new AppImageLoader.OnGetBitmap() {
                @Override
                public boolean onBitmapLoaded(Bitmap bitmap) {
                    mLoadStateView.setVisibility(View.GONE);
                    initDoodleCanvas(bitmap, true);
                    return false;
                }

                @Override
                public boolean onDrawableLoaded(Drawable drawable) {
                    mLoadStateView.showError();
                    return false;
                }
            });
        }

    }

    /**
     * The score parameter is the typed score, not the total field. Upload type 11 tags this
     * request, and only a success with that type goes on to submit using the returned image URL.
     */
    private void uploadCorrectImage(String path, final String score) {
        showLoading();
        UrlHelper urlHelper = new UrlHelper("file/upload");
        new HttpHelper(11, this).uploadFile(urlHelper, path, new HttpHelper.UploadListener() {
            @Override
            public void onUploadSuccess(String imgUrl, int type, String tag) {
                if (type == 11) {
                    submitCorrect(imgUrl, score);
                }
            }

            @Override
            public boolean onUploadFailed(int type, String errorMessage) {
                // A failed upload only ends the refresh; the score and drawing stay for another
                // try.
                finishRefresh();
                return false;
            }
        });
    }

    /**
     * Submits for the head of questionList with request type 1, so onResult moves to the next
     * answer on success. An empty or null list sends nothing.
     */
    private void submitCorrect(String correct_img, String correctScore) {
        if (questionList != null && questionList.size() > 0) {
            showLoading();
            UrlHelper urlHelper = new UrlHelper("correct/submitCorrect");
            urlHelper.putParam("correct_img", correct_img);
            urlHelper.putParam("correct_score", correctScore);
            urlHelper.putParam("uid", questionList.get(0).get("uid"));
            urlHelper.putParam("score_id", questionList.get(0).get("score_id"));
            new HttpHelper(1, getActivity()).request(urlHelper, this);
        }

    }

    private void initData() {
        url = getIntent().getStringExtra("url");
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            // Without extras, score keeps its "" default.
            score = intent.getString("score");
        }
        // The tool bar's shown state is stored in preferences; with no stored value it defaults to
        // whether the layout starts with the fold button hidden.
        boolean isCanvasToolsShow = PrefHelper.getBoolean2("canvas_tool_show", mIvCanvasFold.getVisibility() == View.GONE);
        mIvCanvasFold.setVisibility(isCanvasToolsShow ? View.GONE : View.VISIBLE);
        mLlCanvasTool.setVisibility(isCanvasToolsShow ? View.VISIBLE : View.GONE);
        mEtPaperScore.setHint(String.valueOf("总:" + score + "分"));
        setLoading(true);
    }

    @OnClick({R.id.iv_back_common, R.id.tv_paper_next, R.id.iv_canvas_color,
            R.id.iv_canvas_undo, R.id.iv_canvas_tool_back, R.id.iv_canvas_fold})
    public void commit(View view) {
        switch (view.getId()) {
            case R.id.iv_back_common:
                finish();
                break;
            case R.id.tv_paper_next:
                // "Next" hides the question panel and calls save, which hands the drawing to
                // onSaved in initDoodleCanvas; advancing happens only after the submit succeeds.
                mLlPaperContainer.setVisibility(View.GONE);
                if (doodleView != null) {
                    doodleView.save();
                }
                break;
            case R.id.iv_canvas_color://画笔颜色
                if (doodleView != null) {
                    // The picker starts from the canvas's current colour; a plain colour and a
                    // drawable-based texture each update both the pen and the button background.
                    new ColorPickerDialog(getActivity(), ((DoodleColor) doodleView.getColor()).getColor(),
                            "画笔颜色", new ColorPickerDialog.OnColorChangedListener() {
                        @Override
                        public void onColorChanged(int color) {
                            doodleView.setColor(new DoodleColor(color));
                            mIvCanvasColor.setBackgroundColor(color);
                            mIvCanvasColor.setTextColor(Color.BLACK);
                        }

                        @Override
                        public void onColorChanged(Drawable mResId) {
                            doodleView.setColor(new DoodleColor(ImageUtils.getBitmapFromDrawable(mResId)));
                            mIvCanvasColor.setBackground(mResId);
                            mIvCanvasColor.setTextColor(Color.BLACK);
                        }

                    }).show();
                }
                break;
            case R.id.iv_canvas_undo://撤销
                if (doodleView != null) {
                    doodleView.undo();
                }
                break;
            // Collapsing and expanding the tool bar is saved, so the next screen opens the same
            // way.
            case R.id.iv_canvas_tool_back:
                mIvCanvasFold.setVisibility(View.VISIBLE);
                mLlCanvasTool.setVisibility(View.GONE);
                PrefHelper.putBoolean("canvas_tool_show", false);
                break;
            case R.id.iv_canvas_fold:
                mIvCanvasFold.setVisibility(View.GONE);
                mLlCanvasTool.setVisibility(View.VISIBLE);
                PrefHelper.putBoolean("canvas_tool_show", true);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Each click turns the canvas 90 degrees over 250 ms, animating from the current angle;
        // for example 0 goes to 90, then 90 to 180. Clicks while the animation runs are ignored,
        // so angles stay multiples of 90.
        if (v == mIvCanvasRotate) {
            if (rotateAnimator == null) {
                rotateAnimator = new ValueAnimator();
                rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int deg = (int) animation.getAnimatedValue();
                        doodleView.setDoodleRotation(deg);
                    }
                });
                rotateAnimator.setDuration(250);
            }
            if (!rotateAnimator.isRunning()) {
                rotateAnimator.setIntValues(doodleView.getDoodleRotation(), doodleView.getDoodleRotation() + 90);
                rotateAnimator.start();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further parse results from reaching this destroyed activity's views.
        if (parseSubscription != null) {
            parseSubscription.unsubscribe();
        }
        unbinder.unbind();
    }

    private void nextQuestion() {
        if (questionList != null && questionList.size() > 0) {
            // Drops the answer just graded. With 5 answers and 4 left, the title becomes 5 - 4 + 1
            // = "2/5".
            questionList.remove(0);
            mTvTitleCommon.setText((questionCount - questionList.size() + 1) + "" + "/" + questionCount);
            if (questionList.size() <= 0) {
                // After the last answer, a toast shows and the screen closes.
                CustomToast.show("没有下一题了！请继续批改其他题目", Gravity.CENTER);
                finish();
            } else {
                // The old canvas is removed before the next image loads, and the retry listener is
                // rebound to the new current answer.
                mFlCanvasContainer.removeView(doodleView);
                final JsonObject current = questionList.get(0);
                loadAnswerImage(current.get("answer"));
                mLoadStateView.setIonClickListener(new OnClickListenerIml() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        loadAnswerImage(current.get("answer"));
                    }
                });
            }
        }
    }
}
