/*
 * Grouped totals row: item type, operation type, a summed amount dsum and a count icount. It also
 * holds an index that only has a setter.
 */
package com.android.hfdrivingcool.bean;

public class AgentGroupEntity {

	private String citemtype;
	private String coptype;		// 操作类型
	private double dsum;
	private int icount;
	private int iindex;

	public String getCitemtype() {
		return citemtype;
	}
	public void setCitemtype(String citemtype) {
		this.citemtype = citemtype;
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
	public int getIcount() {
		return icount;
	}
	public void setIcount(int icount) {
		this.icount = icount;
	}
	public void setIindex(int iindex) {
		this.iindex = iindex;
	}
}
