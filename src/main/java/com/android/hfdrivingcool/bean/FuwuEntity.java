package com.android.hfdrivingcool.bean;

public class FuwuEntity {
    /**
     * iexpid : 9
     * cexpname : 代悬挪车
     * cpayflag : 0
     * ballowpay_coupon : Y
     * dprice : 0
     * ddisprice : 0
     * cmemo :
     * csuggest :
     * cmemo1 :
     * bdefault : Y
     * bmustsel : N
     */

    public int iexpid;
    public String cexpname;
    public String cpayflag;
    public String ballowpay_coupon;
    /**
     * Whole-number price; a fractional price cannot be held here.
     */
    public int dprice;
    public int ddisprice;
    /**
     * Defaults to "" so these text fields are non-null unless explicitly set to null.
     */
    public String cmemo = "";
    public String csuggest = "";
    public String cmemo1 = "";
    public String bdefault;
    public String bmustsel;
}
