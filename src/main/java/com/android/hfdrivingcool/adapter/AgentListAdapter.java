/*
 * Feeds a list view with one row per AdminAgentListEntity, showing the agent name and phone in the
 * item_agentlist layout. getView reuses recycled rows through the ViewHolder tag, so view lookups
 * run only when a row is first inflated. The list is kept by reference, so changes to it appear
 * after the adapter is refreshed.
 */
package com.android.hfdrivingcool.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.bean.AdminAgentListEntity;

import java.util.List;

/**
 * 员工表
 */
@SuppressLint("UseValueOf")
public class AgentListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<AdminAgentListEntity> list;

	public AgentListAdapter(Context context, List<AdminAgentListEntity> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// A position greater than the list size returns the first item; for example, size 3 and
		// position 5 give item 0.
		if (list.size() < position) {
			return list.get(0);
		} else {
			return list.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;		
		AdminAgentListEntity item = list.get(position);		
		// A new row is inflated and its two TextViews are cached in the tag. Recycled rows take
		// the cached holder instead.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_agentlist, null);
			holder = new ViewHolder();
			holder.agentlist_name = (TextView)convertView.findViewById(R.id.agentlist_name);
			holder.agentlist_address = (TextView)convertView.findViewById(R.id.agentlist_address);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}	
		// Concatenating with "" makes the name a String, so a null name shows as the text null.
		holder.agentlist_name.setText(""+item.getCagentname());
		// The phone number goes into the view named for the address.
		holder.agentlist_address.setText(item.getCphone());
		return convertView;
	}

	private class ViewHolder {
		TextView agentlist_name;
		TextView agentlist_address;
	}
}
