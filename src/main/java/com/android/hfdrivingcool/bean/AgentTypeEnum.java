package com.android.hfdrivingcool.bean;

public enum AgentTypeEnum {

	DaiJia(0);			// 代驾司机

	private int index;

	private AgentTypeEnum(int index) {
		this.index = index;
	}

	public static AgentTypeEnum getAgentTypeEnum(int index) {
		for (AgentTypeEnum agentTypeEnum : values()) {
			if (agentTypeEnum.getIndex() == index) {
				return agentTypeEnum;
			}
		}
		return AgentTypeEnum.DaiJia;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
