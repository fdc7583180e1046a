/*
 * Shows a day's health-scale report: after the base initView it finds the six level images and the
 * risk text, then showDailyBean puts placeholders on screen, builds three metric rows and fills
 * them from the day's data. bindItemValues writes weight, basal metabolism (rounded, e.g. 1432.6
 * shows as 1433) and BMI into rows 0 to 2 of items. It then hands the day to the presenter, reads
 * the ring progress back from it and parses the health comment to pick a risk level. The shared
 * items list ties buildItemViews to bindItemValues, so rows must exist before values are bound.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.losingweight.ItemView;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.utils.healthscale.HealthScaleReport;

import java.io.Serializable;
import java.text.DecimalFormat;

public class LosingWeightNoFatEvaluationActivity extends LosingWeightDayEvaluationActivity {

	/**
	 * One image per weight level; showHealthComment uses index level - 1, so the six entries cover
	 * levels 1 to 6.
	 */
	private ImageView[] imgIndex = new ImageView[6];
	private TextView riskSizeText;

	@Override
	protected int getLayoutId() {
		return R.layout.losing_weight_report_weighing_scale_activity;
	}

	@Override
	protected void setListeners() {
		// Only the more-index button is wired here; the metric rows get their listeners in
		// buildItemViews.
		findViewById(R.id.healthscalemain_more).setOnClickListener(this);
	}

	@Override
	public void initView() {
		super.initView();
		riskSizeText = findViewById(R.id.risk_size);
		imgIndex[0] = findViewById(R.id.img_tixing_pic1);
		imgIndex[1] = findViewById(R.id.img_tixing_pic2);
		imgIndex[2] = findViewById(R.id.img_tixing_pic3);
		imgIndex[3] = findViewById(R.id.img_tixing_pic4);
		imgIndex[4] = findViewById(R.id.img_tixing_pic5);
		imgIndex[5] = findViewById(R.id.img_tixing_pic6);
	}

	@Override
	public void showDailyBean(LosingWeightBean.LosingWeightDailyBean dailyBean) {
		// 当前体重
		progressRing.setProgress(100, "--");

		// The target line is written here from the raw float and rewritten in bindItemValues with
		// DecimalFormat 0.0, e.g. 58.25 first shows as 58.25 and then as 58.2.
		purposeText.setText(String.format(
				getString(R.string.healthscaleMain_purposeweihgt_text),
				dailyBean.aimWeight > 0 ? String.valueOf(dailyBean.aimWeight) : "--"));

		// Rows must be built before binding, because bindItemValues writes into items by index
		// 0, 1 and 2.
		buildItemViews();
		bindItemValues(dailyBean);
	}

	@Override
	protected void buildItemViews() {
		String[] itemTypes = getResources().getStringArray(
				R.array.healthscale_item_type_s);
		String[] itemUnits = getResources().getStringArray(
				R.array.healthscale_item_unit_s);
		// Only the first three entries of the type, unit and image arrays are used, matching the
		// three rows bindItemValues fills.
		int typeCount = 3;
		TypedArray imgs = getResources().obtainTypedArray(
				R.array.healthscale_item_img_s);

		LinearLayout v = findViewById(R.id.lw_items);

		v.removeAllViews();
		// Clearing both the layout and items keeps index i in items matching the i-th row
		// on screen when this runs again.
		items.clear();

		for (int i = 0; i < typeCount; i++) {
			// Each row is inflated without a parent and then appended to the lw_items container.
			View view = LayoutInflater.from(this).inflate(R.layout.health_scale_main_item, null);
			((ImageView) view.findViewById(R.id.healthscalemainitem_leftimg)).setImageDrawable(imgs.getDrawable(i));
			((TextView) view.findViewById(R.id.healthscalemainitem_type)).setText(itemTypes[i]);
			((TextView) view.findViewById(R.id.healthscalemainitem_unit)).setText(itemUnits[i]);

			ItemView itemView = new ItemView();
			itemView.value = view.findViewById(R.id.healthscalemainitem_value);
			itemView.state = view.findViewById(R.id.healthscalemainitem_state);
			itemView.value.setText("--");
			items.add(itemView);

			View clickLayer = view.findViewById(R.id.healthscalemainitem_all);
			// The row index travels in the tag so the shared click handler can tell the rows
			// apart.
			clickLayer.setTag(i);
			clickLayer.setOnClickListener(this);

			v.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own views first; only the more button is handled here.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.healthscalemain_more:
				Intent intent = new Intent(getBaseContext(), HealthScaleMoreIndexActivity.class);
				// The presenter's display items are passed under healthItemStates; the cast
				// requires the returned object to be Serializable, otherwise it throws
				// ClassCastException.
				intent.putExtra("healthItemStates", (Serializable) presenter.getDisplayItems());
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void bindItemValues(LosingWeightBean.LosingWeightDailyBean daily) {
		// A null day leaves every row at its -- placeholder; below, any metric equal to 0 is
		// treated as missing and its row keeps --.
		if (daily == null) return;
		// 体重结果
		if (daily.weight != 0)
			items.get(0).value.setText(String.valueOf(daily.weight));
		// 基础代谢
		if (daily.bmr != 0)
			items.get(1).value.setText(
					String.valueOf(Math.round(daily.bmr)));
		// bmi结果
		if (daily.bmi != 0)
			items.get(2).value.setText(String.valueOf(daily.bmi));
		// The presenter gets the day before getScaleValue is read below, so the progress is
		// computed from this day.
		presenter.buildItemList(daily);

		// 目标
		purposeText.setText(String.format(
				getString(R.string.healthscaleMain_purposeweihgt_text),
				daily.aimWeight > 0 ? new DecimalFormat("0.0").format(daily.aimWeight) : "--"));

		// 更新当前体重
		progressRing.setProgress(presenter.getScaleValue(),
				String.valueOf(daily.weight));

		// 减脂健康建议
		if (daily.healthcomment != null) {
			// Only the part after the first __ is used, e.g. x__a,b passes a,b on; text without __
			// shows no risk level.
			String[] hcs = daily.healthcomment.split("__");
			if (hcs != null && hcs.length > 1) {
				String all = hcs[1];
				showHealthComment(all, daily.weight);
			}
		}
	}

	private void showHealthComment(String hcs, float weight) {
		String[] judgeArr = hcs.split(",");
		// The comment part needs at least two comma-separated fields before a level is shown;
		// their values are not read, because the level comes from the weight alone.
		if (judgeArr == null || judgeArr.length < 2) return;

		// 风险等级
		int level = HealthScaleReport.getWeightLevel(weight);
		// getWeightLevel's result is used 1-based: level 1 picks the first body type name, the
		// first image and the color getRiskColor returns for 1.
		riskSizeText.setText(HealthScaleReport.bodyTypeNames[level - 1]);
		riskSizeText.setTextColor(getResources().getColor(getRiskColor(level)));

		imgIndex[level - 1].setSelected(true);
	}

	private int levelIndexOf(int score) {
		if (score < 40) {
			return 0;
		} else if (score < 50) {
			return 0;
		} else if (score <= 60) {
			return 1;
		} else {
			return 2;
		}
	}

	private String levelLabel(int score) {
		if (score < 40) {
			return "很低";
		} else if (score < 50) {
			return "低";
		} else if (score <= 60) {
			return "中等";
		} else if (score <= 70) {
			return "偏高";
		} else if (score <= 80) {
			return "高";
		} else if (score < 90) {
			return "较高";
		} else {
			return "很高";
		}
	}

	private int parseIntSafe(String v) {
		if (StringDateUtils.isBlank(v)) {
			return 0;
		}
		try {
			Integer.parseInt(v);
			return Integer.parseInt(v);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

}
