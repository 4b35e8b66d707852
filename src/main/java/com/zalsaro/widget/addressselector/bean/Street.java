package com.zalsaro.widget.addressselector.bean;

/**
 * One street of the address picker, read from the street table of address.db.
 */
public class Street {
    public int id;
    public String name;
}
