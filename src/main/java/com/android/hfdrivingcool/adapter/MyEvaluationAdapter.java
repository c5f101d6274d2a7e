/*
 * Shows one row per EvaluationEntity: customer name, score with the 分 suffix, evaluation text, an
 * optional reply line and the evaluation date. Rows are inflated once, then recycled through the
 * ViewHolder tag. The reply view's visibility is set on every bind because a recycled row can
 * still carry the state of its previous item.
 */
package com.android.hfdrivingcool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.bean.EvaluationEntity;

import java.util.List;

/**
 * 我的评价
 */
public class MyEvaluationAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<EvaluationEntity> list;

	public MyEvaluationAdapter(Context context, List<EvaluationEntity> list) {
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
			convertView = inflater.inflate(R.layout.item_evaluation, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			// The holder fields map to the layout's generic ids tv1 to tv4, in the order score,
			// evaluation, reply, date.
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv_evaluation = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv_feedback = (TextView) convertView.findViewById(R.id.tv3);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EvaluationEntity item = list.get(position);
		holder.tv_name.setText(item.getCusname());
		// The int score is joined with 分; for example, 4 shows as "4分".
		holder.tv_score.setText(item.getScore() + "分");
		holder.tv_evaluation.setText(item.getEvaluation());
		// TextUtils.isEmpty is true for both null and "". GONE makes the reply line take no space.
		if (TextUtils.isEmpty(item.getFeedbacktext())) {
			holder.tv_feedback.setVisibility(View.GONE);
		} else {
			// Made visible again explicitly because this recycled row may have been hidden for an
			// earlier item.
			holder.tv_feedback.setVisibility(View.VISIBLE);
			// Reads 回复： followed by the reply text, two spaces and the reply date.
			holder.tv_feedback.setText("回复：" + item.getFeedbacktext() + "  " + item.getFeedbackdate());
		}
		holder.tv_date.setText(item.getEvaldate());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_score;
		TextView tv_evaluation;
		TextView tv_feedback;
		TextView tv_date;
	}
}
