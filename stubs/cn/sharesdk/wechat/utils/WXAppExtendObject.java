// Stand-in for ShareSDK's WeChat app-extend media object: the extra info that WeChat passes back.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}
