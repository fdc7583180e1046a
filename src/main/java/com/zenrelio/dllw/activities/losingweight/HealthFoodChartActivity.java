/*
 * Draws a scrollable 30-day bar chart of how much weight changed within each day, where a day runs
 * from 4:00 to 4:00 the next morning. buildDailyFoodMap reads weight records from the database and
 * groups them by day. For each day it takes the last weight minus the first and sorts that change
 * into one of four levels. As a side effect it raises the shared maxValue, which renderFoodBars
 * then uses to scale bar heights, so it has to run before that scaling. renderFoodBars adds one
 * bar per day and, after a short delay, scrolls to the newest day; onDestroy cancels that pending
 * scroll.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean.LosingWeightDailyBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.utils.ConvertUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.DensityUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HealthFoodChartActivity extends BaseActivity {
	private LinearLayout foodsLayout;// 食物状态
	private String recordDate;

	private Handler handler = new Handler();

	/**
	 * Starts at 0 and is only ever raised, so it holds the largest positive daily change found, or
	 * 0 if there is none.
	 */
	private float maxValue;// 最大值

	/**
	 * 获取最近30天的每日体重变化数据(4:00-4:00)
	 */
	private Map<String, LosingWeightBean.HealthDailyFoodBean> buildDailyFoodMap(Date date) {
		// The result is keyed by the MONTH_DAY_FORMAT date string, and renderFoodBars looks bars
		// up by the same format.
		Map<String, LosingWeightBean.HealthDailyFoodBean> mapFoods = new HashMap<String,
				LosingWeightBean.HealthDailyFoodBean>();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String startTime;
		String endTime;
		// 判断开始时间
		if (c.get(Calendar.HOUR_OF_DAY) < 4) {
			c.add(Calendar.DAY_OF_MONTH, -30);
			startTime = DateUtils.formatDate(c.getTime(), DateUtils.DATE_FORMAT) + " 00:00:00";
			c.add(Calendar.DAY_OF_MONTH, 30);
			endTime =
					DateUtils.formatDate(c.getTime(), DateUtils.DATE_FORMAT) + " " + "03:59:59";
		} else {
			c.add(Calendar.DAY_OF_MONTH, -29);
			startTime = DateUtils.formatDate(c.getTime(), DateUtils.DATE_FORMAT) + " 00:00:00";
			c.add(Calendar.DAY_OF_MONTH, 30);
			endTime =
					DateUtils.formatDate(c.getTime(), DateUtils.DATE_FORMAT) + " " + "03:59:59";
		}
		ArrayList<LosingWeightDailyBean> dataList =
				(ArrayList<LosingWeightDailyBean>) DataObjectDao.getInstance()
						.listInRangeWithSuffix("recordTime", startTime, endTime,
								LosingWeightDailyBean.class, " order by recordTime asc");
		// With one record or none, no day can have two weighings, so the method returns an empty
		// map.
		if (dataList != null && dataList.size() > 1) {
			Map<String, List<LosingWeightDailyBean>> statusMap =
					new HashMap<String, List<LosingWeightDailyBean>>();
			String key;
			Calendar calendar = Calendar.getInstance();
			for (LosingWeightDailyBean bean : dataList) {
				calendar.setTime(DateUtils.parseDateAuto(bean.recordTime));
				// 如果在0到4点之前，默认为前一天的值
				if (calendar.get(Calendar.HOUR_OF_DAY) < 4) {
					// A record taken at 02:30 is filed under the previous date's key, which keeps
					// each group inside one 4:00 to 4:00 day.
					calendar.add(Calendar.DAY_OF_MONTH, -1);
				}
				key = DateUtils.formatDate(calendar.getTime(), DateUtils.DATE_FORMAT);
				if (statusMap.get(key) == null) {
					statusMap.put(key, new ArrayList<LosingWeightDailyBean>());
				}
				statusMap.get(key).add(bean);
			}

			Iterator<String> it = statusMap.keySet().iterator();
			while (it.hasNext()) {
				key = it.next();
				// 数据大于一条才有意义
				if (statusMap.get(key).size() > 1) {
					// A day is kept only when it has at least two records and its first record has
					// resonable equal to 1.
					if (statusMap.get(key).get(0).resonable
							== 1) {// 取当天体重的变化值
						LosingWeightBean.HealthDailyFoodBean t = new LosingWeightBean.HealthDailyFoodBean();
						t.date = DateUtils.convertDateTime(key + " 00:00:00",
								DateUtils.MONTH_DAY_FORMAT);
						// The query orders records by recordTime ascending, so this is the last
						// weighing minus the first. For example, 60.0 then 61.2 gives 1.2, which
						// lands in level 3.
						float d =
								statusMap.get(key).get(statusMap.get(key).size() - 1).weight
										- statusMap.get(key).get(0).weight;
						t.value = d;
						if (t.value > maxValue) {
							maxValue = t.value;
						}

						// 4：>=1.5，3：>=1，2：>0，1：不大于0
						if (t.value >= 1.5) {
							t.status = 4;
						} else if (t.value >= 1) {
							t.status = 3;
						} else if (t.value > 0) {
							t.status = 2;
						} else {// 不大于0都是正常
							t.status = 1;
						}
						mapFoods.put(t.date, t);
					}
				}
			}
		}
		return mapFoods;
	}

	/**
	 * 加载所有的图形条
	 */
	private void renderFoodBars() {
		// A blank or missing recordTime extra means nothing is drawn.
		if (StringDateUtils.isNotBlank(recordDate)) {
			LayoutInflater mInflater = LayoutInflater.from(this);
			Date date = DateUtils.parseDateAuto(recordDate);
			if (foodsLayout != null) {
				View view;
				ImageView imgBar;
				TextView tvName;
				TextView tvDate;

				if (date != null) {
					Map<String, LosingWeightBean.HealthDailyFoodBean> m = this.buildDailyFoodMap(date);
					// Three or fewer charted days counts as too little data, and the hint view is
					// shown while the bars are still drawn.
					if (m.size() <= 3)// 进食数据不足
					{
						if (findViewById(R.id.jinshi_tip) != null) {
							findViewById(R.id.jinshi_tip).setVisibility(View.VISIBLE);
						}
					}
					String xDate;// x轴日期
					Calendar cDate = Calendar.getInstance();
					cDate.setTime(date);

					// 4点前仍算作前一天
					if (cDate.get(Calendar.HOUR_OF_DAY) < 4) {
						// Each of the 30 loop passes adds one day before reading the date. The
						// bars therefore end on the reference day, or on the day before it when
						// the time is before 4:00, to match buildDailyFoodMap.
						cDate.add(Calendar.DAY_OF_MONTH, -31);
					} else {
						cDate.add(Calendar.DAY_OF_MONTH, -30);
					}

					// maxHeight is pixels per unit of change. Above 1.8 it is scaled so the
					// tallest bar is 1.7 × 120dp, so maxValue 3.4 gives 60dp per unit. Below 1.0
					// it is scaled so the tallest bar is 120dp, so maxValue 0.5 gives 240dp per
					// unit. Between those it stays at 120dp per unit.
					int maxHeight = DensityUtils.dpToPx(HealthFoodChartActivity.this, 120);// 最大高度为120dp
					if (maxValue > 1.8) {
						maxHeight = (int) (maxHeight * 1.7 / maxValue);
					} else if (maxValue < 1.0f) {
						maxHeight = (int) (maxHeight * (1.0f / maxValue));
					}
					int minHeight = DensityUtils.dpToPx(HealthFoodChartActivity.this, 12);;// 最小高度12dp
					for (int i = 0; i < 30; i++) {
						view = mInflater.inflate(R.layout.view_health_scale_report_foods_bar_item, null);
						imgBar = view.findViewById(R.id.bar_img_1);
						tvName = view.findViewById(R.id.bar_tv_value1);
						tvDate = view.findViewById(R.id.bar_tv_date1);
						cDate.add(Calendar.DAY_OF_MONTH, 1);
						xDate = DateUtils.formatDate(cDate.getTime(), DateUtils.MONTH_DAY_FORMAT);// 轴上日期用天显示
						LosingWeightBean.HealthDailyFoodBean t = m.get(xDate);
						ViewGroup.LayoutParams params = imgBar.getLayoutParams();

						// 需要显示的控件
						if (t != null) {
							tvName.setText(ScaleUtils.formatWeightValue(t.value));
							// A change of 0 or less is drawn as a green bar at the minimum height
							// instead of a height set by its value.
							params.height = (int) (maxHeight * t.value);
							if (t.status == 1) {
								imgBar.setImageResource(R.drawable.bg_bar_green);
								params.height = minHeight;
							} else if (t.status == 2) {
								imgBar.setImageResource(R.drawable.bg_bar_blue);
							} else if (t.status == 3) {
								imgBar.setImageResource(R.drawable.bg_bar_yellow);
							} else if (t.status == 4) {
								imgBar.setImageResource(R.drawable.bg_bar_red);
							}
							// Every bar that has data is at least 12dp plus 5 pixels tall, so
							// small changes and status 1 bars all share this floor.
							if (params.height < minHeight + 5) {
								params.height = minHeight + 5;
							}
							tvDate.setText(t.date);
						} else {
							// Days without data show a grey full-height 120dp bar, the computed
							// axis date and an empty value label.
							tvDate.setText(xDate);
							tvName.setText("");
							imgBar.setImageResource(R.drawable.bg_bar_grey);
							params.height = DensityUtils.dpToPx(HealthFoodChartActivity.this, 120);
						}
						imgBar.setLayoutParams(params);
						foodsLayout.addView(view);
					}
				}
				// The scroll is posted after the bars are added, and the 200 ms delay lets them be
				// laid out so FOCUS_RIGHT reaches the newest day.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						((HorizontalScrollView)findViewById(R.id.view_scroll)).fullScroll(HorizontalScrollView.FOCUS_RIGHT);
					}
				},200);
			}
		}
	}

	@Override
	protected void bindViews() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.health_food_chart;
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.btn_header_left).setOnClickListener(this);
	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void initData() {
		// The date passed in the intent is the reference time that sets both the query window and
		// the chart's last day.
		recordDate = getIntent().getStringExtra("recordTime");
		this.renderFoodBars();
		((TextView) findViewById(R.id.label_week_food)).setText(String.format(getString(R.string.label_month_food_state), ConvertUtils.getWeightUnit()));
	}

	@Override
	protected void initView() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		foodsLayout = findViewById(R.id.ll_foods);
	}

	@Override
	protected void onDestroy() {
		// Removes the pending scroll task so it cannot look up views after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.btn_header_left:
				finish();
				break;
			default:
				break;
		}
	}
}
