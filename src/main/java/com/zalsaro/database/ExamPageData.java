package com.zalsaro.database;

import org.litepal.crud.DataSupport;

/**
 * The saved state of one exam page (table ExamPageData), so an exam can be resumed: the checked
 * answer, the uploaded picture, and for the paper the time left (lastTime, seconds) and the page
 * it was left on (quitPageId). bean.ExamPageInfo is the in-memory page.
 */
public class ExamPageData extends DataSupport {

    private String paperId;
    private String pageId;
    private int pageIndex;
    private String checkAnswer;
    private String rightAnswer;
    private String attachName;
    private String commitPath;
    private int hasSolute;
    private long lastTime;
    private String quitPageId;

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getCheckAnswer() {
        return checkAnswer;
    }

    public void setCheckAnswer(String checkAnswer) {
        this.checkAnswer = checkAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getAttachName() {
        return attachName;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public String getCommitPath() {
        return commitPath;
    }

    public void setCommitPath(String commitPath) {
        this.commitPath = commitPath;
    }

    public int getHasSolute() {
        return hasSolute;
    }

    public void setHasSolute(int hasSolute) {
        this.hasSolute = hasSolute;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getQuitPageId() {
        return quitPageId;
    }

    public void setQuitPageId(String quitPageId) {
        this.quitPageId = quitPageId;
    }
}
