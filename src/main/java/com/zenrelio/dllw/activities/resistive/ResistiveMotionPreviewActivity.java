/*
 * Plays preview video clips for a plan's motions one motion at a time, with buttons to step
 * backward and forward. onCreate makes the presenter, which reads the motions from the Intent and
 * drives the screen through showMotion, playVideo, replayVideo and the visibility setters. The
 * video player reports back through completion, which asks the presenter for the next step.
 * onCreate may first request landscape and skip setup, doing the setup only on the pass where the
 * orientation extra is false. onDestroy clears the presenter's context and stops playback.
 */
package com.zenrelio.dllw.activities.resistive;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseNoCreateActivity;
import com.zenrelio.dllw.bean.resistive.IndoorSportMotionsBean;
import com.zenrelio.dllw.presenter.resistive.ResistiveMotionPlayPresenter;
import com.zenrelio.dllw.widgets.FullVideoView;

import app.training.ui.ResistiveMotionPlayView;

/**
 * 训练动作预览界面
 */
public class ResistiveMotionPreviewActivity extends BaseNoCreateActivity implements ResistiveMotionPlayView {
    private Button sureButton;
    private FullVideoView videoView;
    private TextView nowNumText;
    private TextView totalNumText;
    private TextView titleText;
    private TextView levelText;
    private TextView apparatusText;
    private TextView aimText;
    private TextView breatheText;
    private TextView pointsText;
    private TextView videoTipText;

    private ImageView lastImage;
    private ImageView nextImage;

    private ResistiveMotionPlayPresenter presenter;

    @Override
    public void onFinish() {
        finish();
    }

    protected void bindListeners() {
        findViewById(R.id.img_header_left).setOnClickListener(this);
        lastImage.setOnClickListener(this);
        nextImage.setOnClickListener(this);

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // @return True if the method handled the error, false if it didn't.
            // Returning false, or not having an OnErrorListener at all,
            // will cause the OnCompletionListener to be called.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Because the error is marked as handled, a failing clip never reaches the
                // completion listener, so switchVideoClip is not called for it.
                return true;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Each finished clip asks the presenter for the next step; the activity does not
                // loop or advance on its own.
                presenter.switchVideoClip();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts playback once the player is prepared, in addition to the start call made
                // right after setVideoPath.
                videoView.start();
            }
        });
    }

    protected void initData() {
        presenter.loadMotionsFromIntent(getIntent());
    }

    protected void initView() {
        titleText = findViewById(R.id.txt_header);
        videoView = findViewById(R.id.video_preview);
        videoTipText = findViewById(R.id.video_preview_text);
        levelText = findViewById(R.id.tv_motion_level);
        apparatusText = findViewById(R.id.tv_motion_qixie);
        aimText = findViewById(R.id.tv_motion_aim);
        breatheText = findViewById(R.id.tv_breathe_method);
        pointsText = findViewById(R.id.tv_points_one);
        sureButton = findViewById(R.id.video_preview_sure_btn);
        lastImage = findViewById(R.id.img_last);
        nextImage = findViewById(R.id.img_next);
        nowNumText = findViewById(R.id.tv_now_num);
        totalNumText = findViewById(R.id.tv_total_num);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.indoor_sport_motion_preview_activity);
        // When the extra is true, it is cleared on the same Intent and landscape is requested. If
        // the orientation then changes, onCreate runs again, finds the extra false, and only then
        // creates the presenter and views. Without clearing the extra, each pass would request
        // landscape again.
        if (getIntent().getBooleanExtra("orientation", false)) {
            getIntent().putExtra("orientation", false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // Order matters: the presenter must exist before the listeners call it, and the views
            // must be found before bindListeners attaches to them and before initData lets the
            // presenter fill them.
            createPresenter();
            initView();
            bindListeners();
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        // videoView is checked for null because the landscape-request pass skips initView.
        super.onDestroy();
        destroyPresenter();
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.img_header_left:
                finish();
                break;
            case R.id.video_preview_sure_btn:
                // The button hides and the tip shows a buffering message while the presenter
                // starts the download.
                sureButton.setVisibility(View.GONE);
                videoTipText.setText("正在缓冲");
                presenter.startDownload();
                break;
            case R.id.img_last:
                presenter.playPreviousMotion();
                break;
            case R.id.img_next:
                presenter.playNextMotion();
                break;
        }
    }

    @Override
    public void showPreviewText(boolean status, String text) {
        videoTipText.setVisibility(status ? View.VISIBLE : View.GONE);
        videoTipText.setText(text);
    }

    @Override
    public void setSureButtonVisible(boolean visible) {
        sureButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void replayVideo() {
        // Rewinds the clip that is already loaded instead of setting the path again.
        videoView.seekTo(0);
        videoView.start();
    }

    @Override
    public void playVideo(String path) {
        // A clip that is still playing is stopped before the new path is loaded.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        videoView.setVideoPath(path);
        videoView.start();
    }

    @Override
    public void showMotion(IndoorSportMotionsBean bean, IndoorSportMotionsBean.IndoorSportMotion motion) {
        titleText.setText(motion.motionName);
        // A difficulty of 3 shows as "3 级 ".
        levelText.setText(motion.difficulty + " 级 ");
        apparatusText.setText(motion.apparatus);
        aimText.setText(motion.parts);
        breatheText.setText(motion.breathe);
        pointsText.setText(motion.essentials);

        // The motion index is zero-based, so the number shown is one higher: index 0 of 5 motions
        // shows 1 and 5.
        nowNumText.setText(String.valueOf(bean.getMotionIndex() + 1));
        totalNumText.setText(String.valueOf(bean.getMotions().size()));
    }

    @Override
    public void setLastButtonVisible(boolean visible) {
        lastImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNextButtonVisible(boolean visible) {
        nextImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void createPresenter() {
        presenter = new ResistiveMotionPlayPresenter(this);
    }

    protected void destroyPresenter() {
        if (presenter != null) {
            presenter.clearContext();
        }
        presenter = null;
    }
}
