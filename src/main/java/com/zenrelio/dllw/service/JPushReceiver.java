/*
 * Reacts to push broadcasts, and only a tap on a notification leads to any action. The
 * notification's extra JSON is parsed into a PushBean, and a type of "1" builds extras that open
 * its URL in WebActivity. Which screen opens depends on what DeviceUtils reports for the app's
 * current state: not running, in the foreground, in the background during an outdoor workout, or
 * in the background otherwise. Other actions are ignored.
 */
package com.zenrelio.dllw.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMainActivity;
import com.zenrelio.dllw.activities.outdoorsports.OutdoorSportDataActivity;
import com.zenrelio.dllw.bean.common.PushBean;
import com.zenrelio.dllw.utils.GeoUtils;
import com.zenrelio.dllw.utils.DeviceUtils;

/**
 * 只用作用户点击打开通知后的处理逻辑使用
 */
public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Registration, message, rich-push and plain notification-received broadcasts are accepted
		// but not handled. For a connection change the flag is read and then dropped.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			handleOpenedNotification(context, bundle);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
		}
	}

	// 把所有的 intent extra 数据拼成字符串
	private static String buildExtrasString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void handleOpenedNotification(Context context, Bundle bundle) {
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		PushBean pushBean = GeoUtils.parseJson(extras, PushBean.class);
		// webExtras stays null unless the payload parses and its type is "1". In that case it
		// carries the title and URL for WebActivity.
		Bundle webExtras = null;
		if (pushBean != null && pushBean.type.equals("1")) {
			webExtras = new Bundle();
			webExtras.putString("type", pushBean.type);
			webExtras.putString("nameStr", "活动详情");
			webExtras.putString("urlStr", pushBean.url);
		}
		// The result is "0" when the app is not running and "1" when it is in the foreground.
		// Otherwise it is a class name, which is checked against the outdoor sport screen.
		String result = DeviceUtils.getTopActivityName(context, "com.zenrelio.dllw");
		if (result.equals("0"))//当前应用未运行
		{
			// Starts the app as if from the launcher. NEW_TASK is needed because a receiver
			// context is not an activity.
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.zenrelio.dllw");
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			if (webExtras != null) {
				launchIntent.putExtras(webExtras);
			}
			context.startActivity(launchIntent);
		} else if (result.equals("1"))//当前应用在前台
		{
			// In the foreground without a web payload nothing is opened, so the user stays where
			// they are.
			if (webExtras != null) {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtras(webExtras);
				intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} else if (result.equals(OutdoorSportDataActivity.class.getName()))//当前应用在后台但进在运动补不能被打断
		{
			Intent intent = null;
			if (webExtras != null) {
				intent = new Intent(context, WebActivity.class);
				intent.putExtras(webExtras);
				intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				// During a workout a tap that carries no URL goes back to the running sport screen
				// rather than to the main screen.
				intent = new Intent(context, OutdoorSportDataActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);// 加上此句防止重复跳转
			}
			context.startActivity(intent);
		} else//当前应用在后台
		{
			Intent intent = null;
			if (webExtras != null) {
				intent = new Intent(context, WebActivity.class);
				intent.putExtras(webExtras);
			} else {
				// In the background a tap that carries no URL opens the main weight-loss screen.
				intent = new Intent(context, LosingWeightMainActivity.class);
			}
			intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
