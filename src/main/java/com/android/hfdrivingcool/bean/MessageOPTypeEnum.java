/*
 * Maps integer codes -1 to 10 to named message operation types and back.
 */
package com.android.hfdrivingcool.bean;

public enum MessageOPTypeEnum {

	All(-1),		// 全部
	DaiJia(0),		// 代驾服务
	WeiXiu(1),		// 维修保养
	XiChe(2),		// 安心洗车
	BaoXian(3),		// 保险续保
	MeiRong(4),		// 汽车美容
	LunTai(5),		// 轮胎换购
	DaoLuJiuYuan(6),	// 道路救援
	Other(7),		// 其他
	ShoppingOrder(8),	// 团购订单
	Login(9),		// 用户登录
	Message(10)		// 车友论坛
	;
	
	private int index;
	
	private MessageOPTypeEnum(int i) {
        this.index = i;
    }
    
	/**
	 * Scans values() in order. A code with no match, such as 11, returns WeiXiu rather than null.
	 */
	public static MessageOPTypeEnum getTypeEnum(int i){
		for(MessageOPTypeEnum mopte : values())
			if(mopte.getIndex() == i)
				return mopte;
		return MessageOPTypeEnum.WeiXiu;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Enum constants are shared, so this changes the code for every user and for later getTypeEnum
	 * lookups.
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	
}
