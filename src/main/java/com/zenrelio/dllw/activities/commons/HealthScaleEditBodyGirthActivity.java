/*
 * Records or edits six body girth values (bust, waistline, hipline, thigh, calf and arm) in
 * centimetres. initData picks the mode: without a "datas" map in the intent it starts a new record
 * from the values last saved in preferences, and with one it edits an existing record whose fields
 * come from keys "17" to "22". Tapping a field opens a wheel picker positioned at its current
 * value or a default, and shows a measuring hint. The picker callback writes the chosen number
 * back into the field named by the dialog tag. On submit or delete, collectBodyValues copies the
 * fields into preferences and healthItems before the presenter receives the request.
 */
package com.zenrelio.dllw.activities.commons;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.dialogs.CWheelPickerDialog;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogWheelClickListener;
import com.zenrelio.dllw.presenter.common.HealthEditPresenter;
import com.zenrelio.dllw.utils.NumberUtils;
import com.zenrelio.dllw.utils.PreferenceHelper;
import com.zenrelio.dllw.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 三围编辑
 */
public class HealthScaleEditBodyGirthActivity extends BaseActivity {
	/**
	 * Field views, assigned in initView; their text holds the bare number without the unit.
	 */
	private TextView bustView;//胸围
	private TextView waistlineView;//腰围
	private TextView hiplineView;//臀围
	private TextView thighView;//大腿
	private TextView calfView;//小腿
	private TextView armView;//胳膊

	private Button confirmButton;

	/**
	 * Picker value lists, built on the first tap and cached. A list is reset to null when the
	 * looked-up index is out of range, so the next tap rebuilds it.
	 */
	private String[] bustValues;
	private String[] waistlineValues;
	private String[] hiplineValues;
	private String[] thighValues;
	private String[] calfValues;
	private String[] armValues;

	/**
	 * Current text of each field; loaded in initData and refreshed from the views by
	 * collectBodyValues.
	 */
	private String bustValue;// 胸围
	private String waistlineValue; // 腰围
	private String hiplineValue; // 臀围
	private String thighValue; // 大腿
	private String calfValue; // 小腿
	private String armValueText; // 胳膊

	/**
	 * The six request items, rebuilt by collectBodyValues before each presenter call.
	 */
	private List<HealthBean.HealthItem> healthItems;

	private CWheelPickerDialog wheelDialog;

	private LinearLayout hintLayout;
	private TextView typeView;
	private TextView readyView;
	private TextView methodView;
	private ImageView pictureView;

	private HealthEditPresenter presenter;

	/**
	 * date is set only in edit mode. dataMap is null for a new record, and that null check
	 * switches behaviour in onViewClick, initData and submitRecord.
	 */
	private String date;
	private HashMap<String, Float> dataMap;
	private TextView dateView;

	@Override
	protected void bindViews() {
		// Presenter bound to this activity; releaseResources drops its context through
		// clearContext.
		presenter = new HealthEditPresenter(this);
	}

	@Override
	protected void releaseResources() {
		presenter.clearContext();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_body_round_record;
	}

	@Override
	protected void setListeners() {
		bustView.setOnClickListener(this);
		waistlineView.setOnClickListener(this);
		hiplineView.setOnClickListener(this);
		thighView.setOnClickListener(this);
		calfView.setOnClickListener(this);
		armView.setOnClickListener(this);

		confirmButton.setOnClickListener(this);
		hintLayout.setOnClickListener(this);
	}

	@Override
	protected void onViewClick(View v) {
		// One-element holder for the picker start index, reused by each field case below.
		int[] position;
		switch (v.getId()) {
			case R.id.img_header_left:
				finish();
				break;
			// In new-record mode the right header button has empty text but still submits. In edit
			// mode initData re-registers the header with the delete string, and a tap asks for
			// confirmation first.
			case R.id.btn_header_right:
				if(dataMap == null){
					submitRecord();
				}else{
					showMessageDialog(getString(R.string.tip_delete_curve), getString(R.string.button_cancel), getString(R.string.button_sure), new DialogClickListener() {
						@Override
						public void doLeft() {
							closeMessageDialog();
						}

						@Override
						public void doRight() {
							// deleteRecord runs before the dialog closes; through
							// collectBodyValues it also rewrites the saved preference values.
							deleteRecord();
							closeMessageDialog();
						}

						@Override
						public void doMiddle() {
						}
					});
				}

				break;
			case R.id.btn_sure:
				submitRecord();
				break;
			// Tapping the hint overlay just hides it.
			case R.id.linear_hint:
				hintLayout.setVisibility(View.GONE);
				break;
			case R.id.edt_bust:
				// Build the bust list once, passing bounds 60 and 200, step 0.5 and the unit
				// suffix to NumberUtils.buildRange.
				if (bustValues == null || bustValues.length == 0) {
					bustValues = NumberUtils.buildRange(60, 200, 0.5, getString(R.string.unit_cm));
				}
				position = new int[1];
				// An empty field starts at the default: 80.0 + unit concatenates to "80.0"
				// followed by the unit string. Otherwise the field text is looked up with the unit
				// appended, so "92.5" becomes "92.5" plus the unit.
				if (bustView.getText().toString().isEmpty()) {
					position[0] = NumberUtils.indexOfValue(bustValues, 80.0 + getString(R.string.unit_cm));
				} else {
					position[0] = NumberUtils.indexOfValue(bustValues,
							bustView.getText() + getString(R.string.unit_cm));
				}
				// An index past the end of the list discards the cached list and shows no picker,
				// so the next tap rebuilds the list.
				if (position[0] > bustValues.length) {
					bustValues = null;
					return;
				}
				createWheelDialog();
				// Tag 0 marks bust for the picker callback. showMeasureHint numbers run one higher
				// than the tags, 1 to 6.
				wheelDialog.setTag(0);
				wheelDialog.setTextItems(bustValues, position[0]);
				wheelDialog.show();
				showMeasureHint(1);
				break;
			// Same flow as bust: bounds 40 to 200, default 65.0, tag 1, hint 2.
			case R.id.edt_waistline:
				if (waistlineValues == null || waistlineValues.length == 0) {
					waistlineValues = NumberUtils.buildRange(40, 200, 0.5, getString(R.string.unit_cm));
				}
				position = new int[1];
				if (waistlineView.getText().toString().isEmpty()) {
					position[0] = NumberUtils.indexOfValue(waistlineValues, 65.0 + getString(R.string.unit_cm));
				} else {
					position[0] = NumberUtils.indexOfValue(waistlineValues,
							waistlineView.getText() + getString(R.string.unit_cm));
				}
				if (position[0] > waistlineValues.length) {
					waistlineValues = null;
					return;
				}
				createWheelDialog();
				wheelDialog.setTag(1);
				wheelDialog.setTextItems(waistlineValues, position[0]);
				wheelDialog.show();
				showMeasureHint(2);
				break;
			// Same flow: bounds 60 to 200, default 80.0, tag 2, hint 3.
			case R.id.edt_hipline:
				if (hiplineValues == null || hiplineValues.length == 0) {
					hiplineValues = NumberUtils.buildRange(60, 200, 0.5, getString(R.string.unit_cm));
				}
				position = new int[1];
				if (hiplineView.getText().toString().isEmpty()) {
					position[0] = NumberUtils.indexOfValue(hiplineValues, 80.0 + getString(R.string.unit_cm));
				} else {
					position[0] = NumberUtils.indexOfValue(hiplineValues,
							hiplineView.getText() + getString(R.string.unit_cm));
				}
				if (position[0] > hiplineValues.length) {
					hiplineValues = null;
					return;
				}
				createWheelDialog();
				wheelDialog.setTag(2);
				wheelDialog.setTextItems(hiplineValues, position[0]);
				wheelDialog.show();
				showMeasureHint(3);
				break;
			// Same flow: bounds 20 to 100, default 40.0, tag 3, hint 4.
			case R.id.edt_thigh:
				if (thighValues == null || thighValues.length == 0) {
					thighValues = NumberUtils.buildRange(20, 100, 0.5, getString(R.string.unit_cm));
				}
				position = new int[1];
				if (thighView.getText().toString().isEmpty()) {
					position[0] = NumberUtils.indexOfValue(thighValues, 40.0 + getString(R.string.unit_cm));
				} else {
					position[0] = NumberUtils.indexOfValue(thighValues,
							thighView.getText() + getString(R.string.unit_cm));
				}
				if (position[0] > thighValues.length) {
					thighValues = null;
					return;
				}
				createWheelDialog();
				wheelDialog.setTag(3);
				wheelDialog.setTextItems(thighValues, position[0]);
				wheelDialog.show();
				showMeasureHint(4);
				break;
			// Same flow: bounds 10 to 80, default 25.0, tag 4, hint 5.
			case R.id.edt_calf:
				if (calfValues == null || calfValues.length == 0) {
					calfValues = NumberUtils.buildRange(10, 80, 0.5, getString(R.string.unit_cm));
				}
				position = new int[1];
				if (calfView.getText().toString().isEmpty()) {
					position[0] = NumberUtils.indexOfValue(calfValues, 25.0 + getString(R.string.unit_cm));
				} else {
					position[0] = NumberUtils.indexOfValue(calfValues,
							calfView.getText() + getString(R.string.unit_cm));
				}
				if (position[0] > calfValues.length) {
					calfValues = null;
					return;
				}
				createWheelDialog();
				wheelDialog.setTag(4);
				wheelDialog.setTextItems(calfValues, position[0]);
				wheelDialog.show();
				showMeasureHint(5);
				break;
			// Same flow: bounds 10 to 80, default 20.0, tag 5, hint 6.
			case R.id.edt_arm:
				if (armValues == null || armValues.length == 0) {
					armValues = NumberUtils.buildRange(10, 80, 0.5, getString(R.string.unit_cm));
				}
				position = new int[1];
				if (armView.getText().toString().isEmpty()) {
					position[0] = NumberUtils.indexOfValue(armValues, 20.0 + getString(R.string.unit_cm));
				} else {
					position[0] = NumberUtils.indexOfValue(armValues,
							armView.getText() + getString(R.string.unit_cm));
				}
				if (position[0] > armValues.length) {
					armValues = null;
					return;
				}
				createWheelDialog();
				wheelDialog.setTag(5);
				wheelDialog.setTextItems(armValues, position[0]);
				wheelDialog.show();
				showMeasureHint(6);
				break;
		}
	}

	/**
	 * 删除
	 */
	private void deleteRecord() {
		// collectBodyValues runs first so healthItems mirrors the fields. The request then carries
		// the logged-in user's id, the record date and the six items, and goes to
		// presenter.updateRecord.
		collectBodyValues();
		HealthBean.HealthListReqData healthListReqData = new HealthBean.HealthListReqData();
		healthListReqData.userId = App.getInstance().getUserInfo().userId;
		healthListReqData.date = date;
		healthListReqData.params = healthItems;
		presenter.updateRecord(healthListReqData);
	}

	@Override
	public void initData() {
		// Created before any collectBodyValues call, which clears and refills it.
		healthItems = new ArrayList<>();

		// Unchecked cast. A missing extra yields null and selects new-record mode.
		dataMap = (HashMap) getIntent().getSerializableExtra("datas");
		if(dataMap == null){
			// New record: prefill from the values last stored under "bodySurround", using an empty
			// string when none is stored.
			bustValue = (String) PreferenceHelper.get(this, "bodySurround", "bust", ""); // 胸围
			waistlineValue = (String) PreferenceHelper.get(this, "bodySurround", "waistline", ""); // 腰围
			hiplineValue = (String) PreferenceHelper.get(this, "bodySurround", "hipline", ""); // 臀围
			armValueText = (String) PreferenceHelper.get(this, "bodySurround", "arm", ""); // 胳膊
			thighValue = (String) PreferenceHelper.get(this, "bodySurround", "thigh", ""); // 大腿
			calfValue = (String) PreferenceHelper.get(this, "bodySurround", "calf", ""); // 小腿

			// The measuring guide opens only the first time a new record is started; the flag is
			// cleared right after the guide is launched.
			boolean first = (boolean) PreferenceHelper
					.get(this, "login", "firstSurround", true);
			if (first) {
				startActivity(new Intent(this, HealthScaleMeasuringGuideActivity.class));
				PreferenceHelper.put(this, "login", "firstSurround", false);
			}
		}else{
			// Edit mode depends on initView having run already, since it touches dateView and the
			// field views.
			dateView.setVisibility(View.VISIBLE);
			date = getIntent().getStringExtra("date");
			dateView.setText(date);

			// Replaces the initial header with the edit title and the delete string on the right.
			registerHeadComponent(getString(R.string.edit_bwh), 0, getString(R.string.back), 0, null, getString(R.string.delete), 0, this);

			// Keys "17" to "22" are the item ids also used in collectBodyValues. A missing key
			// disables its field, so it takes no clicks and its value stays null.
			if(dataMap.get("17") != null){
				bustValue = NumberUtils.formatFloat(dataMap.get("17"),1); // 胸围

			}else{
				bustView.setEnabled(false);
			}

			if(dataMap.get("18") != null){
				waistlineValue = NumberUtils.formatFloat(dataMap.get("18"),1); // 腰围

			}else{
				waistlineView.setEnabled(false);
			}

			if(dataMap.get("19") != null){
				hiplineValue = NumberUtils.formatFloat(dataMap.get("19"),1); // 臀围

			}else{
				hiplineView.setEnabled(false);
			}

			if(dataMap.get("20") != null){
				armValueText = NumberUtils.formatFloat(dataMap.get("20"),1); // 胳膊
			}else{
				armView.setEnabled(false);
			}

			if(dataMap.get("21") != null){
				thighValue = NumberUtils.formatFloat(dataMap.get("21"),1); // 大腿
			}else{
				thighView.setEnabled(false);
			}

			if(dataMap.get("22") != null){
				calfValue = NumberUtils.formatFloat(dataMap.get("22"),1); // 小腿
			}else{
				calfView.setEnabled(false);
			}
		}

		// Show whatever values were loaded; in edit mode a field whose key was missing gets a null
		// value.
		bustView.setText(bustValue);
		waistlineView.setText(waistlineValue);
		hiplineView.setText(hiplineValue);
		thighView.setText(thighValue);
		calfView.setText(calfValue);
		armView.setText(armValueText);
	}

	@Override
	public void initView() {
		// Initial header with the record title and empty right-hand text.
		registerHeadComponent(getString(R.string.record_bwh), 0, getString(R.string.back), 0, null, "", 0, this);

		bustView = findViewById(R.id.edt_bust);
		waistlineView = findViewById(R.id.edt_waistline);
		hiplineView = findViewById(R.id.edt_hipline);
		thighView = findViewById(R.id.edt_thigh);
		calfView = findViewById(R.id.edt_calf);
		armView = findViewById(R.id.edt_arm);

		confirmButton = findViewById(R.id.btn_sure);

		hintLayout = findViewById(R.id.linear_hint);
		typeView = findViewById(R.id.text_type);
		pictureView = findViewById(R.id.img_pic);
		readyView = findViewById(R.id.text_ready);
		methodView = findViewById(R.id.text_method);

		dateView = findViewById(R.id.tv_date);
	}

	/**
	 * 创建滚轮选择器
	 */
	private void createWheelDialog() {
		// A new picker is created on every field tap, replacing the previous reference.
		wheelDialog = null;
		wheelDialog = new CWheelPickerDialog(this,
				new DialogWheelClickListener() {
					@Override
					public void OnCancel() {
						hintLayout.setVisibility(View.GONE);
					}

					@Override
					public void OnValue(int index, CWheelPickerDialog.PickerType type, String value, int maxIndex,
							int[] position) {
						// Picking a value hides the hint, as cancelling does.
						hintLayout.setVisibility(View.GONE);

						// Keeps the text before the first "cm", so "72.5cm" yields "72.5". Every
						// picker value must therefore contain "cm".
						String number = value.substring(0,
								value.indexOf("cm"));

						// Cases 0 to 5 match the tags given to setTag in onViewClick.
						switch (index) {
							case 0:
								bustView.setText(number);
								break;
							case 1:
								waistlineView.setText(number);
								break;
							case 2:
								hiplineView.setText(number);
								break;
							case 3:
								thighView.setText(number);
								break;
							case 4:
								calfView.setText(number);
								break;
							case 5:
								armView.setText(number);
								break;
							default:
								break;
						}
					}
				});
	}

	/**
	 * 组织数据
	 */
	private void collectBodyValues() {
		// Each field's text is saved under "bodySurround" in both modes, so edits also overwrite
		// the values a later new record starts from.
		bustValue = bustView.getText().toString(); // 胸围
		PreferenceHelper.put(this, "bodySurround", "bust", bustValue);

		waistlineValue = waistlineView.getText().toString(); // 腰围
		PreferenceHelper.put(this, "bodySurround", "waistline", waistlineValue);

		hiplineValue = hiplineView.getText().toString(); // 臀围
		PreferenceHelper.put(this, "bodySurround", "hipline", hiplineValue);

		armValueText = armView.getText().toString(); // 胳膊
		PreferenceHelper.put(this, "bodySurround", "arm", armValueText);

		thighValue = thighView.getText().toString(); // 大腿
		PreferenceHelper.put(this, "bodySurround", "thigh", thighValue);

		calfValue = calfView.getText().toString(); // 小腿
		PreferenceHelper.put(this, "bodySurround", "calf", calfValue);

		// Cleared first so repeated calls never pile up items. The ids "17" to "22" match the keys
		// read in initData.
		healthItems.clear();
		healthItems.add(new HealthBean.HealthItem("17", getString(R.string.chest_circumference), bustValue)); // 胸围
		healthItems.add(new HealthBean.HealthItem("18", getString(R.string.waistline), waistlineValue)); // 腰围
		healthItems.add(new HealthBean.HealthItem("19", getString(R.string.hipline), hiplineValue)); // 臀围
		healthItems.add(new HealthBean.HealthItem("20", getString(R.string.biceps_circumference), armValueText)); // 胳膊
		healthItems.add(new HealthBean.HealthItem("21", getString(R.string.thigh_circumference), thighValue)); // 大腿
		healthItems.add(new HealthBean.HealthItem("22", getString(R.string.calf_circumference), calfValue)); // 小腿
	}

	private void submitRecord() {
		collectBodyValues();
		// Blank fields are rejected only for a new record. In edit mode, disabled fields stay
		// empty and are sent as they are.
		if(dataMap == null){
			if (StringUtils.isBlank(bustValue)
					|| StringUtils.isBlank(waistlineValue)
					|| StringUtils.isBlank(hiplineValue)
					|| StringUtils.isBlank(armValueText)
					|| StringUtils.isBlank(thighValue)
					|| StringUtils.isBlank(calfValue)) {
				showToast(getString(R.string.please_writh_full_bwh));
				return;
			}
		}

		HealthBean.HealthListReqData healthListReqData = new HealthBean.HealthListReqData();
		// Here the user id comes from App.getUserId, converted with Long.valueOf.
		healthListReqData.userId = Long.valueOf(App.getUserId());
		// Edit mode sends the date and params to presenter.deleteRecord and stops. A new record
		// instead sends healthinfos to addRecord.
		if(dataMap != null){
			healthListReqData.date = date;
			healthListReqData.params = healthItems;
			presenter.deleteRecord(healthListReqData);
			return;
		}
		healthListReqData.healthinfos = healthItems;
		presenter.addRecord(healthListReqData);
	}

	/**
	 * Shows the hint overlay and fills its picture and three text lines for type 1 bust, 2 waist,
	 * 3 hip, 4 thigh, 5 calf or 6 arm. Any other value shows the overlay with its current
	 * contents.
	 */
	public void showMeasureHint(int type) {
		hintLayout.setVisibility(View.VISIBLE);

		switch (type) {
			case 1:
				pictureView.setImageResource(R.drawable.cheng_xiongwei);
				typeView.setText(getString(R.string.bust_measurement1));
				readyView.setText(getString(R.string.bust_measurement2));
				methodView.setText(getString(R.string.bust_measurement3));
				break;
			case 2:
				pictureView.setImageResource(R.drawable.cheng_yaowei);
				typeView.setText(getString(R.string.waist_measurement1));
				readyView.setText(getString(R.string.waist_measurement2));
				methodView.setText(getString(R.string.waist_measurement3));
				break;
			case 3:
				pictureView.setImageResource(R.drawable.cheng_tunwei);
				typeView.setText(getString(R.string.hip_measurement1));
				readyView.setText(getString(R.string.hip_measurement2));
				methodView.setText(getString(R.string.hip_measurement3));
				break;
			case 4:
				pictureView.setImageResource(R.drawable.cheng_datui);
				typeView.setText(getString(R.string.thigh_measurement1));
				readyView.setText(getString(R.string.thigh_measurement2));
				methodView.setText(getString(R.string.thigh_measurement3));
				break;
			case 5:
				pictureView.setImageResource(R.drawable.cheng_xiaotui);
				typeView.setText(getString(R.string.calf_measurement1));
				readyView.setText(getString(R.string.calf_measurement2));
				methodView.setText(getString(R.string.calf_measurement3));
				break;
			case 6:
				pictureView.setImageResource(R.drawable.cheng_biwei);
				typeView.setText(getString(R.string.arm_measurement1));
				readyView.setText(getString(R.string.arm_measurement2));
				methodView.setText(getString(R.string.arm_measurement3));
				break;
		}
	}

}
