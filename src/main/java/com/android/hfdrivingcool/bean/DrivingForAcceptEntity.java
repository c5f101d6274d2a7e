/*
 * Order open for acceptance, with id, date and two address strings. caddress1 has a setter only.
 */
package com.android.hfdrivingcool.bean;

/**
 * 待抢代驾订单
 */

public class DrivingForAcceptEntity {

	private int iorderid;
	private String ddate;
	private String caddress;
	private String caddress1;

	public int getIorderid() {
		return iorderid;
	}
	public void setIorderid(int iorderid) {
		this.iorderid = iorderid;
	}
	public String getDdate() {
		return ddate;
	}
	public void setDdate(String ddate) {
		this.ddate = ddate;
	}
	public String getCaddress() {
		return caddress;
	}
	public void setCaddress(String caddress) {
		this.caddress = caddress;
	}
	public void setCaddress1(String caddress1) {
		this.caddress1 = caddress1;
	}
}
