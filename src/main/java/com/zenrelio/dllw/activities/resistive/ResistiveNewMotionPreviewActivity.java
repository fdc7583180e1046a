/*
 * Shows a preview screen for a list of resistance-training motions. onCreate builds a
 * ResistiveMotionPreviewPresenter bound to this activity and hands it the launching Intent. The
 * activity then acts as a passive ResistiveMotionView: the presenter fills in motion details,
 * toggles the previous, next and confirm controls, and plays, replays or ends video through it.
 * Back, previous and next clicks, the confirm click and clip completion all go back to the
 * presenter. onDestroy detaches the presenter and stops the video.
 */
package com.zenrelio.dllw.activities.resistive;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseNoCreateActivity;
import com.zenrelio.dllw.bean.resistive.PlanMotionDetailsResource;
import com.zenrelio.dllw.bean.resistive.ResistiveMotionsBean;
import com.zenrelio.dllw.presenter.resistive.ResistiveMotionPreviewPresenter;
import com.zenrelio.dllw.widgets.FullVideoView;

import app.training.ui.ResistiveMotionView;

public class ResistiveNewMotionPreviewActivity extends BaseNoCreateActivity implements ResistiveMotionView {
    /**
     * Set in createPresenter and cleared in destroyPresenter; every click and video callback below
     * dereferences it without a null check.
     */
    private ResistiveMotionPreviewPresenter presenter;

    private TextView titleText;
    /**
     * Assigned in initView and set to null in onDestroy after playback stops, so playVideo and
     * replayVideo must not run after destruction.
     */
    private FullVideoView videoView;
    private TextView videoPreviewText;
    private TextView levelText;
    private TextView apparatusText;
    private TextView aimText;
    private TextView breatheText;
    private TextView essentialsText;
    private ImageView lastButton;
    private ImageView nextButton;
    private TextView nowNumText;  // 当前动作编号
    private TextView totalNumText;  // 总数
    private Button sureButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.indoor_sport_motion_preview_activity);

        // Order matters: bindListeners reads lastButton, nextButton and videoView that initView
        // assigns, and initData runs last so the presenter and every view field exist before the
        // Intent is handed over.
        createPresenter();
        initView();
        bindListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clearContext runs inside destroyPresenter before the field is nulled; stopPlayback then
        // releases the player held by the video view.
        destroyPresenter();
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
    }

    @Override
    protected void onViewClick(View v) {
        // Handles clicks from views that use this activity as their click listener; any other id
        // falls through with no effect.
        switch (v.getId()) {
            case R.id.img_header_left:
                finish();
                break;

            case R.id.img_last:
                presenter.showPreviousMotion();
                break;

            case R.id.img_next:
                presenter.showNextMotion();
                break;

            // Hides the button and shows the buffering text before asking the presenter to start
            // downloading.
            case R.id.video_preview_sure_btn:
                sureButton.setVisibility(View.GONE);
                videoPreviewText.setText("正在缓冲");
                presenter.startDownload();
                break;
        }
    }

    @Override
    public void setLastButtonVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden arrow also gives up its layout space.
        lastButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNextButtonVisible(boolean visible) {
        nextButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPreviewText(boolean visible, String msg) {
        videoPreviewText.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The message is set even when the view is hidden, so it is already in place when shown
        // again.
        videoPreviewText.setText(msg);
    }

    @Override
    public void playVideo(String fileName) {
        // A clip that is still playing is stopped before the source changes; the prepared listener
        // also calls start once the new file is ready.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }

        videoView.setVideoPath(fileName);
        videoView.start();
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void setSureButtonVisible(boolean visible) {
        sureButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMotion(ResistiveMotionsBean motionsBean, PlanMotionDetailsResource resource) {
        titleText.setText(resource.motionName);

        // Difficulty is shown as its number plus the level suffix, e.g. 3 becomes "3 级 ".
        levelText.setText(String.valueOf(resource.difficulty) + " 级 ");
        apparatusText.setText(resource.apparatus);
        aimText.setText(resource.parts);
        breatheText.setText(resource.breathe);
        essentialsText.setText(resource.essentials);

        // motionIndex is zero-based, so one is added: index 0 in a list of five motions shows 1 of
        // 5.
        nowNumText.setText(String.valueOf(motionsBean.getMotionIndex() + 1));
        totalNumText.setText(String.valueOf(motionsBean.getMotions().size()));
    }

    protected void createPresenter() {
        presenter = new ResistiveMotionPreviewPresenter(this);
    }

    protected void destroyPresenter() {
        // A null presenter is skipped, so a second call does nothing.
        if (presenter != null) {
            presenter.clearContext();
        }
        presenter = null;
    }

    protected void initData() {
        presenter.loadMotionsFromIntent(getIntent());
    }

    protected void initView() {
        titleText = findViewById(R.id.txt_header);
        videoView = findViewById(R.id.video_preview);
        videoPreviewText = findViewById(R.id.video_preview_text);

        levelText = findViewById(R.id.tv_motion_level);
        apparatusText = findViewById(R.id.tv_motion_qixie);
        aimText = findViewById(R.id.tv_motion_aim);
        breatheText = findViewById(R.id.tv_breathe_method);
        essentialsText = findViewById(R.id.tv_points_one);

        sureButton = findViewById(R.id.video_preview_sure_btn);

        lastButton = findViewById(R.id.img_last);
        nextButton = findViewById(R.id.img_next);
        nowNumText = findViewById(R.id.tv_now_num);
        totalNumText = findViewById(R.id.tv_total_num);
    }

    protected void bindListeners() {
        findViewById(R.id.img_header_left).setOnClickListener(this);
        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Returning true marks every playback error as handled, so the video view shows no error
        // dialog and does not go on to call the completion listener.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Each finished clip is reported to the presenter, which decides whether to replay
                // it or move on.
                presenter.repeatOrAdvanceVideo();
            }
        });
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				videoView.start();
			}
		});
    }

    @Override
    public void replayVideo() {
        // Restarts the clip already loaded, from its first frame, without reopening the file.
        videoView.seekTo(0);
        videoView.start();
    }
}
