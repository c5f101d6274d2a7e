/*
 * A ListView where dragging a header open asks for a refresh and reaching a footer asks for more
 * rows, both reported to an IXListViewListener. The header is a TextView whose layout height
 * onTouchEvent grows and shrinks with the finger. Released past mHeaderHeight, it stays open at
 * that height and onRefresh is called; stopRefresh then collapses it. The footer is attached by
 * setAdapter and shown by setPullLoadEnable, and a tap on it or an idle scroll that shows the last
 * row calls startLoadMore, which calls onLoadMore until stopLoadMore. mPullRefreshing and
 * mPullLoading stop a second request while one is running.
 */
package com.android.hfdrivingcool.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private TextView mHeaderView;
	private TextView mFooterView;
	private IXListViewListener mListener;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private LinearLayout mFooter;
	/**
	 * -1 means no touch is being tracked; up and cancel set it back to this.
	 */
	private float mLastY = -1;
	private int mHeaderHeight;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// 15 dp in pixels; the refresh threshold is four times that, 60 dp, so 90 px at density
		// 1.5.
		int padding = (int) (context.getResources().getDisplayMetrics().density * 15);
		mHeaderHeight = padding * 4;
		LinearLayout header = new LinearLayout(context);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		// The header starts at zero height, so it stays hidden until a drag grows it.
		header.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so the header row cannot be clicked as a list item.
		addHeaderView(header, null, false);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, padding, 0, padding);
		mFooterView.setText("查看更多");
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooter = new LinearLayout(context);
		mFooter.addView(mFooterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Adds the footer only once, even if setAdapter runs again, and before super.setAdapter so
		// the list includes it with the adapter it is given.
		if (getFooterViewsCount() == 0) {
			addFooterView(mFooter, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterView.setText("查看更多");
			mFooterView.setVisibility(View.VISIBLE);
		} else {
			mFooterView.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText("查看更多");
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	private void setHeaderHeight(int height) {
		// Clamps at 0, so an upward drag cannot give a negative height.
		mHeaderView.getLayoutParams().height = Math.max(height, 0);
		mHeaderView.setText(mPullRefreshing ? "正在加载..." : height > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
		mHeaderView.requestLayout();
	}

	private void startLoadMore() {
		// Ignores calls while a load is running or after loading has been disabled.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterView.setText("正在加载...");
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds mLastY from the first event seen, in case this view receives a move without its
		// down.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderView.getLayoutParams().height;
			// Acts only at the top of the list when the header is already open or the finger moves
			// down; while the header is open, upward moves shrink it.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				// Damped by 1.8: a 90 px finger move adds 50 px of header.
				setHeaderHeight(height + (int) (deltaY / 1.8f));
				// Consumes the move, so the list does not also scroll while the header resizes.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && mHeaderView.getLayoutParams().height > 0) {
				// At density 2 the threshold is 120 px: a release at 130 holds the header at 120
				// and refreshes, while a release at 100 collapses it.
				if (mHeaderView.getLayoutParams().height > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mHeaderHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount() includes the footer row, so this is true only when the footer itself is in
		// view.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& mFooterView.getVisibility() == View.VISIBLE) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
