/*
 * Fills a grid of main-menu cells, each showing a name and an icon taken from a MainMenuEntity.
 * getView inflates a new main_grid_item view on every call and ignores convertView, so no cell
 * view is reused. getItem returns no object, which leaves position as the only handle on a cell.
 */
package com.android.hfdrivingcool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.bean.MainMenuEntity;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<MainMenuEntity> mList;

    public MenuAdapter(Context context, List<MainMenuEntity> list) {

        inflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public final int getCount() {
        return mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.main_grid_item, null);
        TextView tv = (TextView) view.findViewById(R.id.activity_name);
        ImageView iv = (ImageView) view.findViewById(R.id.listIcon);
        tv.setText(mList.get(position).getName());
        // getImgName is passed straight to setImageResource, so it must hold a drawable resource
        // id.
        iv.setImageResource(mList.get(position).getImgName());
        return view;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

}
