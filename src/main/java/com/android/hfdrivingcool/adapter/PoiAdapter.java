/*
 * Lists Baidu map search results, one PoiInfo per row, with its name and address. It reuses the
 * item_agentlist row layout and its two TextViews, and recycles rows through the ViewHolder tag.
 */
package com.android.hfdrivingcool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * 地址搜索结果
 */
public class PoiAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<PoiInfo> list;

	public PoiAdapter(Context context, List<PoiInfo> list) {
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
			// The agent list row layout is reused: agentlist_name gets the place name and
			// agentlist_address the address.
			convertView = inflater.inflate(R.layout.item_agentlist, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.agentlist_name);
			holder.address = (TextView) convertView.findViewById(R.id.agentlist_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiInfo item = list.get(position);
		// name and address are read straight from the PoiInfo public fields.
		holder.name.setText(item.name);
		holder.address.setText(item.address);
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView address;
	}
}
