/*
 * Receives WeChat callbacks through the ShareSDK handler base class. Login responses are passed to
 * AuthManager before the base onCreate runs, and app-extend messages show their extInfo as a
 * toast. A message request from WeChat opens the app's launcher activity. A new intent closes this
 * activity unless it was started for result by com.tencent.mm.
 */
package com.zenrelio.dllw.wxapi;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.zenrelio.dllw.share.AuthManager;

public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AuthManager.getInstance().handleWechatResponse(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getCallingActivity is null when the activity was not started with
        // startActivityForResult, so such intents always close it.
        ComponentName componentName = this.getCallingActivity();
		if (componentName == null) {
			finish();
		} else {
			String callingPackage = componentName.getPackageName();
			if (callingPackage != null && callingPackage.equals("com.tencent.mm")) {
			} else {
				finish();
			}
		}

    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null && msg.mediaObject != null
                && msg.mediaObject instanceof WXAppExtendObject) {
            WXAppExtendObject extendObject = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, extendObject.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

}
