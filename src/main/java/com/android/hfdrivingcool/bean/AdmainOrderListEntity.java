/*
 * Order waiting to be dispatched, with setters only: order and customer ids, customer phone, agent
 * id, memos, address, car plate and info, request text, coordinates, order index and status.
 * Nothing in this class reads the values back.
 */
package com.android.hfdrivingcool.bean;

/**
 * 待派单订单
 */

public class AdmainOrderListEntity {

	private long iorderid;
	private String ddate;
	/**
	 * The customer id is a String, while the order and agent ids are long.
	 */
	private String icusid;
	private String ccusphone;
	private long iagentid;
	private String cdetailmemo;
	private String caddress;
	private String ccarplate;
	private String ccarinfo;
	private String caskfor;
	private String ccallmemo;
	private double ipx;
	private double ipy;
	/**
	 * The order index is also held as a String.
	 */
	private String iorderindex;
	private String cstatus;

	public void setIorderid(long iorderid) {
		this.iorderid = iorderid;
	}
	public void setDdate(String ddate) {
		this.ddate = ddate;
	}
	public void setIcusid(String icusid) {
		this.icusid = icusid;
	}
	public void setCcusphone(String ccusphone) {
		this.ccusphone = ccusphone;
	}
	public void setIagentid(long iagentid) {
		this.iagentid = iagentid;
	}
	public void setCdetailmemo(String cdetailmemo) {
		this.cdetailmemo = cdetailmemo;
	}
	public void setCaddress(String caddress) {
		this.caddress = caddress;
	}
	public void setCcarplate(String ccarplate) {
		this.ccarplate = ccarplate;
	}
	public void setCcarinfo(String ccarinfo) {
		this.ccarinfo = ccarinfo;
	}
	public void setCaskfor(String caskfor) {
		this.caskfor = caskfor;
	}
	public void setCcallmemo(String ccallmemo) {
		this.ccallmemo = ccallmemo;
	}
	public void setIpx(double ipx) {
		this.ipx = ipx;
	}
	public void setIpy(double ipy) {
		this.ipy = ipy;
	}
	public void setIorderindex(String iorderindex) {
		this.iorderindex = iorderindex;
	}
	public void setCstatus(String cstatus) {
		this.cstatus = cstatus;
	}
}
