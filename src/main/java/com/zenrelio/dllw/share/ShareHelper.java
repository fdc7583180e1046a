/*
 * Connects AuthManager logins to a LoginCallback and builds Intents that open the share dialog.
 * startLogin sets the platform name and an adapter callback on the AuthManager instance, then
 * calls authorize. Tokens and failures pass straight through, while user-info results are routed
 * by platform name to a report method that builds a UserLosingweightInfo from the platform's
 * PlatformDb. The share methods put their content into Intent extras for ShareDialog. They choose
 * imageUrl or imagePath by whether the image string contains an http or https scheme.
 */
package com.zenrelio.dllw.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ShareHelper {



	/**
	 * Created on the first getInstance call and held in a static field from then on.
	 */
	private static ShareHelper instance;

	public static ShareHelper getInstance() {
		if (instance == null) {
			instance = new ShareHelper();
		}
		return instance;
	}

	/** 登录界面回调 */
	public interface LoginCallback {
		void onToken(String token);
		void onUserLogin(UserLosingweightInfo info, String accessToken, String openID,int tipCode);
		void loginFail(String msgText);
	}

	/**
	 * Read when each result is delivered, not when startLogin runs, so replacing it redirects
	 * results still pending.
	 */
	private LoginCallback callback;

	private void reportQqLogin(Platform plat, HashMap<String, Object> res) {
		for (Map.Entry<String, Object> entry : res.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
		}

		// User fields come from the platform's stored PlatformDb rather than from the res map.
		PlatformDb userInfo = plat.getDb();
		UserLosingweightInfo info = new UserLosingweightInfo();
		info.nickName = userInfo.getUserName();
		info.headImgUrl = userInfo.getUserIcon();
		info.userType = "2";

		// Gender "f" maps to female; any other value maps to male.
		info.sex = userInfo.getUserGender().equals("f") ? UserLosingweightInfo.Gender.female
				: UserLosingweightInfo.Gender.male;
		// 登录类型：2=QQ登录

		if (callback != null) {
			callback.onUserLogin(info, userInfo.getToken(), userInfo.getUserId(), 2);
		}
	}

	private void reportWechatLogin(Platform plat, HashMap<String, Object> res) {
		for (Map.Entry<String, Object> entry : res.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
		}
	}
	private void reportWeiboLogin(Platform plat, HashMap<String, Object> res) {
		for (Map.Entry<String, Object> entry : res.entrySet()) {
			Object key = entry.getKey();
			Object value = entry.getValue();
			// Prints each result entry to standard output.
			System.out.println(key + "： " + value);
		}

		PlatformDb userInfo = plat.getDb();
		UserLosingweightInfo info = new UserLosingweightInfo();
		info.nickName = userInfo.getUserName();
		info.headImgUrl = userInfo.getUserIcon();
		// This user type and the tip code passed below are both 5 and are set separately, so a
		// change to one needs the same change to the other.
		info.userType = "5";

		info.sex = userInfo.getUserGender().equals("f") ? UserLosingweightInfo.Gender.female
				: UserLosingweightInfo.Gender.male;
		// 登录类型：5=微博登录

		if (callback != null) {
			callback.onUserLogin(info, userInfo.getToken(), userInfo.getUserId(), 5);
		}
	}

	public void startLogin(Context context, String platFormString) {


		// The AuthManager instance is shared, so each startLogin overwrites the platform name and
		// callback left by an earlier call.
		AuthManager authManager = AuthManager.getInstance();
		authManager.setPlatformName(platFormString);
		authManager.setCallback(new AuthManager.AuthCallback() {
			@Override
			public void onToken(String authorizationCode) {
				if (callback != null) {
					callback.onToken(authorizationCode);
				}
			}


			@Override
			public void onComplete2(Platform platform, int action, HashMap<String, Object> hashMap) {
				// Dispatch compares the SDK's platform name with each NAME constant; non-user-info
				// actions and unmatched names are ignored.
				if (action == Platform.ACTION_USER_INFOR) {
					if (platform.getName().equals(QQ.NAME)) {
						reportQqLogin(platform, hashMap);
					} else if (platform.getName().equals(Wechat.NAME)) {

						reportWechatLogin(platform, hashMap);
					}

					else if (platform.getName().equals(SinaWeibo.NAME)) {

						reportWeiboLogin(platform, hashMap);
					}
				}
			}

			@Override
			public void onFail(String str) {
				if (callback != null) {
					callback.loginFail(str);
				}
			}
		});

		// Must follow both setters: authorize reads the platform name, and results post back
		// through the callback just set.
		authManager.authorize(context);

	}

	// 设置登陆回调
	public void setCallback(LoginCallback callback) {
		this.callback = callback;
	}

	// 显示分享对话框
	public void showShareDialog(Context context,  String title, String descript,String url, String imagePath, String imageUrl, Bitmap thumbImage) {
		// ShareDialog reads these extras by key; every share sets hideWeibo and hidePyq to false
		// and hideGc and hideSaveBtn to true.
		Intent intent = new Intent(context, ShareDialog.class);
		intent.putExtra("title", title);
		intent.putExtra("descript", descript);
		intent.putExtra("url", url);
		intent.putExtra("imagePath", imagePath);
		intent.putExtra("imageUrl", imageUrl);
		intent.putExtra("thumb", thumbImage);
		intent.putExtra("hideWeibo", false);
		intent.putExtra("hidePyq", false);
		intent.putExtra("hideGc", true);
		intent.putExtra("hideSaveBtn", true);
		// An Activity starts the dialog for a result with request code 201; any other Context gets
		// a plain start and receives no result.
		if(context instanceof Activity) {
			((Activity)context).startActivityForResult(intent, 201);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * Same extras as showShareDialog, but the result with request code 201 goes to the fragment's
	 * onActivityResult.
	 */
	public void showShareDialogForFragment(Fragment fragment, String title, String descript, String url, String imagePath, String imageUrl, Bitmap thumbImage) {
		Intent intent = new Intent(fragment.getContext(), ShareDialog.class);
		intent.putExtra("title", title);
		intent.putExtra("descript", descript);
		intent.putExtra("url", url);
		intent.putExtra("imagePath", imagePath);
		intent.putExtra("imageUrl", imageUrl);
		intent.putExtra("thumb", thumbImage);
		intent.putExtra("hideWeibo", false);
		intent.putExtra("hidePyq", false);
		intent.putExtra("hideGc", true);
		intent.putExtra("hideSaveBtn", true);
		fragment.startActivityForResult(intent, 201);
	}

	public void shareImage(Context context, String image) {
		if(StringUtils.isNotBlank(image) && (image.contains("http://") || image.contains("https://"))) {
			// 网络图片
			showShareDialog(context, null, null, null, null, image, null);
		} else{
			showShareDialog(context, null, null, null, image, null, null);
		}
	}

	public void shareImageFromFragment(Fragment fragment, String image) {
		if(StringUtils.isNotBlank(image) && (image.contains("http://") || image.contains("https://"))) {
			// 网络图片
			showShareDialogForFragment(fragment, null, null, null, null, image, null);
		} else{
			showShareDialogForFragment(fragment, null, null, null, image, null, null);
		}
	}


	/**
	 * Sends no image, only the thumbnail bitmap alongside title, description and url.
	 */
	public void shareWebPage(Context context, String title, String descript, String url, Bitmap thumbImage) {
		showShareDialog(context, title, descript, url, null, null, thumbImage);
	}

	public void shareWithImage(Context context, String title, String descript, String url, String image) {
		if(StringUtils.isNotBlank(image) && (image.contains("http://") || image.contains("https://"))) {
			// 网络图片
			showShareDialog(context, title, descript, url, null, image, null);
		} else{
			showShareDialog(context, title, descript, url, image, null, null);
		}
	}
}
