/*
 * Serializable holder of public fields with no methods; dprice, dsum and dnum are int, so
 * fractional values cannot be stored.
 */
package com.android.hfdrivingcool.bean;

import java.io.Serializable;

public class WuziDetailEntity implements Serializable {
	public int id;
	public int iinvid;

	public int iorderid;
	public int dprice;
	public int iitemtype;
    public String cserviceitem;
    public String cunit;
	public int dsum;
	public int dnum;
    public String cmemo;
}
