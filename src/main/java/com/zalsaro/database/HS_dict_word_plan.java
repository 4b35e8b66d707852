package com.zalsaro.database;

import org.litepal.crud.DataSupport;

/**
 * The study plan of a word book or one of its chapters (table HS_dict_word_plan): planNum words
 * a day; backupState 1 once the progress is backed up.
 */
public class HS_dict_word_plan extends DataSupport {

    private String repoId;
    private String chapter;
    private int planNum;
    private int backupState;

    public void setRepoId(String repoId) {
        this.repoId = repoId;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public int getPlanNum() {
        return planNum;
    }

    public void setPlanNum(int planNum) {
        this.planNum = planNum;
    }

    public int getBackupState() {
        return backupState;
    }

    public void setBackupState(int backupState) {
        this.backupState = backupState;
    }
}
