/*
 * Lists agent group entries as single-line text built from each entry's operation type, item type,
 * count and sum. The operation type picks the format. "保底工资" shows only the type and amount, "奖励"
 * and "惩罚" count in "次", and every other type counts in "单". setList replaces the backing list
 * without redrawing the rows.
 */
package com.android.hfdrivingcool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.bean.AgentGroupEntity;

import java.util.List;

public class AgentGroupAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private List<AgentGroupEntity> groupList;

	public AgentGroupAdapter(Context context,
			List<AgentGroupEntity> groupList) {
		inflater = LayoutInflater.from(context);
		this.groupList = groupList;
	}

	/**
	 * Only swaps the reference, so call notifyDataSetChanged afterwards for the rows to match the
	 * new list.
	 */
	public void setList(List<AgentGroupEntity> groupList) {
		this.groupList = groupList;
	}

	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return groupList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_group, null);
			holder = new ViewHolder();
			holder.item_group = (TextView) convertView
					.findViewById(R.id.item_group);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// "保底工资" rows show just the type and sum: sum S gives "保底工资S元".
		if (groupList.get(position).getCoptype().equals("保底工资")) {
			holder.item_group.setText(groupList.get(position).getCoptype()
					+ groupList.get(position).getDsum() + "元");	
		}else if (groupList.get(position).getCoptype().equals("奖励")) {
			// Reward rows show the item type and the count with "次", then the type and sum. Item
			// type X, count N and sum S give "XN次,奖励S元".
			holder.item_group.setText(groupList.get(position).getCitemtype()
					+ groupList.get(position).getIcount() + "次,"
					+ groupList.get(position).getCoptype()
					+ groupList.get(position).getDsum() + "元");
		}else if (groupList.get(position).getCoptype().equals("惩罚")) {
			// Penalty rows use the same layout as reward rows, with "惩罚" as the type.
			holder.item_group.setText(groupList.get(position).getCitemtype()
					+ groupList.get(position).getIcount() + "次,"
					+ groupList.get(position).getCoptype()
					+ groupList.get(position).getDsum() + "元");
		} else {
			// Any other operation type uses "单" instead of "次" after the count, e.g.
			// "XN单,<type>S元".
			holder.item_group.setText(groupList.get(position).getCitemtype()
					+ groupList.get(position).getIcount() + "单,"
					+ groupList.get(position).getCoptype()
					+ groupList.get(position).getDsum() + "元");
		}
		return convertView;
	}

	private class ViewHolder {
		TextView item_group;
	}

}
