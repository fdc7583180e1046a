// Stand-in for ShareSDK's "WeChat is not installed" error. The app recognises it by its class
// name (ShareDialog compares toString(), AuthManager the simple name), so it carries no message.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Throwable {
}
