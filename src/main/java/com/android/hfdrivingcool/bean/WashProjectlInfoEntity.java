/*
 * One project's price and payment settings kept in private fields behind getters and setters, with
 * no logic between them. Some accessor names differ from the fields they wrap, which matters to
 * any code that maps values by property name.
 */
package com.android.hfdrivingcool.bean;

public class WashProjectlInfoEntity {
    private int iexpid; // 项目ID
    private double dprice; // 单价
    /**
     * Primitive boolean, so it is false until set.
     */
    private boolean bdefault; // 是否默认
    private String cexpname; // 项目名称
    private String cmemo; // 备注

    private String cdescriptionurl;
    private String bonlyallowofflinepay;
    private String cofflinepayhint;
    /**
     * Held as String while dprice is double, so comparing or subtracting the two needs parsing
     * first, and a null ddisprice cannot be parsed.
     */
    private String ddisprice;
    private String cpayflag;
    private double dprice1;
    private String bonlinepay;
    private String cpartner;

    public String getCpayflag() {
        return cpayflag;
    }

    public void setCpayflag(String cpayflag) {
        this.cpayflag = cpayflag;
    }

    public String getCdescriptionurl() {
        return cdescriptionurl;
    }

    public void setCdescriptionurl(String cdescriptionurl) {
        this.cdescriptionurl = cdescriptionurl;
    }

    public int getIexpid() {
        return iexpid;
    }

    public void setIexpid(int iexpid) {
        this.iexpid = iexpid;
    }

    /**
     * Named getCexpName, so bean introspection sees a property cexpName while the field is
     * cexpname; mapping by name must use the accessor spelling.
     */
    public String getCexpName() {
        return cexpname;

    }

    public void setCexpName(String cexpname) {
        this.cexpname = cexpname;
    }

    public double getDprice() {
        return dprice;
    }

    public void setDprice(double dprice) {
        this.dprice = dprice;
    }

    /**
     * Returns bdefault under the name getDdefault; JavaBeans accepts a get prefix for a boolean,
     * so the property reads as ddefault, not bdefault.
     */
    public boolean getDdefault() {
        return bdefault;
    }

    public void setDdefault(boolean bdefault) {
        this.bdefault = bdefault;
    }


    public String getCmemo() {
        return cmemo;
    }

    public void setCmemo(String cmemo) {
        this.cmemo = cmemo;
    }

    public String getBonlyallowofflinepay() {
        return bonlyallowofflinepay;
    }

    public void setBonlyallowofflinepay(String bonlyallowofflinepay) {
        this.bonlyallowofflinepay = bonlyallowofflinepay;
    }

    public String getCofflinepayhint() {
        return cofflinepayhint;
    }

    public void setCofflinepayhint(String cofflinepayhint) {
        this.cofflinepayhint = cofflinepayhint;
    }

    public String getDdisprice() {
        return ddisprice;
    }

    public void setDdisprice(String ddisprice) {
        this.ddisprice = ddisprice;
    }

    public String getCpartner() {
        return cpartner;
    }

    public void setCpartner(String cpartner) {
        this.cpartner = cpartner;

    }
}
