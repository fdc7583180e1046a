/*
 * Previews the resistive motions of a plan one at a time, playing each motion's video through the
 * view and its sounds through a MediaPlayer. The motion list from the Intent is filtered by
 * TrainingDownloader. Missing files are downloaded right away on WiFi, or after the user confirms
 * otherwise. refreshCurrentMotion shows the current motion but builds its playlists only once the
 * download list is empty, so playback waits until the downloads finish. The sound clips are
 * chained through the player's completion listener, and the view reports video ends through
 * repeatOrAdvanceVideo.
 */
package com.zenrelio.dllw.presenter.resistive;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.resistive.PlanMotionDetailsResource;
import com.zenrelio.dllw.bean.resistive.ResistiveMotionsBean;
import com.zenrelio.dllw.http.NetworkMonitor;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.AppStorage;

import app.training.ui.ResistiveMotionView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 阻力动作 Presenter：管理动作数据、视频和声音播放列表以及下载。
 */
public class ResistiveMotionPreviewPresenter extends BasePresenter {

    private ResistiveMotionView view;
    /**
     * Holds the filtered motion list and the current index, which the previous and next methods
     * move.
     */
    private ResistiveMotionsBean motionsBean = new ResistiveMotionsBean();
    private com.zenrelio.dllw.model.resistive.TrainingDownloader downloadModel;

    /**
     * The local folder in which every playlist path is built.
     */
    private final String moveDir = AppStorage.getInstance().getStoragePath() + "/Move/";

    // 播放列表状态
    private List<String> videoUrls = new ArrayList<>();
    /**
     * The sound playlist; index 1 is a placeholder that plays the raw empty sound, which inserts a
     * gap between the two clips.
     */
    private List<String> soundUrls = new ArrayList<>();
    private int videoIndex = 0;
    /**
     * The number of times the current video has played, counting from 1; repeatOrAdvanceVideo
     * advances after three plays.
     */
    private int repeatCount = 0;
    /**
     * The position of the sound now playing; the completion listener moves it forward.
     */
    private int playIndex = 0;
    private MediaPlayer mediaPlayer;
    private PlanMotionDetailsResource currentMotion;

    public ResistiveMotionPreviewPresenter(ResistiveMotionView view) {
        super.setContext((Context) view);
        this.view = view;
        initDownloadModel();
        initPlayer();
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public void clearContext() {
        // The player is stopped and released and the downloader detached, so no callback touches
        // the cleared view.
        super.clearContext();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        view = null;
        downloadModel.detach();
        downloadModel = null;
    }

    // ---- 初始化 ----

    private void initDownloadModel() {
        // Every download callback updates the preview text. When everything is downloaded, the
        // list is cleared, so refreshCurrentMotion goes on to build and play the playlist.
        downloadModel = new com.zenrelio.dllw.model.resistive.TrainingDownloader(context, new com.zenrelio.dllw.model.resistive.TrainingDownloader.TrainingCallback() {
            @Override public void onLoadingStart() {}
            @Override
            public void onDownloadDone(boolean isAllDone) {
                view.showPreviewText(false, "");
                if (isAllDone) {
                    downloadModel.pauseDownload();
                    downloadModel.getDownloadList().clear();
                    refreshCurrentMotion();
                }
            }
            @Override public void setDownloadable(boolean download) {
                view.showPreviewText(false, "");
            }
            @Override public void showMessage(String msg) {}
            @Override
            public void onProgress(int total, int count, int current, int currentIndex) {
                // The percentage is current over currentIndex; for example, 30 and 120 give 30 ×
                // 100 / 120 = 25 with integer division.
                int precent = current * 100 / currentIndex;
                view.showPreviewText(true, "正在缓冲 " + precent + " %");
            }
            @Override public void openTraining(Bundle mbundle) {}
        });
    }

    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg) {
                // Plays the clips one after another and stops after the last one; for example,
                // with [sound, "", psound] the order is the sound, the empty clip, then the
                // psound.
                playIndex++;
                if (playIndex >= soundUrls.size()) {
                    return;
                }
                playCurrentSound();
            }
        });
    }

    // ---- 数据加载 ----

    /**
     * 处理从 Intent 传入的动作数据
     */
    public void loadMotionsFromIntent(Intent intent) {
        // Rejects a missing list or an index beyond its end and closes the screen.
        ResistiveMotionsBean mBean = (ResistiveMotionsBean) intent.getSerializableExtra("motions");
        if (mBean == null || mBean.getMotions() == null || mBean.getMotions().size() <= mBean.getMotionIndex()) {
            view.showToast(R.string.error_data_other);
            view.onFinish();
            return;
        }
        PlanMotionDetailsResource motion = mBean.getMotions().get(mBean.getMotionIndex());
        List<PlanMotionDetailsResource> listRet = downloadModel.filterResistiveMotions(mBean);
        // The original motion is found again in the filtered list; if filtering removed it, the
        // preview starts at index 0.
        int index = listRet.indexOf(motion);
        if (index < 0) index = 0;

        // Only one button is hidden; with a single motion the index is 0, so the next button stays
        // visible.
        if (index == 0) view.setLastButtonVisible(false);
        else if (index == listRet.size() - 1) view.setNextButtonVisible(false);

        this.motionsBean.setMotions(listRet);
        this.motionsBean.setMotionIndex(index);

        downloadIfNeeded();
    }

    public ResistiveMotionsBean getMotionsBean() { return motionsBean; }

    /**
     * 播放当前动作声音片段
     */
    public void playCurrentSound() {
        // reset is needed before each new data source; on an IOException the clip is skipped and
        // the chain stops there.
        mediaPlayer.reset();
        if (playIndex != 1) {
            try {
                mediaPlayer.setDataSource(soundUrls.get(playIndex));
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        } else {
            try {
                // At index 1 the packaged empty sound is played instead of the placeholder path.
                AssetFileDescriptor emptyAFD = context.getResources().openRawResourceFd(R.raw.empty);
                if (emptyAFD != null) {
                    mediaPlayer.setDataSource(emptyAFD.getFileDescriptor(), emptyAFD.getStartOffset(), emptyAFD.getLength());
                    emptyAFD.close();
                }
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        // start() runs only once preparing has succeeded.
        mediaPlayer.start();
    }

    // ---- 动作浏览 ----

    /** 刷新当前动作 UI */
    public void refreshCurrentMotion() {
        // An index beyond the list does nothing.
        if (motionsBean.getMotions() != null && motionsBean.getMotionIndex() < motionsBean.getMotions().size()) {
            currentMotion = motionsBean.getMotions().get(motionsBean.getMotionIndex());
            view.showMotion(motionsBean, currentMotion);
            // While downloads are pending, only the motion details are shown; the playlist waits
            // for onDownloadDone.
            if (downloadModel.getDownloadList().size() == 0) {
                loadPlaylist();
            }
        }
    }

    /** 加载视频和声音播放列表 */
    private void loadPlaylist() {
        // Resets the playback state for the new motion; repeatCount starts at 1 because the first
        // play is counted.
        videoUrls.clear();
        soundUrls.clear();
        videoIndex = 0;
        repeatCount = 1;
        playIndex = 0;

        // Each URL is mapped to a local file name built from the URL, the motion id and a numeric
        // kind, so these are paths to downloaded files.
        if (currentMotion.video_url != null) {
            videoUrls.add(moveDir + com.zenrelio.dllw.model.resistive.MotionUtils.buildMotionFileName(currentMotion.video_url, currentMotion.motionId, 1, 0));
        }
        if (currentMotion.pvideo_url != null) {
            videoUrls.add(moveDir + com.zenrelio.dllw.model.resistive.MotionUtils.buildMotionFileName(currentMotion.pvideo_url, currentMotion.motionId, 3, 0));
        }
        if (currentMotion.sound_url != null) {
            soundUrls.add(moveDir + com.zenrelio.dllw.model.resistive.MotionUtils.buildMotionFileName(currentMotion.sound_url, currentMotion.motionId, 2, 0));
        }
        if (currentMotion.psound_url != null) {
            // The placeholder is added only with a psound, which keeps the empty clip between the
            // two sounds.
            soundUrls.add(""); // placeholder, index 1 plays the empty raw sound
        }
        if (currentMotion.psound_url != null) {
            soundUrls.add(moveDir + com.zenrelio.dllw.model.resistive.MotionUtils.buildMotionFileName(currentMotion.psound_url, currentMotion.motionId, 4, 0));
        }

        // At least one of video_url or pvideo_url is expected, because index 0 is read without a
        // check.
        view.playVideo(videoUrls.get(videoIndex));
        if (!soundUrls.isEmpty()) {
            playCurrentSound();
        }
    }

    /** 启动下载 */
    public void startDownload() {
        downloadModel.startDownloadAll();
    }

    /** 切换到上一个动作 */
    public void showPreviousMotion() {
        // At index 0 nothing moves, but the buttons are still updated.
        int index = motionsBean.getMotionIndex();
        if (index > 0) {
            index--;
            motionsBean.setMotionIndex(index);
            refreshCurrentMotion();
        }
        if (index == 0) view.setLastButtonVisible(false);
        view.setNextButtonVisible(true);
    }

    /** 切换到下一个动作 */
    public void showNextMotion() {
        // Nothing happens at the last motion, including no change to the buttons.
        int index = motionsBean.getMotionIndex();
        if (index < motionsBean.getMotions().size() - 1) {
            index++;
            motionsBean.setMotionIndex(index);
            refreshCurrentMotion();
            if (index == motionsBean.getMotions().size() - 1) view.setNextButtonVisible(false);
            view.setLastButtonVisible(true);
        }
    }

    /** 重复当前视频，每三遍后切换到下一个视频 */
    public void repeatOrAdvanceVideo() {
        // A single video simply loops forever.
        if (videoUrls.size() == 1) {
            view.replayVideo();
            return;
        }
        repeatCount++;
        // With two videos, the completions run repeatCount 2 and 3, each replaying the video, then
        // 4, which moves on to the next video; after the last video the index wraps back to 0.
        if (repeatCount > 3) {
            repeatCount = 1;
            videoIndex++;
            if (videoIndex >= videoUrls.size()) {
                videoIndex = 0;
                repeatCount = 1;
            }
            view.playVideo(videoUrls.get(videoIndex));
        } else {
            view.replayVideo();
        }
    }

    /** 按需下载（检查 WiFi 后自动下载） */
    public void downloadIfNeeded() {
        // Off WiFi, a prompt and a confirm button are shown instead of starting the download.
        if (downloadModel.getDownloadList().size() > 0) {
            boolean isWifiConn = NetworkMonitor.isWifiConnected(context);
            if (!isWifiConn) {
                view.showPreviewText(true, context.getString(R.string.no_wifi_download));
                view.setSureButtonVisible(true);
            } else {
                startDownload();
            }
        }
        // This is called even while downloads are pending, so the motion is shown at once and
        // playback starts later.
        refreshCurrentMotion();
    }
}
