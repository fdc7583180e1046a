// Stand-in for ShareSDK's social platform (WeChat, Moments, QQ, Weibo). This build carries none
// of those SDKs, so it answers as a device without the platform's app: the client is not valid,
// no account is authorised, and a share or a user-info login ends in the listener's onError with
// the platform's "client not installed" error.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {

    private static final int ACTION_SHARE = 9;
    public static final int ACTION_USER_INFOR = 8;

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private PlatformActionListener listener;
    private final PlatformDb db = new PlatformDb();

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isClientValid() {
        return false;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    /** The error that a share or login gets when the platform's app is absent. */
    protected Throwable clientMissing() {
        return new Throwable(name + " client is not installed");
    }

    private void fail(int action) {
        if (listener != null) {
            listener.onError(this, action, clientMissing());
        }
    }

    /** What is to be shared; holds what the app sets. */
    public static class ShareParams {
        private final Map<String, Object> values = new HashMap<>();

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImageData(android.graphics.Bitmap imageData) {
            values.put("imageData", imageData);
        }
    }
}
