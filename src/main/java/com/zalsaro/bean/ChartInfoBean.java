/*
 * Serializable title and color pair for one entry of the practice page chart.
 */
package com.zalsaro.bean;

import java.io.Serializable;

/**
 * 功能描述：练习页面矩形图data
 */
public class ChartInfoBean implements Serializable{
	private static final long serialVersionUID = -987448778934369894L;
	
	public String title;//标题
    public String color;//颜色
}
