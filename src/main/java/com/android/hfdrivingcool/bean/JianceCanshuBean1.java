/*
 * Serializable holder of public string fields plus a double coupon price, with no logic.
 */
package com.android.hfdrivingcool.bean;

import java.io.Serializable;

public class JianceCanshuBean1 implements Serializable {

	public String xiacishijian;
	public String chepai;
	public String chexing;
	public String baoyang;
	public String phone;
	public String youhuiquan;
	public double youhuiquanjiage;
	public String youhuiquanname;
}
