/*
 * Serializable data for one bar of the practice page bar chart: its y count, title, color and x
 * range.
 */
package com.zalsaro.bean;

import java.io.Serializable;

/**
 * 功能描述：练习页面柱状图data
 */
public class BarDataBean implements Serializable {
	private static final long serialVersionUID = -5745833939050552629L;
	public int valuey;//y轴个数
    public String title;//数据title
    public String color;//柱状图颜色
    public int valuex_start;//x轴起始
    public int valuex_end;//x轴终点
}
