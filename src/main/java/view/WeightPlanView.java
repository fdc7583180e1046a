package view;

import com.zenrelio.dllw.bean.losingweight.PlanCycleDetail;

import java.util.List;

/**
 * Weekly weight-loss plan.
 */
public interface WeightPlanView {
    void showToast(int resId);
    void showToast(String message);
    void showProgressDialog();
    void closeProgressDialog();
    void showPlanCycles(List<PlanCycleDetail> planCycles, int currentDay);
    void showPlanState(int code);
}
