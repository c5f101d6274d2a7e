/*
 * Agent types, each carrying a numeric index; DaiJia is the only constant and maps to 0.
 */
package com.android.hfdrivingcool.bean;

public enum AgentTypeEnum {

	DaiJia(0);			// 代驾司机

	private int index;

	private AgentTypeEnum(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
