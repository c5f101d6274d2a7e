/*
 * Serializable holder of public fields with no methods; ids and totals are int, while dstarttime,
 * dendtime, ddate and the status texts are Strings that callers must parse themselves.
 */
package com.android.hfdrivingcool.bean;

import java.io.Serializable;

public class WuziguanliEntity implements Serializable {

	public int iordertype;
	public int iorderid;
	public int ipayorderid;
	public int iagentid;
	public int iitemid;

	public String cmaker;
	public String cordercode;
	public String cexpressname;
	public String cagentname;
	public String cexpresscode;
	public String dstarttime;
	public String dendtime;
	public String cstatus;
	public String caskfor;
	public String copstatus;
	public String cphone;
	public String ddate;
	public String cdetailmemo;
	public String cperson;
	public int dtotalsum;
	public int dsum;
	public int iopstatus;
}
