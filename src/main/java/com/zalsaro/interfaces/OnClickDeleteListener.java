package com.zalsaro.interfaces;

import com.zalsaro.entity.CourseEntity;
import com.zalsaro.entity.VideoEntity;

import java.util.ArrayList;

/**
 * Told which downloaded videos or courses the user chose to delete.
 */
public interface OnClickDeleteListener {

    default void onClickDelete(ArrayList<VideoEntity> videos) {
    }

    /**
     * Hands the courses on to onDeleteRequested.
     */
    default void onDelete(ArrayList<CourseEntity> courses) {
        onDeleteRequested(courses);
    }

    default void onDeleteRequested(ArrayList<CourseEntity> courses) {
    }
}
