package com.android.hfdrivingcool.bean;

/**
 * Coordinates are doubles here, while HexiaoBean.DataBean holds ipx and ipy as ints.
 */
public class OrderListBean2 {

    /**
     * ccallmemo :
     * ipy : 117
     * caddress :
     * ccarplate :
     * caskfor : 女教练
     * iagentid : 0
     * icusid : 10260
     * destimatedtime :
     * corderstatus : New
     * cstatus :
     * ccusphone :
     * ddate :
     * iorderid : 13542850311890
     * ccarinfo : 奔驰 GLE320
     * iorderindex : 1
     * ipx : 112
     * cdetailmemo :
     */

    public String ccallmemo;
    public double ipy;
    public String caddress;
    public String ccarplate;
    public String caskfor;
    public int iagentid;
    public int icusid;
    public String destimatedtime;
    public String corderstatus;
    public String cstatus;
    public String ccusphone;
    public String ddate;
    /**
     * long, because ids like the sample 13542850311890 exceed the int range.
     */
    public long iorderid;
    public String ccarinfo;
    public int iorderindex;
    public double ipx;
    public String cdetailmemo;
}
