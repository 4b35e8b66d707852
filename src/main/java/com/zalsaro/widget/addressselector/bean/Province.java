package com.zalsaro.widget.addressselector.bean;

/**
 * One province of the address picker. The server sends its display name as value.
 */
public class Province {
    public int id;
    public String name;
    public String value;
}
