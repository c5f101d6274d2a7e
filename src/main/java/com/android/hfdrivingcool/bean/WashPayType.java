/*
 * Pairs an int ipayid with a cprovider String through getters and setters; ipayid reads 0 and
 * cprovider null until set.
 */
package com.android.hfdrivingcool.bean;

public class WashPayType {
    private int ipayid;// 支付编号
    private String cprovider;


    public String getCprovider() {
        return cprovider;
    }

    public void setCprovider(String cprovider) {
        this.cprovider = cprovider;
    }

    public int getIpayid() {
        return ipayid;

    }

    public void setIpayid(int ipayid) {
        this.ipayid = ipayid;
    }


}
