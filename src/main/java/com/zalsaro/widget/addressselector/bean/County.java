package com.zalsaro.widget.addressselector.bean;

/**
 * One county of the address picker. The server sends its display name as value.
 */
public class County {
    public int id;
    public String name;
    public String value;
}
