/*
 * Runs the weight-loss main screen: a bottom tab bar drives a paging container whose pages are
 * built once in initFragments, and a presenter created in bindViews reports back through the
 * view-interface methods. Those methods forward results to whichever first-page fragment exists.
 * With App.isPriorityService() true that is discoveryFragment, and tabs 1 and 2 are relabelled;
 * otherwise it is homeFragment. Lifecycle methods null-check the presenter because
 * releaseResources clears it. Leaving through a double back press or exitPage sets exiting, so
 * onDestroy then finishes every activity on ActivityStack.
 */
package com.zenrelio.dllw.activities.losingweight;

import androidx.annotation.NonNull;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.adapters.losingweight.LosingWeightPagerAdapter;
import com.zenrelio.dllw.bean.common.PopupAd;
import com.zenrelio.dllw.bean.losingweight.FitnessTestScore;
import com.zenrelio.dllw.fragments.immunity.ImmunityHomeFragment;
import com.zenrelio.dllw.fragments.losingweight.LosingWeightCampFragment;
import com.zenrelio.dllw.fragments.losingweight.LosingWeightHomeFragment;
import com.zenrelio.dllw.fragments.losingweight.MyWeightFragment;
import com.zenrelio.dllw.fragments.losingweight.PunchCardFragment;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightMainActivityPresenter;
import com.zenrelio.dllw.utils.ActivityStack;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.receiver.NetStateReceiver;
import com.zenrelio.dllw.widgets.BottomTabBar;
import com.zenrelio.dllw.widgets.NoScrollViewPager;
import com.zenrelio.dllw.widgets.widgetlistener.OnTabChangeListener;

import view.LosingWeightMainView;

public class LosingWeightMainActivity extends BaseActivity implements LosingWeightMainView {

	private LosingWeightMainActivityPresenter presenter;
	private BottomTabBar bottomTabBar;
	private NoScrollViewPager viewPager;

	private LosingWeightPagerAdapter pagerAdapter;

	private LosingWeightHomeFragment homeFragment;
	private ImmunityHomeFragment discoveryFragment;
	private LosingWeightCampFragment dietFragment;

	/**
	 * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
	 * toast.
	 */
	private long lastBackPressTime;
	/**
	 * Read in onDestroy to decide whether the whole activity stack is closed too.
	 */
	private boolean exiting;

	public int screenWidth;
	public int screenHeight;
	public int screenDensityDpi;
	public float density;
	public float scaledDensity;
	/**
	 * Assigned in initData, so other code can reach this activity and its public screen-metric
	 * fields.
	 */
	public static LosingWeightMainActivity instance;

	@Override
	protected void bindViews() {
		presenter = new LosingWeightMainActivityPresenter(this);
	}

	@Override
	protected void releaseResources() {
		if (presenter != null) {
			presenter.clearContext();
		}
		presenter = null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_losing_weight_main;
	}

	@Override
	protected void onViewClick(View v) {
		if (v.getId() == R.id.indoor_btn_header_left) {
			finish();
		}
	}

	@Override
	protected void setListeners() {
		bottomTabBar.setOnTabChangeListener(new OnTabChangeListener() {
			@Override
			public void onTabChange(int position) {
				//如果是发现，点击是页面是报名减脂营，则跳转到web页
				if (position == 1 && App.getInstance().isPriorityService()) {
					Intent intent = new Intent(getBaseContext(), WebActivity.class);
					intent.putExtra("urlStr", AppConstants.ApiUrls.signListUrl);
					intent.putExtra("nameStr", "报名减脂营");
					startActivity(intent);
				} else {
					viewPager.setCurrentItem(position, false);
				}
			}

			@Override
			public void onTabMiddle(int position) {
				// A stored value of 0, or no value at all (the default), sends the user to the
				// weighing guide; any other int goes straight to the scale connection screen.
				if ((Integer) SpUtils.get(getBaseContext(), "cache_data",
						"weight_first", 0) == 0) {
					// 跳转称重指南
					startActivity(new Intent(getBaseContext(), HealthScaleGuideActivity.class));
					return;
				}
				startActivity(new Intent(LosingWeightMainActivity.this, HealthScaleConnectActivity.class));
			}
		});
	}

	@Override
	protected void initData() {
		instance = this;
		NetStateReceiver netStateReceiver = new NetStateReceiver();
		// Runs the receiver's handler once, directly, with a null Intent, instead of waiting for a
		// broadcast.
		netStateReceiver.onReceive(this, null);
		presenter.checkVipExpiry(getIntent());
	}

	@Override
	protected void initView() {
		// Without user info the activity finishes before the views are looked up, leaving
		// bottomTabBar and the fragments null; later callbacks check for that.
		if (App.getInstance().getUserInfo() == null) {
			finish();
			return;
		}
		viewPager = findViewById(R.id.viewPager);
		bottomTabBar = findViewById(R.id.bottomTabBar);
		initFragments();
		loadScreenMetrics();
	}

	/**
	 * Page order is fixed by insertion. Index 0 is discovery or home, then punch card (1), camp
	 * (2) and my weight (3); tab positions map to these indexes through onTabChange. bottomTabBar
	 * must already be found, because the priority branch relabels it.
	 */
	private void initFragments() {
		pagerAdapter = new LosingWeightPagerAdapter(getSupportFragmentManager());
		if (App.getInstance().getUserInfo() != null) {
			if (App.getInstance().isPriorityService()) {
				discoveryFragment = ImmunityHomeFragment.newInstance();
				pagerAdapter.addFragment(discoveryFragment);
				bottomTabBar.setTabText(1, "减肥");
				bottomTabBar.setTabText(2, "  发现");
			} else {
				homeFragment = LosingWeightHomeFragment.newInstance();
				pagerAdapter.addFragment(homeFragment);
			}
		}
		pagerAdapter.addFragment(PunchCardFragment.newInstance());
		dietFragment = LosingWeightCampFragment.newInstance();
		pagerAdapter.addFragment(dietFragment);

		pagerAdapter.addFragment(MyWeightFragment.newInstance());

		viewPager.setAdapter(pagerAdapter);

		bottomTabBar.setCurrentTab(0);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Copies the default display's metrics into the public fields, which callers read through
	 * instance.
	 */
	public void loadScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensityDpi = dm.densityDpi;
		density = dm.density;
		scaledDensity = dm.scaledDensity;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
		// Only request code 31 with RESULT_OK reloads presenter data; every result still reaches
		// super.
		if (requestCode == 31
				&& resultCode == RESULT_OK) {
			presenter.reloadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Two presses count as an exit only within 2000 ms. For example, a press at 10000 ms shows
		// the toast, and one at 11500 ms (a 1500 ms gap) exits; a press at 12500 ms instead (a
		// 2500 ms gap) would show the toast again and restart the window.
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			showToast("再按一次退出程序");
			lastBackPressTime = System.currentTimeMillis();
		} else {
			hideToast();
			exiting = true;
			finish();
			App.getInstance().clearLocalCache();
		}
	}

	/**
	 * 刷新首页
	 */
	public void refreshHome() {
		if (homeFragment != null) {
			homeFragment.requestRefresh();
		}
	}

	@Override
	public void updateTabState(final int viewId) {
		// The Handler is bound to the calling thread's looper and runs the update 1000 ms later,
		// by which time the views may be gone, hence the null checks.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (bottomTabBar != null)
					bottomTabBar.updateTabState(viewId);
				if (dietFragment != null)
					dietFragment.setMessageCount(viewId);
			}
		}, 1000L);
	}

	@Override
	public void exitPage()
	{
		// Unlike a double back press, this sets exiting but does not call App.clearLocalCache().
		this.hideToast();
		this.exiting = true;
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The presenter is null after releaseResources; the discovery fragment's pending-punch
		// flag is consumed here and passed on, otherwise false is sent.
		if (presenter != null) {
			if (discoveryFragment != null) {
				presenter.refreshRemoteData(discoveryFragment.consumePendingPunch());
			} else {
				presenter.refreshRemoteData(false);
			}
		}
	}

	@Override
	public void showPopupAd(PopupAd.PopupAdItem items) {
		homeFragment.showPopupAd(items);
	}

	@Override
	public void showFitnessTestScore(FitnessTestScore item) {
		if (discoveryFragment != null) {
			discoveryFragment.showScore(item);
		}
	}

	@Override
	public void updateDiscoveryState(final int viewId) {
		if (discoveryFragment != null) {
			discoveryFragment.updateState(viewId);
		}
	}

	@Override
	public void updateHomeState(final int viewId) {
		if (homeFragment != null) {
			homeFragment.showPopup(viewId);
		}
	}

	@Override
	public void showTitle(final String titleName) {
		if (discoveryFragment != null) {
			discoveryFragment.showTarget(titleName);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			presenter.clearContext();
		}

		// Only the exit paths set exiting, so an ordinary destroy leaves other activities open.
		if (exiting) {
			ActivityStack.getInstance().finishAllActivities();
		}
	}

	@Override
	public void onPermissionDenied() {
		// Records the denial under "login"/"requestPermission" before the base class handles it.
		SpUtils.put(this, "login", "requestPermission", true);
		super.onPermissionDenied();
	}
}
