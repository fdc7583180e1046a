/*
 * Shows a web page in a WebView inside a scroll view and lets the user share a screenshot of the
 * whole scroll view as an image. Launch extras are read before super.onCreate, so urlStr, pageName
 * and the flags are already set when the page is built and loaded with an Authorization header.
 * shouldOverrideUrlLoading routes reloads, phone, mail and in-page pay links to intents or other
 * screens, and sends auth headers only to pages on the same host as urlStr. A JsBridge object
 * gives page scripts app, user and payment hooks. Pay results return through onActivityResult with
 * request code 1.
 */
package com.zenrelio.dllw.activities.commons;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMainActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightPayActivity;
import com.zenrelio.dllw.activities.losingweight.RedpocketJoinShareActivity;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.common.FileChooserChromeClient;
import com.zenrelio.dllw.presenter.common.LoginPresenter;
import com.zenrelio.dllw.presenter.losingweight.PayPresenter;
import com.zenrelio.dllw.presenter.redpocket.RedPocketPresenter;
import com.zenrelio.dllw.share.ShareHelper;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.DeviceUtils;
import com.zenrelio.dllw.utils.ScreenCapture;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.views.common.BaseView;

import view.ActivityCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

/**
 * 包含分享功能的网页类
 */
public class WebShareActivity extends BaseActivity implements BaseView, ActivityCallback {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Loaded in place of a failed main-frame load; onReceivedError compares against it so a
     * failure of this page itself does not trigger another load of it.
     */
    public static final String ERROR_PAGE_URL = "https://www.app-host.example/404.404";

    /**
     * Starting URL from the "urlStr" extra; also the reference host that decides whether a page
     * gets the headers and the bridge's token and user data.
     */
    private String urlStr = "";
    /**
     * Set in onPageStarted; null until the first load starts, and while null the refresh branch of
     * shouldOverrideUrlLoading is skipped.
     */
    private String currentUrl;
    private String pageName = "";
    private WebView webView;
    private ProgressBar progressBar;
    private FileChooserChromeClient chromeClient;
    /**
     * Holds at most the Authorization entry, added only when App.authorization is non-blank at
     * getBundleData time.
     */
    private Map<String, String> headers = new HashMap<>();
    private RedPocketPresenter redPocketPresenter;

    /**
     * Becomes 1 only after the pay screen returns result code 2; from then on onPageFinished
     * closes the progress dialog opened in onActivityResult.
     */
    private int payStatus;// 0- 没支付 1-已经支付
    private int showJoinVip;
    public boolean needAutoShare;

    private LoginPresenter sharePresenter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_share;
    }

    /**
     * Missing extras fall back to empty strings, 0 and false, and a null bundle leaves every field
     * at its initial value.
     */
    public void getBundleData() {
        if (StringDateUtils.isNotBlank(App.authorization)) {
            headers.put("Authorization", App.authorization);
        }
        Intent intent = getIntent();

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            urlStr = bundle.getString("urlStr", "");
            pageName = bundle.getString("nameStr", "");
            showJoinVip = bundle.getInt("showJoinVip", 0);
            needAutoShare = bundle.getBoolean("needAutoShare", false);
            // The left button closes the dialog and opens LosingWeightMainActivity without
            // finishing this screen; the right button only closes the dialog.
            if (showJoinVip == 1) {

                showMessageDialog(getString(R.string.service_use_tip), getString(R.string.exit_group), getString(R.string.service_join), new DialogClickListener() {
                    @Override
                    public void doLeft() {
                        closeMessageDialog();
                        WebShareActivity.this.startActivity(new Intent(WebShareActivity.this.getBaseContext(), LosingWeightMainActivity.class));
                    }

                    @Override
                    public void doMiddle() {
                    }

                    @Override
                    public void doRight() {
                        closeMessageDialog();
                    }
                });
            }
        }
    }

    @Override
    protected void bindViews() {
        // releaseResources and onActivityResult call this presenter without a null check.
        sharePresenter = new LoginPresenter(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        initWebView(urlStr);
        if (needAutoShare) {
            // The capture runs one second after posting whether or not the page has finished
            // loading, saving the scroll view to the shot image path and handing the file to
            // ShareHelper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScreenCapture sc = new ScreenCapture(WebShareActivity.this);
                    String filePath = sc.saveScrollViewTo(findViewById(R.id.scroll_webview), AppConstants.PathConstants.shotImagePath);
                    ShareHelper.getInstance().shareImage(WebShareActivity.this, filePath);
                }
            }, 1000);
        }
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void onViewClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so every field read from the extras is set before the base
        // class starts building the screen.
        getBundleData();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void releaseResources() {
        sharePresenter.clearContext();
        // redPocketPresenter is only created by JsBridge.bindWechat, so it may still be null here.
        if (redPocketPresenter != null) {
            redPocketPresenter.clearContext();
        }
    }

    @Override
    public void loginSuccess() {
        // A blank authorization is rebuilt as token type followed directly by the access token,
        // then the main screen is reopened with SINGLE_TOP and this one finished.
        if (showJoinVip == 1) {
            if (StringDateUtils.isBlank(App.authorization))
                App.authorization = App.getInstance().accessBean.tokenType + App.getInstance().accessBean.accessToken;

            Intent intent = new Intent(this, LosingWeightMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void loginFail(String msg) {

    }

    @Override
    public void showJoinVip() {

    }

    @Override
    public void onStartActivity(Bundle bundle, int status) {
    }

    @Override
    public void onFinish() {
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView(String urlStr) {
        // Back text on the left and a share icon on the right; header clicks arrive in onClick
        // through this.
        registerHeadComponent(pageName, 0, getString(R.string.back), 0, this, null, R.drawable.share_icon, this);

        progressBar = findViewById(R.id.web_ProgressBar);
        webView = findViewById(R.id.web_view);
        WebSettings webSetting = webView.getSettings();
        if (webSetting != null) {
            webSetting.setJavaScriptEnabled(true);
            // Every load goes to the network instead of the cache.
            webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSetting.setDomStorageEnabled(true);
            webSetting.setUseWideViewPort(true);// 设置页面自适应
            // 当加载的页面的比例比webview本身的比例大时，缩小页面至全屏，当比例小时，也会放店至全屏。默认 false。
            webSetting.setLoadWithOverviewMode(true);

            //支持视频
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        webView.setDrawingCacheEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        // Page scripts reach the JsBridge methods under the global name "duoruiapp".
        webView.addJavascriptInterface(new JsBridge(), "duoruiapp");
        chromeClient = new FileChooserChromeClient(this, progressBar);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Resizes the WebView to its new content height after every finished page,
                // including the error and order result pages.
                onGetWebContentHeight();
                super.onPageFinished(view, url);
                // A finish while payStatus is 1 belongs to the order result page or a later page,
                // so the pay progress dialog is closed.
                if (payStatus == 1) {
                    closeProgressDialog();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                currentUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The same URL as the one being loaded counts as a refresh and is reloaded in
                // place, with headers only when its host matches urlStr.
                if (currentUrl != null && currentUrl.equals(url)) {// 当前正在读取的url和下次进去的链接相同，则说明是刷新页面
                    view.loadUrl(url, WebActivity.sameHost(url, urlStr) ? headers : new HashMap<String, String>());
                    return true;
                } else if (pageName.contains(getString(R.string.immunity_title)) && !urlStr.equals(url)) {// 防疫宝典特殊处理
                    Intent jumpIntent = new Intent(getBaseContext(), WebActivity.class);
                    jumpIntent.putExtra("urlStr", url);
                    jumpIntent.putExtra("nameStr", pageName);
                    startActivity(jumpIntent);
                    finish();
                    return true;
                } else if (url.contains("tel:")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.contains("mail:") || url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.contains("apppayto:")) {
                    Intent jumpIntent = new Intent(getBaseContext(), LosingWeightPayActivity.class);
                    String newUrlStr = url.substring(url.lastIndexOf("apppayto:") + 9);
                    jumpIntent.putExtra("params", newUrlStr.split("___"));
                    startActivityForResult(jumpIntent, 1);
                    return true;
                } else if (!url.substring(url.lastIndexOf("/") + 1).contains(".")) {// 链接里没有文件类型
                    view.loadUrl(url, WebActivity.sameHost(url, urlStr) ? headers : new HashMap<String, String>());
                    return true;
                } else {
                    // The default returns false, so the WebView loads the URL itself without the
                    // custom headers.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                super.onReceivedError(view, request, error);
                // Only main-frame failures redirect, and never when the failing page is the error
                // page itself, which would otherwise reload endlessly.
                if (request.isForMainFrame() && !ERROR_PAGE_URL.equals(request.getUrl().toString())) {
                    view.loadUrl(ERROR_PAGE_URL);
                }
            }
        });

        // The first load always sends headers, whatever the host of urlStr.
        webView.loadUrl(urlStr, headers);
    }

    /**
     * webview自适应高度处理
     */
    public void onGetWebContentHeight() {
        // Posted so the measurement runs after the current layout pass.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // 处理高度
                // 内容实际高度（像素）
                int height = (int) (webView.getContentHeight() * webView.getScale());
                // 重置webview高度
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
                params.height = height;
                webView.setLayoutParams(params);
            }
        });
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_header_left:
                finish();
                break;
            case R.id.btn_header_right: {
                ScreenCapture sc = new ScreenCapture(this);
                // Same capture as the automatic share in initView.
                String filePath = sc.saveScrollViewTo(findViewById(R.id.scroll_webview), AppConstants.PathConstants.shotImagePath);
                ShareHelper.getInstance().shareImage(this, filePath);
                break;
            }

        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 comes from apppayto links and JsBridge.defaultPay.
        if (requestCode == 1) {// 支付页面返回
            if (resultCode == Activity.RESULT_OK) {
                finish();
            } else if (resultCode == 2) {
                payStatus = 1;
                showProgressDialog();
                // Query names are paired with the PayPresenter static fields exactly as written,
                // so those fields must still hold the order that just finished.
                String orderResultUrl = AppConstants.ApiUrls.orderResultUrl
                        + "?userId=" + App.getUserId()
                        + "&tradeFor=" + PayPresenter.orderNo
                        + "&param=" + PayPresenter.userId
                        + "&urlTime=" + PayPresenter.productId
                        + "&tradeNo=" + PayPresenter.payTradeNo;

                webView.loadUrl(orderResultUrl, headers);

                App.getInstance().getUserInfo().lossweightUser = "Y";
                App.getInstance().getUserInfo().lossweightUserStatus = "BEFORE_CLASS_IN";

                sharePresenter.clearSession();
                // Records the current time as the pay date under "cache_data".
                SpUtils.put(this, "cache_data", "payDate", DateUtils.getCurrentDateTime());
            }
        } else if (requestCode == 201) {
            // 201 takes the header out of share mode.
            headComponent.exitShareMode();
        }
        // A separate check from the chain above; code 3 answers the file chooser callback held by
        // FileChooserChromeClient, and parseResult gives null on cancel, which tells the page
        // nothing was chosen.
        if (requestCode == 3) {
            if (null == chromeClient.getUploadMessageAboveL()) {
                return;
            }
            chromeClient.getUploadMessageAboveL().onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            // Cleared so the same pending callback is never answered twice.
            chromeClient.setUploadMessageAboveL(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first and only closes the screen once there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * @Title: onPause
     * @Description: 页面停止的时候，暂停网页播放视频等
     */
    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers pauses timers for all WebViews in the process, so onResume must resume them.
        webView.pauseTimers();
    }

    /**
     * @Title: onResume
     * @Description: 页面重新加载的时候
     */
    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
    }

    /**
     * @Title: onDestroy
     * @Description: 页面销毁的时候
     */
    @Override
    protected void onDestroy() {
        webView.destroy();
        // Set to null so refreshData can tell the view is gone.
        webView = null;
        super.onDestroy();
    }

    @Override
    public void refreshData(final BindBean.BindWXAccount mBindWXAccount) {
        // Nothing happens once the WebView is destroyed or when no bind data is given.
        if (null == webView || null == mBindWXAccount) {
            return;
        }
        // evaluateJavascript must run on the UI thread; the page's bindWechatSuccess() is called
        // and its result ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("bindWechatSuccess()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        });
    }

    // 绑定接口
    public class JsBridge {
        @JavascriptInterface
        public String getAppVersionInfo() {
            // Fields are joined with "___" like the other bridge strings; e.g. version code 37
            // gives "2___Android___37".
            return "2___Android___" + DeviceUtils.getVersionCode(WebShareActivity.this);
        }//版本信息

        @JavascriptInterface
        public String defaultToken() {
            // Bridge methods run on a background thread; the token is given only to a current page
            // whose host matches urlStr, otherwise "".
            if (!WebActivity.sameHost(currentUrl, urlStr)) return "";
            return App.authorization;
        }//用于普通权限获取 

        @JavascriptInterface
        public String getUserInfo() {
            // Returns "" when there is no user or the current page is on another host.
            if (App.getInstance().getUserInfo() == null || !WebActivity.sameHost(currentUrl, urlStr)) return "";
            String userName = App.getInstance().getUserInfo().userName;//用户名、手机号
            // Anything other than exactly 11 digits becomes "null"; e.g. "abc" or a 10-digit
            // number.
            if (!userName.matches("\\d{11}")) {
                userName = "null";
            }
            String nickName = App.getInstance().getUserInfo().nickName;//昵称
            if (StringDateUtils.isBlank(nickName)) {
                nickName = "null";
            }
            String headImgUrl = App.getInstance().getUserInfo().headImgUrl; //头像

            if (StringDateUtils.isBlank(headImgUrl)) {
                headImgUrl = "null";
            }

            // Seven fields joined by "___" in the order of the trailing comment, with the sixth
            // always empty and blank fields written as "null".
            return App.getInstance().getUserInfo().userId + "___"
                    + App.getInstance().getUserInfo().pwd + "___"
                    + userName + "___"
                    + nickName + "___"
                    + headImgUrl + "___"
                    + "" + "___"
                    + App.getInstance().getUserInfo().userDisplayId;// userId___密码___用户名___昵称___头像___空___用户记录号
        }

        @JavascriptInterface
        public String getUserLocation() {
            // Returns the stored city name, "" when none was saved; the cast expects the stored
            // value to be a String.
            Object cityNameObj = SpUtils.get(getApplicationContext(), "cache_data", "location_city", "");
            return (String) cityNameObj;
        }//获取目前所在位置的【城市名】 

        @JavascriptInterface
        public void defaultPay(String str) {

            String[] params = str.split("___");
            // Anything but exactly three parts is ignored; e.g. "a___b___c" opens the pay screen,
            // "a___b" does nothing.
            if (params.length != 3) return;
            Intent jumpIntent = new Intent(getBaseContext(), LosingWeightPayActivity.class);
            jumpIntent.putExtra("params", params);
            // The result returns to onActivityResult under request code 1, like apppayto links.
            startActivityForResult(jumpIntent, 1);

        }// 用于普通付款

        @JavascriptInterface
        public void toWechat(String shareStr) {// 分享到微信
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The text goes to the clipboard first, so it stays there even when the target app
            // cannot be opened.
            cmb.setPrimaryClip(ClipData.newPlainText("text", shareStr));
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                // Launches a fixed external app's launcher activity in a new task; when it is not
                // installed the toast is shown instead.
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showToast("检查到您手机没有安装微信，请安装后使用该功能");
            }
        }

        @JavascriptInterface
        public void bindWechat() {// 绑定微信
            // Created once on first use and reused; releaseResources clears its context.
            if (null == redPocketPresenter) {
                redPocketPresenter = new RedPocketPresenter(WebShareActivity.this);
            }
            redPocketPresenter.shareToWechat();
        }

        @JavascriptInterface
        public int shareRedPocketTextAmout(String str, int money) {// 红包分享

            Intent jumpIntent = new Intent(getBaseContext(), RedpocketJoinShareActivity.class);
            jumpIntent.putExtra("shareStr", str);
            // The amount arrives in cents and is passed as a float; e.g. 1250 becomes 12.5. The
            // method always returns 1.
            jumpIntent.putExtra("money", money / 100.0f);
            startActivity(jumpIntent);
            return 1;
        }
    }

}
