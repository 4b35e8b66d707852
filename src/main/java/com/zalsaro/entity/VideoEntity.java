/*
 * Holds one playable video item: like counts, linked actions, three URL objects, watermark
 * settings and list context. The back-play fragment fills it through setters from list JSON, and
 * callers read it back through getters. Equality and hashing depend only on videoId, so two
 * entities for the same video compare equal whatever else they hold. getCacheKey returns that same
 * id, which ties a cache entry to this identity.
 */
package com.zalsaro.entity;

import com.zalsaro.network.JsonObject;

import java.util.List;

public class VideoEntity {

    /**
     * Sole identity field: equals, hashCode and getCacheKey all use it, and it may be null.
     */
    private String videoId;
    /**
     * The fragment sets type and position to 0 for every entity it builds.
     */
    private int type;
    private int count;
    private int order;
    private long position;
    private boolean selected;
    private int auditionTime;
    private int isLive;
    /**
     * teamName, name, uid and image come from the top-level page response in the fragment rather
     * than from the item, so every entity from one page shares them.
     */
    private String teamName;
    private String name;
    private String uid;
    private String action;
    private String actionUrl;

    private String image;
    /**
     * 0 when the response's end_pos is missing or "0"; otherwise its integer value.
     */
    private int endPos;
    private String message;
    private String extendTitle;
    private String extendAction;
    private String extendActionUrl;
    private String extendReplyCount;
    private int hasLike;
    private int likeCount;
    private int dislikeCount;
    /**
     * The item's pre_url, normal_url and suf_url are kept as raw JSON objects; nothing here parses
     * them.
     */
    private JsonObject preUrl;
    private JsonObject normalUrl;
    private JsonObject sufUrl;
    /**
     * itemName and itemImage are the item's own name and image, unlike name and image above.
     */
    private String itemName;
    private int waterHide;
    private int waterShow;
    /**
     * The list passed to the setter is stored by reference, so later changes to it show here.
     */
    private List<String> waterColors;
    private String itemImage;
    /**
     * Number of items in the page that produced this entity, not the total across all pages.
     */
    private int listSize;
    private String extra;
    private boolean downloadable;
    private boolean visible;


    public String getActionUrl() {
        return actionUrl;
    }

    public String getAction() {
        return action;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getWaterColors() {
        return waterColors;
    }

    public JsonObject getPreUrl() {
        return preUrl;
    }

    public JsonObject getNormalUrl() {
        return normalUrl;
    }

    public JsonObject getSufUrl() {
        return sufUrl;
    }

    public String getExtendAction() {
        return extendAction;
    }

    public void setPreUrl(JsonObject preUrl) {
        this.preUrl = preUrl;
    }

    public void setWaterColors(List<String> waterColors) {
        this.waterColors = waterColors;
    }

    public void setExtendAction(String extendAction) {
        this.extendAction = extendAction;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setHasLike(int hasLike) {
        this.hasLike = hasLike;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public String getExtendActionUrl() {
        return extendActionUrl;
    }

    public void setNormalUrl(JsonObject normalUrl) {
        this.normalUrl = normalUrl;
    }

    public void setExtendTitle(String extendTitle) {
        this.extendTitle = extendTitle;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getExtendTitle() {
        return extendTitle;
    }

    public void setSufUrl(JsonObject sufUrl) {
        this.sufUrl = sufUrl;
    }

    public void setExtendReplyCount(String extendReplyCount) {
        this.extendReplyCount = extendReplyCount;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setDislikeCount(int dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public String getExtendReplyCount() {
        return extendReplyCount;
    }

    public void setExtendActionUrl(String extendActionUrl) {
        this.extendActionUrl = extendActionUrl;
    }

    public void setWaterShow(int waterShow) {
        this.waterShow = waterShow;
    }

    /**
     * Returns the int copied unchanged from the item's has_like.
     */
    public int getHasLike() {
        return hasLike;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWaterHide(int waterHide) {
        this.waterHide = waterHide;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setListSize(int listSize) {
        this.listSize = listSize;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    /**
     * waterShow and waterHide are ints copied unchanged from water_show and water_hide.
     */
    public int getWaterShow() {
        return waterShow;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getWaterHide() {
        return waterHide;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getListSize() {
        return listSize;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    public void setAuditionTime(int auditionTime) {
        this.auditionTime = auditionTime;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUid() {
        return uid;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getImage() {
        return image;
    }

    public int getEndPos() {
        return endPos;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Downloaded videos are stored and cached under their video id.
     */
    public String getCacheKey() {
        return videoId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemImage() {
        return itemImage;
    }

    public int getCount() {
        return count;
    }

    /**
     * Stays 0 unless a caller sets it after the fragment builds the entity.
     */
    public long getPosition() {
        return position;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Copied unchanged from the item's audition_time.
     */
    public int getAuditionTime() {
        return auditionTime;
    }

    /**
     * An int flag from is_live, kept as the response sent it.
     */
    public int getIsLive() {
        return isLive;
    }

    /**
     * The getClass comparison makes an instance of a subclass unequal even when the id matches.
     * Two entities with null ids are equal. Example: entities with id "a" but different likeCount
     * are equal, so List.indexOf finds the first one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VideoEntity entity = (VideoEntity) o;

        return videoId != null ? videoId.equals(entity.videoId) : entity.videoId == null;

    }

    /**
     * Consistent with equals: equal ids give equal hashes, and a null id hashes to 0. Changing
     * videoId while the entity is a HashMap or HashSet key leaves it under its old hash.
     */
    @Override
    public int hashCode() {
        return videoId != null ? videoId.hashCode() : 0;
    }


}
