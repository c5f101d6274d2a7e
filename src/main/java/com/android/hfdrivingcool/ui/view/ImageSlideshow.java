/*
 * Shows images loaded from URLs in a ViewPager that advances on its own, with one dot per image
 * laid over the bottom centre. Callers add URLs with addImageUrl, set dot size, spacing, delay and
 * the click listener, and then call commit. commit builds one ImageView and one dot per URL,
 * installs a new adapter over them and schedules the advance task. The task and the page-change
 * listener both act through the ViewPager: the task moves one page on and reposts itself, and the
 * listener selects only the dot at the new position. Detaching cancels the task, and attaching
 * restarts it when there is more than one image.
 */
package com.android.hfdrivingcool.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图
 */
public class ImageSlideshow extends FrameLayout {

	private ViewPager viewPager;
	private LinearLayout dotLayout;
	/**
	 * Filled by addImageUrl and read by commit, which never clears it, so a later commit shows the
	 * earlier URLs followed by any added since.
	 */
	private List<String> imageUrlList = new ArrayList<String>();
	private List<ImageView> imageViewList = new ArrayList<ImageView>();
	private OnItemClickListener onItemClickListener;
	/**
	 * Dot spacing and size are in dp and are converted by dp() inside commit, so a new value shows
	 * only after the next commit.
	 */
	private int dotSpace = 12;
	private int dotSize = 12;
	/**
	 * Milliseconds between advances; the value is read each time the task is posted, so a new
	 * value applies from the next post.
	 */
	private int delay = 3000;

	private Runnable task = new Runnable() {
		@Override
		public void run() {
			// Wraps to the first page: with 3 images, position 2 gives (2 + 1) % 3 = 0.
			viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViewList.size());
			postDelayed(this, delay);
		}
	};

	public ImageSlideshow(Context context) {
		this(context, null);
	}

	public ImageSlideshow(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dotLayout = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = dp(8);
		addView(dotLayout, lp);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dotLayout.getChildCount(); i++) {
					// Dots are added in page order, so dot i belongs to page i.
					dotLayout.getChildAt(i).setSelected(i == position);
				}
			}
		});
	}

	public void addImageUrl(String imageUrl) {
		imageUrlList.add(imageUrl);
	}

	public void setDotSpace(int dotSpace) {
		this.dotSpace = dotSpace;
	}

	public void setDotSize(int dotSize) {
		this.dotSize = dotSize;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void commit() {
		// Cancels any pending advance before the lists are rebuilt and the adapter is replaced.
		removeCallbacks(task);
		imageViewList.clear();
		dotLayout.removeAllViews();
		for (int i = 0; i < imageUrlList.size(); i++) {
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(v, position);
					}
				}
			});
			ImageLoader.getInstance().displayImage(imageUrlList.get(i), imageView);
			imageViewList.add(imageView);
			View dot = new View(getContext());
			GradientDrawable normal = new GradientDrawable();
			normal.setShape(GradientDrawable.OVAL);
			normal.setColor(Color.GRAY);
			GradientDrawable selected = new GradientDrawable();
			selected.setShape(GradientDrawable.OVAL);
			selected.setColor(Color.WHITE);
			StateListDrawable bg = new StateListDrawable();
			bg.addState(new int[]{android.R.attr.state_selected}, selected);
			bg.addState(new int[]{}, normal);
			dot.setBackgroundDrawable(bg);
			// A new adapter starts on page 0, so the first dot starts selected.
			dot.setSelected(i == 0);
			LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(dp(dotSize), dp(dotSize));
			// Half the spacing goes on each side, so neighbouring dots are dotSpace apart: 12 dp
			// gives 6 dp + 6 dp.
			dlp.leftMargin = dlp.rightMargin = dp(dotSpace) / 2;
			dotLayout.addView(dot, dlp);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageViewList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(imageViewList.get(position));
				// The ImageView itself is the page key, which isViewFromObject checks by identity.
				return imageViewList.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// A single image needs no rotation, and with no images the task's modulo would divide by
		// zero.
		if (imageViewList.size() > 1) {
			postDelayed(task, delay);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clears any earlier post first, so an attach after commit leaves only one task queued.
		removeCallbacks(task);
		if (imageViewList.size() > 1) {
			postDelayed(task, delay);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(task);
		super.onDetachedFromWindow();
	}

	private int dp(int value) {
		// Truncates to whole pixels: 12 dp at density 1.5 gives 18 px, and at 0.75 gives 9.
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
