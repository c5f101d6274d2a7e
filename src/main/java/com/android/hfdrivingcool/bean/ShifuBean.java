/*
 * Five public fields with no methods or checks; iagentid and icount start at 0.
 */
package com.android.hfdrivingcool.bean;

public class ShifuBean {

    public int iagentid;
    public String cagentname;
    public int icount;
    public String cimgfilename;
    public String cphone;


}
