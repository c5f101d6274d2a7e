/*
 * Shows order detail lines in item_order_detail_daiban rows: the first row is a fixed "业务详情"
 * heading, and each later row shows a service item followed by its quantity.
 */
package com.android.hfdrivingcool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.bean.MyOrderDetailEntity;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {
	private List<MyOrderDetailEntity> orderinfo_l;
	private Context context;
	public OrderDetailAdapter(List<MyOrderDetailEntity> orderinfo_l, Context context){
		this.orderinfo_l = orderinfo_l;
		this.context = context;
	}
	@Override
	public int getCount() {
		return orderinfo_l.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_order_detail_daiban, null);
			holder.orderinfo = (TextView) convertView
					.findViewById(R.id.order_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row 0 shows the heading in place of element 0, so the list's first entry is never
		// displayed; a list of three gives the heading plus items 1 and 2.
		if (position == 0) {
			holder.orderinfo.setText("业务详情");
		} else {
			// Item name, seven spaces, an asterisk, then the quantity, e.g. "name       *2".
			holder.orderinfo.setText(orderinfo_l.get(position).getDcServiceitem() + "       *" + orderinfo_l.get(position).getdNum());
		}
		return convertView;
	}
	class ViewHolder {
		TextView orderinfo;
	}
}
