package com.zalsaro.adapter;

import android.app.Activity;

import com.zalsaro.network.JsonObject;

import java.util.ArrayList;

/**
 * The courses a bundle contains; rows as in FavorCourseAdapter.
 */
public class ContainCourseAdapter extends FavorCourseAdapter {

    public ContainCourseAdapter(Activity activity, ArrayList<JsonObject> courses) {
        super(activity, courses);
    }
}
