/*
 * Response shape for a redemption query: an error code and message, a goods list, and a list of
 * DataBean order rows. Each is a flat set of public fields with no logic. The sample shows errcode
 * 0 paired with errmsg Success and filled data, but nothing in the class ties these together.
 */
package com.android.hfdrivingcool.bean;

import java.util.ArrayList;
import java.util.List;

public class HexiaoBean {

    /**
     * errcode : 0
     * errmsg : Success
     * data : [{"iordertype":0,"cordername":"代驾服务","cstatus":"Over","cstatusname":"订单完成","iopstatus":3,"iwaitcount":0,"icouponid":34331,"cgranttitle":"免费兑券","csubtitle":"代驾课程体验券","cmemo":"","cusememo":"代驾费10元","ccouponname":"代驾费10元","cdetailmemo":"#","caskfor":"女教练","iagentid":0,"cworktime":"早5晚5","dsum":0,"cofflinepayhint":"","caddress":""}]
     */

    public int errcode;
    public String errmsg;
    /**
     * Goods entries use JiyouGoodsBean, whose price is a String, so any arithmetic on it needs
     * parsing first.
     */
    public ArrayList<JiyouGoodsBean> goods;
    public List<DataBean> data;

    /**
     * A static nested class, so rows can exist without an outer HexiaoBean instance.
     */
    public static class DataBean {

        /**
         * Starts at -1 rather than 0, so a row whose id is never assigned keeps -1.
         */
        public long iorderid = -1L;
        public int iordertype;
        public String cordername;
        public String cstatus;
        public String ddate;
        public String cstatusname;
        public int iopstatus;
        public int iwaitcount;
        public int icouponid;
        public String cgranttitle;
        public String csubtitle;
        public String cimgfilename;
        public String cmemo;
        public String cusememo;
        public String ccouponname;
        public String cdetailmemo;
        public String caskfor;
        public String cqrcode;
        public String dvaliddate;
        public int iagentid;
        public String cworktime;
        public String cservicephone;
        /**
         * The money fields here (dsum, dpresum, dfactsum, ddissum, dtotalsum) are int, so they
         * hold whole amounts only; a value such as 10.5 cannot be stored.
         */
        public int dsum;
        public String cofflinepayhint;
        public String ccarinfo;
        public String ccarplate;
        public String caddress;
        public int dpresum;
        public String caddress1;
        public String clinkurl;
        public String clinkimg;
        public int iagenttype;
        public String cbanktype;
        public String cphone;
        public String ballowpay_coupon;
        public int dfactsum;
        public String bonlyallowofflinepay;
        public String cagentfullname;
        public String bneedpaycheck;
        public String cagenttype;
        /**
         * Pairs with ipy below. Both are int, so neither can hold a fractional coordinate.
         */
        public int ipx;
        public String ballowuse;
        public String cperson;
        public String dpaydate;

        public int ipy;						// 目的地经纬度
        public String dfinishdate;
        public String ballowpay_yearcard;    // 支持年卡扣款 N： 不支持 Y: 支持
        public String ballowpay_balance;
        public String dplantime; // 预约客户但还未分配司机为空
        public int ddissum;        //代驾优惠券优惠金额
        public String dplanfinishdate;	// 预计结束时间
        public int dtotalsum;        //订单总金额	dfactsum+返回金额
        public String cordercode;
        public int iallowop;
        public int ipayorderid;
        public int dtotalqty;
        public String cestimatedtime;
        public String dpaylasttime;
        public String ballowdrop;
        /**
         * Unlike the Y/N string flags around it, this flag is an int.
         */
        public int bneedfinish;
        public String cclosereason;
        public String ccusphone;
        public String cfun0;
        public String cfun1;
        public String cpaywarningurl;
        public String dclosedate;
        public String destimatedtime;
        public String dnowtime;
        public int icusid;
        public int ievalflag;
    }
}
