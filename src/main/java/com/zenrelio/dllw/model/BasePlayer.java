/*
 * Wraps a MediaPlayer with volume, mute and pause state. Volume and the mute flag are saved in the
 * "IndoorPlay" SharedPreferences under keys the subclass supplies. The constructor restores both,
 * release writes them back and frees the player, and subclasses drive playback through the
 * protected player.
 */
package com.zenrelio.dllw.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

/**
 * 音乐播放基类
 */
public abstract class BasePlayer {

    protected MediaPlayer player;
    protected Context context;
    protected boolean muted;
    protected float volume;
    private boolean paused;
    private SharedPreferences prefs;
    private String volumeKey;
    private String enabledKey;

    public BasePlayer(Context context, String volumeKey, String enabledKey,
                      float def) {
        super();
        this.context = context;
        this.volumeKey = volumeKey;
        this.enabledKey = enabledKey;
        player = new MediaPlayer();
        prefs = this.context.getSharedPreferences("IndoorPlay",
                Context.MODE_PRIVATE);
        // The flag stored under enabledKey is the muted state, defaulting to false; release writes
        // muted back under the same key.
        muted = prefs.getBoolean(enabledKey, false);
        loadVolume(volumeKey, def);
        // setMuted runs last, so a restored mute overrides the volume that loadVolume just applied
        // to the player.
        setMuted(muted);
    }

    private void loadVolume(String volumeKey, float def) {
        // -1 means no stored value. For example, on a first run with def 0.5 the volume becomes
        // 0.5. A stored value of exactly -1 is also replaced by def.
        this.volume = prefs.getFloat(volumeKey, -1f);
        if (volume == -1) {
            volume = def;
        }
        setVolume(volume);
    }

    public void release() {
        // Both values are committed synchronously before the player is released; afterwards player
        // is null.
        prefs.edit().putFloat(volumeKey, this.volume).commit();
        prefs.edit().putBoolean(enabledKey, muted).commit();
        if (player != null) {
            this.player.release();
            this.player = null;
        }
    }

    public float getVolume() {
        return volume;
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * 是否暂停
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * 暂停
     */
    public void pause() {
        paused = true;
        // paused becomes true even when nothing is playing, whereas resume calls start without
        // checking the player state.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * 开始
     */
    public void resume() {
        paused = false;
        if (player != null) {
            player.start();
        }
    }

    /**
     * 设置静音
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
        if (this.muted) {
            // Muting zeroes only the player's volume and leaves the volume field alone, so
            // unmuting restores the previous level.
            this.player.setVolume(0, 0);
        } else {
            this.setVolume(this.volume);
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * 设置音量
     */
    public void setVolume(float volume) {
        this.volume = volume;
        this.player.setVolume(volume, volume);
    }

    /**
     * 终止播放
     */
    public void stop() {
        player.stop();
        paused = false;
    }

}
