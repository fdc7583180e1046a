/*
 * Runs a training video session as the view half of a presenter pair: onCreate creates
 * ResistiveSportPresenter, lets it read the launching intent, looks up the widgets and hands it
 * the video view and both chronometers. Clicks, switches, seek bars and the answer group are
 * forwarded to the presenter, which calls back through the IndoorTrainingView setters. Most
 * setters write the same value into a portrait widget and its landscape twin, so either layout
 * stays current. The isPortrait flag is shared by layout switching, configuration changes, back
 * handling and preview launching. Playback pauses in onPause, on screen-off broadcasts and before
 * each exit prompt.
 */
package com.zenrelio.dllw.activities.resistive;

import androidx.annotation.IdRes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseNoCreateActivity;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightBodyTestActivity;
import com.zenrelio.dllw.bean.resistive.IndoorSportTrainingBean;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.resistive.ResistiveSportPresenter;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.DensityUtils;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.widgets.DLTextView;
import com.zenrelio.dllw.widgets.FullVideoView;
import com.zenrelio.dllw.widgets.ProgressBarWithSection;
import com.zenrelio.dllw.widgets.RoundProgressBarNew;
import com.zenrelio.dllw.widgets.UISwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.training.ui.IndoorTrainingView;

import java.util.List;

/**
 * 视频播放界面
 */
public class ResistiveNewTrainingActivity extends BaseNoCreateActivity implements IndoorTrainingView,CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Created in initPresenter before setContentView and set to null in onDestroy; every callback
     * and lifecycle method below calls it without a null check.
     */
    private ResistiveSportPresenter trainingPresenter;
    private RelativeLayout headerLayout;
    private TextView headerTitle;
    private FullVideoView videoView;
    private RoundProgressBarNew fullscreenProgress;
    private ProgressBarWithSection sectionProgress;

    private ImageView portSettingImage;
    private ImageView landPreviousImage;
    private ImageView landNextImage;

    private FrameLayout landSectionLayout;
    private TextView landSectionName;
    private FrameLayout portSectionLayout;
    private TextView portSectionName;
    private FrameLayout submitLayout;
    private TextView optionTitle;
    private RadioGroup optionGroup;
    /**
     * One slot per answer button, filled in initView in order from option_btn1 to option_btn5;
     * setQuestion can show at most these five options.
     */
    private RadioButton[] radioButtons = new RadioButton[5];//0~4
    private DLTextView submitTimeText;
    private ImageView submitNextMotionImage;
    private TextView submitNextMotionName;
    private RelativeLayout landRestLayout;
    private DLTextView landRestTime;
    private ImageView restNextMotionImage;
    private TextView restNextMotionName;
    private RelativeLayout portRestLayout;
    private DLTextView portRestTime;

    private LinearLayout musicSettingLayout;
    private UISwitchButton voiceSwitch;
    private SeekBar voiceSeekBar;
    private UISwitchButton bgmSwitch;
    private SeekBar bgmSeekBar;
    private CheckBox bgmModeCheck;
    private CheckBox bgmPauseCheck;
    private TextView bgmNameText;

    private RelativeLayout landPauseLayout;
    private ImageView currentMotionImage;
    private TextView currentMotionName;

    private RelativeLayout portLayout;
    private RelativeLayout landLayout;
    private CheckBox portPauseCheck;
    private CheckBox landPauseCheck;

    private RelativeLayout portPreviewNextLayout;
    private RelativeLayout portPreviewPreLayout;
    private LinearLayout portPreviewPreRestLayout;
    private LinearLayout portPreviewNextRestLayout;
    private TextView portPreviewPreRestText;
    private TextView portPreviewNextRestText;
    private ImageView portPreviewPreImage;
    private ImageView portPreviewNextImage;
    private TextView portPreviewNextText;
    private TextView portPreviewPreText;

    private TextView portActionName;

    private TextView landActionName;
    private TextView portTimeText;
    private TextView landTimeText;

    private TextView portTotalTimeText;
    private TextView landTotalTimeText;
    private Chronometer portTotalTimer;
    private Chronometer landTotalTimer;
    private ImageView portPreviousImage;
    private ImageView portNextImage;
    private ImageView portRollImage;
    private ImageView portRollToTopImage;

    /**
     * Pixel size of the display, captured in initView and refreshed in onConfigurationChanged. In
     * landscape the two values are read crosswise (screenWidth from heightPixels), so screenWidth
     * keeps naming the side that is horizontal in portrait.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Starts true, and only onConfigurationChanged updates it. Between applyOrientationLayout
     * requesting a rotation and the configuration callback arriving, it still holds the old
     * orientation.
     */
    private boolean isPortrait = true;
    private ScreenStateReceiver screenStateReceiver;
    /**
     * Set only when the next-motion image on the rest or answer overlay is tapped. Every other
     * click clears it, and onResume consumes it to resume playback once on return.
     */
    private boolean pendingNextMotion = false;
    /**
     * Becomes true once switchToLandscapeControls hides landPreviousImage; after that,
     * setPreviousButtonsVisible stops making that image visible again.
     */
    private boolean nextButtonsHidden = false;
    /**
     * Answers taken from the launching intent, carried across recreation through the saved state
     * and forwarded to the body test screen.
     */
    private int[] questionResult;

    /**
     * Shared by every exit prompt. The left button ends the session through the presenter; the
     * right button closes the dialog and resumes playback only if the presenter reports it paused.
     */
    private DialogClickListener dialogListener = new AbsDialogClickListener() {
        @Override
        public void doLeft() {
            closeMessageDialog();
            trainingPresenter.exitTraining();
        }

        @Override
        public void doRight() {
            closeMessageDialog();
            if (trainingPresenter.isPaused()) {
                trainingPresenter.resume();
            }
        }
    };

    /**
     * Undoes enterFullscreen by masking FLAG_FULLSCREEN out of the window attributes, and also
     * clears FLAG_LAYOUT_NO_LIMITS.
     */
    private void exitFullscreen() {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setAttributes(lp);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Lets ScreenStateReceiver react to the screen turning off; the receiver is unregistered in
     * onDestroy. On API 33 (TIRAMISU) and later, the overload that takes an export flag is used,
     * and older releases use the two-argument form.
     */
    private void registerScreenReceiver() {
        screenStateReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(screenStateReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(screenStateReceiver, filter);
        }
    }

    private void enterFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Toggles away from the current orientation. When isPortrait is true, it requests landscape,
     * goes fullscreen and shows only the landscape controls; otherwise it requests portrait and
     * restores the header and portrait controls. initView calls it while isPortrait is still true,
     * so the screen opens by asking for landscape.
     */
    private void applyOrientationLayout() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        if (isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            enterFullscreen();
            headerLayout.setVisibility(View.GONE);
            portLayout.setVisibility(View.GONE);
            landLayout.setVisibility(View.VISIBLE);
            // The video box takes the swapped screen sizes, because the portrait width becomes the
            // landscape height; a 1080×1920 portrait reading gives a box 1920 wide and 1080 high.
            lp.height = screenWidth;
            lp.width = screenHeight;
            portPreviousImage.setLeft(portPreviousImage.getLeft() / 2);
            portNextImage.setRight(portPreviousImage.getRight() / 2);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            exitFullscreen();
            headerLayout.setVisibility(View.VISIBLE);
            portLayout.setVisibility(View.VISIBLE);
            landLayout.setVisibility(View.GONE);
            // In portrait the video sits in a full-width strip 200 dp high.
            lp.height = DensityUtils.dip2px(this, 200.0F);
            lp.width = screenWidth;
        }
        // The new size takes effect only once the edited params are set back on the view.
        videoView.setLayoutParams(lp);
    }

    /**
     * Opens the projection help page in WebActivity, passing the address under urlStr and a title
     * under nameStr. The two arguments become query parameters on the help path under baseHost;
     * onViewClick passes "TV" and "Android", giving deviceType=TV&clientType=Android.
     */
    private void openProjectorHelp(String deviceType, String clientType) {
        Intent intent = new Intent(this, WebActivity.class);
        String url = AppConstants.ApiUrls.baseHost +
                "/aerobics/projector/help?deviceType=" + deviceType +
                "&clientType=" + clientType;
        intent.putExtra("urlStr", url);
        intent.putExtra("nameStr", "投影帮助");
        startActivity(intent);
    }

    @Override
    public void updateSectionProgress(int sectionIndex, float progress) {
        // A negative sectionIndex means only the progress inside the current section changed. A
        // non-negative index moves the section bar to that section and resets the fullscreen ring
        // to zero.
        if (sectionIndex < 0) {
            // The section bar gets the value truncated, while the ring gets ten times it, rounded:
            // 37.5 gives 37 on the bar and 375 on the ring.
            sectionProgress.setIndexProgress((int) progress);
            fullscreenProgress.setProgress(Math.round(progress * 10));
        } else {
            sectionProgress.setSectionIndex(sectionIndex);
            fullscreenProgress.setProgress(0);
        }
    }

    @Override
    public void setPortActionName(String actionName) {
        portActionName.setText(actionName);
    }

    @Override
    public void setBgmName(String bgmName) {
        bgmNameText.setText(bgmName);
    }

    @Override
    public void setPreviousButtonsVisible(boolean preVisible, boolean nextVisible) {
        int preVis = preVisible ? View.VISIBLE : View.GONE;
        int nextVis = nextVisible ? View.VISIBLE : View.GONE;
        portPreviousImage.setVisibility(preVis);
        portNextImage.setVisibility(nextVis);
        // landPreviousImage is skipped once switchToLandscapeControls has hidden it. The portrait
        // preview tiles for the neighbouring motions take the same visibility as the buttons.
        if (!nextButtonsHidden) {
            landPreviousImage.setVisibility(preVis);
        }
        landNextImage.setVisibility(nextVis);
        portPreviewPreLayout.setVisibility(preVis);
        portPreviewNextLayout.setVisibility(nextVis);
    }

    @Override
    public void setPreviewPreInfo(boolean resting, String restLabel, String actionName, String actionImageUrl, String bgmName, String bgmImageUrl) {
        // INVISIBLE rather than GONE keeps the rest badge's space when not resting. Images and the
        // bgm name are written only when non-blank, so a blank value leaves the previous picture
        // or name in place. The bgm values also fill the current-motion tile and the answer
        // overlay's tile.
        int vis = resting ? View.VISIBLE : View.INVISIBLE;
        portPreviewPreRestLayout.setVisibility(vis);
        portPreviewPreRestText.setText(restLabel);
        portPreviewPreText.setText(actionName);
        if (StringDateUtils.isNotBlank(actionImageUrl)) {
            ImageLoader.getInstance().displayImage(actionImageUrl, portPreviewPreImage, CommonUtils.getCachedImageOptions());
        }
        if (StringDateUtils.isNotBlank(bgmName)) {
            currentMotionName.setText(bgmName);
            submitNextMotionName.setText(bgmName);
        }
        if (StringDateUtils.isNotBlank(bgmImageUrl)) {
            ImageLoader.getInstance().displayImage(bgmImageUrl, currentMotionImage, CommonUtils.getCachedImageOptions());
            ImageLoader.getInstance().displayImage(bgmImageUrl, submitNextMotionImage, CommonUtils.getCachedImageOptions());
        }
    }

    @Override
    public void setTotalTimeText(String totalText) {
        portTotalTimeText.setText(totalText);
        landTotalTimeText.setText(totalText);
    }

    @Override
    public void setVoiceProgress(int progress) {
        voiceSeekBar.setProgress(progress);
    }

    @Override
    public void setBgmModeChecked(boolean checked) {
        bgmModeCheck.setChecked(checked);
    }

    @Override
    public void setTimeText(String time) {
        portTimeText.setText(time);
        landTimeText.setText(time);
    }

    @Override
    public void hidePreviewLayouts() {
        // Hides the landscape rest overlay, both section banners and the answer overlay; the
        // portrait rest overlay is changed only through setRestLayoutVisible.
        landRestLayout.setVisibility(View.GONE);
        landSectionLayout.setVisibility(View.GONE);
        portSectionLayout.setVisibility(View.GONE);
        submitLayout.setVisibility(View.GONE);
    }

    @Override
    public void setPauseChecked(boolean paused) {
        // One pause state drives three check boxes, including the bgm pause box in the music
        // panel, which setBgmPauseChecked can also set on its own.
        portPauseCheck.setChecked(paused);
        landPauseCheck.setChecked(paused);
        bgmPauseCheck.setChecked(paused);
    }

    @Override
    public void setPreviewNextInfo(boolean resting, String restLabel, String actionName, String actionImageUrl, String bgmName, String bgmImageUrl) {
        // Fills the portrait next-motion tile and the next-motion labels of the rest and answer
        // overlays from the same action. Names are written even when blank, while pictures load
        // only for non-blank URLs.
        int vis = resting ? View.VISIBLE : View.INVISIBLE;
        portPreviewNextRestLayout.setVisibility(vis);
        portPreviewNextRestText.setText(restLabel);
        portPreviewNextText.setText(actionName);
        currentMotionName.setText(bgmName);
        restNextMotionName.setText(actionName);
        submitNextMotionName.setText(actionName);
        if (StringDateUtils.isNotBlank(actionImageUrl)) {
            ImageLoader.getInstance().displayImage(actionImageUrl, portPreviewNextImage, CommonUtils.getCachedImageOptions());
            ImageLoader.getInstance().displayImage(actionImageUrl, restNextMotionImage, CommonUtils.getCachedImageOptions());
        }
        if (StringDateUtils.isNotBlank(bgmImageUrl)) {
            ImageLoader.getInstance().displayImage(bgmImageUrl, currentMotionImage, CommonUtils.getCachedImageOptions());
            ImageLoader.getInstance().displayImage(actionImageUrl, submitNextMotionImage, CommonUtils.getCachedImageOptions());
        }
    }

    @Override
    public void setRestLayoutVisible(boolean visible) {
        int vis = visible ? View.VISIBLE : View.GONE;
        portRestLayout.setVisibility(vis);
        landRestLayout.setVisibility(vis);
    }

    @Override
    public void finishTraining(Bundle bundle) {
        // With type 10, duration and calorie go back to the caller as result extras and no record
        // screen opens. Any other type opens ResistiveRecordActivity with the whole bundle and
        // returns a bare RESULT_OK.
        if (bundle.getInt("type") == 10) {
            Intent intent = new Intent();
            intent.putExtra("duration", bundle.getInt("duration"));
            intent.putExtra("calorie", bundle.getFloat("calorie"));
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        Intent intent = new Intent(this, ResistiveRecordActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void setVoiceSwitchChecked(boolean checked) {
        voiceSwitch.setCheckedSilently(checked);
        // The voice volume bar is usable only while the voice switch is on, matching the switch
        // branch in onCheckedChanged.
        voiceSeekBar.setEnabled(checked);
    }

    @Override
    public void setQuestion(boolean visible, String title, String[] options) {
        int vis = visible ? View.VISIBLE : View.GONE;
        submitLayout.setVisibility(vis);
        // When shown, the first options.length buttons get the texts and the rest go INVISIBLE, so
        // the group keeps its layout. For example, three options show buttons one to three and
        // blank out four and five; options past the fifth are not shown.
        if (vis == View.VISIBLE) {
            optionTitle.setText(title);
            int optionCount = options.length;
            for (int i = 0; i < 5; i++) {
                if (i < optionCount) {
                    radioButtons[i].setVisibility(View.VISIBLE);
                    radioButtons[i].setText(options[i]);
                } else {
                    radioButtons[i].setVisibility(View.INVISIBLE);
                }
            }
            // Calling setOptionAnswer directly is needed because RadioGroup.check on an already
            // checked button fires no change event. Without it, the listener alone would not reset
            // the answer to 1 for a new question.
            optionGroup.check(R.id.option_btn1);
            trainingPresenter.setOptionAnswer(1);
        }
    }

    @Override
    public void showVideoBrokenDialog() {
        // Passes null as the left text, and the left handler does nothing. The right button closes
        // the dialog and finishes the activity.
        showMessageDialog("视频文件已损坏,请退出重试!", null, "确定", new AbsDialogClickListener() {
            @Override
            public void doRight() {
                closeMessageDialog();
                finish();
            }

            @Override
            public void doLeft() {
            }
        });
    }

    @Override
    public void setRemainingTime(String remaining) {
        // The same countdown text feeds the portrait and landscape rest overlays and the answer
        // overlay.
        portRestTime.setText(remaining);
        landRestTime.setText(remaining);
        submitTimeText.setText(remaining);
    }

    @Override
    public void switchToLandscapeControls() {
        // Moves the settings image to the right edge, aligns the landscape timer to its bottom,
        // and hides pause, rotate, projection, previous and preview controls. Setting
        // nextButtonsHidden keeps setPreviousButtonsVisible from showing the previous button
        // again.
        RelativeLayout.LayoutParams rightImage = (RelativeLayout.LayoutParams) portSettingImage.getLayoutParams();
        rightImage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        portSettingImage.setLayoutParams(rightImage);
        RelativeLayout.LayoutParams timerParams = (RelativeLayout.LayoutParams) landTotalTimer.getLayoutParams();
        timerParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.indoor_sport_setting_land);
        landTotalTimer.setLayoutParams(timerParams);
        landPauseCheck.setVisibility(View.GONE);
        portRollImage.setVisibility(View.GONE);
        portRollToTopImage.setVisibility(View.GONE);
        landPreviousImage.setVisibility(View.GONE);
        findViewById(R.id.indoor_sport_preview_land).setVisibility(View.GONE);
        nextButtonsHidden = true;
    }

    @Override
    public void setLandPauseVisible(boolean visible) {
        // Shows or hides the landscape pause overlay, whose taps go to togglePause through
        // onViewClick.
        landPauseLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBgmPauseChecked(boolean checked) {
        bgmPauseCheck.setChecked(checked);
    }

    @Override
    public void openMotionPreview(Bundle bundle) {
        Intent intent;
        // Picks the portrait or landscape preview screen from isPortrait and passes the
        // presenter's bundle through unchanged.
        if (isPortrait) {
            intent = new Intent(this, ResistiveNewMotionPreviewActivity.class);
        } else {
            intent = new Intent(this, ResistiveNewMotionPreviewLandActivity.class);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void setSectionVisible(boolean visible, String sectionName) {
        int vis = visible ? View.VISIBLE : View.GONE;
        landSectionLayout.setVisibility(vis);
        portSectionLayout.setVisibility(vis);
        // The name is written only when shown, so hiding keeps the last name in both banners.
        if (vis == View.VISIBLE) {
            landSectionName.setText(sectionName);
            portSectionName.setText(sectionName);
        }
    }

    protected void initPresenter() {
        trainingPresenter = new ResistiveSportPresenter(this);
    }

    protected void releasePresenter() {
        // The null check lets this run even if initPresenter never did; the reference is dropped
        // after clearContext.
        if (trainingPresenter != null)
            trainingPresenter.clearContext();
        trainingPresenter = null;
    }

    /**
     * 根据设备分辨率适配视频分辨率
     */
    public Point computeVideoSize(int videoWidth, int videoHeight) {
        // Returns a size for the video box; onConfigurationChanged calls it with screenWidth and
        // screenHeight.
        int bestWidth = 0;
        int bestHeight = 0;
        // Integer division gives 1 only when height is at least width but less than twice it. In
        // that case the sides are simply swapped: width 1080 and height 1920 give 1920×1080.
        if (1 == videoHeight / videoWidth) {
            bestWidth = videoHeight;
            bestHeight = videoWidth;
        } else {
            // Otherwise a 1280×720 reference is scaled by the smaller of 1280/height and
            // 720/width. Width 1440 and height 960 give ratios 1.333 and 0.5, so 0.5 is chosen and
            // the result is 2560×1440.
            int widthPixels = 1280;
            int heightPixels = 720;
            float widthRatio = widthPixels / (float) videoHeight;
            float heightRatio = heightPixels / (float) videoWidth;
            float choose = Math.min(widthRatio, heightRatio);
            bestWidth = (int) Math.ceil(widthPixels / choose);
            bestHeight = (int) Math.ceil(heightPixels / choose);
        }

        return new Point(bestWidth, bestHeight);
    }

    protected void restoreTrainingState(Bundle savedInstanceState) {
        // Clears the restore_file preferences first, then takes questionResult from the intent. It
        // then has the presenter set up playback on the video view and both chronometers, passing
        // savedInstanceState on; the fields must already be filled by initView.
        SpUtils.clearFile(this, "restore_file");
        questionResult = getIntent().getIntArrayExtra("questionResult");
        trainingPresenter.initPlayer(savedInstanceState, videoView, portTotalTimer, landTotalTimer);
    }

    protected void bindClickListeners() {
        // Registers this activity for the clicks handled in onViewClick, the two switches handled
        // in onCheckedChanged and the two seek bars handled in onProgressChanged. It must run
        // after initView, because it uses the looked-up fields.
        findViewById(R.id.btn_header_left).setOnClickListener(this);
        findViewById(R.id.indoor_sport_setting).setOnClickListener(this);
        findViewById(R.id.indoor_sport_preview).setOnClickListener(this);
        landRestLayout.setOnClickListener(this);
        portRestLayout.setOnClickListener(this);
        findViewById(R.id.indoor_training_port_rest_addresttime).setOnClickListener(this);
        findViewById(R.id.indoor_training_land_rest_addresttime).setOnClickListener(this);
        restNextMotionImage.setOnClickListener(this);
        landPauseLayout.setOnClickListener(this);
        currentMotionImage.setOnClickListener(this);
        portPauseCheck.setOnClickListener(this);
        landPauseCheck.setOnClickListener(this);
        portPreviousImage.setOnClickListener(this);
        landPreviousImage.setOnClickListener(this);
        portNextImage.setOnClickListener(this);
        landNextImage.setOnClickListener(this);
        musicSettingLayout.setOnClickListener(this);
        findViewById(R.id.image_close_music_setting).setOnClickListener(this);
        voiceSwitch.setOnCheckedChangeListener(this);
        bgmSwitch.setOnCheckedChangeListener(this);
        voiceSeekBar.setOnSeekBarChangeListener(this);
        bgmSeekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.indoor_training_music_setting_voice_max).setOnClickListener(this);
        findViewById(R.id.indoor_training_music_setting_voice_min).setOnClickListener(this);
        findViewById(R.id.indoor_training_music_setting_bgm_max).setOnClickListener(this);
        findViewById(R.id.indoor_training_music_setting_bgm_min).setOnClickListener(this);
        findViewById(R.id.indoor_training_music_setting_bgm_next).setOnClickListener(this);
        findViewById(R.id.indoor_training_music_setting_bgm_pre).setOnClickListener(this);
        bgmModeCheck.setOnClickListener(this);
        bgmPauseCheck.setOnClickListener(this);
        findViewById(R.id.indoor_training_port_roll).setOnClickListener(this);
        findViewById(R.id.indoor_training_port_roll2).setOnClickListener(this);
        findViewById(R.id.indoor_training_port_roll_toupin).setOnClickListener(this);
        findViewById(R.id.indoor_training_land_roll).setOnClickListener(this);

        findViewById(R.id.indoor_sport_preview_land).setOnClickListener(this);
        findViewById(R.id.indoor_sport_setting_land).setOnClickListener(this);
        findViewById(R.id.skip_submit).setOnClickListener(this);
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Answers are numbered 1 to 5 in button order; an id outside the five, such as -1
                // when the group is cleared, falls back to 1.
                int val = 1;
                switch (checkedId) {
                    case R.id.option_btn1:
                        val = 1;
                        break;
                    case R.id.option_btn2:
                        val = 2;
                        break;
                    case R.id.option_btn3:
                        val = 3;
                        break;
                    case R.id.option_btn4:
                        val = 4;
                        break;
                    case R.id.option_btn5:
                        val = 5;
                        break;
                }
                trainingPresenter.setOptionAnswer(val);
            }
        });
    }

    protected void initView() {
        // The display size is read before any rotation is requested, so both values come from the
        // portrait start.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        headerLayout = findViewById(R.id.header);
        headerTitle = findViewById(R.id.txt_header);
        sectionProgress = findViewById(R.id.indoor_training_progressbar);
        videoView = findViewById(R.id.indoor_train_video);
        portSettingImage=findViewById(R.id.indoor_sport_setting_land);
        landSectionLayout = findViewById(R.id.indoor_training_land_section_layout);
        landSectionName = findViewById(R.id.tv_land_section_name);
        portSectionLayout = findViewById(R.id.indoor_training_port_section_layout);
        portSectionName = findViewById(R.id.tv_port_section_name);
        submitLayout = findViewById(R.id.layout_indoor_training_submit);
        optionTitle = findViewById(R.id.option_title);
        optionGroup = findViewById(R.id.option_group);
        radioButtons[0] = findViewById(R.id.option_btn1);
        radioButtons[1] = findViewById(R.id.option_btn2);
        radioButtons[2] = findViewById(R.id.option_btn3);
        radioButtons[3] = findViewById(R.id.option_btn4);
        radioButtons[4] = findViewById(R.id.option_btn5);
        submitTimeText = findViewById(R.id.dtv_submit_time);
        submitNextMotionImage = findViewById(R.id.iv_submit_next_motion_name);
        submitNextMotionName = findViewById(R.id.tv_submit_next_motion_name);
        landRestLayout = findViewById(R.id.indoor_training_land_rest_layout);
        landRestTime = findViewById(R.id.indoor_training_land_rest_time);
        restNextMotionImage = findViewById(R.id.iv_rest_next_motion_name_img);
        restNextMotionName = findViewById(R.id.tv_rest_next_motion_name_txt);
        portRestLayout = findViewById(R.id.indoor_training_port_rest_layout);
        portRestTime = findViewById(R.id.indoor_training_port_rest_time);
        musicSettingLayout = findViewById(R.id.indoor_training_music_setting_layout);
        voiceSwitch = findViewById(R.id.indoor_training_music_setting_voice_switch);
        bgmSwitch = findViewById(R.id.indoor_training_music_setting_bgm_switch);
        voiceSeekBar = findViewById(R.id.indoor_training_music_setting_voice_seekbar);
        bgmSeekBar = findViewById(R.id.indoor_training_music_setting_bgm_seekbar);
        bgmModeCheck = findViewById(R.id.indoor_training_music_setting_bgm_mode);
        bgmPauseCheck = findViewById(R.id.indoor_training_music_setting_bgm_pause);
        bgmNameText = findViewById(R.id.indoor_training_music_setting_bgm_name);
        landPauseLayout = findViewById(R.id.indoor_training_land_pause_layout);
        currentMotionImage = findViewById(R.id.iv_current_motion_name);
        currentMotionName = findViewById(R.id.tv_current_motion_name);
        portLayout = findViewById(R.id.indoor_training_port_layout);
        landLayout = findViewById(R.id.indoor_training_land_layout);
        portPauseCheck = findViewById(R.id.indoor_training_port_control_pause);
        landPauseCheck = findViewById(R.id.indoor_training_land_control_pause);
        portPreviousImage = findViewById(R.id.indoor_training_port_control_pre);
        landPreviousImage = findViewById(R.id.indoor_training_land_control_pre);
        portNextImage = findViewById(R.id.indoor_training_port_control_next);
        landNextImage = findViewById(R.id.indoor_training_land_control_next);
        portPreviewNextLayout = findViewById(R.id.indoor_training_port_preview_next_layout);
        portPreviewPreLayout = findViewById(R.id.indoor_training_port_preview_pre_layout);
        portPreviewPreRestLayout = findViewById(R.id.indoor_training_port_preview_pre_rest_layout);
        portPreviewNextRestLayout = findViewById(R.id.indoor_training_port_preview_next_rest_layout);
        portPreviewPreRestText = findViewById(R.id.indoor_training_port_preview_pre_rest_text);
        portPreviewNextRestText = findViewById(R.id.indoor_training_port_preview_next_rest_text);
        portPreviewPreImage = findViewById(R.id.indoor_training_port_preview_pre);
        portPreviewNextImage = findViewById(R.id.indoor_training_port_preview_next);
        portPreviewNextText = findViewById(R.id.indoor_training_port_preview_next_text);
        portPreviewPreText = findViewById(R.id.indoor_training_port_preview_pre_text);
        portActionName = findViewById(R.id.indoor_training_port_actionname);
        landActionName = findViewById(R.id.indoor_training_land_actionname);
        portTimeText = findViewById(R.id.indoor_training_port_time);
        landTimeText = findViewById(R.id.indoor_training_land_time);
        portTotalTimeText = findViewById(R.id.indoor_training_port_totaltimetext);
        landTotalTimeText = findViewById(R.id.indoor_training_land_totaltimetext);
        portTotalTimer = findViewById(R.id.indoor_training_port_totaltimer);
        landTotalTimer = findViewById(R.id.indoor_training_land_totaltimer);
        portRollImage = findViewById(R.id.indoor_training_port_roll2);
        portRollToTopImage = findViewById(R.id.indoor_training_port_roll_toupin);
        fullscreenProgress = findViewById(R.id.indoor_fullscreen);

        // Both volume bars run from 0 to 10, the same range the max and min buttons send through
        // the presenter.
        voiceSeekBar.setMax(10);
        bgmSeekBar.setMax(10);
        // Runs last because it needs videoView, the header and both control layouts; with
        // isPortrait still true, it requests landscape.
        applyOrientationLayout();
    }

    @Override
    public void setBgmSwitchChecked(boolean checked) {
        // Mirrors the bgm branch of onCheckedChanged: the volume bar and bgm pause box are usable
        // only while background music is on.
        bgmSwitch.setCheckedSilently(checked);
        bgmSeekBar.setEnabled(checked);
        bgmPauseCheck.setEnabled(checked);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open music panel. In landscape, a paused session is resumed without
        // asking, and a running one is paused and the exit prompt shown. In portrait, back always
        // pauses and prompts, with different button labels.
        if (musicSettingLayout.getVisibility() == View.VISIBLE) {
            musicSettingLayout.setVisibility(View.GONE);
            return;
        }
        if (!isPortrait) {
            if (trainingPresenter.isPaused()) {
                trainingPresenter.resume();
                return;
            } else {
                trainingPresenter.pause();
                showMessageDialog("训练还没有完成，你确定现在退出吗？中途退出将无法为您完整的保存训练记录。", "退出", "继续训练", dialogListener);
                return;
            }
        } else {
            trainingPresenter.pause();
            showMessageDialog("训练还没有完成，你确定现在退出吗？中途退出将无法为您完整的保存训练记录。", "结束", "继续", dialogListener);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        int id = buttonView.getId();
        switch (id) {
            case R.id.indoor_training_music_setting_voice_switch:
                // A checked switch means sound on, so the presenter receives the inverse as its
                // mute flag; the matching volume controls are enabled only while on.
                trainingPresenter.setVoiceMuted(!checked);
                voiceSeekBar.setEnabled(checked);
                break;
            case R.id.indoor_training_music_setting_bgm_switch:
                trainingPresenter.setBgmMuted(!checked);
                bgmSeekBar.setEnabled(checked);
                bgmPauseCheck.setEnabled(checked);
                break;
            default:
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)
                videoView.getLayoutParams();
        // In landscape, screenWidth takes heightPixels; a 1920×1080 landscape display calls
        // computeVideoSize(1080, 1920), hits the swap branch and gets 1920×1080. In portrait the
        // box returns to full width by 200 dp. Either way, the presenter learns the new
        // isPortrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            screenWidth = dm.heightPixels;
            screenHeight = dm.widthPixels;
            Point finalSize = computeVideoSize(screenWidth,screenHeight);
            flp.height = finalSize.y;
            flp.width = finalSize.x;
            isPortrait = false;

        } else {
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;

            flp.height = DensityUtils.dip2px(
                    this.getApplicationContext(), 200f);
            flp.width = screenWidth;
            isPortrait = true;
        }
        trainingPresenter.setPortrait(isPortrait);
        videoView.setLayoutParams(flp);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is created and has read the intent before the layout is inflated. initView
        // must fill the fields before listeners are bound, and restoreTrainingState needs the
        // video view and timers.
        super.onCreate(savedInstanceState);
        initPresenter();
        trainingPresenter.readIntent(getIntent());
        registerScreenReceiver();

        setContentView(R.layout.indoor_sport_training);
        initView();
        bindClickListeners();
        restoreTrainingState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter and unregisters the screen receiver registered in onCreate; the
        // null check covers the case where registration never happened.
        super.onDestroy();
        releasePresenter();
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
        }
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the activity leaves the foreground, including when a preview
        // screen is started. onResume resumes it automatically only when pendingNextMotion is set.
        trainingPresenter.pause();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags reach the presenter, so setVoiceProgress and setBgmProgress moving the
        // bars in code do not echo back as volume changes.
        if (fromUser) {
            switch (seekBar.getId()) {
                case R.id.indoor_training_music_setting_bgm_seekbar:
                    trainingPresenter.onBgmVolumeChanged(progress);
                    break;
                case R.id.indoor_training_music_setting_voice_seekbar:
                    trainingPresenter.onVoiceVolumeChanged(progress);
                    break;
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so a saved questionResult replaces the copy read from the intent in
        // restoreTrainingState; the presenter then restores its own state from the same bundle.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("questionResult")) {
            questionResult = savedInstanceState.getIntArray("questionResult");
        }
        trainingPresenter.restoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the display awake while this screen is in front. If the user left through a
        // next-motion image and playback is still paused, it resumes once, and the flag is cleared
        // before the presenter is notified.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (pendingNextMotion && trainingPresenter.isPaused()) {
            pendingNextMotion = false;
            trainingPresenter.resume();
        }
        trainingPresenter.onViewResumed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter writes its state into the bundle that super then saves. questionResult is
        // added only when present, so onRestoreInstanceState can test for the key.
        super.onSaveInstanceState(trainingPresenter.saveInstanceState(outState));
        if (questionResult != null) {
            outState.putIntArray("questionResult", questionResult);
        }
    }

    @Override
    protected void onViewClick(View v) {
        // Cleared on every click, so only the two next-motion images leave it set for onResume.
        pendingNextMotion = false;
        switch (v.getId()) {
            // The header back button and the landscape rotate button act like back: they close the
            // music panel if it is open, and otherwise pause and ask before leaving.
            case R.id.btn_header_left:
            case R.id.indoor_training_land_roll:
                if (musicSettingLayout.getVisibility() == View.VISIBLE) {
                    musicSettingLayout.setVisibility(View.GONE);
                    return;
                }
                trainingPresenter.pause();
                showMessageDialog("训练还没有完成，你确定现在退出吗？中途退出将无法为您完整的保存训练记录。", "退出", "继续训练", dialogListener);
                break;

            case R.id.indoor_sport_preview:
            case R.id.indoor_sport_preview_land:
                trainingPresenter.showMotionPreview();
                break;

            // Skipping the answer, tapping either rest overlay or pressing either next button all
            // advance to the next motion.
            case R.id.skip_submit:
            case R.id.indoor_training_land_rest_layout:
            case R.id.indoor_training_port_rest_layout:
            case R.id.indoor_training_port_control_next:
            case R.id.indoor_training_land_control_next:
                trainingPresenter.playNext();
                break;

            case R.id.image_close_music_setting:
            case R.id.indoor_sport_setting:
            case R.id.indoor_sport_setting_land:
                // These three ids toggle the music panel; opening it also has the presenter
                // refresh the switch, bar and mode states through the setters.
                if (musicSettingLayout.getVisibility() == View.GONE) {
                    musicSettingLayout.setVisibility(View.VISIBLE);
                    trainingPresenter.refreshMusicSetting();
                } else {
                    musicSettingLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.indoor_training_music_setting_bgm_max:
                // 10 and 0 are the two ends of the seek bar range set in initView.
                trainingPresenter.setBgmVolume(10, true);
                break;
            case R.id.indoor_training_music_setting_bgm_min:
                trainingPresenter.setBgmVolume(0, true);
                break;
            case R.id.indoor_training_music_setting_bgm_mode:
                trainingPresenter.switchBgmMode();
                break;
            case R.id.indoor_training_music_setting_voice_max:
                trainingPresenter.setVoiceVolume(10, true);
                break;
            case R.id.indoor_training_music_setting_voice_min:
                trainingPresenter.setVoiceVolume(0, true);
                break;
            case R.id.indoor_training_music_setting_bgm_pause:
                trainingPresenter.toggleBgmPause();
                break;
            case R.id.indoor_training_land_control_pause:
            case R.id.indoor_training_port_control_pause:
            case R.id.indoor_training_land_pause_layout:
                trainingPresenter.togglePause();
                break;
            case R.id.indoor_training_port_roll_toupin:
                openProjectorHelp("TV", "Android");
                break;
            case R.id.indoor_training_port_roll2:
            case R.id.indoor_training_port_roll:
                // Rotates by toggling from the current isPortrait; the flag itself changes only
                // when onConfigurationChanged arrives.
                applyOrientationLayout();
                break;
            case R.id.indoor_training_land_control_pre:
            case R.id.indoor_training_port_control_pre:
                trainingPresenter.playPrevious();
                break;
            case R.id.indoor_training_music_setting_bgm_next:
                trainingPresenter.switchBgm(true);
                break;
            case R.id.indoor_training_music_setting_bgm_pre:
                trainingPresenter.switchBgm(false);
                break;
            case R.id.iv_current_motion_name:
                trainingPresenter.showMotionPreview();
                break;
            case R.id.iv_rest_next_motion_name_img:
            case R.id.iv_submit_next_motion_name:
                // Set before the preview opens, so that returning to onResume restarts playback if
                // it is paused.
                pendingNextMotion = true;
                trainingPresenter.showNextMotionPreview();
                break;
            case R.id.indoor_training_land_rest_addresttime:
            case R.id.indoor_training_port_rest_addresttime:
                trainingPresenter.addRestTime();
                break;
            default:
                break;
        }

    }

    @Override
    public void setSectionList(List<IndoorSportTrainingBean.ActionInfoPlayBean> actionInfoList) {
        // The section bar builds its segments from this list of motions.
        sectionProgress.setSectionNumByListNew(actionInfoList);
    }

    @Override
    public void setActionName(String actionName) {
        // The landscape action name also becomes the header title; the portrait name is set
        // separately through setPortActionName.
        landActionName.setText(actionName);
        headerTitle.setText(actionName);
    }

    @Override
    public void setBgmProgress(int volume) {
        bgmSeekBar.setProgress(volume);
    }

    @Override
    public void openLosingWeightBodyTest(android.os.Bundle bundle) {
        Intent intent = new Intent(this, LosingWeightBodyTestActivity.class);
        intent.putExtras(bundle);
        // Adds questionResult to the presenter's bundle, and this screen finishes after starting
        // the body test.
        intent.putExtra("questionResult", questionResult);
        startActivity(intent);
        finish();
    }

    private class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Together the two tests reduce to the action being ACTION_SCREEN_OFF; a screen-on
            // broadcast is received but causes no action here.
            if (!Intent.ACTION_SCREEN_ON.equals(intent.getAction())
                    && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                //锁屏时暂停当前播放
                trainingPresenter.pause();
            }
        }
    }
}
