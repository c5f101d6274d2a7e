/*
 * Maps integer codes 0 to 7 to order operations and gives codes a matching OrderOP_ key string.
 */
package com.android.hfdrivingcool.bean;

public enum OrderOPEnum {

    Accept(0),            // 接单
    Arrived(1),            // 到达
    Start(2),            // 开始
    End(3),                // 结束
    Assign(4),            // 派单
    GetCar(5),            // 提车
    RedPayApply(6),        // 退款申请
    GetPay(7);            // 收款

    private int index;

    private OrderOPEnum(int i) {
        this.index = i;
    }

    /**
     * An unmatched code, for example 8, falls back to Start.
     */
    public static OrderOPEnum getOrderOPEnum(int i) {
        for (OrderOPEnum oope : values())
            if (oope.getIndex() == i)
                return oope;
        return OrderOPEnum.Start;
    }

    /**
     * Branches on the stored index. Code 6 (RedPayApply) has no branch, so it returns the empty
     * string, as does any unlisted value set through setIndex.
     */
    public String getOPString() {
        if (index == 0)
            return "OrderOP_Accept";
        else if (index == 1)
            return "OrderOP_Arrived";
        else if (index == 2)
            return "OrderOP_Start";
        else if (index == 3)
            return "OrderOP_End";
        else if (index == 4)
            return "OrderOP_Assign";
        else if (index == 5)
            return "OrderOP_GetCar";
        else if (index == 7)
            return "OrderOP_GetPay";
        return "";
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


}
