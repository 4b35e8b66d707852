package com.zalsaro.widget.addressselector.bean;

/**
 * One city of the address picker. The server sends its display name as value.
 */
public class City {
    public int id;
    public String name;
    public String value;
}
