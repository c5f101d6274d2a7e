/*
 * Shows one row per ShifuBean with name, phone, order count and an avatar loaded through Universal
 * Image Loader. The avatar URL is built from Global.Host, the path image/agent/l/ and the image
 * file name. When the file name is missing, the bundled shifuhead drawable is shown instead. Rows
 * are recycled through the ViewHolder tag.
 */
package com.android.hfdrivingcool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.ShifuBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 师傅列表（代办数）
 */
public class ShifuDaibanAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ShifuBean> list;

	public ShifuDaibanAdapter(Context context, List<ShifuBean> list) {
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
			convertView = inflater.inflate(R.layout.item_shifu, parent, false);
			holder = new ViewHolder();
			holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			// tv1 holds the phone and tv2 the count in item_shifu.
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShifuBean item = list.get(position);
		holder.tv_name.setText(item.cagentname);
		holder.tv_phone.setText(item.cphone);
		// The count is joined with 单; for example, 3 shows as "3单".
		holder.tv_count.setText(item.icount + "单");
		// A file name is used only if it is non-empty and not the literal text "NULL". isEmpty
		// catches null, and the comparison is case-sensitive.
		if (!"NULL".equals(item.cimgfilename) && !TextUtils.isEmpty(item.cimgfilename)) {
			// For a file name such as a.jpg, the URL is Global.Host followed by
			// image/agent/l/a.jpg.
			ImageLoader.getInstance().displayImage(Global.Host + "image/agent/l/" + item.cimgfilename, holder.iv1);
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.shifuhead, holder.iv1);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv1;
		TextView tv_name;
		TextView tv_phone;
		TextView tv_count;
	}
}
