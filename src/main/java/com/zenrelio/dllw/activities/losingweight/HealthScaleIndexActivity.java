/*
 * Shows one body-composition reading from a scale as a labelled, segmented ruler, with the value
 * placed along the ruler and a message that interprets it. The activity reads a
 * HealthBean.HealthItemState from the intent's "itemState" extra. initData then switches on its
 * itemType to fill one of the ruler layouts (three, four, five or seven segments), choosing
 * segment labels, boundary texts, a background drawable and a result string from the item's state,
 * sex and secondary values. Each positioned case stores the current segment's bounds in rangeLow
 * and rangeHigh, then buildValueMargin or buildEdgeMargin turns them and itemState into a left
 * margin for the value text. initData writes to the views that initView looks up, so those lookups
 * must happen first.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.utils.ConvertUtils;
import com.zenrelio.dllw.utils.DisplayUtils;
import com.zenrelio.dllw.utils.JsonUtils;

import java.text.NumberFormat;

/**
 * 体重秤数据展示页面
 */
public class HealthScaleIndexActivity extends BaseActivity{
	/**
	 * Raw reading for the selected item; it is displayed and, in the positioned cases, compared
	 * with rangeLow and rangeHigh to place the value text.
	 */
	private float itemValue;// 数据值
	/**
	 * Body weight used by the fat-content, lean-weight, muscle-mass and water-content cases to
	 * scale their segment boundaries, e.g. 0.2 × 60 kg = 12 kg.
	 */
	private float itemWeight;// 体重
	private int itemSex;
	/**
	 * Secondary input whose role depends on the case: the weight case multiplies it to get every
	 * boundary, while other cases only compare it with fixed thresholds to pick the result
	 * message.
	 */
	private float itemValue2;// 数据2
	/**
	 * Index of the ruler segment the reading falls in; buildValueMargin multiplies the segment
	 * width by it, so it must be set before any margin is built.
	 */
	private int itemState;// 数据状态
	/**
	 * Bounds of the current segment in the reading's own units, written by each positioned case
	 * just before the margin is computed; they keep their previous values if no branch assigns
	 * them.
	 */
	private float rangeLow = 0;
	private float rangeHigh = 0;
	
	private HealthBean.HealthItemState healthItemState;
	/**
	 * Reused holder for whichever margin params the current case builds.
	 */
	private  LinearLayout.LayoutParams layoutParams =null;

	private LinearLayout linearThree;
	/**
	 * Background strip of the three-segment ruler, whose drawable setThreeItems swaps per item;
	 * setFourItems does the same for the four-segment strip.
	 */
	private LinearLayout linearThreeBg;// 画标尺
	private LinearLayout linearFour;
	private LinearLayout linearFourBg;// 画标尺
	private LinearLayout linearFive;
	private LinearLayout linearFiveBg;// 画标尺

	//头部和说明,数据值
	private TextView titleText,resultText,threeValueText,fourValueText,fiveValueText,sevenValueText;
	//标尺历周上面的词条
	private TextView threeLabel1Text,threeLabel2Text,threeLabel3Text;
	private TextView threeRange1Text,threeRange2Text;

	private TextView fourLabel1Text,fourLabel2Text,fourLabel3Text,fourLabel4Text;
	private TextView fourRange1Text,fourRange2Text,fourRange3Text;

	private TextView fiveLabel1Text,fiveLabel2Text,fiveLabel3Text,fiveLabel4Text,fiveLabel5Text;
	private TextView fiveRange1Text,fiveRange2Text,fiveRange3Text,fiveRange4Text,fiveRange5Text;

	/**
	 * Rounds to one decimal by scaling up, rounding to the nearest integer and scaling back, e.g.
	 * 12.36 → 123.6 → 124 → 12.4.
	 */
	public static float roundToTenth(float value) {
		return Math.round(value * 10) / 10.0f;
	}

	// 计算标尺上的词在标尺当中的位置
	private LinearLayout.LayoutParams buildValueMargin(float low,float high,int range){
		//防止周边有空间出现多的margin
		int itemWidth=(DisplayUtils.getScreenSizePx(this)[0]-DisplayUtils.dpToPx(this, 15)*2)/range;
		// Margin = -25 dp + the segments before this one + the share of the current segment the
		// value covers. The segment width is the screen width minus 15 dp per side,
		// integer-divided by the segment count. Example: a 1080 px screen at 3 px/dp gives
		// (1080-90)/4 = 247; with itemState 1, low 20, high 30 and value 25 this is -75 + 247 +
		// 0.5×247 = 295.5, truncated to 295. high must differ from low for the fraction to be
		// finite.
		int margin =(int)(DisplayUtils.dpToPx(this, -25)+itemWidth*itemState+(itemValue-low)/(high-low)*itemWidth);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(margin, 0, 0, 0);
		return params;
	}
	// 最左侧或者最右侧
	private LinearLayout.LayoutParams buildEdgeMargin(int range){
		int itemWidth=(DisplayUtils.getScreenSizePx(this)[0]-DisplayUtils.dpToPx(this, 15)*2)/range;
		// Pins the label at the right end: full ruler width minus 45 dp. With the same 1080 px, 3
		// px/dp screen and 4 segments: 247×4 - 135 = 853.
		int margin = itemWidth*range+DisplayUtils.dpToPx(this, -45);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(margin, 0, 0, 0);
		return params;
	}

	@Override
	protected int getLayoutId() {
		return  R.layout.health_scale_index_activity;
	}
	@Override
	protected void bindViews() {

	}
	@Override
	protected void setListeners() {

	}
	/**
	 * Loads the item passed under "itemState". If the bundle or the entry is missing, it shows an
	 * error toast and finishes, leaving healthItemState null so that initData stops too.
	 */
	public void getBundleData() {
		Bundle bundle=getIntent().getExtras();
		if (bundle!=null) {
			// The extra is cast to HealthItemState; an entry of another serializable type would
			// throw here.
			healthItemState=(HealthBean.HealthItemState) bundle.getSerializable("itemState");
		}
		if (healthItemState==null) {
			showToast(getString(R.string.error_data_restart));
			finish();
			return;
		}
		// Only reached with a valid item; hands its title, the back label and this activity to the
		// base header setup.
		registerHeadComponent(healthItemState.itemTitle, 0, getString(R.string.back), 0, this, null, 0, null);
	}

	@Override
	public void initData() {
		// getBundleData may call finish, but finish does not end this method, so the null check
		// below is what keeps the switch from reading a missing item.
		getBundleData();
		if (healthItemState==null) {
			return;
		}
		// Each case first copies the fields it needs from the item into the activity fields,
		// because buildValueMargin reads itemValue and itemState from them.
		switch (healthItemState.itemType) {

		case fatContent: {// 体脂含量
			itemValue =healthItemState.itemValue;
			itemWeight=healthItemState.itemWeight;
			itemState=healthItemState.itemState;
			itemSex=healthItemState.itemSex;

			// Four segments; a zero reading hides the ruler and the message, but the labels below
			// are still filled.
			updateSectionVisibility(4, itemValue);
			titleText.setText(R.string.healthscale_fat_content_text1);
			// Uses the float's default string form plus the unit, e.g. 12.5kg.
			fourValueText.setText(String.valueOf(itemValue)+"kg");

			// For itemSex 0 the boundaries are 20%, 30% and 35% of body weight. At 60 kg the
			// labels show 12, 18 and 21 kg through the shared NumberFormat, and a state-1 reading
			// is placed between 12 and 18.
			if (itemSex == 0) {
				NumberFormat df = JsonUtils.numberFormat;
				setFourItems("偏低", "正常", "偏高", "严重偏高",
						R.drawable.jiabian2, df.format(itemWeight*0.2F)+"kg",
						df.format(itemWeight*0.3F)+"kg", df.format(itemWeight*0.35F)+"kg");
				if (itemState == 0) { // 低
					resultText.setText(R.string.healthscale_fat_content_low);
					rangeLow = itemWeight * 0.1F;
					rangeHigh = itemWeight * 0.2F;
				} else if (itemState == 1) { // 平和
					resultText.setText(R.string.healthscale_fat_content_normal);
					rangeLow = itemWeight * 0.2F;
					rangeHigh = itemWeight * 0.3F;
				} else if (itemState == 2) { // 偏高
					resultText.setText(R.string.healthscale_fat_content_high);
					rangeLow = itemWeight * 0.3F;
					rangeHigh = itemWeight * 0.35F;
				}else{
					resultText.setText(R.string.healthscale_fat_content_high_serious);
					rangeLow = itemWeight * 0.35F;
					rangeHigh = itemWeight * 0.5F;
				}

			} else {
				// Other sex values split at 10%, 20% and 25% of weight, with the outer segments
				// running from 5% and up to 40%.
				NumberFormat df =JsonUtils.numberFormat;
				setFourItems("偏低", "正常", "偏高","严重偏高",	R.drawable.jiabian2,
						df.format(itemWeight*0.1)+"kg",
						df.format(itemWeight*0.2)+"kg",df.format(itemWeight*0.25)+"kg");
				if (itemState == 0) { // 偏瘦
					resultText.setText(R.string.healthscale_fat_content_low);
					rangeLow = itemWeight * 0.05F;
					rangeHigh = itemWeight * 0.1F;
				} else if (itemState == 1) {// 标准
					resultText.setText(R.string.healthscale_fat_content_normal);
					rangeLow = itemWeight * 0.1F;
					rangeHigh = itemWeight * 0.2F;
				} else if (itemState == 2) { // 偏高
					resultText.setText(R.string.healthscale_fat_content_high);
					rangeLow = itemWeight * 0.2F;
					rangeHigh = itemWeight * 0.25F;
				}else{
					resultText.setText(R.string.healthscale_fat_content_high_serious);
					rangeLow = itemWeight * 0.25F;
					rangeHigh = itemWeight * 0.4F;
				}
			}
			// A reading above the current segment's upper bound is pinned at the right edge
			// instead of being placed by the fraction.
			if (rangeHigh<itemValue) {
				layoutParams=buildEdgeMargin(4);
			}else {
				layoutParams=buildValueMargin(rangeLow, rangeHigh, 4);
			}
			fourValueText.setLayoutParams(layoutParams);

			break;
		}
		case subcutaneousFat:{//	皮下脂肪
			itemValue =healthItemState.itemValue;
			itemWeight=healthItemState.itemWeight;
			itemState=healthItemState.itemState;
			itemSex=healthItemState.itemSex;
			itemValue2=healthItemState.itemValue2;

			updateSectionVisibility(4, itemValue);
			titleText.setText(R.string.healthscale_subcutaneous_fat_rate_text1);
			fourValueText.setText(String.valueOf(itemValue)+"%");

			// Subcutaneous-fat boundaries are fixed percentages, not weight fractions: 15.2, 21.7
			// and 24 for itemSex 0, with the outer segments spanning 5 and 34.
			if (itemSex == 0) {
				setFourItems("偏低", "正常", "偏高","严重偏高",	R.drawable.jiabian2,
						"15.2%","21.7%","24%");
				if (itemState == 0) { // 低
					// Within the low state, itemValue2 below 18.5 selects one low message and
					// anything else selects the other.
					if (itemValue2< 18.5 ) {
						resultText.setText(R.string.healthscale_subcutaneous_fat_rate_low1);
					}else {
						resultText.setText(R.string.healthscale_subcutaneous_fat_rate_low2);
					}
					rangeLow=5F;
					rangeHigh=15.2F;
				} else if (itemState == 1) { // 平和
					resultText.setText(R.string.healthscale_subcutaneous_fat_rate_normal);
					rangeLow=15.2F;
					rangeHigh=21.7F;
				} else if (itemState == 2) { // 偏高
					resultText.setText(R.string.healthscale_subcutaneous_fat_rate_high);
					rangeLow=21.7F;
					rangeHigh=24F;
				}else{
					resultText.setText(R.string.healthscale_subcutaneous_fat_rate_high_serious);
					rangeLow=24F;
					rangeHigh=34F;
				}

			} else {
				// For the other sex the boundaries are 5.5, 12.7 and 15.2; the low segment starts
				// at 0 and the top one ends at 25.
				setFourItems("偏低", "正常", "偏高", "严重偏高",R.drawable.jiabian2,
						"5.5%","12.7%","15.2%");
				if (itemState == 0) { // 低
					if (itemValue2< 18.5 ) {
						resultText.setText(R.string.healthscale_subcutaneous_fat_rate_low1);
					}else {
						resultText.setText(R.string.healthscale_subcutaneous_fat_rate_low2);
					}
					rangeLow=0F;
					rangeHigh=5.5F;
				} else if (itemState == 1) { // 平和
					resultText.setText(R.string.healthscale_subcutaneous_fat_rate_normal);
					rangeLow=5.5F;
					rangeHigh=12.7F;
				} else if (itemState == 2) { // 偏高
					resultText.setText(R.string.healthscale_subcutaneous_fat_rate_high);
					rangeLow=12.7F;
					rangeHigh=15.2F;
				}else{
					resultText.setText(R.string.healthscale_subcutaneous_fat_rate_high_serious);
					rangeLow=15.2F;
					rangeHigh=25F;
				}
			}
			// Same right-edge rule as the fat-content case.
			if (rangeHigh<itemValue) {
				layoutParams=buildEdgeMargin(4);
			}else {
				layoutParams=buildValueMargin(rangeLow, rangeHigh, 4);
			}
			fourValueText.setLayoutParams(layoutParams);

			break;
		}
		case weight: { //体重
			itemValue =healthItemState.itemValue;
			itemValue2=healthItemState.itemValue2;
			itemState=healthItemState.itemState;
			titleText.setText(R.string.healthscale_weight_text1);


			// Five segments whose boundaries are 80%, 90%, 110% and 120% of itemValue2, e.g. 60
			// gives 48, 54, 66 and 72; the fifth range text carries the unit once.
			updateSectionVisibility(5, itemValue);

			fiveRange1Text.setText(JsonUtils.numberFormat.format(itemValue2 *0.8F));
			fiveRange2Text.setText(JsonUtils.numberFormat.format(itemValue2 *0.9F));
			fiveRange3Text.setText(JsonUtils.numberFormat.format(itemValue2 *1.1F));
			fiveRange4Text.setText(JsonUtils.numberFormat.format(itemValue2 *1.2F));
			fiveRange5Text.setText("kg");
			fiveValueText.setText(String.valueOf(itemValue)+"kg");

			// States 0–4 map to the five segments, and the outer two span 40–80% and 120–160% of
			// itemValue2. Any other state leaves the earlier bounds, which are 0 and 0 on a fresh
			// activity.
			switch (itemState) {
				case 0 :
					resultText.setText(String.format(getString(R.string.healthscale_weight_serious_underweight),
							String.valueOf(itemValue2)));
					rangeLow = itemValue2*0.4F;
					rangeHigh=itemValue2*0.8f;
					break;
				case 1 :
					resultText.setText(String.format(getString(R.string.healthscale_weight_underweight),
							String.valueOf(itemValue2)));
					rangeLow=itemValue2*0.8F;
					rangeHigh=itemValue2*0.9f;
					break;
				case 2 :
					resultText.setText(String.format(getString(R.string.healthscale_weight_normal),
							String.valueOf(itemValue2)));
					rangeLow=itemValue2*0.9F;
					rangeHigh=itemValue2*1.1f;
					break;
				case 3 :
					resultText.setText(String.format(getString(R.string.healthscale_weight_overweight),
							String.valueOf(itemValue2)));
					rangeLow=itemValue2*1.1F;
					rangeHigh=itemValue2*1.2f;
					break;
				case 4 :
					resultText.setText(String.format(getString(R.string.healthscale_weight_serious_overweight),
							String.valueOf(itemValue2)));
					rangeLow=itemValue2*1.2F;
					rangeHigh=itemValue2*1.6f;
					break;
			}
			// Here the edge switch uses 140% of itemValue2 rather than rangeHigh. With itemValue2
			// 60, readings of 84 kg or more are pinned right, while 80 kg in state 4 is placed at
			// (80-72)/(96-72) = 1/3 of the last segment.
			if (itemValue2 *1.4F <= itemValue) {
				layoutParams = buildEdgeMargin(5);
			}else {
				layoutParams = buildValueMargin(rangeLow, rangeHigh, 5);
			}
			fiveValueText.setLayoutParams(layoutParams);
			break;
		}
		case tizhi: {// 体脂
			itemValue =healthItemState.itemValue;
			itemSex=healthItemState.itemSex;
			itemState=healthItemState.itemState;
			// updateSectionVisibility has no case for 7. A nonzero reading therefore leaves the
			// three-, four- and five-segment containers as they are, while a zero reading hides
			// them and the message.
			updateSectionVisibility(7, itemValue);
			titleText.setText(R.string.healthscale_body_fat_text1);
			// Zero means no data, so the labels and the positioning are skipped.
			if (itemValue == 0)
				break;
			sevenValueText.setText(ConvertUtils.formatNumber(itemValue, 1));
			// The seven segment label views, filled from tvString by setSevenItems.
			TextView[] twoTV = new TextView[7];
			twoTV[0] = findViewById(R.id.health_scale_index_text1_seven);
			twoTV[1] = findViewById(R.id.health_scale_index_text2_seven);
			twoTV[2] = findViewById(R.id.health_scale_index_text3_seven);
			twoTV[3] = findViewById(R.id.health_scale_index_text4_seven);
			twoTV[4] = findViewById(R.id.health_scale_index_text5_seven);
			twoTV[5] = findViewById(R.id.health_scale_index_text6_seven);
			twoTV[6] = findViewById(R.id.health_scale_index_text7_seven);

			// The six boundary views, one per gap between the seven segments.
			TextView[] oneTv = new TextView[6];
			oneTv[0] = findViewById(R.id.health_scale_index_text11_seven);
			oneTv[1] = findViewById(R.id.health_scale_index_text12_seven);
			oneTv[2] = findViewById(R.id.health_scale_index_text13_seven);
			oneTv[3] = findViewById(R.id.health_scale_index_text14_seven);
			oneTv[4] = findViewById(R.id.health_scale_index_text15_seven);
			oneTv[5] = findViewById(R.id.health_scale_index_text16_seven);

			String[] tvString = new String[] { "过少", "非常好", "很好", "正常",
					"正常偏多", "多", "过多" };
			int[] itemTextStringsId = new int[] { R.string.healthscale_body_fat_1,
					R.string.healthscale_body_fat_2,
					R.string.healthscale_body_fat_3,
					R.string.healthscale_body_fat_4,
					R.string.healthscale_body_fat_5,
					R.string.healthscale_body_fat_6,
					R.string.healthscale_body_fat_7,};
			String[] poroints = null;
			// The local named age is itemValue2 rounded to the nearest integer, e.g. 29.6 → 30,
			// which falls in the 30–39 band.
			int age =  Math.round( healthItemState.itemValue2);
			// Each row lists seven percentages. The first two entries stay fixed per itemSex, and
			// every entry from index 2 on increases with each older age band.
			if (itemSex == 0) {
				if(age<=29) {
					poroints = new String[]{"8%", "12%", "18%", "22%", "23%", "28%", "33%"};
				}else if(age<=39) {
					poroints = new String[]{"8%", "12%", "19%", "24%", "26%", "29%", "34%"};
				}else if(age<=49) {
					poroints = new String[]{"8%", "12%", "20%", "25%", "27%", "30%", "35%"};
				}else {
					poroints = new String[]{"8%", "12%", "21%", "26%", "28%", "31%", "36%"};
				}
			} else {
				if(age<=29) {
					poroints = new String[] {"1%","3%",	"13%",	"18%","20%","23%","28%"};
				}else if(age<=39){
					poroints = new String[] {"1%","3%",	"14%",	"19%","21%","24%","29%"};
				}else if(age<=49){
					poroints = new String[] {"1%","3%",	"15%",	"20%","22%","25%","30%"};
				}else{
					poroints = new String[] {"1%","3%",	"16%",	"21%","23%","26%","31%"};
				}
			}


			// Entry 0 of poroints is not shown; setSevenItems writes entries 1–6 into the six
			// boundary views.
			setSevenItems(R.drawable.index_7,
					 findViewById(R.id.health_scale_index_linear_seven1),
					twoTV,oneTv,tvString, poroints);

			// itemState indexes the seven messages directly, so it must be 0–6 here or the lookup
			// throws.
			resultText.setText(itemTextStringsId[itemState]);

			//计算滑动距离
			if(itemState==0){
				// The lowest segment starts at a fixed 3 (itemSex 0) or 1 (otherwise). Higher
				// states start at their own threshold, e.g. state 2 for itemSex 0 at age 25 starts
				// at 18.
				if (itemSex == 0){
					rangeLow=3.0F;
				}else{
					rangeLow=1.0F;
				}
			}else{
				rangeLow=ConvertUtils.parseFloatSafe(poroints[itemState].replace("%",""));
			}
			// The top state has no next threshold, so its segment is given a width of 5 points.
			// Otherwise the segment ends at the next entry, which makes the example above 18–22.
			if(itemState>=6){
				rangeHigh=ConvertUtils.parseFloatSafe(poroints[6].replace("%",""))+5.F;
			}else{
				rangeHigh=ConvertUtils.parseFloatSafe(poroints[itemState+1].replace("%",""));
			}
			// This ruler is always placed by fraction; it has no right-edge branch.
			layoutParams=buildValueMargin(rangeLow, rangeHigh, 7);
			sevenValueText.setLayoutParams(layoutParams);

			break;
		}
		case neizang: {// 内脏

			itemValue =healthItemState.itemValue;
			itemState=healthItemState.itemState;

			// Visceral fat uses three segments split at 9 and 15; the last one runs to 25 for
			// positioning.
			updateSectionVisibility(3, itemValue);
			String label1="正常";
			String label2="偏高";
			String label3="严重偏高";
			int labelBgdrawable=R.drawable.jiabian4;

			String range1="9";
			String range2="15";

			setThreeItems(label1, label2, label3, labelBgdrawable, range1, range2);
			titleText.setText(R.string.healthscale_visceral_fat_text1);
			threeValueText.setText(String.valueOf(itemValue));

			if (itemState == 0) {
				// In the first state, readings from 8 to 9 inclusive get a different message from
				// lower readings.
				if(itemValue>=8 && itemValue<=9)
					resultText.setText(R.string.healthscale_visceral_fat_normal_high);
				else
					resultText.setText(R.string.healthscale_visceral_fat_normal);
				rangeLow=0;
				rangeHigh=9;
			} else if (itemState == 1) {
				resultText.setText(R.string.healthscale_visceral_fat_high);
				rangeLow=9;
				rangeHigh=15;
			} else if (itemState == 2) {
				resultText.setText(R.string.healthscale_visceral_fat_serious_high);
				rangeLow=15;
				rangeHigh=25;
			}
			if (rangeHigh<itemValue) {
				layoutParams=buildEdgeMargin(	 3);
			}else {
				layoutParams=buildValueMargin(rangeLow, rangeHigh, 3);
			}
			threeValueText.setLayoutParams(layoutParams);

			break;
		}
		case jirou: {// 肌肉
			itemValue =healthItemState.itemValue;
			itemValue2 =healthItemState.itemValue2;
			itemState=healthItemState.itemState;
			itemSex=healthItemState.itemSex;
			// Writes the inputs to standard output each time this case runs.
			System.out.println("itemValue =="+itemValue+"   itemValue2=="+itemValue2+"  itemState ==" +itemState+" Sex"+itemSex);
			titleText.setText(R.string.healthscale_muscle_text1);

			updateSectionVisibility(3, itemValue);
			// Boundaries are 69 and 78 for itemSex 0 and 73 and 81 otherwise; the inner segments
			// use the same numbers for positioning.
			if (itemSex == 0) {
				setThreeItems("偏低", "正常", "高", R.drawable.jiabian6, "69%", "78%");
			} else {
				setThreeItems("偏低", "正常", "高", R.drawable.jiabian6, "73%", "81%");
			}

			threeValueText.setText(itemValue+"%");

			if (itemState == 0) {
				if (itemSex == 0) {
					rangeLow=0;
					rangeHigh=69;
					// In the low state, itemValue2 above 30 (itemSex 0) or above 20 (otherwise)
					// selects the healthscale_muscle_low_obesity message, and anything else
					// selects the thin one.
					if (itemValue2 > 30) {
						resultText.setText(R.string.healthscale_muscle_low_obesity);
					} else {
						resultText.setText(R.string.healthscale_muscle_low_thin);
					}
				} else {
					rangeLow=0;
					rangeHigh=73;
					if (itemValue2 >20) {
						resultText.setText(R.string.healthscale_muscle_low_obesity);
					} else {
						resultText.setText(R.string.healthscale_muscle_low_thin);
					}
				}
			} else if (itemState == 1) {
				if (itemSex == 0) {
					rangeLow=69;
					rangeHigh=78;
				} else {
					rangeLow=73;
					rangeHigh=81;
				}
				resultText.setText(R.string.healthscale_muscle_normal);
			} else if (itemState == 2) {
				// Only the high state consults itemValue3, choosing between two messages at a
				// threshold of 20.
				if(healthItemState.itemValue3<20)
					resultText.setText(R.string.healthscale_muscle_high_tt);
				else
					resultText.setText(R.string.healthscale_muscle_high);

				if (itemSex == 0) {
					rangeLow=78;
					rangeHigh=90;
				} else {
					rangeLow=81;
					rangeHigh=95;
				}
			}
			if (rangeHigh<itemValue) {
				layoutParams=buildEdgeMargin(	 3);
			}else {
				layoutParams=buildValueMargin(rangeLow, rangeHigh, 3);
			}
			threeValueText.setLayoutParams(layoutParams);
			break;
		}
		case gugeji: {// T骨骼肌

			itemValue = healthItemState.itemValue;
			itemValue2 = healthItemState.itemValue2;

			itemState = healthItemState.itemState;
			itemSex = healthItemState.itemSex;

			updateSectionVisibility(3, itemValue);

			titleText.setText(R.string.healthscale_skeletal_muscle_text1);
			// Skeletal-muscle boundaries are 30 and 40 for itemSex 0 and 35 and 45 otherwise; the
			// outer segments start at 18 or 20 and end at 55 or 60.
			if (itemSex == 0) {
				setThreeItems("偏低", "正常", "高",R.drawable.jiabian6,"30%","40%");
			} else {
				setThreeItems("偏低", "正常", "高",R.drawable.jiabian6,"35%","45%");
			}
			threeValueText.setText(String.valueOf(itemValue)+"%");

			if (itemState == 0) {//偏低
				if (itemSex == 0) {
					rangeLow=18;
					rangeHigh=30;
					if (itemValue2>= 30){
						resultText.setText(R.string.healthscale_skeletal_muscle_low_fathigh);
					}else {
						resultText.setText(R.string.healthscale_skeletal_muscle_low_thin);
					}
				}else {
					rangeLow=20;
					rangeHigh=35;
					if (itemValue2 >=20) {
						resultText.setText(R.string.healthscale_skeletal_muscle_low_fathigh);
					} else {
						resultText.setText(R.string.healthscale_skeletal_muscle_low_thin);
					}
				}
			} else if (itemState == 1) {// 正常
				resultText.setText(R.string.healthscale_skeletal_muscle_normal);
				if (itemSex == 0) {
					rangeLow=30;
					rangeHigh=40;
				} else {
					rangeLow=35;
					rangeHigh=45;
				}
			}else if (itemState == 2) {// 高
				resultText.setText(R.string.healthscale_skeletal_muscle_high);
				if (itemSex == 0) {
					rangeLow=40;
					rangeHigh=55;
				} else {
					rangeLow=45;
					rangeHigh=60;
				}
			}
			if (rangeHigh<itemValue) {
				layoutParams=buildEdgeMargin(	 3);
			}else {
				layoutParams=buildValueMargin(rangeLow, rangeHigh, 3);
			}
			threeValueText.setLayoutParams(layoutParams);
			break;
		}
		case guliang: {// 骨量

			itemValue =healthItemState.itemValue;
			itemValue2 =healthItemState.itemValue2;
			itemState=healthItemState.itemState;

			updateSectionVisibility(3, itemValue);
			// Bone mass shows only a middle label with blank ones around it and sets no bounds or
			// margin, so the value text keeps its layout position.
			setThreeItems(" ", "正常", " ",R.drawable.jiabian3,  " ", " ");
			titleText.setText(R.string.healthscale_bone_mass_text1);
			threeValueText.setText(itemValue+"kg");
			// Only state 0 sets a message, chosen by whether itemValue2 is under 35; other states
			// leave resultText as laid out.
			if (itemState == 0) {
				if(itemValue2<35){
					resultText.setText(R.string.healthscale_bone_mass_normal	);
				}else{
					resultText.setText(R.string.healthscale_bone_mass_normal35up );
				}
			}
			break;
		}
		case shuifen: {// 水份
			itemValue =healthItemState.itemValue;
			itemValue2 =healthItemState.itemValue2;
			itemState=healthItemState.itemState;

			updateSectionVisibility(3, itemValue);
			titleText.setText(R.string.healthscale_moisture_text1);
			// Moisture boundaries are fixed at 50 and 65 for every sex, with the outer segments
			// starting at 35 and ending at 80.
			setThreeItems("过低", "正常", "高",R.drawable.jiabian6, "50%", "65%");

			titleText.setText(R.string.healthscale_moisture_text1);
			threeValueText.setText(itemValue+"%");

			if (itemState == 0) {
				rangeLow=35;
				rangeHigh=50;
				if (itemValue2 > 25) {
					resultText.setText(R.string.healthscale_moisture_low1);
				} else {
					resultText.setText(R.string.healthscale_moisture_low2);
				}
			} else if (itemState == 1) {
				rangeLow=50;
				rangeHigh=65;
				resultText.setText(R.string.healthscale_moisture_normal);
			} else if (itemState == 2) {
				rangeLow=65;
				rangeHigh=80;
				resultText.setText(R.string.healthscale_moisture_exception);
			}
			if (rangeHigh<itemValue) {
				layoutParams=buildEdgeMargin(	 3);
			}else {
				layoutParams=buildValueMargin(rangeLow, rangeHigh, 3);
			}
			threeValueText.setLayoutParams(layoutParams);
			break;
		}
		case danbaizhi: {// 蛋白质

			itemValue =healthItemState.itemValue;
			itemValue2 =healthItemState.itemValue2;
			itemState=healthItemState.itemState;

			titleText.setText(R.string.healthscale_protein_text1);
			threeValueText.setText(itemValue+"%");

			updateSectionVisibility(3, itemValue);
			titleText.setText(R.string.healthscale_protein_text1);
			setThreeItems("过低", "正常", "过高",R.drawable.jiabian6, "14%", "19%");

			// Protein segments are 7–14, 14–19 and 19–30; in the low state, itemValue2 of 25 or
			// more selects the first message.
			if (itemState == 0) {
				rangeLow=7;
				rangeHigh=14;
				if (itemValue2 >= 25) {
					resultText.setText(R.string.healthscale_protein_low1);
				} else if (itemValue2 < 25) {
					resultText.setText(R.string.healthscale_protein_low2);
				}
			} else if (itemState == 1) {
				rangeLow=14;
				rangeHigh=19;
				resultText.setText(R.string.healthscale_protein_normal);
			} else if (itemState == 2) {
				rangeLow=19;
				rangeHigh=30;
				// In the high state, itemValue2 of 20 or less selects the first high message and
				// anything larger selects the second.
				if (itemValue2 <= 20) {
					resultText.setText(R.string.healthscale_protein_high);
				} else {
					resultText.setText(R.string.healthscale_protein_high2);
				}
			}

			if (rangeHigh<itemValue) {
				layoutParams=buildEdgeMargin(	 3);
			}else {
				layoutParams=buildValueMargin(rangeLow, rangeHigh, 3);
			}
			threeValueText.setLayoutParams(layoutParams);
			break;
		}
		case bmi: {// BMI展示
			itemValue =healthItemState.itemValue;
			itemState=healthItemState.itemState;
			fourValueText.setText(String.valueOf(itemValue));
			updateSectionVisibility(4, itemValue);
			// Fixed cut-offs of 18.5, 23.9 and 28; states 0–3 map to the four segments, and the
			// last one is positioned over 28–35.
			setFourItems("偏低", "正常", "超重", "肥胖", R.drawable.jiabian2,
					"18.5", "23.9", "28");

			titleText.setText(R.string.healthscale_bmi_text1);

			if (itemState == 0) {
				rangeLow=0;
				rangeHigh=18.5f;
				resultText.setText(R.string.healthscale_bmi_thin);
			} else if (itemState == 1) {
				rangeLow=19;
				rangeHigh=23.9f;
				resultText.setText(R.string.healthscale_bmi_normal);
			} else if (itemState == 2) {
				rangeLow=24;
				rangeHigh=27.9f;
				resultText.setText(R.string.healthscale_bmi_obesity);
			} else if (itemState == 3) {
				rangeLow=28;
				rangeHigh=35;
				resultText.setText(R.string.healthscale_bmi_obesity_one);
			}

			if (rangeHigh<itemValue) {
				layoutParams=buildEdgeMargin(	 4);
			}else {
				layoutParams=buildValueMargin(rangeLow, rangeHigh, 4);
			}
			fourValueText.setLayoutParams(layoutParams);
			break;
		}
		case bmr: {// 基础代谢

			itemValue =healthItemState.itemValue;
			itemState=healthItemState.itemState;
			// Rounds to a whole number with %.0f in the default locale, e.g. 1450.6 becomes
			// 1451KCAL.
			threeValueText.setText(String.format("%.0f", itemValue)+"KCAL");

			updateSectionVisibility(3, itemValue);
			setThreeItems( " ", "正常", " ",R.drawable.jiabian3,  " ", " ");
			titleText.setText(R.string.healthscale_bmr_text1);


			// Only state 0 sets a message, which embeds the same rounded value; no ruler position
			// is computed for this item.
			if (itemState == 0) {
				resultText.setText(String.format(getString(R.string.healthscale_bmr2),String.format("%.0f", itemValue)	));
			}
			break;
		}
		case fatFreeWeight: {// 去脂体重
			itemValue =healthItemState.itemValue;
			itemWeight=healthItemState.itemWeight;
			itemState=healthItemState.itemState;
			itemSex=healthItemState.itemSex;
			itemValue2 =healthItemState.itemValue2;

			updateSectionVisibility(3, itemValue);

			titleText.setText(R.string.healthscale_lean_body_weight_text1);

			threeValueText.setText(String.valueOf(itemValue)+"kg");
			// Lean weight for itemSex 0 splits at 70% and 80% of body weight (60 kg → 42 and 48);
			// for positioning, the segments span 40% to 120%.
			if (itemSex == 0) {
				NumberFormat df =JsonUtils.numberFormat;
				setThreeItems("偏低", "正常", "偏高", R.drawable.jiabian6,
						df.format(itemWeight*0.7)+"kg", df.format(itemWeight*0.8)+"kg");

				if (itemState == 0) { // 偏瘦
					resultText.setText(R.string.healthscale_lean_body_weight_low);
					rangeLow=itemWeight*0.4F;
					rangeHigh=itemWeight*0.7F;
				} else if (itemState == 1) { // 正常
					resultText.setText(R.string.healthscale_lean_body_weight_normal);
					rangeLow=itemWeight*0.7F;
					rangeHigh=itemWeight*0.8F;
				} else  {
					// In the high state, itemValue2 is bucketed as below 18.5, 18.5–23.9
					// inclusive, or above, to pick one of three messages.
					if (itemValue2< 18.5 ) {
						resultText.setText(R.string.healthscale_lean_body_weight_high1);
					}else if(itemValue2>=18.5&&itemValue2<=23.9){
						resultText.setText(R.string.healthscale_lean_body_weight_high2);
					}else{
						resultText.setText(R.string.healthscale_lean_body_weight_high3);
					}
					rangeLow=itemWeight*0.8F;
					rangeHigh=itemWeight*1.2F;
				}
			} else {
				NumberFormat df =JsonUtils.numberFormat;
				// The other sex splits at 80% and 90% of weight, with the segments spanning 50% to
				// 150% for positioning.
				setThreeItems("偏低", "正常", "偏高",R.drawable.jiabian6,
						df.format(itemWeight*0.8)+"",df.format(itemWeight*0.9)+"");
				if (itemState == 0) { // 偏瘦
					resultText.setText(R.string.healthscale_lean_body_weight_low);
					rangeLow=itemWeight*0.5F;
					rangeHigh=itemWeight*0.8F;
				} else if (itemState == 1) { // 正常
					resultText.setText(R.string.healthscale_lean_body_weight_normal);
					rangeLow=itemWeight*0.8F;
					rangeHigh=itemWeight*0.9F;
				} else{
					if (itemValue2< 18.5 ) {
						resultText.setText(R.string.healthscale_lean_body_weight_high1);
					}else if(itemValue2>=18.5&&itemValue2<=23.9){
						resultText.setText(R.string.healthscale_lean_body_weight_high2);
					}else{
						resultText.setText(R.string.healthscale_lean_body_weight_high3);
					}
					rangeLow=itemWeight*0.9F;
					rangeHigh=itemWeight*1.5F;
				}
			}
			if (rangeHigh<itemValue) {
				layoutParams=buildEdgeMargin(	 3);
			}else {
				layoutParams=buildValueMargin(rangeLow, rangeHigh, 3);
			}
			threeValueText.setLayoutParams(layoutParams);
			break;
		}
		case muscleMass: {// 肌肉量
			itemValue =healthItemState.itemValue;
			itemWeight=healthItemState.itemWeight;
			itemState=healthItemState.itemState;
			itemSex=healthItemState.itemSex;
			updateSectionVisibility(3, itemValue);
			titleText.setText(R.string.healthscale_muscle_mass_text1);
			threeValueText.setText(String.valueOf(itemValue)+"kg");

			// Muscle-mass boundaries are 30% and 40% of weight for itemSex 0 and 35% and 45%
			// otherwise, e.g. 60 kg → 18 and 24 kg.
			if (itemSex == 0) {
				NumberFormat df =JsonUtils.numberFormat;
				setThreeItems("偏低", "正常", "偏高",R.drawable.jiabian6,
						df.format(itemWeight*0.3)+"kg",df.format(itemWeight*0.4)+"kg");
				if (itemState == 0) { // 偏瘦
					resultText.setText(R.string.healthscale_muscle_mass_low);
					rangeLow=itemWeight*0.2F;
					rangeHigh=itemWeight*0.3F;
				} else if (itemState == 1) { // 平和
					resultText.setText(R.string.healthscale_muscle_mass_normal);
					rangeLow=itemWeight*0.3F;
					rangeHigh=itemWeight*0.4F;
				} else  {
					resultText.setText(R.string.healthscale_muscle_mass_high);
					rangeLow=itemWeight*0.4F;
					rangeHigh=itemWeight*0.7F;
				}
			} else {
				NumberFormat df =JsonUtils.numberFormat;
				setThreeItems("偏低", "正常", "偏高",R.drawable.jiabian6,
						df.format(itemWeight*0.35)+"",df.format(itemWeight*0.45)+"");
				if (itemState == 0) { // 偏瘦
					resultText.setText(R.string.healthscale_muscle_mass_low);
					rangeLow=itemWeight*0.25F;
					rangeHigh=itemWeight*0.35F;
				} else if (itemState == 1) { // 平和
					resultText.setText(R.string.healthscale_muscle_mass_normal);
					rangeLow=itemWeight*0.35F;
					rangeHigh=itemWeight*0.45F;
				} else{
					resultText.setText(R.string.healthscale_muscle_mass_high);
					rangeLow=itemWeight*0.45F;
					rangeHigh=itemWeight*0.85F;
				}
			}
			if (rangeHigh<itemValue) {
				layoutParams=buildEdgeMargin(	 3);
			}else {
				layoutParams=buildValueMargin(rangeLow, rangeHigh, 3);
			}
			threeValueText.setLayoutParams(layoutParams);
			break;
		}
		case waterContent: {// 水分含量
			itemValue =healthItemState.itemValue;
			itemWeight=healthItemState.itemWeight;
			itemState=healthItemState.itemState;
			itemSex=healthItemState.itemSex;

			updateSectionVisibility(3, itemValue);

			titleText.setText(R.string.healthscale_water_content_text1);
			threeValueText.setText(String.valueOf(itemValue)+"kg");

			// Both sex branches use the same 50%/65% split and the same 30–85% span for
			// positioning.
			if (itemSex == 0) {
				NumberFormat df =JsonUtils.numberFormat;
				setThreeItems("偏低", "正常", "偏高",R.drawable.jiabian6,
						df.format(itemWeight*0.5)+"kg",df.format(itemWeight*0.65)+"kg");
				if (itemState == 0) { // 偏瘦
					resultText.setText(R.string.healthscale_water_content_low);
					rangeLow=itemWeight*0.3F;
					rangeHigh=itemWeight*0.5F;
				} else if (itemState == 1) { // 平和
					resultText.setText(R.string.healthscale_water_content_normal);
					rangeLow=itemWeight*0.5F;
					rangeHigh=itemWeight*0.65F;
				} else  {
					resultText.setText(R.string.healthscale_water_content_high);
					rangeLow=itemWeight*0.65F;
					rangeHigh=itemWeight*0.85F;
				}
			} else {
				NumberFormat df =JsonUtils.numberFormat;
				setThreeItems("偏低", "正常", "偏高",R.drawable.jiabian6,
						df.format(itemWeight*0.5)+"",df.format(itemWeight*0.65)+"");
				if (itemState == 0) { // 偏瘦
					resultText.setText(R.string.healthscale_water_content_low);
					rangeLow=itemWeight*0.3F;
					rangeHigh=itemWeight*0.5F;
				} else if (itemState == 1) { // 平和
					resultText.setText(R.string.healthscale_water_content_normal);
					rangeLow=itemWeight*0.5F;
					rangeHigh=itemWeight*0.65F;
				} else{
					resultText.setText(R.string.healthscale_water_content_high);
					rangeLow=itemWeight*0.65F;
					rangeHigh=itemWeight*0.85F;
				}
			}
			if (rangeHigh<itemValue) {
				layoutParams=buildEdgeMargin(	 3);
			}else {
				layoutParams=buildValueMargin(rangeLow, rangeHigh, 3);
			}
			threeValueText.setLayoutParams(layoutParams);
			break;
		}
		}
	}

	@Override
	public void initView() {
		// Looks up every view that initData writes, except the seven-segment label views, which
		// that case finds itself.
		titleText=findViewById(R.id.health_scale_index_text1);
		resultText=findViewById(R.id.health_scale_index_text2);


		linearThree = findViewById(R.id.health_scale_index_linear_three);
		linearFour = findViewById(R.id.health_scale_index_linear_four);
		linearFive = findViewById(R.id.health_scale_index_linear_five);


		linearThreeBg = findViewById(R.id.health_scale_index_linear_three1);
		linearFourBg = findViewById(R.id.health_scale_index_linear_four1);
		linearFiveBg = findViewById(R.id.health_scale_index_linear_five1);

		//三个选项的
		threeValueText=findViewById(R.id.health_scale_index_text_three);
		threeLabel1Text=findViewById(R.id.health_scale_index_text1_three);
		threeLabel2Text=findViewById(R.id.health_scale_index_text2_three);
		threeLabel3Text=findViewById(R.id.health_scale_index_text3_three);

		threeRange1Text=findViewById(R.id.health_scale_index_text11_three);
		threeRange2Text=findViewById(R.id.health_scale_index_text12_three);

		//四个选项的
		// 四个标尺数值
		fourValueText=findViewById(R.id.health_scale_index_text_four);
		fourLabel1Text=findViewById(R.id.health_scale_index_text1_four);
		fourLabel2Text=findViewById(R.id.health_scale_index_text2_four);
		fourLabel3Text=findViewById(R.id.health_scale_index_text3_four);
		fourLabel4Text=findViewById(R.id.health_scale_index_text4_four);

		fourRange1Text=findViewById(R.id.health_scale_index_text11_four);
		fourRange2Text=findViewById(R.id.health_scale_index_text12_four);
		fourRange3Text=findViewById(R.id.health_scale_index_text13_four);

		//五个选项
		fiveValueText=findViewById(R.id.health_scale_index_text_five);
		fiveLabel1Text=findViewById(R.id.health_scale_index_text1_five);
		fiveLabel2Text=findViewById(R.id.health_scale_index_text2_five);
		fiveLabel3Text=findViewById(R.id.health_scale_index_text3_five);
		fiveLabel4Text=findViewById(R.id.health_scale_index_text4_five);
		fiveLabel5Text=findViewById(R.id.health_scale_index_text5_five);

		fiveRange1Text=findViewById(R.id.health_scale_index_text11_five);
		fiveRange2Text=findViewById(R.id.health_scale_index_text12_five);
		fiveRange3Text=findViewById(R.id.health_scale_index_text13_five);
		fiveRange4Text=findViewById(R.id.health_scale_index_text14_five);
		fiveRange5Text=findViewById(R.id.health_scale_index_text15_five);
		// 七个选项
		sevenValueText=findViewById(R.id.health_scale_index_text_seven);

	}

	/**
	 * Fills the seven-segment ruler's labels and boundaries from the arrays passed in and sets the
	 * container's background.
	 */
	public void setSevenItems(int drawable, View viewContainer, TextView[] subViews, TextView[] desViews,
							  String[] itemStrArray,String[] itemStrDesArray
							  ) {
		// Labels are written only when every string has a view; if there are more strings than
		// views, the whole loop is skipped rather than overflowing.
		if (itemStrArray.length <= subViews.length) {
			for (int i = 0; i < itemStrArray.length; i++) {
				subViews[i].setText(itemStrArray[i]);
			}
		}
		// 分界值从第二项开始显示
		if (itemStrDesArray.length >= desViews.length) {
			// Boundary views take strings shifted by one, so the caller's seven thresholds fill
			// six views starting from the second.
			for (int i = 0; i < desViews.length; i++) {
				desViews[i].setText(itemStrDesArray[i+1]);
			}
		}
		viewContainer.setBackgroundResource(drawable);
	}

	/**
	 * Fills the three-segment ruler's labels, two boundary texts and background; each
	 * three-segment case calls it before positioning its value, apart from the ones with no ruler
	 * position.
	 */
	public void setThreeItems(String label1,String label2,String label3,int labelBgdrawable,String range1,String range2 ) {
		threeLabel1Text.setText(label1);
		threeLabel2Text.setText(label2);
		threeLabel3Text.setText(label3);

		linearThreeBg.setBackgroundResource(labelBgdrawable);

		threeRange1Text.setText(range1);
		threeRange2Text.setText(range2);
	}

	/**
	 * Does the same for the four-segment ruler, with three boundary texts between four labels.
	 */
	public void setFourItems(String label1,String label2,String label3,String label4,int labelBgdrawable,String range1,String range2
			,String range3) {
		fourLabel1Text.setText(label1);
		fourLabel2Text.setText(label2);
		fourLabel3Text.setText(label3);
		fourLabel4Text.setText(label4);

		linearFourBg.setBackgroundResource(labelBgdrawable);

		fourRange1Text.setText(range1);
		fourRange2Text.setText(range2);
		fourRange3Text.setText(range3);
	}

	@Override
	protected void onViewClick(View view) {
		// Only the header's left button is handled, and it closes the screen.
		switch (view.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void releaseResources() {


	}



	/**
	 * 数据展示
	 *
	 * @param type
	 */
	public void updateSectionVisibility(int type, float value) {
		// A zero reading counts as missing data: the three ruler containers and the message are
		// hidden, and the type is ignored.
		if (value == 0) {// 为0 表示没有数据
			linearThree.setVisibility(View.GONE);
			linearFour.setVisibility(View.GONE);
			linearFive.setVisibility(View.GONE);
			resultText.setVisibility(View.GONE);
			return;
		} else {
			// Shows exactly one of the three ruler containers for types 3, 4 and 5; any other
			// type, such as 7, changes no visibility.
			switch (type) {
			case 3: {
				linearThree.setVisibility(View.VISIBLE);
				linearFour.setVisibility(View.GONE);
				linearFive.setVisibility(View.GONE);
				break;
			}
			case 4: {
				linearThree.setVisibility(View.GONE);
				linearFour.setVisibility(View.VISIBLE);
				linearFive.setVisibility(View.GONE);
				break;
			}
			case 5: {
				linearThree.setVisibility(View.GONE);
				linearFour.setVisibility(View.GONE);
				linearFive.setVisibility(View.VISIBLE);
				break;
			}
			}
		}
	}
}
