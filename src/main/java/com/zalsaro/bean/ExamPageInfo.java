/*
 * Holds the state of one exam page: where the page sits in the question list and paper, the
 * submitted and correct answers, scores, analysis, and image paths for picture submissions and
 * their corrected results. It is a plain Serializable record with no logic. Every setter returns
 * this, so values can be chained onto one object, and unset fields keep Java defaults apart from
 * the two initialised ones.
 */
package com.zalsaro.bean;

import java.io.Serializable;

public class ExamPageInfo implements Serializable {
    /**
     * Fixed so serialized instances stay readable while the class layout is compatible.
     */
    private static final long serialVersionUID = -126428223089482435L;

    /**
     * 当前问题在questionList中的索引.
     */
    private int questionPageIndex;

    /**
     * 试卷类型题目下, uid 可能为空. 其余情况都不为空
     */
    private String paperId;

    /**
     * 试卷类型时才有<br/>
     * 题目的问题索引。 题目比问题多<br/>
     * 因为一个题目可能有多个问题.
     */
    private int questionIndex;

    /**
     * 如果为空则说明数据不完整, 需要重网络查询
     */
    private String questionId;

    /**
     * 提交结果: 状态:<br/>
     * 未提交、提交未批改、已经批改
     */
    private int commitStatus;

    /**
     * {@link #CORRECT_RESULT_STATE_NO_FULLSCORE}<br/>
     * {@link #CORRECT_RESULT_STATE_RIGHT}<br/>
     * {@link #CORRECT_RESULT_STATE_ERROR}
     */
    private int correctResultState;

    /**
     * true 代表本页答案涉及后台返回数据
     */
    private boolean hasSolute;

    //question_type 1 听写 2 选择题（单选/多选） 3 主观 4 排序   5.填空题
    private int questionType;

    /**
     * 当前页面提交的答案, 可能是:  选中的某一个答案uid, 多个答案uid, 填空题答案, 或者是听写的答案json.
     */
    private String checkAnswer;

    /**
     * 正确答案
     */
    private String rightAnswer;

    /**
     * 当前页面本次答对了多少分
     */
    private String curPageScore;

    /**
     * 解析
     */
    private String analysisContent;

    /**
     * 当前试卷或题目的总得分
     */
    private String curScore;


    /**
     * 如果有此字段, 则说明本次提交的是图片, 后台会在提交答案之后直接看批图答案.<br/>
     * 没有批图答案的时候此字段为空, 需要再请求题目数据
     */
    private String correctResultImgPath;

    /**
     * 客观题纠错结果\主观题纠错结果（原图）key值
     */
    private String corrrectResult;

    /**
     * 保存用户本次提交时的答案, 如果有此字段则说明本次提交是图片
     */
    private String commitImgPath;

    /**
     * 提交图片的名称, 仅在本次提交的时候赋值.<br/>
     * 再次为切换页面赋值时, 需要过滤
     */
    private String commitImgAttachName = "";

    /**
     * 多选题的时候, 如 checkAnswer = A B, 用户点击了C选项, 则
     * lastFillIndex = C 在options中的索引
     */
    private int lastFillIndex = -1;

    /**
     * 专有的id， 在选项服务器查询请求数据时，传递的是列表的uid， question的uid没有用。
     */
    private String uid;


    //本次提交的是图片
    public String getCommitImgAttachName() {
        // Returns "" rather than null until a value is set, because the field starts as an empty
        // string.
        return commitImgAttachName;
    }

    /**
     * Returning this allows chaining, as in new
     * ExamPageInfo().setQuestionType(2).setCheckAnswer(answer).
     */
    public ExamPageInfo setCommitImgAttachName(String commitImgAttachName) {
        this.commitImgAttachName = commitImgAttachName;
        return this;
    }


    public String getAnalysisContent() {
        return analysisContent;
    }

    public ExamPageInfo setAnalysisContent(String analysisContent) {
        this.analysisContent = analysisContent;
        return this;
    }

    public String getCheckAnswer() {
        return checkAnswer;
    }

    public ExamPageInfo setCheckAnswer(String checkAnswer) {
        this.checkAnswer = checkAnswer;
        return this;
    }

    public int getCommitStatus() {
        return commitStatus;
    }

    /**
     * Holds one of the three submission states from the field comment as an int; the codes for
     * them are not defined in this class.
     */
    public ExamPageInfo setCommitStatus(int commitStatus) {
        this.commitStatus = commitStatus;
        return this;
    }

    public String getCurScore() {
        return curScore;
    }

    public ExamPageInfo setCurScore(String curScore) {
        this.curScore = curScore;
        return this;
    }

    public String getCurPageScore() {
        return curPageScore;
    }

    public ExamPageInfo setCurPageScore(String curPageScore) {
        this.curPageScore = curPageScore;
        return this;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public ExamPageInfo setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
        return this;
    }

    public int getCorrectResultState() {
        return correctResultState;
    }

    /**
     * Stored as an int, while the three CORRECT_RESULT_STATE constants listed in the field comment
     * are declared as Strings.
     */
    public ExamPageInfo setCorrectResultState(int correctResultState) {
        this.correctResultState = correctResultState;
        return this;
    }



    public String getCorrectResultImgPath() {
        return correctResultImgPath;
    }

    public ExamPageInfo setCorrectResultImgPath(String correctResultImgPath) {
        this.correctResultImgPath = correctResultImgPath;
        return this;
    }

    public int getQuestionPageIndex() {
        return questionPageIndex;
    }

    /**
     * Index into the question list for this page; it stays 0 unless set.
     */
    public ExamPageInfo setQuestionPageIndex(int questionPageIndex) {
        this.questionPageIndex = questionPageIndex;
        return this;
    }

    public String getCommitImgPath() {
        return commitImgPath;
    }

    public ExamPageInfo setCommitImgPath(String commitImgPath) {
        this.commitImgPath = commitImgPath;
        return this;
    }

    public String getPaperId() {
        return paperId;
    }

    public ExamPageInfo setPaperId(String paperId) {
        this.paperId = paperId;
        return this;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public ExamPageInfo setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
        return this;
    }

    public int getQuestionType() {
        return questionType;
    }

    public ExamPageInfo setQuestionType(int questionType) {
        this.questionType = questionType;
        return this;
    }

    public boolean isHasSolute() {
        return hasSolute;
    }

    public ExamPageInfo setHasSolute(boolean hasSolute) {
        this.hasSolute = hasSolute;
        return this;
    }

    public String getQuestionId() {
        return questionId;
    }

    public ExamPageInfo setQuestionId(String questionId) {
        this.questionId = questionId;
        return this;
    }

    /**
     * The backing field is declared further down the class, which Java allows; it stays 0 until
     * set.
     */
    public int getExamTotalPageCount() {
        return examTotalPageCount;
    }

    public ExamPageInfo setExamTotalPageCount(int examTotalPageCount) {
        this.examTotalPageCount = examTotalPageCount;
        return this;
    }

    public int getLastFillIndex() {
        return lastFillIndex;
    }

    /**
     * -1, the initial value, means no option index has been recorded for a multiple-choice click
     * yet.
     */
    public ExamPageInfo setLastFillIndex(int lastFillIndex) {
        this.lastFillIndex = lastFillIndex;
        return this;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Per the field comment, this id, not the question uid, is the one sent when options are
     * queried from the server.
     */
    public ExamPageInfo setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getCorrrectResult() {
        return corrrectResult;
    }

    /**
     * The getter and setter keep the field's triple-r spelling, so callers must use it as written.
     */
    public ExamPageInfo setCorrrectResult(String corrrectResult) {
        this.corrrectResult = corrrectResult;
        return this;
    }
    /**
     * 整体的试卷的总数量, 可能包括多题类.<br/>
     * 例如: 1-10 的是答题卡, 11-20 的是试卷类
     */
    private int examTotalPageCount;

    /**
     * String keys naming the result of correction: wrong, right, or right without full marks.
     */
    public static final String CORRECT_RESULT_STATE_ERROR = "correct_result_state_error";
    public static final String CORRECT_RESULT_STATE_RIGHT = "correct_result_state_right";
    public static final String CORRECT_RESULT_STATE_NO_FULLSCORE = "correct_result_state_no_fullscore";

}
