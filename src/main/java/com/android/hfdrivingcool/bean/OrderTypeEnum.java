package com.android.hfdrivingcool.bean;

public enum OrderTypeEnum {

    /**
     * Indices have gaps (9, 10, 18 to 20, 22 to 34), and chongzhi (99) is declared before 35 to
     * 37.
     */
    All(-1),            // 全部
    DaiJia(0),            // 代驾服务
    WeiXiu(1),            // 维修保养
    XiChe(2),            // 安心洗车
    BaoXian(3),            // 保险续保
    MeiRong(4),            // 汽车美容
    LunTai(5),            // 轮胎换购
    /**
     * Differs from MessageOPTypeEnum, where 6 is road rescue; here road rescue is 12.
     */
    DaoDianXiChe(6),    // 导车服务(原叫到店洗车APP)
    Other(7),            // 其他订单
    GoodsOrder(8),        // 团购订单
    PenQi(11),            // 喷漆
    DaoLuJiuYuan(12),    // 道路救援
    DaiBanCheWu(13),    // 代办车务
    ErShouChe(14),        //Stock<二手车>
    YouKa(15),            //优卡商城(购油卡)
    DiYaDaiKuan(16),    // 抵押贷款
    JianCha(17),        // 检测类型
    AgentPurchaseOrder(21),    //团购订单(代购)
    chongzhi(99),        // 充值
    Taxi_Person(35),    // 车享 人员出行
    Taxi_Goods(36),        // 车享 物品运送
    Taxi_FindLost(37);    // 车享 紧急找回


    private int index;

    private OrderTypeEnum(int i) {
        this.index = i;
    }

    /**
     * An index not declared returns WeiXiu, not All or Other.
     */
    public static OrderTypeEnum getOrderTypeEnum(int i) {
        for (OrderTypeEnum ote : values())
            if (ote.getIndex() == i)
                return ote;
        return OrderTypeEnum.WeiXiu;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
