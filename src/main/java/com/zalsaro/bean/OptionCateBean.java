/*
 * Gson-mapped option category with display flag, edit time, name, option key, parent id, sort
 * order, status and uid. @SerializedName maps the snake_case JSON keys onto camelCase fields, and
 * the other fields bind by their own names. It is Serializable so it can be passed between screens
 * in a Bundle or Intent.
 */
package com.zalsaro.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OptionCateBean implements Serializable {

    /**
     * Keeps serialized forms compatible while the field set is unchanged.
     */
    private static final long serialVersionUID = -2417232393008556005L;

    /**
     * Read from JSON key app_show; the inline note ties it to whether the radio item is shown.
     */
    @SerializedName(value = "app_show")
    private int appShow; //radio显示
    /**
     * Read from JSON key edit_time as an int; a missing key leaves 0.
     */
    @SerializedName(value = "edit_time")
    private int editTime;
    private String name;
    @SerializedName(value = "option_key")
    private String optionKey;
    /**
     * Parent id, held as a string; nothing in this class links it to another object.
     */
    private String pid;
    private int sort;
    private int status;
    private String uid;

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
}
