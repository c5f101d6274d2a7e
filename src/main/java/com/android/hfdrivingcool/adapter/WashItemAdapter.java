/*
 * Lists wash service items in listview_wash_item rows. Each row shows a name, a price and a
 * checkbox that marks whether the item is a default choice. The checkbox state is recomputed from
 * the data each time a row is bound.
 */
package com.android.hfdrivingcool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.bean.FuwuEntity;

import java.util.List;

public class WashItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<FuwuEntity> list;

    public WashItemAdapter(Context context, List<FuwuEntity> list) {
        inflater = LayoutInflater.from(context);
        // Stored as given; the list must be non-null for getCount and getView.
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
        // Only new rows are inflated; recycled rows get their ViewHolder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_wash_item, null);
            ViewHolder vh = new ViewHolder();
            vh.wash_project_name = (TextView) convertView.findViewById(R.id.wash_project_name);
            vh.wash_project_price = (TextView) convertView.findViewById(R.id.wash_project_price);
            vh.wash_project_check = (CheckBox) convertView.findViewById(R.id.wash_project_check);
            convertView.setTag(vh);
        }

        ViewHolder vh = (ViewHolder) convertView.getTag();
        vh.wash_project_name.setText(list.get(position).cexpname);
        // A price of exactly zero shows "免费" instead of an amount.
        if (list.get(position).dprice == 0.0){
            vh.wash_project_price.setText("免费");
        }else {
            // Otherwise the text is "¥" followed by the price as string concatenation renders it.
            vh.wash_project_price.setText("¥" + list.get(position).dprice);
        }
        // Only the exact uppercase string "TRUE" checks the box, so "true" leaves it unchecked;
        // setting it on every bind keeps a recycled row from keeping its previous check.
        vh.wash_project_check.setChecked(list.get(position).bdefault.equals("TRUE"));
        return convertView;
    }

    private class ViewHolder {
        TextView wash_project_name;
        TextView wash_project_price;
        CheckBox wash_project_check;
    }
}
