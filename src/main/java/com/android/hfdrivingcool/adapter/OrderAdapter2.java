/*
 * Binds a list of sale orders to list_item_order rows, picking an icon and text lines by order
 * type. getView inflates a row only once and keeps its child views in a ViewHolder stored as the
 * row's tag. On every bind it first hides the optional lines tv3, tv4 and tv5 and shows the
 * address line, so a recycled row carries nothing over from its previous order. The
 * designated-driver type then fills in mileage, amount, order time, start point and destination,
 * while the service types put the plate number or the detail memo in the address line. setList
 * swaps the list that getCount, getItem and getView all read.
 */
package com.android.hfdrivingcool.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class OrderAdapter2 extends BaseAdapter {
    /**
     * Backing list read by every adapter method; the constructor makes sure it is non-null when
     * the adapter is created.
     */
    private List<SaleOrderInfoEntity> list;
    private LayoutInflater inflater;

    public OrderAdapter2(Context context, List<SaleOrderInfoEntity> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        // A null list from the caller becomes an empty list, so getCount returns 0 instead of
        // throwing.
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
        // The position serves as the id, so an id follows the row's place in the list rather than
        // the order itself.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a brand-new row is inflated and searched with findViewById; a recycled row reuses
        // the holder fetched with getTag below.
        if (convertView == null) {
            // With a null parent, the layout parameters on the item's root element are not
            // applied; the lint annotation silences that warning.
            convertView = inflater.inflate(R.layout.list_item_order, null);
            ViewHolder vh = new ViewHolder();
            vh.orderlist_phone = (TextView) convertView.findViewById(R.id.orderlist_phone);
            vh.orderlist_address = (TextView) convertView.findViewById(R.id.orderlist_address);
            vh.orderlist_sum = (TextView) convertView.findViewById(R.id.orderlist_sum);
            vh.orderlist_img = (ImageView) convertView.findViewById(R.id.orderlist_img);
            vh.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            vh.tv4 = (TextView) convertView.findViewById(R.id.tv4);
            vh.tv5 = (TextView) convertView.findViewById(R.id.tv5);
            convertView.setTag(vh);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        SaleOrderInfoEntity saleOrderInfoEntity = list.get(position);
        // Reset first because convertView may last have shown an order of another type; each
        // branch below turns on only the lines it needs.
        vh.tv3.setVisibility(View.GONE);
        vh.tv4.setVisibility(View.GONE);
        vh.tv5.setVisibility(View.GONE);
        vh.orderlist_address.setVisibility(View.VISIBLE);

        vh.orderlist_phone.setText("客户号码：" + saleOrderInfoEntity.getUsphone());
        // Enum constants are compared by identity, so each branch matches exactly one
        // OrderTypeEnum value.
        if (saleOrderInfoEntity.getOrdertype() == OrderTypeEnum.DaiJia) {
            vh.tv3.setVisibility(View.VISIBLE);
            // Both values go on one line, e.g. mileage 12 and sum 35 give "公里数：12  金额：35", as the
            // getters render them.
            vh.tv3.setText("公里数：" + saleOrderInfoEntity.getImileage() + "  金额：" + saleOrderInfoEntity.getTotalsum());
            vh.tv5.setText("下单时间：" + saleOrderInfoEntity.getCreatedate());
            vh.tv5.setVisibility(View.VISIBLE);
            vh.orderlist_img.setImageResource(R.drawable.main_driving);
            Log.i("OrderAdapter2",
                    "getView: " + saleOrderInfoEntity.getAddress());
            // Blank means null or whitespace only after trim, so an address of "   " hides the
            // line just as null does.
            if (saleOrderInfoEntity.getAddress() == null || saleOrderInfoEntity.getAddress().trim().length() == 0) {
                vh.orderlist_address.setVisibility(View.GONE);
            } else {
                vh.orderlist_address.setVisibility(View.VISIBLE);
            }
            if (saleOrderInfoEntity.getAddress1() == null || saleOrderInfoEntity.getAddress1().trim().length() == 0) {
                vh.tv4.setVisibility(View.GONE);
            } else {
                vh.tv4.setVisibility(View.VISIBLE);
            }
            // The text is set even when the line is hidden; with a null address it reads
            // "出发地：null" but stays invisible.
            vh.orderlist_address.setText("出发地：" + saleOrderInfoEntity.getAddress());
            vh.tv4.setText("目的地：" + saleOrderInfoEntity.getAddress1());
        } else if (saleOrderInfoEntity.getOrdertype() == OrderTypeEnum.DaiBanCheWu) {
            vh.tv5.setVisibility(View.GONE);
            vh.orderlist_img.setImageResource(R.drawable.main_daiban);
            vh.orderlist_address.setText(saleOrderInfoEntity.getCarplate());
        } else if (saleOrderInfoEntity.getOrdertype() == OrderTypeEnum.PenQi) {
            vh.tv5.setVisibility(View.GONE);
            vh.orderlist_img.setImageResource(R.drawable.main_pain);
            vh.orderlist_address.setText(saleOrderInfoEntity.getCarplate());
        } else if (saleOrderInfoEntity.getOrdertype() == OrderTypeEnum.WeiXiu) {
            vh.tv5.setVisibility(View.GONE);
            vh.orderlist_img.setImageResource(R.drawable.main_repair);
            vh.orderlist_address.setText(saleOrderInfoEntity.getCarplate());
        } else if (saleOrderInfoEntity.getOrdertype() == OrderTypeEnum.DaoDianXiChe) {
            vh.tv5.setVisibility(View.GONE);
            vh.orderlist_img.setImageResource(R.drawable.main_wash);
            // In-store wash rows join plate and memo with four spaces; the tyre branch shows the
            // memo alone and the other service types show only the plate.
            vh.orderlist_address.setText(saleOrderInfoEntity.getCarplate() + "    " + saleOrderInfoEntity.getcDetailmemo());
        } else if (saleOrderInfoEntity.getOrdertype() == OrderTypeEnum.LunTai) {
            vh.tv5.setVisibility(View.GONE);
            vh.orderlist_img.setImageResource(R.drawable.main_tyre);
            vh.orderlist_address.setText(saleOrderInfoEntity.getcDetailmemo());
        } else if (saleOrderInfoEntity.getOrdertype() == OrderTypeEnum.MeiRong) {
            vh.tv5.setVisibility(View.GONE);
            vh.orderlist_img.setImageResource(R.drawable.main_meirong);
            vh.orderlist_address.setText(saleOrderInfoEntity.getCarplate());
        } else if (saleOrderInfoEntity.getOrdertype() == OrderTypeEnum.JianCha) {
            vh.tv5.setVisibility(View.GONE);
            vh.orderlist_img.setImageResource(R.drawable.ichomejiancha);
            vh.orderlist_address.setText(saleOrderInfoEntity.getCarplate());
        } else if (saleOrderInfoEntity.getOrdertype() == OrderTypeEnum.XiChe) {
            vh.tv5.setVisibility(View.GONE);
            vh.orderlist_img.setImageResource(R.drawable.main_wash);
            vh.orderlist_address.setText(saleOrderInfoEntity.getCarplate());
        }

        // The status label is written only when a status name is present; a null status leaves the
        // label's current text unchanged.
        if (saleOrderInfoEntity.getCstatusname() != null) {
            vh.orderlist_sum.setText(saleOrderInfoEntity.getCstatusname());
        }

        return convertView;
    }

    /**
     * Holds a row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    private class ViewHolder {
        TextView orderlist_phone;
        TextView orderlist_address;
        TextView orderlist_sum;
        ImageView orderlist_img;
        TextView tv3;
        TextView tv5;
        TextView tv4;
    }

    /**
     * Replaces the backing list; the ListView redraws only after notifyDataSetChanged is called on
     * this adapter.
     */
    public void setList(List<SaleOrderInfoEntity> list) {
        this.list = list;
    }
}
