/*
 * Shows one resistance-training plan's detail page and hands every decision to
 * ResistiveDetailPresenter. initData raises a progress dialog and asks the presenter to load the
 * plan from the launching Intent. The presenter answers through the ResistiveDetailView callbacks,
 * which fill the header for a system or user plan, the list of units or motions, and the bottom
 * button. Clicks on the button, the menu, the edit icon, the explain button and list rows go to
 * the presenter, which in turn asks this page to open the all-plans, edit, explain, preview or
 * new-training pages. Results from pages opened for a result (codes 1002 and 1003) reach the
 * presenter only with RESULT_OK, and the download callbacks drive the same bottom button and
 * progress bar.
 */
package com.zenrelio.dllw.activities.resistive;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.resistive.IndoorPlanUnitAdapter;
import com.zenrelio.dllw.adapters.resistive.ResistiveMotionEditAdapter;
import com.zenrelio.dllw.adapters.resistive.ResistiveMotionUintAdapter;
import com.zenrelio.dllw.bean.resistive.IndoorSportPlanUnitItem;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.SysIndoorUnitMotion;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitMotion;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitPlan;
import com.zenrelio.dllw.dialogs.MenuPopup;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.http.NetworkMonitor;
import com.zenrelio.dllw.model.resistive.ResistiveSettings;
import com.zenrelio.dllw.presenter.resistive.ResistiveDetailPresenter;
import com.zenrelio.dllw.share.ShareHelper;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.ImageUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import app.training.ui.ResistiveDetailView;

import java.util.List;

/**
 * 抗阻计划详情页，负责展示系统/用户计划、开始训练、下载计划到本地等。
 */
public class ResistiveDetailActivity extends BaseActivity implements ResistiveDetailView {

    /**
     * Popup menu labels: view all plans, download all plans, choose training progress, cancel
     * plan. dealBottomMenu acts on a selected index by position only, so this order must match
     * menuIcons and that switch.
     */
    static final String[] menuTitles = {"查看全部计划", "下载全部计划", "选择训练进度", "取消训练计划"};
    /**
     * Icons drawn beside menuTitles at the same index, so both arrays need the same length and
     * order.
     */
    static final int[] menuIcons = {
            R.drawable.menu_chakan_quanbujihua,
            R.drawable.menu_download,
            R.drawable.menu_xuanzejindu,
            R.drawable.menu_cancel
    };
    private ImageView planPicImage;
    private ListView planListView;
    private TextView titleText;
    private TextView introText;
    private TextView bodyPartText;
    private TextView equipmentText;
    private TextView totalTimeText;
    private TextView totalDateText;
    private TextView totalMotionText;
    private TextView avgOrCalorieText;
    private TextView daysOrNameText;
    private TextView nameText;
    private TextView todayTimeText;
    private TextView todayMotionText;
    private TextView calorieText;
    private TextView finishText;
    private Button explainButton;
    private ImageView detailsMenuImage;
    private ImageView shareImage;
    private RatingBar ratingBar;
    private LinearLayout addedPlanLayout;
    private LinearLayout noAddLayout;
    private SysIndoorPlan planData;
    private Button bottomButton;
    private ProgressBar progressBar;
    /**
     * Body weight used as a fixed multiplier in every calorie estimate. It is parsed with
     * Float.valueOf at each use, so it must stay a numeric string or those estimates throw
     * NumberFormatException.
     */
    private String userWeight = "70";
    /**
     * Cover bitmap kept for sharing. It stays null until the image loader reports a completed
     * load, so sharing before then passes no image.
     */
    private Bitmap planBitmap;
    /**
     * Created in bindViews and set to null in releaseResources. Every click handler and callback
     * here dereferences it, so none may run after release.
     */
    private ResistiveDetailPresenter presenter;

    /**
     * This and the three static helpers below give same-package code access to private members.
     * Each one only delegates or assigns.
     */
    static void triggerDeleteDialog(ResistiveDetailActivity activity) {
        activity.showDeleteDialog();
    }

    static ResistiveDetailPresenter getPresenter(ResistiveDetailActivity activity) {
        return activity.presenter;
    }

    static void setPlanBitmap(ResistiveDetailActivity activity, Bitmap bitmap) {
        activity.planBitmap = bitmap;
    }

    static void triggerDownloadDialog(ResistiveDetailActivity activity) {
        activity.showDownloadDialog();
    }

    @Override
    protected void bindViews() {
        // The presenter receives this activity as its ResistiveDetailView and calls back on it.
        presenter = new ResistiveDetailPresenter(this);
    }

    @Override
    protected void releaseResources() {
        // The null check makes a second release harmless.
        if (presenter != null) {
            presenter.clearContext();
        }
        presenter = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.indoor_sport_details_activity;
    }

    @Override
    protected void setListeners() {
        // Relies on initView having already assigned bottomButton, detailsMenuImage, explainButton
        // and shareImage, or these calls throw NullPointerException. The activity itself is the
        // listener, and onViewClick dispatches by view id.
        findViewById(R.id.btn_header_left).setOnClickListener(this);
        findViewById(R.id.img_my_plan_edit).setOnClickListener(this);
        bottomButton.setOnClickListener(this);
        detailsMenuImage.setOnClickListener(this);
        explainButton.setOnClickListener(this);
        shareImage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The progress dialog stays up until showUnits, showSysMotions, showUserPlanData (through
        // their helpers) or onFinish closes it. The plan-info callbacks leave it open.
        showProgressDialog();
        presenter.loadPlanFromIntent(getIntent());
    }

    @Override
    public void onExtraData(Bundle data) {
        // Forwards the presenter's bundle unchanged to the training page, and this page stays open
        // beneath it.
        Intent intent = new Intent(this, ResistiveNewTrainingActivity.class);
        intent.putExtras(data);
        startActivity(intent);
    }

    @Override
    protected void initView() {
        planPicImage = findViewById(R.id.pic);
        planListView = findViewById(R.id.lv_all_plan);
        detailsMenuImage = findViewById(R.id.img_menu_indoor_details);
        shareImage = findViewById(R.id.img_menu_indoor_share);
        ratingBar = findViewById(R.id.ratingbar_details);
        titleText = findViewById(R.id.txt_header);
        introText = findViewById(R.id.tv_intro);
        bodyPartText = findViewById(R.id.tv_buwei2);
        equipmentText = findViewById(R.id.tv_qixie2);
        totalMotionText = findViewById(R.id.tv_total_motion);
        totalTimeText = findViewById(R.id.tv_total_time);
        totalDateText = findViewById(R.id.tv_total_date);
        avgOrCalorieText = findViewById(R.id.tv_avg_or_calorie2);
        todayTimeText = findViewById(R.id.tv_today_time);
        todayMotionText = findViewById(R.id.tv_today_motion);
        calorieText = findViewById(R.id.tv_how_calorie);
        daysOrNameText = findViewById(R.id.tv_days_or_name);
        nameText = findViewById(R.id.tv_name);
        addedPlanLayout = findViewById(R.id.linear_added_plan);
        noAddLayout = findViewById(R.id.linear_no_add);
        explainButton = findViewById(R.id.btn_plan_explain);
        finishText = findViewById(R.id.tv_plan_finish);
        progressBar = findViewById(R.id.downloadProgressBar);
        bottomButton = findViewById(R.id.btn_bottom);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom:
                presenter.onStartClicked();
                break;
            case R.id.btn_header_left:
                finish();
                break;
            case R.id.img_my_plan_edit:
                presenter.openUnitMotions(0);
                break;
            case R.id.img_menu_indoor_details:
                dealBottomMenu();
                break;
            case R.id.btn_plan_explain:
                presenter.openPlanInfo();
                break;
            case R.id.img_menu_indoor_share:
                // Shares the kept cover, scaled to a thumbnail as the other kept share bitmaps are.
                ShareHelper.getInstance().showShareDialog(this, null, null, null, null, null,
                        planBitmap == null ? null : ImageUtils.scaleBitmap(this, planBitmap, 100, 75));
                break;
            default:
                break;
        }
    }

    private void dealBottomMenu() {
        // While the presenter reports training as running, the menu icon is ignored entirely.
        if (presenter.isTrainingRunning()) {
            return;
        }
        // The plan status picks the menu behavior. -1 shows a data-error toast, 0 opens the
        // four-item popup anchored on the menu icon, 1 goes straight to the delete confirmation,
        // and any other value does nothing.
        int mode = presenter.getPlanStatus();
        switch (mode) {
            case -1:
                showToast(getString(R.string.error_data));
                break;
            case 0:
                new MenuPopup(ResistiveDetailActivity.this, menuTitles, menuIcons, new MenuPopup.MenuItemListener() {
                    @Override
                    public void onItemSelected(int which) {
                        switch (which) {
                            // Item 0 (view all plans) passes 1 to openPlanEditor and item 2
                            // (choose progress) passes 0. The presenter decides which page each
                            // value opens.
                            case 0:
                                presenter.openPlanEditor(1);
                                break;
                            case 1:
                                showDownloadDialog();
                                break;
                            case 2:
                                presenter.openPlanEditor(0);
                                break;
                            case 3:
                                showDeleteDialog();
                                break;
                            default:
                                break;
                        }
                    }
                }).toggle(detailsMenuImage);
                break;
            case 1:
                //删除计划
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    private void showDeleteDialog() {
        // Only the right-hand OK button proceeds: it closes this dialog, raises the progress
        // dialog, then calls presenter.requestPlanDetail. Cancel just closes the dialog.
        showMessageDialog("确定删除这个计划吗？", "取消", getResources().getString(R.string.ok), new AbsDialogClickListener() {
            @Override
            public void doLeft() {
                closeMessageDialog();
            }

            @Override
            public void doRight() {
                closeMessageDialog();
                showProgressDialog();
                presenter.requestPlanDetail();
            }
        });
    }

    @Override
    public void onDownloadProgress(int progress) {
        progressBar.setProgress(progress);
        bottomButton.setText("正在下载 " + progress + " %");
    }

    @Override
    public void onDownloadStopped() {
        // Hides the bar but leaves the stopped label on the button until another state callback
        // resets it.
        progressBar.setVisibility(View.GONE);
        bottomButton.setText("下载停止");
    }

    @Override
    public void onDownloadState(boolean isRunning, int mode, int index) {
        updateDownloadButton(isRunning, mode, index);
    }

    @Override
    public void onUnitsFinished(boolean showDownload, int mode, int index) {
        // When the download finished, the current unit's training is started (its files are there
        // now), then the button is reset to the idle label.
        if (showDownload) {
            presenter.reloadPlan();
        }
        // Passing false always restores the idle label and hides the bar, whether or not a
        // download ran.
        updateDownloadButton(false, mode, index);
    }

    @Override
    public void showUnits(List<IndoorSportPlanUnitItem> data, String currentDay, int mode, SysIndoorPlan planData) {
        showUnitItems(data, currentDay, mode, planData);
    }

    @Override
    public void showSysMotions(List<SysIndoorUnitMotion> items, String name, int index, SysIndoorPlan planData) {
        showSysUnitMotions(items, name, index, planData);
    }

    @Override
    public void showUserPlanData(List<UserIndoorUnitMotion> motions, String name, List<UserIndoorUnitPlan> plans, int step, int mode, int index) {
        // The index argument becomes showUserMotionList's totalDays, the denominator of the
        // step/total label.
        showUserMotionList(motions, name, plans, step, mode, index);
    }

    @Override
    public void showSysPlanInfo(SysIndoorPlan plan, String bodyPart, String equipment, String avgCalorie, int days) {
        showSysPlan(plan, bodyPart, equipment, avgCalorie, days);
    }

    @Override
    public void showUserPlanInfo(int state, UserIndoorPlan plan, String bodyPart, String equipment, String avgCalorie, int days) {
        showUserPlan(state, plan, bodyPart, equipment, avgCalorie, days);
    }

    @Override
    public void openAllPlanPage(Bundle bundle) {
        Intent intent = new Intent(this, ResistiveAllPlanActivity.class);
        intent.putExtras(bundle);
        // Request code 1003 is handed back to presenter.onActivityResult, so the presenter can
        // tell this result apart from the edit page's 1002.
        startActivityForResult(intent, 1003);
    }

    @Override
    public void openEditPage(Bundle bundle) {
        Intent intent = new Intent(this, ResistiveEditActivity.class);
        intent.putExtras(bundle);
        // ResistiveEditActivity answers 1002 with RESULT_OK and the edited motions only when
        // something changed. Otherwise onActivityResult here ignores the result.
        startActivityForResult(intent, 1002);
    }

    @Override
    public void openPlanExplain(Bundle bundle) {
        Intent intent = new Intent(this, ResistivePlanExplainActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void openMotionPreview(Bundle bundle) {
        Intent intent = new Intent(this, ResistiveMotionPreviewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void setPlanModified(boolean log) {
        // Only a true value touches the shared setting. False leaves ResistiveSettings.enabled as
        // it was.
        if (log) {
            ResistiveSettings.getInstance().enabled = true;
        }
    }

    @Override
    public void onFinish() {
        // Closes the progress dialog before finishing, so it is not left attached to the closing
        // activity.
        closeProgressDialog();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child pages are dropped here. The presenter only sees RESULT_OK results
        // together with their request code.
        if (resultCode == RESULT_OK) {
            presenter.onActivityResult(requestCode, data);
        }
    }

    private void showDownloadDialog() {
        // On Wi-Fi the download starts at once. On any other connection the user must confirm in
        // the no-Wi-Fi dialog first, and Cancel starts nothing.
        boolean wifiConnected = NetworkMonitor.isWifiConnected(this);
        if (wifiConnected) {
            presenter.startRun();
            return;
        }

        showMessageDialog(getString(R.string.no_wifi_download), "取消", "下载", new AbsDialogClickListener() {
            @Override
            public void doLeft() {
                closeMessageDialog();
            }

            @Override
            public void doRight() {
                presenter.startRun();
                closeMessageDialog();
            }
        });
    }

    private void updateDownloadButton(boolean isRunning, int mode, int index) {
        // Progress is reset to 0 in both branches, so a new download always starts from an empty
        // bar.
        progressBar.setProgress(0);
        if (isRunning) {
            bottomButton.setText("正在下载 0 %");
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // Mode 0 labels the button by one-based session number: index 2 gives 开始第3次训练 (start
            // the 3rd training). Other modes say start today's training.
            if (mode == 0) {
                bottomButton.setText("开始第" + (index + 1) + "次训练");
            } else {
                bottomButton.setText("开始今日训练");
            }
            progressBar.setVisibility(View.GONE);
        }

    }

    private void showUserMotionList(List<UserIndoorUnitMotion> items, String name, List<UserIndoorUnitPlan> plans, int step, int mode, int totalDays) {
        // The name is set before updateTodayInfo because mode 0 copies nameText's current text
        // into daysOrNameText.
        this.nameText.setText(name);
        // No delete listener is passed, so rows here have no delete callback.
        ResistiveMotionEditAdapter adapter = new ResistiveMotionEditAdapter(this, items, 1, null);
        planListView.setAdapter(adapter);
        updateTodayInfo(plans, step, mode, totalDays);
        closeProgressDialog();
        // Row clicks are rebound to motion preview because the same ListView may earlier have
        // shown units with a different click handler.
        bindMotionClick();
    }

    private void showSysPlan(SysIndoorPlan planData, String changeBopbyCode, String changeEquipmentCodes, String activeCals, int activeDay) {
        // A system plan is shown as not yet added. The added-plan panel and menu are hidden, the
        // no-add panel is shown, and the button offers to add the plan.
        this.addedPlanLayout.setVisibility(View.GONE);
        this.noAddLayout.setVisibility(View.VISIBLE);
        this.detailsMenuImage.setVisibility(View.GONE);
        this.bottomButton.setText("添加到我的计划");
        ratingBar.setRating(planData.difficulty);
        introText.setText(planData.summary);
        titleText.setText(planData.planName);
        this.nameText.setText(planData.planName);
        bodyPartText.setText(changeBopbyCode);
        equipmentText.setText(changeEquipmentCodes);


        // planLable 1 shows the day-count box with activeDay, and any other value shows the time
        // box with duration divided by 60. These boxes are only made visible here, never hidden
        // again.
        if (planData.planLable == 1) {
            findViewById(R.id.total_date).setVisibility(View.VISIBLE);
            this.totalDateText.setText(String.valueOf(activeDay));
        } else {
            findViewById(R.id.total_time).setVisibility(View.VISIBLE);
            this.totalTimeText.setText(String.valueOf(planData.duration / 60));
        }
        // Without a supplied value, the calorie total is estimated as calorie × minutes × weight,
        // rounded. For example, calorie 0.05 and duration 1800 give 0.05 × 30 × 70 = 105.
        if (StringDateUtils.isBlank(activeCals)) {
            activeCals = String.valueOf(Long.valueOf(Math.round(planData.calorie * (planData.duration / 60f) * Float.valueOf(userWeight))).intValue());
        }
        // The same value fills both totalMotionText and the calorie label; the calorie label gets
        // 千卡 (kcal) appended.
        this.totalMotionText.setText(activeCals);
        this.calorieText.setText(activeCals + "千卡");
        this.avgOrCalorieText.setText(String.valueOf(planData.avgDuration / 60));
        // The cover URL is picPath plus picName. The shared listener keeps the loaded bitmap for
        // sharing.
        ImageLoader.getInstance().displayImage(planData.picPath + planData.picName, this.planPicImage, CommonUtils.getCachedImageOptions(), this.imageLoadingListener);
    }

    private void showSysUnitMotions(List<SysIndoorUnitMotion> items, String name, int pos, SysIndoorPlan planData) {
        this.nameText.setText(name);
        // Unlike the user list, showing system motions updates no today-info labels.
        ResistiveMotionUintAdapter adapter = new ResistiveMotionUintAdapter(this, items, null);
        planListView.setAdapter(adapter);
        closeProgressDialog();
        bindMotionClick();
    }

    private void showUserPlan(int pos, UserIndoorPlan item, String bobyPart, String equipments, String totalCalorie, int activeDay) {
        // For a finished plan (finishFlag 1), planLable 0 keeps the added panel and offers session
        // pos + 1. Otherwise the finished notice and no-add panel are shown with a restart label.
        // The menu icon becomes the trash icon either way.
        if (item.finishFlag == 1) {
            // 已完成
            if (item.planLable == 0) {
                this.bottomButton.setText("开始第" + (pos + 1) + "次训练");
                addedPlanLayout.setVisibility(View.VISIBLE);
                this.noAddLayout.setVisibility(View.GONE);
            } else {
                this.finishText.setVisibility(View.VISIBLE);
                this.noAddLayout.setVisibility(View.VISIBLE);
                this.addedPlanLayout.setVisibility(View.GONE);
                this.bottomButton.setText("重新开始训练");
            }
            this.detailsMenuImage.setImageResource(R.drawable.train_trash);
        } else {
            // For an unfinished plan, the menu and the added panel are shown. planLable 0 always
            // offers session 1 with the trash icon; other labels offer today's training with the
            // more icon.
            this.detailsMenuImage.setVisibility(View.VISIBLE);
            this.finishText.setVisibility(View.GONE);
            this.noAddLayout.setVisibility(View.GONE);
            addedPlanLayout.setVisibility(View.VISIBLE);

            if (item.planLable == 0) {
                this.bottomButton.setText("开始第1次训练");
                this.detailsMenuImage.setImageResource(R.drawable.train_trash);
            } else {
                this.bottomButton.setText("开始今日训练");
                this.detailsMenuImage.setImageResource(R.drawable.train_more);
            }
        }

        ratingBar.setRating(item.difficulty);
        introText.setText(item.summary);
        titleText.setText(item.planName);
        bodyPartText.setText(bobyPart);
        equipmentText.setText(equipments);

        // Same day-count versus time-box rule as the system plan; these boxes are likewise never
        // hidden again.
        if (item.planLable == 1) {
            findViewById(R.id.total_date).setVisibility(View.VISIBLE);
            this.totalDateText.setText(String.valueOf(activeDay));
        } else {
            findViewById(R.id.total_time).setVisibility(View.VISIBLE);
            this.totalTimeText.setText(String.valueOf(item.duration / 60));
        }

        // Same rounded estimate as the system plan: calorie × (duration / 60) × userWeight.
        if (StringDateUtils.isBlank(totalCalorie)) {
            totalCalorie = String.valueOf(Long.valueOf(Math.round(item.calorie * (item.duration / 60f) * Float.valueOf(userWeight))).intValue());
        }
        this.totalMotionText.setText(totalCalorie);
        this.calorieText.setText(totalCalorie + "千卡");
        this.avgOrCalorieText.setText(String.valueOf(item.avgDuration / 60));
        ImageLoader.getInstance().displayImage(item.picPath + item.picName, this.planPicImage, CommonUtils.getCachedImageOptions(), this.imageLoadingListener);
    }

    private void showUnitItems(List<IndoorSportPlanUnitItem> items, String trainDay, int mode, final SysIndoorPlan planData) {
        // trainDay becomes the list heading, and rows are rebound so that a tap opens that unit's
        // motions.
        this.nameText.setText(trainDay);
        IndoorPlanUnitAdapter adapter = new IndoorPlanUnitAdapter(this, items, 1, mode);
        planListView.setAdapter(adapter);
        closeProgressDialog();
        bindUnitClick();
    }

    private void bindMotionClick() {
        planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                presenter.openMotionPreview(position);
            }
        });
    }

    private void bindUnitClick() {
        planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Passes 0 together with the tapped row position to openUnitMotionsAt.
                presenter.openUnitMotionsAt(0, pos);
            }
        });
    }

    private void updateTodayInfo(List<UserIndoorUnitPlan> planItems, int step, int mode, int totalDays) {
        // Mode 0 moves the heading text into daysOrNameText and hides nameText. Other modes show
        // one-based progress: step 2 with 7 total days gives 3/7, because step + 1 is added as
        // numbers before the string join.
        if (mode == 0) {
            this.daysOrNameText.setText(this.nameText.getText());
            this.nameText.setVisibility(View.GONE);
        } else {
            this.daysOrNameText.setText(step + 1 + "/" + String.valueOf(totalDays));
            this.nameText.setVisibility(View.VISIBLE);
        }

        // Stops after the heading when no plan exists for this step; step 3, for example, needs at
        // least 4 items.
        if (planItems == null || planItems.size() < step + 1) {
            return;
        }

        String activeCal;
        // Calorie, motion count and duration each fill their label when positive and hide it
        // otherwise. Hidden labels are not shown again here, so a later step with values keeps
        // them hidden.
        if (planItems.get(step).calorie > 0f) {
            // Same estimate as the header, calorie × (duration / 60) × weight, rounded and
            // suffixed with 千卡.
            activeCal = Math.round(planItems.get(step).calorie * (planItems.get(step).duration / 60f) * Float.valueOf(this.userWeight))
                    + "千卡";
            this.calorieText.setText(activeCal);
        } else {
            this.calorieText.setVisibility(View.GONE);
        }

        if (planItems.get(step).motionNum > 0) {
            activeCal = planItems.get(step).motionNum + "个动作";
            this.todayMotionText.setText(activeCal);
        } else {
            this.todayMotionText.setVisibility(View.GONE);
        }

        if (planItems.get(step).duration > 0) {
            // Duration divided by 60 and suffixed with 分钟 (minutes).
            activeCal = (planItems.get(step).duration / 60) + "分钟";
            this.todayTimeText.setText(activeCal);
        } else {
            this.todayTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is created with the instance, so it exists before any displayImage call. Only a
     * completed load has an effect: it replaces planBitmap with the new image.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            planBitmap = loadedImage;
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }
    };

}
