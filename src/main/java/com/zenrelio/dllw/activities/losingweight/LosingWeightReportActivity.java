/*
 * Hosts three report pages in a NoScrollViewPager: a day report, a LosingWeightReportFragment page
 * and a HealthReportFragment, chosen only through the three-part title view. Each title tap moves
 * to its page and shows the compare button only on the first page. Taps on that button toggle edit
 * mode in the day fragment. setListeners uses views bound in initView, so initView must run first.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.view.View;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.health.HealthReportFragment;
import com.zenrelio.dllw.adapters.losingweight.BaseFragmentPagerAdapter;
import com.zenrelio.dllw.fragments.losingweight.LosingWeightReportDayFragment;
import com.zenrelio.dllw.fragments.losingweight.LosingWeightReportFragment;
import com.zenrelio.dllw.widgets.NoScrollViewPager;
import com.zenrelio.dllw.widgets.TitleThreeView;

public class LosingWeightReportActivity extends BaseActivity {
	private TitleThreeView titleView;
	private NoScrollViewPager viewPager;
	private BaseFragmentPagerAdapter adapter;
	private TextView compareText;
	private LosingWeightReportDayFragment dayFragment;
	/**
	 * True while the day fragment is in edit mode, that is after an odd number of compare taps.
	 */
	private boolean compareMode;

	@Override
	protected void bindViews() {

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	public void initView() {
		titleView = findViewById(R.id.two_title);
		viewPager = findViewById(R.id.viewPager);
		compareText = findViewById(R.id.tv_compare);
		setupAdapter();
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.tv_compare:
				// The label shows the action the next tap will take.
				dayFragment.toggleEditMode();
				if (compareMode)
					compareText.setText("比一比");
				else
					compareText.setText("取消");
				compareMode = !compareMode;
				break;
			case R.id.btn_header_left:
				this.finish();
				break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_losing_weight_report;
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.btn_header_left).setOnClickListener(this);
		compareText.setOnClickListener(this);
		titleView.setOnTitleLeftClickListener(new TitleThreeView.OnTitleLeftClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the title already selected does nothing; otherwise the pager moves to
				// page 0 and the compare button reappears.
				if (viewPager.getCurrentItem() == 0)
					return;
				viewPager.setCurrentItem(0);
				compareText.setVisibility(View.VISIBLE);
			}
		});
		titleView
				.setOnTitleMiddleClickListener(new TitleThreeView.OnTitleMiddleClickListener() {

					@Override
					public void onClick(View v) {
						if (viewPager.getCurrentItem() == 1)
							return;
						// The compare button is hidden because it acts only on the day fragment on
						// page 0.
						viewPager.setCurrentItem(1);
						compareText.setVisibility(View.INVISIBLE);
					}
				});
		titleView.setOnTitleRightClickListener(new TitleThreeView.OnTitleRightClickListener() {

			@Override
			public void onClick(View v) {
				if (viewPager.getCurrentItem() == 2)
					return;
				viewPager.setCurrentItem(2);
				compareText.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	protected void initData() {

	}

	private HealthReportFragment healthFragment;

	/**
	 * The order of addFragment calls fixes the page indexes 0, 1 and 2 that the title listeners
	 * select.
	 */
	private void setupAdapter() {
		adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());

		dayFragment = LosingWeightReportDayFragment.newInstance();
		adapter.addFragment(dayFragment);

		adapter.addFragment(LosingWeightReportFragment.newInstance());

		healthFragment = new HealthReportFragment();
		adapter.addFragment(healthFragment);

		viewPager.setAdapter(adapter);
		// The title starts on its first item to match the pager's initial page 0.
		titleView.setSelect(0);
	}

}
