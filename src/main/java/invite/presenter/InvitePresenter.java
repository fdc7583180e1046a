/*
 * Drives the invite screen. It builds a line chart from the curve items that InviteModel returns,
 * and it shows invite user info or error toasts on the activity. The model is constructed with
 * this presenter as its callback, so each result comes back through one of the callback methods.
 * requestUserInfo opens a progress dialog, which is closed by onInviteUserInfoReceived or
 * onErrorMessage. requestCurve opens no dialog.
 */
package invite.presenter;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.invite.InviteActivity;
import com.zenrelio.dllw.bean.common.InviteRedpocket;
import com.zenrelio.dllw.bean.losingweight.CurveBean;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.StringDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import model.InviteModel;

public class InvitePresenter extends BasePresenter implements InviteModel.InviteCallback {

	private InviteModel model;
	private InviteActivity activity;

	public InvitePresenter(InviteActivity view) {
		activity = view;
		model = new InviteModel(this);
	}

	@Override
	public void onInviteHbListReceived(List<InviteRedpocket.UserInviteHb> list) {

	}

	@Override
	public void onCurveItemsReceived(List<CurveBean.CurveItem> list) {
		Viewport dataviewport = new Viewport();
		List<Line> lines = new ArrayList<Line>();
		List<PointValue> values = new ArrayList<PointValue>();
		// With fewer than two points no line can be drawn, so showChart gets null data, a fresh
		// empty viewport and a difference of 0.
		if (list == null || list.size() <= 1) {
			activity.showChart(null, null, dataviewport, 0);
			return;
		}
		// per is the first value minus the last value. For example, a first value of 70.5 and a
		// last value of 68.0 give 2.5, which is passed as showChart's last argument.
		float max = list.get(0).value, min = max, per = list.get(0).value
			- list.get(list.size() - 1).value;
		for (int i = 0; i < list.size(); i++) {
			float f = list.get(i).value;
			// The x coordinate is the list index, so the points are spaced one unit apart in list
			// order.
			values.add(new PointValue(i, f));
			if (max < f) {
				max = f;
			}
			if (min > f) {
				min = f;
			}
		}
		Line line = new Line(values);
		line.setFormatter(new SimpleLineChartValueFormatter(1));
		line.setColor(ContextCompat.getColor(context, R.color.lw_curve_line_s));
		line.setShape(ValueShape.RING);
		line.setPointRadius(4);
		line.setStrokeWidth(2);
		line.setCubic(false);
		line.setFilled(true);
		line.setAreaTransparency(150);
		line.setFillColor(ContextCompat.getColor(context, R.color.lw_curve_line_s),
			Color.parseColor("#10fff45c"));
		line.setHasLabels(true);
		line.setHasLabelsOnlyForSelected(false);
		line.setHasLines(true);
		line.setHasPoints(false);
		line.setPointColor(ContextCompat.getColor(context, R.color.lw_curve_line_s));
		lines.add(line);
		LineChartData data = new LineChartData(lines);
		data.setValueLabelBackgroundEnabled(false);
		data.setValueLabelsTextColor(ContextCompat.getColor(context,
			R.color.lw_curve_pointlabel_s));

		// 显示数据点声名两边多余的一点范围
		data.setMaxVal(max);
		data.setMinVal(min);
		data.setAverageVal(0);
		data.setBaseValue(Float.NEGATIVE_INFINITY);
		data.setValueLabelTextSize(8);
		// 固定Y轴的范围,如果没有这个,Y轴的范围会根据数据的最大值和最小值决定
		dataviewport = new Viewport();
		// If every value is equal, rang is 0, so a range of 1 is used to keep the viewport from
		// collapsing to a single height.
		float rang = max - min;
		if (rang == 0) {
			rang = 1;
		}
		// The padding below is a quarter of the range and the padding above is a third, which
		// leaves more room at the top for the value labels. For example, min 68 and max 72 give a
		// range of 4, so the bottom is 67 and the top is about 73.33.
		dataviewport.bottom = min - rang / 4;
		dataviewport.top = max + rang / 3;
		// X轴范围
		dataviewport.left = -1;
		// left -1 leaves a margin before index 0. For 30 points, right = 30 + 3 = 33.
		dataviewport.right = values.size() + values.size() / 10f;
		// The same viewport object is passed as both viewport arguments.
		activity.showChart(data, dataviewport, dataviewport, per);
	}

	@Override
	public void onHbListLoaded(List<InviteRedpocket.UserInviteHb> list) {

	}

	@Override
	public void onRedpocketReceived(InviteRedpocket hb) {

	}

	@Override
	public void onInviteUserInfoReceived(InviteRedpocket.InviteUserInfo invite) {
		// The dialog is closed even when invite is null, so a call that returns no data still
		// dismisses it.
		if (activity != null) {
			if (invite != null) {
				activity.showInviteInfo(invite);
			}
			activity.closeProgressDialog();
		}
	}

	@Override
	public void onErrorMessage(String error) {
		if (activity != null) {
			activity.closeProgressDialog();
			String msg = error;
			// An empty error message is replaced by the generic no-result string.
			if (StringDateUtils.isEmpty(error)) {
				msg = activity.getString(R.string.error_server_no_result);
			}
			activity.showToast(msg);
		}
	}

	/**
	 * 获取曲线
	 */
	public void requestCurve() {
		CurveBean.CurveGetData data = new CurveBean.CurveGetData();
		// The curve covers 30 days, with today's date formatted with DateUtils.DATE_FORMAT as the
		// base date.
		data.baseDate = DateUtils.formatDate(Calendar.getInstance()
			.getTime(), DateUtils.DATE_FORMAT);
		data.dayNum = 30;
		model.getCurve(data);
	}

	/**
	 * 获取邀请用户信息
	 */
	public void requestUserInfo() {
		activity.showProgressDialog();
		model.getUserInfo();
	}

}
