// Stand-in for ShareSDK's store of the logged-in user on a platform. No login can succeed here
// (see Platform), so it holds no user: every value is empty.
package cn.sharesdk.framework;

public class PlatformDb {

    public String getToken() {
        return "";
    }

    public String getUserId() {
        return "";
    }

    public String getUserName() {
        return "";
    }

    public String getUserIcon() {
        return "";
    }

    public String getUserGender() {
        return "";
    }
}
