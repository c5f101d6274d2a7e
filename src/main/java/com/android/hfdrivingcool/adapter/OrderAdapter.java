/*
 * Renders sale orders as list rows whose icon, text lines and visibility depend on the order type,
 * and opens the order's detail screen when a row is tapped. The constructor replaces a null list
 * with an empty one, so getCount and getItem work before data arrives, and setList swaps in a new
 * list later. Each bind first resets the optional lines to hidden, then the type branch reveals
 * and fills the lines it uses, so a recycled row does not show another order's lines. The stored
 * context is cast to Activity for navigation, so the adapter must be built with an Activity.
 */
package com.android.hfdrivingcool.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.util.RouterUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SaleOrderInfoEntity> list;
    /**
     * Kept for the click handler, which passes it to RouterUtil as an Activity.
     */
    private Context context;

    public OrderAdapter(Context context, List<SaleOrderInfoEntity> list) {

        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        // An empty list stands in for null, so getCount returns 0 instead of failing.
        if (this.list == null) {
            this.list = new ArrayList<SaleOrderInfoEntity>();
        }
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up once per inflated row and kept in the tag, and recycled rows
        // reuse those references.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_order, null);
            holder = new ViewHolder();
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            holder.orderlist_phone = (TextView) convertView.findViewById(R.id.orderlist_phone);
            holder.orderlist_address = (TextView) convertView.findViewById(R.id.orderlist_address);
            holder.orderlist_sum = (TextView) convertView.findViewById(R.id.orderlist_sum);
            holder.orderlist_img = (ImageView) convertView.findViewById(R.id.orderlist_img);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
            holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SaleOrderInfoEntity item = list.get(position);
        // Rows are recycled, so every optional line starts hidden and the address line starts
        // visible before the type branches set their own state.
        holder.tv3.setVisibility(View.GONE);
        holder.tv4.setVisibility(View.GONE);
        holder.tv5.setVisibility(View.GONE);
        holder.orderlist_address.setVisibility(View.VISIBLE);
        // DaiJia orders show the getCusname value after the customer-number label, and every other
        // type shows getUsphone.
        if (item.getOrdertype() == OrderTypeEnum.DaiJia) {
            holder.orderlist_phone.setText("客户号码：" + item.getCusname());
        } else {
            holder.orderlist_phone.setText("客户号码：" + item.getUsphone());
        }
        // DaiJia rows use all three extra lines: tv3 for mileage and total, tv5 for creation time,
        // and tv4 for the destination.
        if (item.getOrdertype() == OrderTypeEnum.DaiJia) {
            holder.tv3.setVisibility(View.VISIBLE);
            holder.tv3.setText("公里数：" + item.getImileage() + "  金额：" + item.getTotalsum());
            holder.tv5.setText("下单时间："+item.getCreatedate());
            holder.tv5.setVisibility(View.VISIBLE);
            holder.orderlist_img.setImageResource(R.drawable.main_driving);
            Log.i("OrderAdapter", "getView: "+item.getAddress());
            // The start-address line is hidden when the address is null or only whitespace, so "
            // " hides it.
            if(item.getAddress()!=null&&item.getAddress().trim().length()!= 0){
            	holder.orderlist_address.setVisibility(View.VISIBLE);
            }else{
            	holder.orderlist_address.setVisibility(View.GONE);
            }
           if(item.getAddress1()!=null&&item.getAddress1().trim().length()!= 0){
        	   holder.tv4.setVisibility(View.VISIBLE);
           }else{
        	   holder.tv4.setVisibility(View.GONE);
           }
            // Both address texts are set even when their views are hidden, so visibility alone
            // decides what the user sees.
            holder.orderlist_address.setText("出发地："+ item.getAddress());
            holder.tv4.setText("目的地："+ item.getAddress1());
        } else if (item.getOrdertype() == OrderTypeEnum.DaiBanCheWu) {
            holder.tv5.setVisibility(View.GONE);
            holder.orderlist_img.setImageResource(R.drawable.main_daiban);
            holder.orderlist_address.setText(item.getCarplate());
        } else if (item.getOrdertype() == OrderTypeEnum.PenQi) {
            holder.tv5.setVisibility(View.GONE);
            holder.orderlist_img.setImageResource(R.drawable.main_pain);
            holder.orderlist_address.setText(item.getCarplate());
        } else if (item.getOrdertype() == OrderTypeEnum.WeiXiu) {
            holder.tv5.setVisibility(View.GONE);
            holder.orderlist_img.setImageResource(R.drawable.main_repair);
            holder.orderlist_address.setText(item.getCarplate());
        } else if (item.getOrdertype() == OrderTypeEnum.DaoDianXiChe) {
            holder.tv5.setVisibility(View.GONE);
            holder.orderlist_img.setImageResource(R.drawable.main_wash);
            holder.orderlist_address.setText(item.getCarplate()+"    "+item.getcDetailmemo());
        } else if (item.getOrdertype() == OrderTypeEnum.LunTai) {
            holder.tv5.setVisibility(View.GONE);
            holder.orderlist_img.setImageResource(R.drawable.main_tyre);
            holder.orderlist_address.setText(item.getcDetailmemo());
        } else if (item.getOrdertype() == OrderTypeEnum.MeiRong) {
            holder.tv5.setVisibility(View.GONE);
            holder.orderlist_img.setImageResource(R.drawable.main_meirong);
            holder.orderlist_address.setText(item.getCarplate());
        } else if (item.getOrdertype() == OrderTypeEnum.JianCha) {
            holder.tv5.setVisibility(View.GONE);
            holder.orderlist_img.setImageResource(R.drawable.ichomejiancha);
            holder.orderlist_address.setText(item.getCarplate());
        } else if (item.getOrdertype() == OrderTypeEnum.XiChe) {
            holder.tv5.setVisibility(View.GONE);
            holder.orderlist_img.setImageResource(R.drawable.main_wash);
            holder.orderlist_address.setText(item.getCarplate());
        }
        // The listener is set on every bind so that the captured final item is the order now at
        // this position, not the one the recycled row showed before.
        holder.ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // RouterUtil picks the detail screen from the order id and order type.
                RouterUtil.startActivity((Activity) context, item.getOrderid(), item.getOrdertype());
            }
        });
        // Status text is written only when a status name is present.
        if (item.getCstatusname() != null) {
            holder.orderlist_sum.setText(item.getCstatusname());
        }
        return convertView;
    }

    /**
     * Only swaps the reference, without the constructor's null-to-empty step and without
     * notifying. Pass a non-null list and call notifyDataSetChanged afterwards.
     */
    public void setList(List<SaleOrderInfoEntity> list) {

        this.list = list;
    }

    private class ViewHolder {
        LinearLayout ll;
        TextView orderlist_phone; // 手机号码
        TextView orderlist_address; // 地址
        TextView orderlist_sum;
        ImageView orderlist_img;
        TextView tv3;
        TextView tv4;
        TextView tv5;
    }
}
