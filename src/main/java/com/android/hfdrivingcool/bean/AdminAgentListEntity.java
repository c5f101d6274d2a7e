/*
 * Dispatchable agent record. AgentListAdapter reads its name and phone, and getters also exist for
 * the id, coordinates and image file name. The remaining fields, including score, good rate, index
 * and distance, have setters only.
 */
package com.android.hfdrivingcool.bean;

/**
 * 可派单的师傅
 */

public class AdminAgentListEntity {

	private int iagentid;
	private String cagentname;
	private double ipx;
	private double ipy;
	private int iservicecount;
	private String cstatus;
	/**
	 * Image file name; getter and setter both exist.
	 */
	private String cimgfilename;
	private int iworkingstatus;
	private String cmobile;
	/**
	 * Shown by AgentListAdapter in the view named for the address.
	 */
	private String cphone;
	private String cmemo;
	/**
	 * The evaluation score is an int here, while the good rate below is a double.
	 */
	private int ievalscore;
	private double dgoodevalrate;
	private int iindex;
	private String cidcard;
	private double distance;		// 与当前位置的距离

	public int getIagentid() {
		return iagentid;
	}
	public void setIagentid(int iagentid) {
		this.iagentid = iagentid;
	}
	public String getCagentname() {
		return cagentname;
	}
	public void setCagentname(String cagentname) {
		this.cagentname = cagentname;
	}
	public double getIpx() {
		return ipx;
	}
	public void setIpx(double ipx) {
		this.ipx = ipx;
	}
	public double getIpy() {
		return ipy;
	}
	public void setIpy(double ipy) {
		this.ipy = ipy;
	}
	public void setIservicecount(int iservicecount) {
		this.iservicecount = iservicecount;
	}
	public void setCstatus(String cstatus) {
		this.cstatus = cstatus;
	}
	public String getCimgfilename() {
		return cimgfilename;
	}
	public void setCimgfilename(String cimgfilename) {
		this.cimgfilename = cimgfilename;
	}
	public void setIworkingstatus(int iworkingstatus) {
		this.iworkingstatus = iworkingstatus;
	}
	public void setCmobile(String cmobile) {
		this.cmobile = cmobile;
	}
	public String getCphone() {
		return cphone;
	}
	public void setCphone(String cphone) {
		this.cphone = cphone;
	}
	public void setCmemo(String cmemo) {
		this.cmemo = cmemo;
	}
	public void setIevalscore(int ievalscore) {
		this.ievalscore = ievalscore;
	}
	public void setDgoodevalrate(double dgoodevalrate) {
		this.dgoodevalrate = dgoodevalrate;
	}
	public void setIindex(int iindex) {
		this.iindex = iindex;
	}
	public void setCidcard(String cidcard) {
		this.cidcard = cidcard;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
}
