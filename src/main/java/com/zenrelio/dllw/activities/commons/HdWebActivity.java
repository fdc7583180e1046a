/*
 * Shows an activity's detail page in a WebView and lets the user start, share or pay for it.
 * getBundleData (called from initView) reads the page url, title, optional POST body and actionId,
 * and builds the Authorization header; initView then loads the page, by GET with headers or by
 * POSTing the JSON on a background thread and rendering the reply. A cached item found by actionId
 * sets actStatus, the header button and the start button; for the user's own entries it also
 * drives Timer tasks that post messages 5 or 6 to the main-thread handler at the start and end
 * times. Page scripts call back through JsBridge, and results from the pay, file-chooser and other
 * screens come back through onActivityResult. initData reads fields that initView sets, so
 * initView must run first.
 */
package com.zenrelio.dllw.activities.commons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightPayActivity;
import com.zenrelio.dllw.activities.losingweight.RedpocketJoinShareActivity;
import com.zenrelio.dllw.activities.outdoorsports.OutdoorSportDataActivity;
import com.zenrelio.dllw.bean.common.ActiontItem;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.http.NetworkMonitor;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.common.FileChooserChromeClient;
import com.zenrelio.dllw.presenter.chat.ChatServiceHelper;
import com.zenrelio.dllw.presenter.common.LoginPresenter;
import com.zenrelio.dllw.presenter.losingweight.PayPresenter;
import com.zenrelio.dllw.presenter.redpocket.RedPocketPresenter;
import com.zenrelio.dllw.share.ShareHelper;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.DeviceUtils;
import com.zenrelio.dllw.utils.ImageOptionsUtil;
import com.zenrelio.dllw.utils.ImageUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.views.common.BaseView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import view.ActivityCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 说明:活动详情web
 */
@SuppressLint("ParserError")
public class HdWebActivity extends BaseActivity implements ActivityCallback, BaseView {
    /**
     * Page shown after a load error; onReceivedError skips its work when this url is the one
     * failing, so a failing error page cannot trigger itself again.
     */
    public static final String errorPageUrl = "https://www.activity-host.example/404.404";
    /**
     * Static: set to the page's actionId in getBundleData and put back to "-1" in onDestroy, so
     * "-1" means no detail page is open.
     */
    public static String onDoing_actionId = "-1";
    public static Handler msgHandler;
    private Button startButton;
    private Button enterButton;
    private Timer timer;
    private ActiontItem actItem;
    private boolean isMine = false;
    private WebView webView;
    private Intent launchIntent;//启动该页面的intent
    private String url;
    private String currentUrl;
    private String title;
    private String postData;//post的数据
    private String pendingText;
    private String responseHtml;
    /**
     * Below 2 means not started, 2 running, above 2 ended, matching the button texts in
     * updateStartButton; seeded from the cached item in initData and moved to 2 or 3 by handler
     * messages 5 and 6.
     */
    private int actStatus;
    private String actionId = "";//当前活动Id
    private FileChooserChromeClient chromeClient;
    private boolean shouldReturnResult = false;
    private ProgressBar progressBar;
    private Bitmap shareBitmap;
    private int infoType;
    private View menuContainer, menuView;
    private RedPocketPresenter redPocketPresenter;
    /**
     * Becomes 1 when the pay screen returns result code 2; onPageFinished then closes the progress
     * dialog opened for the order-result page.
     */
    private int payState;//支付状态
    private int officialFlag;//是否官方活动
    private LoginPresenter presenter;
    private int extraIndex = -1;
    boolean extraFlag = false;
    /**
     * Sent with every loadUrl call in this class; Authorization is added only when
     * App.authorization is not blank, and it is added in getBundleData before the first load.
     */
    private Map<String, String> headers = new HashMap<>();
    /**
     * Created on the main thread, so Timer tasks that post to it get their UI changes run there.
     * Code 404 shows the offline tip and the start button; 5 reloads the page and marks the
     * activity running (actStatus 2); 6 reloads it and marks it ended (actStatus 3) with a grey
     * button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 404:
                    startButton.setVisibility(View.VISIBLE);
                    findViewById(R.id.no_network).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tip_network)).setText(Html.fromHtml("网络出错，活动详情加载失败。<br>点击<b>“开始活动”</b>可以直接开始。"));
                    break;
                case 5:
                    // Reloads so the page reflects the new state; the header map keeps the
                    // Authorization value.
                    webView.loadUrl(url, headers);
                    actStatus = 2;
                    startButton.setBackgroundResource(R.drawable.btn_main_long_square);
                    startButton.setVisibility(View.VISIBLE);
                    startButton.setText("开始活动");
                    break;
                case 6:
                    actStatus = 3;
                    webView.loadUrl(url, headers);
                    startButton.setText("活动已经结束");
                    startButton.setBackgroundResource(R.color.gray_normal);
                    break;
            }
        }
    };
    /**
     * Used as the header's right-button listener in initData when the menu icon is shown.
     */
    private Button.OnClickListener onMenuClick = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleMenu();
        }
    };

    @Override
    protected void bindViews() {
        // Used after payment to clear the session and released in releaseResources.
        presenter = new LoginPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hd_info_web;
    }

    /**
     * Flipped by toggleMenu; false means the menu is hidden.
     */
    private boolean menuOpen = false;

    /**
     * The presence of the "isMy" key alone marks the page as the user's own; its value is never
     * read. loadActItem runs last because it needs actionId and isMine.
     */
    public void getBundleData() {
        //初始化请求的headers
        if (StringDateUtils.isNotBlank(App.authorization)) {
            this.headers.put("Authorization", App.authorization);
        }
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            url = bundle.getString("urlStr", "");
            title = bundle.getString("nameStr", "");
            postData = bundle.getString("postdata");
            officialFlag = getIntent().getIntExtra("isOfficial", 0);
            actionId = getIntent().getStringExtra("actionId");
            onDoing_actionId = actionId;
            infoType = getIntent().getIntExtra("infoType", 0);
            if (getIntent().getExtras().containsKey("isMy")) {
                isMine = true;
            }
            loadActItem();
        }
    }

    private void loadActItem() {
        // Looks up the cached item whose "actId" equals actionId; a null result skips all timer
        // setup and, later, all of initData.
        actItem = (ActiontItem) DataObjectDao.getInstance().findFirstByField("actId", actionId, ActiontItem.class);
        if (isMine) {
            // Drops any earlier Timer and its tasks so only one set of start/end tasks can post
            // messages.
            cancelTimer();
            timer = new Timer();
            // Timers are set only when the item exists and either its actSubType is 12 or the
            // device has no network; the null check short-circuits before any field is read.
            if (actItem != null && (actItem.actSubType == 12 || !NetworkMonitor.isNetworkConnected(this))) {
                // Status below 2 waits for the start time, status 2 waits for the end time, and an
                // ended item schedules nothing.
                if (actItem.actStatus < 2) {
                    //活动没有开始
                    scheduleStartTimer(actItem.startTime, actItem.endTime);
                } else if (actItem.actStatus == 2) {
                    scheduleEndTimer(actItem.endTime);
                }
            }
        }
    }

    private void startLossWeightPay(String[] params) {
        if ("user_lossweight".equals(params[0])) {
            Intent intent = new Intent(getBaseContext(), LosingWeightPayActivity.class);
            intent.putExtra("params", params);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * With start 10:00 and end 12:00: at 09:00 a task posts 5 at 10:00; at 11:00 message 5 is
     * posted at once; at 13:00 message 6 is posted. Only the start moment is scheduled, and the
     * end time is compared once, now. An unparsable start time does nothing.
     */
    private void scheduleStartTimer(String start, String end) {
        final Date date = DateUtils.parseDate(start, "yyyy-MM-dd HH:mm:ss");
        Date endDate = DateUtils.parseDate(end, "yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        if (null != date) {
            if (date.after(now)) {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(5);
                    }
                }, date);
            } else if (endDate.after(now)) {
                handler.sendEmptyMessage(5);
            } else {
                handler.sendEmptyMessage(6);
            }
        }
    }

    /**
     * Before the end time a task posts 6 at that moment; at or after it, 6 is posted at once. An
     * unparsable end time does nothing.
     */
    private void scheduleEndTimer(String endTime) {
        Date date = DateUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss");
        if (null != date) {
            if (new Date().before(date)) {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(6);
                    }
                }, date);
            } else {
                handler.sendEmptyMessage(6);
            }
        }
    }

    /**
     * Timer.cancel discards every pending task and the Timer cannot be reused, so the field is
     * cleared and a new one is made when needed.
     */
    private void cancelTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onViewClick(View viewId) {
        switch (viewId.getId()) {
            case R.id.btn_header_left:
                finish();
                break;
            case R.id.btn_share:
                shareActivity();
                break;
            case R.id.start_hd:
                if (actStatus == 2) {
                    // actStatus reaches 2 only through initData or message 5, and both paths need
                    // a cached actItem, so actItem is set here.
                    startOfficialActivity(actItem.offficialsignid, actItem.actType);
                } else if (actStatus < 2) {
                    showToast("活动还未开始");
                } else {
                    showToast("活动已经结束");
                }
                break;
            case R.id.line_menu_container:
                toggleMenu();
                break;
        }
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.start_hd).setOnClickListener(this);
    }

    @Override
    public void initView() {
        getBundleData();
        //分享按钮
        menuContainer = findViewById(R.id.line_menu_container);
        menuView = findViewById(R.id.line_menu);
        enterButton = findViewById(R.id.btn_enter_hd);
        startButton = findViewById(R.id.start_hd);
        menuContainer.setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        enterButton.setOnClickListener(this);
        progressBar = findViewById(R.id.web_ProgressBar);
        // 获取web
        webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        if (null != webSettings) {
            // Page scripts need DOM storage and JavaScript; the cache is bypassed so each load
            // fetches from the network.
            webSettings.setDomStorageEnabled(true);
            //允许js代码
            webSettings.setJavaScriptEnabled(true);
            //禁用缓存
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setAllowFileAccess(false);
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // The bridge is present on every page this WebView shows, whatever its host; the methods
        // that hand out identity data check currentUrl's host themselves.
        webView.addJavascriptInterface(new JsBridge(), "duoruiapp");
        // 可以截屏
        webView.setDrawingCacheEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.setHorizontalScrollbarOverlay(false);// 水平不显示
        // Keeps the upload callback that onActivityResult completes for request code 3, and drives
        // the progress bar.
        chromeClient = new FileChooserChromeClient(this, progressBar);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // payState 1 means this finished page is the order-result page loaded after
                // payment, so the dialog opened then is closed here.
                if (payState == 1) {
                    //支付完成回跳
                    closeProgressDialog();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded at each page start; JsBridge compares its host with the API base host.
                currentUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //intent scheme
                if (url.contains("tel:")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                if (url.contains("mail:")) {
                    Intent mailIntent = new Intent("android.intent.action.SENDTO", Uri.parse(url));
                    startActivity(mailIntent);
                    return true;
                }
                // String.valueOf turns a null start url into the text "null" instead of passing
                // null.
                if (WebActivity.sameHost(url, String.valueOf(HdWebActivity.this.url))) {
                    view.loadUrl(url, headers);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // With no app able to open the link, the error is printed and the page
                        // stays where it was.
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (!errorPageUrl.equals(failingUrl)) {
                    view.loadUrl(errorPageUrl);
                    handler.sendEmptyMessage(404);
                }
            }
        });

        //加载url
        if (postData == null) {
            registerHeadComponent(title, 0, getString(R.string.back), 0,
                    this, null, 0, null);
            webView.loadUrl(url, headers);
        } else {
            // The request runs off the main thread. Only a JSON Content-Type header is sent,
            // without the Authorization header. BasicResponseHandler throws for status codes of
            // 300 and above; any exception is printed and the page stays blank.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpPost httpPost = new HttpPost(url);
                        httpPost.addHeader("Content-Type", "application/json;charset=UTF-8");
                        StringEntity stringEntity = new StringEntity(postData, "utf-8");
                        httpPost.setEntity(stringEntity);
                        HttpResponse httpResponse = httpClient.execute(httpPost);
                        BasicResponseHandler basicResponseHandler = new BasicResponseHandler();
                        responseHtml = basicResponseHandler.handleResponse(httpResponse);
                        HdWebActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (webView != null) {
                                    // Uses url as the base so relative links in the returned HTML
                                    // resolve against it; the null check covers onDestroy having
                                    // run before the reply arrived.
                                    webView.loadDataWithBaseURL(url, responseHtml, "text/html", "utf-8", null);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    @Override
    public void initData() {
        // Does nothing without a cached item that has a name. The share picture is fetched at most
        // once; if it fails, shareBitmap stays null and sharing goes out without an image.
        if (actItem != null && !TextUtils.isEmpty(actItem.name)) {
            String photoUrl = actItem.photo;
            if (!TextUtils.isEmpty(photoUrl) && shareBitmap == null) {
                // The item's photo is a path relative to the API base host.
                photoUrl = JsonUtils.buildImageUrl(AppConstants.ApiUrls.baseHost + photoUrl);
                ImageLoader.getInstance().loadImage(photoUrl, ImageOptionsUtil.getCachedImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        shareBitmap = bitmap;
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
            actStatus = actItem.actStatus;
            // Header right button: for infoType 0 and the user's own item, share after the end
            // time and the menu before it; for infoType 0 otherwise, the menu for actSubType 9,
            // none when share_url is blank, share otherwise; for other infoTypes, share unless
            // share_url is blank.
            if (infoType == 0) {
                if (isMine) {
                    Calendar calendar = Calendar.getInstance();
                    long nowTime = calendar.getTimeInMillis();
                    // Both times are in epoch milliseconds, so an item that ended a minute ago
                    // gets the share button.
                    long endTime = DateUtils.parseDateMillis(actItem.endTime, "yyyy-MM-dd HH:mm:ss");
                    if (nowTime > endTime) {
                        registerHeadComponent(title, 0, getString(R.string.back), 0,
                                null, "", 0, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        shareActivity();
                                    }
                                });
                    } else {
                        registerHeadComponent(title, 0, getString(R.string.back), 0,
                                null, "", R.drawable.hd_more_edit, onMenuClick);
                    }
                } else {
                    if (actItem.actSubType == 9) {
                        registerHeadComponent(title, 0, getString(R.string.back), 0,
                                null, "", R.drawable.hd_more_edit, onMenuClick);
                    } else if (StringDateUtils.isBlank(actItem.share_url)) {
                        registerHeadComponent(title, 0, getString(R.string.back), 0,
                                null, "", 0, null);
                    } else {
                        registerHeadComponent(title, 0, getString(R.string.back), 0,
                                null, "", 0, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        shareActivity();
                                    }
                                });
                    }
                }
            } else {
                if (StringDateUtils.isBlank(actItem.share_url)) {
                    registerHeadComponent(title, 0, getString(R.string.back), 0,
                            null, "", 0, null);
                } else {
                    registerHeadComponent(title, 0, getString(R.string.back), 0,
                            null, "", 0, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shareActivity();
                                }
                            });
                }
            }
            updateStartButton();
        }
    }

    /**
     * Only actSubType 12 makes the button visible here; messages 404 and 5 can show it too.
     * Running gets the main style and "开始活动", not started and ended get grey with matching text.
     */
    private void updateStartButton() {
        if (actItem.actSubType == 12) {
            startButton.setVisibility(View.VISIBLE);
        }

        if (actStatus == 2) {
            startButton.setBackgroundResource(R.drawable.btn_main_long_square);
            startButton.setText("开始活动");
        } else {
            if (actStatus < 2) {
                startButton.setBackgroundResource(R.color.gray_normal);
                startButton.setText("活动还未开始");
            } else {
                startButton.setBackgroundResource(R.color.gray_normal);
                startButton.setText("活动已经结束");
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {//支付回调
                finish();
            } else if (resultCode == 2) {
                payState = 1;//标记支付状态为支付后
                showProgressDialog();
                //支付完成，需要处理通知
                String url = AppConstants.ApiUrls.orderResultUrl + "?userId=" + App.getUserId()
                        + "&tradeFor=" + PayPresenter.orderNo + "&param=" +
                        PayPresenter.userId + "&urlTime=" + PayPresenter.productId
                        + "&tradeNo=" + PayPresenter.payTradeNo;
                webView.loadUrl(url, headers);
                App.getInstance().getUserInfo().lossweightUser = "Y";
                App.getInstance().getUserInfo().lossweightUserStatus = "BEFORE_CLASS_IN";
                presenter.clearSession();
                SpUtils.putValue(this, "cache_data", "payDate", DateUtils.getCurrentDateTime());
                return;
            }
        }
        if (requestCode == 0) {
            if (resultCode == 102) {
                finish();
            }
        } else if (requestCode == 100) {
            webView.loadUrl(url, headers);
            isMine = true;
            setResult(Activity.RESULT_OK);
        }
        if (requestCode == 3) {//文件选择结果
            if (chromeClient.getUploadMessageAboveL() == null) {
                return;
            }
            // parseResult gives the chosen file Uris, or null when the chooser was cancelled; the
            // stored callback is then cleared so it is not answered twice.
            chromeClient.getUploadMessageAboveL().onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(resultCode,
                            data));
            chromeClient.setUploadMessageAboveL(null);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Resets the static open-page id, cancels the Timer so no task posts to a closed screen,
        // and destroys the WebView; the null field makes a late POST reply skip loading.
        super.onDestroy();
        onDoing_actionId = "-1";
        msgHandler = null;
        cancelTimer();
        if (null != webView) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key is handled, repeats are ignored. The method always
        // returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {

                if (shouldReturnResult) {
                    setResult(100);
                }
                finish();
            }
        }
        return false;
    }

    // 运动点击是处理方法
    public void startOfficialActivity(int officialActionId, int actType) {
        Intent intent;
        intent = new Intent(this, OutdoorSportDataActivity.class);
        if (actType == 205) {
            showToast("暂不支持跳绳活动");
            return;
        }
        intent.putExtra("fast", true);
        actType = actType == 3 || actType == 4 ? actType : 0;
        intent.putExtra("actionType", actType);
        intent.putExtra("officialActionId", Integer.valueOf(actionId));
        intent.putExtra("officialSignId", officialActionId);
        startActivity(intent);
    }

    /**
     * Title, text and link come from the cached item; the picture, when loaded, is scaled to 100
     * by 75 before sharing.
     */
    private void shareActivity() {
        ShareHelper shareHelper = ShareHelper.getInstance();
        String title = actItem.name;
        String des = actItem.comments;
        String url = actItem.share_url;
        shareHelper.shareWebPage(this, title, des, url, shareBitmap == null ? null : ImageUtils.scaleBitmap(this, shareBitmap, 100, 75));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != webView) {
            webView.onPause();
            webView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != webView) {
            webView.resumeTimers();
            webView.onResume();
        }
    }

    /**
     * Exposed to page scripts as "duoruiapp". Its methods are called on a WebView background
     * thread, not the main thread.
     */
    public class JsBridge {
        @JavascriptInterface
        public String getUserInfo() {
            // Returns "" when no user is signed in or the current page is not on the API base
            // host. Fields are joined by "___": userId, pwd, mobile, nickName, headImg, then
            // "______" (an empty field between two separators) and userDisplayId. A user name of
            // "12345678901" is sent as the mobile; a blank nickname or head image is sent as the
            // text "null".
            if (App.getInstance().getUserInfo() == null || !WebActivity.sameHost(currentUrl, AppConstants.ApiUrls.baseHost)) {
                return "";
            } else {
                String name = App.getInstance().getUserInfo().userName;
                String mobile = "null";
                if (name.matches("\\d{11}")) {
                    mobile = name;
                }
                String nickName = App.getInstance().getUserInfo().nickName;
                if (StringDateUtils.isBlank(nickName)) {
                    nickName = "null";
                }
                String headImg = App.getInstance().getUserInfo().headImgUrl;
                if (StringDateUtils.isBlank(headImg)) {
                    headImg = "null";
                }
                return App.getInstance().getUserInfo().userId + "___" + App.getInstance().getUserInfo().pwd +
                        "___" + mobile + "___" + nickName + "___" + headImg +
                        "______" + App.getInstance().getUserInfo().userDisplayId;
            }
        }

        @JavascriptInterface
        public String getUserLocation() {
            // Cached city name, or "" when none is stored; this method makes no host check.
            return (String) SpUtils.getValue(HdWebActivity.this.getApplicationContext(),
                    "cache_data", "location_city", "");
        }

        @JavascriptInterface
        public String defaultToken() {
            // The token is handed only to pages on the API base host.
            if (!WebActivity.sameHost(currentUrl, AppConstants.ApiUrls.baseHost)) {
                return "";
            }
            return App.authorization;
        }

        @JavascriptInterface
        public void defaultPay(String param) {
            String[] params = param.split("___");
            if (params.length == 3) {
                Intent intent = new Intent(getBaseContext(), LosingWeightPayActivity.class);
                intent.putExtra("params", params);
                startActivityForResult(intent, 1);
            }
        }

        @JavascriptInterface
        public int startOfficialActivitiyWithIDAndActType(int id, int actType) {
            // Returns 1 whether the sport screen opened or the unsupported-type toast was shown.
            startOfficialActivity(id, actType);
            return 1;
        }

        @JavascriptInterface
        public int refreshActivitiy() {
            // Marks the result as OK so the opener sees a change once this page closes.
            HdWebActivity.this.setResult(Activity.RESULT_OK);
            return 1;
        }

        @JavascriptInterface
        public String getAppVersionInfo() {
            // Yields a fixed "2", the platform name and the app's version code, e.g.
            // "2___Android___57" for version code 57.
            return "2" + "___" + "Android" + "___" + DeviceUtils.getVersionCode(HdWebActivity.this);
        }

        @JavascriptInterface
        public int shareRedPocketTextAmout(String shareStr, int moneyFee) {
            Intent intent = new Intent(getBaseContext(), RedpocketJoinShareActivity.class);
            intent.putExtra("shareStr", shareStr);
            // Divided by 100 as a float, so 250 becomes 2.5.
            float money = moneyFee / (float) 100;
            intent.putExtra("money", money);
            startActivity(intent);
            return 1;
        }

        @JavascriptInterface
        public void toMiniprogramConsultService(String faqGroupId) {
            if (StringDateUtils.isBlank(faqGroupId)) {
                // A blank group id falls back to "4".
                faqGroupId = "4";
            }
            ChatServiceHelper.openConsultService(HdWebActivity.this, faqGroupId);
        }

        @JavascriptInterface
        public void toWechat(String info) {
            // Copies the text to the clipboard, then launches a fixed app's launcher screen as a
            // new task; a toast appears if that app is missing.
            ClipboardManager clipboardManager = (ClipboardManager)  //获取系统剪贴板
                    getSystemService(CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", info);
            clipboardManager.setPrimaryClip(clipData);
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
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
        public void bindWechat() {
            // Created on first use and reused afterwards; releaseResources clears its context.
            if (redPocketPresenter == null) {
                redPocketPresenter = new RedPocketPresenter(HdWebActivity.this);
            }
            redPocketPresenter.shareToWechat();
        }
    }

    private void toggleMenu() {
        // Opening slides the menu in from one full height above (Y from -1 to 0 of its own height)
        // over 150 ms; closing runs the reverse slide and sets both views to GONE right away. The
        // enter button is hidden on every toggle unless the page is the user's own.
        menuOpen = !menuOpen;
        if (menuOpen) {
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -1f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f
            );

            translateAnimation.setDuration(150);
            menuContainer.setVisibility(View.VISIBLE);
            menuView.startAnimation(translateAnimation);
            menuView.setVisibility(View.VISIBLE);
        } else {
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -1f
            );
            translateAnimation.setDuration(150);
            menuView.startAnimation(translateAnimation);
            menuView.setVisibility(View.GONE);
            menuContainer.setVisibility(View.GONE);
        }
        if (!isMine) {
            enterButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshData(BindBean.BindWXAccount bindWXAccount) {
        // Switches to the main thread before touching the WebView, then calls the page's
        // bindWechatSuccess() function; the script's return value is ignored.
        if (webView != null && bindWXAccount != null) {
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
    protected void releaseResources() {
        if (presenter != null) {
            presenter.clearContext();
        }
        if (redPocketPresenter != null) {
            redPocketPresenter.clearContext();
        }
    }

    @Override
    public void onStartActivity(Bundle bundle, int viewId) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void loginSuccess() {

    }

    @Override
    public void loginFail(String errorInfo) {

    }

    @Override
    public void showJoinVip() {

    }
}
