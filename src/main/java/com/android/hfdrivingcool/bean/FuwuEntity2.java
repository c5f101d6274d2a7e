package com.android.hfdrivingcool.bean;

public class FuwuEntity2 {

    /**
     * iexpid : 145
     * cexpname : 汽车内饰
     * cmemo :
     * dprice : 400
     * cmemo1 : 代驾福利
     * csuggest :
     */

    public int iexpid;
    public String cexpname;
    /**
     * Defaults to "", but cmemo1 has no default and may be null.
     */
    public String cmemo = "";
    public int dprice;
    public String cmemo1;
    public String csuggest = "";
}
