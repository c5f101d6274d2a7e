/*
 * Order data as public fields with no accessors or logic, read and written directly. Unlike
 * SaleOrderInfoEntity it is not Serializable, and several matching values use different types, so
 * copying between the two needs explicit conversion.
 */
package com.android.hfdrivingcool.bean;

public class SaleOrderInfoEntity2 {
    /**
     * iorderid is long but ipayorderid is int, while SaleOrderInfoEntity keeps both as long;
     * copying payorderid here needs a cast that drops the high bits of values above 2147483647.
     */
    public long iorderid;
    public int ipayorderid;
    public int icouponid;
    public int iagentid;
    /**
     * dtotalsum, ddissum, dcouponsum and daccsum are int here but double in SaleOrderInfoEntity,
     * so a cast turns 12.5 into 12.
     */
    public int dtotalsum;
    public int iordertype;
    public int ddissum;
    public int dcouponsum;
    public int iopstatus;
    public int imileage;
    public int daccsum;
    public String dpaydate;
    public String dfinishdate;
    public String dclosedate;
    public String cclosereason;
    public String cviptitle;
    public String ccallmemo;
    public String cpaymemo;
    public String ddate;
    public String cstatus;
    public int dsum;
    public String cstatusname;
    public int icusid;
    public String caddress1;
    public String cperson;
    public String cdetailmemo;
    public int ievalflag;
    public double ipx;
    public double ipy;
    public String cexstatus;
    public String dplantime;
    public String cmemo;
    public String cpartner;
    public String cestimatedtime;
    public String chistorymemo;
    public String cwagememo;
    public String caddress;
    public String bpayonline;
    public String csendbackcartime;
    public String bfirstdo;
    public String bneedexpiredate;
    public String bneedmileage;
    public String cquickflag;
    public String bwxqrcode;
    public String cfinishmemo;
    public String ccusname;

    public String ccouponname;
    public String cofflinepayflag;
    public String destimatedtime;
    //车牌号
    public String ccarplate;

    public String caskfor;

    public String ccarinfo;
    public String ccarimgfilename;
    public String ccusphone;
    public String btakepic;
    public String bselfdriving;

}
