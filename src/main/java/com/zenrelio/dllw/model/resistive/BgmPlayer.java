/*
 * Plays a playlist of background tracks one after another through the MediaPlayer inherited from
 * BasePlayer, each addressed as the base URL plus the entry's FileName. The constructor copies the
 * entries into its own list and wires the listeners, so that when a track ends playTrack(true)
 * moves on, or the same track restarts while looping is true.
 */
package com.zenrelio.dllw.model.resistive;

import android.content.Context;
import android.media.MediaPlayer;

import com.zenrelio.dllw.bean.resistive.IndoorSportTrainingBean;
import com.zenrelio.dllw.model.BasePlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 背景音乐播放器
 *
 */
public class BgmPlayer extends BasePlayer {
    private List<IndoorSportTrainingBean.ActionBgmBean> playlist = new ArrayList<IndoorSportTrainingBean.ActionBgmBean>();
    private final String[] bgmFiles = new String[]{"bgm00.mp3", "bgm01.mp3", "bgm02.mp3", "bgm03.mp3",
            "bgm04.mp3", "bgm05.mp3", "bgm06.mp3"};
    /**
     * Starts at -1 so the first playTrack(true) lands on index 0, and a first playTrack(false)
     * wraps straight to the last track.
     */
    private int currentIndex = -1;
    private String baseUrl = "";
    private String currentBgmName = "暂无音乐";
    /**
     * Read at each completion: true replays the current track from the start instead of advancing.
     */
    public boolean looping = false;

    public String getCurrentBgmName() {
        return currentBgmName;
    }

    public BgmPlayer(Context context, List<IndoorSportTrainingBean.ActionBgmBean> data, String baseUrl) {
        super(context, "bgmVolume", "bgmDisable", 0.2f);

        this.baseUrl = baseUrl;
        playlist.addAll(data);

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (!looping) {
                    playTrack(true);
                } else {
                    player.seekTo(0);
                    player.start();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning true marks the error as handled, which under MediaPlayer's contract
                // keeps the completion listener from firing, so a failed track does not advance
                // the playlist.
                return true;
            }
        });
    }

    /**
     * 播放到下一首或上一首
     *
     * @param isNext
     */
    public void playTrack(boolean isNext) {
        // Empty playlist or isMuted() true: nothing happens and the index stays put.
        if (playlist.size() == 0 || isMuted()) {
            return;
        }

        if (isNext) {
            currentIndex++;
            if (currentIndex >= playlist.size()) {
                currentIndex = 0;
            }
        } else {
            currentIndex--;
            // Stepping back from index 0 wraps to the last track.
            if (currentIndex < 0) {
                currentIndex = playlist.size() - 1;
            }
        }

        String path = baseUrl + playlist.get(currentIndex).FileName;
        currentBgmName = playlist.get(currentIndex).bgmName;
        // reset puts the player back in the idle state that setDataSource requires after a
        // previous track.
        player.reset();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.start();
    }
}
