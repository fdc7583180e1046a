/*
 * Shows the result of a finished video workout and offers sharing, a punch-card post and a replay
 * of the recorded clip. initData reads the workout result and record id from the intent and hands
 * them to GymRecordPresenter, whose record is then drawn by showRecord. The header share button
 * enters share mode, renders a screenshot of the page off the UI thread and passes it to
 * ShareHelper. Screens opened for a result come back through onActivityResult, which leaves share
 * mode, cancels an upload or opens a red-packet dialog depending on the request code.
 */
package com.zenrelio.dllw.activities.gymnastics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.commons.CameraActivity;
import com.zenrelio.dllw.activities.community.LosingWeightPunchCardEditActivity;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.common.ShareBean;
import com.zenrelio.dllw.bean.gymnastics.GymDatas;
import com.zenrelio.dllw.bean.gymnastics.GymPlayBean;
import com.zenrelio.dllw.bean.gymnastics.GymPlayVideoBean;
import com.zenrelio.dllw.dialogs.RedPacketsDialog;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.gymnastics.GymRecordPresenter;
import com.zenrelio.dllw.share.ShareHelper;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.ScreenCapture;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.widgets.CustomToast;
import com.zenrelio.dllw.widgets.gymnastics.GymVideoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频运动结束
 */
public class GymRecordDetailActivity extends BaseActivity {
    private GymRecordPresenter presenter;
    private ImageView posterView;
    private TextView nameView, timeView, introView, fitnessTimeView,
            kcalView;
    private Button bottomButton;
    /**
     * Workout result read from the "gymResult" extra; null when the intent lacks it, which hides
     * the punch-card button and makes the replay button do nothing.
     */
    private GymPlayVideoBean gymPlayVideo;
    /**
     * Defaults to 0 when the intent has no "recordId" extra.
     */
    private int recordId;
    /**
     * Kept after showing so that a later result for request code 31 can update the same dialog.
     */
    private RedPacketsDialog redPacketsDialog; // 红包
    /**
     * 分享成功提示Toast
     */
    protected CustomToast toast;
    private ImageView shareHeaderView;
    private TextView shareNameView;
    private LinearLayout shareCodeLayout;
    /**
     * Path of the last share screenshot, reused by later shares so the page is captured only once
     * per activity instance.
     */
    private String sharePath;
    private ShareBean.ShareDocItem shareDocItem;

    /**
     * Fills the share header with the user's avatar, nickname and share text, then captures the
     * page on a worker thread and shares the image from the UI thread.
     */
    private void shareReport() {
        // Falls back to the default share texts when none have been loaded, so the indexed lookup
        // below has entries to read.
        if (App.getInstance().shareDocItems.size() == 0)
            CommonUtils.initDefaultShareDocs(this);

        shareDocItem = App.getInstance().shareDocItems.get(9);

        showProgressDialog("正在处理分享图片");
        ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().headImgUrl,
                shareHeaderView, CommonUtils.getAvatarImageOptions());
        shareNameView.setText(App.getInstance().getUserInfo().nickName);
        TextView recommendDocContent = findViewById(R.id.share_text);
        recommendDocContent.setText(shareDocItem.doc);
        // Scrolls the content back to the top so the capture starts at the beginning of the page.
        findViewById(R.id.linearlayout).scrollTo(0, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A screenshot is taken only on the first share; later calls skip straight to
                // sharing the cached file.
                if (StringDateUtils.isBlank(sharePath)) {
                    try {
                        // Waits 200 ms so the avatar, name and text set above can be drawn before
                        // the view is saved.
                        Thread.sleep(200);
                        sharePath = (new ScreenCapture(GymRecordDetailActivity.this)).saveViewTo(findViewById(R.id.linearlayout), AppConstants.PathConstants.shotImagePath);
                    } catch (Exception e) {
                        // Clearing the path lets the next share attempt capture again instead of
                        // reusing a failed result.
                        sharePath = null;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeProgressDialog();
                                showToast(getString(R.string.share_cut_failure));
                            }
                        });
                        // Returning here skips the share step below; the progress dialog is
                        // closed in the failure runnable above.
                        return;
                    }
                }

                // Closing the dialog and starting the share both touch the UI, so they are posted
                // back to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        ShareHelper.getInstance().shareImage(GymRecordDetailActivity.this, sharePath);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void bindViews() {
        presenter = new GymRecordPresenter(this);
    }

    @Override
    protected void releaseResources() {
        presenter.clearContext();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fitness_exercise_record_activity;
    }

    @Override
    protected void setListeners() {
        bottomButton.setOnClickListener(this);
        // The punch-card button gets a listener only when a workout result exists and the user is
        // in the losing-weight program.
        if (gymPlayVideo != null && App.getInstance().isLosingWeightUserIn()) {
            findViewById(R.id.btn_daka).setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        gymPlayVideo = (GymPlayVideoBean) getIntent().getSerializableExtra(
                "gymResult");
        recordId = getIntent().getIntExtra("recordId", 0);
        // Saves the finished course with the presenter; the record to display is later given to
        // showRecord.
        presenter.saveCourseRecord(gymPlayVideo, recordId);
    }

    @Override
    public void initView() {
        posterView = findViewById(R.id.pic);
        introView = findViewById(R.id.txt_jmc_intro);
        nameView = findViewById(R.id.txt_name);
        timeView = findViewById(R.id.txt_time);
        fitnessTimeView = findViewById(R.id.txt_fitness_time);
        kcalView = findViewById(R.id.txt_fitness_kcal);
        bottomButton = findViewById(R.id.btn_bottom);
        shareCodeLayout = findViewById(R.id.share_2dbarcode_layout);
        findViewById(R.id.btn_header_right).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        shareHeaderView = findViewById(R.id.share_2dbarcode_header);
        shareNameView = findViewById(R.id.share_2dbarcode_name);
    }

    /**
     * 显示运动记录信息
     */
    public void showRecord(
            GymDatas.AerobicsUserCourseRecord aerobicsUserCourseRecord) {
        // Button visibility is set before the null check, so it is applied even when no record
        // arrives.
        if (gymPlayVideo != null && !App.getInstance().isPriorityService())
            findViewById(R.id.btn_daka).setVisibility(View.VISIBLE);

        // With a null record the views keep their layout defaults.
        if (aerobicsUserCourseRecord == null) {
            return;
        }
        nameView.setText(aerobicsUserCourseRecord.courseName);
        timeView.setText(aerobicsUserCourseRecord.startTime);
        fitnessTimeView.setText(StringDateUtils
                .formatMinutes(aerobicsUserCourseRecord.duration));
        kcalView.setText(JsonUtils.calorieFormat
                .format(aerobicsUserCourseRecord.calorie));
        ImageLoader.getInstance().displayImage(
                aerobicsUserCourseRecord.lossweightPoster, posterView, CommonUtils.getCachedImageOptions());

    }

    public void showShareSuccess(String msg) {
        toast = new CustomToast(getBaseContext())
                .setContent("分享成功", msg);
        toast.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {

        switch (requestCode) {
            // On RESULT_OK, marks the existing red-packet dialog as no longer unbound; nothing
            // happens when no dialog has been shown.
            case 31: {
                if (resultCode == RESULT_OK) {
                    if (redPacketsDialog != null) {
                        redPacketsDialog.setUnBound(false);
                    }
                }
            }
            break;
            // Result of the punch-card screen started with code 100; a red-packet dialog opens
            // only when the returned envelope holds more than zero cash.
            case 100: {
                // 打卡返回
                if (intent != null) {
                    EnvelopeInfo env = (EnvelopeInfo) intent
                            .getSerializableExtra("redPackets");
                    // 拆红包
                    if (env != null && env.cashNum > 0) {
                        redPacketsDialog = new RedPacketsDialog(this, env);
                        redPacketsDialog.show();
                    }
                }
            }
            break;
            // Both this code and 2 hide the share code block and leave header share mode entered
            // by the share button.
            case 201:
                shareCodeLayout.setVisibility(View.GONE);
                headComponent.exitShareMode();
                break;
            case 2:
                shareCodeLayout.setVisibility(View.GONE);
                headComponent.exitShareMode();
                // A result code of 200 returns before super.onActivityResult is called; any other
                // result shows a progress dialog and cancels the presenter's upload.
                if (resultCode == 200) {
                    return;
                }

                showProgressDialog("");
                presenter.cancelUpload();
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHeadComponent(null, 0, getString(R.string.back), 0, null,
                "", R.drawable.share_icon, this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Dismisses a still-visible share toast so it does not outlive the visible activity.
        if (toast != null && toast.isShowing()) {
            toast.dismiss();
        }
        super.onStop();
    }

    @Override
    protected void onViewClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_header_right:
                // The share code block is shown and share mode entered before shareReport so they
                // appear in the captured image.
                shareCodeLayout.setVisibility(View.VISIBLE);
                headComponent.enterShareMode();
                shareReport();

                break;
            case R.id.btn_camera:
                intent = new Intent(this, CameraActivity.class);
                intent.putExtra("roadFlag", false);
                startActivity(intent);
                break;
            case R.id.btn_daka:
                intent = new Intent(this, LosingWeightPunchCardEditActivity.class);
                intent.addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Captures the page synchronously, wraps the file in a content URI from the app's
                // FileProvider and passes it as a string; the read-permission flag lets the
                // punch-card screen open it.
                intent.putExtra("imageUri", FileProvider.getUriForFile(this, "com.zenrelio.dllw.provider", new File(new ScreenCapture(this).saveViewTo(findViewById(R.id.linearlayout), AppConstants.PathConstants.shotImagePath))).toString());
                intent.putExtra("forumType", 0);
                // Code 100 routes the returned red-packet envelope to onActivityResult.
                startActivityForResult(intent, 100);
                if (gymPlayVideo != null) {
                    int recordIndex = gymPlayVideo.recordIndex;
                }
                break;
            case R.id.btn_bottom:
                intent = new Intent(this, GymPlayActivity.class);
                List<GymPlayBean> temps = new ArrayList<GymPlayBean>();
                // Without a course result there is nothing to replay, so the tap does nothing.
                if (gymPlayVideo == null) {
                    break;
                }
                // A recordIndex of -1 or below means no clip was recorded, which shows the error
                // toast instead.
                int recordIndex = gymPlayVideo.recordIndex;
                if (recordIndex > -1) {
                    // This is the same object as gymPlayVideo, so the assignments below also
                    // replace the field's clip list with the single recorded clip.
                    GymPlayVideoBean playVideoBean = gymPlayVideo;
                    temps.add(gymPlayVideo.gymPlayBeens.get(recordIndex));
                    playVideoBean.recordFile = "temp.mp4";
                    playVideoBean.gymPlayBeens = temps;
                    playVideoBean.playType = GymVideoView.PlayType.RECORD;
                    intent.putExtra("videos", playVideoBean);
                    startActivity(intent);
                    // Resetting to 0 keeps a second tap pointing at the same clip: with
                    // recordIndex 3 and five clips, the list becomes [clip 3] and index 0 selects
                    // clip 3 again.
                    gymPlayVideo.recordIndex = 0;
                } else {
                    showToast(getString(R.string.error_no_record));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Replaces any earlier dialog reference, so request code 31 updates only the latest one.
     */
    public void showRedPackets(EnvelopeInfo envelopeInfo) {
        redPacketsDialog = new RedPacketsDialog(GymRecordDetailActivity.this,
                envelopeInfo);
        redPacketsDialog.show();
    }
}
