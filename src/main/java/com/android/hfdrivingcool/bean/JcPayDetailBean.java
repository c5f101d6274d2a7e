package com.android.hfdrivingcool.bean;

public class JcPayDetailBean {

	public String cserialid;
	/**
	 * These codes differ from PayTypeEnum, where 0 is cash, 1 is balance and 10 is the wash card.
	 */
	public int ipaytypeid;			// 1 现金 2支付宝 3微信 10 次数卡
	public int dpaysum;
}
