/*
 * Plays a training motion's video and voice clips, downloading missing media first.
 * loadMotionsFromIntent filters the motions through the downloader and keeps the selected index.
 * checkWifiAndDownload then downloads on Wi-Fi or shows the confirm button otherwise.
 * showCurrentMotion prepares media only once the download list is empty, and onDownloadDone(true)
 * empties it and calls showCurrentMotion again. Voice clips play in sequence on one reused
 * MediaPlayer whose completion listener advances voiceIndex, while switchVideoClip cycles the
 * video clips.
 */
package com.zenrelio.dllw.presenter.resistive;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.resistive.IndoorSportMotionsBean;
import com.zenrelio.dllw.http.NetworkMonitor;
import com.zenrelio.dllw.model.resistive.MotionUtils;
import com.zenrelio.dllw.model.resistive.TrainingDownloader;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.AppDirs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.training.ui.ResistiveMotionPlayView;

/**
 * 训练动作播放界面的逻辑处理类
 */
public class ResistiveMotionPlayPresenter extends BasePresenter {
	/**
	 * Media files are looked up in the Move folder under the app root, by names from
	 * buildMotionFileName.
	 */
	private final String mediaDir = AppDirs.getInstance().getRootPath() + "/Move/";
	private ResistiveMotionPlayView view;
	private TrainingDownloader downloadModel;
	private MediaPlayer mediaPlayer;
	private IndoorSportMotionsBean motionsBean = new IndoorSportMotionsBean();

	private List<String> videoUrls = new ArrayList<>();    // 当前动作的视频片段
	private List<String> voiceUrls = new ArrayList<>();    // 当前动作的语音片段
	private int videoIndex = 0;    // 当前视频片段序号
	/**
	 * Plays of the current video clip so far; switchVideoClip moves to the next clip after three.
	 */
	private int clipPlayCount = 0;    // 当前片段已播放了多少次
	private int voiceIndex = 0;    // 当前语音片段序号
	private IndoorSportMotionsBean.IndoorSportMotion currentMotion;

	public ResistiveMotionPlayPresenter(ResistiveMotionPlayView view) {
		setContext((Context) view);
		this.view = view;
		initDownloadModel();
		initMediaPlayer();
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
	}

	@Override
	public void clearContext() {
		super.clearContext();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		view = null;
		this.downloadModel.detach();
		this.downloadModel = null;
	}

	private void initDownloadModel() {
		downloadModel = new TrainingDownloader(context, new TrainingDownloader.TrainingCallback() {
			@Override
			public void onLoadingStart() {
			}

			@Override
			public void onDownloadDone(boolean allDoneFinal) {
				// The preview text is hidden on any completion; only a final completion clears the
				// pending list and starts playback.
				view.showPreviewText(false, "");
				if (allDoneFinal) {
					downloadModel.pauseDownload();
					downloadModel.getDownloadList().clear();
					showCurrentMotion();
				}
			}

			@Override
			public void setDownloadable(boolean downloadable) {
				view.showPreviewText(false, "");
			}

			@Override
			public void showMessage(String msg) {
			}

			@Override
			public void onProgress(int overAll, int downloadOk, int currentSize, int totalSize) {
				// Same integer percent as elsewhere: a currentSize of 300 out of a totalSize of
				// 600 shows "50 %".
				int progress = currentSize * 100 / totalSize;
				view.showPreviewText(true, "正在缓冲 " + progress + " %");
			}

			@Override
			public void openTraining(Bundle bundle) {
			}
		});
	}

	private void initMediaPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Each finished voice clip advances to the next; after the last one, playback
				// simply stops.
				voiceIndex++;
				if (voiceIndex >= voiceUrls.size()) {
					return;
				}
				playVoiceClip();
			}
		});
	}

	/**
	 * 准备当前动作的视频、语音片段url
	 */
	private void prepareMedia() {
		videoUrls.clear();
		voiceUrls.clear();
		videoIndex = 0;
		// Starts at 1 because the playVideo call below counts as the first play.
		clipPlayCount = 1;
		voiceIndex = 0;
		if (currentMotion.videoPath != null) {
			videoUrls.add(mediaDir + MotionUtils.buildMotionFileName(currentMotion.videoPath, currentMotion.index, 1, 0));
		}
		if (currentMotion.previewVideoPath != null) {
			videoUrls.add(mediaDir + MotionUtils.buildMotionFileName(currentMotion.previewVideoPath, currentMotion.index, 3, 0));
		}
		// With both voice paths set, the list is main voice, an empty entry, then preview voice.
		// playVoiceClip plays the raw empty resource for slot 1, between the two clips.
		if (currentMotion.voicePath != null) {
			voiceUrls.add(mediaDir + MotionUtils.buildMotionFileName(currentMotion.voicePath, currentMotion.index, 2, 0));
		}
		if (currentMotion.previewVoicePath != null) {
			voiceUrls.add("");
		}
		if (currentMotion.previewVoicePath != null) {
			voiceUrls.add(mediaDir + MotionUtils.buildMotionFileName(currentMotion.previewVoicePath, currentMotion.index, 4, 0));
		}
		// Index 0 is played unconditionally, so at least one video path must be set.
		view.playVideo(videoUrls.get(videoIndex));
		if (!voiceUrls.isEmpty()) {
			playVoiceClip();
		}
	}

	public void loadMotionsFromIntent(Intent intent) {
		IndoorSportMotionsBean data = (IndoorSportMotionsBean) intent.getSerializableExtra("motions");
		// A missing bean or a motion index past the list closes the screen after a toast.
		if (data == null || data.getMotions() == null || data.getMotions().size() <= data.getMotionIndex()) {
			view.showToast(R.string.error_data_other);
			view.onFinish();
			return;
		}
		IndoorSportMotionsBean.IndoorSportMotion current = data.getMotions().get(data.getMotionIndex());
		// Filtering may drop the selected motion, in which case index falls back to 0. The
		// previous button is hidden at the first index, the next button at the last.
		List<IndoorSportMotionsBean.IndoorSportMotion> filterList = downloadModel.filterIndoorMotions(data);
		int index = filterList.indexOf(current);
		if (index < 0) {
			index = 0;
		}
		if (index == 0) {
			view.setLastButtonVisible(false);
		} else if (index == filterList.size() - 1) {
			view.setNextButtonVisible(false);
		}

		motionsBean.setMotions(filterList);
		motionsBean.setMotionIndex(index);

		checkWifiAndDownload();
	}

	public IndoorSportMotionsBean getMotionsBean() {
		return motionsBean;
	}

	/**
	 * 播放语音片段
	 */
	public void playVoiceClip() {
		// The shared player is reset before every clip. Slot 1 is read from the raw resource
		// through its file descriptor, other slots from file paths. On IOException nothing starts,
		// so the completion listener never fires and the remaining clips are skipped.
		mediaPlayer.reset();
		try {
			switch (voiceIndex) {
			case 1:
				AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.empty);
				if (afd != null) {
					mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
				}
				mediaPlayer.prepare();
				break;
			default:
				mediaPlayer.setDataSource(voiceUrls.get(voiceIndex));
				mediaPlayer.prepare();
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// Start runs only once preparing has succeeded.
		mediaPlayer.start();
	}

	/**
	 * 展示当前动作信息
	 */
	public void showCurrentMotion() {
		if (motionsBean.getMotions() == null || motionsBean.getMotionIndex() >= motionsBean.getMotions().size()) {
			return;
		}
		currentMotion = motionsBean.getMotions().get(motionsBean.getMotionIndex());
		view.showMotion(motionsBean, currentMotion);

		// Media is prepared only when nothing remains to download. Otherwise onDownloadDone(true)
		// calls this method again after clearing the list.
		if (downloadModel.getDownloadList().size() == 0) {
			prepareMedia();
		}
	}

	/**
	 * 开始下载
	 */
	public void startDownload() {
		downloadModel.startDownloadAll();
	}

	/**
	 * 播放前一个动作
	 */
	public void playPreviousMotion() {
		// The index moves back only above 0; the next button is shown again in every case.
		if (motionsBean.getMotionIndex() > 0) {
			motionsBean.setMotionIndex(motionsBean.getMotionIndex() - 1);
			showCurrentMotion();
		}
		if (motionsBean.getMotionIndex() == 0) {
			view.setLastButtonVisible(false);
		}
		view.setNextButtonVisible(true);
	}

	/**
	 * 播放下一个动作
	 */
	public void playNextMotion() {
		if (motionsBean.getMotionIndex() < motionsBean.getMotions().size() - 1) {
			motionsBean.setMotionIndex(motionsBean.getMotionIndex() + 1);
			showCurrentMotion();
			if (motionsBean.getMotionIndex() == motionsBean.getMotions().size() - 1) {
				view.setNextButtonVisible(false);
			}
			view.setLastButtonVisible(true);
		}
	}

	/**
	 * 切换视频片段
	 */
	public void switchVideoClip() {
		// A single clip replays endlessly. With two clips, each plays three times before
		// switching, and the sequence wraps: clip 0 plays at counts 1, 2 and 3; on the fourth
		// completion the count resets to 1 and clip 1 starts; after its third play, clip 0
		// returns.
		if (videoUrls.size() == 1) {
			view.replayVideo();
		} else {
			clipPlayCount++;
			if (clipPlayCount > 3) {
				clipPlayCount = 1;
				videoIndex++;
				if (videoIndex >= videoUrls.size()) {
					videoIndex = 0;
					clipPlayCount = 1;
				}
				view.playVideo(videoUrls.get(videoIndex));
			} else {
				view.replayVideo();
			}
		}
	}

	/**
	 * 检测网络并启动下载
	 */
	public void checkWifiAndDownload() {
		// A download starts only when items are pending. Without Wi-Fi, the no-Wi-Fi text and the
		// confirm button are shown instead. showCurrentMotion runs either way and skips media
		// while downloads remain.
		if (downloadModel.getDownloadList().size() > 0) {
			if (!NetworkMonitor.isWifiConnected(context)) {
				view.showPreviewText(true, context.getString(R.string.no_wifi_download));
				view.setSureButtonVisible(true);
			} else {
				startDownload();
			}
		}
		showCurrentMotion();
	}
}
