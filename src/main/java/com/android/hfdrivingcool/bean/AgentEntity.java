/*
 * Agent profile as sent by the service. It covers identity and contact fields, position, rating
 * and counts, balance, parking and pricing text, payment options, and string flags for manager
 * rights and each service type. The flags are Strings rather than booleans, and only bmanager
 * documents its value, TRUE. Global has static fields with the same names as several of these
 * flags. Many fields have setters only.
 */
package com.android.hfdrivingcool.bean;

/**
 * 师傅信息
 */

public class AgentEntity {

	private int agentid;
	private String agentcode;
	private String agentname;
	private String agentfullname;
	/**
	 * address has a getter, while caddress beside it has a setter only.
	 */
	private String address;
	private String caddress;
	private String phone;
	private String mobile;
	private String cidcard;
	private String imgfilename;
	private String status;
	/**
	 * Working status is held as WorkingStatusEnum rather than a number or string.
	 */
	private WorkingStatusEnum workingstatus;
	private double px;
	private double py;
	/**
	 * The score is a double here, while EvaluationEntity stores its score as an int.
	 */
	private double score;
	private double goodevalrate;
	/**
	 * The good evaluation count and service count both have getters, unlike the rating and balance
	 * fields around them.
	 */
	private int goodevalcount;
	private int servicecount;
	/**
	 * The balance is an int, so any fractional part must be dropped before it is set.
	 */
	private int sumbalance;
	private String cmemo;
	private String clevel;
	/**
	 * The two parking counts and the price text have setters only.
	 */
	private int iplspacecount;
	private int iplfreecount;
	private String cplpricetext;
	private String curl_memo;
	private String cworktime;
	/**
	 * The payment options are String flags like the service flags below.
	 */
	private String bpayonline;
	private String bpaycoupon;
	private String bmanager;		// TRUE: 管理员
	private String bservicedj;		// 代驾
	private String bservicelt;		// 轮胎
	private String bservicedaiban;		// 代办
	private String bservicepq;		// 喷漆
	private String bservicemr;		// 美容
	private String bservicejy;		// 到店洗车
	private String bservicejc;		// 检测
	private String bservicewx;		// 维修
	/**
	 * The unchecked and checked delivery counts are Strings, so callers must parse them before
	 * doing arithmetic.
	 */
	private String ideliverycount_uncheck;
	private String ideliverycount_checked;

	public void setAgentid(int agentid) {
		this.agentid = agentid;
	}
	public String getAgentcode() {
		return agentcode;
	}
	public void setAgentcode(String agentcode) {
		this.agentcode = agentcode;
	}
	public String getAgentname() {
		return agentname;
	}
	public void setAgentname(String agentname) {
		this.agentname = agentname;
	}
	public String getAgentfullname() {
		return agentfullname;
	}
	public void setAgentfullname(String agentfullname) {
		this.agentfullname = agentfullname;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setCaddress(String caddress) {
		this.caddress = caddress;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setCidcard(String cidcard) {
		this.cidcard = cidcard;
	}
	public String getImgfilename() {
		return imgfilename;
	}
	public void setImgfilename(String imgfilename) {
		this.imgfilename = imgfilename;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setWorkingstatus(WorkingStatusEnum workingstatus) {
		this.workingstatus = workingstatus;
	}
	public void setPx(double px) {
		this.px = px;
	}
	public void setPy(double py) {
		this.py = py;
	}
	public void setScore(double score) {
		this.score = score;
	}
	public void setGoodevalrate(double goodevalrate) {
		this.goodevalrate = goodevalrate;
	}
	public int getGoodevalcount() {
		return goodevalcount;
	}
	public void setGoodevalcount(int goodevalcount) {
		this.goodevalcount = goodevalcount;
	}
	public int getServicecount() {
		return servicecount;
	}
	public void setServicecount(int servicecount) {
		this.servicecount = servicecount;
	}
	public void setSumbalance(int sumbalance) {
		this.sumbalance = sumbalance;
	}
	public void setCmemo(String cmemo) {
		this.cmemo = cmemo;
	}
	public void setClevel(String clevel) {
		this.clevel = clevel;
	}
	public void setIplspacecount(int iplspacecount) {
		this.iplspacecount = iplspacecount;
	}
	public void setIplfreecount(int iplfreecount) {
		this.iplfreecount = iplfreecount;
	}
	public void setCplpricetext(String cplpricetext) {
		this.cplpricetext = cplpricetext;
	}
	public void setCurl_memo(String curl_memo) {
		this.curl_memo = curl_memo;
	}
	public void setCworktime(String cworktime) {
		this.cworktime = cworktime;
	}
	public void setBpayonline(String bpayonline) {
		this.bpayonline = bpayonline;
	}
	public void setBpaycoupon(String bpaycoupon) {
		this.bpaycoupon = bpaycoupon;
	}
	public String getBmanager() {
		return bmanager;
	}
	public void setBmanager(String bmanager) {
		this.bmanager = bmanager;
	}
	public String getBservicedj() {
		return bservicedj;
	}
	public void setBservicedj(String bservicedj) {
		this.bservicedj = bservicedj;
	}
	public String getBservicelt() {
		return bservicelt;
	}
	public void setBservicelt(String bservicelt) {
		this.bservicelt = bservicelt;
	}
	public String getBservicedaiban() {
		return bservicedaiban;
	}
	public void setBservicedaiban(String bservicedaiban) {
		this.bservicedaiban = bservicedaiban;
	}
	public String getBservicepq() {
		return bservicepq;
	}
	public void setBservicepq(String bservicepq) {
		this.bservicepq = bservicepq;
	}
	public String getBservicemr() {
		return bservicemr;
	}
	public void setBservicemr(String bservicemr) {
		this.bservicemr = bservicemr;
	}
	public String getBservicejy() {
		return bservicejy;
	}
	public void setBservicejy(String bservicejy) {
		this.bservicejy = bservicejy;
	}
	public String getBservicejc() {
		return bservicejc;
	}
	public void setBservicejc(String bservicejc) {
		this.bservicejc = bservicejc;
	}
	public String getBservicewx() {
		return bservicewx;
	}
	public void setBservicewx(String bservicewx) {
		this.bservicewx = bservicewx;
	}
	public String getIdeliverycount_uncheck() {
		return ideliverycount_uncheck;
	}
	public void setIdeliverycount_uncheck(String ideliverycount_uncheck) {
		this.ideliverycount_uncheck = ideliverycount_uncheck;
	}
	public String getIdeliverycount_checked() {
		return ideliverycount_checked;
	}
	public void setIdeliverycount_checked(String ideliverycount_checked) {
		this.ideliverycount_checked = ideliverycount_checked;
	}
}
