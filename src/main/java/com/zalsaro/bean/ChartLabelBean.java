/*
 * Serializable label text and percentage value for one part of the practice page circular chart.
 */
package com.zalsaro.bean;

import java.io.Serializable;

/**
 * 功能描述：练习页面圆形图data
 */
public class ChartLabelBean implements Serializable{
	private static final long serialVersionUID = 2929090040461331610L;
	public String title;//百分比地方文案
    public int value;//百分比
}
