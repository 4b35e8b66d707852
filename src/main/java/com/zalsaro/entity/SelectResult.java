/*
 * Carries a picked search item between screens as a Parcelable whose whole state is one Bundle of
 * strings. put adds values, and the named getters read fixed keys. writeToParcel and the private
 * Parcel constructor write and read that Bundle as one unit, and CREATOR uses the constructor to
 * rebuild it.
 */
package com.zalsaro.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item chosen on the search page, returned in the "selectResult" extra. Holds the item's
 * string values under their JSON keys.
 */
public class SelectResult implements Parcelable {

    private Bundle values;

    public SelectResult() {
        values = new Bundle();
    }

    private SelectResult(Parcel in) {
        // Passing this class's loader gives the Bundle a class loader to use when its contents are
        // unparcelled.
        values = in.readBundle(getClass().getClassLoader());
    }

    public void put(String key, String value) {
        values.putString(key, value);
    }

    /**
     * Like every getter below, this returns null when its key was never put, because
     * Bundle.getString yields null for an absent key.
     */
    public String getId() {
        return values.getString("id");
    }

    public String getUid() {
        return values.getString("uid");
    }

    public String getName() {
        return values.getString("name");
    }

    public String getAlias() {
        return values.getString("alias");
    }

    public String getTitle() {
        return values.getString("title");
    }

    public String getPath() {
        return values.getString("path");
    }

    public String getUrl() {
        return values.getString("url");
    }

    public String getDisplay() {
        return values.getString("display");
    }

    public String getValue() {
        return values.getString("value");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(values);
    }

    public static final Creator<SelectResult> CREATOR = new Creator<SelectResult>() {
        @Override
        public SelectResult createFromParcel(Parcel in) {
            return new SelectResult(in);
        }

        @Override
        public SelectResult[] newArray(int size) {
            return new SelectResult[size];
        }
    };
}
