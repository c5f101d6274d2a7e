/*
 * Mutable line item of an order: row and parent ids, service item, code, item type, unit,
 * quantity, unit price, sum and memo. All are handled through unchecked getters and setters.
 */
package com.android.hfdrivingcool.bean;

public class MyOrderDetailEntity {

	private int	dId;	// 行ID
	private int	dIord;	// 主订单ID
	private String dcServiceitem; // 服务项目
	private int dinivid; // 编码
	private int ditemtype; // 项目类别（0工时或1配件）
	private String cUnit; // 单位
	private int dNum; // 数量
	private int dPrice; // 单价
	/**
	 * dSum is stored as set, not derived from dNum and dPrice. With 2 units at 150 it holds
	 * whatever the caller put in, not 300, unless 300 was set.
	 */
	private int	dSum;
	private String cMemo;		// 备注 订单图片

	public int getdId() {
		return dId;
	}

	public void setdId(int dId) {
		this.dId = dId;
	}

	public int getdIord() {
		return dIord;
	}

	public void setdIord(int dIord) {
		this.dIord = dIord;
	}

	public String getDcServiceitem() {
		return dcServiceitem;
	}

	public void setDcServiceitem(String dcServiceitem) {
		this.dcServiceitem = dcServiceitem;
	}

	public int getDinivid() {
		return dinivid;
	}

	public void setDinivid(int dinivid) {
		this.dinivid = dinivid;
	}

	public int getDitemtype() {
		return ditemtype;
	}

	/**
	 * The setter stores any int; nothing restricts it to the two listed kinds.
	 */
	public void setDitemtype(int ditemtype) {
		this.ditemtype = ditemtype;
	}

	public String getcUnit() {
		return cUnit;
	}

	public void setcUnit(String cUnit) {
		this.cUnit = cUnit;
	}

	public int getdNum() {
		return dNum;
	}

	public void setdNum(int dNum) {
		this.dNum = dNum;
	}

	public int getdPrice() {
		return dPrice;
	}

	public void setdPrice(int dPrice) {
		this.dPrice = dPrice;
	}

	public int getdSum() {
		return dSum;
	}

	public void setdSum(int dSum) {
		this.dSum = dSum;
	}

	public String getcMemo() {
		return cMemo;
	}

	public void setcMemo(String cMemo) {
		this.cMemo = cMemo;
	}


}
