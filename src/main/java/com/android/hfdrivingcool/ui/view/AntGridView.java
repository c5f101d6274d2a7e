/*
 * A GridView that measures itself tall enough to lay out every row at full size, rather than to
 * the height its parent offers.
 */
package com.android.hfdrivingcool.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class AntGridView extends GridView {

    public AntGridView(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AntGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AntGridView(Context context) {
        super(context);
    }

    /**
     * Only the height spec is replaced. The value Integer.MAX_VALUE >> 2 is used because a
     * MeasureSpec keeps its mode in the top two bits.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an effectively unbounded height so all rows are laid out
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}
