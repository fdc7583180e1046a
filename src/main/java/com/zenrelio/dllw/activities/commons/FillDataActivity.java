/*
 * Shows a form that collects a user's birth year and month, height, weight, sex, identity and
 * eating-habit choices, and nine yes/no health answers, then sends them for registration. On start
 * it asks the presenter to look up the record id passed in the intent, and onUserInfoLoaded fills
 * the form from the returned register and health info. Wheel-picker dialogs write the chosen
 * values into shared fields and labels. Checkbox changes update idList and enrtyList through the
 * presenter. On submit, submitForm validates these fields, builds the two info beans and passes
 * them to the presenter; onSaveSuccess then sets RESULT_OK and closes the screen.
 */
package com.zenrelio.dllw.activities.commons;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.dialogs.CWheelPickerDialog;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogWheelClickListener;
import com.zenrelio.dllw.presenter.common.LosingWeightRegisterPresenter;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.views.common.FillDataView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FillDataActivity extends BaseActivity implements FillDataView, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private EditText illnessEditText;
	private TextView birthdayView;
	private TextView weightView;
	private TextView heightView;
	private RadioGroup sexGroup;
	private RadioGroup illnessGroup;
	private RadioButton sexMaleButton;
	private RadioButton sexFemaleButton;
	private RadioButton illnessOneNoButton;
	private RadioButton illnessOneYesButton;
	private RadioButton illnessTwoNoButton;
	private RadioButton illnessTwoYesButton;
	private RadioButton illnessThreeNoButton;
	private RadioButton illnessThreeYesButton;
	private RadioButton illnessFourNoButton;
	private RadioButton illnessFourYesButton;
	private RadioButton illnessFiveNoButton;
	private RadioButton illnessFiveYesButton;
	private RadioButton illnessSixNoButton;
	private RadioButton illnessSixYesButton;
	private RadioButton illnessSevenNoButton;
	private RadioButton illnessSevenYesButton;
	private RadioButton illnessEightNoButton;
	private RadioButton illnessEightYesButton;
	private RadioButton illnessNineNoButton;
	private RadioButton illnessNineYesButton;
	private LosingWeightRegisterPresenter presenter;
	private long recordId;
	private CWheelPickerDialog wheelPicker;
	private boolean firstLoad = true;

	/**
	 * Kept in kilograms here; submitForm sends it as grams and onUserInfoLoaded converts the
	 * stored grams back.
	 */
	private float weightKg = 80; // 默认体重80
	private float heightCm;      //身高

	/**
	 * Built as year and month joined by "-", for example "1988-8"; submitForm splits it back on
	 * "-".
	 */
	private String birthYearMonth = "";


	/**
	 * The last element of each array is the "other" box: it only toggles its text field, and its
	 * text reaches the list at submit time.
	 */
	private CheckBox[] checkBoxes = new CheckBox[6];
	private CheckBox[] habitBoxes = new CheckBox[7];
	private EditText identityOtherEdit, habitOtherEdit;
	/**
	 * Labels of the checked habit boxes; the presenter updates it from onCheckedChanged.
	 */
	private List<String> enrtyList = new ArrayList<>();
	/**
	 * Labels of the checked identity boxes, filled the same way as enrtyList.
	 */
	private List<String> idList = new ArrayList<>();
	private String[] labelsFirst;
	private String[] labelsSecond;
	private String[] labelsThird;
	private String[] labelsFourth;

	/**
	 * Default for the birthday picker; only the picker callback changes these, so loaded data does
	 * not move the picker's default.
	 */
	private int birthYear = 1988;
	private int birthMonth = 8;
	private Calendar minDate = Calendar.getInstance();
	private Calendar maxDate = Calendar.getInstance();
	private Calendar defaultDate = Calendar.getInstance();

	private int defaultHeightCm = 170;// 默认身高170


	// 非法字符
	private boolean isInvalidCharacter(char c) {
		// Returns true for any char outside the listed ranges. A surrogate half such as 0xD83D is
		// above 0xD7FF and below 0xE000, so it is flagged, which is how containsEmoji catches
		// emoji stored as surrogate pairs.
		return c != 0x0 && c != 0x9 && c != 0xA && c != 0xD
				&& (c < 0x20 || c > 0xD7FF) && (c < 0xE000 || c > 0xFFFD)
				&& (c < 0x10000 || c > 0x10FFFF);
	}

	/**
	 * Checks run in a fixed order (age, identity, habit, height and birth date) and the first
	 * failing check shows a toast and stops. Only then is the "other" text appended and the beans
	 * are built.
	 */
	private void submitForm() {
		LosingWeightBean.LossweightRegisterInfo info = new LosingWeightBean.LossweightRegisterInfo();
		info.id = recordId;
		// With "1988-8" the split gives year 1988 and month 8; a string without exactly one "-"
		// leaves both bean fields unset.
		String[] ss = birthYearMonth.split("-");
		if (ss.length == 2) {
			info.birthMonth = Integer.valueOf(ss[1]);
			info.birthYear = Integer.valueOf(ss[0]);
		}
		// Day 1 is passed, so age is counted from the first of the birth month.
		int age = DateUtils.getAge(info.birthYear, info.birthMonth, 1);
		if (age < 18) {
			showToast("请重新填写生日，需年满18岁");
			return;
		}
		if (idList.size() == 0) {
			showToast("请选择你的身份");
			return;
		}
		if (enrtyList.size() == 0) {
			showToast("请选择你的饮食习惯");
			return;
		}
		if (heightCm == 0 || info.birthMonth == 0 || info.birthYear == 0) {
			showToast("请填写身高、出生年月");
			return;
		}
		// Height is truncated to whole centimetres, and weight is sent as grams, so 62.5 kg
		// becomes 62500.
		info.height = (int) heightCm;
		info.weightNow = (int) (weightKg * 1000);
		info.sex = sexGroup.getCheckedRadioButtonId() == R.id.radio_btn_sex1 ? "MALE" : "FEMALE";
		LosingWeightBean.LossweightHealthInfo healthInfo = new LosingWeightBean.LossweightHealthInfo();
		healthInfo.id = recordId;
		// The "other" field is visible only while its checkbox is checked; an empty field still
		// records the plain label "其他".
		if (identityOtherEdit.getVisibility() == View.VISIBLE) {
			if (StringDateUtils.isNotBlank(identityOtherEdit.getText().toString())) {
				idList.add(identityOtherEdit.getText().toString());

			} else {
				idList.add("其他");
			}
		}

		if (habitOtherEdit.getVisibility() == View.VISIBLE) {
			if (StringDateUtils.isNotBlank(habitOtherEdit.getText().toString())) {
				if (containsEmoji(habitOtherEdit.getText().toString())) {
					showToast("不支持输入表情");
					return;
				}
				enrtyList.add(habitOtherEdit.getText().toString());

			} else {
				enrtyList.add("其他");
			}
		}
		// Both lists are joined with "_", the same separator onUserInfoLoaded splits on when
		// restoring.
		healthInfo.identityInfo = StringDateUtils.joinList(idList, "_");
		healthInfo.dietaryHabit = StringDateUtils.joinList(enrtyList, "_");
		// A field is "N" only when its No button is checked; any other state, including neither
		// button checked, is sent as "Y".
		healthInfo.cerebralInfarction = illnessOneNoButton.isChecked() ? "N" : "Y";
		healthInfo.hypertension = illnessTwoNoButton.isChecked() ? "N" : "Y";
		healthInfo.heartDisease = illnessThreeNoButton.isChecked() ? "N" : "Y";
		healthInfo.sugarDisease = illnessFourNoButton.isChecked() ? "N" : "Y";
		healthInfo.hypoglycemia = illnessFiveNoButton.isChecked() ? "N" : "Y";
		healthInfo.hepatorenal = illnessSixNoButton.isChecked() ? "N" : "Y";
		healthInfo.hyperlipemia = illnessSevenNoButton.isChecked() ? "N" : "Y";
		healthInfo.otherDisease = illnessEightNoButton.isChecked() ? "N" : "Y";
		healthInfo.lactation = illnessNineNoButton.isChecked() ? "N" : "Y";
		presenter.register(String.valueOf(recordId), info, healthInfo);
	}

	private void finishPage() {
		finish();
	}

	/**
	 * Scans char by char and stops at the first char isInvalidCharacter flags; an empty string
	 * returns false.
	 */
	private boolean containsEmoji(String source) {
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (isInvalidCharacter(codePoint)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a new dialog each time it is called. The listener branches on the tag that
	 * onViewClick sets before show(): 2 for birthday, 3 for height, 4 for weight.
	 */
	private void initWheelPicker() {
		wheelPicker = null;
		wheelPicker = new CWheelPickerDialog(this, new DialogWheelClickListener() {
			@Override
			public void OnCancel() {
			}

			@Override
			public void OnValue(int type, CWheelPickerDialog.PickerType pt, String s, int intValue, int[] values) {
				switch (type) {
					case 2:
						// values holds year then month; the month is stored as shown, counting
						// from 1.
						birthYear = values[0];
						birthMonth = values[1];
						birthYearMonth = birthYear + "-" + birthMonth;
						birthdayView.setText(birthYearMonth);
						break;
					case 3:
						// The height string is parsed as an integer and the weight string as a
						// float, matching the integer and decimal ranges set in onViewClick.
						heightCm = Integer.parseInt(s);
						heightView.setText(s + getString(R.string.unit_CM));
						break;
					case 4:
						weightKg = Float.parseFloat(s);
						weightView.setText(s + getString(R.string.unit_KG));
						break;
					default:
						break;
				}
			}
		});
	}


	@Override
	protected void bindViews() {
		presenter = new LosingWeightRegisterPresenter(this);
	}

	@Override
	protected void releaseResources() {
		// Clears the presenter's reference to this view before dropping it.
		if (presenter != null) {
			presenter.clearContext();
		}
		presenter = null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fill_data2;
	}

	@Override
	protected void setListeners() {
		// Reads the arrays that initView fills, so it relies on running after initView. The last
		// identity box and the last habit box keep the visibility listeners from initView instead.
		checkBoxes[0].setOnCheckedChangeListener(this);
		checkBoxes[1].setOnCheckedChangeListener(this);
		checkBoxes[2].setOnCheckedChangeListener(this);
		checkBoxes[3].setOnCheckedChangeListener(this);
		checkBoxes[4].setOnCheckedChangeListener(this);

		habitBoxes[0].setOnCheckedChangeListener(this);
		habitBoxes[1].setOnCheckedChangeListener(this);
		habitBoxes[2].setOnCheckedChangeListener(this);
		habitBoxes[3].setOnCheckedChangeListener(this);
		habitBoxes[4].setOnCheckedChangeListener(this);
		habitBoxes[5].setOnCheckedChangeListener(this);

		birthdayView.setOnClickListener(this);
		weightView.setOnClickListener(this);
		heightView.setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.radio_btn_sex1:
						findViewById(R.id.linear).setVisibility(View.GONE);

						break;

					case R.id.radio_btn_sex2:
						findViewById(R.id.linear).setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	protected void initData() {
		initWheelPicker();
		recordId = getIntent().getIntExtra("rid", 0);
		// The lower bound is 60 years back, at month index 1 and day 1 (Calendar months count from
		// 0). The upper bound is exactly 18 years ago, the same limit submitForm enforces.
		minDate.set(minDate.get(Calendar.YEAR) - 60, 1, 1);
		maxDate.add(Calendar.YEAR, -18);
		// The looked-up data comes back through onUserInfoLoaded.
		presenter.queryOrder(String.valueOf(recordId));
	}

	@Override
	protected void initView() {
		registerHeadComponent(getString(R.string.fill_in_information), 0, getString(R.string.back), 0, null, "", 0, null);
		illnessEditText = findViewById(R.id.edit_text_illness_eight3);
		birthdayView = findViewById(R.id.tv_birthday);
		weightView = findViewById(R.id.tv_weight);
		heightView = findViewById(R.id.tv_height);
		sexGroup = findViewById(R.id.radio_group_sex);
		illnessGroup = findViewById(R.id.radio_group_eight);
		sexMaleButton = findViewById(R.id.radio_btn_sex1);
		sexFemaleButton = findViewById(R.id.radio_btn_sex2);
		illnessOneNoButton = findViewById(R.id.radio_btn_illness_one1);
		illnessOneYesButton = findViewById(R.id.radio_btn_illness_one2);
		illnessTwoNoButton = findViewById(R.id.radio_btn_illness_two1);
		illnessTwoYesButton = findViewById(R.id.radio_btn_illness_two2);
		illnessThreeNoButton = findViewById(R.id.radio_btn_illness_three1);
		illnessThreeYesButton = findViewById(R.id.radio_btn_illness_three2);
		illnessFourNoButton = findViewById(R.id.radio_btn_illness_four1);
		illnessFourYesButton = findViewById(R.id.radio_btn_illness_four2);
		illnessFiveNoButton = findViewById(R.id.radio_btn_illness_five1);
		illnessFiveYesButton = findViewById(R.id.radio_btn_illness_five2);
		illnessSixNoButton = findViewById(R.id.radio_btn_illness_six1);
		illnessSixYesButton = findViewById(R.id.radio_btn_illness_six2);
		illnessSevenNoButton = findViewById(R.id.radio_btn_illness_seven1);
		illnessSevenYesButton = findViewById(R.id.radio_btn_illness_seven2);
		illnessEightNoButton = findViewById(R.id.radio_btn_illness_eight1);
		illnessEightYesButton = findViewById(R.id.radio_btn_illness_eight2);
		illnessNineNoButton = findViewById(R.id.radio_btn_illness_nine1);
		illnessNineYesButton = findViewById(R.id.radio_btn_illness_nine2);
		checkBoxes[0] = findViewById(R.id.checkbox_id1);
		checkBoxes[1] = findViewById(R.id.checkbox_id2);
		checkBoxes[2] = findViewById(R.id.checkbox_id3);
		checkBoxes[3] = findViewById(R.id.checkbox_id4);
		checkBoxes[4] = findViewById(R.id.checkbox_id5);
		checkBoxes[5] = findViewById(R.id.checkbox_id6);
		identityOtherEdit = findViewById(R.id.edittext_id1);
		habitBoxes[0] = findViewById(R.id.checkbox_habit1);
		habitBoxes[1] = findViewById(R.id.checkbox_habit2);
		habitBoxes[2] = findViewById(R.id.checkbox_habit3);
		habitBoxes[3] = findViewById(R.id.checkbox_habit4);
		habitBoxes[4] = findViewById(R.id.checkbox_habit5);
		habitBoxes[5] = findViewById(R.id.checkbox_habit6);
		habitBoxes[6] = findViewById(R.id.checkbox_habit7);
		habitOtherEdit = findViewById(R.id.edittext_habit1);
		// Shows the free-text field only while the "other" identity box is checked; submitForm
		// checks this visibility to decide whether to add its text.
		checkBoxes[5].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					identityOtherEdit.setVisibility(View.VISIBLE);
				} else {
					identityOtherEdit.setVisibility(View.GONE);
				}

			}
		});
		habitBoxes[6].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					habitOtherEdit.setVisibility(View.VISIBLE);
				} else {
					habitOtherEdit.setVisibility(View.GONE);
				}

			}
		});
	}

	/**
	 * Either argument may be null, and each part of the form is filled only when its bean is
	 * present. The final check marks the record as complete only when both are present and their
	 * key fields are filled in.
	 */
	@Override
	public void onUserInfoLoaded(final LosingWeightBean.LossweightRegisterInfo info, LosingWeightBean.LossweightHealthInfo healthInfo) {
		if(info != null) {
			// Weight arrives in grams, so 62500 becomes 62.5 kg, shown with one decimal.
			weightKg = info.weightNow/1000f;
			heightCm = info.height;
			birthYearMonth = info.birthYear + "-" + info.birthMonth;
			birthdayView.setText(birthYearMonth);
			weightView.setText(JsonUtils.formatDecimal(weightKg, 1) + " KG");
			heightView.setText(heightCm + " CM");
			if (UserLosingweightInfo.Gender.female.equals(info.sex)) {
				sexFemaleButton.setChecked(true);
			} else {
				sexMaleButton.setChecked(true);
			}
			// Sets the extra section's visibility directly, because setChecked fires the sexGroup
			// listener only if that listener is already registered.
			if(sexFemaleButton.isChecked()){
				findViewById(R.id.linear).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.linear).setVisibility(View.GONE);
			}
		}

		if(healthInfo != null) {
			// Only "Y" answers are applied for the first eight questions. The ninth also sets No
			// otherwise.
			if ("Y".equals(healthInfo.cerebralInfarction)) {
				illnessOneYesButton.setChecked(true);
			}
			if ("Y".equals(healthInfo.hypertension)) {
				illnessTwoYesButton.setChecked(true);
			}
			if ("Y".equals(healthInfo.heartDisease)) {
				illnessThreeYesButton.setChecked(true);
			}
			if ("Y".equals(healthInfo.sugarDisease)) {
				illnessFourYesButton.setChecked(true);
			}
			if ("Y".equals(healthInfo.hypoglycemia)) {
				illnessFiveYesButton.setChecked(true);
			}
			if ("Y".equals(healthInfo.hepatorenal)) {
				illnessSixYesButton.setChecked(true);
			}
			if ("Y".equals(healthInfo.hyperlipemia)) {
				illnessSevenYesButton.setChecked(true);
			}
			if ("Y".equals(healthInfo.otherDisease)) {
				illnessEightYesButton.setChecked(true);
			}
			if ("Y".equals(healthInfo.lactation)) {
				illnessNineYesButton.setChecked(true);
			}else{
				illnessNineNoButton.setChecked(true);
			}
			// The lists are cleared before the boxes are checked, because setChecked fires
			// onCheckedChanged, which adds each label back through the presenter.
			idList.clear();
			enrtyList.clear();
			if (StringDateUtils.isNotBlank(healthInfo.identityInfo)) {
				String[] ss = healthInfo.identityInfo.split("_");
				for (String s : ss) {
					for (int index = 0; index < checkBoxes.length; index++) {
						CheckBox checkBox = checkBoxes[index];
						// Matching is by prefix against each box's label. For example, an entry
						// that matches no label reaches the last index, so the last box is checked
						// and the entry is put in the "other" field, whose visibility listener
						// then shows it.
						if (s.startsWith(checkBox.getText().toString())) {
							checkBox.setChecked(true);
							break;
						}
						// unmatched entries go to the last ("other") box and its text field
						if(index == checkBoxes.length - 1){
							checkBox.setChecked(true);
							identityOtherEdit.setText(s);
						}
					}
				}
			}
			if (StringDateUtils.isNotBlank(healthInfo.dietaryHabit)) {
				String[] ss = healthInfo.dietaryHabit.split("_");
				for (String s : ss) {
					for (int index = 0; index < habitBoxes.length; index++) {
						CheckBox checkBox = habitBoxes[index];
						if (s.startsWith(checkBox.getText().toString())) {
							checkBox.setChecked(true);
							break;
						}
						if(index == habitBoxes.length - 1){
							checkBox.setChecked(true);
							habitOtherEdit.setText(s);
						}
					}
				}
			}
		}

		if(info != null && healthInfo != null && weightKg >0 && heightCm >0 && info.birthYear > 0 && info.birthMonth > 0
				&& StringDateUtils.isNotBlank(info.sex) && StringDateUtils.isNotBlank(healthInfo.identityInfo)
				&& StringDateUtils.isNotBlank(healthInfo.dietaryHabit) && StringDateUtils.isNotBlank(healthInfo.cerebralInfarction)
				&& StringDateUtils.isNotBlank(healthInfo.hypertension)) {
			// Stores a completion flag under "orderStatus_" plus the record id in the "cache_data"
			// store, and reports RESULT_OK without closing the screen.
			SpUtils.saveValue(getBaseContext(), "cache_data", "orderStatus_" + recordId, true);
			setResult(RESULT_OK);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Identity boxes 1–5 go to addOrRemoveEntry with idList, and habit boxes 1–6 go to
		// addOrRemoveItem with enrtyList. The two "other" boxes are handled through their text
		// fields instead.
		if(compoundButton.getId()==R.id.checkbox_id1){
			presenter.addOrRemoveEntry(isChecked, compoundButton.getText().toString(), idList);
		}else if(compoundButton.getId()==R.id.checkbox_id2){
			presenter.addOrRemoveEntry(isChecked, compoundButton.getText().toString(), idList);
		}else if(compoundButton.getId()==R.id.checkbox_id3){
			presenter.addOrRemoveEntry(isChecked, compoundButton.getText().toString(), idList);
		}else if(compoundButton.getId()==R.id.checkbox_id4){
			presenter.addOrRemoveEntry(isChecked, compoundButton.getText().toString(), idList);
		}else if(compoundButton.getId()==R.id.checkbox_id5){
			presenter.addOrRemoveEntry(isChecked, compoundButton.getText().toString(), idList);
		}else if(compoundButton.getId()==R.id.checkbox_habit1){
			presenter.addOrRemoveItem(isChecked, compoundButton.getText().toString(), enrtyList);
		}else if(compoundButton.getId()==R.id.checkbox_habit2){
			presenter.addOrRemoveItem(isChecked, compoundButton.getText().toString(), enrtyList);
		}else if(compoundButton.getId()==R.id.checkbox_habit3){
			presenter.addOrRemoveItem(isChecked, compoundButton.getText().toString(), enrtyList);
		}else if(compoundButton.getId()==R.id.checkbox_habit4){
			presenter.addOrRemoveItem(isChecked, compoundButton.getText().toString(), enrtyList);
		}else if(compoundButton.getId()==R.id.checkbox_habit5){
			presenter.addOrRemoveItem(isChecked, compoundButton.getText().toString(), enrtyList);
		}else if(compoundButton.getId()==R.id.checkbox_habit6){
			presenter.addOrRemoveItem(isChecked, compoundButton.getText().toString(), enrtyList);
		}

	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.btn_header_left:
				finish();
				break;

			case R.id.tv_height:
				// A fresh picker is built for each click. Height always starts at defaultHeightCm
				// (170), while weight starts at the current weightKg with one decimal place.
				initWheelPicker();
				wheelPicker.setTag(3);
				wheelPicker.setIntegerRange(115, 225, defaultHeightCm);
				wheelPicker.show();
				break;

			case R.id.tv_weight:
				initWheelPicker();
				wheelPicker.setTag(4);
				wheelPicker.setDecimalRange(40f, 200f, weightKg, 1);
				wheelPicker.show();
				break;

			case R.id.tv_birthday:
				initWheelPicker();
				wheelPicker.setTag(2);
				// birthMonth counts from 1 and Calendar.set from 0.
				defaultDate.set(birthYear, birthMonth - 1, 1);
				// The last argument is passed as false to this picker's setDateRange.
				wheelPicker.setDateRange(minDate, maxDate, defaultDate, false);
				wheelPicker.show();
				break;

			case R.id.btn_submit:
				submitForm();
				break;

			default:
				break;
		}
	}

	@Override
	public void onSaveSuccess() {
		// Called after the presenter reports a successful save, so the caller receives RESULT_OK
		// along with the closed screen.
		setResult(RESULT_OK);
		finishPage();
	}
}
