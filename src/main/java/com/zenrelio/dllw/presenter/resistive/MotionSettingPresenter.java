/*
 * Edits one motion slot of a user's indoor plan. loadMotionFromIntent takes the
 * UserIndoorUnitMotion passed in, shows its current value and motion, and asks planModel for the
 * motion library, which onMotionLoaded puts into motionLibrary. The user may pick another motion
 * with selectMotion and adjust the number with increaseValue, decreaseValue and confirmValue,
 * which update the displayed value without saving. saveValue sends updatePlan, and onPlanUpdated
 * returns times, seconds and the motion to the caller. Until a library motion is picked, the
 * intent's motion stands in as selectedMotion; measure 1 is capped at 30 and any other measure at
 * 300.
 */
package com.zenrelio.dllw.presenter.resistive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.resistive.IndoorSportMotionsBean;
import com.zenrelio.dllw.bean.resistive.ResponseBean;
import com.zenrelio.dllw.bean.resistive.ResponseIndoorParamater;
import com.zenrelio.dllw.bean.resistive.ResponseSysIndoorUnitPlan;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.SysMotionLibrary;
import com.zenrelio.dllw.bean.resistive.SysSound;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitMotion;
import com.zenrelio.dllw.model.resistive.IndoorMotionConverter;
import com.zenrelio.dllw.model.resistive.IndoorPlanPresenter;
import com.zenrelio.dllw.model.resistive.MotionUtils;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.StringUtils;
import app.training.ui.MotionSettingView;

import java.util.ArrayList;
import java.util.List;

public class MotionSettingPresenter extends BasePresenter {

    private List<SysMotionLibrary> motionLibrary = new ArrayList<>();

    private IndoorPlanPresenter planModel;
    private MotionSettingView view;
    /**
     * Null until a library pick, or until saveValue, increaseValue or confirmValue falls back to
     * defaultMotion.
     */
    private SysMotionLibrary selectedMotion;

    /**
     * Set by loadMotionFromIntent, which must run before saving; its planId, unitId and unitSort
     * name the slot that updatePlan changes.
     */
    private UserIndoorUnitMotion currentMotion;
    private SysMotionLibrary defaultMotion;
    /**
     * Holds the value shown when the screen opened; confirmValue compares input against it to pick
     * a text style.
     */
    private String valueText;
    private final int minValue = 1;
    /**
     * Both start at 0, and saveValue sets only the one that matches the measure, so the other is
     * sent and returned as 0 unless an earlier save set it.
     */
    private int times;
    private int seconds;

    private final int maxTimes = 30;
    private final int maxSeconds = 300;

    /**
     * Starts at -1 so the first pick of any position goes through; picking the same position again
     * is ignored.
     */
    private int selectedIndex = -1;

    public MotionSettingPresenter(MotionSettingView view) {
        this.view = view;
        // The view is cast to Context, so it must be one.
        setContext((Context) view);
        initModel();
    }

    private void initModel() {
        planModel = new IndoorPlanPresenter(new IndoorPlanPresenter.PlanCallback() {
            @Override
            public void onSoundsLoaded(List<SysSound> sounds) {
            }

            @Override
            public void onMotionLoaded(ResponseBean responseBean) {
                view.closeProgressDialog();
                // The library is cleared even on a null response, so the list shows empty after
                // the error toast, and refreshList runs either way.
                motionLibrary.clear();
                if (responseBean != null) {
                    motionLibrary.addAll(responseBean.getMotionInfo());
                } else
                    view.showToast(R.string.error_data_other);
                view.refreshList();
            }

            @Override
            public void onFailure(String exception) {
                view.closeProgressDialog();
                view.showToast(R.string.error_other_server);
            }

            @Override
            public void onParamatersLoaded(ResponseIndoorParamater bean) {
            }

            @Override
            public void onPlanCancelled() {
            }

            @Override
            public void onUserPlansLoaded(List<UserIndoorPlan> plans) {
            }

            @Override
            public void onPlanUpdated() {
                view.closeProgressDialog();
                view.showToast(R.string.save_success);
                // nums and time are always sent back; the motion, motionId and motionName entries
                // are added only when selectedMotion is set, which after saveValue is either the
                // library pick or the intent's motion.
                Bundle result = new Bundle();
                result.putInt("nums", times);
                result.putInt("time", seconds);

                if (selectedMotion != null) {
                    result.putSerializable("motion", selectedMotion);
                    result.putInt("motionId", selectedMotion.motionId);
                    result.putString("motionName", selectedMotion.motionName);
                }
                view.finishWithResult(result);
            }

            @Override
            public void onSysPlansLoaded(List<SysIndoorPlan> plans) {
            }

            @Override
            public void onPlanEstablished(ResponseBean bean) {

            }

            @Override
            public void onPlanDetailLoaded(ResponseBean bean) {

            }

            @Override
            public void onSysPlanDetailLoaded(ResponseSysIndoorUnitPlan bean) {

            }
        });
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public void clearContext() {
        super.clearContext();
        view = null;
        planModel.detach();
        planModel = null;
    }

    public void selectMotion(int position) {
        if (selectedIndex == position) {
            return;
        }
        // position indexes motionLibrary, so it must fall inside the loaded list; an out-of-range
        // position throws before any state changes.
        selectedMotion = motionLibrary.get(position);

        String resTail = MotionUtils.findFlag0Path(selectedMotion.montionResource);
        String detail;
        // Each branch uses the motion name as the detail; unit stays 0 for measures other than 1
        // and 2.
        int unit = 0;
        if (selectedMotion.measure == 1) {
            detail = selectedMotion.motionName;
            unit = R.string.unit_times;
        } else if (selectedMotion.measure == 2) {
            detail = selectedMotion.motionName;
            unit = R.string.unit_second;
        } else {
            detail = selectedMotion.motionName;
        }
        selectedIndex = position;
        view.showNewMotion(unit, detail, resTail);

        IndoorMotionConverter.getInstance().saveMotionLibrary(selectedMotion);
    }

    public void loadMotionFromIntent(Intent intent) {
        // The "motion" extra must be present with montionInfo set; without it the next line throws
        // NullPointerException.
        currentMotion = (UserIndoorUnitMotion) intent.getSerializableExtra("motion");
        defaultMotion = currentMotion.montionInfo;
        String value;
        int unit = 0;
        if (defaultMotion.measure == 1) {
            value = String.valueOf(currentMotion.motionNum);
            unit = R.string.unit_times;
        } else if (defaultMotion.measure == 2) {

            // For timed motions the work duration wins, then the rest duration, then "1"; for
            // example, duration 0 and rest 45 show "45".
            if (currentMotion.motionDuration > 0) {
                value = String.valueOf(currentMotion.motionDuration);
            } else if (currentMotion.restDuration > 0) {
                value = String.valueOf(currentMotion.restDuration);
            } else
                value = "1";
            unit = R.string.unit_second;
        } else {
            // Other measures show empty text with unit 0.
            value = "";
        }

        valueText = value;

        String resTail = MotionUtils.findFlag0Path(defaultMotion.montionResource);
        String detail = defaultMotion.motionName;
        int motionId = currentMotion.motionId;

        // The dialog is closed in onMotionLoaded, or in onFailure along with a toast.
        view.showProgressDialog();
        view.showOldMotion(value, unit, detail, resTail);
        planModel.loadMotion(motionId);
    }

    public List<SysMotionLibrary> getMotionLibrary() {
        return motionLibrary;
    }

    public SysMotionLibrary getSelectedMotion() {
        return selectedMotion;
    }

    public void saveValue(String value) {
        if (selectedMotion == null)
            selectedMotion = defaultMotion;

        // Blank or zero input gets the no-time tip, and non-numeric text throws
        // NumberFormatException. For example, measure 2 with "120" sets seconds to 120 and sends
        // it, while "400" shows the 300 cap toast and sends nothing.
        if (!StringUtils.isBlank(value) && Integer.valueOf(value) != 0) {
            int val = Integer.valueOf(value);
            if (!withinCap(val)) {
                return;
            }
            // 已输入有效数值，保存修改
            if (selectedMotion.measure == 1) {
                times = val;
            } else if (selectedMotion.measure == 2) {
                seconds = val;
            }
            view.showProgressDialog();
            // The plan slot is always the one from the intent; the motion sent is the one that
            // slot now holds, the library pick or else the intent's own motion.
            planModel.updatePlan(currentMotion.planId, currentMotion.unitId, currentMotion.unitSort, selectedMotion.motionId,
                    times, seconds);
        } else
            view.showToast(R.string.tip_no_time);
    }

    public void increaseValue(String value) {
        int val = Integer.valueOf(value);
        int newValue;
        if (selectedMotion == null)
            selectedMotion = defaultMotion;

        // Any measure other than 1 uses the seconds cap. For example, measure 1 at "30" gives 31,
        // which shows the cap toast and displays 30.
        if (selectedMotion.measure == 1) {
            newValue = val + 1;
            if (newValue > maxTimes) {
                view.showToast(R.string.tip_over_max30);
                newValue = maxTimes;
            }
        } else {
            newValue = val + 1;
            if (newValue > maxSeconds) {
                view.showToast(R.string.tip_over_max300);
                newValue = maxSeconds;
            }
        }

        // Only the display changes; times and seconds wait for saveValue.
        view.showValue(String.valueOf(newValue), 1, false);
    }

    public void confirmValue(String value) {
        boolean valid;
        int textStyle;
        // Blank or zero input restores the opening value with style 2.
        if (StringUtils.isBlank(value) || Integer.valueOf(value) == 0) {
            view.showToast(R.string.tip_no_time);
            textStyle = 2;
            view.showValue(valueText, textStyle, true);
            return;
        }

        int val = Integer.valueOf(value);
        if (selectedMotion == null)
            selectedMotion = defaultMotion;
        // For example, with opening value "10" and measure 1, input "10" gives style 0, "12" gives
        // 1, and "35" gives 2 along with the cap toast.
        valid = withinCap(val);
        // Style 0 means the value is unchanged and valid, 1 means changed and valid, 2 means over
        // the cap.
        if (!valueText.equals(value)) {
            textStyle = valid ? 1 : 2;
        } else
            textStyle = valid ? 0 : 2;

        view.showValue(value, textStyle, false);
    }

    /** Whether val is within the selected motion's cap; the cap's toast shows when it is not. */
    private boolean withinCap(int val) {
        if (selectedMotion.measure == 1) {
            if (val <= maxTimes) {
                return true;
            }
            view.showToast(R.string.tip_over_max30);
        } else {
            if (val <= maxSeconds) {
                return true;
            }
            view.showToast(R.string.tip_over_max300);
        }
        return false;
    }

    public void decreaseValue(String value) {
        int val = Integer.valueOf(value);
        int newValue;
        // The display never drops below minValue; at 1 nothing is shown and no toast appears.
        if (val > minValue) {
            newValue = val - 1;
            view.showValue(String.valueOf(newValue), 1, true);
        }
    }

    /**
     * 打开动作详情
     * @param position
     */
    public void openMotionDetail(int position) {
        // The previewed motion is kept apart from selectedMotion, so opening a detail does not
        // change which motion a later save uses.
        SysMotionLibrary previewMotion = motionLibrary.get(position);
        IndoorSportMotionsBean motionsBean = new IndoorSportMotionsBean();
        List<IndoorSportMotionsBean.IndoorSportMotion> motions = new ArrayList<>();
        // The library motion is wrapped in a one-item unit motion so the converter can build a
        // preview list; index 0 opens that single entry.
        UserIndoorUnitMotion unitMotion = new UserIndoorUnitMotion();
        unitMotion.motionId = previewMotion.motionId;
        unitMotion.montionInfo = previewMotion;
        motions.add(IndoorMotionConverter.getInstance().toMotionBean(unitMotion));
        motionsBean.setMotions(motions);
        motionsBean.setMotionIndex(0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("motions", motionsBean);
        view.openPreview(bundle);
    }
}
