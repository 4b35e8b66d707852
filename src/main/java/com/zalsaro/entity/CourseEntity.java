/*
 * Holds one downloaded course for a list row, plus two pieces of row state: selected and editMode.
 * The getters getName, getImageUrl and getTeacher read the courseName, courseImage and teacherName
 * fields. isChecked and isEditing return the same flags as isSelected and isEditMode, so code
 * using either name sees one state.
 */
package com.zalsaro.entity;

/**
 * A course with downloaded videos, as listed on the finished-downloads page.
 */
public class CourseEntity {

    private String courseId;
    private String courseName;
    private String courseImage;
    private String teacherName;
    private boolean selected;
    private boolean editMode;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getImageUrl() {
        return courseImage;
    }

    public void setCourseImage(String courseImage) {
        this.courseImage = courseImage;
    }

    public String getTeacher() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Same value as isSelected().
     */
    public boolean isChecked() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Same value as isEditMode().
     */
    public boolean isEditing() {
        return editMode;
    }

    /**
     * Each entity keeps its own edit flag, so switching the list into edit mode means setting it
     * on every item.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
