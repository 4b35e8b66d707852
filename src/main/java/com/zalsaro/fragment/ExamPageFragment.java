/*
 * Shows one exam question page and records the student's answer for it. The caller must pass in
 * the parser through setAdapter and the page data through setPageInfo before the view is created:
 * onCreateView starts the parse right away, and onParseComplete, which receives the parsed
 * content, reads pageInfo throughout. onParseComplete fills the question, answer and analysis
 * layouts, then uses commitStatus to choose between an editable page and a read-only review page.
 * A photo answer goes through captureImage, takeSuccess, compressImage and uploadExamImage, and
 * each answer change is written to an ExamPageData row keyed by the paper id and the page id.
 */
package com.zalsaro.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.FullImageViewActivity;
import com.zalsaro.activity.general.SuggestionActivity;
import com.zalsaro.adapter.BaseComplexTextAdapter;
import com.zalsaro.bean.ExamPageInfo;
import com.zalsaro.common.QuestionChoiceGroup;
import com.zalsaro.common.QuestionViewBuilder;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.database.ExamPageData;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.interfaces.IQuestionParseResult;
import com.zalsaro.manager.QuestionParseIml;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomProgress;
import com.zalsaro.widget.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoFragment;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.compress.CompressImage;
import org.devio.takephoto.compress.CompressImageImpl;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.uitl.TFileUtils;
import org.greenrobot.eventbus.EventBus;

public class ExamPageFragment extends TakePhotoFragment implements
        IQuestionParseResult {

    private LinearLayout questionLayout;
    private LinearLayout answerLayout;
    private LinearLayout analysisLayout;

    private LinearLayout choiceLayout;
    private QuestionChoiceGroup choiceGroup;
    /**
     * True only for question types 1 and 4; passed to QuestionChoiceGroup so that it allows
     * several checked choices.
     */
    private boolean multiSelect;
    /**
     * Dereferenced in onCreateView, so setAdapter must have run before the view is inflated.
     */
    private QuestionParseIml parser;

    private LinearLayout uploadLayout;
    private ImageView uploadImage;
    private ImageView closeImage;
    private TextView pageIndexText;
    private ImageView correctPicture;
    private LinearLayout resultLayout;
    private TextView titleText;
    private TextView answerTitle, analysisTitle;
    private LinearLayout answerAnalysisArea;
    private CustomProgress progressDialog;
    private TextView tipText;
    /**
     * The question's uid, sent as refer_id by fallback; it stays null until onParseComplete runs
     * with a non-null choice list.
     */
    private String referId;
    private ScrollView contentScroll;
    private ProgressBar progressBar;
    private LinearLayout fallbackLayout;
    /**
     * Shared by the upload, clear and choice callbacks, which all change it in place; its paper id
     * and question id select the ExamPageData row to save.
     */
    private ExamPageInfo pageInfo;
    private boolean viewCreated;
    /**
     * Used as the Intent context in bindImagePreview.
     */
    private Activity hostActivity;

    /**
     * This field and the other annotated fields are filled by the ButterKnife binding in
     * onCreateView and set back to null when onDestroyView unbinds.
     */
    @BindView(R.id.iv_exam_example)
    ImageView mIvExamExample;
    @BindView(R.id.ll_exam_example)
    LinearLayout mLlExamExample;
    @BindView(R.id.ll_correct_area)
    LinearLayout mLlCorrectArea;
    @BindView(R.id.tv_cur_ques_score)
    TextView mTvCurQuesScore;
    /**
     * Uses the same view id as correctPicture, so both fields refer to one ImageView.
     */
    @BindView(R.id.iv_correct_pic)
    ImageView mIvCorrectPic;
    private Unbinder unbinder;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads store the host; the Context overload casts, so a Context that is
        // not an Activity throws ClassCastException.
        this.hostActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.hostActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View root = inflater.inflate(R.layout.fragment_exam_page, container, false);
        // The returned Unbinder is kept so that onDestroyView can release the annotated fields.
        unbinder = ButterKnife.bind(this, root);
        bindViews(root);
        // Content stays hidden behind the progress bar until onParseComplete swaps the two.
        contentScroll.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Throws NullPointerException if setAdapter has not been called yet.
        parser.startParse();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guards against a view being destroyed without bind having run.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void bindViews(View rootView) {
        questionLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_exam_question);
        answerLayout = (LinearLayout) rootView.findViewById(R.id.ll_exam_answer);
        analysisLayout = (LinearLayout) rootView.findViewById(R.id.ll_exam_analysis);
        choiceLayout = (LinearLayout) rootView.findViewById(R.id.ll_exam_choice);
        fallbackLayout = (LinearLayout) rootView.findViewById(R.id.ll_fallback);
        uploadImage = (ImageView) rootView.findViewById(R.id.iv_add_exam_img);
        uploadLayout = (LinearLayout) rootView.findViewById(R.id.ll_upload_img);
        closeImage = (ImageView) rootView.findViewById(R.id.iv_exam_page_img_close);
        pageIndexText = (TextView) rootView.findViewById(R.id.tv_page_index);
        correctPicture = (ImageView) rootView.findViewById(R.id.iv_correct_pic);
        resultLayout = (LinearLayout) rootView.findViewById(R.id.ll_show_result);
        titleText = (TextView) rootView.findViewById(R.id.tv_exam_page_title);
        answerTitle = (TextView) rootView.findViewById(R.id.tv_answer_title);
        analysisTitle = (TextView) rootView.findViewById(R.id.tv_analysis_title);
        answerAnalysisArea = (LinearLayout) rootView.findViewById(R.id.ll_answer_analys_area);
        tipText = (TextView) rootView.findViewById(R.id.tv_ques_tip);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_exam_page);
        contentScroll = (ScrollView) rootView.findViewById(R.id.sv_content);

        // First click behaviour of the upload slot is to open the camera; bindImagePreview
        // replaces it once an image is shown, and the close button in resetUploadState puts it
        // back.
        uploadImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                captureImage();
            }
        });

    }

    /**
     *
     * @param uploadImage
     * @param imagePath
     * @param loadRemoteImage 是否加载了远程图片
     */
    private void bindImagePreview(ImageView uploadImage, final String imagePath, final boolean loadRemoteImage) {
        // Makes the view visible and replaces any earlier click listener with one that opens
        // FullImageViewActivity. The two boolean extras are always opposite: a remote image sets
        // has_large_image, and a local file sets image_from_camera_or_gallery.
        uploadImage.setVisibility(View.VISIBLE);
        final List<String> imageUrls = new ArrayList<>();
        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Clearing the list first means every tap sends exactly one path, even after
                // repeated taps.
                imageUrls.clear();
                imageUrls.add(imagePath);
                intent.putStringArrayListExtra("image_urls", (ArrayList<String>) imageUrls);
                intent.putExtra("image_from_camera_or_gallery", !loadRemoteImage);
                intent.putExtra("has_large_image", loadRemoteImage);
                intent.setClass(hostActivity, FullImageViewActivity.class);
                startActivity(intent);
            }
        });
    }

    private void uploadExamImage(final String imagePath) {
        // Runs after compression has shown the progress dialog; both callbacks hide it. On success
        // the attach name returned by the server goes into pageInfo and the database row, and the
        // local path is used for display.
        UrlHelper urlHelper = new UrlHelper("file/upload");
        HttpHelper httpHelper = new HttpHelper(11, getContext());
        httpHelper.uploadFile(urlHelper, imagePath, new HttpHelper.UploadListener() {
            @Override
            public void onUploadSuccess(String attachName, int errorCode, String errorMessage) {
                CustomToast.show("上传成功");
                // pageInfo is updated before the event is posted, so anything listening for event
                // 34 sees the new solved state.
                pageInfo.setCommitImgPath(imagePath);
                pageInfo.setCommitImgAttachName(attachName).setHasSolute(true);
                // Only type 3 questions post this event; the clear handler in resetUploadState
                // posts the same event.
                if (pageInfo.getQuestionType() == 3){
                    EventBus.getDefault().post(new CommenEvent<>(34));
                }
                hideProgress();
                uploadImage.setImageURI(Uri.fromFile(new File(imagePath)));
                // From here on, tapping the upload slot opens the preview instead of the camera,
                // until the close button is pressed.
                bindImagePreview(uploadImage, imagePath,false);
                ExamPageData examPageData = new ExamPageData();
                examPageData.setPageId(pageInfo.getQuestionId());
                examPageData.setPageIndex(pageInfo.getQuestionIndex());
                examPageData.setAttachName(attachName);
                examPageData.setCommitPath(pageInfo.getCommitImgPath());
                examPageData.setHasSolute(1);
                examPageData.setPaperId(pageInfo.getPaperId());
                // The where clause matches this paper and page, so the page keeps a single row
                // that is updated on each answer change.
                examPageData.saveOrUpdate("paperId=? AND pageId=?", pageInfo.getPaperId(), pageInfo.getQuestionId());
                // Arms the close button so that the uploaded image can be withdrawn.
                resetUploadState();
            }

            @Override
            public boolean onUploadFailed(int errorCode, String errorMessage) {
                hideProgress();
                return false;
            }
        });
    }

    /**
     * Deletes each original capture file and blanks its path, leaving only the compressed copy.
     */
    private void deleteRawImages(ArrayList<TImage> tImages) {
        for (TImage tWatermarkImage : tImages) {
            TFileUtils.delete(tWatermarkImage.getOriginalPath());
            tWatermarkImage.setOriginalPath("");
        }
    }

    /**
     * 将原图进行压缩处理
     */
    private void compressImage(TResult result) {
        final CompressConfig config=CompressConfig.ofDefaultConfig();
        // The size target is 50 * 1024 = 51,200 bytes.
        config.setMaxSize(50 * 1024);
        config.enableQualityCompress(true);
        // With raw reservation turned off, both callbacks below always delete the originals.
        config.enableReserveRaw(false);
        // The dialog stays up through the upload; it is hidden by the upload callbacks, or by
        // onCompressFailed if compression fails.
        showProgress();
        CompressImageImpl.of(getContext(), config, result.getImages(), new CompressImage.CompressListener()
        {
            @Override
            public void onCompressSuccess(ArrayList<TImage> images)
            {
                // Only the first image is uploaded.
                String imagePath = images.get(0).getCompressPath();
                if (!config.isEnableReserveRaw()) {
                    deleteRawImages(images);
                }
                uploadExamImage(imagePath);
            }

            @Override
            public void onCompressFailed(ArrayList<TImage> images, String msg)
            {
                if (!config.isEnableReserveRaw()) {
                    deleteRawImages(images);
                }
                hideProgress();
            }
        }).compress();
    }

    /**
     * Shows the close button and gives it a handler that undoes an upload: the camera listener and
     * the placeholder come back, the answer fields in pageInfo are emptied, and the row is saved
     * with an empty attachment and path.
     */
    private void resetUploadState() {
        closeImage.setVisibility(View.VISIBLE);
        closeImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uploadImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                captureImage();
                            }
                        });
                        uploadImage.setImageResource(R.drawable.ic_img_upload);
                        closeImage.setVisibility(View.GONE);
                        pageInfo.setHasSolute(false).setCommitImgAttachName("").setCommitImgPath("");
                        if (pageInfo.getQuestionType() == 3){
                            EventBus.getDefault().post(new CommenEvent<>(34));
                        }
                        ExamPageData examPageData = new ExamPageData();
                        examPageData.setPageId(pageInfo.getQuestionId());
                        examPageData.setAttachName("");
                        // hasSolute is reset to its column default instead of being given a value.
                        examPageData.setToDefault("hasSolute");
                        examPageData.setCommitPath("");
                        examPageData.setPaperId(pageInfo.getPaperId());
                        examPageData.setPageIndex(pageInfo.getQuestionIndex());
                        examPageData.saveOrUpdate("paperId=? AND pageId=?",pageInfo.getPaperId(),pageInfo.getQuestionId());
                    }
                }
        );
    }

    /**
     * Each capture goes to a new .png named with a random UUID in the capture directory; the
     * cropped result comes back through takeSuccess, takeFail or takeCancel.
     */
    public void captureImage() {

        TakePhoto takePhoto= getTakePhoto();

        CropOptions cropOptions = new CropOptions.Builder()
                .setAspectX(0).setAspectY(0)
                .setOutputX(Integer.MAX_VALUE).setOutputY(Integer.MAX_VALUE)
                .setWithOwnCrop(true).create();
        Uri tmpUri = Uri.fromFile(new File(Utils.getCaptureDir()+ UUID.randomUUID()+".png"));
        takePhoto.onPickFromCaptureWithCrop(tmpUri, cropOptions);
    }

    @Override
    public void setAdapter(BaseComplexTextAdapter txtAdapter) {
        // Any adapter that is not a QuestionParseIml throws ClassCastException here.
        parser = (QuestionParseIml) txtAdapter;
    }
    @Override
    public void setPageInfo(ExamPageInfo examPageInfo){
        this.pageInfo = examPageInfo;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    /**
     * The same QuestionViewBuilder, with size 14, fills all three content layouts. Everything
     * after the page counter and title depends on choices being non-null; when it is null, the
     * question shows only content, with no choice, upload or result handling.
     */
    @Override
    public void onParseComplete(JsonObject question, List<Object> qItems,
                                List<List<Object>> choices, List<Object> aItems,
                                List<Object> analysisItems, int tagFlag, boolean reactionRequired) {
        progressBar.setVisibility(View.GONE);
        contentScroll.setVisibility(View.VISIBLE);
        QuestionViewBuilder qBuilder = new QuestionViewBuilder(getContext(),
                14);
        qBuilder.populate(questionLayout, qItems);
        qBuilder.populate(answerLayout, aItems);
        qBuilder.populate(analysisLayout, analysisItems);
        // For example, page index 3 and a total of 10 show "3/10".
        pageIndexText.setText(String.valueOf(pageInfo.getQuestionPageIndex() + "/" + pageInfo.getExamTotalPageCount()));
        titleText.setText(question.get("title"));
        if (choices != null && choiceLayout != null) {
            referId = question.get("uid");
            final int questionType = question.getInt("question_type");
            if (choices.size() > 0) {
                final String answer = question.get("answer");
                choiceLayout.setVisibility(View.VISIBLE);
                // Earlier choice views are removed, so rebuilding the page does not stack
                // duplicate choices.
                choiceLayout.removeAllViews();
                uploadLayout.setVisibility(View.GONE);
                multiSelect = questionType == 1 || questionType == 4;
                choiceGroup = new QuestionChoiceGroup(getContext(),
                        choiceLayout, choices, multiSelect, 14, new QuestionChoiceGroup.MyListener() {
                    @Override
                    public void onCheckChanged(String strCheckAnswers) {
                        // An empty selection string marks the page as unsolved, both in pageInfo
                        // and in the saved row.
                        pageInfo.setHasSolute(!TextUtils.isEmpty(strCheckAnswers)).setCheckAnswer(strCheckAnswers);
                        ExamPageData examPageData = new ExamPageData();
                        examPageData.setCheckAnswer(strCheckAnswers);
                        examPageData.setPageId(pageInfo.getQuestionId());
                        examPageData.setPaperId(pageInfo.getPaperId());
                        examPageData.setRightAnswer(answer);
                        if (TextUtils.isEmpty(strCheckAnswers)){
                            examPageData.setToDefault("hasSolute");
                        }else {
                            examPageData.setHasSolute(1);
                        }
                        examPageData.setPageIndex(pageInfo.getQuestionIndex());
                        examPageData.saveOrUpdate("paperId=? AND pageId=?",pageInfo.getPaperId(),pageInfo.getQuestionId());
                    }
                }, 1, true);
                // Restores the selection kept in pageInfo, so the choices survive the fragment
                // being recreated.
                choiceGroup.setCheckedAnswer(pageInfo.getCheckAnswer());
                question.get("DBAnswer_id");
                PrefHelper.getBoolean2("show_answer",false);
            } else {
                choiceLayout.setVisibility(View.GONE);// 无选项题型
            }
            if (aItems != null && aItems.size() > 0) {
                answerLayout.setVisibility(View.VISIBLE);
                answerTitle.setVisibility(View.VISIBLE);
            } else {
                answerLayout.setVisibility(View.GONE);
                answerTitle.setVisibility(View.GONE);
            }

            if (analysisItems != null && analysisItems.size() > 0) {
                analysisLayout.setVisibility(View.VISIBLE);
                analysisTitle.setVisibility(View.VISIBLE);
            } else {
                analysisLayout.setVisibility(View.GONE);
                analysisTitle.setVisibility(View.GONE);
            }
            // The shared answer and analysis area is hidden only when both lists are null or
            // empty.
            boolean isEmptyAns = (analysisItems == null || analysisItems.size() <= 0) && (aItems == null || aItems.size() <= 0);
            if (isEmptyAns) {
                answerAnalysisArea.setVisibility(View.GONE);
            } else {
                answerAnalysisArea.setVisibility(View.VISIBLE);
            }
            //////////////////////是否需要自己提交照片
            boolean needPhoto = question.getBool("need_photo");
            // This is the default upload visibility; the commitStatus branches below may override
            // it.
            uploadLayout.setVisibility(needPhoto ? View.VISIBLE
                    : View.GONE);
            // A positive status gives read-only review, with 1 and 2 handled separately; 0 gives
            // an editable page; a negative status leaves the views as they are above.
            int commitStatus = pageInfo.getCommitStatus();
            if (commitStatus > 0) {
                //显示答案
                if (choiceGroup!=null){
                    // Choices are disabled in both review states, so the selection cannot change.
                    choiceGroup.setChoiceEnabled(false);
                }
                mLlExamExample.setVisibility(View.GONE);
                String myAnswer = question.get("my_answer");
                // Status 1 hides the result layout and the close button. For types other than 1, 2
                // and 4, it shows the server's my_answer image if there is one, or else the
                // locally saved committed image.
                if (commitStatus == 1) {
                    resultLayout.setVisibility(View.GONE);
                    closeImage.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(myAnswer)){//非空
                        if (pageInfo.getQuestionType() != 4 && pageInfo.getQuestionType() != 1 && pageInfo.getQuestionType() != 2){
                            uploadLayout.setVisibility(View.VISIBLE);
                            AppImageLoader.loadImageWithPlaceholder(getContext(),uploadImage,Utils.resolveUrl(myAnswer),R.drawable.default_image);
                            bindImagePreview(uploadImage,myAnswer,true);
                        }
                    }else {
                        if (!TextUtils.isEmpty(pageInfo.getCommitImgAttachName())){//非空
                            if (pageInfo.getQuestionType() != 4 && pageInfo.getQuestionType() != 1 && pageInfo.getQuestionType() != 2){
                                uploadLayout.setVisibility(View.VISIBLE);
                                File file = new File(String.valueOf(pageInfo.getCommitImgPath()));
                                AppImageLoader.loadFileWithPlaceholder(getContext(),uploadImage,file,R.drawable.default_image);
                                bindImagePreview(uploadImage,file.getAbsolutePath(),false);
                            }
                        }else {
                            uploadLayout.setVisibility(View.GONE);
                        }
                    }
                    if (choiceGroup!=null){
                        // The server's my_answer overrides the locally restored selection.
                        choiceGroup.setCheckedAnswer(myAnswer);
                    }
                } else if (commitStatus == 2) {
                    // Status 2 shows the result layout with the score. The correction area is
                    // opened only for types other than 1, 2 and 4, and is then hidden again
                    // whenever there is no correction result.
                    uploadLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    if (pageInfo.getQuestionType() != 1 && pageInfo.getQuestionType() != 2 && pageInfo.getQuestionType() != 4){
                        mLlCorrectArea.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(pageInfo.getCorrrectResult())){
                        mLlCorrectArea.setVisibility(View.GONE);
                    }else{
                        AppImageLoader.loadImageWithPlaceholder(getContext(),mIvCorrectPic,Utils.resolveUrl(pageInfo.getCorrrectResult()),R.drawable.default_image);
                        bindImagePreview(mIvCorrectPic,Utils.resolveUrl(pageInfo.getCorrrectResult()),true);
                    }
                    if (pageInfo.getQuestionType() == 3){
                        // Type 3 uses a total-score label; every other type uses a per-question
                        // label.
                        mTvCurQuesScore.setText(String.valueOf("填空题总得分：" + pageInfo.getCurPageScore()));
                    } else {
                        mTvCurQuesScore.setText(String.valueOf("本题得分：" + pageInfo.getCurPageScore()));
                    }
                    if (choiceGroup!=null){
                        // The correction result is passed as a one-element list; the choice group
                        // marks results with or without the answer, depending on whether answer
                        // items exist.
                        List<Object> obs = new ArrayList<>();
                        obs.add(pageInfo.getCorrrectResult());
                        if (aItems != null && aItems.size() > 0) {
                            choiceGroup.showAnswerResult(myAnswer,obs);
                        } else {
                            choiceGroup.showResultWithoutAnswer(myAnswer,obs);
                        }
                    }
                }
            } else if (commitStatus == 0) {
                //提交答案
                if (questionType == 3){
                    // Type 3 always shows the example area, and needPhoto decides whether the
                    // upload slot shows with it.
                    if (needPhoto){
                        mLlExamExample.setVisibility(View.VISIBLE);
                        uploadLayout.setVisibility(View.VISIBLE);
                    }else{
                        mLlExamExample.setVisibility(View.VISIBLE);
                        uploadLayout.setVisibility(View.GONE);
                    }
                    mIvExamExample.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the example image in a dialog; tapping the image closes it.
                            ImageView imageView = new ImageView(getContext());
                            final CustomDialog customDialog = new CustomDialog.Builder(getContext()).createWithView(imageView);
                            imageView.setImageResource(R.drawable.ic_exam_example);
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            customDialog.show();
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialog.dismiss();
                                }
                            });
                            // The window is resized after show, to the full screen width and
                            // height.
                            Window window = customDialog.getWindow();
                            WindowManager.LayoutParams attributes = window.getAttributes();
                            attributes.width = HSApplication.getScreenWidth();
                            attributes.height = HSApplication.getScreenHeight();
                            window.setAttributes(attributes);
                        }
                    });
                } else {
                    mLlExamExample.setVisibility(View.GONE);
                    if (needPhoto) {
                        uploadLayout.setVisibility(View.VISIBLE);
                    }
                }
                // If an image was already uploaded, it is restored from its local path and the
                // close button is armed again, so an unsubmitted photo survives the page being
                // rebuilt.
                if (!TextUtils.isEmpty(pageInfo.getCommitImgAttachName())){
                    File file = new File(String.valueOf(pageInfo.getCommitImgPath()));
                    AppImageLoader.loadFileWithPlaceholder(getContext(),uploadImage,file,R.drawable.default_image);
                    bindImagePreview(uploadImage,file.getAbsolutePath(),false);
                    resetUploadState();
                }
                if (choiceGroup!=null)
                    choiceLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public BaseComplexTextAdapter getParser() {
        return this.parser;
    }

    public void showProgress() {
        // The dialog is created lazily and reused afterwards.
        if (progressDialog == null) {
            progressDialog = new CustomProgress.Builder(getContext()).create();
        }
        if (!progressDialog.isShowing()) {
            // Skips showing it when the fragment is detached, since there is no window to attach
            // the dialog to.
            if (!isAdded() || getActivity() == null) return;
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // The same detach check applies, so a dialog still showing while detached is left
            // open.
            if (!isAdded() || getActivity() == null) return;
            progressDialog.dismiss();
        }
    }

    /**
     * Wired to ll_fallback by the generated binding; opens SuggestionActivity with type 61 and
     * this question's referId.
     */
    @OnClick
    public void fallback(View view) {
        Intent intent = new Intent(getContext(), SuggestionActivity.class);
        intent.putExtra("type", "61");
        intent.putExtra("refer_id", referId);
        startActivity(intent);
    }

    /**
     * Bound to the correction image, but bindImagePreview replaces this listener whenever it runs
     * on mIvCorrectPic.
     */
    @OnClick
    public void onViewClicked() {
    }

    @Override
    public void takeSuccess(TResult result) {
        // A null result is ignored, so neither compression nor the progress dialog starts.
        if (result!=null) {
            compressImage(result);
        }
    }

    @Override
    public void takeCancel() {
        CustomToast.show("取消操作");
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Shows the library's failure message as it was received.
        CustomToast.show(msg);
    }
}
