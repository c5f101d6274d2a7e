/*
 * Mutable operation log row with status code, date, memo and user id, all kept as strings through
 * plain getters and setters.
 */
package com.android.hfdrivingcool.bean;

public class OperationLogEntity {

	private String copstyle;		// 状态编码 状态描述
	/**
	 * The date is held as raw text; no parsing or format check happens here.
	 */
	private String ddate;			// 操作日期
	private String cmemo;

	private String cuserid;			// 用户ID
	
	public String getCopstyle() {
		return copstyle;
	}
	public void setCopstyle(String copstyle) {
		this.copstyle = copstyle;
	}
	public String getDdate() {
		return ddate;
	}
	public void setDdate(String ddate) {
		this.ddate = ddate;
	}
	public String getCmemo() {
		return cmemo;
	}
	public void setCmemo(String cmemo) {
		this.cmemo = cmemo;
	}
	public String getCuserid() {
		return cuserid;
	}
	public void setCuserid(String cuserid) {
		this.cuserid = cuserid;
	}
	
}
