/*
 * Shows the summary of a finished indoor resistance training record and lets the user share it as
 * an image or post it as a check-in. The presenter made in bindViews reads the launch intent in
 * initData and calls back into showRecord, which fills the views from the training plan bean or,
 * failing that, from the record's own plan. Sharing turns on share mode and captures
 * record_content on the app executor. It then passes the saved path to ShareHelper on the UI
 * thread, and later shares reuse the cached path. Reward envelopes arrive through showRedPackets
 * or through onActivityResult.
 */
package com.zenrelio.dllw.activities.resistive;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.commons.CameraActivity;
import com.zenrelio.dllw.activities.community.LosingWeightPunchCardEditActivity;
import com.zenrelio.dllw.adapters.resistive.RecordMotionAdapter;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.common.ShareBean;
import com.zenrelio.dllw.bean.resistive.IndoorSportTrainingBean;
import com.zenrelio.dllw.bean.resistive.UserIndoorRecord;
import com.zenrelio.dllw.dialogs.RedPacketsDialog;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.share.ShareHelper;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.ScreenCapture;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.widgets.dialogs.PopupUserFeelDialog;
import com.zenrelio.dllw.widgets.widgetlistener.DialogOnClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.training.ui.IndoorRecordView;

import java.io.File;

/**
 * 阻力-室内运动详情
 */
public class ResistiveRecordActivity extends BaseActivity implements IndoorRecordView {
    /**
     * Set in bindViews and cleared in releaseResources; the feel listener and initData call it
     * directly, so they must only run while it is set.
     */
    private com.zenrelio.dllw.presenter.resistive.IndoorRecordPresenter presenter;
    private TextView planNameView;
    private TextView timeView;
    private TextView avgDurationView;
    private TextView peopleCountView;
    private TextView planTimeView;
    private TextView kcalView;
    private TextView finishMotionView;
    private ListView recordListView;
    private RatingBar ratingBar;
    private ImageView avatarView;
    private TextView nickNameView;
    private Button cameraButton;
    private LinearLayout shareLayout;
    private ImageView picView;
    private PopupUserFeelDialog feelDialog;
    private RedPacketsDialog redPacketsDialog;
    /**
     * Picked again from the app-wide share list each time sharing starts; its doc text fills the
     * share banner.
     */
    private ShareBean.ShareDocItem shareDocItem;
    /**
     * Path of the captured record image; blank or null means no capture exists yet. It is written
     * on the executor thread and read on the UI thread.
     */
    private String sharePath;
    /**
     * Forwards the rating chosen in the feel dialog straight to the presenter.
     */
    private DialogOnClickListener dialogClickListener = new DialogOnClickListener() {
        @Override
        public void onClick(View view, int feel) {
            presenter.submitFeeling(feel);
        }
    };

    /**
     * UI changes (banner text, avatar, scroll reset, progress dialog) happen here on the UI
     * thread, and the capture runs on the executor. An empty share list stops with a toast before
     * the progress dialog appears.
     */
    private void shareRecord() {
        if (App.getInstance().shareDocItems.size() == 0) {
            showToast(R.string.error_data_other);
            return;
        }
        // The share text always comes from the entry at index 8 of the app-wide list.
        shareDocItem = App.getInstance().shareDocItems.get(8);
        showProgressDialog();
        // Avatar and nickname are filled only when user info exists; otherwise the banner keeps
        // what it already showed.
        if (App.getInstance().getUserInfo() != null) {
            nickNameView.setText(App.getInstance().getUserInfo().nickName);
            ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().headImgUrl, avatarView, CommonUtils.getAvatarImageOptions());
        }
        ((TextView) findViewById(R.id.share_text)).setText(shareDocItem.doc);
        // Resets the content's scroll offset so the capture starts from its top.
        findViewById(R.id.record_content).scrollTo(0, 0);

        App.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {

                // capture the record view only once; reuse the saved image afterwards
                if (StringDateUtils.isBlank(sharePath)) {
                    try {
                        // The short pause lets the banner and scroll changes made just before take
                        // effect before the view is drawn to a file.
                        Thread.sleep(200);
                        sharePath = new ScreenCapture(ResistiveRecordActivity.this).saveViewTo(findViewById(R.id.record_content), AppConstants.PathConstants.shotImagePath);
                    } catch (Exception e) {
                        // Clearing the path makes the next share attempt capture again instead of
                        // reusing a failed result.
                        sharePath = null;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeProgressDialog();
                                shareLayout.setVisibility(View.GONE);
                                headComponent.exitShareMode();
                                showToast(getString(R.string.share_cut_failure));
                            }
                        });
                        // On failure the progress dialog is closed, share mode is left and no share is started.
                        return;
                    }
                }

                // Reached both after a fresh capture and when a cached path is reused; ShareHelper
                // receives the file path.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        ShareHelper.getInstance().shareImage(ResistiveRecordActivity.this, sharePath);
                    }
                });
            }
        });
    }

    /**
     * A null record list stops with a toast before any view is filled, not even the plan name.
     * When both trainingBean and bean.plan are null, only the name, duration, calories and motion
     * count are set.
     */
    @Override
    public void showRecord(IndoorSportTrainingBean trainingBean, UserIndoorRecord bean, String name) {
        if (bean.getRecordList() == null) {
            showToast("训练计划出现错误，未正常完成");
            return;
        } else {
            RecordMotionAdapter adapter = new RecordMotionAdapter(this, bean.getRecordList());
            recordListView.setAdapter(adapter);
            CommonUtils.fitListViewHeight(recordListView);
        }
        planNameView.setText(name);
        if (trainingBean != null) {
            avgDurationView.setText((trainingBean.timeAvg / 60) + "分钟");
            peopleCountView.setText(trainingBean.joinNum + "人正在练");
            // startTime is formatted directly here, while the bean.plan branch first parses the
            // record's start string as yyyy-MM-dd HH:mm:ss; both show MM-dd HH:mm.
            planTimeView.setText(DateUtils.formatDate(trainingBean.startTime, "MM-dd HH:mm"));
            ImageLoader.getInstance().displayImage(trainingBean.pic, picView, CommonUtils.getImageOptionsForRes(R.drawable.indoor_default_pic));
            ratingBar.setRating(trainingBean.difficulty);
        } else if (bean.plan != null) {
            avgDurationView.setText((bean.plan.avgDuration / 60) + "分钟");
            peopleCountView.setText(bean.plan.currPerson + "人正在练");
            // A non-blank picName is appended to picPath to build the image location; otherwise
            // picPath is used alone.
            if (StringDateUtils.isNotBlank(bean.plan.picName)) {
                ImageLoader.getInstance().displayImage(bean.plan.picPath.concat(bean.plan.picName), picView, CommonUtils.getImageOptionsForRes(R.drawable.indoor_default_pic));
            } else {
                ImageLoader.getInstance().displayImage(bean.plan.picPath, picView, CommonUtils.getImageOptionsForRes(R.drawable.indoor_default_pic));
            }
            ratingBar.setRating(bean.plan.difficulty);
            planTimeView.setText(DateUtils.formatDate(DateUtils.parseDate(bean.startTime, "yyyy-MM-dd HH:mm:ss"), "MM-dd HH:mm"));
        }
        timeView.setText(StringDateUtils.formatHms(bean.duration));
        // Rounds to the nearest whole calorie, so 12.5 shows as 13.
        kcalView.setText(String.valueOf(Math.round(bean.calorie)));
        // The record list is known to be non-null here because of the early return above.
        finishMotionView.setText("你已完成 " + String.valueOf(bean.getRecordList().size()) + " 个动作");
    }

    @Override
    public void showMessage(String message) {
        // not in use
    }

    @Override
    public void onRestore(Bundle savedInstanceState) {
        // not in use
    }

    @Override
    protected void bindViews() {
        // Must run before initData, which calls handleIntent on this presenter; the activity
        // passes itself as the view callback.
        presenter = new com.zenrelio.dllw.presenter.resistive.IndoorRecordPresenter(this);
    }

    @Override
    protected void releaseResources() {
        // After the context is cleared and the field dropped, the feel listener and initData must
        // not run again.
        if (presenter != null) {
            presenter.clearContext();
        }
        presenter = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.indoor_sport_record_activity;
    }

    @Override
    protected void setListeners() {
        // This activity is the listener for both the camera button and the check-in button.
        cameraButton.setOnClickListener(this);
        findViewById(R.id.tv_daka).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The check-in button is made visible only when the intent is accepted, the user is not on
        // the priority service and isLosingWeightUserIn is true; otherwise it keeps its layout
        // visibility.
        if (presenter.handleIntent(getIntent())) {
            if (!App.getInstance().isPriorityService()) {
                boolean isOpenedNeigborService = App.getInstance().isLosingWeightUserIn();
                if (isOpenedNeigborService) {
                    findViewById(R.id.tv_daka).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void initView() {
        // Passes this activity as the header listener; onViewClick treats btn_header_right as the
        // share button.
        registerHeadComponent(null, 0, getString(R.string.back), 0, null, "", R.drawable.share_button_selector, this);
        avatarView = findViewById(R.id.share_2dbarcode_header);
        nickNameView = findViewById(R.id.share_2dbarcode_name);
        cameraButton = findViewById(R.id.btn_camera);
        shareLayout = findViewById(R.id.share_2dbarcode_layout);
        ratingBar = findViewById(R.id.ratingbar_details);
        finishMotionView = findViewById(R.id.tv_finish_motion);
        planNameView = findViewById(R.id.tv_record_plan_name);
        avgDurationView = findViewById(R.id.tv_record_avg2);
        peopleCountView = findViewById(R.id.tv_record_all_people);
        planTimeView = findViewById(R.id.tv_record_plan_time);
        picView = findViewById(R.id.pic);
        timeView = findViewById(R.id.tv_record_time);
        kcalView = findViewById(R.id.tv_record_kcal);
        recordListView = findViewById(R.id.lv_record_indoor);
        // Keeps the record list from taking focus.
        recordListView.setFocusable(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (data != null) {
                    EnvelopeInfo envelopeInfo = (EnvelopeInfo) data.getSerializableExtra("redPackets");
                    // A missing extra or a cashNum of 0 or less shows no dialog.
                    if (envelopeInfo != null && envelopeInfo.cashNum > 0) {
                        redPacketsDialog = new RedPacketsDialog(this, envelopeInfo);
                        redPacketsDialog.show();
                    }
                }
                break;
            case 31:
                if (resultCode == RESULT_OK) {
                    if (redPacketsDialog != null) {
                        redPacketsDialog.setUnBound(false);
                    }

                }
                break;
            case 201:
                shareLayout.setVisibility(View.GONE);
                headComponent.exitShareMode();
                break;
        }

    }

    @Override
    protected void onViewClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_header_right:
                // Share mode is turned on before shareRecord so the banner is part of the captured
                // view; only a capture failure or request 201 turns it off.
                shareLayout.setVisibility(View.VISIBLE);
                headComponent.enterShareMode();
                shareRecord();
                break;
            case R.id.btn_camera:
                startActivity(new Intent(this, CameraActivity.class));
                break;
            case R.id.tv_daka:
                intent = new Intent(this, LosingWeightPunchCardEditActivity.class);
                // This capture runs on the UI thread and always writes a new image, ignoring the
                // cached sharePath. The file is exposed through the app's FileProvider authority
                // so the editor can open it by content URI.
                String path = new ScreenCapture(this).saveViewTo(findViewById(R.id.record_content), AppConstants.PathConstants.shotImagePath);
                Uri imageUri = FileProvider.getUriForFile(this, "com.zenrelio.dllw.provider", new File(path));
                intent.putExtra("imageUri", imageUri.toString());
                intent.putExtra("forumType", 0);
                // Request code 100 routes the editor's result to the envelope branch of
                // onActivityResult.
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    public void showRedPackets(EnvelopeInfo bean) {
        // Replaces any earlier dialog in the field, so a later request 31 acts on the newest one.
        redPacketsDialog = new RedPacketsDialog(this, bean);
        redPacketsDialog.show();
    }
}
