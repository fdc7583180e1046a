/*
 * Tracks a run against either a fixed target or today's stored training plan, driving voice
 * prompts and a goal toast from the distance and seconds fed in. The constructor sets state to 2
 * when a target is given, otherwise to 1 if today's plan loads from the DAO. It is left at 0 when
 * neither applies, and in that state the setters only store values. In plan mode, buildTips turns
 * the plan's timed cycles into tips and sums their times into targetTime, and setElapsed drives
 * checkGoal and checkTip to announce each stage. With targets, the same setters trigger one-off
 * alerts at 500 m and 100 m and at 60 s and 20 s remaining.
 */
package com.zenrelio.dllw.presenter.outdoorsports.helper;

import android.content.Context;
import android.widget.Toast;

import app.dao.sport.SportPlanDao;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.outdoorsport.SportPlanItem;
import com.zenrelio.dllw.bean.outdoorsport.SportPlanTip;
import com.zenrelio.dllw.bean.outdoorsport.UserAllSportPlanItemDetailCycle;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.VoicePlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 运动计划跟踪处理
 */
public class SportPlanTracker {
	/**
	 * 2 marks target mode and is set only by the constructor; setPlan switches any state to 1.
	 */
	public int state; // 未获取运动计划时，默认为0；有运动计划，默认为1
	public SportPlanItem plan;
	public float averageSpeed; // 所有平均速度
	private List<SportPlanTip> tips;
	private float distance; // 当前总共跑的距离
	private int elapsed; // 当前总共跑的时长(s)
	/**
	 * Index of the next tip to play; when it reaches tips.size(), prompting ends.
	 */
	private int tipIndex; // 已经提示到第几阶段
	/**
	 * Starts at 0, so the first checkGoal call after 5 s plays the first tip.
	 */
	private int nextTipTime; //下一次提示的时间点(s)

	private int jogTime; //慢跑时长（this.elapsed表示总时长）
	private int sprintTime; //冲刺时长
	private int warmupTime; //热身时长
	private int steadyTime; //原地跑时长
	private int lastElapsed; //前一个阶段的总时长

	private float lastDistance; //前一个阶段的总距离
	private float jogDistance; //慢跑距离（this.distance表示总距离）
	private float sprintDistance; //冲刺距离
	private float warmupDistance; //热身距离
	private float steadyDistance; //原地距离
	private float steadySpeed; //原地跑速度

	// 目标
	private float targetDistance; //目标距离,单位米
	private int targetTime; //目标时间，单位秒

	private boolean sent500Alert;
	private boolean sent100Alert;
	private boolean sent60Alert;
	private boolean sent20Alert;
	private boolean finished;
	private VoicePlayer listener;
	private Context context;
	private SportPlanDao planManager;

	public SportPlanTracker(Context context, VoicePlayer player, float targetDistance, int targetTime) {
		this.context = context;
		this.targetDistance = targetDistance;
		this.targetTime = targetTime;
		this.listener = player;
		planManager = new SportPlanDao();
		if (targetDistance > 0.0f || targetTime > 0) {
			state = 2; // 距离时间大于标记非运动计划模式
		} else {
			initPlan();
		}
	}

	private void buildTips() {
		if (plan == null)
			return;
		List<UserAllSportPlanItemDetailCycle> cycleList = plan.getPlanList();
		if (cycleList == null)
			return;
		int count = cycleList.size();
		if (count == 0)
			return;
		// Cycles without a positive time are skipped. Any other cycle adds to targetTime and
		// averageSpeed, but only action ids 1 to 6 get a tip, so checkTip's stage boundaries leave
		// other ids out.
		targetTime = 0;// 如果有运动计划，则目标总时长由运动时间叠加计算出来
		tips = new ArrayList<SportPlanTip>();
		for (int i = 0; i < count; i++) {
			UserAllSportPlanItemDetailCycle cycle = cycleList.get(i);
			if (cycle.getDoTime() == null || cycle.getDoTime() <= 0)
				continue;
			// A missing speed counts as 0, as for the steady-running speed below.
			averageSpeed += cycle.getDoSpeed() == null ? 0 : cycle.getDoSpeed().floatValue();
			targetTime += cycle.getDoTime();
			if (cycle.getActionId() == 1) {
				tips.add(new SportPlanTip(cycle.getDoTime(), R.raw.plan_jog,
						cycle.getActionId()));
			} else if (cycle.getActionId() == 2) {
				tips.add(new SportPlanTip(cycle.getDoTime(),
						R.raw.plan_fast_running, cycle.getActionId()));
			} else if (cycle.getActionId() == 3) {
				sprintTime = cycle.getDoTime() == null ? 0 : cycle.getDoTime();
				tips.add(new SportPlanTip(cycle.getDoTime(), R.raw.plan_sprint,
						cycle.getActionId()));
			} else if (cycle.getActionId() == 4) {
				jogTime = cycle.getDoTime() == null ? 0 : cycle.getDoTime();
				tips.add(new SportPlanTip(cycle.getDoTime(),
						R.raw.plan_relax_jog, cycle.getActionId()));
			} else if (cycle.getActionId() == 5) {
				steadySpeed = cycle.getDoSpeed() == null ? 0 : cycle.getDoSpeed().floatValue();
				tips.add(new SportPlanTip(cycle.getDoTime(),
						R.raw.plan_steady_running, cycle.getActionId()));
			} else if (cycle.getActionId() == 6) {
				warmupTime = cycle.getDoTime() == null ? 0 : cycle.getDoTime();
				tips.add(new SportPlanTip(cycle.getDoTime(),
						R.raw.plan_warmup_jog, cycle.getActionId()));
			}
		}
		// The sum covers only cycles with a positive time, while the divisor counts every cycle:
		// speeds 2 and 3 plus one zero-time cycle give 5 / 3 ≈ 1.67.
		averageSpeed /= count;
	}

	private void loadTodayPlan() {
		plan = planManager.getPlanItemByDate(DateUtils.getCurrentDateString());
	}

	/**
	 * 初始化计划相关
	 */
	private void initPlan() {
		loadTodayPlan();
		if (plan != null) {
			state = 1;
			buildTips();
		}
	}

	/**
	 * 培训计划的执行情况
	 */
	public void checkGoal() {
		// 判断目标，报完成
		if (targetTime != 0 && !finished) {
			if (elapsed >= targetTime) {
				finished = true;
				Toast.makeText(context, "目标已完成", Toast.LENGTH_SHORT).show();
			}
			// Time alerts run only outside plan mode; plan mode uses the stage tips below instead.
			if (state != 1)
				this.checkTimeAlerts(elapsed);
		}
		// 判断提示
		if (state == 1 && elapsed > 5 && elapsed <= targetTime) {
			// Plan prompts run only while elapsed is between 6 s and targetTime. The completion
			// tip needs elapsed to equal targetTime exactly, so a skipped second misses it.
			if (elapsed >= nextTipTime) {
				this.checkTip(elapsed);
			}
			if (elapsed == targetTime)
				listener.speakPlanRemaining(R.raw.plan_complete, 0, false);
		}
	}

	/**
	 * Example with stages of 60 s and 120 s: the first call at 6 s plays the first tip and sets
	 * nextTipTime to 55. At 55 the first stage's time is booked. At 56 the second tip plays with
	 * the last flag set, and after that every call returns early.
	 */
	public void checkTip(long t) {
		if (tips == null || tipIndex >= tips.size())
			return;
		int preSpeed = 0;
		int secs = 0;
		int sec = 0;
		int tip = 0;
		for (int i = 0; i <= tipIndex; i++) {
			secs += tips.get(i).doTime;
			sec = tips.get(i).doTime;
			tip = tips.get(i).tip;
		}
		// 前一阶段
		if (tipIndex > 0) {
			preSpeed = tips.get(tipIndex - 1).actionId;
		}
		// 下一次提示安排在当前阶段结束前5秒
		if (t > nextTipTime) {
			tipIndex++;
			// When elapsed is more than 10 s past the due point, the stage advances without
			// speaking, so if the first call comes at 20 s the first tip never plays.
			if (t > nextTipTime + 10) {
				// 跳过了一个提示
				nextTipTime = secs
						- 5;
				return;
			}
			// 播放提示
			if (tipIndex < tips.size()) {
				nextTipTime = secs
						- 5;
				listener.speakPlanRemaining(tip, sec, false);
			} else {
				listener.speakPlanRemaining(tip, sec, true);
			}
		} else if (t == 0) {
			// 第一阶段
			tipIndex++;
			nextTipTime = secs
					- 5;
			listener.speakPlanFirst(tip, sec);
		}

		if (preSpeed == 0)
			return;
		// preSpeed holds the previous stage's action id. Time and distance since the last booking
		// go to that activity's totals, and ids 2 and 3 both count as sprint.
		switch (preSpeed) {
			case 1:
				jogTime = jogTime + elapsed - lastElapsed;
				jogDistance += distance - lastDistance;
				break;

			case 2:
				sprintTime = sprintTime + elapsed - lastElapsed;
				sprintDistance += distance - lastDistance;
				break;

			case 3:
				sprintTime = sprintTime + elapsed - lastElapsed;
				sprintDistance += distance - lastDistance;
				break;

			case 4:
				jogTime = jogTime + elapsed - lastElapsed;
				jogDistance += distance - lastDistance;
				break;

			case 5:
				steadyTime = steadyTime + elapsed - lastElapsed;
				steadyDistance += distance - lastDistance;
				break;

			case 6:
				warmupTime = warmupTime + elapsed - lastElapsed;
				warmupDistance += distance - lastDistance;
				break;
		}
		lastDistance = distance;
		lastElapsed = elapsed;
	}

	public void setPlan(SportPlanItem plan) {
		this.plan = plan;
		if (plan != null) {
			// 保存到本地
			plan.setExeDate(DateUtils.getCurrentDateString());
			plan.setWeek_str(plan.getExeDate()); // keys the details that loadTodayPlan reads back
			planManager.clearPlanDetails();
			planManager.deleteAllPlanItems();
			planManager.insertPlanItem(this.plan);
			// Re-enters plan mode and rebuilds the tips, so the plan's total replaces targetTime
			// even after a target was given.
			state = 1;
			buildTips();
		}
	}

	public void setListener(VoicePlayer listener) {
		this.listener = listener;
	}

	public void setDistance(float d) {
		distance = d;
		// The distance is stored in every state; checkDistanceAlerts acts only when a target
		// distance exists.
		if (state == 0)
			return;
		this.checkDistanceAlerts();
	}

	public void setElapsed(int seconds) {
		elapsed = seconds;
		if (state == 0)
			return;
		this.checkGoal();
	}

	/**
	 * 距离的提醒
	 */
	public void checkDistanceAlerts() {
		// With a 3000 m target, 2520 m leaves 480 m and plays "500" once, and 2900 m plays "100".
		// A first reading past 2900 m plays both in the same call.
		if (this.targetDistance > 0) {
			float remainderDistance = this.targetDistance - distance;
			if (!sent500Alert && remainderDistance <= 500) {
				listener.speakRunEnd("500", null);
				sent500Alert = true;
			}
			if (!sent100Alert && remainderDistance <= 100) {
				listener.speakRunEnd("100", null);
				sent100Alert = true;
			}
		}
	}

	/**
	 * 运动时长提醒
	 *
	 * @param elapsedSeconds
	 */
	public void checkTimeAlerts(long elapsedSeconds) {
		if (this.targetTime > 0) {
			// With an 1800 s target, 1740 s leaves 60 s and plays "60" once, and 1780 s plays
			// "20".
			float reminderTime = this.targetTime - elapsedSeconds;
			if (!sent60Alert && reminderTime <= 60) {
				listener.speakRunEnd(null, "60");
				sent60Alert = true;
			}
			if (!sent20Alert && reminderTime <= 20) {
				listener.speakRunEnd(null, "20");
				sent20Alert = true;
			}
		}
	}
}
