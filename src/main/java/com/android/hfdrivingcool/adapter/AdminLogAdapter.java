/*
 * Shows operation log entries as rows with a date and a one-line description. The description
 * depends on which of the memo and user id fields hold real values. getCount treats a null list as
 * empty, and getView reads each entry from the list at bind time, reusing row views through a
 * ViewHolder tag.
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
import com.android.hfdrivingcool.bean.OperationLogEntity;

import java.util.List;

public class AdminLogAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<OperationLogEntity> list;

	public AdminLogAdapter(Context context, List<OperationLogEntity> list) {

		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the ListView never asks for an item.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_operation_log, null);
			holder = new ViewHolder();
			holder.op_date = (TextView) convertView.findViewById(R.id.op_date);
			holder.op_text = (TextView) convertView.findViewById(R.id.op_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		OperationLogEntity entity = list.get(position);
		// The literal string "NULL" counts the same as an empty memo. Example: style "Login", memo
		// "" and user "u1" give "Login  u1", with two spaces.
		if(entity.getCmemo().equals("NULL")||entity.getCmemo().equals("")){
			holder.op_date.setText(entity.getDdate());
			holder.op_text.setText(entity.getCopstyle()+"  "+entity.getCuserid());
		}else{
			// When a memo is present, the user id is appended after a colon only if it is also
			// present. Memo "m" with user "u1" gives "Login  m:u1", while user "NULL" gives "Login
			// m".
			if(entity.getCuserid().equals("NULL")||entity.getCuserid().equals("")){
				holder.op_date.setText(entity.getDdate());
				holder.op_text.setText(entity.getCopstyle()+"  "+entity.getCmemo());
			}else{
				holder.op_date.setText(entity.getDdate());
				holder.op_text.setText(entity.getCopstyle()+"  "+entity.getCmemo()+":"+entity.getCuserid());
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView op_date;
		TextView op_text;
	}

}
