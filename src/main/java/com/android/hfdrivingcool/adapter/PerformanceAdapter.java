/*
 * Shows commission records in list_item_performance rows: the finish time, the memo with the user
 * in parentheses, and a sum line whose label and colour depend on the operation type. The sum line
 * is hidden for a zero sum, and each type branch sets its own text and visibility. Tapping a row
 * passes the record's source order id and order type to RouterUtil.startActivity, with the
 * adapter's Context cast to Activity.
 */
package com.android.hfdrivingcool.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.bean.AgentWageEntity;
import com.android.hfdrivingcool.util.RouterUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 佣金列表
 */
public class PerformanceAdapter extends BaseAdapter {
    private List<AgentWageEntity> list;
    private LayoutInflater inflater;
    private Context context;

    public PerformanceAdapter(Context context, List<AgentWageEntity> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Stored as given, with no empty-list fallback for null, so callers must pass a non-null
        // list for getCount to work.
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_performance,
                    null);
            ViewHolder vh = new ViewHolder();
            vh.orderdate_tv = (TextView) convertView
                    .findViewById(R.id.orderdate_tv);
            vh.per_re = (RelativeLayout) convertView.findViewById(R.id.per_re);
            vh.balance_tv = (TextView) convertView.findViewById(R.id.balance_tv);
            vh.jiangjin_tv = (TextView) convertView.findViewById(R.id.jiangjin_tv);
            convertView.setTag(vh);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        final AgentWageEntity item = list.get(position);

        // Same pattern for parsing and formatting, so the finish time is cut to minutes; a null or
        // unparseable value leaves the date empty.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String strStartDate = "";
        if (item.getDfinishdate() != null) {
            try {
                strStartDate = format.format(format.parse(item.getDfinishdate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        vh.orderdate_tv.setText(strStartDate);

        // E.g. memo "M" and user "U" give "M(U)".
        vh.balance_tv.setText(item.getCmemo() + "(" + item.getCuser() + ")");

        // A zero sum hides the line whatever the type; the type checks below run only for non-zero
        // sums.
        if (item.getDsum() == 0) {
            vh.jiangjin_tv.setVisibility(View.GONE);
        } else if (item.getCoptype().toString().equals("提成")) {
            vh.jiangjin_tv.setVisibility(View.VISIBLE);
            vh.jiangjin_tv.setText("提成 " + String.valueOf(item.getDsum()) + "元");
            vh.jiangjin_tv.setTextColor(Color.rgb(0, 170, 239)); // 蓝色
        } else if (item.getCoptype().toString().equals("奖励")) {
            vh.jiangjin_tv.setVisibility(View.VISIBLE);
            vh.jiangjin_tv.setText("奖励 " + String.valueOf(item.getDsum()) + "元");
        } else if (item.getCoptype().toString().equals("惩罚")) {
            vh.jiangjin_tv.setVisibility(View.VISIBLE);
            vh.jiangjin_tv.setText(String.valueOf(item.getDsum()) + "元");
            vh.jiangjin_tv.setTextColor(Color.rgb(255, 0, 0)); // 红
        } else if ("服务".equals(item.getCoptype())) {
            vh.jiangjin_tv.setText("");
        } else {
            // Any other type shows the type, the sum and 元, in red.
            vh.jiangjin_tv.setVisibility(View.VISIBLE);
            vh.jiangjin_tv.setText(item.getCoptype() + " " + String.valueOf(item.getDsum()) + "元");
            vh.jiangjin_tv.setTextColor(Color.rgb(255, 0, 0)); // 红
        }

        // 打开相应页面
        vh.per_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity; otherwise the cast throws ClassCastException
                // when the row is tapped.
                RouterUtil.startActivity((Activity) context, item.getIsourceorderid(), item.getOrderType());
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView orderdate_tv;
        TextView balance_tv;
        TextView jiangjin_tv;
        RelativeLayout per_re;
    }


    public void setList(List<AgentWageEntity> list) {
        this.list = list;
    }
}
