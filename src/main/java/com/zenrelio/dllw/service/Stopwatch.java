/*
 * Measures running time with pauses left out and reports it to a listener once per period. A
 * Controller's start toggles between running and paused. The first call records startMark and
 * schedules a daemon Timer whose task posts message 1, or 2 in millisecond mode, to the
 * Controller's handler. The next call cancels the timer and notes when the pause began, and the
 * call after that adds the paused span to accumulated and rebuilds the timer. Each tick computes
 * now minus startMark minus accumulated; stop clears every counter and the state, and reset is
 * stop then start.
 */
package com.zenrelio.dllw.service;

import android.os.Handler;
import android.os.Message;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能：定时计数器 选择模式（毫秒级别或秒级别）
 *
 */
public class Stopwatch {
	/**
	 * Summed paused milliseconds: it grows on each resume and is subtracted from wall time on each
	 * tick.
	 */
	private long accumulated=0;
	private Timer timer=null;
	private TimerTask timerTask=null;
	private boolean running=false;
	private boolean millisecondMode=false;
	private Message message=null;
	private long lastStop=-1;
	private long period = 1000;// 默认秒级别，1000ms为一次tick
	private long elapsed=0;
	private long displayTime=0L;
	public void setMillisecondMode(boolean millisecondMode) {
		this.millisecondMode = millisecondMode;
	}

	private long startOffset=-1;
	private Date date;
	private long startMark=0L;
	private long currentTime=0L;

	private int state=0; //启动状态，0为未启动，1为已启动

	/**
	 * Whole seconds of accumulated, e.g. 2500 gives 2; stays 0 while nothing has accumulated.
	 */
	public long getSeconds() {
		long seconds=0;
		if (accumulated>0) {
			seconds=accumulated/1000;
		}
		return seconds;
	}

	public Controller createController() {
		return new Controller();
	}


	public interface TickListener {
		void onTick(String format, long displayTime);
	}

	public class Controller {
		/**
		 * Built with the no-argument constructor, so it handles messages on the thread that
		 * creates the Controller; the timer thread only posts to it.
		 */
		public Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
					case 1: {
						date = new Date();
						currentTime = date.getTime();
						// E.g. 5000 ms paused and now 3,730,000 ms after startMark gives 3,725,000
						// ms, which is 3725 s, hour 1, min 2, sec 5, shown as 01:02:05 with
						// displayTime 3725.
						elapsed=currentTime-startMark-accumulated;
						long elapseSeconds=elapsed/1000L;
						//秒级别的
						int hour = (int) (elapseSeconds/3600);
						long spare=elapseSeconds%3600;
						int min =(int)(spare/60);
						int sec = (int)(spare%60);
						displayTime=hour*60*60+min*60+sec;
						if (listener != null) {
							listener.onTick(String.format("%1$02d:%2$02d:%3$02d", hour,min,sec), displayTime);
						}
						break;
					}
					case 2:
						date = new Date();
						currentTime = date.getTime();
						elapsed=currentTime-startMark-accumulated;
						// Hundredths of a second: 1234 ms gives 123.
						displayTime = elapsed/10;
						if (listener != null) {
							listener.onTick("毫秒级别",displayTime);
						}
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};

		private TickListener listener;

		public void setListener(TickListener listener) {
			this.listener = listener;
		}

		public void setMillisecondMode(boolean millisecondMode) {
			Stopwatch.this.setMillisecondMode(millisecondMode);
		}

		//设置计时周期（毫秒），默认为秒级
		public void setPeriod(long period) {
			Stopwatch.this.setPeriod(period);
		}
		
		//重置正在计数的计数器
		public void reset() {
			displayTime=0;
			stop();
			start();
		}


		public void start() {
			if (timer==null) {
				if (timerTask==null) {
					timerTask=new TimerTask() {
						@Override
						public void run() {
							// The what value is set again on every tick, so a change of
							// millisecondMode shows from the next tick.
							if (message==null) {
								message = new Message();
							} else {
								message=Message.obtain();
							}
							if (millisecondMode) {
								message.what=2;
							} else {
								message.what=1;
							}
							handler.sendMessage(message);
						}
					};
				}
				timer=new Timer(true);
				// Delay 0 fires the first tick at once; period is read only here, so setPeriod
				// applies from the next timer that is built.
				timer.schedule(timerTask, 0, period);
			}

			//首次启动，记录当前时刻值
			if (state==0) {
				date=new Date();
				startMark=date.getTime();
				state=1;
			}

			// When start is called while already running, it pauses instead, in the else branch.
			if (!running) {
				running = true;
				// 从暂停恢复时，将暂停时长计入accumulated
				if (startOffset > -1) {
					date=new Date();
					lastStop=date.getTime();
					// E.g. paused at 10,000 and resumed at 14,000 adds 4000.
					accumulated = accumulated+(lastStop-startOffset);
					lastStop = -1;
					startOffset=-1;
				}
			} else {
				running = false;

				try {
					timerTask.cancel();
					timerTask = null;
					timer.cancel();
					timer.purge();// 删除所有已取消的任务并回收内存
					timer = null;
					date=new Date();
					startOffset=date.getTime();
					// Drops ticks already queued so the display stops moving at the pause.
					handler.removeMessages(message.what);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		/**
		 * The timer is torn down only when one exists; the state is reset either way, so stopping
		 * while paused (timer null) also clears accumulated, startOffset and state.
		 */
		public void stop() {
			if (timer!=null) {
				timerTask.cancel();
				timerTask=null;
				timer.cancel();
				timer.purge();
				timer=null;
			}
			elapsed=0;
			running=false;
			accumulated=0;
			startOffset=-1;
			lastStop=-1;
			startMark=0L;
			currentTime=0L;
			state=0;
			if (message!=null) {
				handler.removeMessages(message.what);
			}
		}
	}
	public void setPeriod(long period) {
		this.period = period;
	}
}
