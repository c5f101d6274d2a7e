package com.android.hfdrivingcool.bean;

/**
 * 核销返回  代驾订单车主核销
 */

public class DaijiahexiaoBean2 {

    /**
     * errcode : 0
     * errmsg : Success
     * data : {"status":"Agented","customer":{...},"orderinfo":{...},"destination":{...},"agent":{...}}
     */

    public int errcode;
    public String errmsg;
    /**
     * Kept as a String though the sample shows a nested object, so callers parse status, customer
     * and the rest themselves.
     */
    public String data;
}
