/*
 * Mutable coupon record with id, name, amount, expiry text, status and three flags, read and
 * written through unchecked getters and setters.
 */
package com.android.hfdrivingcool.bean;

public class CouponEntity {

	/**
	 * The fields have no access modifier, so any class in this package can read or change them
	 * directly without going through the setters.
	 */
	int couponid;
	String couponname;
	double sum;
	String validdate;
	String cstatus;
	/**
	 * The three booleans start false, so an untouched coupon counts as unselected, not allowed
	 * over the order sum, and not limited to one.
	 */
	boolean isselect;
	boolean allowoversum;
	boolean limitone;
	
	public String getCstatus() {
		return cstatus;
	}
	public void setCstatus(String cstatus) {
		this.cstatus = cstatus;
	}
	public boolean isIsselect() {
		return isselect;
	}
	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}
	public int getCouponid() {
		return couponid;
	}
	public void setCouponid(int couponid) {
		this.couponid = couponid;
	}
	public String getCouponname() {
		return couponname;
	}
	public void setCouponname(String couponname) {
		this.couponname = couponname;
	}
	public double getSum() {
		return sum;
	}
	public void setSum(double sum) {
		this.sum = sum;
	}
	public String getValiddate() {
		return validdate;
	}
	public void setValiddate(String validdate) {
		this.validdate = validdate;
	}
	public boolean isLimitone() {
		return limitone;
	}
	public void setLimitone(boolean limitone) {
		this.limitone = limitone;
	}
	public boolean isAllowoversum() {
		return allowoversum;
	}
	public void setAllowoversum(boolean allowoversum) {
		this.allowoversum = allowoversum;
	}
	
	
}
