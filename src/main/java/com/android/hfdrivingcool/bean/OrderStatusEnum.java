package com.android.hfdrivingcool.bean;

/**
 * cstatus 订单状态 New待接单  Closed已关闭  Evaluate: 待评价 Finish:已完成 Notclosed:非关闭订单（包括未支付） Doing：进行中： 新单，已付，已确认
 * 
 *
 */
public enum OrderStatusEnum {

	/**
	 * Indices are not in declaration order: Close (9) comes before Notclosed (4) and Doing (5).
	 */
	All(-1),		// 全部
	New(0),		// 待接单 
	Pay(1),		// 已付
	Finish(2),		// 已确认
	Evaluate(3),		// 待评价
	Close(9),		// 已关闭
	Notclosed(4),		// 未关闭
	Doing(5)			// 进行中
	;
	
	private int index;
	
	private OrderStatusEnum(int i) {
        this.index = i;
    }
    
	/**
	 * An index not declared returns New, not All.
	 */
	public static OrderStatusEnum getOrderStatusEnum(int i){
		for(OrderStatusEnum ose : values())
			if(ose.getIndex() == i)
				return ose;
		return OrderStatusEnum.New;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
}
