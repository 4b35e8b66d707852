/*
 * Gson-mapped detail block with a header, content, display type, line limit, image ratio, column
 * count and a list of DataListBean items. Each item carries an image, texts, an option key and an
 * action key with its URL parameter for navigation. Both classes are plain Serializable records
 * with no logic.
 */
package com.zalsaro.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OptionDetailBean implements Serializable {

    private static final long serialVersionUID = 9136364446953674418L;
    /**
     * show_type : 表现类型  "0": "单行文本" "1": "多行文本" "2": "列表（包括单纯一张图片）" "3": "两行组合"
     */
    private String content;
    private String header;
    /**
     * Gson builds this class through its implicit no-arg constructor, so the initialiser runs and
     * 5 remains when the JSON has no max_line key.
     */
    @SerializedName(value = "max_line")
    private int maxLine = 5; //默认5行
    /**
     * Display type kept as a string code; the codes are listed in the comment above the content
     * field.
     */
    @SerializedName(value = "show_type")
    private String showType;
    /**
     * Stays null when data_list is missing from the JSON, so readers must check before iterating.
     */
    @SerializedName(value = "data_list")
    private List<DataListBean> dataList;
    //图片比例
    @SerializedName(value = "img_ratio")
    private double  imgRatio;
    //列表显示的列
    private int columns;

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getMaxLine() {
        return maxLine;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }


    public double getImgRatio() {
        return imgRatio;
    }

    public void setImgRatio(double imgRatio) {
        this.imgRatio = imgRatio;
    }

    /**
     * One entry of data_list. Its image and action fields are what WordOptionVideoAdapter loads
     * and opens on tap, and its own show_type chooses between a large picture and a title plus
     * content.
     */
    public static class DataListBean implements Serializable{

        private static final long serialVersionUID = 353764721594016384L;
        /**
         * action : 跳转页面key
         * action_url : 跳转页面参数
         * show_type : 1.列表显示大图 2,用title和content显示
         */

        private String action;
        /**
         * Parameter passed with the action when routing; bound from action_url.
         */
        @SerializedName(value = "action_url")
        private String actionUrl;
        private String content;
        private String header;
        private String image;
        @SerializedName(value = "option_key")
        private String optionKey;
        @SerializedName(value = "show_type")
        private String showType;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public void setActionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getOptionKey() {
            return optionKey;
        }

        public void setOptionKey(String optionKey) {
            this.optionKey = optionKey;
        }

        public String getShowType() {
            return showType;
        }

        public void setShowType(String showType) {
            this.showType = showType;
        }
    }
}
