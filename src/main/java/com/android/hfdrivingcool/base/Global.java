/*
 * Mutable process-wide state in static fields. It holds the service base address (used here to
 * build image URLs), the logged-in user, the last position and radius, and per-service flags
 * stored as strings.
 */
package com.android.hfdrivingcool.base;

public class Global {

	public static String Host = "http://service.example/CarCoolWebService/";	// 服务地址
	public static String DeviceId;
	/**
	 * Set by the start page when a saved login exists; it stays 0 until set.
	 */
	public static int loginUserId;
	public static String loginUserName;
	public static double px;		// 经度
	public static double py;		// 纬度
	public static float radius;
	public static boolean IsDrivingSure;
	public static String bmanager;
	public static String bservicedj;
	public static String bservicelt;
	public static String bservicedaiban;
	public static String bservicepq;
	public static String bservicemr;
	public static String bservicejy;
	public static String xiadankefu;	// 下单客服
}
