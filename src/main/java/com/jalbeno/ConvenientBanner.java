/*
 * A banner view that stacks a ViewPager and a row of indicator dots in a FrameLayout, with the
 * dots centred at the bottom. setPages stores the data and a holder creator. The private adapter
 * then asks that creator for a fresh holder to build and fill each page view. The dots are rebuilt
 * on every setPageIndicator call, and again from setPages if drawables were set earlier, so the
 * two can be called in either order. A posted runnable advances the page on a timer while turning
 * is set, wrapping from the last page back to the first.
 */
package com.jalbeno;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalbeno.holder.Holder;
import com.jalbeno.holder.ViewHolderCreator;
import com.jalbeno.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播控件：ViewPager 显示每页数据，底部显示页码指示点，可自动翻页
 */
public class ConvenientBanner<T> extends FrameLayout {

	/**
	 * 指示点的位置
	 */
	public enum PageIndicatorAlign {
		ALIGN_PARENT_RIGHT
	}

	private List<T> datas = new ArrayList<T>();
	private ViewHolderCreator<? extends Holder<T>> holderCreator;
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private List<ImageView> indicators = new ArrayList<ImageView>();
	/**
	 * Holds two drawable ids: index 0 for unselected dots and index 1 for the selected dot. The
	 * field is null until setPageIndicator runs, and until then updateIndicator does nothing.
	 */
	private int[] pageIndicatorId;
	private OnItemClickListener onItemClickListener;
	private long turningTime;
	/**
	 * Gate that turningTask checks before each advance.
	 */
	private boolean turning = false;

	/** 自动翻到下一页 */
	private final Runnable turningTask = new Runnable() {
		@Override
		public void run() {
			// Stops rescheduling when turning is off or there are no pages, which also avoids a
			// modulo by zero.
			if (turning && datas.size() > 0) {
				// Wraps round: with 3 pages, page 2 goes to (2+1)%3 = 0.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % datas.size());
				// Re-posts itself, so one startTurning call keeps the cycle going at the same
				// interval.
				postDelayed(turningTask, turningTime);
			}
		}
	};

	public ConvenientBanner(Context context) {
		super(context);
		init(context);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(context);
		indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Converts 10dp to pixels. At density 2.0 this gives 20 px on every side.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		indicatorLayout.setPadding(padding, padding, padding, padding);
		addView(indicatorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		// Keeps the dots in step with both swipes and timer-driven page changes.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
	}

	/**
	 * 设置每页的 Holder 生成器和数据
	 */
	public ConvenientBanner<T> setPages(ViewHolderCreator<? extends Holder<T>> holderCreator, List<T> datas) {
		this.holderCreator = holderCreator;
		this.datas = datas;
		// A new adapter is set on every call, which makes the pager rebuild its pages for the new
		// list.
		viewPager.setAdapter(new BannerPagerAdapter());
		// Dots configured before any data were built from an empty list, so this call rebuilds
		// them to match the new page count.
		if (pageIndicatorId != null) {
			setPageIndicator(pageIndicatorId);
		}
		return this;
	}

	/**
	 * 指示点图片：{未选中, 选中}
	 */
	public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorId) {
		this.pageIndicatorId = pageIndicatorId;
		// Clears the old dots first so that repeated calls do not stack duplicates. One dot is
		// then made per current data item.
		indicatorLayout.removeAllViews();
		indicators.clear();
		for (int i = 0; i < datas.size(); i++) {
			ImageView point = new ImageView(getContext());
			point.setPadding(5, 0, 5, 0);
			indicators.add(point);
			indicatorLayout.addView(point);
		}
		// Marks the pager's current page straight away, without waiting for a page change.
		updateIndicator(viewPager.getCurrentItem());
		return this;
	}

	public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
		// The dots were added with FrameLayout parameters in init, so this cast holds.
		LayoutParams params = (LayoutParams) indicatorLayout.getLayoutParams();
		// The align argument is not read here; the dots are moved to the bottom right in every
		// case.
		params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		indicatorLayout.setLayoutParams(params);
		return this;
	}

	public ConvenientBanner<T> setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		viewPager.addOnPageChangeListener(listener);
		return this;
	}

	public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		return this;
	}

	/**
	 * 开始自动翻页，间隔 autoTurningTime 毫秒
	 */
	public ConvenientBanner<T> startTurning(long autoTurningTime) {
		// Cancels any pending task so that calling startTurning twice does not run two timers at
		// once.
		removeCallbacks(turningTask);
		this.turningTime = autoTurningTime;
		this.turning = true;
		postDelayed(turningTask, autoTurningTime);
		return this;
	}

	private void updateIndicator(int position) {
		if (pageIndicatorId == null) {
			return;
		}
		for (int i = 0; i < indicators.size(); i++) {
			// Every dot is reset on each call, so only the dot at position shows the selected
			// image. A position outside the list leaves all dots unselected.
			indicators.get(i).setImageResource(i == position ? pageIndicatorId[1] : pageIndicatorId[0]);
		}
	}

	/**
	 * 每页由一个新的 Holder 生成视图并填充数据
	 */
	private class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// No views are reused. Each instantiation builds a new holder and view, and
			// destroyItem simply removes the view.
			Holder<T> holder = holderCreator.createHolder();
			View view = holder.createView(container.getContext());
			holder.UpdateUI(container.getContext(), position, datas.get(position));
			// position is captured per page view, so a click reports the index of the data item
			// that view was built for.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so a listener set after the pages were
					// built still takes effect.
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(position);
					}
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
