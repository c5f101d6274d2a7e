package com.android.hfdrivingcool.bean;

/**
 * 代驾订单车主核销
 * [ {
 * 代驾核销ID 类型 B
 * "bsalebyqrcode":"N",  字符 N:不允许扫码可支持核销, Y:允许扫码可支持核销
 * "icouponid":34333,		优惠券编号 red Y redpayapply 可用的优惠券需要红包金额足够
 * "ccouponname":"代驾费5折优惠券",	优惠券名称
 * "dvaliddate":"",	截至日期		Text 有效期
 * "dstartdate":"",          开始日期
 * "igrantcount":999,   	发放数量
 * "iusedcount":0,   	已使用数量
 * "ballowoversum": "N", 	N:不允许优惠超过订单金额,Y:允许优惠超过订单金额
 * "blimitone": "N", 	N: 限制使用订单已经有的优惠券1个,Y:不限制
 * "dsum":100,				红包金额
 * "isselect":true
 * }]
 */

public class DaijiahexiaoBean {
    public String bsalebyqrcode;
    public long icouponid;
    public String ccouponname;
    public String dvaliddate;
    public String dstartdate;
    /**
     * String here although the sample sends a number; parse before counting.
     */
    public String igrantcount;
    public String iusedcount;
    /**
     * These flags arrive as "Y"/"N" text, not booleans.
     */
    public String ballowoversum;
    public String blimitone;
    public double dsum;
    public boolean isselect;
    /**
     * Not in the sample payload; stays 0 unless the response or caller fills it.
     */
    public long iorderid;
}
