// Stand-in for ShareSDK's activity that receives WeChat's callbacks (the app's WXEntryActivity).
// Without WeChat's SDK no message from WeChat can be read, so the request callbacks are never
// called and the activity closes once created.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
