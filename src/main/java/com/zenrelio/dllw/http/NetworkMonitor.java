package com.zenrelio.dllw.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接监视类，用于检测网络的连接并回调提示
 */
public class NetworkMonitor {
	/** 线程睡眠间隔数 **/
	public static int sleepInterval = 3000;
	/** 线程 **/
	private Thread thread = null;
	/** 上下文环境 **/
	private Context context;
	/** 是否停止 **/
	private boolean stopped = false;

	/**
	 * 连接监听接口
	 */
	public static interface ConnectionListener {
		/**
		 * 网络状态变化
		 * 
		 * @param connected
		 *            网络是否已连接
		 * @return 回调成功或者不成功
		 */
		public boolean onNetworkChanged(boolean connected);
	}

	/** 网络状态监听 **/
	private ConnectionListener listener;

	/**
	 * 构造函数，并赋初始化值
	 * 
	 * @param context
	 *            上下文环境
	 */
	public NetworkMonitor(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 检测网络连接任务
	 */
	public Runnable monitorTask = new Runnable() {

		public void run() {
			// Polls every sleepInterval ms (3000 = 3 s). A stop() during the sleep takes effect
			// only after the sleep ends.
			while (!stopped) {
				// 检测网络是否连接
				boolean connected = checkNetwork();
				// 回调网络状态监听的方法
				if (listener != null) {
					// The listener is called on every poll, not only when the state changes.
					listener.onNetworkChanged(connected);
				}

				if (stopped) {
					break;
				}
				try {
					Thread.sleep(sleepInterval);
				}
				catch (Exception ex) {
				}
			}
			// 线程引用置空
			thread = null;
		}
	};

	/**
	 * 判断网络是否连接
	 * 
	 * @param context
	 *            上下文环境
	 * @return true 已连接 false 未连接
	 */
	public static boolean isNetworkConnected(Context context) {
		// 创建网络连接管理
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取当前活动的网络连接
		NetworkInfo network = cm.getActiveNetworkInfo();
		// 如果没有活动的网络
		if (network == null) {
			return false;
		}
		else if (!network.isAvailable()) {
			return false;
		}
		// connected to the internet
		else if (network.isConnected()) {
			return true;
		}

		return false;
	}

	/**
	 * 判断是否是 wifi 网络连接
	 * 
	 * @param context
	 *            上下文环境
	 * @return true 当前活动网络是 wifi
	 */
	public static boolean isWifiConnected(Context context) {

		NetworkInfo activeNetwork = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();

		if (activeNetwork == null) {
			return false;
		}

		// Only the type of the active network is checked, not whether it is connected.
		if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * 停止使用网络连接监视功能
	 */
	public void stop() {
		this.stopped = true;
	}

	/**
	 * 检测网络连接
	 */
	public boolean checkNetwork() {
		// 创建网络连接管理
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取当前活动的网络连接
		NetworkInfo network = cm.getActiveNetworkInfo();
		// 如果没有活动的网络
		if (network == null) {

			return false;
		}
		else if (!network.isAvailable()) {

			return false;
		}
		// connected to the internet
		else if (network.isConnected()) {

			return true;
		}

		return false;
	}

	/**
	 * 设置网络状态监听
	 * 
	 * @param listener
	 *            网络状态监听
	 */
	public void setListener(ConnectionListener listener) {
		this.listener = listener;
	}

	/**
	 * 使用网络连接监视功能：查看网络连接是否连接，并进行相关的回调
	 */
	public void start() {
		// 如果线程是空的，那么创建线程并运行
		if (thread == null) {
			// 如果线程是空的，那么创建线程
			if (thread == null) {
				// 创建线程
				thread = new Thread(monitorTask);
				stopped = false;
			}

			// 如果线程不存在，直接过
			if (thread != null) {
				// 运行线程
				thread.start();
			}
		}
	}
}
