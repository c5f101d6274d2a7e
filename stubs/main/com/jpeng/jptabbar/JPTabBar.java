// Stand-in for JPTabBar: a LinearLayout of tabs (title with its icon on top) that selects a tapped tab unless the listener interrupts.
package com.jpeng.jptabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class JPTabBar extends LinearLayout {
	private String[] titles;
	private int[] normalIcons;
	private int[] selectedIcons;
	private OnTabSelectListener listener;
	private int selected;

	public JPTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public JPTabBar setTitles(String... titles) {
		this.titles = titles;
		return this;
	}

	public JPTabBar setNormalIcons(int... normalIcons) {
		this.normalIcons = normalIcons;
		return this;
	}

	public JPTabBar setSelectedIcons(int... selectedIcons) {
		this.selectedIcons = selectedIcons;
		return this;
	}

	public void generate() {
		removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (index != selected && !listener.onInterruptSelect(index)) {
						select(index);
						listener.onTabSelect(index);
					}
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		select(0);
	}

	public void setTabListener(OnTabSelectListener listener) {
		this.listener = listener;
	}

	private void select(int index) {
		selected = index;
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == index);
			tab.setCompoundDrawablesWithIntrinsicBounds(0, (i == index ? selectedIcons : normalIcons)[i], 0, 0);
		}
	}
}
