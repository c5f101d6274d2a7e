/*
 * Opens the detail screen for an order and picks the activity from its order type. Seven types
 * start their activity with an Intent that carries the order ID as a long extra named orderid. The
 * inspection type delegates to JianceDetailActivity.startAct. A null or unmatched type opens
 * nothing, because no branch matches and there is no final else.
 */
package com.android.hfdrivingcool.util;

import android.app.Activity;
import android.content.Intent;

import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.ui.JianceDetailActivity;
import com.android.hfdrivingcool.ui.OrderDetailBaoyanActivity;
import com.android.hfdrivingcool.ui.OrderDetailDaibanActivity2;
import com.android.hfdrivingcool.ui.OrderDetailDaijiaActivity;
import com.android.hfdrivingcool.ui.OrderDetailDaodianActivity;
import com.android.hfdrivingcool.ui.OrderDetailPenQiActivity;
import com.android.hfdrivingcool.ui.OrderDetailTyreActivity;
import com.android.hfdrivingcool.ui.OrderDetailWeixiuActivity;

public class RouterUtil {


    /**
     * Enum constants are compared by identity, so a null type passes through every branch without
     * error.
     */
    public static void startActivity(Activity activy, long orderid, OrderTypeEnum ote) {
        if (ote == OrderTypeEnum.DaiJia) {////////////////订单类型 代驾
            Intent intent = new Intent(activy, OrderDetailDaijiaActivity.class);
            // The ID is put as a long, so the target screen must read it as a long under the same
            // orderid key.
            intent.putExtra("orderid", orderid);
            activy.startActivity(intent);
        } else if (ote == OrderTypeEnum.DaiBanCheWu) { ////////////////订单类型 代办车务
            Intent intent = new Intent(activy, OrderDetailDaibanActivity2.class);
            intent.putExtra("orderid", orderid);
            activy.startActivity(intent);
        } else if (ote == OrderTypeEnum.PenQi) {////////////////订单类型 喷漆

            Intent intent = new Intent(activy, OrderDetailPenQiActivity.class);
            intent.putExtra("orderid", orderid);
            activy.startActivity(intent);
        } else if (ote == OrderTypeEnum.WeiXiu) {////////////////订单类型 维修
            Intent intent = new Intent(activy, OrderDetailWeixiuActivity.class);
            intent.putExtra("orderid", orderid);
            activy.startActivity(intent);
        } else if (ote == OrderTypeEnum.DaoDianXiChe) {////////////////订单类型 到店洗车
            Intent intent = new Intent(activy, OrderDetailDaodianActivity.class);
            intent.putExtra("orderid", orderid);
            activy.startActivity(intent);
        } else if (ote == OrderTypeEnum.LunTai) {////////////////订单类型 轮胎
            Intent intent = new Intent(activy, OrderDetailTyreActivity.class);
            intent.putExtra("orderid", orderid);
            activy.startActivity(intent);
        } else if (ote == OrderTypeEnum.MeiRong) {////////////////订单类型 美容保养
            Intent intent = new Intent(activy, OrderDetailBaoyanActivity.class);
            intent.putExtra("orderid", orderid);
            activy.startActivity(intent);
        } else if (ote == OrderTypeEnum.JianCha) {////////////////订单类型 检测
            // This type uses the activity's own static start helper instead of an Intent built
            // here, so any extras it sets are defined there.
            JianceDetailActivity.startAct(activy, orderid);
        }
    }
}
