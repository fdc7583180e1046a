/*
 * Shows a six-page measuring guide in a ViewPager, with a dot indicator that follows the selected
 * page. initView inflates the pages, sets the indicator count and attaches an adapter that reuses
 * the same View objects: it adds a page to the pager when the page is instantiated and removes it
 * when the page is destroyed. The close button finishes the activity with no transition animation.
 */
package com.zenrelio.dllw.activities.commons;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.views.common.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class HealthScaleMeasuringGuideActivity extends BaseActivity {
	private ViewPager viewPager;
	private ImageButton closeButton;
	private CircleIndicator indicator;
	private List<View> guidePages;
	
	/**
	 * The list is created here so initView can fill it.
	 */
	public HealthScaleMeasuringGuideActivity() {
		guidePages = new ArrayList<View>();
	}

	@Override
	protected void bindViews() {

	}

	@Override
	protected void releaseResources() {
	}

	@Override
	protected void onViewClick(View v) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activtiy_measuring_guide;
	}

	@Override
	protected void setListeners() {
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HealthScaleMeasuringGuideActivity.this.finish();
				// Zero for both animation resources suppresses the exit transition.
				HealthScaleMeasuringGuideActivity.this.overridePendingTransition(0, 0);
			}
		});
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Only selection is handled; the indicator moves to the selected page index.
				indicator.setIndex(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	@Override
	protected void initView() {
		viewPager = findViewById(R.id.viewpager);
		closeButton = findViewById(R.id.img_close);
		indicator = findViewById(R.id.dot);

		// Pages are inflated without a parent; the adapter attaches them to the pager.
		View layOne = getLayoutInflater().inflate(R.layout.layout_measurement_description_1, null);
		View layTwo = getLayoutInflater().inflate(R.layout.layout_measurement_description_2, null);
		View layThree = getLayoutInflater().inflate(R.layout.layout_measurement_description_3, null);
		View layFour= getLayoutInflater().inflate(R.layout.layout_measurement_description_4, null);
		View layFive = getLayoutInflater().inflate(R.layout.layout_measurement_description_5, null);
		View layMix = getLayoutInflater().inflate(R.layout.layout_measurement_description_6, null);

		guidePages.add(layOne);
		guidePages.add(layTwo);
		guidePages.add(layThree);
		guidePages.add(layFour);
		guidePages.add(layFive);
		guidePages.add(layMix);

		// The indicator count must match the page count, which is six here.
		indicator.setCount(guidePages.size());
		viewPager.setAdapter(new MeasureGuidePagerAdapter(guidePages));
	}

	@Override
	protected void initData() {
	}
	
	// 新手指南的页面适配器
	class MeasureGuidePagerAdapter extends PagerAdapter {
		// 页面列表
		private List<View> pages = new ArrayList<View>();

		public MeasureGuidePagerAdapter(List<View> pages) {
			// Keeps the caller's list itself, replacing the empty initial list.
			this.pages = pages;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pages.get(position));
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page view is both added to the container and returned as the key, which is why
			// isViewFromObject compares by identity.
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
}
