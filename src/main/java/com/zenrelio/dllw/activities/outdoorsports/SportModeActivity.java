/*
 * Lets the user choose how an outdoor sport session is paced (free, following today's stored plan,
 * or custom with a time or distance target and a speed or pace) and returns that choice to the
 * caller as an activity result. onCreate reads actionType and planMode from the intent, binds
 * views, then initData loads today's plan and duration, wires every listener and replays a click
 * on the checkbox matching planMode so the screen opens in that mode. The three checkboxes form
 * one exclusive choice, and only custom mode enables the radio groups and seek bars. The radio
 * groups restore and record progress and modes through the SportSettingsHolder singleton, and the
 * confirm button sends raw seek bar progress plus sportType1, sportType2 and planMode back.
 */
package com.zenrelio.dllw.activities.outdoorsports;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.dao.sport.PaoBuDao;
import app.dao.sport.SportPlanDao;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.SportSettingsHolder;
import com.zenrelio.dllw.bean.outdoorsport.SportPlanItem;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.widgets.DLTjViewCanvas;

/**
 * 配速模式选择
 */
public class SportModeActivity extends BaseActivity {

	/**
	 * Seek bar maxima in steps, not units: time has 20 steps shown as 5 minutes each, giving the
	 * 100-minute label, while distance, speed and pace steps map one to one onto km, km/h and
	 * min/km.
	 */
	private static final int MAX_TIME_MIN = 20;
	private static final int MAX_DISTANCE_KM = 42;
	private static final int MAX_SPEED_KMH = 15;
	private static final int MAX_PACE_MIN_PER_KM = 9;

	/**
	 * Only the amount radio group sets this to 1 or 3; seekBar1's listener switches on it to
	 * format the value, and it is returned to the caller.
	 */
	private int sportType1 = 3; // 运动量方式 1:时间 3:距离
	private int sportType2 = 1; // 速度方式 1:速度 2:配速
	private CheckBox checkBoxOne, checkBoxTwo, checkBoxThree;
	private RadioGroup exerciseAmountGroup, speedOrPaceGroup;
	private TextView unitText1, unitText2, valueText1, valueText2;
	private SeekBar seekBar1, seekBar2;
	private Button createPlanButton;
	private TextView banmaKmText, quanmaKmText;
	private TextView distanceText;
	private LinearLayout planModeLayout;
	private LinearLayout customSeekBarLayout;
	private View planModeLine;
	private View planExplainPic; // 跑步计划图片区域
	/**
	 * Filled only when the screen opens in custom mode, from the caller's previous result extras.
	 */
	private int savedSeekBar1Progress; // 设置seekBar1的初始进度
	private int savedSeekBar2Progress;
	private int planMode; // 0 自由配速 1 按计划 2 自定
	private int actionType; // action类型
	private SportPlanItem planItem;
	private DLTjViewCanvas planView; // 跑步计划图形区域
	/**
	 * Holds PaoBuDao.sumDurationOnDay for the current user and date; it is only ever tested for
	 * being above zero.
	 */
	private int todayPlanCount;
	private TextView addPlanText;
	private LinearLayout runPlanLayout;
	private String sportName;

	@Override
	protected void bindViews() {

	}

	@Override
	protected void releaseResources() {

	}
	@Override
	protected int getLayoutId() { return R.layout.sport_mode_setting; }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_mode_setting);
		// actionType must be set before initView, since resolveSportName switches on it to build
		// the title and tip texts.
		actionType = getIntent().getIntExtra("actionType", 0);
		initView();
		// planMode is read from the intent once, so the user's selection survives later resumes.
		planMode = getIntent().getIntExtra("planMode", 0);
		initData();
	}
	@Override
	protected void setListeners() {

	}

	@Override
	protected void onViewClick(View v) {

	}

	@Override
	public void initView() {
		resolveSportName();
		registerHeadComponent(sportName + "模式", 0, "", 0, backClickListener, "", 0, null);
		((TextView) findViewById(R.id.mode_tip_1)).setText("自由" + sportName);
		((TextView) findViewById(R.id.mode_tip_2)).setText("按计划" + sportName);
		planExplainPic = findViewById(R.id.plan_explain_pic);
		checkBoxOne = findViewById(R.id.checkbox_one);
		checkBoxTwo = findViewById(R.id.checkbox_two);
		checkBoxThree = findViewById(R.id.checkbox_three);
		createPlanButton = findViewById(R.id.create_plan_btn);
		planView = findViewById(R.id.plan_view);
		planModeLayout = findViewById(R.id.line_setting_plan_mode);
		runPlanLayout = findViewById(R.id.line_run_plan);
		customSeekBarLayout = findViewById(R.id.line_setting_custom_seekbar);
		// 运动量
		exerciseAmountGroup = findViewById(R.id.radio_amount_of_exercise);
		// 速度及配速
		speedOrPaceGroup = findViewById(R.id.radioGroup2);
		unitText1 = findViewById(R.id.txt_unit);// 分钟 公里
		unitText2 = findViewById(R.id.txt_unit2); // 公里每小时， 分钟每公里
		valueText1 = findViewById(R.id.txt_value);
		valueText2 = findViewById(R.id.txt_value2);
		distanceText = findViewById(R.id.tv_distance);// 速度最大值
		banmaKmText = findViewById(R.id.tv_banma_km);// 半马值
		quanmaKmText = findViewById(R.id.tv_quanma_km);// 全马值
		addPlanText = findViewById(R.id.text_now_add_plan);
		planModeLine = findViewById(R.id.view_line_plan_mode);
		seekBar1 = findViewById(R.id.seekbar1);
		seekBar2 = findViewById(R.id.seekbar2);
		// Custom-mode controls start disabled; only checkBoxThree's click enables them, and the
		// other two boxes disable them again.
		seekBar1.setEnabled(false);
		seekBar2.setEnabled(false);
		exerciseAmountGroup.setEnabled(false);
		speedOrPaceGroup.setEnabled(false);
	}

	/**
	 * Maps actionType 0 to running, 3 to cycling and 4 to hiking; any other value falls back to
	 * running.
	 */
	private void resolveSportName() {
		switch (actionType) {
			case 0: // 跑步
				sportName = "跑步";
				break;
			case 3: // 骑行
				sportName = "骑行";
				break;
			case 4: // 徒步
				sportName = "徒步";
				break;
			default:
				sportName = "跑步";
		}
	}

	@Override
	public void initData() {
		loadData();
		// Each box's handler first sets the layout for its mode, then, if the box ended up
		// checked, makes it unclickable and unchecks the others so exactly one mode stays selected
		// and can only change by picking another box.
		checkBoxOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				planModeLayout.setVisibility(View.GONE);
				customSeekBarLayout.setVisibility(View.GONE);
				planModeLine.setVisibility(View.GONE);
				if (checkBoxOne.isChecked()) {
					checkBoxOne.setClickable(false);
					planMode = 0;
					checkBoxThree.setChecked(false);
					checkBoxThree.setClickable(true);
					checkBoxTwo.setClickable(true);
					checkBoxTwo.setChecked(false);
					exerciseAmountGroup.setEnabled(false);
					speedOrPaceGroup.setEnabled(false);
					seekBar1.setEnabled(false);
					seekBar2.setEnabled(false);
				}
			}
		});

		checkBoxTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customSeekBarLayout.setVisibility(View.GONE);
				planModeLayout.setVisibility(View.VISIBLE); // 计划模式布局显示
				planModeLine.setVisibility(View.VISIBLE);
				planView.setVisibility(View.VISIBLE);
				// A null plan, a null list or an empty list all fall through to the same
				// done-today or add-plan choice as an unmatched plan.
				if (planItem != null && planItem.getPlanList() != null && planItem.getPlanList().size() > 0) {
					// By Java precedence this reads (running and first action id not 7, 8, 9 or 0)
					// or (cycling and first action id 9); for example running with id 5 or cycling
					// with id 9 draws the plan, while running with id 9 does not. Only the first
					// list entry is tested.
					if (actionType == 0
							&& planItem.getPlanList().get(0).getActionId().intValue() != 7
							&& planItem.getPlanList().get(0).getActionId().intValue() != 8
							&& planItem.getPlanList().get(0).getActionId().intValue() != 9
							&& planItem.getPlanList().get(0).getActionId().intValue() != 0
							|| actionType == 3
							&& planItem.getPlanList().get(0).getActionId().intValue() == 9) {
						// 准备加载图形进度条的大小
						planDrawHandler.sendEmptyMessageDelayed(0, 200);
						// The plan is drawn 200 ms later by planDrawHandler, after this click has
						// made planView visible; the handler dereferences planItem, which this
						// branch has already checked.
						addPlanText.setVisibility(View.GONE);
						runPlanLayout.setVisibility(View.VISIBLE);
					} else {
						planView.setVisibility(View.GONE);
						// todayPlanCount is the time run today (loadData): with a run done today
						// the plan is done, else the "add plan" text is shown.
						if (todayPlanCount > 0) {
							findViewById(R.id.tip_today_plan).setVisibility(View.VISIBLE);
							if (planView != null) {
								planView.setVisibility(View.GONE);
							}
						} else {
							addPlanText.setVisibility(View.VISIBLE);
						}

					}
				} else {
					planView.setVisibility(View.GONE);
					if (todayPlanCount > 0) {
						findViewById(R.id.tip_today_plan).setVisibility(View.VISIBLE);
						if (planView != null) {
							planView.setVisibility(View.GONE);
						}
					} else {
						addPlanText.setVisibility(View.VISIBLE);
					}

				}

				if (checkBoxTwo.isChecked()) {
					checkBoxTwo.setClickable(false);
					planMode = 1;
					checkBoxOne.setChecked(false);
					checkBoxThree.setChecked(false);
					checkBoxOne.setClickable(true);
					checkBoxThree.setClickable(true);
					exerciseAmountGroup.setEnabled(false);
					speedOrPaceGroup.setEnabled(false);
					seekBar1.setEnabled(false);
					seekBar2.setEnabled(false);

				}

			}
		});

		checkBoxThree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				planModeLayout.setVisibility(View.GONE);
				customSeekBarLayout.setVisibility(View.VISIBLE); // 显示出自定义seekBar布局
				planModeLine.setVisibility(View.GONE);

				if (checkBoxThree.isChecked()) {
					checkBoxThree.setClickable(false);
					planMode = 2;
					checkBoxOne.setChecked(false);
					checkBoxOne.setClickable(true);
					checkBoxTwo.setClickable(true);
					checkBoxTwo.setChecked(false);
					exerciseAmountGroup.setEnabled(true);
					speedOrPaceGroup.setEnabled(true);
					seekBar1.setEnabled(true);
					seekBar2.setEnabled(true);
				}

			}
		});

		exerciseAmountGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stays 0 when nothing was saved, so the bar resets for a new unit.
				int initProgress = 0;
				switch (group.getCheckedRadioButtonId()) {
				case R.id.radio_time: // 时间
					unitText1.setText("分钟");
					seekBar1.setMax(MAX_TIME_MIN);

					banmaKmText.setVisibility(View.GONE);

					quanmaKmText.setText("100分钟"); // 最大时间
					sportType1 = 1;
					// savedProgress slots used here: 0 speed, 1 pace, 2 time, 4 distance. A saved
					// time of 30 gives 30/5 + 30%5 = 6 steps, shown as 30 minutes; 23 gives 4 + 3
					// = 7 steps, shown as 35.
					int timeProg = SportSettingsHolder.getInstance().savedProgress[2];
					if (timeProg != 0)
						initProgress = timeProg / 5 + timeProg % 5;

					// amountMode uses its own encoding (1 time, 0 distance), unlike sportType1 (1
					// time, 3 distance).
					SportSettingsHolder.getInstance().amountMode = 1;
					valueText1.setText("0");
					break;
				case R.id.radio_distance: // 距离
					unitText1.setText("公里");

					banmaKmText.setVisibility(View.VISIBLE);
					quanmaKmText.setText("42公里");

					seekBar1.setMax(MAX_DISTANCE_KM);
					sportType1 = 3;
					int distancePrgress = SportSettingsHolder.getInstance().savedProgress[4];
					if (distancePrgress != 0)
						initProgress = distancePrgress;

					valueText1.setText("0");
					SportSettingsHolder.getInstance().amountMode = 0;
					break;
				default:
					break;
				}
				// setMax above runs first, so the restored progress is bounded by the new unit's
				// range.
				seekBar1.setProgress(initProgress);
			}
		});
		speedOrPaceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Both cases assign progress; unlike seekBar1, the saved value is applied as is,
				// with no conversion.
				int progress = 0;
				switch (group.getCheckedRadioButtonId()) {
				case R.id.radio_speed: // 速度
					unitText2.setText("公里/时");
					distanceText.setText("15公里/时"); // 最大速度
					seekBar2.setMax(MAX_SPEED_KMH);
					sportType2 = 1;
					progress = SportSettingsHolder.getInstance().savedProgress[0];
					SportSettingsHolder.getInstance().speedMode = 0;
					valueText2.setText("0");
					break;
				case R.id.radio_ps:
					unitText2.setText("分钟/公里");
					seekBar2.setMax(MAX_PACE_MIN_PER_KM);
					distanceText.setText("9分/公里");
					sportType2 = 2;
					progress = SportSettingsHolder.getInstance().savedProgress[1];
					SportSettingsHolder.getInstance().speedMode = 1;
					valueText2.setText("0");
					break;
				}
				seekBar2.setProgress(progress);
			}
		});

		// 监听拖动时间距离或是速度等
		seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Example: in time mode progress 20 displays 100 (minutes); in distance mode
				// progress 21 displays 21 (km).
				switch (sportType1) {
				case 1:
					valueText1.setText("" + progress * 5);
					break;
				case 2:
					valueText1.setText("" + seekBar.getProgress() * 100);
					break;
				case 3:
					valueText1.setText("" + progress);
					break;
				default:
					break;
				}
			}
		});

		// 监听拖动速度
		seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Speed and pace both display the raw step, read as km/h or min/km according to
				// unitText2.
				switch (sportType2) {
				case 1:
					valueText2.setText("" + (progress + 0));
					break;
				case 2:
					valueText2.setText("" + (progress + 0));
					break;
				}
			}
		});

		// 确定按钮
		if (createPlanButton != null) {
			createPlanButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// 自定模式需设置目标
					if (planMode == 2) {
						// Custom mode is rejected only when both bars are at zero; a single
						// non-zero target is accepted. Free and plan modes return whatever
						// progress the bars hold.
						if (seekBar1.getProgress() == 0 && seekBar2.getProgress() == 0) {
							showToast("未设置自定义目标");
							return;
						}
					}

					Intent intent = new Intent();
					// Progress is returned in steps, so a time of 35 minutes travels as 7 and the
					// caller must scale it.
					intent.putExtra("seekBar1p", seekBar1.getProgress());
					intent.putExtra("seekBar2p", seekBar2.getProgress());
					intent.putExtra("sport_type1", sportType1);
					intent.putExtra("sport_type2", sportType2);
					intent.putExtra("planMode", planMode);
					// The result must be set before finish so the caller receives these extras.
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}

		// performClick toggles the box and runs its handler, which sets planMode and the layout;
		// boxes 2 and 3 are unchecked first so the toggle checks them and their checked branch
		// runs.
		if (planMode == 0) { // 聚焦自由模式
			checkBoxOne.performClick();
			checkBoxOne.setChecked(true);
		} else if (planMode == 1) { // 聚焦按计划模式
			checkBoxTwo.setChecked(false);
			checkBoxTwo.performClick();
		} else if (planMode == 2) { // 自定模式选择
			checkBoxThree.setChecked(false);
			checkBoxThree.performClick();

			// 设置上次保存的运动参数
			savedSeekBar1Progress = getIntent().getIntExtra("seekBar1p", 0); // 得到上次的seekbar1的值
			savedSeekBar2Progress = getIntent().getIntExtra("seekBar2p", 0);
			// Missing extras give 0, so neither radio button below is checked and the bars keep
			// their earlier ranges.
			sportType1 = getIntent().getIntExtra("sport_type1", 0);
			sportType2 = getIntent().getIntExtra("sport_type2", 0);

			// Checking a radio button fires the group listener, which calls setMax and then
			// setProgress from SportSettingsHolder, so the saved progress is set after it.
			if (sportType1 == 3) // 设置成距离
				((RadioButton) findViewById(R.id.radio_distance)).setChecked(true);
			else if (sportType1 == 1) // 设置时间
				((RadioButton) findViewById(R.id.radio_time)).setChecked(true);

			if (sportType2 == 1) // 设置成速度
				((RadioButton) findViewById(R.id.radio_speed)).setChecked(true);
			else if (sportType2 == 2) // 设置成配速
				((RadioButton) findViewById(R.id.radio_ps)).setChecked(true);
			// 设置进度条进度
			seekBar1.setProgress(savedSeekBar1Progress);
			seekBar2.setProgress(savedSeekBar2Progress);
		}

		// 点击进度条进行动作说明
		planView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleExplainPic();
			}
		});

		planExplainPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleExplainPic();
			}
		});

	}

	/**
	 * Both planView and the picture itself call this, so tapping either shows or hides the
	 * explanation picture.
	 */
	private void toggleExplainPic() {
		if (planExplainPic.getVisibility() == View.GONE)
			planExplainPic.setVisibility(View.VISIBLE);
		else
			planExplainPic.setVisibility(View.GONE);
	}

	/**
	 * Must run before the listeners and the replayed click in initData, since checkBoxTwo's
	 * handler reads planItem and todayPlanCount. Both queries use the same current-date string.
	 */
	public void loadData() {
		planItem = new SportPlanDao().getPlanItemByDate(DateUtils.getCurrentDateString());
		todayPlanCount = new PaoBuDao().sumDurationOnDay(App.getUserId(), DateUtils.getCurrentDateString());
	}

	/**
	 * Initialised as a field, so it already exists when initView passes it to
	 * registerHeadComponent during onCreate.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Created during construction on the thread building the activity, so handleMessage runs on
	 * that thread's looper; it is only messaged from the plan branch that has checked planItem and
	 * its list.
	 */
	Handler planDrawHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			planView.setVisibility(View.VISIBLE);
			planView.setPlanData(planItem.getPlanList(), planItem.getSportName());
		}
	};
}
