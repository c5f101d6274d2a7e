/*
 * Holds a service reply with errcode, errmsg and data. The login screen treats errcode 0 as
 * success and parses data as the agent id; otherwise it shows errmsg.
 */
package com.android.hfdrivingcool.bean;

/**
 * 接口返回 {errcode, errmsg, data}
 */

public class AddOrderResultEntity {

	private int errcode;		// 0 成功
	private String errmsg;
	private String data;

	public int getErrcode() {
		return errcode;
	}
	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}
	public String getErrmsg() {
		return errmsg;
	}
	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
