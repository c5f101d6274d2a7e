package com.android.hfdrivingcool.bean;

public class OrderTypeBean {

	/**
	 * cordername : 安心洗车
	 * iordertype : 2
	 * bhadgrant : 0
	 */

	public String cordername;
	public int iordertype;
	/**
	 * 1 means a red packet was granted; the sample shows 0.
	 */
	public int bhadgrant; // 1 分配红包
}
