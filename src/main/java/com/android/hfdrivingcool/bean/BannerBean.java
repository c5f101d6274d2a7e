package com.android.hfdrivingcool.bean;

/**
 * banner相关
 *
 */

public class BannerBean {
    /**
     * ipaid : 1
     * idcid : 10
     * cpatitle : 代驾服务
     * cimgfilename : /file/bannerimg/xxx.jpeg
     * curl : uniapp/pages/weixin/daijia/daijia
     * cextname :
     * ctitilecolor : #FF0000
     * cmemocolor : #D71517
     * cpamemo : 酒后开车，一键代驾
     * iindex : 1
     * dchangedate :
     * dstartdate :
     * denddate :
     * bstopflag : Y
     */

    public int ipaid;
    public int idcid;
    public String cpatitle;
    /**
     * Path relative to the server, as in the sample, so it needs a host prefix before loading.
     */
    public String cimgfilename;
    public String curl;
    public String cextname;
    /**
     * Colour as "#RRGGBB" text, as in the sample.
     */
    public String ctitilecolor;
    public String cmemocolor;
    public String cpamemo;
    public int iindex;
    public String dchangedate;
    public String dstartdate;
    public String denddate;
    /**
     * Only "Y" and "N" are described; "Y" hides the banner and "N" shows it.
     */
    public String bstopflag;//Y不展示 N展示
}
