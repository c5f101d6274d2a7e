/*
 * Maps the int codes -1 to 3 to working-state constants and back.
 */
package com.android.hfdrivingcool.bean;

public enum WorkingStatusEnum {
	All(-1)
	, Ending(0) // 已经收车
	, Working(1)
	, Busying(2)
	, Abnormal(3)
	;
	private int index;

	private WorkingStatusEnum(int index) {
		this.index = index;
	}

	/**
	 * Scans values() in declaration order and returns the first constant whose index matches; a
	 * code with no match, such as 7, yields Working rather than null.
	 */
	public static WorkingStatusEnum getWorkingStatusEnum(int index) {
		for (WorkingStatusEnum workingStatusEnum : values()) {
			if (workingStatusEnum.getIndex() == index) {
				return workingStatusEnum;
			}
		}
		return WorkingStatusEnum.Working;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
