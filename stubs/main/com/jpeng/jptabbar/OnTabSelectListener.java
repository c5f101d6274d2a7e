// Stand-in for JPTabBar's OnTabSelectListener: asked before a tab is selected, told after.
package com.jpeng.jptabbar;

public interface OnTabSelectListener {
	void onTabSelect(int index);

	boolean onInterruptSelect(int index);
}
