/*
 * Lists a user's own orders in orderlist_driving_sub rows, each showing the discount partner,
 * start address, phone and creation time. Every bind attaches two click listeners. The close
 * button reports the row's order id through the CloseOrderListener set with setCloseOrderListener.
 * Tapping the row body starts OrderDetailDaijiaActivity with that id as the "orderid" extra. Rows
 * are recycled through a ViewHolder kept as the view's tag.
 */
package com.android.hfdrivingcool.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.ui.OrderDetailDaijiaActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

// 个人订单
public class OrderListAdapter extends BaseAdapter {
    private List<SaleOrderInfoEntity> list;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Optional callback; while it is null, tapping the close button does nothing.
     */
    CloseOrderListener closeOrderListener;

    public void setCloseOrderListener(CloseOrderListener closeOrderListener) {
        this.closeOrderListener = closeOrderListener;
    }

    public OrderListAdapter(Context context, List<SaleOrderInfoEntity> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0.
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
        // Only new rows are inflated and have their children looked up; recycled rows get their
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.orderlist_driving_sub,
                    null);
            ViewHolder vh = new ViewHolder();
            vh.orderlist_driving_type = (TextView) convertView
                    .findViewById(R.id.orderlist_driving_type);
            vh.orderlist_driving_address = (TextView) convertView
                    .findViewById(R.id.orderlist_driving_address);
            vh.orderlist_driving_phone = (TextView) convertView
                    .findViewById(R.id.orderlist_driving_phone);
            vh.orderlist_driving_time = (TextView) convertView
                    .findViewById(R.id.orderlist_driving_time);
            vh.orderlist_driving_start = (Button) convertView
                    .findViewById(R.id.orderlist_driving_start);
            vh.orderlist_driving_linear = (LinearLayout) convertView
                    .findViewById(R.id.orderlist_driving_linear);
            convertView.setTag(vh);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        final SaleOrderInfoEntity item = list.get(position);
        // A null or empty partner shows "无优惠"; otherwise the partner name is followed by "优惠",
        // e.g. partner "X" gives "X优惠".
        if (item.getCpartner() != null && !item.getCpartner().equals("")) {
            vh.orderlist_driving_type.setText(item.getCpartner() + "优惠");
        } else {
            vh.orderlist_driving_type.setText("无优惠");
        }
        vh.orderlist_driving_start.setText("关闭订单");
        vh.orderlist_driving_address.setText("出发地:" + item.getAddress());
        vh.orderlist_driving_phone.setText(item.getUsphone());

        // Parsing and then formatting with the same pattern trims the stored time to minute
        // precision, because DateFormat.parse reads only the leading text that matches the pattern
        // and ignores trailing seconds. A null time leaves the field empty. Text that does not
        // parse throws ParseException, which is printed, and the field is also left empty.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String strOrderDate = "";
        if (item.getCreatedate() != null) {
            try {
                strOrderDate = format.format(format.parse(item.getCreatedate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        vh.orderlist_driving_time.setText(strOrderDate);

        // The listener is replaced on every bind, so a recycled button reports the order now
        // shown; it uses the item captured at bind time.
        vh.orderlist_driving_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeOrderListener != null) {
                    closeOrderListener.guanbi(item.getOrderid());
                }
            }
        });

        vh.orderlist_driving_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailDaijiaActivity.class);
                // The list is read at click time with the captured position, so if setList swapped
                // lists after binding, the id comes from the new list's entry at that position.
                intent.putExtra("orderid", list.get(position).getOrderid());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView orderlist_driving_type;
        TextView orderlist_driving_address;
        TextView orderlist_driving_phone;
        TextView orderlist_driving_time;
        Button orderlist_driving_start;
        LinearLayout orderlist_driving_linear;
    }

    /**
     * Replaces the backing list; the rows change only after notifyDataSetChanged is called.
     */
    public void setList(List<SaleOrderInfoEntity> list) {
        this.list = list;
    }

    /**
     * Receives the id of the order whose close button was tapped; the implementer decides what
     * closing means.
     */
    public interface CloseOrderListener {
        /**
         * 关闭订单
         */
        void guanbi(long orderid);
    }
}
