/*
 * Adds nothing of its own: it passes its arguments to WuziguanliAdapter and draws rows the same
 * way.
 */
package com.android.hfdrivingcool.adapter;

import android.content.Context;

import com.android.hfdrivingcool.bean.WuziguanliEntity;

import java.util.List;

/**
 * 物资管理订单列表（未验收页）
 */
public class WuziguanliAdapter2 extends WuziguanliAdapter {

	public WuziguanliAdapter2(Context context, List<WuziguanliEntity> list) {
		super(context, list);
	}
}
