/*
 * Models the left-tab page as a two-level tree. Each LeftListEntity is a tab row with its settings
 * and a list of RightListEntity cells. Each cell holds what it shows (title, image, message,
 * color) and what a tap leads to (action and actionUrl). Both are plain holders filled through
 * setters. Among a tab's settings only header, columns and dataList have getters; the rest are
 * stored but not read back through this class.
 */
package com.zalsaro.entity;

import java.util.ArrayList;

/**
 * Entities of the left-tab page: a left tab row and the grid cells shown on the right for it.
 */
public class LeftTabeEntity {

    /**
     * Static nested, so a tab row can be made without an outer LeftTabeEntity object, as
     * reflection-based parsers such as Gson need.
     */
    public static class LeftListEntity {

        private String uid;
        private String tabId;
        private String header;
        private String showType;
        private String remark;
        private String moreAction;
        private String moreUrl;
        /**
         * columns is the only numeric tab setting with a getter. editTime, nextPos, priority,
         * spaceType, status and imgRatio can be set but not read back here.
         */
        private int columns;
        private int editTime;
        private int nextPos;
        private int priority;
        private int spaceType;
        private int status;
        private float imgRatio;
        /**
         * Null until setDataList is called, so readers must check before iterating. getDataList
         * hands out this list itself, so adding or removing cells through it changes this tab.
         */
        private ArrayList<RightListEntity> dataList;

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setTabId(String tabId) {
            this.tabId = tabId;
        }

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public void setShowType(String showType) {
            this.showType = showType;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setMoreAction(String moreAction) {
            this.moreAction = moreAction;
        }

        public void setMoreUrl(String moreUrl) {
            this.moreUrl = moreUrl;
        }

        public int getColumns() {
            return columns;
        }

        public void setColumns(int columns) {
            this.columns = columns;
        }

        public void setEditTime(int editTime) {
            this.editTime = editTime;
        }

        public void setNextPos(int nextPos) {
            this.nextPos = nextPos;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setSpaceType(int spaceType) {
            this.spaceType = spaceType;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setImgRatio(float imgRatio) {
            this.imgRatio = imgRatio;
        }

        public ArrayList<RightListEntity> getDataList() {
            return dataList;
        }

        public void setDataList(ArrayList<RightListEntity> dataList) {
            this.dataList = dataList;
        }

        /**
         * Nested and static inside LeftListEntity, so it is named
         * LeftTabeEntity.LeftListEntity.RightListEntity and can be made without a tab object.
         */
        public static class RightListEntity {

            private String title;
            private String image;
            private String action;
            private String actionUrl;
            private String color;
            private String message;
            private String value1;
            private String value2;
            /**
             * value1, value2 and timeSpan have setters but no getters, so they are kept on the
             * cell but not read back through this class.
             */
            private int timeSpan;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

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

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public void setValue1(String value1) {
                this.value1 = value1;
            }

            public void setValue2(String value2) {
                this.value2 = value2;
            }

            public void setTimeSpan(int timeSpan) {
                this.timeSpan = timeSpan;
            }
        }
    }
}
