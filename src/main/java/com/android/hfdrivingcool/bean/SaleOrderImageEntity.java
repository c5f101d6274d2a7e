/*
 * Mutable record of one order image: order id, image type, file name, memo and an in-memory
 * Bitmap.
 */
package com.android.hfdrivingcool.bean;

import android.graphics.Bitmap;

public class SaleOrderImageEntity {

	private long orderid;
	private String imgtype;
	private String imgfilename;
	private String memo;

	/**
	 * Holds decoded pixels in memory. It starts null until setImage is called and is set
	 * independently of imgfilename.
	 */
	private Bitmap	image;		// 图像
	
	public long getOrderid() {
		return orderid;
	}
	public void setOrderid(long orderid) {
		this.orderid = orderid;
	}
	public String getImgtype() {
		return imgtype;
	}
	public void setImgtype(String imgtype) {
		this.imgtype = imgtype;
	}
	public String getImgfilename() {
		return imgfilename;
	}
	public void setImgfilename(String imgfilename) {
		this.imgfilename = imgfilename;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public Bitmap getImage() {
		return image;
	}
	public void setImage(Bitmap image) {
		this.image = image;
	}
	
	
	
	
}
