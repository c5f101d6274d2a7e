/*
 * Serializable holder of an id, iorderid and three public String fields, with no methods.
 */
package com.android.hfdrivingcool.bean;

import java.io.Serializable;

public class WuziDetailImgEntity implements Serializable {
	public int id;
	public int iorderid;

	public String cimgtype;
	public String cimgfilename;
	public String cmemo;
}
