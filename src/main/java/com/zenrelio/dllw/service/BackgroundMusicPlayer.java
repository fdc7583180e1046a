/*
 * Plays a bundled raw audio track in a loop through one lazily created MediaPlayer. playLoop
 * creates and starts it, or resumes the existing one, while start only resumes a player that
 * already exists. stop halts and releases the player and clears the field, so the next playLoop
 * builds a fresh one; restart chains the two.
 */
package com.zenrelio.dllw.service;

import android.content.Context;
import android.media.MediaPlayer;

import com.zenrelio.dllw.R;

public class BackgroundMusicPlayer {
	private Context context;
	private MediaPlayer mediaPlayer;
	public BackgroundMusicPlayer(Context context)
	{
		this.context = context;
	}
	
	public boolean isPlaying()
	{
		if(mediaPlayer != null){
		   return mediaPlayer.isPlaying();
		}else{
		   return false;
		}
		
	}
	public void start() {
		if(mediaPlayer != null)
		 mediaPlayer.start();
	}
    public void playLoop() {
    	try{
	        if (mediaPlayer == null) {
	            mediaPlayer = MediaPlayer.create(context,
	                    R.raw.bgprotect);
	            mediaPlayer.setLooping(true);
	            mediaPlayer.start();
	        }else{
	          mediaPlayer.start();	
	        }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    public void restart(){
    	stop();
    	playLoop();
    }
    public void stop() {
    	try{
	        if (mediaPlayer != null) {
	            mediaPlayer.stop();
	            mediaPlayer.release();
	            mediaPlayer = null;
	        }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
 }
