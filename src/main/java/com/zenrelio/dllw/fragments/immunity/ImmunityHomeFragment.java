/*
 * Home screen for the immunity feature. It shows today's weight, an immunity score, a target and a
 * wave-ball dial, and routes taps on its tiles to other screens. LosingWeightHomePresenter drives
 * it through view callbacks such as showTestInfo, rotateDial, showExpireDays and
 * showClassDaysText. The fragment in turn calls the presenter for refreshes, the fitness test and
 * the body-fat text. Most tiles first check App's enrollment flag and, when not enrolled, show a
 * notice dialog. A refresh runs each time the base class reports the screen visible and on every
 * onResume. The remaining-days value is saved to preferences on renewal taps and on destroy.
 */
package com.zenrelio.dllw.fragments.immunity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.activities.immunity.HealthCardActivity;
import com.zenrelio.dllw.activities.immunity.HealthReportListActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightBodyTestHintActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightPlanActivity;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.bean.losingweight.FitnessTestScore;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.fragments.BaseFragment;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightHomePresenter;
import com.zenrelio.dllw.utils.NumberUtils;
import com.zenrelio.dllw.utils.PreferenceHelper;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.widgets.DLTextView;
import com.zenrelio.dllw.widgets.WaveBallView;

import view.ImmunityView;

/**
 * 免疫首页
 */
public class ImmunityHomeFragment extends BaseFragment<LosingWeightHomePresenter> implements ImmunityView {
    private TextView levelTitleView;

    private DLTextView weightView;

    private DLTextView immunityView;

    private DLTextView targetView;

    private WaveBallView waveBallView;

    /**
     * First positive value stored by setBaseValue. When it is 1, btn_look_look opens the diet
     * page; otherwise btn_look_look opens the plan flow.
     */
    private int firstValue;

    /**
     * Written by setBaseValue after firstValue is set. Each later call overwrites it.
     */
    private int secondValue;

    private TextView tipView;

    /**
     * Last value passed to showExpireDays. It is saved as CurTime in the cache_data preferences.
     */
    private int curTime;

    /**
     * Set when the punch screen is launched, and read and cleared by consumePendingPunch.
     */
    private boolean pendingPunch;

    public static ImmunityHomeFragment newInstance() {
        return new ImmunityHomeFragment();
    }

    /**
     * Empty: this screen ignores this view callback.
     */
    @Override
    public void setSlqChecked(boolean loading) {

    }

    @Override
    public void showClassDaysText(CharSequence text, int textColor, int backgroundRes) {
        // Uses tipView from initViews, so the presenter must call this only after the view has
        // been created.
        tipView.setText(text);
        tipView.setTextColor(textColor);
        tipView.setBackgroundResource(backgroundRes);
    }

    /**
     * Empty: this screen shows no calorie progress. showWeightInfo and showReminder below are
     * empty in the same way.
     */
    @Override
    public void showCalorieProgress(String title, String content, int highlightStart) {

    }

    @Override
    public void showWeightInfo(String leftBtn, String middleBtn, String rightBtn, boolean fullWidth, int gravity) {

    }

    @Override
    public void onLoadData() {
        super.onLoadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_immunity_home;
    }

    @Override
    protected void initViews() {
        super.initViews();
        levelTitleView = findView(R.id.tv_immunity_1);
        weightView = findView(R.id.tv_jrzl);
        immunityView = findView(R.id.tv_yjzl);
        targetView = findView(R.id.tv_mbzl);
        tipView = findView(R.id.tv_jfdjt);
        waveBallView = findView(R.id.waveBallYj);
        // One wave-ball animation cycle lasts 5000 ms.
        waveBallView.setAnimDuration(5000L);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // Each of these eight views uses the fragment as its listener, so taps reach onViewClicked
        // through BaseFragment.onClick.
        findView(R.id.linear_immunity_punch).setOnClickListener(this);
        findView(R.id.linear_sijiao).setOnClickListener(this);
        findView(R.id.linear_yinshi).setOnClickListener(this);
        findView(R.id.linear_plan).setOnClickListener(this);
        findView(R.id.linear_duorui).setOnClickListener(this);
        findView(R.id.linear_health_evaluation).setOnClickListener(this);
        findView(R.id.linearlayout_hongbao).setOnClickListener(this);
        findView(R.id.btn_tutorial).setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View view) {
        super.onViewClicked(view);
        switch (view.getId()) {
            case R.id.linear_immunity_punch:
                // 打卡
                if (App.getInstance().isLosingWeightUserIn()) {
                    // 已报名
                    startActivity(new Intent(context, HealthCardActivity.class));
                    // The flag is set only for enrolled users. The early return skips the not-open
                    // dialog below.
                    pendingPunch = true;
                    return;
                }
                showClassNotOpenDialog();
                break;

            case R.id.linear_duorui:
                // 多瑞i健康
                presenter.showJumpToAppDialog();
                break;
            case R.id.linear_health_evaluation:
                // 健康评估
                startActivityForResult(new Intent(context, HealthReportListActivity.class), 1001);
                break;
            case R.id.linear_sijiao:
                // 私教
                if (!App.getInstance().isLosingWeightUserIn()) {
                    showClassNotOpenDialog();
                    return;
                }
                // The statuses N, OUT and BEFORE_CLASS_IN open the coach advert page. Any other
                // status opens the renewal list.
                switch (App.getInstance().getLossweightStatus()) {
                    case "N":
                    case "OUT":
                    case "BEFORE_CLASS_IN": {
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("urlStr", AppConstants.ApiUrls.coachAdvertUrl);
                        intent.putExtra("nameStr", context.getResources().getString(R.string.losing_weight_coach));
                        startActivity(intent);
                    }
                    break;
                    default: {
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("urlStr", AppConstants.ApiUrls.signListUrl);
                        intent.putExtra("nameStr", "续费");
                        startActivity(intent);
                    }
                    break;
                }
                break;
            case R.id.linear_yinshi:
                // 饮食指导
                if (!App.getInstance().isLosingWeightUserIn()) {
                    showClassNotOpenDialog();
                    return;
                }
                Intent intent = new Intent(context, WebActivity.class);
                // Status IN or BEFORE_IN gets the plain diet URL. Any other status gets the advice
                // URL with a query. For example, age 30 with body-fat text 25.0 gives
                // ?age=30&sex=…&bodyFat=25.0.
                if (App.getInstance().getLossweightStatus().equals("IN")
                        || "BEFORE_IN".equals(App.getInstance().getLossweightStatus())) {
                    intent.putExtra("urlStr", AppConstants.ApiUrls.dietUrl);
                } else {
                    UserLosingweightInfo userInfo = App.getInstance().getUserInfo();
                    intent.putExtra("urlStr", AppConstants.ApiUrls.dietAdviceUrl + "?age="
                            + StringDateUtils.getAge(userInfo.birthYear, userInfo.birthMonth)
                            + "&sex=" + userInfo.sex + "&bodyFat=" + presenter.getBodyFatText());
                }
                intent.putExtra("nameStr", getResources().getString(R.string.losingweight_shipu_title));
                startActivity(intent);
                break;
            case R.id.linear_plan:
                // 训练计划
                if (!App.getInstance().isLosingWeightUserIn()) {
                    showClassNotOpenDialog();
                    return;
                }
                if (App.getInstance().isFitnessTested() || App.getInstance().isLosingWeightUserIn()) {
                    startActivityForResult(new Intent(context, LosingWeightPlanActivity.class), 102);
                } else {
                    presenter.startFitnessTest();
                }

                break;
            case R.id.btn_tutorial:
                // This reuses the intent variable declared in the diet case. A local declared in
                // one case stays in scope for the later cases of the same switch, but it must be
                // assigned again.
                intent = new Intent(context, WebActivity.class);
                intent.putExtra("urlStr", "https://www.fitness-help.example/appcms/help/jfdaka/1446.shtml");
                intent.putExtra("nameStr", getString(R.string.lable_tutorial));
                startActivity(intent);
                break;
            case R.id.btn_xuying:
            case R.id.linearlayout_hongbao:
                // 续费
                intent = new Intent(context, WebActivity.class);
                intent.putExtra("urlStr", AppConstants.ApiUrls.signListUrl);
                intent.putExtra("nameStr", "续费");
                startActivity(intent);
                // Saves curTime on every renewal tap, even when it is zero. onDestroy only saves
                // positive values.
                PreferenceHelper.saveValue(context, "cache_data", "CurTime", curTime);
                break;
            case R.id.btn_look_look:
                // When firstValue is 1, the diet page opens: status IN gets the diet URL marked
                // viewFrom=CHANGE, and other statuses get the advice URL. Any other value opens
                // the plan screen with request code 102, or starts the fitness test.
                if (firstValue == 1) {
                    intent = new Intent(context, WebActivity.class);
                    if (!App.getInstance().getLossweightStatus().equals("IN")) {
                        UserLosingweightInfo userInfo = App.getInstance().getUserInfo();
                        intent.putExtra("urlStr", AppConstants.ApiUrls.dietAdviceUrl + "?age="
                                + StringDateUtils.getAge(userInfo.birthYear, userInfo.birthMonth)
                                + "&sex=" + userInfo.sex + "&bodyFat=" + presenter.getBodyFatText());
                    } else {
                        intent.putExtra("urlStr", AppConstants.ApiUrls.dietUrl + "?viewFrom=CHANGE");
                    }
                    intent.putExtra("nameStr", getResources().getString(R.string.losingweight_shipu_title));
                    startActivity(intent);
                } else {

                    if (App.getInstance().isFitnessTested() || App.getInstance().isLosingWeightUserIn()) {
                        startActivityForResult(new Intent(context, LosingWeightPlanActivity.class), 102);
                    } else {
                        presenter.startFitnessTest();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true once after each punch launch and false after that. For example, tap punch, then
     * call twice: the result is true, then false.
     */
    public boolean consumePendingPunch() {
        if (pendingPunch) {
            pendingPunch = false;
            return true;
        }
        return false;
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected LosingWeightHomePresenter createPresenter() {
        return new LosingWeightHomePresenter(this);
    }

    @Override
    public void showExpireDays(int curTime) {
        this.curTime = curTime;
    }

    @Override
    public void showTestInfo(int age, FitnessTestScore score, String targetWeightText) {
        // Weight, score and target are shown in that order. Each method does nothing until the
        // view exists.
        updateState(age);
        showScore(score);

        showTarget(targetWeightText);

    }

    public void showClassNotOpenDialog() {
        // The left label is empty, and both the left and right buttons just close the dialog. The
        // four-argument overload makes it cancelable.
        showMessageDialog(getString(R.string.tip_wait_class_open), "", getString(R.string.common_know),
                new DialogClickListener() {
                    @Override
                    public void doLeft() {
                        closeMessageDialog();
                    }

                    @Override
                    public void doMiddle() {
                    }

                    @Override
                    public void doRight() {
                        closeMessageDialog();
                    }
                });
    }

    @Override
    public void rotateDial(int progress) {
        // Null-checked because the presenter may call this before initViews has found the view.
        if (waveBallView != null) {
            waveBallView.setAngleValue(progress);
        }
    }

    @Override
    public void openFitnessPlan(Bundle bundle) {
        // The presenter's bundle is passed on unchanged as extras to the body-test hint screen.
        Intent intent = new Intent(context, LosingWeightBodyTestHintActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void closeMessageDialog() {
        super.closeMessageDialog();
    }

    @Override
    public void showReminder(int progress) {

    }

    public void updateState(int jrzl) {
        if (viewCreated) {
            // The integer is divided by 100 as a float, so 6523 becomes 65.23 before
            // NumberUtils.decimalFormat formats it.
            weightView.setText(NumberUtils.decimalFormat.format(jrzl / 100f));
        }
    }

    public void setBaseValue(int weightvalue) {
        // The first call with firstValue at zero or below fills firstValue, and every later call
        // overwrites secondValue. For example, calls with 1, 3 and 5 leave firstValue 1 and
        // secondValue 5.
        if (firstValue > 0) {
            secondValue = weightvalue;
        } else {
            firstValue = weightvalue;
        }
    }

    @Override
    public boolean isExpireReminderShown() {
        // Always false here.
        return false;
    }

    public void showScore(FitnessTestScore score) {
        if (viewCreated) {
            if (score != null) {
                levelTitleView.setVisibility(View.VISIBLE);
                findView(R.id.tv_immunity_level).setVisibility(View.VISIBLE);
                immunityView.setText(score.immunity);
                // Only comments longer than 8 characters are split: indices 3 to 4 become the
                // level text, and index 6 onward becomes the description. A 10-character comment
                // gives a 2-character level and a 4-character description. A shorter or null
                // comment leaves both texts as they were.
                if (score.comment != null && score.comment.length() > 8) {
                    ((TextView) findView(R.id.tv_immunity_level)).setText(score.comment.substring(3, 5));
                    ((TextView) findView(R.id.tv_immunity_des)).setText(score.comment.substring(6));
                }
            } else {
                // With no score, the level and its title are hidden and the description shows the
                // motto string.
                levelTitleView.setVisibility(View.GONE);
                findView(R.id.tv_immunity_level).setVisibility(View.GONE);
                ((TextView) findView(R.id.tv_immunity_des)).setText(R.string.immunity_motto);
            }
        }
    }

    public void showTarget(String targetWeightText) {
        if (viewCreated) {
            targetView.setText(targetWeightText);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs before onDetach, so context is still set here. Only a positive value is
        // stored.
        if (curTime > 0) {
            PreferenceHelper.saveValue(context, "cache_data", "CurTime", curTime);
        }
    }

    public void refreshData() {
        if (presenter != null) {
            // Does nothing if no presenter was created.
            presenter.refreshWeightView();
        }
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        // Each time the screen becomes visible, the presenter gets the context again, because
        // onDetach clears it. refreshAll runs only once initViews has found the wave ball. A
        // hidden screen triggers nothing.
        if (presenter != null && isVisibleToUser) {
            presenter.setContext(context);
            if (waveBallView != null) {
                presenter.refreshAll();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This always reports visible and bypasses visibleNotified. On first display with a
        // visible hint, onActivityCreated and onResume can both trigger refreshAll.
        this.onUserVisibleChanged(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
