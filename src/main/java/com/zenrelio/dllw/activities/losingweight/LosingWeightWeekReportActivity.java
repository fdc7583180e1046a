/*
 * Shows a weekly body-composition report: fifteen measurement rows with this week's values and
 * comparison states, a score ring based on the week's lowest weight, and a daily weight curve over
 * the report's date range. The presenter supplies the report read from the launching intent and
 * later delivers curve data through onCurveLoaded, which drawCurve turns into one chart point per
 * day, filling days without a record from the nearest recorded day. The header's right button
 * captures the scroll content as an image and shares it, and a red-packet dialog is shown when the
 * presenter hands over an envelope with cash.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.losingweight.CurveBean;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.losingweight.RecordChartsBean;
import com.zenrelio.dllw.dialogs.RedPacketsDialog;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightWeekReportPresenter;
import com.zenrelio.dllw.share.ShareHelper;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.ScreenCapture;
import com.zenrelio.dllw.utils.healthscale.HealthScaleReport;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;
import com.zenrelio.dllw.widgets.RoundProgressBarNew;
import com.zenrelio.dllw.widgets.StatisticalChartView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class LosingWeightWeekReportActivity  extends BaseActivity {

	/**
	 * Sunday-first order, so a Calendar DAY_OF_WEEK value minus one indexes the matching name.
	 */
	public static final String[] WEEKDAY_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
	private LosingWeightWeekReportPresenter presenter;
	private TextView titleText;
	private RoundProgressBarNew scoreProgress;
	private TextView scoreText;
	private StatisticalChartView chartView;
	/**
	 * One holder per row built by buildItemViews; index i matches entry i of the healthscale item
	 * arrays and the field order used in fillWeeklyValues and fillItemStates.
	 */
	private List<ItemHolder> itemHolders = new ArrayList<ItemHolder>();
	private List<HealthBean.HealthItemState> stateItems = new ArrayList<HealthBean.HealthItemState>();
	private HealthScaleReport healthScaleReport;
	private String shareImagePath;
	private RedPacketsDialog redPacketsDialog;
	@Override
	protected void bindViews() {
		presenter = new LosingWeightWeekReportPresenter(this);
	}

	@Override
	protected void releaseResources() {
		presenter.destroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.losing_weight_week_evaluating_activity;
	}

	public void getBundleData() {
		presenter.readIntentReport();
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void initData() {
		// Created before the report is shown because fillItemStates uses it to build each row's
		// comparison state.
		healthScaleReport = new HealthScaleReport(this);
		// The report must be read from the intent before getWeeklyReport can return it for
		// display.
		getBundleData();
		showWeeklyReport(presenter.getWeeklyReport());
		presenter.refreshCurve();
		presenter.scheduleRefresh();
	}

	@Override
	public void initView() {
		registerHeadComponent(getString(R.string.week_test_report), 0, "", 0, this, "", R.drawable.share_button_selector, this);
		chartView = findViewById(R.id.recordChart0);
		findViewById(R.id.lw_purposeweihgt_text).setVisibility(View.GONE);
		scoreProgress = ((RoundProgressBarNew) findViewById(R.id.HealthScaleAppraisal_score));
		// Full ring with a "--" label until fillWeeklyValues sets the real score.
		scoreProgress.setProgress(100, "--");
		titleText = ((TextView) findViewById(R.id.HealthScaleAppraisal_title));
		scoreText = ((TextView) findViewById(R.id.HealthScaleAppraisal_score_text1));
	}

	public void showEnvelope(EnvelopeInfo eif) {
		if (eif != null) {
			// A dialog is only created for an envelope with a positive cash amount; null or
			// zero-cash envelopes are ignored.
			if (eif.cashNum > 0) {
				redPacketsDialog = new RedPacketsDialog(this, eif, false);
				redPacketsDialog.show();
			}
		}
	}
	/**
	 * 周报曲线已加载
	 */
	public void onCurveLoaded(List<CurveBean.CurveItem> curveItems, LosingWeightBean.LosingWeightWeeklyReportBean weekReport) {
		// An empty or missing curve is not drawn; the presenter is asked to refresh it instead.
		if (curveItems != null && curveItems.size() > 0) {
			drawCurve(curveItems, weekReport);
		} else {
			presenter.refreshCurve();
		}
	}

	public void showWeeklyReport(LosingWeightBean.LosingWeightWeeklyReportBean weekReport) {
		// Rows are rebuilt on each call, so showing a report twice does not duplicate them; a null
		// report leaves the placeholders in place.
		if (weekReport != null) {
			buildItemViews();
			titleText.setText(weekReport.title);
			fillWeeklyValues(weekReport);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		switch (requestCode) {
		// Request 31 with RESULT_OK clears the unbound flag on the red-packet dialog, if one was
		// opened.
		case 31:
			if (resultCode == Activity.RESULT_OK) {
				if (redPacketsDialog != null) {
					redPacketsDialog.setUnBound(false);
				}
			}
			break;
		// Request 201 always restores the header and hides the share footer that shareReport
		// showed for the capture; only RESULT_OK then asks the presenter to send the share
		// request, while result 200 does nothing further.
		case 201:
			// 截图分享完成恢复顶部和底部
			findViewById(R.id.img_share_bottom).setVisibility(View.GONE);
			findViewById(R.id.header).setVisibility(View.VISIBLE);
			if (resultCode == 200) {

			} else if (resultCode == Activity.RESULT_OK) {
				presenter.requestShare();
			}
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * 分享报告截图
	 */
	private void shareReport() {
		// Without a weekly report there is nothing to capture, so a toast is shown and the screen
		// is left unchanged.
		if (presenter.getWeeklyReport() == null) {
			showToast("这条记录无法分享！");
			return;
		}
		// 截图时显示分享底图并隐藏顶部
		findViewById(R.id.img_share_bottom).setVisibility(View.VISIBLE);
		// The capture should include the share footer but not the header, so both are switched
		// before the screenshot and switched back on failure or in onActivityResult.
		findViewById(R.id.header).setVisibility(View.GONE);
		showProgressDialog("正在生成图片，请稍后...");
		new Thread() {
			@Override
			public void run() {
				// 刷新界面需要时间，所以稍等片刻
				try {
					// The wait runs on a worker thread so the visibility changes can be laid out
					// before the scroll view is captured.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				try {
					// The image is written to the shot image path, and that path is kept in
					// shareImagePath for the share call on the UI thread.
					shareImagePath = new ScreenCapture(LosingWeightWeekReportActivity.this)
							.saveScrollViewTo(findViewById(R.id.sl_content), AppConstants.PathConstants.shotImagePath);
				} catch (Exception e) {
					// On failure the header and share footer are restored and the progress dialog
					// is closed here.
					runOnUiThread(new Runnable() {
						public void run() {
							closeProgressDialog();
							findViewById(R.id.img_share_bottom).setVisibility(View.GONE);
							findViewById(R.id.header).setVisibility(View.VISIBLE);
							showToast(getString(R.string.share_cut_failure));
						}
					});
					return;
				}
				runOnUiThread(new Runnable() {
					public void run() {
						closeProgressDialog();
						ShareHelper.getInstance().shareImage(LosingWeightWeekReportActivity.this, shareImagePath);
					}
				});
			}

		}.start();
	}


	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.btn_header_right:
			shareReport();
			break;
		}
	}

	/**
	 * 画曲线
	 */
	public void drawCurve(List<CurveBean.CurveItem> records, LosingWeightBean.LosingWeightWeeklyReportBean weekReport) {
		if (records == null || records.size() == 0) {
			return;
		}
		List<RecordChartsBean.RecordChartsItem> items = new ArrayList<RecordChartsBean.RecordChartsItem>();
		RecordChartsBean.RecordChartsItem item;
		Map<String, RecordChartsBean.RecordChartsItem> map = new HashMap<String, RecordChartsBean.RecordChartsItem>();
		// Records are keyed by rdate; only keys that match the "MM-dd" strings built below get a
		// time and survive, since the later pass drops items whose time is still null.
		for (CurveBean.CurveItem record : records) {
			item = new RecordChartsBean.RecordChartsItem(record.rdate, record.value, record.rdate, record.num);
			map.put(record.rdate, item);
		}

		Calendar calendar = Calendar.getInstance();
		Calendar startCal = Calendar.getInstance();//此处不反正去星期天作为开始时间，会根据用户评估的时间确定时间
		Calendar endCal = Calendar.getInstance();
		// With a report the range runs from its startDay to its endDay; without one, calendar
		// moves to this week's Sunday (DAY_OF_WEEK 1) and endCal to Saturday (7), while startCal
		// stays at now.
		if (weekReport != null) {
			calendar.setTime(DateUtils.parseDate(weekReport.startDay, "yyyy-MM-dd"));
			startCal.setTime(DateUtils.parseDate(weekReport.startDay, "yyyy-MM-dd"));
			endCal.setTime(DateUtils.parseDate(weekReport.endDay, "yyyy-MM-dd"));
		} else {
			calendar.set(Calendar.DAY_OF_WEEK, 1);
			endCal.set(Calendar.DAY_OF_WEEK, 7);
		}
		// Whole days between the first and last day, truncated by integer division; a start and
		// end six days apart give days = 6, and the loop below visits seven days with both ends
		// included.
		int days = (int) ((endCal.getTimeInMillis() - calendar.getTimeInMillis()) / (24 * 60 * 60 * 1000));

		for (int i = 0; i <= days; i++) {

			String showTime = DateUtils.formatDate(calendar.getTime(), "MM-dd");
			// A day without a record gets a filler point flagged false whose value comes from
			// findNearestValue; a recorded day only gets its Calendar time attached.
			if (!map.containsKey(showTime)) {
				item = new RecordChartsBean.RecordChartsItem(showTime, findNearestValue(map, i, startCal.getTime()), showTime, calendar.getTime(), false);
				// Fillers go into the same map, so a later gap can take its value from an earlier
				// filler.
				map.put(showTime, item);
			} else {
				map.get(showTime).time = calendar.getTime();
			}

			calendar.add(Calendar.DATE, 1);
		}

		items.addAll(map.values());
		int i = 0;
		// Removing in place without advancing i keeps the item that slides into position i from
		// being skipped.
		while (i < items.size()) {
			if (items.get(i).time == null) {
				items.remove(i);
				continue;
			}
			i++;
		}
		// Sorted by the items' natural ordering before charting, since HashMap values come in no
		// set order.
		Collections.sort(items);
		chartView.setType(0);
		chartView.setData(items);
		chartView.startValueAnimation(2);
	}

	/**
	 * 查找不为0的上个数
	 */
	public static float findNearestValue(Map<String, RecordChartsBean.RecordChartsItem> map, int i, Date start) {
		// Offsets count from the start day: first backward from i-1 to 0, then forward from i+1 up
		// to 6, returning the num of the first day found in the map, or 0 if none. For i = 3 the
		// offsets tried are 2, 1, 0, 4, 5, 6.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(start);
		int date = calendar.get(Calendar.DATE);
		int j = i - 1;
		while (j >= 0) {
			// Setting DATE to date + j relies on the lenient Calendar to roll past the end of a
			// month into the next one.
			calendar.set(Calendar.DATE, date + j);
			String showTime = DateUtils.formatDate(calendar.getTime(), "MM-dd");
			if (map.get(showTime) != null) {
				return map.get(showTime).num;
			}
			j--;
		}
		while (++i < 7) {
			calendar.set(Calendar.DATE, date + i);
			String showTime = DateUtils.formatDate(calendar.getTime(), "MM-dd");
			if (map.get(showTime) != null) {
				return map.get(showTime).num;
			}
		}
		return 0f;
	}

	private void buildItemViews() {
		// The three resource arrays are read by index 0 to 14, so each must hold at least fifteen
		// entries in the same row order.
		String[] itemTypes = getResources().getStringArray(R.array.healthscale_item_type);
		String[] itemUnits = getResources().getStringArray(R.array.healthscale_item_unit);
		TypedArray itemImages = getResources().obtainTypedArray(R.array.healthscale_item_img);
		LinearLayout itemsView = findViewById(R.id.HealthScaleAppraisal_items);
		// Old rows and holders are cleared first so itemHolders stays aligned with the views.
		itemsView.removeAllViews();
		itemHolders.clear();
		for (int i = 0; i < 15; i++) {
			View subView = LayoutInflater.from(this).inflate(R.layout.health_scale_weekappraisal_item, null);
			((ImageView)subView.findViewById(R.id.healthscaleappraisalitem_leftimg)).setImageDrawable(itemImages.getDrawable(i));
			((TextView)subView.findViewById(R.id.healthscaleappraisalitem_type)).setText(itemTypes[i]);
			((TextView)subView.findViewById(R.id.healthscaleappraisalitem_unit)).setText(itemUnits[i]);
			ItemHolder itemHolder = new ItemHolder();
			itemHolder.valueText = ((TextView) subView.findViewById(R.id.healthscaleappraisalitem_value));
			itemHolder.stateText = ((TextView) subView.findViewById(R.id.healthscaleappraisalitem_state));
			itemHolder.arrowImage = ((ImageView) subView.findViewById(R.id.healthscaleappraisalitem_arrow));
			itemHolder.valueText.setText("--");
			itemHolders.add(itemHolder);
			itemsView.addView(subView);
		}
	}
	private void fillWeeklyValues(LosingWeightBean.LosingWeightWeeklyReportBean reportBean) {
		if (reportBean == null) {
			return;
		}
		// Index order here must match the row order of the resource arrays; bmr is rounded with
		// Math.round, the other values are shown as String.valueOf gives them.
		itemHolders.get(0).valueText.setText(String.valueOf(reportBean.weight));
		itemHolders.get(1).valueText.setText(String.valueOf(reportBean.bodyFat));
		itemHolders.get(2).valueText.setText(String.valueOf(reportBean.viscusFat));
		itemHolders.get(3).valueText.setText(String.valueOf(reportBean.muscle));
		itemHolders.get(4).valueText.setText(String.valueOf(reportBean.skeletal));
		itemHolders.get(5).valueText.setText(String.valueOf(reportBean.bone));
		itemHolders.get(6).valueText.setText(String.valueOf(reportBean.moisture));
		itemHolders.get(7).valueText.setText(String.valueOf(reportBean.protein));
		itemHolders.get(8).valueText.setText(String.valueOf(Math.round(reportBean.bmr)));
		itemHolders.get(9).valueText.setText(String.valueOf(reportBean.bmi));
		itemHolders.get(10).valueText.setText(String.valueOf(reportBean.fatFreeWeight));
		itemHolders.get(11).valueText.setText(String.valueOf(reportBean.muscleMass));
		itemHolders.get(12).valueText.setText(String.valueOf(reportBean.waterContent));
		itemHolders.get(13).valueText.setText(String.valueOf(reportBean.fatContent));
		itemHolders.get(14).valueText.setText(String.valueOf(reportBean.subcutaneousFat));
		fillItemStates(reportBean);
		scoreText.setText(reportBean.summary);
		// The score compares the week's lowest weight with the standard weight through
		// ScaleUtils.calcPercent, and the ring label shows that lowest weight formatted.
		int score = ScaleUtils.calcPercent(reportBean.weekMinWeight, HealthScaleReport.calcStandardWeight());
		scoreProgress.setProgress(score, ScaleUtils.formatWeightValue(reportBean.weekMinWeight));
	}

	private void fillItemStates(LosingWeightBean.LosingWeightWeeklyReportBean reportBean) {
		if (reportBean == null) {
			return;
		}
		stateItems.clear();
		// States are added in the same fifteen-row order as the values, so stateItems index i
		// describes row i.
		stateItems.add(healthScaleReport.buildCompareState(reportBean.weightOffset));
		stateItems.add(healthScaleReport.buildCompareState(reportBean.bodyFatOffset));
		stateItems.add(healthScaleReport.buildCompareState(reportBean.viscusFatOffset));
		stateItems.add(healthScaleReport.buildCompareState(reportBean.muscleOffset));
		stateItems.add(healthScaleReport.buildCompareState(reportBean.skeletalOffset));
		stateItems.add(healthScaleReport.buildCompareState(reportBean.boneOffset));
		stateItems.add(healthScaleReport.buildCompareState(reportBean.moistureOffset));
		stateItems.add(healthScaleReport.buildCompareState(reportBean.proteinOffset));
		stateItems.add(healthScaleReport.buildCompareState(reportBean.bmrOffset));
		stateItems.add(healthScaleReport.buildCompareState(reportBean.bmiOffset));
		stateItems.add(healthScaleReport.buildCompareState(reportBean.fatFreeWeightOffset));
		stateItems.add(healthScaleReport.buildCompareState(reportBean.muscleMassOffset));
		stateItems.add(healthScaleReport.buildCompareState(reportBean.waterContentOffset));
		stateItems.add(healthScaleReport.buildCompareState(reportBean.fatContentOffset));
		stateItems.add(healthScaleReport.buildCompareState(reportBean.subcutaneousFatOffset));
		for (int i = 0; i < 15; i++) {
			// Each state supplies the row's label text, its text color and the arrow background
			// resource.
			itemHolders.get(i).stateText.setText(stateItems.get(i).itemText);
			itemHolders.get(i).stateText.setTextColor(stateItems.get(i).itemState);
			itemHolders.get(i).arrowImage.setBackgroundResource(stateItems.get(i).itemResId);
		}
	}

	/**
	 * View references for one measurement row, filled once in buildItemViews and updated in place
	 * afterwards.
	 */
	private class ItemHolder {
		public TextView valueText;
		public TextView stateText;
		public ImageView arrowImage;
	}
}
