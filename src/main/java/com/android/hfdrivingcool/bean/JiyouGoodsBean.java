package com.android.hfdrivingcool.bean;

public class JiyouGoodsBean {
    public int iinvid;
    public String cinvname;
    public String cinvstyle;

    /**
     * Text such as "0.1"; parse it before any arithmetic.
     */
    public String dprice;
    /**
     * iinvid : 3158
     * cinvname : 口红
     * dprice : 0.1
     * cinvstyle : (色号RO618)
     */


}
