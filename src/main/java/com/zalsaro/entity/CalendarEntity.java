package com.zalsaro.entity;

/**
 * One day of the home page's week strip: week day label, day of month and text colour.
 */
public class CalendarEntity {

    private String week;
    private String day;
    private String color;

    public CalendarEntity(String week, String day, String color) {
        this.week = week;
        this.day = day;
        this.color = color;
    }

    public String getWeek() {
        return week;
    }

    public String getDay() {
        return day;
    }

    public String getColor() {
        return color;
    }
}
