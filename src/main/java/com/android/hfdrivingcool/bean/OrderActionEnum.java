/*
 * Maps integer codes -1 to 22 to order actions, and turns a constant's code into a Chinese label.
 */
package com.android.hfdrivingcool.bean;

public enum OrderActionEnum {

	None(-1),
	
	New(0),				// 添加
	Pay(1),				// 付款
	Start(2),			// 开始
	End(3),				// 完成
	Accept(4),			// 接单
	Arrive(5),			// 到场
	ChangeAgent(6),		// 变更商家
	RedPay(7),			// 退款
	Finish(8),			// 确认
	Close(9),			// 关闭
	GetCar(10),			// 提车
	Assign(11),			// 派单
	Evaluate(12),		// 评价
	GoodsDelivery(13),	// 商品派送
	GoodsArrived(14),	// 商品到达
	RedPayApply(15),	// 退款申请
	RedPayRefuse(16),	// 退款拒绝 商家拒绝
	RedPayAgree(17),	// 退款同意 商家同意
	ReturnGoodsApply(18),		// 退货申请
	ReturnGoodsRefuse(19),		// 退货拒绝
	ReturnGoodsAgree(20),		// 退货同意
	ReturnGoodsDerivery(21),	// 退货取件
	ReturnGoodsArrive(22)		// 退货已返回
	
	;
	
	private int index;
	
	private OrderActionEnum(int i) {
        this.index = i;
    }
    
	/**
	 * Scans in order. An unmatched code such as 23 returns Start rather than null.
	 */
	public static OrderActionEnum getOrderActionEnum(int i){
		for(OrderActionEnum oae : values())
			if(oae.getIndex() == i)
				return oae;
		return OrderActionEnum.Start;
	}
	
	/**
	 * Chooses by the stored index, not by the constant, so a setIndex call changes the label.
	 * Codes 0 to 12 get labels; None (-1) and 13 to 22, such as RedPayApply at 15, get the empty
	 * string.
	 */
	public String getActionString() {
		if(index == 0)
			return "添加";
		else if(index == 1)
			return "付款";
		else if(index == 2)
			return "开始";
		else if(index == 3)
			return "完成";
		else if(index == 4)
			return "接单";
		else if(index == 5)
			return "到场";
		else if(index == 6)
			return "变更商家";
		else if(index == 7)
			return "退款";
		else if(index == 8)
			return "确认";
		else if(index == 9)
			return "关闭";
		else if(index == 10)
			return "提车";
		else if(index == 11)
			return "派单";
		else if(index == 12)
			return "评价";
		return "";
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Mutates a shared enum constant, which changes both the label and the lookup result.
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	
	
}
