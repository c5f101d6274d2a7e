/*
 * Serializable record of one payment part: its pay type, serial id and amount.
 */
package com.android.hfdrivingcool.bean;

import java.io.Serializable;

public class PayDetailEntity implements Serializable{

	/**
	 * The fixed id keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = -8893703569853228154L;

	/**
	 * getPayTypeEnum(0) returns Cash, the first of two constants with code 0, and never CashCard.
	 */
	PayTypeEnum paytype;
	String serialid;
	double sum;
	
	public PayTypeEnum getPaytype() {
		return paytype;
	}
	public void setPaytype(PayTypeEnum paytype) {
		this.paytype = paytype;
	}
	public String getSerialid() {
		return serialid;
	}
	public void setSerialid(String serialid) {
		this.serialid = serialid;
	}
	public double getSum() {
		return sum;
	}
	public void setSum(double sum) {
		this.sum = sum;
	}
	
	
}
