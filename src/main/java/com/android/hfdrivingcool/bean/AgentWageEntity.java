/*
 * Mutable record of one driver wage or ledger row: the source order, when it finished, the
 * operation type, the amount, a memo and the operating driver. Each field is read and written
 * through plain getters and setters, with no checks and no derived values.
 */
package com.android.hfdrivingcool.bean;

public class AgentWageEntity {

	/**
	 * Stored as the enum, not as the raw code. When it is built with
	 * OrderTypeEnum.getOrderTypeEnum, an unknown code such as 9 comes back as WeiXiu.
	 */
	private OrderTypeEnum orderType;
	private int rowId;
	private String dfinishdate;			// 订单完成时间
	private String coptype;				// 操作类型
	/**
	 * The amount is a double, so a fractional value is kept as given rather than cut to a whole
	 * number.
	 */
	private double dsum;
	private String cmemo;				// 备注
	private String cuser;				// 操作司机
	private String csourcecode;
	private String orderNum;
	private long isourceorderid;
	
	
	public OrderTypeEnum getOrderType() {
		return orderType;
	}
	public void setOrderType(OrderTypeEnum orderType) {
		this.orderType = orderType;
	}
	public int getRowId() {
		return rowId;
	}
	public void setRowId(int rowId) {
		this.rowId = rowId;
	}
	public String getDfinishdate() {
		return dfinishdate;
	}
	public void setDfinishdate(String dfinishdate) {
		this.dfinishdate = dfinishdate;
	}
	public String getCoptype() {
		return coptype;
	}
	public void setCoptype(String coptype) {
		this.coptype = coptype;
	}
	public double getDsum() {
		return dsum;
	}
	public void setDsum(double dsum) {
		this.dsum = dsum;
	}
	public String getCmemo() {
		return cmemo;
	}
	public void setCmemo(String cmemo) {
		this.cmemo = cmemo;
	}
	public String getCuser() {
		return cuser;
	}
	public void setCuser(String cuser) {
		this.cuser = cuser;
	}
	public String getCsourcecode() {
		return csourcecode;
	}
	public void setCsourcecode(String csourcecode) {
		this.csourcecode = csourcecode;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public long getIsourceorderid() {
		return isourceorderid;
	}
	public void setIsourceorderid(long isourceorderid) {
		this.isourceorderid = isourceorderid;
	}
	
	
	
}
