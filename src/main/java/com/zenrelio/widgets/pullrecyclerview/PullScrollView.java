/*
 * Turns a pull gesture, or a refresh started in code, into a call on one custom listener, and
 * records which action is running. The view registers itself as the base layout's refresh
 * listener, so each pull reaches onRefresh. Callers end a refresh with stopRefresh, which hides
 * the spinner and resets the action to idle.
 */
package com.zenrelio.widgets.pullrecyclerview;

import androidx.annotation.ColorRes;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class PullScrollView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

	public interface OnRefreshListener {

		void onPullRefresh();


	}

	// 无加载更多操作
	public static final int PULL_ACTION_IDLE = 0;

	// 刷新操作
	public static final int PULL_ACTION_PULL_REFRESH = 1;

	// 加载更多操作
	public static final int PULL_ACTION_LOAD_MORE = 2;

	private OnRefreshListener listener;

	/**
	 * Set to pull refresh in onRefresh; only stopRefresh sets it back to idle.
	 */
	int mCurrentAction = PULL_ACTION_IDLE;

	public PullScrollView(Context context) {
		super(context);
		init();

	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}


	private boolean isPullRefreshEnabled = true;

	private void init() {
		// The base-class overload is chosen because this is the base listener type; the
		// custom-interface overload only stores the listener.
		setOnRefreshListener(this);
		setEnabled(true);
	}

	public void enablePullRefresh(boolean enabled) {
		isPullRefreshEnabled = enabled;
		setEnabled(isPullRefreshEnabled);
	}

	@Override
	public void onRefresh() {
		mCurrentAction = PULL_ACTION_PULL_REFRESH;
		if(listener != null){
			listener.onPullRefresh();
		}

	}

	public void postRefreshing() {//延迟刷新
		// Queued on the view's message queue instead of running at once, then it shows the spinner
		// and runs the same path as a real pull.
		post(new Runnable() {
			@Override
			public void run() {
				setRefreshing(true);
				onRefresh();
			}
		});
	}

	/**
	 * 不改变刷新状态，直接通知监听器刷新
	 */
	public void refreshNoPull(){
		// Unlike onRefresh, leaves mCurrentAction and the spinner as they are.
		if(listener != null){
			listener.onPullRefresh();
		}
	}

	/**
	 * 设置加载小圈颜色
	 */
	@Override
	public void setColorSchemeResources(@ColorRes int... colorResIds) {
		super.setColorSchemeResources(colorResIds);
	}

	public void setOnRefreshListener(OnRefreshListener listenner) {
		this.listener = listenner;
	}

	public void stopRefresh() {
		setRefreshing(false);
		mCurrentAction = PULL_ACTION_IDLE;
	}
}
