/*
 * Shows the user's weight history as a line chart and lets them choose its range, either with the
 * week, month, half-year and year radio buttons or with an in-layout date picker overlay where two
 * days are picked and confirmed. Range requests go to a WeightCurvePresenter, which answers
 * through the CurveView callbacks showCurve, showDateRange, setClassName and showRedPackets. The
 * share button swaps the layout into a share-only form and starts a ShareCaptureThread that
 * captures it. Returning with request code 201 restores the normal layout. The orientation intent
 * extra is read in onCreate and later decides the chart height.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.losingweight.CalendarFullDay;
import com.zenrelio.dllw.dialogs.RedPacketsDialog;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.DensityUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;
import com.zenrelio.dllw.widgets.calendarselector.CalendarMonth;
import com.zenrelio.dllw.widgets.calendarselector.MonthView;
import com.zenrelio.dllw.widgets.calendarselector.MonthViewListener;
import com.zenrelio.dllw.widgets.calendarselector.SingleMonthSelector;
import com.nostra13.universalimageloader.core.ImageLoader;

import view.CurveView;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class LosingWeightCurveActivity extends BaseActivity implements CurveView {
	/**
	 * Created in bindViews and dropped in releaseResources; every range choice the user makes is
	 * forwarded to it.
	 */
	private com.zenrelio.dllw.presenter.losingweight.WeightCurvePresenter presenter;

	private LineChartView lineChart;
	private RadioGroup timeRadioGroup;
	private TextView weightKgText;
	private TextView classNameText;
	private TextView nicknameView;
	private TextView dateText;
	private TextView timeText;
	private TextView lossDateText;
	private TextView lossWeightText;
	private ImageView headerImage;

	/**
	 * Taken from the "orientation" intent extra; 1 means landscape (横屏) and triggers fullscreen
	 * plus a fixed chart height.
	 */
	private int orientation;
	// 日期选择控件
	private MonthView monthView;
	/**
	 * Rebuilt on every setupCalendar call, so each opening of the picker starts from a fresh
	 * selection.
	 */
	private SingleMonthSelector monthSelector;
	private CalendarMonth calendarMonth;
	/**
	 * Confirmed range as CalendarFullDay date strings, kept in order so startDate is never after
	 * endDate once the confirm button succeeds.
	 */
	private String startDate;
	private String endDate;

	// 系统日期
	private Calendar calendar;
	/**
	 * Summary line inside the picker showing the current selection.
	 */
	private TextView selectedDateView;
	private TextView startTimeView;
	private TextView endTimeView;

	/**
	 * Kept so onActivityResult can update the dialog that showRedPackets opened.
	 */
	private RedPacketsDialog redPacketsDialog;

	/**
	 * Automatic viewport calculation is off so the maximum and current viewports supplied to
	 * showCurve are the ones used; zoom and scroll are horizontal only.
	 */
	private void configureChart() {
		lineChart.setViewportCalculationEnabled(false);
		lineChart.setZoomType(ZoomType.HORIZONTAL);
		lineChart.setZoomEnabled(true);
		lineChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
		lineChart.setValueSelectionEnabled(false);
		lineChart.setTip(ContextCompat.getDrawable(this, R.drawable.jf_tizhong_quxian), ContextCompat.getColor(this, R.color.lw_curve_tip));
		lineChart.setTipUnit(getString(R.string.unit_kg));
		lineChart.setMinPointSize(16.5f);
	}

	/**
	 * Chooses the anchor day: for type 1 the start field's date if it matches the digits-dash
	 * pattern, else six days before today; for type 2 the end field's date if valid, else today. A
	 * fallback on the 3rd of a month lands in the previous month, and that month is the one shown.
	 */
	private void setupCalendar(int type) {
		Calendar calendar = Calendar.getInstance();
		if (type == 1) {
			String dateStr = startTimeView.getText().toString();
			if (StringUtils.isNotBlank(dateStr) && dateStr.matches("^\\d{4}-\\d{1,2}-\\d{1,2}$")) {
				calendar.setTime(DateUtils.parseDate(dateStr, DateUtils.DATE_FORMAT));
			} else {
				calendar.add(Calendar.DAY_OF_MONTH, -6);
			}
		} else {
			String dateStr = endTimeView.getText().toString();
			if (StringUtils.isNotBlank(dateStr) && dateStr.matches("^\\d{4}-\\d{1,2}-\\d{1,2}$")) {
				calendar.setTime(DateUtils.parseDate(dateStr, DateUtils.DATE_FORMAT));
			}
		}

		// Calendar.MONTH is zero-based while CalendarMonth takes 1 to 12, hence the +1.
		calendarMonth = new CalendarMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 2);

		monthSelector = new SingleMonthSelector(calendarMonth, 2, true);

		monthView.setCalendarMonth(calendarMonth, new MonthViewListener(this));
		monthSelector.setSelectionListener(new com.zenrelio.dllw.widgets.calendarselector.CalendarSelectionListener() {
			@Override public boolean onInterceptSelect(List<CalendarFullDay> fullDays, CalendarFullDay day) {
				return super.onInterceptSelect(fullDays, day);
			}

			@Override
			public void onSelectedChanged(List<CalendarFullDay> days) {
				// Any selected day later than now rejects the whole change: a toast, that day
				// unselected, and a return before the label is touched.
				if (days != null && days.size() > 0) {
					Calendar now = Calendar.getInstance();

					for (CalendarFullDay day : days) {
						if (now.getTime().before(DateUtils.parseDate(day.getDateString(), DateUtils.DATE_FORMAT))) {
							Toast.makeText(App.getAppContext(), R.string.tip_sel_date_limit, Toast.LENGTH_SHORT).show();
							monthSelector.unselectDay(day);
							return;
						}
					}

					selectedDateView.setVisibility(View.VISIBLE);

					// Sorting puts the earlier day first, so the label reads earlier ~ later
					// whichever was tapped first; the list passed in is sorted in place.
					if (days.size() > 1) {
						Collections.sort(days);
						selectedDateView.setText(
								DateUtils.convertDate(DateUtils.DATE_FORMAT, DateUtils.CHINESE_DATE_FORMAT, days.get(0).getDateString())
										+ " ~ " + DateUtils.convertDate(DateUtils.DATE_FORMAT, DateUtils.CHINESE_DATE_FORMAT,
										days.get(1).getDateString()));
					} else if (days.size() == 1) {
						selectedDateView.setText(
								DateUtils.convertDate(DateUtils.DATE_FORMAT, DateUtils.CHINESE_DATE_FORMAT, days.get(0).getDateString()));
					}
				} else {
					selectedDateView.setVisibility(View.INVISIBLE);
				}
			}
		});
		monthSelector.bindMonthView(monthView);

		// The anchor day is preselected, which is why the confirm button needs only one more tap
		// to reach two days.
		CalendarFullDay calendarDay = new CalendarFullDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DATE));
		monthSelector.selectDay(calendarDay);
		// The right arrow is hidden when the anchor's month string starts with the current
		// "yyyy-MM", so paging cannot go past the current month.
		if (calendarDay.getDateString().startsWith(DateUtils.formatDate(new Date(), "yyyy-MM"))) {
			findViewById(R.id.img_right).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.img_right).setVisibility(View.VISIBLE);
		}
		selectedDateView.setVisibility(View.VISIBLE);
		selectedDateView.setText(calendarDay.getYear() + "年" + calendarDay.getMonth() + "月" + calendarDay.getDay() + "日");
		monthView.refresh();
	}

	/**
	 * Stamps the current date and time, shows the share-only views and hides the range controls so
	 * the capture shows the share layout; onActivityResult with code 201 undoes these visibility
	 * changes.
	 */
	private void startShareCapture() {
		dateText.setText(DateUtils.getCurrentChineseDate());
		timeText.setText(DateUtils.getCurrentHourMinute());
		findViewById(R.id.img_share_bottom).setVisibility(View.VISIBLE);
		findViewById(R.id.linear_share).setVisibility(View.VISIBLE);
		findViewById(R.id.linear_share_bom).setVisibility(View.VISIBLE);

		timeRadioGroup.setVisibility(View.GONE);
		findViewById(R.id.ll_loss_str).setVisibility(View.GONE);

		ShareCaptureThread shareCaptureThread = new ShareCaptureThread(this);
		shareCaptureThread.start();
	}

	/**
	 * 显示日期选择器
	 *
	 * @param type 1:start 2:end
	 */
	private void showDatePicker(int type) {
		// Reset to now on each opening; both arrow handlers compare the paged month against it.
		calendar = Calendar.getInstance();
		final ConstraintLayout dialogView = findViewById(R.id.dialog_view);
		dialogView.setVisibility(View.VISIBLE);
		monthView = findViewById(R.id.ssMv);
		dialogView.setOnClickListener(this);
		final TextView tvMonthTitle = findViewById(R.id.tvMonthTitle);
		findViewById(R.id.img_left).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Going back stops at January 2015: the left arrow hides there, and the right
				// arrow reappears once the page is before the current month or year.
				monthSelector.previousMonth();
				if (monthSelector.getCurrentMonth().getMonth() == 1 && monthSelector.getCurrentMonth().getYear() == 2015) {
					v.setVisibility(View.INVISIBLE);
				}
				if (monthSelector.getCurrentMonth().getMonth() < calendar.get(Calendar.MONTH) + 1
						|| monthSelector.getCurrentMonth().getYear() < calendar.get(Calendar.YEAR)) {
					findViewById(R.id.img_right).setVisibility(View.VISIBLE);
				}
				tvMonthTitle.setText(monthSelector.getCurrentMonth().getYear() + "年" + monthSelector.getCurrentMonth().getMonth() + "月");
			}
		});
		findViewById(R.id.img_right).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// getMonth is 1-based but Calendar.MONTH is zero-based, so "greater than" here
				// means the current month or later; in June (MONTH 5) reaching month 6 of the
				// current year hides the right arrow.
				monthSelector.nextMonth();
				if (monthSelector.getCurrentMonth().getMonth() != 1 || monthSelector.getCurrentMonth().getYear() != 2015) {
					findViewById(R.id.img_left).setVisibility(View.VISIBLE);
				}
				if (monthSelector.getCurrentMonth().getMonth() > calendar.get(Calendar.MONTH)
						&& monthSelector.getCurrentMonth().getYear() >= calendar.get(Calendar.YEAR)) {
					findViewById(R.id.img_right).setVisibility(View.INVISIBLE);
				}
				tvMonthTitle.setText(monthSelector.getCurrentMonth().getYear() + "年" + monthSelector.getCurrentMonth().getMonth() + "月");
			}
		});
		findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Only the first two selected days are used; with fewer than two the toast appears
				// and the overlay stays open.
				List<CalendarFullDay> selectedDays = monthSelector.getSelectedDays();
				if (selectedDays.size() < 2) {
					showToast("请选择要查询的开始日期和结束日期");
					return;
				}

				startDate = selectedDays.get(0).getDateString();
				startTimeView.setText(startDate);
				endDate = selectedDays.get(1).getDateString();
				endTimeView.setText(endDate);
				if (StringUtils.isNotBlank(startDate) && StringUtils.isNotBlank(endDate)) {
					Date dStart = DateUtils.parseDate(startDate, DateUtils.DATE_FORMAT);
					Date dEnd = DateUtils.parseDate(endDate, DateUtils.DATE_FORMAT);
					// Swapping both the strings and the Date copies keeps the fields and the later
					// future check consistent when the later day was picked first.
					if (dStart.after(dEnd)) {
						String temp = startDate;
						startDate = endDate;
						endDate = temp;
						endTimeView.setText(endDate);
						startTimeView.setText(startDate);
						Date d = dStart;
						dStart = dEnd;
						dEnd = d;
					}
					// An end date after now returns before the overlay closes, so the user can
					// change the selection.
					if (dEnd.after(new Date())) {
						showToast(R.string.tip_sel_date_limit);
						return;
					}
					presenter.requestCurveBetween(startDate, endDate);
				}
				// Also reached when either date string is blank; then the overlay closes without a
				// request.
				dialogView.setVisibility(View.GONE);
			}
		});

		setupCalendar(type);
		// setupCalendar normally assigns calendarMonth; this only covers the case where it is
		// still null, so the title always has a month.
		if (calendarMonth == null) {
			calendarMonth = new CalendarMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 2);
		}
		tvMonthTitle.setText(calendarMonth.toString());
	}

	@Override
	public void showCurve(LineChartData data, String unitKg, Viewport max, Viewport curr, float weight, int date, String weightStr) {
		// The maximum viewport is set before the current one and the data, then both are reset so
		// the presenter's ranges take effect.
		lineChart.setMaximumViewport(max);
		lineChart.setCurrentViewport(curr);
		lineChart.setLineChartData(data);
		lineChart.resetViewports();

		weightKgText.setText(weightStr);
		TextView kgTextLabel = findViewById(R.id.text_msg_kg_label);
		kgTextLabel.setText(unitKg);
		// Only the sign picks the wording (减重 for a loss, 增重 otherwise); the number shown is
		// |weight × 2|, so weight -1.5 shows 增重 with 3.
		if (weight > 0) {
			lossDateText.setText(date + "天共减重");
		} else {
			lossDateText.setText(date + "天共增重");
		}
		lossWeightText.setText(ScaleUtils.formatWeightValue(Math.abs(weight * 2)));

		// In landscape the chart height is fixed at 180dp converted to pixels for the current
		// screen density.
		if (orientation == 1) { // 横屏
			ViewGroup.LayoutParams params = lineChart.getLayoutParams();
			int height = DensityUtils.dpToPx(this, 180f);
			params.height = height;
			lineChart.setLayoutParams(params);
		}
	}

	@Override
	public void showDateRange(String start, String end) {
		startTimeView.setText(start);
		endTimeView.setText(end);
	}

	@Override
	protected void bindViews() {
		// The presenter receives this activity as its CurveView, which is how results come back to
		// the callbacks here.
		presenter = new com.zenrelio.dllw.presenter.losingweight.WeightCurvePresenter(this);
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
		return R.layout.activity_losing_weight_curve;
	}

	@Override
	protected void setListeners() {
		// The date fields route through onClick, where tv_start_time opens the picker as type 1
		// and tv_end_time as type 2.
		findViewById(R.id.relative_show_calendar).setOnClickListener(this);
		findViewById(R.id.tv_end_time).setOnClickListener(this);
		findViewById(R.id.tv_start_time).setOnClickListener(this);
		timeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(RadioGroup radioGroup, int idx) {
				// Month buttons pass a count of months (1, 6, 12) while the week button passes 7,
				// a count of days; the presenter reads these values.
				if (idx == R.id.radio_btn_month) {
					presenter.requestCurveByRange(1);
				} else if (idx == R.id.radio_btn_half) {
					presenter.requestCurveByRange(6);
				} else if (idx == R.id.radio_btn_year) {
					presenter.requestCurveByRange(12);
				} else if (idx == R.id.radio_btn_week) {
					presenter.requestCurveByRange(7);
				}
			}
		});
	}

	@Override
	protected void initData() {
		// Draws an empty curve first, then loads the class name and requests the last 7 days, the
		// same value the week button sends.
		presenter.redrawEmptyCurve();
		presenter.loadUserClass();
		presenter.requestCurveByRange(7);

		ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().headImgUrl, headerImage,
				com.zenrelio.dllw.utils.CommonUtils.getAvatarImageOptions());
		nicknameView.setText(App.getInstance().getUserInfo().nickName);
		// Set only when the presenter already has a nonblank name; setClassName can fill it in
		// later.
		if (StringUtils.isNotBlank(presenter.getClassName())) {
			classNameText.setText(presenter.getClassName());
		}
	}

	@Override
	protected void initView() {
		// The header's right button carries the share icon; its clicks reach onClick as
		// btn_header_right.
		registerHeadComponent(getString(R.string.losingweight_curve_title_empty), 0, "", 0, this, "", R.drawable.share_icon, this);
		timeRadioGroup = findViewById(R.id.time_group);
		weightKgText = findViewById(R.id.text_msg_kg);
		lineChart = findViewById(R.id.losingweight_chart);
		headerImage = findViewById(R.id.img_header_comment);
		classNameText = findViewById(R.id.tv_class_name);
		nicknameView = findViewById(R.id.tv_nickname);
		dateText = findViewById(R.id.tv_date);
		timeText = findViewById(R.id.tv_time);
		lossDateText = findViewById(R.id.tv_lw_date1);
		lossWeightText = findViewById(R.id.tv_loss_weight1);
		startTimeView = findViewById(R.id.tv_start_time);
		endTimeView = findViewById(R.id.tv_end_time);
		selectedDateView = findViewById(R.id.tv_sel_date);

		// Needs lineChart, so it runs only after the views above have been found.
		configureChart();
	}

	@Override
	public void setClassName(String name) {
		classNameText.setText(name);
	}

	@Override
	public void showRedPackets(EnvelopeInfo info) {
		// A null info or zero cashNum shows nothing.
		if (info != null && info.cashNum > 0) {
			redPacketsDialog = new RedPacketsDialog(this, info, false);
			redPacketsDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Whatever the result, the share-only views are hidden and the range controls restored; a
		// RESULT_OK additionally asks the presenter for the plan.
		if (requestCode == 201) {
			findViewById(R.id.img_share_bottom).setVisibility(View.GONE);
			findViewById(R.id.linear_share).setVisibility(View.GONE);
			findViewById(R.id.linear_share_bom).setVisibility(View.GONE);

			timeRadioGroup.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_loss_str).setVisibility(View.VISIBLE);

			if (resultCode == RESULT_OK) {
				presenter.requestPlan();
			}
		} else if (requestCode == 31) {
			// A RESULT_OK for code 31 marks the open red-packets dialog as bound.
			if (resultCode == RESULT_OK) {
				if (redPacketsDialog != null) {
					redPacketsDialog.setUnBound(false);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onViewClick(View v) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.btn_header_right:
			startShareCapture();
			break;
		case R.id.tv_start_time:
			showDatePicker(1);
			break;
		case R.id.tv_end_time:
			showDatePicker(2);
			break;
		// A tap on the overlay background closes the date picker.
		case R.id.dialog_view:
			findViewById(R.id.dialog_view).setVisibility(View.GONE);
			break;
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		// Fullscreen and landscape are applied before super.onCreate runs.
		orientation = getIntent().getIntExtra("orientation", 0);
		if (orientation == 1) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onCreate(savedInstanceState);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back closes an open picker overlay and consumes the key instead of leaving the
			// screen.
			if (findViewById(R.id.dialog_view).getVisibility() == View.VISIBLE) {
				findViewById(R.id.dialog_view).setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
