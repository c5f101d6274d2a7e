/*
 * Supplies a grid with square, center-cropped image cells whose pictures Glide loads from a list
 * of URL strings. A null list is shown as an empty grid. The side length of each cell is fixed by
 * the constructor.
 */
package com.android.hfdrivingcool.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class NoScrollGridAdapter extends BaseAdapter {
    private Context ctx;
    private ArrayList<String> imageUrls;
    private int width;

    public NoScrollGridAdapter(Context ctx, ArrayList<String> imageUrls, int width) {
        super();
        this.ctx = ctx;
        this.imageUrls =imageUrls;
        this.width = width;
    }

    /**
     * A null URL list counts as zero items, so the grid asks for no views.
     */
    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the URL string at that position.
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids are stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new ImageView is built on each call; convertView is not used.
        ImageView iv = new ImageView(ctx);
        // width sets both sides, so cells are square; width 200 gives 200x200 px. CENTER_CROP
        // fills the square without distorting the image.
        iv.setLayoutParams(new AbsListView.LayoutParams(width, width));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(ctx).load(imageUrls.get(position)).into(iv);
        return iv;
    }

}
