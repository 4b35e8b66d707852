/*
 * Gson-mapped option group with the same scalar fields as OptionCateBean (display flag, edit time,
 * name, option key, parent id, sort, status, uid) plus a list of OptionCateBean children.
 * Snake_case JSON keys are mapped through @SerializedName. It is Serializable so it can travel in
 * an Intent or Bundle.
 */
package com.zalsaro.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OptionsBean implements Serializable{

    /**
     * Fixed so serialized copies stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = -5895587226943516664L;

    @SerializedName(value = "app_show")
    private int appShow;
    @SerializedName(value = "edit_time")
    private int editTime;
    private String name;
    @SerializedName(value = "option_key")
    private String optionKey;
    private String pid;
    private int sort;
    private int status;
    private String uid;
    /**
     * Child categories bound from the JSON key list; null if the key is missing and empty if the
     * array is empty.
     */
    private List<OptionCateBean> list;

    public int getAppShow() {
        return appShow;
    }

    public void setAppShow(int appShow) {
        this.appShow = appShow;
    }

    public int getEditTime() {
        return editTime;
    }

    public void setEditTime(int editTime) {
        this.editTime = editTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOptionKey() {
        return optionKey;
    }

    public void setOptionKey(String optionKey) {
        this.optionKey = optionKey;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<OptionCateBean> getList() {
        return list;
    }

    public void setList(List<OptionCateBean> list) {
        this.list = list;
    }


}
