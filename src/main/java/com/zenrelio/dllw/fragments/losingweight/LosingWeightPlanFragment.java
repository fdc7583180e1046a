package com.zenrelio.dllw.fragments.losingweight;

import androidx.annotation.IdRes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.device.EmsBeltActivity;
import com.zenrelio.dllw.activities.device.FjtDeviceNumActivity;
import com.zenrelio.dllw.activities.device.FjtDeviceSportsActivity;
import com.zenrelio.dllw.activities.device.SkipRopeMainActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightBodyTestHintActivity;
import com.zenrelio.dllw.activities.outdoorsports.OutdoorSportDataActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveMotionListActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveNewTrainingActivity;
import com.zenrelio.dllw.adapters.plan.SkipPlanItemNewAdapter;
import com.zenrelio.dllw.bean.device.FjtDeviceBean;
import com.zenrelio.dllw.bean.device.SkipNewCustomPlanBean;
import com.zenrelio.dllw.bean.gymnastics.GymDatas;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.losingweight.PlanCycleDetail;
import com.zenrelio.dllw.bean.losingweight.PlanIndoor;
import com.zenrelio.dllw.bean.losingweight.PlanLessons;
import com.zenrelio.dllw.bean.losingweight.PlanOutdoor;
import com.zenrelio.dllw.bean.outdoorsport.SportPlanItem;
import com.zenrelio.dllw.bean.outdoorsport.UserAllSportPlanItemDetailCycle;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.fragments.BaseFragment;
import com.zenrelio.dllw.model.resistive.MotionUtils;
import com.zenrelio.dllw.presenter.resistive.ResistivePlanPresenter;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.ConvertUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.RunStatsUtils;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import listener.DeviceDataListener;

public class LosingWeightPlanFragment extends BaseFragment<ResistivePlanPresenter>
		implements DeviceDataListener {
	private LinearLayout planContainer;
	private PlanCycleDetail planDetail;
	private boolean showActions;
	private boolean showTestRun;
	private int planType;
	private Date planDate;
	private boolean pendingFlag;
	private PlanIndoor extraIndoor;
	private PlanIndoor mainIndoor;
	private PlanIndoor secondIndoor;

	private View.OnClickListener aerobicsStartListener(final GymDatas.PlanAerobics plan) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.startAerobicsPlan(plan, 0);
			}
		};
	}

	private View.OnClickListener aerobicsPartListener(final int lessonIndex, final GymDatas.PlanAerobics plan) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.startAerobicsPlan(plan, lessonIndex);
			}
		};
	}

	private View.OnClickListener indoorPlanListener(final PlanIndoor plan) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (plan.belong.equals("SYS")) {
					presenter.startTrainingWithMotions(plan.sysPlanId, plan.sysUnitId, 0, 3, plan.belong);
				} else {
					presenter.startTrainingWithMotions(plan.userPlanId, plan.userUnitId, 0, 0, plan.belong);
				}
			}
		};
	}

	private View.OnClickListener indoorGoListener(final PlanIndoor plan, final boolean run) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (plan.belong.equals("SYS")) {
					presenter.startTraining(plan.sysPlanId, plan.sysUnitId, 3, plan.belong);
				} else {
					presenter.startTraining(plan.userPlanId, plan.userUnitId, 0, plan.belong);
				}
			}
		};
	}

	private View.OnClickListener indoorLessonListener(final List<PlanLessons> plans, final int lessonIndex, final PlanIndoor plan) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (plan.belong.equals("SYS")) {
					presenter.startTrainingWithMotions(plan.sysPlanId, plan.sysUnitId, lessonIndex + 1, 3, plan.belong);
				} else {
					presenter.startTrainingWithMotions(plan.userPlanId, plan.userUnitId, lessonIndex + 1, 0, plan.belong);
				}
			}
		};
	}

	private View.OnClickListener outdoorRunListener(final PlanOutdoor plan, boolean trainingPlan) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OutdoorSportDataActivity.class);
				intent.putExtra("planTotalTime", plan.duration);
				intent.putExtra("actionType", actionTypeOf(plan.itemType));
				SportPlanItem sportPlanItem = new SportPlanItem();
				sportPlanItem.setSportName("");
				List<UserAllSportPlanItemDetailCycle> doDetailCycles = new ArrayList<UserAllSportPlanItemDetailCycle>();
				UserAllSportPlanItemDetailCycle detailCycle = new UserAllSportPlanItemDetailCycle();
				detailCycle.setDoTime(plan.warmTime);
				detailCycle.setDoSpeed(new BigDecimal(4));
				detailCycle.setActionId(6);
				doDetailCycles.add(detailCycle);
				detailCycle = new UserAllSportPlanItemDetailCycle();
				detailCycle.setDoTime(plan.raceTime);
				detailCycle.setActionId(5);
				detailCycle.setDoSpeed(new BigDecimal(8));
				doDetailCycles.add(detailCycle);
				detailCycle = new UserAllSportPlanItemDetailCycle();
				detailCycle.setActionId(4);
				detailCycle.setDoSpeed(new BigDecimal(4));
				detailCycle.setDoTime(plan.relaxTime);
				doDetailCycles.add(detailCycle);
				sportPlanItem.setPlanList(doDetailCycles);
				intent.putExtra("sportPlanItem", sportPlanItem);
				startActivity(intent);
			}
		};
	}

	private RadioGroup.OnCheckedChangeListener schemeSwitchListener(int index, final LinearLayout outdoorScheme, final LinearLayout indoorScheme) {
		return new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				switch (checkedId) {
					case R.id.btn_scheme_one:
						outdoorScheme.setVisibility(View.VISIBLE);
						indoorScheme.setVisibility(View.GONE);
						break;
					case R.id.btn_scheme_two:
						outdoorScheme.setVisibility(View.GONE);
						indoorScheme.setVisibility(View.VISIBLE);
						break;
				}
			}
		};
	}

	private void addAerobicsParts(List<GymDatas.AerobicsCoursePartInfo> parts, ViewGroup planContainer, GymDatas.PlanAerobics plan) {
		int index = 0;
		for (GymDatas.AerobicsCoursePartInfo part : parts) {
			View rowView = LayoutInflater.from(context).inflate(R.layout.item_losing_weight_plan_part, null);
			final View ll_plan_part_item = (LinearLayout) rowView.findViewById(R.id.ll_plan_part_item);
			TextView tv_part_name = rowView.findViewById(R.id.tv_part_name);
			TextView tv_part_times = rowView.findViewById(R.id.tv_part_times);
			tv_part_name.setText("第" + MotionUtils.toChineseNumber(part.orderNum) + "节：" + (StringUtils.isNotBlank(part.partNameAdded) ? part.partNameAdded : part.partName));
			if (part.mediaDuration > 0) {
				tv_part_times.setText((part.mediaDuration / 60) + "分钟");
			}
			if (!showActions) {
				rowView.findViewById(R.id.img_arrow).setVisibility(View.GONE);
			} else {
				ll_plan_part_item.setOnClickListener(aerobicsPartListener(index, plan));
			}
			planContainer.addView(rowView);
			index++;
		}
	}

	private void addIndoorLessons(List<PlanLessons> lessons, ViewGroup planContainer, PlanIndoor plan) {
		int index = 0;
		for (PlanLessons lesson : lessons) {
			View rowView = LayoutInflater.from(context).inflate(R.layout.item_losing_weight_plan_part, null);
			final View ll_plan_part_item = (LinearLayout) rowView.findViewById(R.id.ll_plan_part_item);
			TextView tv_part_name = rowView.findViewById(R.id.tv_part_name);
			TextView tv_part_times = rowView.findViewById(R.id.tv_part_times);
			tv_part_name.setText("第" + MotionUtils.toChineseNumber(lesson.lessonNum) + "节：" + lesson.motionName);
			if (lesson.lessonDuration > 0) {
				tv_part_times.setText((lesson.lessonDuration / 60) + "分钟");
			}
			ll_plan_part_item.setOnClickListener(indoorLessonListener(lessons, index, plan));
			planContainer.addView(rowView);
			index++;
		}
	}

	public static int actionTypeOf(String subType) {
		switch (subType) {
			case "RIDING":
				return 3;
			case "ONFOOT":
				return 4;
		}
		return 0;
	}

	public static String runPlanTitle(String subType) {
		switch (subType) {
			case "RIDING":
				return "骑行计划";
			case "ONFOOT":
				return "徒步计划";
			default:
				return "跑步计划";
		}
	}

	private View createEmsPlanView(final PlanCycleDetail.PlanSmart plan) {
		View rowView = LayoutInflater.from(context).inflate(R.layout.item_losing_weight_plan, null);

		TextView tv_plan_name = rowView.findViewById(R.id.tv_plan_name);
		TextView tv_plan_times = rowView.findViewById(R.id.tv_plan_times);
		TextView btnStart = rowView.findViewById(R.id.tv_plan_go);

		ImageView imageView = rowView.findViewById(R.id.img_plan_pic);
		imageView.setImageResource(R.drawable.plan_ems_belt);

		int modeIndex = 0;
		if (StringUtils.isNotBlank(plan.mainKey)) {
			plan.mainKey = plan.mainKey.split("_")[0];
			modeIndex = Integer.valueOf(plan.mainKey) - 1;
		}

		if (modeIndex > 5) {
			modeIndex = 5;
		} else if (modeIndex < 0) {
			modeIndex = 0;
		}
		String[] names = {"按摩放松计划", "腹部强化计划", "紧致塑形计划", "腹肌撕裂计划", "初级燃脂计划", "高级燃脂计划"};
		tv_plan_name.setText(names[modeIndex]);
		if (plan.duration > 0) {
			tv_plan_times.setText((plan.duration / 60) + "分钟");
		}
		btnStart.setTag(modeIndex);
		if (showActions) {
			btnStart.setVisibility(View.VISIBLE);
			btnStart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, EmsBeltActivity.class);
					intent.putExtra("modeIndex", ((Integer) v.getTag()).intValue());
					intent.putExtra("plan_aim", plan.duration);
					startActivity(intent);
				}
			});
		}
		return rowView;
	}

	private View createAerobicsPlanView(final GymDatas.PlanAerobics plan) {
		View rowView = LayoutInflater.from(context).inflate(R.layout.item_losing_weight_plan, null);

		TextView tv_plan_name = rowView.findViewById(R.id.tv_plan_name);
		TextView tv_plan_times = rowView.findViewById(R.id.tv_plan_times);
		TextView btnStart = rowView.findViewById(R.id.tv_plan_go);
		ImageView imageView = rowView.findViewById(R.id.img_plan_pic);

		if (StringUtils.isNotBlank(plan.lossweightPoster)) {
			plan.imgUrl = plan.lossweightPoster;
		}

		if (StringUtils.isNotBlank(plan.imgUrl)) {
			ImageLoader.getInstance().displayImage(plan.imgUrl, imageView, CommonUtils.getCachedImageOptions());
		} else {
			imageView.setImageResource(R.drawable.plan_running);
		}
		if (App.getInstance().getLossweightStatus().equals("IN")) {
			StringUtils.isBlank(App.getInstance().getUserInfo().nickName);
			if (StringUtils.isNotBlank(plan.source) && plan.source.equals("COACH")) {
				tv_plan_name.setText("私教定制计划");
			} else {
				tv_plan_name.setText(plan.courseName);
			}
		} else {
			tv_plan_name.setText(plan.courseName);
		}

		if (plan.duration > 0) {
			tv_plan_times.setText((plan.duration / 60) + "分钟");
		} else {
			int totalDuration = 0;
			for (GymDatas.AerobicsCoursePartInfo part : plan.parts) {
				totalDuration += part.mediaDuration;
			}
			tv_plan_times.setText((totalDuration / 60) + "分钟");
		}
		if (showActions) {
			btnStart.setVisibility(View.VISIBLE);
			btnStart.setOnClickListener(aerobicsStartListener(plan));
			rowView.setOnClickListener(aerobicsStartListener(plan));
		}

		LinearLayout planContainer = rowView.findViewById(R.id.ll_plan_item_part_container);
		addAerobicsParts(plan.parts, planContainer, plan);

		return rowView;
	}

	private View createSkipCustomPlanView(int lastScore) {
		View rowView = LayoutInflater.from(context).inflate(R.layout.item_losing_weight_skip_plan, null);

		TextView tv_plan_name = rowView.findViewById(R.id.tv_plan_name);
		TextView tv_plan_times = rowView.findViewById(R.id.tv_plan_times);
		TextView tv_total = rowView.findViewById(R.id.tv_total);
		TextView tv_group = rowView.findViewById(R.id.tv_group);
		TextView tv_calorie = rowView.findViewById(R.id.tv_calorie);
		ListView lv_all_plan = rowView.findViewById(R.id.lv_all_plan);
		TextView plan_check1 = rowView.findViewById(R.id.plan_check1);
		TextView plan_check2 = rowView.findViewById(R.id.plan_check2);
		TextView plan_check3 = rowView.findViewById(R.id.plan_check3);
		TextView plan_check4 = rowView.findViewById(R.id.plan_check4);

		boolean ck1 = (boolean) SpUtils.get(App.getAppContext(), "cache_data", "skip_plan_2_calf", false);
		if (ck1) {
			plan_check2.setText("瘦小腿");
		} else {
			boolean ck2 = (boolean) SpUtils.get(App.getAppContext(), "cache_data", "skip_plan_2_waist", false);
			if (ck2) {
				plan_check2.setText("瘦肚子");
			} else {
				boolean ck3 = (boolean) SpUtils.get(App.getAppContext(), "cache_data", "skip_plan_2_hip", false);
				if (ck3) {
					plan_check2.setText("塑臀");
				}
			}
		}

		// 设置无绳/有绳
		int mType = (int) SpUtils.get(context, "cache_data", "skip_plan_2_type", 0);
		String d = DateUtils.formatDate(planDate, DateUtils.DATE_FORMAT);
		// 获取自定义计划
		SkipNewCustomPlanBean customPlan = SkipNewCustomPlanBean.getMySkipPlan(lastScore, mType, d);
		tv_plan_name.setText("专属" + (mType == 1 ? "无绳" : "有绳") + "跳绳计划");
		tv_total.setText(String.valueOf(customPlan.totalCount));
		tv_group.setText(String.valueOf(customPlan.planItems.size()));
		tv_calorie.setText(ConvertUtils.formatNumber(RunStatsUtils.calcStrideCalorie(lastScore,
				App.getCurrentWeight(), customPlan.bpm), 0));
		customPlan.currentDay = (int) SpUtils.get(getContext(), "skip_plan", "last_day_skip_total" + d, 0);
		tv_plan_times.setText(Math.round(customPlan.totalDuration / 60) + "分钟");

		if (StringUtils.isBlank(customPlan.description)) {
			customPlan.description = d;
		}
		lv_all_plan.setAdapter(new SkipPlanItemNewAdapter(getActivity(), customPlan.planItems, customPlan.currentDay, showActions, customPlan));

		return rowView;
	}

	private View createFitnessRestView() {
		View rowView = LayoutInflater.from(context).inflate(R.layout.item_losing_weight_plan_rest, null);

		ImageView imageView = rowView.findViewById(R.id.img_plan_pic);
		imageView.setImageResource(R.drawable.unline_pic);

		return rowView;
	}

	private View createRestView() {
		return LayoutInflater.from(context).inflate(R.layout.item_losing_weight_plan_rest, null);
	}

	private View createFujitieView(final PlanCycleDetail.PlanSmart plan) {
		View rowView = LayoutInflater.from(context).inflate(R.layout.item_losing_weight_plan, null);
		ImageView imageView = rowView.findViewById(R.id.img_plan_pic);

		imageView.setImageResource(R.drawable.plan_fujitie);
		final TextView btnStart = rowView.findViewById(R.id.tv_plan_go);
		TextView tv_plan_name = rowView.findViewById(R.id.tv_plan_name);
		TextView tv_plan_times = rowView.findViewById(R.id.tv_plan_times);

		int modeIndex = 0;

		if (StringUtils.isNotBlank(plan.mainKey)) {
			plan.mainKey = plan.mainKey.split("_")[0];
			modeIndex = Integer.valueOf(plan.mainKey) - 1;
		}

		if (modeIndex > 5) {
			modeIndex = 5;
		} else if (modeIndex < 0) {
			modeIndex = 0;
		}
		tv_plan_name.setText(FjtDeviceBean.fjtMode[modeIndex]);
		if (plan.duration > 0) {
			tv_plan_times.setText((plan.duration / 60) + "分钟");
		}

		btnStart.setTag(modeIndex);
		if (showActions) {
			btnStart.setVisibility(View.VISIBLE);
			btnStart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (int) btnStart.getTag();
					//判断设备有无配对
					boolean isBond = false;
					List<FjtDeviceBean.FjtDeviceItem> deviceItems = (List<FjtDeviceBean.FjtDeviceItem>) DataObjectDao.getInstance().listAll(FjtDeviceBean.FjtDeviceItem.class);
					if (deviceItems.size() > 0) {
						//判断设备有无选中
						List<FjtDeviceBean.FjtDeviceItem> checkedDeviceItems = (List<FjtDeviceBean.FjtDeviceItem>) DataObjectDao.getInstance().listByField("isChecked", "true", FjtDeviceBean.FjtDeviceItem.class);
						if (checkedDeviceItems.size() > 0) {
							isBond = true;
						} else {
							isBond = false;
						}
					} else {//没有绑定过设备
						isBond = false;
					}
					if (isBond) {
						Intent intent = new Intent(context, FjtDeviceSportsActivity.class);
						intent.putExtra("duration", plan.duration);
						intent.putExtra("mode", index);
						startActivity(intent);
					} else {//去配对页面
						Intent intent = new Intent(context, FjtDeviceNumActivity.class);
						intent.putExtra("mode", index);
						startActivity(intent);
					}
				}
			});
		}
		return rowView;
	}

	private View createIndoorPlanView(final PlanIndoor plan) {
		View rowView = LayoutInflater.from(context).inflate(R.layout.item_losing_weight_plan, null);

		TextView tv_plan_name = rowView.findViewById(R.id.tv_plan_name);
		TextView tv_plan_times = rowView.findViewById(R.id.tv_plan_times);
		TextView btnStart = rowView.findViewById(R.id.tv_plan_go);
		ImageView imageView = rowView.findViewById(R.id.img_plan_pic);

		if (StringUtils.isNotBlank(plan.imgUrl)) {
			ImageLoader.getInstance().displayImage(plan.imgUrl, imageView, CommonUtils.getCachedImageOptions());
		} else {
			imageView.setImageResource(R.drawable.plan_running);
		}
		if (App.getInstance().getLossweightStatus().equals("IN")) {
			String userName = App.getInstance().getUserInfo().nickName;
			if (StringUtils.isBlank(userName)) {
				userName = "";
			}
			if (StringUtils.isNotBlank(plan.source) && plan.source.equals("COACH")) {
				tv_plan_name.setText("私教定制计划");
			} else {
				if (plan.doType.equals("0")) {
					if (StringUtils.isNotBlank(App.getInstance().getUserInfo().userAim) && LosingWeightBean.userAimType.containsKey(App.getInstance().getUserInfo().userAim)) {
						tv_plan_name.setText(userName + "专属" + LosingWeightBean.userAimType.get(App.getInstance().getUserInfo().userAim) + "计划");
					} else {
						tv_plan_name.setText(userName + "专属计划");
					}
				} else {
					tv_plan_name.setText(StringUtils.isNotBlank(plan.userPlanName) ? plan.userPlanName : plan.sysPlanName);
				}
			}
		} else if ("BEFORE_IN".equals(App.getInstance().getLossweightStatus())) {
			tv_plan_name.setText("过渡期计划");
		} else {
			tv_plan_name.setText(StringUtils.isNotBlank(plan.userPlanName) ? plan.userPlanName : plan.sysPlanName);
		}

		if (plan.duration > 0) {
			tv_plan_times.setText((plan.duration / 60) + "分钟");
		}
		rowView.setOnClickListener(indoorPlanListener(plan));

		if (showActions) {
			btnStart.setVisibility(View.VISIBLE);
			btnStart.setOnClickListener(indoorGoListener(plan, false));
		}

		LinearLayout planContainer = rowView.findViewById(R.id.ll_plan_item_part_container);
		addIndoorLessons(plan.lessons, planContainer, plan);

		return rowView;
	}

	private View createOutdoorPlanView(final PlanOutdoor plan) {
		View rowView = LayoutInflater.from(context).inflate(R.layout.item_losing_weight_plan_run, null);

		RadioGroup schemeGroup = rowView.findViewById(R.id.scheme_group);
		LinearLayout outdoorScheme = rowView.findViewById(R.id.ll_plan_item_run);

		TextView tv_plan_name = rowView.findViewById(R.id.tv_plan_name_run);
		TextView tv_plan_times = rowView.findViewById(R.id.tv_plan_times_run);
		TextView btnStart = rowView.findViewById(R.id.tv_plan_go_run);

		tv_plan_name.setText(runPlanTitle(plan.itemType));

		LinearLayout indoorScheme = rowView.findViewById(R.id.ll_plan_item);

		TextView tv_plan_name_indoor = rowView.findViewById(R.id.tv_plan_name);
		TextView tv_plan_times_indoor = rowView.findViewById(R.id.tv_plan_times);
		TextView btnStart_indoor = rowView.findViewById(R.id.tv_plan_go);
		ImageView imageViewIndoor = rowView.findViewById(R.id.img_plan_pic);

		if (plan.duration > 0) {
			tv_plan_times.setText((plan.duration / 60) + "分钟");
		}
		if (showActions) {
			btnStart_indoor.setVisibility(View.VISIBLE);
			btnStart_indoor.setOnClickListener(indoorGoListener(mainIndoor, false));

			btnStart.setVisibility(View.VISIBLE);
			btnStart.setOnClickListener(outdoorRunListener(plan, true));
		}

		if (mainIndoor != null && !"COACH".equals(plan.source)) {
			tv_plan_name_indoor.setText(mainIndoor.sysPlanName);
			if (mainIndoor.duration > 0) {
				tv_plan_times_indoor.setText((mainIndoor.duration / 60) + "分钟");
			}

			if (StringUtils.isNotBlank(mainIndoor.imgUrl)) {
				ImageLoader.getInstance().displayImage(mainIndoor.imgUrl, imageViewIndoor, CommonUtils.getCachedImageOptions());
			} else {
				imageViewIndoor.setImageResource(R.drawable.plan_running);
			}

			schemeGroup.setVisibility(View.VISIBLE);
			schemeGroup.setOnCheckedChangeListener(schemeSwitchListener(1, outdoorScheme, indoorScheme));

			LinearLayout planContainer = rowView.findViewById(R.id.ll_plan_item_part_container);
			addIndoorLessons(mainIndoor.lessons, planContainer, mainIndoor);
		}

		return rowView;
	}

	private View createSkipPlanView(final PlanCycleDetail.PlanSmart plan) {
		View rowView = LayoutInflater.from(context).inflate(R.layout.item_losing_weight_plan, null);

		TextView tv_plan_name = rowView.findViewById(R.id.tv_plan_name);
		TextView tv_plan_times = rowView.findViewById(R.id.tv_plan_times);
		TextView btnStart = rowView.findViewById(R.id.tv_plan_go);

		ImageView imageView = rowView.findViewById(R.id.img_plan_pic);
		imageView.setImageResource(R.drawable.plan_skip);

		int score = 0;
		if (StringUtils.isNotBlank(plan.mainKey)) {
			plan.mainKey = plan.mainKey.split("_")[0];
			score = Integer.valueOf(plan.mainKey);
		}

		if (score > 58) {
			score = 58;
		} else if (score < 10) {
			score = 10;
		}
		String[] names = {"入门跳绳计划", "初级跳绳计划", "中级跳绳计划", "高级跳绳计划", "进阶跳绳计划"};
		tv_plan_name.setText(names[score / 10 - 1]);
		int times = JsonUtils.getTotalDuration(JsonUtils.getSkipPlan(score));
		tv_plan_times.setText("" + times / 60 + "分钟");
		btnStart.setTag(score);
		if (showActions) {
			btnStart.setVisibility(View.VISIBLE);
			btnStart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SkipRopeMainActivity.class);
					intent.putExtra("groupIndex", ((Integer) v.getTag()).intValue());
					intent.putExtra("plan_aim", plan.duration);
					startActivity(intent);
				}
			});
		}
		return rowView;
	}

	private View createTestRunView() {
		View rowView = LayoutInflater.from(context).inflate(R.layout.item_losing_weight_plan_run, null);

		ImageView imageView = rowView.findViewById(R.id.img_plan_run_pic);
		imageView.setImageResource(R.drawable.go_ceshi);

		TextView btnStart = rowView.findViewById(R.id.tv_plan_go_run);
		TextView tv_plan_name = rowView.findViewById(R.id.tv_plan_name_run);
		TextView tv_plan_times = rowView.findViewById(R.id.tv_plan_times_run);
		tv_plan_times.setVisibility(View.INVISIBLE);
		tv_plan_name.setVisibility(View.GONE);

		if (showActions) {
			btnStart.setVisibility(View.VISIBLE);
			btnStart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					presenter.startRelaxPlan();
				}
			});
		}
		return rowView;
	}

	private void refreshPlanViews(boolean forceShowTest) {
		if (planContainer == null) {
			return;
		}
		planContainer.removeAllViews();
		if (planDetail == null) {
			return;
		}

		if (forceShowTest) {
			planContainer.addView(createTestRunView());
		}

		if (planDetail.adjustRest != null && planDetail.adjustRest.equals("Y")) {
			planContainer.addView(createRestView());
			return;
		}

		if (planDetail.fitnessRoom != null && planDetail.fitnessRoom.equals("Y")) {
			planContainer.addView(createFitnessRestView());
			return;
		}

		if (planDetail.indoors != null && planDetail.indoors.size() > 0) {
			for (PlanIndoor plan : planDetail.indoors) {
				switch (plan.doType) {
					case "-1": {
						mainIndoor = plan;
					}
					break;
					case "0": {
						View v = createIndoorPlanView(plan);
						planContainer.addView(v);
					}
					break;
					case "-2": {
						extraIndoor = plan;
					}
					break;
					case "-3": {
						secondIndoor = plan;
						View v = createIndoorPlanView(plan);
						planContainer.addView(v);
					}
					break;
					default:
						break;
				}
			}
		}

		if (planDetail.aerobicses != null && planDetail.aerobicses.size() > 0) {
			for (GymDatas.PlanAerobics plan : planDetail.aerobicses) {
				switch (plan.doType) {
					case "0": {
						View v = createAerobicsPlanView(plan);
						planContainer.addView(v);
					}
					break;
					case "-3": {
						View v = createAerobicsPlanView(plan);
						planContainer.addView(v);
					}
					break;
					default:
						break;
				}
			}
		}

		if (extraIndoor != null) {
			View v = createIndoorPlanView(extraIndoor);
			planContainer.addView(v);
		}

		if (planDetail.outdoors != null && planDetail.outdoors.size() > 0) {
			for (PlanOutdoor plan : planDetail.outdoors) {
				View v = createOutdoorPlanView(plan);
				planContainer.addView(v);
			}
		}

		if (planDetail.smarts != null && planDetail.smarts.size() > 0) {
			for (PlanCycleDetail.PlanSmart plan : planDetail.smarts) {
				if (plan.actType == 205) {
					if (extraIndoor != null || App.isSlqEnabled()) {//有额外课程之后，就不显示跳绳
						continue;
					}
					int total = ((Long) SpUtils.get(context, "cache_data", "skip_plan_2_total", 500L)).intValue();
					if (total > 0) {
						View v = createSkipCustomPlanView(total);
						planContainer.addView(v);
					} else {
						View v = createSkipPlanView(plan);
						planContainer.addView(v);
					}
				} else if (plan.actType == 219) {
					View v = createEmsPlanView(plan);
					planContainer.addView(v);
				} else {
					View v = createFujitieView(plan);
					planContainer.addView(v);
				}
			}
		}

		if (showActions) {
			if (planType == 5 && planContainer.getChildCount() > 1 && !App.isSlqEnabled()) {
				View headerView = LayoutInflater.from(context).inflate(R.layout.item_normal_center_textview, null);
				((TextView) headerView).setText(String.format(getString(R.string.plan_num_tip), "2"));
				planContainer.addView(headerView, 0);
			} else if (planContainer.getChildCount() > 1) {
				View headerView = LayoutInflater.from(context).inflate(R.layout.item_normal_center_textview, null);
				((TextView) headerView).setText(String.format(getString(R.string.plan_num_tip), "1"));
				planContainer.addView(headerView, 0);
			}
		}
	}

	public static LosingWeightPlanFragment newInstance(int planType) {
		LosingWeightPlanFragment f = new LosingWeightPlanFragment();
		f.planType = planType;
		return f;
	}

	public void setPlanData(PlanCycleDetail plans, boolean showActions, boolean showTestRun, Date planDate) {
		this.planDetail = plans;
		this.showActions = showActions;
		this.showTestRun = showTestRun;
		this.planDate = planDate;
		refreshPlanViews(showTestRun);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
	}

	@Override
	protected ResistivePlanPresenter createPresenter() {
		return new ResistivePlanPresenter(this, getActivity());
	}

	@Override
	public void onFinish() {

	}

	@Override
	public void onStartActivity(Bundle args, int type) {
		if (type == 1) {
			Intent intent = new Intent(context, ResistiveMotionListActivity.class);
			intent.putExtras(args);
			startActivity(intent);
		} else if (type == 3) {
			Intent intent = new Intent(context, LosingWeightBodyTestHintActivity.class);
			intent.putExtras(args);
			startActivity(intent);
		} else {
			Intent intent = new Intent(context, ResistiveNewTrainingActivity.class);
			intent.putExtras(args);
			startActivity(intent);
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		planContainer = (LinearLayout) viewHolder.getView(R.id.ll_plan_container);
		refreshPlanViews(showTestRun);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_losing_weight_plan;
	}

	@Override
	protected void onUserVisibleChanged(boolean isVisibleToUser) {
		pendingFlag = isVisibleToUser;
	}
}
