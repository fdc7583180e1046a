/*
 * Hosts one web page in a WebView, sends the app's Authorization header on same-host navigations,
 * and exposes a JavaScript bridge named "duoruiapp". Through the bridge the page reads user data,
 * the token and the cached city, and opens native payment, sharing, clipboard and chat screens.
 * Intent extras are read before the base class is created, so initView's setupWebView already sees
 * initialUrl and pageName. URL-scheme interception and the bridge's defaultPay both open the pay
 * screen with request code 1, and onActivityResult then finishes or loads the order-result page.
 * sameHost compares the current page with the starting URL to decide which loads get headers and
 * which bridge calls return data.
 */
package com.zenrelio.dllw.activities.commons;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import com.zenrelio.dllw.presenter.chat.ChatServiceHelper;
import com.zenrelio.dllw.presenter.common.LoginPresenter;
import com.zenrelio.dllw.presenter.losingweight.PayPresenter;
import com.zenrelio.dllw.presenter.redpocket.RedPocketPresenter;
import com.zenrelio.dllw.utils.DeviceUtils;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.views.common.BaseView;

import view.ActivityCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

public class WebActivity extends BaseActivity implements BaseView, ActivityCallback {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    //404页面地址
    public static final String errorPageUrl = "https://www.app-site.example/404.404";

    /**
     * Starting URL from the "urlStr" extra and the host reference for every sameHost check; it
     * stays empty when the intent has no extras.
     */
    private String initialUrl = "";

    /**
     * Header title from "nameStr"; onPageFinished also searches it for the immunity-test string to
     * decide whether share mode turns on.
     */
    private String pageName = "";

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Kept as a field so onActivityResult can hand a file-chooser result (request code 3) back to
     * the callback the client is holding.
     */
    private FileChooserChromeClient chromeClient;

    //支付状态
    private int payState;

    //显示加入会员按钮
    private int showJoinVipFlag;

    /**
     * Filled once in getBundleData and holds Authorization only if App.authorization was non-blank
     * at that moment; every header-carrying load reuses this map.
     */
    private Map<String, String> extraHeaders = new HashMap<>();

    /**
     * Created lazily by the bridge's bindWechat, so releaseResources clears it only when it
     * exists.
     */
    private RedPocketPresenter redpocketPresenter;

    private LoginPresenter presenter;

    //分享地址
    private String shareUrl;

    /**
     * Set in onPageStarted; it is null until the first page starts, and sameHost then treats it as
     * initialUrl.
     */
    private String currentUrl;

    //设置web
    private void setupWebView(String url) {
        // The header starts with only the page title and a back button; a share button is added
        // later in onPageFinished.
        registerHeadComponent(pageName, 0, getString(R.string.back), 0, this, null, 0,
                null);
        progressBar = findViewById(R.id.web_ProgressBar);
        webView = findViewById(R.id.web_view);
        WebSettings setting = webView.getSettings();
        if (setting != null) {
            setting.setJavaScriptEnabled(true);
            setting.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
            setting.setDomStorageEnabled(true);
            setting.setUseWideViewPort(true);
            setting.setLoadWithOverviewMode(true);
            // Lets page media start playing without a tap.
            setting.setMediaPlaybackRequiresUserGesture(false);
        }
        webView.setDrawingCacheEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        // 与js交互
        webView.addJavascriptInterface(new JsBridge(), "duoruiapp");
        //回调
        chromeClient = new FileChooserChromeClient(this, progressBar);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // payState becomes 1 only after a pay result code 2, which also shows the progress
                // dialog, so the next finished page closes that dialog.
                if (payState == 1) {
                    closeProgressDialog();
                }

                //webview 分享功能
                //1、必须包含免疫测试header
                //2、排除报告加载前的页面地址
                boolean headProgress = pageName.contains(getString(R.string.immunity_test));
                if (headProgress && !url.endsWith("?from=app")) {
                    //获得一次高度
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onGetWebContentHeight();
                            registerHeadComponent(getString(R.string.immunity_report_title), 0, getString(R.string.back), 0, WebActivity.this, "",
                                    R.drawable.share_icon, WebActivity.this);
                        }
                    });
                    // Saved for onClick, which builds the share link from it.
                    shareUrl = url;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                currentUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A request for the page already showing is reloaded here; it carries the token
                // headers only when it is on the starting host, otherwise an empty header map.
                if (currentUrl != null && currentUrl.equals(url)) {
                    view.loadUrl(url, sameHost(url, initialUrl) ? extraHeaders : new HashMap<String, String>());
                    return true;
                } else if (url.contains("tel:")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri data = Uri.parse(url);
                    intent.setData(data);
                    startActivity(intent);
                    return true;
                } else if (url.contains("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.contains("apppayto:")) {
                    Intent intent = new Intent(getBaseContext(), LosingWeightPayActivity.class);
                    // Everything after the last "apppayto:" (9 characters) is split on "___"; for
                    // example "apppayto:a___b___c" gives ["a","b","c"], and any number of parts is
                    // passed on.
                    intent.putExtra("params", url.substring(url.lastIndexOf("apppayto:") + 9).split("___"));
                    startActivityForResult(intent, 1);
                    return true;
                }

                // A same-host URL whose last path segment has no dot is loaded here with headers.
                // "/course/detail" qualifies, but "/img/a.png" and "/detail?v=1.2" do not, because
                // the query counts as part of the segment.
                if (!url.substring(url.lastIndexOf("/") + 1).contains(".") && sameHost(url, initialUrl)) {
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
                // Returning the default lets the WebView load the URL itself, without extra
                // headers.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        //加载url地址
        webView.loadUrl(url, extraHeaders);
    }

    @Override
    protected void bindViews() {
        // Created here and cleared in releaseResources without a null check.
        presenter = new LoginPresenter(this);
    }

    @Override
    protected void releaseResources() {
        presenter.clearContext();
        if (redpocketPresenter != null) {
            redpocketPresenter.clearContext();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    public void getBundleData() {
        // The token header is added before extras are read, so even the first load of initialUrl
        // carries it.
        if (StringDateUtils.isNotBlank(App.authorization)) {
            extraHeaders.put("Authorization", App.authorization);
        }

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            initialUrl = bundle.getString("urlStr", "");
            pageName = bundle.getString("nameStr", "");
            showJoinVipFlag = bundle.getInt("showJoinVip", 0);

            // With showJoinVip set to 1, a dialog offers two choices: the left button opens the
            // main screen and closes this page, and the right one only dismisses the dialog.
            if (showJoinVipFlag == 1) {
                showMessageDialog(getString(R.string.service_use_tip), getString(R.string.app_try), getString(R.string.service_join),
                        new DialogClickListener() {
                            @Override
                            public void doLeft() {
                                closeMessageDialog();
                                //跳转到主页
                                startActivity(new Intent(getBaseContext(), LosingWeightMainActivity.class));
                                finish();
                            }

                            @Override
                            public void doRight() {
                                closeMessageDialog();
                            }

                            @Override
                            public void doMiddle() {
                            }
                        });
            }
        }
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initView() {
        setupWebView(initialUrl);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the URL, title and header map are filled before the base
        // class's creation steps run.
        getBundleData();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_left:
                finish();
                break;
            case R.id.btn_header_right:
                //分享
                Intent intent = new Intent(getBaseContext(), WebShareActivity.class);
                intent.putExtra("urlStr", shareUrl + "&from=app");
                intent.putExtra("nameStr", getString(R.string.immunity_report_title));
                intent.putExtra("needAutoShare", true);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public void refreshData(final BindBean.BindWXAccount account) {
        // After a bind succeeds, the page's bindWechatSuccess function is called on the UI thread,
        // and its return value is ignored.
        if (webView != null && account != null) {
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
    }

    @Override
    public void loginSuccess() {
        //判断跳转链接
        if (showJoinVipFlag == 1) {
            if (StringDateUtils.isBlank(App.authorization)) {
                App.authorization = App.getInstance().accessBean.tokenType + App.getInstance().accessBean.accessToken;
            }

            Intent intent = new Intent(this, LosingWeightMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void loginFail(String errorCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from the pay screen. RESULT_OK closes this page; code 2 loads the
        // order-result URL built from PayPresenter's static fields, marks the user as a
        // loss-weight user, clears the session and stores the pay time under
        // "cache_data"/"payDate".
        if (requestCode == 1) {
            //  支付成功
            if (resultCode == RESULT_OK) {
                finish();
            } else if (resultCode == 2) { //支付
                payState = 1;
                showProgressDialog();
                String payUrl = AppConstants.ApiUrls.orderResultUrl + "?userId=" + App.getUserId() + "&tradeFor=" + PayPresenter.orderNo + "&param="
                        + PayPresenter.userId + "&urlTime=" + PayPresenter.productId
                        + "&tradeNo=" + PayPresenter.payTradeNo;
                //加入表头
                webView.loadUrl(payUrl, extraHeaders);
                App.getInstance().getUserInfo().lossweightUser = "Y";
                App.getInstance().getUserInfo().lossweightUserStatus = "BEFORE_CLASS_IN";
                presenter.clearSession();
                SpUtils.put(this, "cache_data", "payDate", DateUtils.getCurrentDateTime());
            }
        } else if (requestCode == 201) {
            // Request 201 ends the header's share mode.
            headComponent.exitShareMode();
        }
        //文件选择回调
        if (requestCode == 3 && chromeClient.getUploadMessageAboveL() != null) {
            chromeClient.getUploadMessageAboveL().onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            chromeClient.setUploadMessageAboveL(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and closes the page only when no history is
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // After destroy the field is null; among the later callbacks only refreshData checks for
        // that.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // webView.onPause stops only this instance, while pauseTimers halts timers for every
        // WebView in the process; onResume undoes both.
        super.onPause();
        //停止当前 WebView 的布局、解析、JavaScript
        webView.onPause();

        //暂停webview所有调用(包括全局的
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        //WebView 恢复所有的 Timer。pauseTimers() 是应用程序级，onResume 是实例级，在 Activity 中粒度不一样
        webView.resumeTimers();

        webView.onResume();
    }

    /**
     * 回调本地方法
     */
    public class JsBridge {
        /**
         * Bridge methods are called on a WebView background thread rather than the UI thread.
         */
        @JavascriptInterface
        public void bindWechat() {
            if (redpocketPresenter == null) {
                redpocketPresenter = new RedPocketPresenter(WebActivity.this);
            }
            redpocketPresenter.shareToWechat();
        }

        @JavascriptInterface
        public void toWechat(final String wxNum) {
            // The number is copied to the clipboard first, so it stays copied even when opening
            // the named launcher activity fails and the toast appears instead.
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("text", wxNum));
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cn);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showToast("检查到您手机没有安装微信，请安装后使用该功能");
            }
        }

        @JavascriptInterface
        public void defaultPay(String payJsonData) {
            // Exactly three "___"-separated parts are required; for example "a___b" gives two
            // parts, and the call does nothing.
            String[] result = payJsonData.split("___");
            if (result.length == 3) {
                Intent intent = new Intent(getBaseContext(), LosingWeightPayActivity.class);
                intent.putExtra("params", result);
                startActivityForResult(intent, 1);
            }
        }

        @JavascriptInterface
        public String getAppVersionInfo() {
            // For example, version code 57 returns "2___Android___57".
            return 2 + "___Android___" + DeviceUtils.getVersionCode(WebActivity.this);
        }

        @JavascriptInterface
        public String getUserInfo() {
            // Returns "" when there is no user info or the current page is on another host than
            // initialUrl.
            if (App.getInstance().getUserInfo() == null || !sameHost(currentUrl, initialUrl)) {
                return "";
            } else {
                String username = App.getInstance().getUserInfo().userName;
                // Any username that is not exactly 11 digits is replaced by the text "null".
                if (!username.matches("\\d{11}")) {
                    username = "null";
                }

                String nickName = App.getInstance().getUserInfo().nickName;
                if (StringDateUtils.isBlank(nickName)) {
                    nickName = "null";
                }

                String headImgUrl = App.getInstance().getUserInfo().headImgUrl;
                if (StringDateUtils.isBlank(headImgUrl)) {
                    headImgUrl = "null";
                }
                // The fields are joined with "___". The "______" between headImgUrl and
                // userDisplayId leaves an empty field, so "u______7" splits into ["u","","7"].
                return App.getInstance().getUserInfo().userId + "___"
                        + App.getInstance().getUserInfo().pwd + "___" +
                        username + "___" + nickName + "___" + headImgUrl + "______" + App.getInstance().getUserInfo().userDisplayId;
            }
        }

        @JavascriptInterface
        public String defaultToken() {
            // The token goes only to pages on the starting host, and it is returned as is, even
            // when it is null.
            if (!sameHost(currentUrl, initialUrl)) {
                return "";
            }
            return App.authorization;
        }

        /**
         * 直接分享
         */
        @JavascriptInterface
        public int shareRedPocketTextAmout(String shareContent, int level) {
            Intent intent = new Intent(getBaseContext(), RedpocketJoinShareActivity.class);
            intent.putExtra("shareStr", shareContent);
            // level is in hundredths, so 250 gives 2.5. The method always returns 1.
            float money = 1.0f * level / 100;
            intent.putExtra("money", money);
            startActivity(intent);
            return 1;
        }

        /**
         * 获取当前位置城市
         */
        @JavascriptInterface
        public String getUserLocation() {
            // Returns the cached city, or "" when none has been stored.
            return (String) SpUtils.get(getApplicationContext(), "cache_data", "location_city", "");
        }

        @JavascriptInterface
        public void toMiniprogramConsultService(String type) {
            // A blank type falls back to "4".
            if (StringDateUtils.isBlank(type)) {
                type = "4";
            }
            ChatServiceHelper.openConsultService(WebActivity.this, type);
        }
    }

    /** Whether url is on pageUrl's host; a null url (no page started yet) stands for pageUrl. */
    static boolean sameHost(String url, String pageUrl) {
        String host = Uri.parse(url == null ? pageUrl : url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    public void onGetWebContentHeight() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout via post; content height in CSS pixels times the scale gives
                // view pixels, for example 1200 × 2.0 = 2400. The cast requires the WebView's
                // parent to be a LinearLayout.
                int height = (int) (webView.getContentHeight() * webView.getScale());
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
                params.height = height;
                webView.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onStartActivity(Bundle bundle, int type) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void showJoinVip() {

    }
}
