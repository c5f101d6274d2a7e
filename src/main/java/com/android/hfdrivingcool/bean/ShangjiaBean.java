/*
 * Public fields with no methods, filled and read directly; it is not Serializable, and values such
 * as dgoodevalrate and the bservice fields are held as String, not as number or boolean.
 */
package com.android.hfdrivingcool.bean;

public class ShangjiaBean {
	public int iagentid;
	public String cagentcode;
	public String cagentname;
	public String cagentfullname;
	public String cidcard;
	public String czfb;
	public String caddress;
	public String cpartner;
	public String cphone;
	public String cmobile;
	public String cworktime;
	public String cstatus;
	/**
	 * ipx and ipy are double and read 0.0 until set.
	 */
	public double ipx;
	public double ipy;
	public String bmanager;
	public double dsumbalance;
	public String bservicemr;
	public String bservicewx;
	public String bservicelt;
	public String bservicedj;
	public String bservicepq;
	public String bservicejy;
	public String bservicedaiban;
	public String cimgfilename;
	public String cadvisormemo;
	public String dgoodevalrate;
	public int iservicecount;
    public String cadvisorlevel;
    public int ievalscore;
    public String cadvisorname;
    public String cadvisorimgfilename;
    public int igoodevalcount;
}
