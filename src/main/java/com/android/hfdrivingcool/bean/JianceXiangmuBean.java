package com.android.hfdrivingcool.bean;

public class JianceXiangmuBean {

    /**
     * dnum : 1
     * cterm : 5000
     * csuggest : 建议进行更换
     * dfactprice : 160
     * iinvid : 135
     * ctermperson : 25000
     * cpromise : 保修三个月
     * cunit : 单位
     * dsupaccsum : null
     * dprice : 160
     * iitemtype : 0
     * cmemo1 : 0
     * id : 0
     * dfactsum : 160
     * iorderid : 101943
     * cmemo : 临时建单时使用
     * cserviceitem : xxx底盘服务调节
     */

    public int dnum;
    public String cterm;
    public String csuggest;
    public int dfactprice;
    public int iinvid;
    public String ctermperson;
    public String cpromise;
    public String cunit;
    /**
     * Primitive int, so it cannot carry the null shown in the sample.
     */
    public int dsupaccsum;
    public int dprice;
    public int iitemtype;
    public String cmemo1;
    public int id;
    /**
     * In the sample, dfactsum 160 equals dnum 1 times dfactprice 160.
     */
    public int dfactsum;
    public int iorderid;
    public String cmemo;
    public String cserviceitem;
    /**
     * Not in the sample payload; stays 0 unless filled.
     */
    public int dsum;
}
