/*
 * Builds the weight curve and trend summary for a CurveView, and also handles class-name lookup
 * and a share request. requestCurveByRange or requestCurveBetween asks LosingWeightModel for data,
 * and the result comes back through onCurve. drawCurve turns those points into hellocharts
 * LineChartData with five fixed Y ticks around a midline, then hands the chart, viewport, trend
 * text and day count to the view. ShareModel results arrive in onShareSuccess or onError2.
 * clearContext nulls the view and curve model, so the request methods and onCurve must not run
 * after it.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.losingweight.RedpocketRecordActivity;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.bean.common.ClassResBean;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.common.PopupAd;
import com.zenrelio.dllw.bean.common.UpdateBean;
import com.zenrelio.dllw.bean.device.SkipNewCustomPlanBean;
import com.zenrelio.dllw.bean.losingweight.CurveBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.losingweight.PlansResponse;
import com.zenrelio.dllw.bean.losingweight.PunchCardBean;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.http.NetworkMonitor;
import com.zenrelio.dllw.model.common.LosingWeightModel;
import com.zenrelio.dllw.model.common.ShareModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.DateUtil;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;
import view.CurveView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;

/**
 * 减重计划曲线图等数据请求页面逻辑
 */
public class WeightCurvePresenter extends BasePresenter implements LosingWeightModel.LosingWeightCallback,
		ShareModel.ShareCallback {
	private CurveView view;
	private LosingWeightModel curveModel;
	private ShareModel planModel;

	private LineChartData chartData;
	private float weightChange = 0; // 首尾差值，0：持平，负数为增加,正数为减少

	/**
	 * Read once at construction from App's weight aim and used as the target line on every redraw.
	 */
	private float userWeight;
	/**
	 * Set true by each drawCurve call.
	 */
	private boolean chartReady;

	/**
	 * Filled from App's current class, the "cache_data" prefs, or the server's onClassInfo reply.
	 */
	private String className;

	public WeightCurvePresenter(CurveView view) {
		this.view = view;
		// The cast requires the CurveView implementation to be an Android Context.
		setContext((Context) view);
		curveModel = new LosingWeightModel(this);
		planModel = new ShareModel(this);
		userWeight = App.getInstance().getWeightAim();
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
	}

	@Override
	public void clearContext() {
		super.clearContext();
		// Only the curve model is detached; planModel keeps this presenter as its callback.
		curveModel.clearCallback();
		curveModel = null;
		view = null;
	}

	/**
	 * Callbacks with empty bodies in this class ignore their results.
	 */
	@Override
	public void onFoodPlanChanged(LosingWeightBean.ExerciseFoodPlanChangeRes data) {
	}

	public boolean isChartReady() {
		return chartReady;
	}

	public void setChartReady(boolean chartReady) {
		this.chartReady = chartReady;
	}

	@Override
	public void onCurve(CurveBean data) {
		// The dialog closes even when data is null, and then the previous chart stays as it was.
		view.closeProgressDialog();
		if (data != null) {
			drawCurve(data.datas, userWeight);
		}
	}

	@Override
	public void onPlans(PlansResponse data) {
	}

	/**
	 * 绑定微信红包相关
	 */
	@Override
	public void onRedPocket(BindBean.BindWXAccount data) {

	}

	@Override
	public void onShareSuccess(PunchCardBean.ShareResBean data) {
		if (view == null) {
			return;
		}
		// Today's date is saved under "hdTime" in the "cache_data" prefs only after the view has
		// shown the envelope.
		view.showRedPackets(data.envelope);
		// 获取成功后，存储获取时间
		SpUtils.put(context, "cache_data",
				"hdTime",
				DateUtils.format(new Date(), "yyyy-MM-dd"));
	}

	@Override
	public void onUpdate(UpdateBean data) {
	}

	@Override
	public void onStringResult(String data) {

	}

	@Override
	public void onClassInfo(ClassResBean data) {
		// A reply without a class leaves className and the prefs untouched.
		if (data != null && data.clazz != null) {
			className = data.clazz.name;
			SpUtils.put(context, "cache_data", "userClassName", className);
		}
	}

	@Override
	public void onIndoorPlan(SysIndoorPlan data) {

	}

	@Override
	public void onUserIndoorPlan(UserIndoorPlan data) {

	}

	/**
	 * 画折线图
	 * 以standard为中线，上下各按scale分两格
	 *
	 * @param list   曲线数据
	 * @param target 目标值，0时不显示目标线
	 */
	private void drawCurve(List<CurveBean.CurveItem> list, float target) {
		// The chart always has five Y ticks at standard ±2·scale, and the viewport spans the outer
		// two. With an empty list, seven zero points labelled MM/dd run from six days ago to
		// today, with the line and points hidden. For example, target 0 gives standard 50 and
		// scale 25, so the ticks are 100, 75, 50, 25, 0.
		float min, max, scale = 0.0f, standard = 0.0f;
		int days = 0, temp;
		Viewport vp = new Viewport();
		List<Line> lines = new ArrayList<Line>();
		List<PointValue> points = new ArrayList<PointValue>();
		List<AxisValue> axisXValues = new ArrayList<AxisValue>();
		List<AxisValue> axisYValues = new ArrayList<AxisValue>();
		weightChange = 0f;
		boolean pointLineVisible = true;
		boolean targetVisible = false;

		if (list == null || list.size() <= 0) {
			// 待数据更新
			axisXValues.clear();
			for (int i = 0; i < 7; i++) {
				axisXValues.add(new AxisValue(i).setLabel(formatDateText(formatDateOffset(i - 6), "")).setValue(i));
				points.add(new PointValue(i, 0));
			}
			max = 0;
			min = 0;
			scale = 25;
			temp = 2;
			standard = target > 100 ? target : 50;
			pointLineVisible = false;
		} else {
			// Horizontal padding is 2 points until the list reaches 30 items, then size/10. For
			// example, 45 items give 4, so the viewport runs from -4 to 49.
			temp = 2;
			if (list.size() / 10 >= 2) {
				temp = list.size() / 10;
			}
			axisXValues.clear();
			max = min = list.get(0).value;
			for (int i = 0; i < list.size(); i++) {
				float item = list.get(i).value;
				points.add(new PointValue(i, item));
				if (max < item)
					max = item;
				if (min > item)
					min = item;
				axisXValues.add(new AxisValue(i).setLabel(list.get(i).rdate).setValue(i));
			}
			// 计算波动：第一次和最后一次的差距
			if (list.size() > 1) {
				// The value is positive when the first value is above the last, for example 72
				// then 70 gives 2.
				float change = list.get(0).value - list.get(list.size() - 1).value;
				weightChange = change;
				// 计算包含的天数，跨年时起始日期按上一年计算
				try {

					// Each date is split on "-" and the current year is prepended. If the first
					// date's pieces compare later than the last date's, the first date is placed
					// in the previous year. The +1 makes the count inclusive, and any parse or
					// split failure leaves days at 0. A single-item list also keeps days at 0.
					String[] rdate = list.get(0).rdate
							.split("-");
					String[] endDate = list.get(list.size() - 1).rdate
							.split("-");
					Calendar c = Calendar.getInstance();
					int currentYear = c.get(Calendar.YEAR);
					if (Integer.valueOf(rdate[0]) > Integer.valueOf(endDate[0]) ||
							(Integer.valueOf(rdate[0]) == Integer.valueOf(endDate[0]) && Integer.valueOf(rdate[1]) > Integer.valueOf(endDate[1]))) {
						days = DateUtils.daysBetween(currentYear - 1 + "-" + list.get(0).rdate
								, currentYear + "-" + list.get(list.size() - 1).rdate);
					} else {
						days = DateUtils.daysBetween(currentYear + "-" + list.get(0).rdate
								, currentYear + "-" + list.get(list.size() - 1).rdate);
					}
					days = days + 1;
				} catch (Exception e) {
					days = 0;
				}
			}

			// The middle is rounded to one decimal, and the target lands on a tick when it lies
			// outside the data. For example, min 60, max 70, target 50 gives middle 60 and scale
			// 10, so the ticks are 80, 70, 60, 50, 40 and the target sits at the second-lowest. A
			// target above max sits one scale above the middle instead. A target inside the data
			// keeps the span from min to max.
			if (target != 0) {
				// 根据目标值、min、max确定中线和刻度
				if (target > max) {
					// 目标值最大
					float high = target;
					float middle = Math.round((high + min) / 2.0f * 10) / 10.0f;
					scale = high - middle;
					// 计算标准
					standard = middle;
					pointLineVisible = true;
					targetVisible = true;
				} else if (target < min) {
					// 目标值最小
					float low = target;
					float middle = Math.round((max + low) / 2.0f * 10) / 10.0f;
					scale = middle - low;
					// 计算标准
					standard = middle;
					pointLineVisible = true;
					targetVisible = true;
				}else{
					// 目标值在中间
					float high = max;
					float middle = Math.round((high + min) / 2.0f * 10) / 10.0f;
					scale = high - middle;
					// 计算标准
					standard = middle;
					pointLineVisible = true;
					targetVisible = true;
				}
			} else {
				// 无目标值
				targetVisible = false;
				float high = max;
				float middle = Math.round((high + min) / 2.0f * 10) / 10.0f;
				scale = high - middle;
				// 计算标准
				standard = middle;
				pointLineVisible = true;
			}
			// Scale is 0 when every value is equal and the target is 0 or equals them. For
			// example, all values 60 then give ticks 100, 80, 60, 40, 20.
			if (scale == 0f) {
				scale = 20.0f;
			}
		}
		// 整理波动趋势的信息
		String change;
		// No change (0) uses the "subtract" text, the same as a loss.
		if (weightChange < 0) {
			change = context.getString(R.string.losingweight_curve_all_add);
		} else {
			change = context.getString(R.string.losingweight_curve_all_subtract);
		}
		// Y轴刻度：中线上下各两格
		axisYValues.clear();
		axisYValues.add(new AxisValue(0).setLabel("")
				.setValue(standard + 2 * scale));// 最顶上
		axisYValues.add(new AxisValue(1).setLabel("")
				.setValue(standard + scale));
		axisYValues.add(new AxisValue(2).setLabel("")
				.setValue(standard));// 中线
		axisYValues.add(new AxisValue(3).setLabel("")
				.setValue(standard - scale));
		axisYValues.add(new AxisValue(4).setLabel("").setValue(standard - 2 * scale));// 最底下

		// 绘制折线：Line->List<PointValue>(x,y)
		Line heightByFarLine = new Line(points);
		// Point labels are shown with one decimal digit.
		heightByFarLine.setFormatter(new SimpleLineChartValueFormatter(1));
		heightByFarLine.setColor(ContextCompat.getColor(context,
				R.color.lw_curve_line));
		heightByFarLine.setShape(ValueShape.RING);
		heightByFarLine.setCubic(false);
		heightByFarLine.setFilled(true);
		heightByFarLine.setAreaTransparency(150);
		heightByFarLine.setFillColor(ContextCompat.getColor(context,
				R.color.lw_curve_fill1), ContextCompat.getColor(context,
				R.color.lw_curve_fill2));
		heightByFarLine.setHasLabels(true);
		heightByFarLine.setHasLabelsOnlyForSelected(false); // 不开放选择
		heightByFarLine.setHasLines(pointLineVisible);
		heightByFarLine.setHasPoints(pointLineVisible);
		heightByFarLine.setPointColor(ContextCompat.getColor(context,
				R.color.lw_curve_point));
		lines.add(heightByFarLine);

		chartData = new LineChartData(lines);

		Axis axisY = new Axis();
		Axis axisX = new Axis();
		axisY.setHasLines(true);
		axisY.setMaxLabelChars(5);
		axisY.setInside(true);
		axisY.setAutoGenerated(false);
		axisY.setTextColor(ContextCompat.getColor(context,
				R.color.lw_curve_axestext));
		axisY.setLineColor(ContextCompat.getColor(context,
				R.color.lw_curve_axesline));
		axisY.setHasSeparationLine(false);
		axisY.setTextSize(12);
		axisY.setHasTargetLine(true);
		axisY.setTargetColor(ContextCompat.getColor(context,
				R.color.lw_curve_target));
		axisX.setMaxLabelChars(5);
		axisX.setAutoGenerated(false);
		axisX.setTextColor(ContextCompat.getColor(context,
				R.color.lw_curve_axestext));
		axisY.setLineColor(ContextCompat.getColor(context,
				R.color.lw_curve_axesline));
		axisX.setTextSize(12);
		// The final target-line visibility comes from targetVisible as worked out above.
		axisY.setHasTargetLine(targetVisible);
		axisY.setValues(axisYValues);
		axisY.setTargetVal(target);
		// The target value is passed even when 0; the line is only hidden by targetVisible.
		axisY.setTargetLabel(JsonUtils.DECIMAL_FORMAT.format(target) + "");
		axisX.setValues(axisXValues);

		chartData.setAxisXBottom(axisX);
		chartData.setAxisYLeft(axisY);
		chartData.setValueLabelBackgroundEnabled(false);
		chartData.setValueLabelsTextColor(ContextCompat.getColor(context,
				R.color.lw_curve_pointlabel));
		chartData.setMaxVal(max);
		chartData.setMinVal(min);
		chartData.setAverageVal(standard);
		chartData.setBaseValue(Float.NEGATIVE_INFINITY);
		chartData.setValueLabelTextSize(10); // 字号大小
		chartReady = true;
		// The viewport bottom and top come from the lowest and highest ticks (indices 4 and 0).
		vp.bottom = axisYValues.get(4).getValue();
		vp.top = axisYValues.get(0).getValue();

		vp.left = -temp;
		vp.right = points.size() + temp;
		// The last argument is the absolute change doubled, formatted by ScaleUtils.
		view.showCurve(chartData, change, vp, vp, weightChange, days, ScaleUtils.formatWeightValue(Math.abs(weightChange * 2)));
	}


	/**
	 * 传递一个偏差日期，例如：0，-1，1
	 *
	 * @param diff
	 * @return
	 */
	public String formatDateOffset(int diff) {
		// Adds diff days to today and formats the result as yyyy-MM-dd in the default time zone.
		// For example, -6 gives the date six days ago.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		cal.add(Calendar.DATE, diff);
		return format.format(cal.getTime());
	}

	/**
	 * 将yyyy-MM-dd的日期按format输出，format为空时用MM/dd
	 *
	 * @param baseDate
	 * @return
	 */
	public String formatDateText(String baseDate, String format) {
		// A string that cannot be parsed as yyyy-MM-dd yields "", so that axis label is left
		// blank.
		SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
		if (format == null || "".equals(format)) {
			format = "MM/dd";
		}
		try {
			Date date = input.parse(baseDate);
			SimpleDateFormat output = new SimpleDateFormat(format);
			return output.format(date);
		} catch (ParseException e) {
			return "";
		}
	}

	@Override
	public void onEnvelope(EnvelopeInfo data) {
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onRefreshed() {

	}

	@Override
	public void onPlansRefresh(PlansResponse data) {

	}

	@Override
	public void onWarmRelaxReady() {

	}

	@Override
	public void onError(String msg) {
		// Unlike onError2, this does not check for a null view, so it must not arrive after
		// clearContext.
		view.closeProgressDialog();
	}

	@Override
	public void onSkipPlan(SkipNewCustomPlanBean.SkipPlanRes data) {

	}

	@Override
	public void onAdvert(PopupAd entity) {

	}

	@Override
	public void onError2(String msg) {
		if (view != null && context != null) {
			// Shows the red_pocket_out dialog, attaches a link to RedpocketRecordActivity with the
			// arguments 7 and 11, then toasts the server message.
			view.showMessageDialog(context.getString(R.string.red_pocket_out), "", "", new AbsDialogClickListener() {
				@Override
				public void doRight() {
					view.closeMessageDialog();
				}
			});
			view.getmCMessageDialog().setLink(RedpocketRecordActivity.class, 7, 11);
			view.showToast(msg);
		}
	}

	/**
	 * 获取用户班级信息
	 */
	public void loadUserClass() {
		// Lookup order is App's current class, then the cached prefs, then a server request. The
		// view's setClassName is only called when both local sources are empty, and then with that
		// empty value. The server reply only updates className and the prefs in onClassInfo.
		if (App.getInstance().currentClassDetail != null) {
			className = App.getInstance().currentClassDetail.name;
		}
		if (StringDateUtils.isEmpty(className)) {
			className = (String) SpUtils.get(context, "cache_data",
					"userClassName", "");
		}
		if (StringDateUtils.isEmpty(className)) {
			curveModel.requestClassInfo(App.getInstance().getClassId());
			view.setClassName(className);
		}
	}

	public String getClassName() {
		return className;
	}

	/**
	 * 根据选择的周期起始点，拼接字段
	 *
	 * @param baseDate
	 * @param endDate
	 */
	public void requestCurveBetween(String baseDate, String endDate) {
		// With no network nothing happens: no request is sent and no dialog is shown.
		if (NetworkMonitor.isNetworkConnected(context)) {
			view.showProgressDialog();
			CurveBean.CurveGetData params = new CurveBean.CurveGetData();
			params.baseDate = baseDate;
			// dayNum is the distance between the two dates as counted by DateUtil.daysBetween;
			// the request counts "UP" from baseDate.
			params.dayNum = DateUtil.daysBetween(DateUtils.parseDate(baseDate, DateUtils.DATE_FORMAT)
					, DateUtils.parseDate(endDate, DateUtils.DATE_FORMAT));
			params.upOrDown = "UP";
			curveModel.uploadCurve(params);
		}
	}

	/**
	 * 按时间范围请求曲线数据
	 *
	 * @param range 1：一个月 3：三个月 6：半年 12：一年 7：一周
	 */
	public void requestCurveByRange(int range) {
		if (NetworkMonitor.isNetworkConnected(context)) {
			view.showProgressDialog();
			CurveBean.CurveGetData params = new CurveBean.CurveGetData();
			// The window is moved back by the range and then forward one day. For example, range 7
			// starts six days before today. An unlisted range leaves only the +1, so the start
			// becomes tomorrow.
			params.baseDate = DateUtils.today(); // 默认时间
			Calendar start = Calendar.getInstance();
			switch (range) {
				case 12:
					start.add(Calendar.YEAR, -1);
					break;
				case 6:
					start.add(Calendar.MONTH, -6);
					break;
				case 3:
					start.add(Calendar.MONTH, -3);
					break;
				case 7:
					start.add(Calendar.DATE, -7);
					break;
				case 1:
					start.add(Calendar.MONTH, -1);
					break;
				default:
					break;
			}
			start.add(Calendar.DATE, 1);
			Date endDate = new Date();
			params.dayNum = DateUtil.daysBetween(start.getTime(), endDate);
			curveModel.uploadCurve(params);
			// The view shows the computed start and today, both formatted with DATE_FORMAT.
			view.showDateRange(DateUtils.formatDate(start.getTime(), DateUtils.DATE_FORMAT)
					, DateUtils.formatDate(endDate, DateUtils.DATE_FORMAT));
		}
	}

	/**
	 * 显示空折线图
	 */
	public void redrawEmptyCurve() {
		// A null list takes the empty-chart branch, still using the stored target.
		drawCurve(null, userWeight);
	}

	public void requestPlan() {
		// Results come back to this presenter through its ShareModel callbacks, onShareSuccess or
		// onError2.
		planModel.requestShare("6");
	}
}
