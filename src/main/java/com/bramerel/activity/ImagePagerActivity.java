/*
 * Shows a swipeable gallery of image URLs taken from the launching intent, starting at a given
 * page. onCreate reads the URL array and the start index, then builds an inline PagerAdapter that
 * makes one FIT_CENTER ImageView per page and hands it to the shared ImageLoader. A page-change
 * listener keeps the text indicator in step. The indicator is also set once by hand after
 * setCurrentItem, because the listener may not fire for the first page.
 */
package com.bramerel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.util.Options;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendebex.aide.R;

/**
 * 图片浏览：左右滑动查看 "image_urls" 中的图片，从 "image_index" 开始
 */
public class ImagePagerActivity extends Activity {

	private ViewPager mPager;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		final String[] urls = getIntent().getStringArrayExtra("image_urls");
		int pagerPosition = getIntent().getIntExtra("image_index", 0);

		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// A null extra gives zero pages, so instantiateItem is never asked to index into a
				// null array.
				return urls == null ? 0 : urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImagePagerActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Uses the same list display options as the grid, so an image already cached from
				// a grid cell can be reused here.
				ImageLoader.getInstance().displayImage(urls[position], imageView, Options.getListOptions());
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		mPager.setCurrentItem(pagerPosition);
		// Without this call the indicator would stay blank whenever the start page needs no page
		// change, for example index 0.
		showIndicator(pagerPosition);
	}

	/**
	 * 显示"当前/总数"
	 */
	private void showIndicator(int position) {
		// Positions are zero-based, so the second of five pages reads "2/5". The total is read
		// from the adapter on each call.
		indicator.setText((position + 1) + "/" + mPager.getAdapter().getCount());
	}
}
