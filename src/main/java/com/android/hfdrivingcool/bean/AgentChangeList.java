/*
 * Wraps one reassignment reason text.
 */
package com.android.hfdrivingcool.bean;

public class AgentChangeList {

	private String ctypename;		// 改派原因

	public String getCtypename() {
		return ctypename;
	}
	public void setCtypename(String ctypename) {
		this.ctypename = ctypename;
	}
}
