package com.android.hfdrivingcool.bean;

public enum PayTypeEnum {

	/**
	 * Balance payments carry no serial number, so serialid stays empty for them.
	 */
	SumBalance(1),	// 余额  余额支付不生成流水号 
	ZFB(2),			// 支付宝 
	WeiXin(3),		// 微信
	WeiXinSaoMa(7),	//新增常按钮: 微信扫码支付
	RedCoupon(11),	// 打车红包
	Coupon(12),		// 优惠券  
	/**
	 * Cash and CashCard both use 0; lookup by 0 returns Cash, because it is declared first.
	 */
	Cash(0),		// 线下现金
	washCard(10),	// 洗车次数卡 
	CashCard(0),	// 现金卡(现金扣款)	     
	CitizenCard(5),	//新增常按钮:市民卡=用子平台
	YwtPay(4),		//  用车主用户编码通过子平台预估
	BankCard(6);	//Bank/农行卡 Bank
	
	private int index;
	
	private PayTypeEnum(int i) {
        this.index = i;
    }
    
	/**
	 * An index not declared returns SumBalance.
	 */
	public static PayTypeEnum getPayTypeEnum(int i){
		for(PayTypeEnum pte : values())
			if(pte.getIndex() == i)
				return pte;
		return PayTypeEnum.SumBalance;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
}
