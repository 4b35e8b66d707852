/*
 * Holds one payment option's display data (title, image, message), its payType key and a checked
 * flag.
 */
package com.zalsaro.entity;

/**
 * A payment method row of the order page; checked marks the chosen one.
 */
public class PayMethodEntity {

    private String title;
    private String image;
    private String message;
    private String payType;
    private boolean checked;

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * setChecked changes only this object. Nothing here unchecks the other rows, so keeping a
     * single choice is up to the caller.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
