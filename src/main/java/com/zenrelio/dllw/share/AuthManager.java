/*
 * Runs third-party login through ShareSDK and hands its outcome to the caller on the main thread.
 * A caller sets a platform name and an AuthCallback, then calls authorize, which starts a
 * user-info request and installs a listener. That listener and handleWechatResponse each turn an
 * outcome into a Message posted to a main-looper Handler. handleMessage then shows a toast and
 * calls the callback. The platform name, callback and application context live in fields, so the
 * setters must run before authorize, and a later setCallback replaces the earlier one for results
 * still pending.
 */
package com.zenrelio.dllw.share;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.zenrelio.dllw.utils.StringUtils;
import com.mob.MobSDK;

import java.util.HashMap;

/**
 * 授权管理器
 */
public class AuthManager implements Handler.Callback{

	
	/**
	 * Created lazily by getInstance; the constructor is also public, so other instances with their
	 * own state can exist.
	 */
	private static AuthManager instance;
	
	public static AuthManager getInstance() {
		if(instance == null) {
			instance = new AuthManager();
		}
		return instance;
	}
	
	
	/**
	 * Codes switched on in handleMessage; obj carries the payload: a Throwable, a Platform, a
	 * Platform and data pair, or the code string.
	 */
	private static final int MSG_CANCEL = 0x1;
	private static final int MSG_ERROR = 0x2;
	private static final int MSG_COMPLETE = 0x3;
	private static final int MSG_TOKEN = 0x4;
	
	/**
	 * Only handleWechatResponse reads this flag; while it is false, that method drops every
	 * response.
	 */
	private boolean enabled = true;
	
	/**
	 * 用于显示提示信息的应用上下文
	 */
	private Context context;

	/**
	 * 授权回調接口。
	 */
	public interface AuthCallback{
		/** 成功获取用户信息回调
		 * 该接口用于在授权完成时返回有关用户基础信息得到数据。
		 */
		void onComplete2(Platform platform, int i, HashMap<String, Object> hashMap);
		/** 授权错误回调，在这里实现相关逻辑 */
		void onFail(String errMsg);
		/** 微信授权码回调 */
		void onToken(String code);
	}
	
	private String platformName;
	private AuthCallback callback;

	private Handler handler;
	
	public AuthManager() {
		// Bound to the main looper, so callbacks and toasts run on the UI thread whichever thread
		// the SDK reports from.
		this.handler = new Handler(Looper.getMainLooper(), this);
	}
	
	/**
	 * 处理微信授权返回的数据
	 */
	public void handleWechatResponse(Intent data) {
		if(!enabled) {
			return;
		}
		BaseBundle bundle = data.getExtras();
		if (bundle==null) {
			return;
		}
		// Only command type 1 is forwarded, and only with a non-null code and a registered
		// callback; every other type is a no-op.
		int type = bundle.getInt("_wxapi_command_type");
		String code = bundle.getString("_wxapi_sendauth_resp_token");
		switch (type) {
			case 1:
				if(code != null && callback != null) {
					Message message = new Message();
					message.what = MSG_TOKEN;
					message.obj = code;
					handler.sendMessage(message);
				}
				break;
			case 2:
			case 3:
			case 4:
			default:
				break;
		}
	}

	/**
	 * 是否安装微信客户端
	 */
	 public  boolean isWechatAvailable() {
		 Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		 if (wechat == null) {
			 return false;
		 }
	 	// A null platform yields false; otherwise the name must equal "Wechat" exactly and the
	 	// client must pass isClientValid.
	 	return "Wechat".equals(wechat.getName())
				 && wechat.isClientValid();
	 }
	

	/**
	 * 授权
	 */
	public void authorize(Context context) {
		// The application context is kept so later toasts hold no Activity; it is stored even when
		// the call returns early below.
		this.context = context.getApplicationContext();
		if (this.platformName == null) {
			return;
		}
		MobSDK.init(context);
		Platform plat = ShareSDK.getPlatform(this.platformName);
		if(plat == null) {
			return;
		}
		// An existing valid login is removed and the call ends without authorizing, so logging in
		// again takes a second call.
		if(plat.isAuthValid()) {
			plat.removeAccount(true);
			return;
		}

		plat.SSOSetting(false);
		plat.setPlatformActionListener(new PlatformActionListener() {
			
			public void onError(Platform plat, int i, Throwable e) {
				// Only user-info actions reach the handler; errors for other actions only print
				// their stack trace.
				if (i == Platform.ACTION_USER_INFOR) {
					Message message = new Message();
					message.what = MSG_ERROR;
					message.arg2 = i;
					message.obj = e;
					handler.sendMessage(message);
				}
				e.printStackTrace();
			}
			public void onComplete(Platform plat, int i, HashMap<String, Object> hashMap) {
				if (i == Platform.ACTION_USER_INFOR) {
					Message message = new Message();
					message.what = MSG_COMPLETE;
					message.arg2 = i;
					// Platform and data travel in one array that handleMessage unpacks by index 0
					// and 1.
					message.obj = new Object[] {plat, hashMap };
					handler.sendMessage(message);
				}
			}
			public void onCancel(Platform plat, int i) {
				if (i == Platform.ACTION_USER_INFOR) {
					Message message = new Message();
					message.what = MSG_CANCEL;
					message.arg2 = i;
					message.obj = plat;
					handler.sendMessage(message);
				}
			}
		});
		plat.showUser(null);// 授权并获取用户信息
	}

	/**
	 * 设置授权回调
	 */
	public void setCallback(AuthCallback callback) {
		this.callback = callback;
	}

	/**
	 * 设置平台
	 */
	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		String text = "";
		switch(msg.what) {
			case MSG_ERROR: {
				Throwable t = (Throwable) msg.obj;
				// The error is matched by simple class name, so a missing client gets a fixed
				// message; any other error appends getMessage(), and a null message ends the text
				// with "null".
				String clsName = t.getClass().getSimpleName();
				if (StringUtils.isNotBlank(clsName) && "WechatClientNotExistException".equals(clsName)) {
					text = "授权失败: 请安装微信客户端!";
				}

				if (StringUtils.isBlank(text)) {
					text = "授权失败: " + t.getMessage();
				}

				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				if (callback != null) {
					callback.onFail(text);
				}
				t.printStackTrace();
				break;
			}
			case MSG_CANCEL: {
				// A cancel reaches the caller through onFail with no toast.
				text = "授权取消";
				if (callback != null) {
					callback.onFail(text);
				}
				break;
			}
			case MSG_COMPLETE: {
				Object[] res = (Object[]) msg.obj;
				Platform plat = (Platform) res[0];
				HashMap<String, Object> data = (HashMap<String, Object>) res[1];
				// The success toast and onComplete2 run only when a callback is set; arg2 passes
				// the action code through.
				if (callback != null) {
					text = "授权成功";
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
					callback.onComplete2(plat, msg.arg2, data);
				}

				break;
			}
			case MSG_TOKEN:
				String code = (String) msg.obj;
				if(callback != null) {
					text = "授权成功";
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
					callback.onToken(code);
				}
				break;
			default :
				break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing by
		// default.
		return false;
	}
}
