/*
 * Captures a scroll view as an image, shares it to WeChat Moments through ShareSDK, and reports a
 * completed share to the server so a red envelope can be shown. shareScreenshot waits on the app
 * executor and saves the capture there. It then returns to the handler's thread before calling
 * shareToPlatform. A completed platform share calls reportShared, and the model's reply arrives at
 * onShareSuccess or onError2. The ShareAppActivity passed to the constructor stays held and
 * receives every toast and dialog.
 */
package com.zenrelio.dllw.presenter.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.ScrollView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.commons.ShareAppActivity;
import com.zenrelio.dllw.activities.losingweight.RedpocketRecordActivity;
import com.zenrelio.dllw.bean.common.ShareBean;
import com.zenrelio.dllw.bean.losingweight.PunchCardBean;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.common.ShareModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.share.ShareDialog;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.ScreenCapture;
import com.zenrelio.dllw.utils.SpUtils;
import com.mob.MobSDK;

import java.util.Date;
import java.util.HashMap;

public class SharePresenter extends BasePresenter implements ShareModel.ShareCallback {

    private ShareAppActivity activity;
    private Handler handler;
    private ShareModel model;

    public SharePresenter(ShareAppActivity activity) {
        this.activity = activity;
        // Handler() binds to the looper of the constructing thread, so the presenter must be built
        // on the main thread for the UI calls posted through it.
        handler = new Handler();
        setContext(activity);
        // The model reports back through this presenter's ShareCallback methods.
        model = new ShareModel(this);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    public void reportShared() {
        // The reply to this request arrives at onShareSuccess or onError2.
        model.requestShare("6");
    }

    public void shareScreenshot(ScrollView scrollView) {
        // With no share document items there is nothing to share, so no progress dialog is shown
        // and no capture is taken.
        if (App.getInstance().shareDocItems.size() == 0
        ) {
            return;
        }
        activity.showProgressDialog("正在生成图片，请稍后...");
        App.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The worker waits one second before capturing; an interrupt is only logged
                    // and the capture still runs.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // context comes from setContext in the constructor and must be an Activity for
                // this cast.
                ScreenCapture shotUtil = new ScreenCapture((Activity) context);
                // The capture runs on the executor thread; the path is final so the posted
                // runnable can read it.
                final String imagePath = shotUtil.saveScrollViewTo(scrollView,
                        AppConstants.PathConstants.shotImagePath);
                // Sharing and dialog calls are posted back to the handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ShareBean.ShareDocItem docItem = App.getInstance().shareDocItems
                                .get(0);
                        // Only a non-null first item leads to the Moments share and to closing the
                        // progress dialog.
                        if (docItem != null) {
                            shareToPlatform(WechatMoments.NAME, imagePath);
                            if (null != activity) {
                                activity.closeProgressDialog();
                            }
                        }
                    }
                });
            }
        });
    }

    // 微信，朋友圈，图片
    private void shareToPlatform(String platform, String imagePath) {
        // MobSDK is initialised on every share before the platform is looked up.
        MobSDK.init(context);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // Both WeChat targets need the app installed; otherwise a toast is shown and nothing is
        // shared or reported.
        if (platform.equals(Wechat.NAME) || platform.equals(WechatMoments.NAME)) {
            if (!ShareDialog.isWechatInstalled()) {
                activity.showToast("微信未安装");
                return;
            }
            shareParams.setShareType(2);
        }
        shareParams.setImagePath(imagePath);
        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> hashMap) {
                // Only a completed share is reported to the server; errors and cancels just show a
                // toast.
                reportShared();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                activity.showToast("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                activity.showToast("分享取消");
            }
        });
        plat.share(shareParams);
    }

    @Override
    public void onShareSuccess(PunchCardBean.ShareResBean bean) {
        activity.showRedPacket(bean.envelope);
        // Records the share day as a yyyy-MM-dd string under hdTime in the cache_data preferences.
        SpUtils.saveValue(context, "cache_data",
                "hdTime", DateUtils.formatDate(new Date(), "yyyy-MM-dd"));
    }

    @Override
    public void onError2(String s) {
        // The right button only closes the dialog; the link set next needs this dialog to exist,
        // so showMessageDialog must run first.
        activity.showMessageDialog(context.getString(R.string.red_pocket_out), "", "", new AbsDialogClickListener() {
            @Override
            public void doRight() {
                activity.closeMessageDialog();
            }
        });
        activity.getmCMessageDialog().setLink(RedpocketRecordActivity.class, 7, 11);
        // The server's message is shown as a toast on top of the dialog.
        activity.showToast(s);
    }
}
