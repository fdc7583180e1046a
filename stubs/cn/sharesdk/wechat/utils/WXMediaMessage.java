// Stand-in for ShareSDK's WeChat message: the media object that WeChat sent with a request.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public Object mediaObject;
}
