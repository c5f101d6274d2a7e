package com.android.hfdrivingcool.bean;

/**
 * 微信支付二维码 {errcode, errmsg, data=二维码内容}
 */
public class WxPayEntity extends AddOrderResultEntity {
}
