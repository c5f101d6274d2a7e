/*
 * Flat coupon card record with public string and int fields, and no accessors or checks.
 */
package com.android.hfdrivingcool.bean;

public class JcCouponBean {

	public String cqrcode;
	public String dvaliddate;
	public String ballowuse;
	public String cdescriptionurl;
	public String cgranttitle;
	public String csubtitle;
	public String cstatus;
	public String cusememo;
	public String ccouponname;
	public int icouponid;
	public String ccardimg;
	public String cphone;
	public String cserviceimg;
	public String cservicephone;
	public String clinkimg;		// 使用页面信息
	public String clinkurl;		// 领取实际使用的
	public String ballowshare;	// Y允许分享, 其它N：不允许
	public int iagenttype;
	public String cagenttype;
	/**
	 * The issued and used counts default to 0 when unset. Nothing here keeps iusedcount at or
	 * below igrantcount.
	 */
	public int igrantcount;
	public int iusedcount;
	public String ccarplate;
		
	
}
