/*
 * Shows one row per WuziguanliEntity order: order code, status, contact with phone, detail memo
 * and date, in the generic tv1 to tv5 views of item_wuziguanli. Rows are recycled through the
 * ViewHolder tag, and all five texts are set again on every bind.
 */
package com.android.hfdrivingcool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.bean.WuziguanliEntity;

import java.util.List;

/**
 * 物资管理订单列表
 */
public class WuziguanliAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<WuziguanliEntity> list;

	public WuziguanliAdapter(Context context, List<WuziguanliEntity> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_wuziguanli, parent, false);
			holder = new ViewHolder();
			holder.tv_code = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv_person = (TextView) convertView.findViewById(R.id.tv3);
			holder.tv_memo = (TextView) convertView.findViewById(R.id.tv4);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WuziguanliEntity item = list.get(position);
		// The order code gets the label 订单号：.
		holder.tv_code.setText("订单号：" + item.cordercode);
		holder.tv_status.setText(item.cstatus);
		// The contact name and phone are joined with two spaces after the label 联系人：.
		holder.tv_person.setText("联系人：" + item.cperson + "  " + item.cphone);
		// Memo and date are shown as received, with no label or formatting.
		holder.tv_memo.setText(item.cdetailmemo);
		holder.tv_date.setText(item.ddate);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_code;
		TextView tv_status;
		TextView tv_person;
		TextView tv_memo;
		TextView tv_date;
	}
}
