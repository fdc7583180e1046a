/*
 * Runs a daily check-in screen that collects a weight entry, a sport check-in, two answers for
 * each of three meals and one answer for each of four habit questions, and shows a running
 * red-packet total. initView binds every view and builds the button arrays that later enable and
 * disable passes work on. The HealthCardPresenter, built in bindViews with this activity, receives
 * each submission through submitCard or submitWeight. The public set, restore and disable methods
 * put status, stored answers and rewards back on screen. A Timer started in initData re-reads the
 * clock every two seconds and, on the UI thread, opens or closes each meal's options by hour
 * window and done flag, while onResume and onActivityResult ask the presenter to reload after the
 * first display or after returning from other screens.
 */
package com.zenrelio.dllw.activities.immunity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.dao.sport.SportRecordDao;
import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.losingweight.HealthScaleConnectActivity;
import com.zenrelio.dllw.activities.losingweight.HealthScaleGuideActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightPlanActivity;
import com.zenrelio.dllw.bean.losingweight.TodayFinishItem;
import com.zenrelio.dllw.db.DatabaseHelper;
import com.zenrelio.dllw.dialogs.CWheelPickerDialog;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogWheelClickListener;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.presenter.immunity.HealthCardPresenter;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.NumberUtils;
import com.zenrelio.dllw.utils.PreferenceHelper;
import com.zenrelio.dllw.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 健康打卡
 */
public class HealthCardActivity extends BaseActivity {
	/**
	 * Starts from App.getCurrentWeight() in initData and is replaced by each picker choice; it
	 * seeds the picker's initial value, so the wheel opens on the last weight entered.
	 */
	private float	weightValue;//体重数值
	/**
	 * Holds the red-packet amount as plain decimal text; addToHongbao parses this text back into a
	 * float, so anything written here must stay numeric.
	 */
	private TextView hongbaoText;
	private TextView weightInputText;
	private TextView weightButtonText;
	private TextView weightStatusText;
	private TextView sportStatusText;
	private TextView breakfastStatusText;
	private TextView lunchStatusText;
	private TextView dinnerStatusText;
	/**
	 * Drives applyMealAvailability every two seconds; it is cancelled and cleared in onDestroy.
	 */
	private Timer refreshTimer;

	/**
	 * Each meal has two groups, one per question, and a meal is submitted only once both groups of
	 * that meal have a selection.
	 */
	private RadioGroup breakfast1Group;
	private RadioGroup breakfast2Group;
	private RadioGroup lunch1Group;
	private RadioGroup lunch2Group;
	private RadioGroup dinner1Group;
	private RadioGroup dinner2Group;
	private RadioGroup habit1Group;
	private RadioGroup habit2Group;
	private RadioGroup habit3Group;
	private RadioGroup habit4Group;
	private Button sportButton;

	private RadioButton breakfast1Type1Button;
	private RadioButton breakfast1Type2Button;
	private RadioButton breakfast1Type3Button;
	private RadioButton breakfast1Type4Button;
	private RadioButton breakfast2Type1Button;
	private RadioButton breakfast2Type2Button;
	private RadioButton breakfast2Type3Button;
	private RadioButton breakfast2Type4Button;
	private RadioButton lunch1Type1Button;
	private RadioButton lunch1Type2Button;
	private RadioButton lunch1Type3Button;
	private RadioButton lunch1Type4Button;
	private RadioButton lunch2Type1Button;
	private RadioButton lunch2Type2Button;
	private RadioButton lunch2Type3Button;
	private RadioButton lunch2Type4Button;
	private RadioButton dinner1Type1Button;
	private RadioButton dinner1Type2Button;
	private RadioButton dinner1Type3Button;
	private RadioButton dinner1Type4Button;
	private RadioButton dinner2Type1Button;
	private RadioButton dinner2Type2Button;
	private RadioButton dinner2Type3Button;
	private RadioButton dinner2Type4Button;
	private RadioButton habit1Type1Button;
	private RadioButton habit1Type2Button;
	private RadioButton habit1Type3Button;
	private RadioButton habit2Type1Button;
	private RadioButton habit2Type2Button;
	private RadioButton habit2Type3Button;
	private RadioButton habit3Type1Button;
	private RadioButton habit3Type2Button;
	private RadioButton habit3Type3Button;
	private RadioButton habit4Type1Button;
	private RadioButton habit4Type2Button;
	private RadioButton habit4Type3Button;
	/**
	 * Each meal array holds both questions' four buttons, eight in all, so one enable or disable
	 * pass acts on both groups of the meal together.
	 */
	private RadioButton[] breakfastButtons;
	private RadioButton[] lunchButtons;
	private RadioButton[] dinnerButtons;
	private RadioButton[] habit1Buttons;
	private RadioButton[] habit2Buttons;
	private RadioButton[] habit3Buttons;
	private RadioButton[] habit4Buttons;
	/**
	 * Only the four habit arrays are added, in order, so index 0 to 3 here means habit 1 to 4 for
	 * disableUncheckedInGroup.
	 */
	private List<RadioButton[]> optionGroups = new ArrayList<RadioButton[]>();

	private CWheelPickerDialog weightPicker;
	/**
	 * The three done flags are read by the timer on every tick; once a status callback sets one
	 * true, that meal's unchecked options stay disabled even inside its time window.
	 */
	private boolean breakfastDone;//早餐完成
	private boolean lunchDone;//午餐完成
	private boolean dinnerDone;//晚餐完成
	/**
	 * Set before opening the sport plan or scale screens so the next onResume reloads status;
	 * firstResume makes the very first resume load too and shows the progress dialog only that
	 * once.
	 */
	private boolean needsReload;
	private boolean firstResume=true;
	/**
	 * Written on the timer thread and read on the UI thread by applyMealAvailability; only its
	 * hour of day is used.
	 */
	private Calendar currentTime;
	/**
	 * Created in bindViews; every listener, onResume and onDestroy dereference it, so it must
	 * exist before any of them run.
	 */
	private HealthCardPresenter presenter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_health_card;
	}

	/**
	 * The arrays and optionGroups built here are iterated by initPresenter and
	 * applyMealAvailability, so this must run before initData.
	 */
	@Override
	protected void initView() {
		registerHeadComponent(getString(R.string.immunity_punch_hongbao), 0, "", 0, this, "", 0, null);

		hongbaoText = findViewById(R.id.tv_hongbao);
		weightInputText = findViewById(R.id.tv_input_weight);
		weightButtonText = findViewById(R.id.btn_weight);
		weightStatusText = findViewById(R.id.tv_status_weight);
		sportStatusText = findViewById(R.id.tv_status_sport);
		breakfastStatusText = findViewById(R.id.tv_status_breakfast);
		lunchStatusText = findViewById(R.id.tv_status_lunch);
		dinnerStatusText = findViewById(R.id.tv_status_dinner);

		breakfast1Group = findViewById(R.id.breakfast_1);
		breakfast2Group = findViewById(R.id.breakfast_2);
		lunch1Group = findViewById(R.id.lunch_1);
		lunch2Group = findViewById(R.id.lunch_2);
		dinner1Group = findViewById(R.id.dinner_1);
		dinner2Group = findViewById(R.id.dinner_2);
		habit1Group = findViewById(R.id.habit_1);
		habit2Group = findViewById(R.id.habit_2);
		habit3Group = findViewById(R.id.habit_3);
		habit4Group = findViewById(R.id.habit_4);

		sportButton = findViewById(R.id.btn_daka_sport);

		breakfast1Type1Button = findViewById(R.id.img_breakfast_1_type1);
		breakfast1Type2Button = findViewById(R.id.img_breakfast_1_type2);
		breakfast1Type3Button = findViewById(R.id.img_breakfast_1_type3);
		breakfast1Type4Button = findViewById(R.id.img_breakfast_1_type4);
		breakfast2Type1Button = findViewById(R.id.img_breakf_2_type1);
		breakfast2Type2Button = findViewById(R.id.img_breakf_2_type2);
		breakfast2Type3Button = findViewById(R.id.img_breakf_2_type3);
		breakfast2Type4Button = findViewById(R.id.img_breakf_2_type4);
		lunch1Type1Button = findViewById(R.id.img_lunch_1_type1);
		lunch1Type2Button = findViewById(R.id.img_lunch_1_type2);
		lunch1Type3Button = findViewById(R.id.img_lunch_1_type3);
		lunch1Type4Button = findViewById(R.id.img_lunch_1_type4);
		lunch2Type1Button = findViewById(R.id.img_lunch_2_type1);
		lunch2Type2Button = findViewById(R.id.img_lunch_2_type2);
		lunch2Type3Button = findViewById(R.id.img_lunch_2_type3);
		lunch2Type4Button = findViewById(R.id.img_lunch_2_type4);
		dinner1Type1Button = findViewById(R.id.img_dinner_1_type1);
		dinner1Type2Button = findViewById(R.id.img_dinner_1_type2);
		dinner1Type3Button = findViewById(R.id.img_dinner_1_type3);
		dinner1Type4Button = findViewById(R.id.img_dinner_1_type4);
		dinner2Type1Button = findViewById(R.id.img_dinner_2_type1);
		dinner2Type2Button = findViewById(R.id.img_dinner_2_type2);
		dinner2Type3Button = findViewById(R.id.img_dinner_2_type3);
		dinner2Type4Button = findViewById(R.id.img_dinner_2_type4);
		habit1Type1Button = findViewById(R.id.img_habit_1_type1);
		habit1Type2Button = findViewById(R.id.img_habit_1_type2);
		habit1Type3Button = findViewById(R.id.img_habit_1_type3);
		habit2Type1Button = findViewById(R.id.img_habit_2_type1);
		habit2Type2Button = findViewById(R.id.img_habit_2_type2);
		habit2Type3Button = findViewById(R.id.img_habit_2_type3);
		habit3Type1Button = findViewById(R.id.img_habit_3_type1);
		habit3Type2Button = findViewById(R.id.img_habit_3_type2);
		habit3Type3Button = findViewById(R.id.img_habit_3_type3);
		habit4Type1Button = findViewById(R.id.img_habit_4_type1);
		habit4Type2Button = findViewById(R.id.img_habit_4_type2);
		habit4Type3Button = findViewById(R.id.img_habit_4_type3);
		// Order inside each array only groups the buttons; resolveOptionCode works from resource
		// ids, not from these positions.
		breakfastButtons = new RadioButton[] { breakfast1Type1Button, breakfast1Type2Button, breakfast1Type3Button,
				breakfast1Type4Button, breakfast2Type1Button, breakfast2Type2Button, breakfast2Type3Button,
				breakfast2Type4Button };
		lunchButtons = new RadioButton[] { lunch1Type1Button, lunch1Type2Button, lunch1Type3Button,
				lunch1Type4Button, lunch2Type1Button, lunch2Type2Button, lunch2Type3Button, lunch2Type4Button };
		dinnerButtons = new RadioButton[] { dinner1Type1Button, dinner1Type2Button, dinner1Type3Button,
				dinner1Type4Button, dinner2Type1Button, dinner2Type2Button, dinner2Type3Button, dinner2Type4Button };
		habit1Buttons = new RadioButton[] { habit1Type1Button, habit1Type2Button, habit1Type3Button };
		habit2Buttons = new RadioButton[] { habit2Type1Button, habit2Type2Button, habit2Type3Button };
		habit3Buttons = new RadioButton[] { habit3Type1Button, habit3Type2Button, habit3Type3Button };
		habit4Buttons = new RadioButton[] { habit4Type1Button, habit4Type2Button, habit4Type3Button };

		optionGroups.add(habit1Buttons);
		optionGroups.add(habit2Buttons);
		optionGroups.add(habit3Buttons);
		optionGroups.add(habit4Buttons);
	}

	@Override
	protected void initData() {
		// Captured here so the first applyMealAvailability call below has a time before the
		// timer's first tick.
		currentTime = Calendar.getInstance();
		weightValue = App.getCurrentWeight();

		// 默认早/午/晚餐打卡不可点击
		initPresenter();
		// All meal buttons were just disabled, and the false flags let the current hour window
		// re-enable whichever meal is open; at 12:30, for example, breakfast fails hour < 10 and
		// its first button is already disabled, so only the lunch buttons become enabled.
		refreshMealAvailability(false, false, false);
		// Sets the sport button text from today's database record before any status arrives.
		refreshSportButton();
		refreshTimer = new Timer();
		// First run after one second, then every two seconds; TimerTask runs on a background
		// thread, so the view work is posted with runOnUiThread.
		refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				currentTime = Calendar.getInstance();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						applyMealAvailability(breakfastDone, lunchDone, dinnerDone);
					}
				});
			}
		}, 1000L, 2000L);
	}

	@Override
	protected void setListeners() {
		// These three ids are handled by the matching cases in onViewClick.
		weightButtonText.setOnClickListener(this);
		weightInputText.setOnClickListener(this);
		sportButton.setOnClickListener(this);
		// The meal listeners come in symmetric pairs: whichever group changes, the other must
		// already have a selection, and submission happens only while the presenter's state for
		// that meal is below zero, so a meal whose stored state is 0 or more is not sent again.
		breakfast1Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (breakfast2Group.getCheckedRadioButtonId() != -1) {
					if (presenter.forum1State1 < 0) {
						// Worked example: question 1 on type2 and question 2 on type4 give "1" and
						// "3", because type4 is not among the three ids passed and falls to the
						// default.
						String forum1State1Value = resolveOptionCode(checkedId, R.id.img_breakfast_1_type1,
								R.id.img_breakfast_1_type2, R.id.img_breakfast_1_type3);
						String forum1State2Value = resolveOptionCode(breakfast2Group.getCheckedRadioButtonId(),
								R.id.img_breakf_2_type1, R.id.img_breakf_2_type2, R.id.img_breakf_2_type3);
						presenter.submitCard(1, forum1State1Value, forum1State2Value);
					}
				}
			}
		});
		breakfast2Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (breakfast1Group.getCheckedRadioButtonId() != -1) {
					if (presenter.forum1State1 < 0) {
						String forum1State1Value = resolveOptionCode(breakfast1Group.getCheckedRadioButtonId(),
								R.id.img_breakfast_1_type1, R.id.img_breakfast_1_type2, R.id.img_breakfast_1_type3);
						String forum1State2Value = resolveOptionCode(checkedId, R.id.img_breakf_2_type1,
								R.id.img_breakf_2_type2, R.id.img_breakf_2_type3);
						presenter.submitCard(1, forum1State1Value, forum1State2Value);
					}
				}
			}
		});
		// Lunch mirrors breakfast with card type 2 and presenter.forum2State1.
		lunch1Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (lunch2Group.getCheckedRadioButtonId() != -1) {
					if (presenter.forum2State1 < 0) {
						String forum2State1Value = resolveOptionCode(checkedId, R.id.img_lunch_1_type1,
								R.id.img_lunch_1_type2, R.id.img_lunch_1_type3);
						String forum2State2Value = resolveOptionCode(lunch2Group.getCheckedRadioButtonId(), R.id.img_lunch_2_type1,
								R.id.img_lunch_2_type2, R.id.img_lunch_2_type3);
						presenter.submitCard(2, forum2State1Value, forum2State2Value);
					}
				}
			}
		});
		lunch2Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (lunch1Group.getCheckedRadioButtonId() != -1) {
					if (presenter.forum2State1 < 0) {
						String forum2State1Value = resolveOptionCode(lunch1Group.getCheckedRadioButtonId(), R.id.img_lunch_1_type1,
								R.id.img_lunch_1_type2, R.id.img_lunch_1_type3);
						String forum2State2Value = resolveOptionCode(checkedId, R.id.img_lunch_2_type1,
								R.id.img_lunch_2_type2, R.id.img_lunch_2_type3);
						presenter.submitCard(2, forum2State1Value, forum2State2Value);
					}
				}
			}
		});
		// Dinner mirrors breakfast with card type 3 and presenter.forum3State1.
		dinner1Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (dinner2Group.getCheckedRadioButtonId() != -1) {
					if (presenter.forum3State1 < 0) {
						String forum3State1Value = resolveOptionCode(checkedId, R.id.img_dinner_1_type1,
								R.id.img_dinner_1_type2, R.id.img_dinner_1_type3);
						String forum3State2Value = resolveOptionCode(dinner2Group.getCheckedRadioButtonId(), R.id.img_dinner_2_type1,
								R.id.img_dinner_2_type2, R.id.img_dinner_2_type3);
						presenter.submitCard(3, forum3State1Value, forum3State2Value);
					}
				}
			}
		});
		dinner2Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (dinner1Group.getCheckedRadioButtonId() != -1) {
					if (presenter.forum3State1 < 0) {
						String forum3State1Value = resolveOptionCode(dinner1Group.getCheckedRadioButtonId(), R.id.img_dinner_1_type1,
								R.id.img_dinner_1_type2, R.id.img_dinner_1_type3);
						String forum3State2Value = resolveOptionCode(checkedId, R.id.img_dinner_2_type1,
								R.id.img_dinner_2_type2, R.id.img_dinner_2_type3);
						presenter.submitCard(3, forum3State1Value, forum3State2Value);
					}
				}
			}
		});
		// Habit answers need only one group and are submitted while the stored state is outside 0
		// to 2, the range restoreOptionSelections treats as answered; card types 7 to 10 map to
		// habits 1 to 4 and the second value is null.
		habit1Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (presenter.forum7State1 < 0 || presenter.forum7State1 > 2) {
					String forum7State1Value = resolveOptionCode(checkedId, R.id.img_habit_1_type1,
							R.id.img_habit_1_type2, R.id.img_habit_1_type3);
					presenter.submitCard(7, forum7State1Value, null);
				}
			}
		});
		habit2Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (presenter.forum8State1 < 0 || presenter.forum8State1 > 2) {
					String forum8State1Value = resolveOptionCode(checkedId, R.id.img_habit_2_type1,
							R.id.img_habit_2_type2, R.id.img_habit_2_type3);
					presenter.submitCard(8, forum8State1Value, null);
				}
			}
		});
		habit3Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (presenter.forum9State1 < 0 || presenter.forum9State1 > 2) {
					String forum9State1Value = resolveOptionCode(checkedId, R.id.img_habit_3_type1,
							R.id.img_habit_3_type2, R.id.img_habit_3_type3);
					presenter.submitCard(9, forum9State1Value, null);
				}
			}
		});
		habit4Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (presenter.forum10State1 < 0 || presenter.forum10State1 > 2) {
					String forum10State1Value = resolveOptionCode(checkedId, R.id.img_habit_4_type1,
							R.id.img_habit_4_type2, R.id.img_habit_4_type3);
					presenter.submitCard(10, forum10State1Value, null);
				}
			}
		});
	}

	@Override
	protected void bindViews() {
		// Other methods reach the presenter only through this field; releaseResources and
		// onDestroy clear its context.
		presenter = new HealthCardPresenter(this);
	}

	/**
	 * 更新各餐是否可打卡状态
	 * 
	 * @param forum1Completed
	 *            早餐是否完成
	 * @param forum2Completed
	 *            午餐是否完成
	 * @param forum3Completed
	 *            晚餐是否完成
	 */
	public void applyMealAvailability(boolean forum1Completed, boolean forum2Completed, boolean forum3Completed) {
		// Windows by hour of day: breakfast before 10, lunch from 11 up to but not including 14,
		// dinner from 17 up to but not including 21, each only while not done; at 10:15 breakfast
		// is closed and lunch not yet open.
		if (!forum1Completed && currentTime.get(Calendar.HOUR_OF_DAY) < 10) {
			enableButtons(breakfastButtons);
		} else if (breakfast1Type1Button.isEnabled()) {
			disableUncheckedButtons(breakfastButtons);
		}
		if (!forum2Completed && currentTime.get(Calendar.HOUR_OF_DAY) < 14 && currentTime.get(Calendar.HOUR_OF_DAY) >= 11) {
			enableButtons(lunchButtons);
		} else if (lunch1Type1Button.isEnabled()) {
			disableUncheckedButtons(lunchButtons);
		}
		if (!forum3Completed && currentTime.get(Calendar.HOUR_OF_DAY) < 21 && currentTime.get(Calendar.HOUR_OF_DAY) >= 17) {
			enableButtons(dinnerButtons);
		} else if (dinner1Type1Button.isEnabled()) {
			disableUncheckedButtons(dinnerButtons);
		}
	}

	/**
	 * 运动打卡
	 * 
	 * @param isFinished
	 *            打卡是否完成
	 * @param sportHongbao
	 *            通过运动打卡的红包
	 */
	public void setSportStatus(boolean isFinished, int sportHongbao) {
		// The reward is added only on completion and only if positive; the sport button then hides
		// and the done label shows.
		if (isFinished) {
			addToHongbao(sportHongbao);
			sportStatusText.setVisibility(View.VISIBLE);
			sportButton.setVisibility(View.GONE);
		} else {
			sportStatusText.setVisibility(View.GONE);
			sportButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 早餐打卡
	 * 
	 * @param isFinished
	 *            打卡是否完成
	 * @param breakfastHongbao
	 *            通过早餐打卡的红包
	 */
	public void setBreakfastStatus(boolean isFinished, int breakfastHongbao) {
		if (isFinished) {
			// Setting the flag here is what keeps breakfast closed on later timer ticks after
			// completion.
			breakfastDone = true;
			breakfastStatusText.setVisibility(View.VISIBLE);
			addToHongbao(breakfastHongbao);
			breakfast1Group.setClickable(false);
			breakfast2Group.setClickable(false);
		} else {
			breakfastStatusText.setVisibility(View.GONE);
		}
	}

	/**
	 * 中餐打卡
	 * 
	 * @param isFinished
	 *            打卡是否完成
	 * @param lunchHongbao
	 *            通过中餐打卡的红包
	 */
	public void setLunchStatus(boolean isFinished, int lunchHongbao) {
		if (isFinished) {
			// Same sequence as breakfast, for lunch.
			lunchDone = true;
			lunchStatusText.setVisibility(View.VISIBLE);
			addToHongbao(lunchHongbao);
			lunch1Group.setClickable(false);
			lunch2Group.setClickable(false);
		} else {
			lunchStatusText.setVisibility(View.GONE);
		}
	}

	/**
	 * 晚餐打卡
	 * 
	 * @param isFinished
	 *            打卡是否完成
	 * @param dinnerHongbao
	 *            通过晚餐打卡的红包
	 */
	public void setDinnerStatus(boolean isFinished, int dinnerHongbao) {
		if (isFinished) {
			// Same sequence as breakfast, for dinner.
			dinnerDone = true;
			addToHongbao(dinnerHongbao);
			dinnerStatusText.setVisibility(View.VISIBLE);
			dinner1Group.setClickable(false);
			dinner2Group.setClickable(false);
		} else {
			dinnerStatusText.setVisibility(View.GONE);
		}
	}

	/**
	 * 其余4项习惯打卡
	 *
	 * @param finishCount
	 *            完成数
	 * @param buttons
	 *            习惯打卡1/2/3/4 完成的radioButton 集合
	 */
	public void disableUncheckedIn(int finishCount, RadioButton[] buttons) {
		// A zero or negative finishCount changes nothing; otherwise every unchecked button is
		// disabled while the checked one stays usable, and a null array is ignored.
		if (finishCount > 0) {
			if (buttons != null) {
				for (RadioButton radioButton : buttons) {
					if (!radioButton.isChecked()) {
						radioButton.setEnabled(false);
					}
				}
			}
		}
	}

	/**
	 * 习惯打卡
	 *
	 * @param finishCount
	 *            完成数
	 * @param index
	 *            第几个radioGroup
	 */
	public void disableUncheckedInGroup(int finishCount,int index) {
		if (finishCount > 0) {
			// An index at or past the list size does nothing; the index must not be negative,
			// since get(-1) would throw.
			if (optionGroups != null && optionGroups.size() > index && optionGroups.get(index) != null) {
				for (RadioButton radioButton : optionGroups.get(index)) {
					if (!radioButton.isChecked()) {
						radioButton.setEnabled(false);
					}
				}
			}
		}
	}

	/**
	 * 设置体重状态
	 * 
	 * @param isFinished
	 *            打卡是否完成
	 * @param weightHongbao
	 *            通过体重打卡的红包
	 */
	public void setWeightStatus(boolean isFinished, int weightHongbao) {
		if (isFinished) {
			addToHongbao(weightHongbao);
			weightStatusText.setVisibility(View.VISIBLE);
			// The ll_weight container is hidden once weight is done and shown again otherwise.
			findViewById(R.id.ll_weight).setVisibility(View.GONE);
		} else {
			weightStatusText.setVisibility(View.GONE);
			findViewById(R.id.ll_weight).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 恢复各题选项状态显示
	 */
	public void restoreOptionSelections(int forum1State1, int forum1State2, int forum2State1, int forum2State2,
			int forum3State1, int forum3State2, int forum7State1, int forum8State1, int forum9State1, int forum10State1) {
		// Stored meal states 0 to 3 map to type1 to type4, and any other value leaves the group as
		// it is. Each chosen button is enabled before it is checked, so it shows even after
		// initPresenter or the timer disabled it. Checking can fire the group's listener, which
		// submits only if the other group is also set and the presenter's state guard allows it.
		if (forum1State1 == 0) {
			breakfast1Type1Button.setEnabled(true);
			breakfast1Type1Button.setChecked(true);
		} else if (forum1State1 == 1) {
			breakfast1Type2Button.setEnabled(true);
			breakfast1Type2Button.setChecked(true);
		} else if (forum1State1 == 2) {
			breakfast1Type3Button.setEnabled(true);
			breakfast1Type3Button.setChecked(true);
		} else if (forum1State1 == 3) {
			breakfast1Type4Button.setEnabled(true);
			breakfast1Type4Button.setChecked(true);
		}
		if (forum1State2 == 0) {
			breakfast2Type1Button.setEnabled(true);
			breakfast2Type1Button.setChecked(true);
		} else if (forum1State2 == 1) {
			breakfast2Type2Button.setEnabled(true);
			breakfast2Type2Button.setChecked(true);
		} else if (forum1State2 == 2) {
			breakfast2Type3Button.setEnabled(true);
			breakfast2Type3Button.setChecked(true);
		} else if (forum1State2 == 3) {
			breakfast2Type4Button.setEnabled(true);
			breakfast2Type4Button.setChecked(true);
		}
		if (forum2State1 == 0) {
			lunch1Type1Button.setEnabled(true);
			lunch1Type1Button.setChecked(true);
		} else if (forum2State1 == 1) {
			lunch1Type2Button.setEnabled(true);
			lunch1Type2Button.setChecked(true);
		} else if (forum2State1 == 2) {
			lunch1Type3Button.setEnabled(true);
			lunch1Type3Button.setChecked(true);
		} else if (forum2State1 == 3) {
			lunch1Type4Button.setEnabled(true);
			lunch1Type4Button.setChecked(true);
		}
		if (forum2State2 == 0) {
			lunch2Type1Button.setEnabled(true);
			lunch2Type1Button.setChecked(true);
		} else if (forum2State2 == 1) {
			lunch2Type2Button.setEnabled(true);
			lunch2Type2Button.setChecked(true);
		} else if (forum2State2 == 2) {
			lunch2Type3Button.setEnabled(true);
			lunch2Type3Button.setChecked(true);
		} else if (forum2State2 == 3) {
			lunch2Type4Button.setEnabled(true);
			lunch2Type4Button.setChecked(true);
		}
		if (forum3State1 == 0) {
			dinner1Type1Button.setEnabled(true);
			dinner1Type1Button.setChecked(true);
		} else if (forum3State1 == 1) {
			dinner1Type2Button.setEnabled(true);
			dinner1Type2Button.setChecked(true);
		} else if (forum3State1 == 2) {
			dinner1Type3Button.setEnabled(true);
			dinner1Type3Button.setChecked(true);
		} else if (forum3State1 == 3) {
			dinner1Type4Button.setEnabled(true);
			dinner1Type4Button.setChecked(true);
		}
		if (forum3State2 == 0) {
			dinner2Type1Button.setEnabled(true);
			dinner2Type1Button.setChecked(true);
		} else if (forum3State2 == 1) {
			dinner2Type2Button.setEnabled(true);
			dinner2Type2Button.setChecked(true);
		} else if (forum3State2 == 2) {
			dinner2Type3Button.setEnabled(true);
			dinner2Type3Button.setChecked(true);
		} else if (forum3State2 == 3) {
			dinner2Type4Button.setEnabled(true);
			dinner2Type4Button.setChecked(true);
		}
		// Habit states use 0 to 2; all three buttons are disabled first and only the chosen one
		// re-enabled, so forum7State1 = 1 leaves habit1Type2Button checked and the other two
		// disabled.
		if (forum7State1 > -1 && forum7State1 < 3) {
			habit1Type1Button.setEnabled(false);
			habit1Type2Button.setEnabled(false);
			habit1Type3Button.setEnabled(false);
			if (forum7State1 == 0) {
				habit1Type1Button.setEnabled(true);
				habit1Type1Button.setChecked(true);
			} else if (forum7State1 == 1) {
				habit1Type2Button.setEnabled(true);
				habit1Type2Button.setChecked(true);
			} else if (forum7State1 == 2) {
				habit1Type3Button.setEnabled(true);
				habit1Type3Button.setChecked(true);
			}
		}
		if (forum8State1 > -1 && forum8State1 < 3) {
			habit2Type1Button.setEnabled(false);
			habit2Type2Button.setEnabled(false);
			habit2Type3Button.setEnabled(false);
			if (forum8State1 == 0) {
				habit2Type1Button.setEnabled(true);
				habit2Type1Button.setChecked(true);
			} else if (forum8State1 == 1) {
				habit2Type2Button.setEnabled(true);
				habit2Type2Button.setChecked(true);
			} else if (forum8State1 == 2) {
				habit2Type3Button.setEnabled(true);
				habit2Type3Button.setChecked(true);
			}
		}
		if (forum9State1 > -1 && forum9State1 < 3) {
			habit3Type1Button.setEnabled(false);
			habit3Type2Button.setEnabled(false);
			habit3Type3Button.setEnabled(false);
			if (forum9State1 == 0) {
				habit3Type1Button.setEnabled(true);
				habit3Type1Button.setChecked(true);
			} else if (forum9State1 == 1) {
				habit3Type2Button.setEnabled(true);
				habit3Type2Button.setChecked(true);
			} else if (forum9State1 == 2) {
				habit3Type3Button.setEnabled(true);
				habit3Type3Button.setChecked(true);
			}
		}
		if (forum10State1 > -1 && forum10State1 < 3) {
			habit4Type1Button.setEnabled(false);
			habit4Type2Button.setEnabled(false);
			habit4Type3Button.setEnabled(false);
			if (forum10State1 == 0) {
				habit4Type1Button.setEnabled(true);
				habit4Type1Button.setChecked(true);
			} else if (forum10State1 == 1) {
				habit4Type2Button.setEnabled(true);
				habit4Type2Button.setChecked(true);
			} else if (forum10State1 == 2) {
				habit4Type3Button.setEnabled(true);
				habit4Type3Button.setChecked(true);
			}
		}
	}

	/**
	 * 恢复各餐的完成状态
	 * 
	 * @param weightCompleted
	 *            体重打卡
	 * @param sportCompleted
	 *            运动打卡
	 * @param forum1Completed
	 *            早餐打卡
	 * @param forum2Completed
	 *            中餐打卡
	 * @param forum3Completed
	 *            晚餐打卡
	 */
	public void restoreStatusFlags(boolean weightCompleted, boolean sportCompleted, boolean forum1Completed,
			boolean forum2Completed, boolean forum3Completed) {
		// Flags are stored before refreshMealAvailability so later timer ticks use the same
		// values; zero rewards are passed below, so restoring status never adds to the red-packet
		// text.
		breakfastDone = forum1Completed;
		lunchDone = forum2Completed;
		dinnerDone = forum3Completed;
		refreshMealAvailability(forum1Completed, forum2Completed, forum3Completed);
		setWeightStatus(weightCompleted, 0);
		setSportStatus(sportCompleted, 0);
		setBreakfastStatus(forum1Completed, 0);
		setLunchStatus(forum2Completed, 0);
		setDinnerStatus(forum3Completed, 0);
	}

	/**
	 * 加入到红包值的控件上（addition 以分计）
	 */
	public void addToHongbao(int addition) {
		if (addition > 0) {
			// The addition is divided by 100 before adding: text "1.50" plus 25 gives 1.75, then
			// formatted by JsonUtils.decimalFormat. Text that Float.valueOf cannot parse throws
			// NumberFormatException.
			float total = Float.valueOf(hongbaoText.getText().toString()) + addition / 100f;
			hongbaoText.setText(JsonUtils.decimalFormat.format(total));
		}
	}

	/**
	 * 显示当前红包
	 */
	public void setHongbaoText(String value) {
		// The null check lets this be called before initView has bound the view.
		if (hongbaoText != null) {
			hongbaoText.setText(value);
		}
	}

	/**
	 * 运动名称
	 */
	public void setSportName(String name) {
		// Blank names are ignored, so the layout's existing text remains.
		if (StringUtils.isNotBlank(name)) {
			TextView tv	= findViewById(R.id.tv_sport_name);
			if (tv != null){
				tv.setText(name);
			}
		}
	}

	private void initPresenter() {
		// Disables every meal option; refreshMealAvailability, called right after in initData,
		// re-enables only the meal whose window is open.
		for (RadioButton button : breakfastButtons) {
			button.setEnabled(false);
		}
		for (RadioButton button : lunchButtons) {
			button.setEnabled(false);
		}
		for (RadioButton button : dinnerButtons) {
			button.setEnabled(false);
		}
	}

	/**
	 * Called from initData and restoreStatusFlags; the timer calls applyMealAvailability directly.
	 */
	public void refreshMealAvailability(boolean forum1Completed, boolean forum2Completed, boolean forum3Completed) {
		applyMealAvailability(forum1Completed, forum2Completed, forum3Completed);
	}

	/**
	 * A checked button is left enabled so the recorded answer still shows normally.
	 */
	private void disableUncheckedButtons(RadioButton[] buttons) {
		for (RadioButton button : buttons) {
			if (!button.isChecked()) {
				button.setEnabled(false);
			}
		}
	}

	/**
	 * Enables all buttons of both questions of the meal, including any checked one.
	 */
	private void enableButtons(RadioButton[] buttons) {
		for (RadioButton button : buttons) {
			button.setEnabled(true);
		}
	}

	/**
	 * 选中项在选项列表中的序号，未匹配时为"3"
	 */
	private String resolveOptionCode(int checkedId, int... optionIds) {
		// Ids are compared in order; the first two are required and a third is used only when
		// passed. Every caller passes three ids, so a type4 button or -1 yields "3", while a match
		// on optionIds[2] gives "2".
		if (checkedId == optionIds[0]) {
			return "0";
		} else if (checkedId == optionIds[1]) {
			return "1";
		} else if (optionIds.length > 2 && checkedId == optionIds[2]) {
			return "2";
		} else {
			return "3";
		}
	}

	/**
	 * 打开选择体重对话框
	 */
	private void showWeightPicker() {
		// A new dialog is built on every call, so the caller must call this before setTag,
		// setDecimalRange and show.
		weightPicker = null;
		weightPicker = new CWheelPickerDialog(this, new DialogWheelClickListener() {
			@Override
			public void OnValue(int tag, CWheelPickerDialog.PickerType type, String value, int index, int[] values) {
				// Only tag 2, set in onViewClick, is handled: the chosen text is parsed, shown
				// with NumberUtils.decimalFormat and sent to the presenter; Float.parseFloat
				// throws on text that is not a number.
				switch (tag) {
				case 2:
					weightValue = Float.parseFloat(value);
					weightInputText.setText(NumberUtils.decimalFormat.format(weightValue));
					presenter.submitWeight(weightValue);
					break;
				}
			}

			@Override
			public void OnCancel() {
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 31 with RESULT_OK hides the presenter's red-packet dialog, and any other
		// result code leaves it; code 3 is the one the sport button starts the plan screen with.
		if (requestCode == 31) {
			if (resultCode == Activity.RESULT_OK) {
				presenter.hideRedPacketDialog();
			}
		} else if (requestCode == 3) {
			//从运动返回请求数据
			refreshSportButton();
			presenter.loadStatus();
		}
	}

	private void refreshSportButton() {
		// Any recorded calories for today switch the button to the check-in label, otherwise it
		// offers going to exercise; onViewClick compares these exact strings, so both places must
		// change together.
		TodayFinishItem sport = new SportRecordDao(DatabaseHelper.getInstance(this))
				.getTodaySummary(App.getUserId(), DateUtils.getCurrentDateString());
		if (sport != null && sport.getCalories() > 0) {
			sportButton.setText("去打卡");
		} else {
			sportButton.setText("去运动");
		}
	}

	@Override
	protected void releaseResources() {
		// Clears the presenter's context and drops the reference.
		BasePresenter basePresenter = presenter;
		if (basePresenter != null) {
			basePresenter.clearContext();
		}
		presenter = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on the first resume and after screens that set needsReload; other resumes skip
		// reloading.
		if (firstResume || needsReload) {
			if (firstResume) {
				showProgressDialog();
				firstResume = false;
			}
			needsReload = false;
			// Yesterday's red packet is requested before today's status is loaded.
			presenter.showYesterdayRedPacket();
			presenter.loadStatus();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks so no UI work is posted after destruction.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		presenter.clearContext();
		super.onDestroy();
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.btn_daka_sport:
			// The button text decides the action: the check-in label submits card type 0 directly,
			// otherwise needsReload is set and the plan screen opens with request code 3.
			if (sportButton.getText().toString().equals("去打卡")) {
				presenter.submitCard(0, null, null);
			} else {
				needsReload = true;
				startActivityForResult(new Intent(this, LosingWeightPlanActivity.class), 3);
			}

			break;
		case R.id.tv_input_weight:
			showWeightPicker();
			// Order matters: showWeightPicker creates the dialog these calls configure; the range
			// is 30.0 to 200.0 with one decimal, starting at weightValue.
			weightPicker.setTag(2);
			weightPicker.setDecimalRange(30.0f, 200.0f, weightValue, 1);
			weightPicker.show();
			break;
		case R.id.btn_weight:
			needsReload = true;
			// weight_first defaults to 0 when unset, which opens the guide; any other value opens
			// the connect screen, and the Integer cast expects the stored value to be an int.
			if ((Integer) PreferenceHelper.get(this, "cache_data", "weight_first", 0) == 0) {
				startActivity(new Intent(this, HealthScaleGuideActivity.class));
			} else {
				startActivity(new Intent(this, HealthScaleConnectActivity.class));
			}
			break;
		default:
			break;
		}
	}


}
