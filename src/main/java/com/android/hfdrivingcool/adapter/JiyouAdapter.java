/*
 * Generic list adapter. It holds the data list and one row layout, inflates or recycles rows, and
 * hands each row's holder and item to bindView, which a subclass must implement to fill the row.
 * ViewHolder wraps the row view and offers a chainable setText that looks up a TextView by id on
 * each call.
 */
package com.android.hfdrivingcool.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 通用列表适配器，子类在bindView中填充每一行
 */
public abstract class JiyouAdapter<T> extends BaseAdapter {

    private ArrayList<T> mData;
    /**
     * Layout resource inflated for every new row.
     */
    private int mLayoutRes;

    public JiyouAdapter(ArrayList<T> mData, int mLayoutRes) {
        this.mData = mData;
        this.mLayoutRes = mLayoutRes;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflates against the parent so its layout params apply. attachToRoot is false
            // because the list view attaches the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(mLayoutRes, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so bindView must set every view it uses or old
        // values remain.
        bindView(holder, getItem(position));
        return convertView;
    }

    public abstract void bindView(ViewHolder holder, T obj);

    public static class ViewHolder {
        private View mItemView;

        ViewHolder(View itemView) {
            this.mItemView = itemView;
        }

        /**
         * Looks up the view by id on each call and casts it to TextView. It returns the holder, so
         * calls chain, such as setText(a, x).setText(b, y).
         */
        public ViewHolder setText(int id, CharSequence text) {
            ((TextView) mItemView.findViewById(id)).setText(text);
            return this;
        }
    }
}
