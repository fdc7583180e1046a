/*
 * Shows the weight-loss home screen: today's, suggested and target weight, a calorie progress bar,
 * a wave-ball gauge, daily tips, a renewal banner, a period dialog and stacked popups, and sends
 * taps either to other activities or to the presenter. The presenter pushes data in through the
 * view callbacks such as showWeightInfo, showCalorieProgress, showReminder and showExpireDays.
 * Each time the screen becomes visible or resumes, the presenter gets the context again and
 * refreshes. Tips and banners are hidden based on dates and counters stored under the "cache_data"
 * preferences, and popups share popupType and pendingPopupType so only one shows at a time.
 */
package com.zenrelio.dllw.fragments.losingweight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.commons.HealthScaleBodyGirthCurveActivity;
import com.zenrelio.dllw.activities.commons.ShareSelectActivity;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.activities.invite.InviteActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightBodyTestHintActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightCoachActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightCurveActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightInputActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightPlanActivity;
import com.zenrelio.dllw.activities.losingweight.LosingweightAlbumsActivity;
import com.zenrelio.dllw.activities.losingweight.LosingweightDiaryListActivity;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.common.PopupAd;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.bean.losingweight.FitnessTestScore;
import com.zenrelio.dllw.dialogs.RedPacketsDialog;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.fragments.BaseFragment;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightMainActivityPresenter;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightHomePresenter;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.widgets.DLTextView;
import com.zenrelio.dllw.widgets.WaveBallView;
import com.zenrelio.dllw.widgets.GifView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import view.ImmunityView;

import java.util.Date;

public class LosingWeightHomeFragment extends BaseFragment<LosingWeightHomePresenter> implements ImmunityView {
    private TextView xuyingMsgText;
    private View hongbaoLayout;
    private View dayimaMainLayout, xuyingLayout;
    /**
     * Ad item saved by showPopupAd; the img_live click passes it to buildPopupAdIntent.
     */
    private PopupAd.PopupAdItem popupAdItem;
    /**
     * Type of the popup now on screen, with 0 meaning none; showPopup treats any value above 0 as
     * busy.
     */
    private int popupType;
    /**
     * Popup type waiting behind the current one; only the latest request is kept, and it is shown
     * when btn_close_pop runs.
     */
    private int pendingPopupType;


    private DLTextView todayWeightText, suggestedWeightText, targetWeightText;
    private TextView currentKcalText, aimKcalText, bannerText;
    private ProgressBar kcalProgress;
    private ImageView dayimaCheckbox, editWeightIcon, updateKcalIcon, uploadingHintIcon;
    private TextView dayimaText;
    private RadioButton startRadio, endRadio;
    /**
     * Remaining days reported by showExpireDays; written to the "CurTime" preference when the
     * renewal banner is closed or acted on, and on destroy.
     */
    private int xuyingDays;
    private View femaleOnlyLayout;
    private WaveBallView waveBall;
    private View planChangeLayout;
    private View closePopButton;
    private ImageView planChangeImage;
    private RedPacketsDialog redPacketsDialog;
    private GifView inviteGif;
    /**
     * Phase value from showReminder; it decides which preference key the diary/hint click writes.
     */
    private int phaseStatus;

    @Override
    public void showWeightInfo(String todayWeight, String suggestWeight,
                                 String targetWeight, boolean alertColor, int heightPorcent) {
        // Views are only touched once the layout exists, so early presenter callbacks are dropped
        // rather than crashing.
        if (viewCreated) {
            todayWeightText.setText(todayWeight);
            // A negative suggestion means the user should gain weight. The "--", "-" and blank
            // placeholders are ruled out first because Float.valueOf would throw on them. For
            // example, "-2.5" switches the label to the add-weight text and shows "2.5" in red.
            if (!"--".equals(suggestWeight) && !"-".equals(suggestWeight) && StringDateUtils.isNotBlank(suggestWeight) && Float.valueOf(suggestWeight) < 0) {
                ((TextView) findView(R.id.tv_yj)).setText(getActivity().getString(R.string.add_weight));
                suggestedWeightText.setText(String.valueOf(Math.abs(Float.valueOf(suggestWeight))));
                suggestedWeightText.setTextColor(Color.RED);
            } else {
                ((TextView) findView(R.id.tv_yj)).setText(getActivity().getString(R.string.yijian_weight));
                // Otherwise any leading minus sign is stripped so the value shows without a sign,
                // in white.
                if (suggestWeight != null && suggestWeight.startsWith("-")) {
                    suggestedWeightText.setText(suggestWeight.substring(1));
                } else {
                    suggestedWeightText.setText(suggestWeight);
                }
                suggestedWeightText.setTextColor(Color.WHITE);
            }
            targetWeightText.setText(targetWeight);
            if (waveBall != null) {
                waveBall.setProgressValue(heightPorcent);
            }
            // The edit icon only appears when the presenter flags the weight with alertColor,
            // which gives the user a way into LosingWeightInputActivity.
            editWeightIcon.setVisibility(alertColor ? View.VISIBLE : View.GONE);
        }
    }

    public static LosingWeightHomeFragment newInstance() {
        return new LosingWeightHomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_losing_weight_home;
    }

    @Override
    protected LosingWeightHomePresenter createPresenter() {
        return new LosingWeightHomePresenter(this);
    }

    @Override
    public void showCalorieProgress(String currentkcal, String aimKcal, int percent) {
        if (viewCreated) {
            currentKcalText.setText(currentkcal);
            aimKcalText.setText(aimKcal);
            kcalProgress.setProgress(percent);
            // Stops the spin started by the img_update_kcal click, so the icon keeps rotating
            // until fresh calorie data arrives.
            updateKcalIcon.clearAnimation();
        }
    }

    @Override
    public void rotateDial(int angle) {
        // waveBall is only assigned in initViews, so dial updates that come before that are
        // ignored.
        if (waveBall != null) {
            waveBall.setAngleValue(angle);
        }
    }

    @Override
    public void setSlqChecked(boolean checked) {
        // Mirrors the period (slq) flag from the presenter on the checkbox; btn_sure sets the same
        // selection locally after the user confirms.
        dayimaCheckbox.setSelected(checked);
        if (checked) {
            this.dayimaText.setTextColor(getActivity().getResources().getColor(R.color.white));
        } else {
            this.dayimaText.setTextColor(getActivity().getResources().getColor(R.color.white));
        }
    }

    @Override
    public void showClassDaysText(CharSequence label, int textColor, int drawId) {
        bannerText.setText(label);
        bannerText.setTextColor(textColor);
        bannerText.setBackgroundResource(drawId);
    }


    public void showPopup(int adType) {
        // While a popup is showing, the new type is queued instead of replacing it. A second
        // request made during that time overwrites the first queued one.
        if (popupType > 0) {
            pendingPopupType = adType;
            return;
        }
        popupType = adType;
        planChangeLayout.setVisibility(View.VISIBLE);
        // Type 1 gets the diet image and any other positive type gets the plan image;
        // btn_look_look branches on the same rule.
        if (adType == 1) {
            planChangeImage.setImageResource(R.drawable.pop_yinshi);
        } else {
            planChangeImage.setImageResource(R.drawable.pop_jihua);
        }

    }

    @Override
    public void showTestInfo(int errno, FitnessTestScore fitnessTestScore, String errorinfo) {

    }


    public void requestRefresh() {
        // Callers may invoke this before createPresenter has run, hence the null check.
        if (presenter != null) {
            presenter.refreshAll();
        }
    }

    public void dismissRedPacketsDialog() {
        // Closes the red-packet dialog created for request 101, if one was ever shown.
        if (redPacketsDialog != null) {
            redPacketsDialog.close(false);
        }
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
    }

    @Override
    protected void initData() {
        super.initData();
        // Each tip stays hidden for the rest of the day on which it was tapped. The stored value
        // is compared with DateUtils.getCurrentDateString(), so the tip reappears on the next day.
        if(DateUtils.getCurrentDateString().equals(SpUtils.getValue(context, "cache_data", "home_yinshi_tip_data", ""))){
            // The tip is hidden only when the stored date equals today's; the linear_yinshi click
            // writes that date.
            findView(R.id.linear_yinshi_tip).setVisibility(View.GONE);
        }
        if(DateUtils.getCurrentDateString().equals(SpUtils.getValue(context, "cache_data", "home_plan_tip_data", ""))){
            findView(R.id.linear_plan_tip).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        this.findView(R.id.linear_tiwei).setOnClickListener(this);
        this.findView(R.id.linear_invite).setOnClickListener(this);
        this.findView(R.id.linear_tizhong).setOnClickListener(this);
        this.findView(R.id.linear_sijiao).setOnClickListener(this);
        this.findView(R.id.linear_yinshi).setOnClickListener(this);
        this.findView(R.id.linear_plan).setOnClickListener(this);

        this.findView(R.id.btn_close).setOnClickListener(this);
        this.findView(R.id.btn_close_xuying).setOnClickListener(this);
        this.findView(R.id.btn_xuying).setOnClickListener(this);
        this.findView(R.id.btn_sure).setOnClickListener(this);
        this.uploadingHintIcon.setOnClickListener(this);

        this.findView(R.id.linear_duorui).setOnClickListener(this);
        this.findView(R.id.linear_riji).setOnClickListener(this);
        this.planChangeLayout.findViewById(R.id.btn_look_look).setOnClickListener(this);
        // The close button is kept in a field so btn_look_look can reuse its whole
        // close-and-show-pending path through performClick.
        closePopButton = this.planChangeLayout.findViewById(R.id.btn_close_pop);
        this.closePopButton.setOnClickListener(this);
        this.updateKcalIcon.setOnClickListener(this);
        hongbaoLayout = findView(R.id.linearlayout_hongbao);
        hongbaoLayout.setOnClickListener(this);
        targetWeightText.setOnClickListener(this);
        this.dayimaMainLayout.setOnClickListener(this);
        this.editWeightIcon.setOnClickListener(this);
        this.dayimaCheckbox.setOnClickListener(this);
        this.bannerText.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View v) {
        super.onViewClicked(v);
        // Every listener registered here and in initViews, plus the popup ad image, lands in this
        // switch. The ids that open screens, the ids that call the presenter and the ids that only
        // change local views are all mixed in the same switch.
        switch (v.getId()) {
            case R.id.linear_tiwei:
                startActivity(new Intent(this.context, HealthScaleBodyGirthCurveActivity.class));
                break;
            case R.id.linear_tizhong:
                startActivity(new Intent(this.context, LosingWeightCurveActivity.class));
                break;
            case R.id.linear_sijiao:
                // Statuses N, BEFORE_CLASS_IN and OUT open the coach advert web page; any other
                // status opens the coach screen directly.
                String status = App.getInstance().getLossweightStatus();
                switch (status){
                    case "N":
                    case "BEFORE_CLASS_IN":
                    case "OUT":
                        Intent mIntent = new Intent(this.context, WebActivity.class);
                        mIntent.putExtra("urlStr", AppConstants.ApiUrls.coachAdvertUrl);
                        mIntent.putExtra("nameStr", this.context.getResources().getString(R.string.losing_weight_coach));
                        startActivity(mIntent);
                        break;
                    default:
                        startActivity(new Intent(this.context, LosingWeightCoachActivity.class));
                        break;
                }
                break;
            case R.id.linear_yinshi:
                // Saving today's date hides the diet tip for the rest of the day, matching the
                // check in initData.
                SpUtils.putValue(this.context, "cache_data", "home_yinshi_tip_data",  DateUtils.getCurrentDateString());
                findView(R.id.linear_yinshi_tip).setVisibility(View.GONE);
                Intent mIntent = new Intent(this.context, WebActivity.class);
                // Users whose status is IN or BEFORE_IN get the plain diet page. Everyone else
                // gets advice built from query parameters, for example
                // "?age=30&sex=...&bodyFat=..." with the age worked out from birth year and month.
                if (App.getInstance().getLossweightStatus().equals("IN") || "BEFORE_IN".equals(App.getInstance().getLossweightStatus())) {
                    mIntent.putExtra("urlStr", AppConstants.ApiUrls.dietUrl);
                } else {
                    UserLosingweightInfo userInfo = App.getInstance().getUserInfo();
                    int age = StringDateUtils.getAge(userInfo.birthYear, userInfo.birthMonth);
                    mIntent.putExtra("urlStr", AppConstants.ApiUrls.dietAdviceUrl
                            + "?age=" + age + "&sex=" + userInfo.sex + "&bodyFat=" + presenter.getBodyFatText());
                }
                mIntent.putExtra("nameStr", this.getResources().getString(R.string.losingweight_shipu_title));
                startActivity(mIntent);
                break;
            case R.id.linear_invite:
                startActivity(new Intent(this.context, InviteActivity.class));
                break;
            case R.id.linear_riji:
            case R.id.img_uploading_hint:
                // Users who are in, or about to be in, go to the diary list flagged as opened from
                // home; others go to the albums screen.
                if(App.getInstance().isInOrBeforeIn()){
                    Intent intent = new Intent(this.context, LosingweightDiaryListActivity.class);
                    intent.putExtra("home", true);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(this.context, LosingweightAlbumsActivity.class));
                }
                uploadingHintIcon.setVisibility(View.GONE);
                // Records what the reminder was acknowledged for: class days when phaseStatus is
                // 1, remaining days when it is 2, and nothing for any other phase.
                if(phaseStatus == 1){
                    SpUtils.putValue(this.context, "cache_data", "CurTime3", App.getInstance().getUserInfo().lossweightClassDays);
                }else if(phaseStatus == 2){
                    SpUtils.putValue(this.context, "cache_data", "CurTime4", xuyingDays);
                }
                break;
            case R.id.linear_plan:

                SpUtils.putValue(this.context, "cache_data", "home_plan_tip_data",  DateUtils.getCurrentDateString());
                findView(R.id.linear_plan_tip).setVisibility(View.GONE);

                // Users who have neither taken the fitness test nor joined are sent to the test
                // through the presenter. Only the others reach the plan screen, which is started
                // with request code 102.
                if (!App.getInstance().isFitnessTested() && !App.getInstance().isLosingWeightUserIn()) {
                    presenter.startFitnessTest();
                } else {
                    Intent intent2 = new Intent(this.context, LosingWeightPlanActivity.class);
                    startActivityForResult(intent2, 102);
                }
                break;
            case R.id.linear_duorui:
                presenter.showJumpToAppDialog();
                break;
            case R.id.img_update_kcal:
                // The icon spins with a linear interpolator while the presenter reloads records;
                // showCalorieProgress clears the animation.
                Animation roateAnim = AnimationUtils.loadAnimation(this.context, R.anim.rotate1);
                LinearInterpolator lir = new LinearInterpolator();
                roateAnim.setInterpolator(lir);
                updateKcalIcon.startAnimation(roateAnim);
                presenter.requestRecords();
                break;
            case R.id.linearlayout_hongbao:
                startActivity(new Intent(this.context, ShareSelectActivity.class));
                break;
            case R.id.dayima_checkbox:
            case R.id.linearlayout:
                // Both radios are cleared each time the period dialog opens, so the user has to
                // pick start or end again before btn_sure does anything.
                dayimaMainLayout.setVisibility(View.VISIBLE);
                endRadio.setChecked(false);
                startRadio.setChecked(false);
                break;
            case R.id.btn_close_xuying:
                xuyingLayout.setVisibility(View.GONE);
                // Saving xuyingDays under "CurTime" records which remaining-day count was
                // dismissed.
                SpUtils.putValue(this.context, "cache_data", "CurTime", xuyingDays);
                break;
            case R.id.btn_xuying:
                Intent mIntent1 = new Intent(this.context, WebActivity.class);
                mIntent1.putExtra("urlStr", AppConstants.ApiUrls.signListUrl);
                mIntent1.putExtra("nameStr", "续费减脂营");
                startActivity(mIntent1);

                xuyingLayout.setVisibility(View.GONE);
                // Opening the renewal page also dismisses the banner and records the day count, in
                // the same way as closing it.
                SpUtils.putValue(this.context, "cache_data", "CurTime", xuyingDays);

                break;
            case R.id.btn_close:
                dayimaMainLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_sure:
                // If neither radio is selected, the tap is ignored and the dialog stays open.
                boolean isRadio = startRadio.isChecked() || endRadio.isChecked();
                if (isRadio) {
                    // true marks the period as starting and false as ending; the checkbox copies
                    // the same choice so it updates without waiting for the presenter.
                    presenter.setSlqFlag(startRadio.isChecked());
                    dayimaCheckbox.setSelected(startRadio.isChecked());
                    dayimaMainLayout.setVisibility(View.GONE);
                    if (startRadio.isChecked()) {
                        showMessageDialog("大姨妈驾到，私教明天会给小仙女新的减肥计划，第1天好好休息吧!", "", "确定", new AbsDialogClickListener() {
                            @Override
                            public void doRight() {
                                closeMessageDialog();
                            }
                        });
                    } else {
                        showMessageDialog("大姨妈走啦，私教明天会给小仙女新的减肥计划，继续加油哦!", "", "确定", new AbsDialogClickListener() {
                            @Override
                            public void doRight() {
                                closeMessageDialog();
                            }
                        });
                    }
                }
                break;
            case R.id.img_live:
                // Uses the item saved by showPopupAd; that method also registers this click.
                LosingWeightMainActivityPresenter.buildPopupAdIntent(popupAdItem, this.context);

                break;
            case R.id.btn_close_pop:
                planChangeLayout.setVisibility(View.GONE);
                // popupType must go back to 0 before showPopup is called again, otherwise the
                // pending popup would just be queued again instead of shown.
                popupType = 0;
                if (pendingPopupType > 0) {
                    showPopup(pendingPopupType);
                    pendingPopupType = 0;
                }
                break;
            case R.id.btn_look_look:
                // popup type 1 is the diet popup, any other type is the plan popup
                if (popupType == 1) {
                    Intent intent3 = new Intent(this.context, WebActivity.class);
                    // Here only status IN gets the plain diet page, with viewFrom=CHANGE added;
                    // unlike linear_yinshi, BEFORE_IN users get the advice URL.
                    if (!App.getInstance().getLossweightStatus().equals("IN")) {
                        UserLosingweightInfo userInfo = App.getInstance().getUserInfo();
                        int age = StringDateUtils.getAge(userInfo.birthYear, userInfo.birthMonth);
                        intent3.putExtra("urlStr", AppConstants.ApiUrls.dietAdviceUrl
                                + "?age=" + age + "&sex=" + userInfo.sex + "&bodyFat=" + presenter.getBodyFatText());
                    } else {
                        intent3.putExtra("urlStr", AppConstants.ApiUrls.dietUrl + "?viewFrom=CHANGE");
                    }
                    intent3.putExtra("nameStr", this.getResources().getString(R.string.losingweight_shipu_title));
                    startActivity(intent3);
                } else {
                    if (!App.getInstance().isFitnessTested() && !App.getInstance().isLosingWeightUserIn()) {
                        presenter.startFitnessTest();
                    } else {
                        Intent intent2 = new Intent(this.context, LosingWeightPlanActivity.class);
                        startActivityForResult(intent2, 102);
                    }
                }
                // Closing through the button's own click path resets popupType and brings up any
                // queued popup.
                closePopButton.performClick();
                break;
            case R.id.tv_mbzl:
                // The formula dialog only appears for status N. It shows height in metres squared
                // times 21, or times 18.5 for female users; for 1.6 m that is 53.76 kg or 47.36
                // kg.
                if (App.getInstance().getLossweightStatus().equals("N")) {
                    String msg = "目标体重是您的标准体重。<br>标准体重(kg) = <font color='red'>身高[米] * 身高[米] * 21</font>";
                    if (UserLosingweightInfo.Gender.female.equals(App.getInstance().getUserInfo().sex)) {
                        msg = "目标体重是您的标准体重。<br>标准体重(kg) = <font color='red'>身高[米] * 身高[米] * 18.5</font>";
                    }
                    showMessageDialog(msg, "", "确定", new AbsDialogClickListener() {
                        @Override
                        public void doLeft() {
                        }

                        @Override
                        public void doRight() {
                            closeMessageDialog();
                        }
                    });
                }

                break;
            case R.id.iv_edit_weight:
                Intent weightInputIntent = new Intent(this.context, LosingWeightInputActivity.class);
                // Request code 101 is the one onActivityResult checks for a red-packet reward.
                startActivityForResult(weightInputIntent, 101);
                break;
        }

    }


    @Override
    protected void initViews() {
        super.initViews();
        uploadingHintIcon = (ImageView) findView(R.id.img_uploading_hint);

        this.editWeightIcon = (ImageView) findView(R.id.iv_edit_weight);
        this.todayWeightText = (DLTextView) findView(R.id.tv_jrzl);
        this.suggestedWeightText = (DLTextView) findView(R.id.tv_yjzl);
        this.targetWeightText = (DLTextView) findView(R.id.tv_mbzl);
        this.bannerText = (TextView) findView(R.id.tv_jfdjt);

        updateKcalIcon = (ImageView) findView(R.id.img_update_kcal);
        this.currentKcalText = (TextView) findView(R.id.text_current_kcal);
        this.aimKcalText = (TextView) findView(R.id.text_aim_kcal);
        this.kcalProgress = (ProgressBar) findView(R.id.pb_kcal);

        this.dayimaCheckbox = (ImageView) findView(R.id.dayima_checkbox);
        // The period area's click listener is set here rather than in initListeners; the same view
        // is kept as femaleOnlyLayout below.
        this.findView(R.id.linearlayout).setOnClickListener(this);
        this.dayimaText = (TextView) findView(R.id.dayima_text);
        this.dayimaMainLayout = findView(R.id.rl_dayema_main);
        this.xuyingLayout = findView(R.id.rl_xuying_main);
        this.xuyingMsgText = this.xuyingLayout.findViewById(R.id.txt_xuying_msg);
        this.startRadio = (RadioButton) findView(R.id.rb_start);
        this.endRadio = (RadioButton) findView(R.id.rb_end);

        this.waveBall = (WaveBallView) findView(R.id.waveBallYj);
        // Sets the wave animation length on the gauge once, before any progress values come in.
        this.waveBall.setAnimDuration(5000);
        femaleOnlyLayout = findView(R.id.linearlayout);
        planChangeLayout = findView(R.id.layout_plan_change);
        planChangeImage = planChangeLayout.findViewById(R.id.image_content);

        inviteGif = (GifView) findView(R.id.img_invite);

        // Users whose sex is not female never see the period area.
        if (!UserLosingweightInfo.Gender.female.equals(App.getInstance().getUserInfo().sex)) {
            femaleOnlyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                EnvelopeInfo info = (EnvelopeInfo) data.getSerializableExtra("envelope");
                // A red packet is only shown when the weight-input screen returns an envelope with
                // a positive cash amount.
                if (info != null && info.cashNum > 0) {
                    redPacketsDialog = new RedPacketsDialog(getActivity(), info);
                    redPacketsDialog.show();
                }
            } else if (requestCode == 31) {
                dismissRedPacketsDialog();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The presenter's context is cleared before super.onDestroy; onUserVisibleChanged sets it
        // again if the fragment becomes visible.
        presenter.clearContext();
        super.onDestroy();
        // Remaining days are saved only when showExpireDays reported a positive count.
        if(xuyingDays > 0)
            SpUtils.putValue(this.context, "cache_data", "CurTime", xuyingDays);
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisible) {
        // The presenter gets the context again each time the fragment becomes visible. Refreshing
        // waits until initViews has assigned waveBall, so callbacks find their views ready.
        if (presenter != null && isVisible) {
            presenter.setContext(context);
            if (waveBall != null)
                presenter.refreshAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The red-packet entry needs status IN and hbService "Y". It is hidden when the stored
        // hdTime starts with today's yyyy-MM-dd string, so a stored value with a time after the
        // date still counts as today.
        if(App.getInstance().getLossweightStatus().equals("IN") && "Y".equals(App.getInstance().getUserInfo().hbService)) {
            String time = (String) SpUtils.getValue(context, "cache_data", "hdTime", "");
            String today = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
            if (time.startsWith(today)) {
                hongbaoLayout.setVisibility(View.GONE);
            } else {
                hongbaoLayout.setVisibility(View.VISIBLE);
            }
        }else{
            hongbaoLayout.setVisibility(View.GONE);
        }
        // Each resume also counts as becoming visible, so the presenter refreshes everything
        // again.
        onUserVisibleChanged(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void showPopupAd(final PopupAd.PopupAdItem obj) {
        // The ad image may be missing from the layout, in which case nothing happens.
        final ImageView popupImage = (ImageView) findView(R.id.img_live);
        if (popupImage != null) {
            if (obj != null && StringDateUtils.isNotBlank(obj.picUrl1)) {
                popupAdItem = obj;
                // The image only becomes visible once loading completes; a failed or cancelled
                // load leaves its visibility as it was.
                ImageLoader.getInstance().displayImage(obj.picUrl1, popupImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        popupImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }

                });
                // Registers the fragment itself, not the loading listener, so a tap goes to the
                // img_live case in onViewClicked.
                popupImage.setOnClickListener(this);
            } else {
                // A null item or blank picture URL hides the image and keeps any previously saved
                // popupAdItem.
                popupImage.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void openFitnessPlan(Bundle bundle) {
        // The presenter supplies the bundle that is forwarded as extras to the body-test hint
        // screen.
        Intent intent = new Intent(context, LosingWeightBodyTestHintActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showReminder(int phaseStatus) {
        // The phase is stored so the diary/hint click knows which preference key to write.
        this.phaseStatus = phaseStatus;
        uploadingHintIcon.setVisibility(View.VISIBLE);
        // Phase 1 and phase 2 each get their own icon; for any other value the icon is shown with
        // whatever image it already had.
        if(phaseStatus == 1){
            uploadingHintIcon.setImageResource(R.drawable.kaiying);
        }else if(phaseStatus == 2)
            uploadingHintIcon.setImageResource(R.drawable.jieying);
    }

    @Override
    public void showExpireDays(int xuyingDays) {
        this.xuyingDays = xuyingDays;
        xuyingLayout.setVisibility(View.VISIBLE);
        // A single day left uses the last-day text with the nickname; any other count fills the
        // nickname and the day count, as text, into the general renewal template.
        if (xuyingDays == 1) {
            xuyingMsgText.setText(Html.fromHtml(
                    String.format(getString(R.string.tip_lastday), App.getInstance().getUserInfo().nickName)));
        } else
            xuyingMsgText.setText(Html
                    .fromHtml(String.format(getString(R.string.hnjc_txt_xu),
                            App.getInstance().getUserInfo().nickName, xuyingDays + "")));
    }

    @Override
    public boolean isExpireReminderShown() {
        // Lets the presenter check whether the renewal banner is already up.
        return xuyingLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void closeMessageDialog() {
        super.closeMessageDialog();
    }



}
