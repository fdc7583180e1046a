/*
 * Shows and shares a weight-loss weekly report. readIntentReport takes the report passed in the
 * intent, and scheduleRefresh fetches its detail a second later. WeekReportModel answers through
 * onWeekDetailLoaded, onCurveLoaded or onError, and ShareModel answers share requests through
 * onShareSuccess, onPointsReceived and onError2. UI work from the callbacks goes through one
 * Handler, which destroy clears, so pending posts are dropped. The current report and the curve
 * data are kept on the model, not on the presenter.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.os.Handler;
import android.os.Message;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.losingweight.LosingWeightWeekReportActivity;
import com.zenrelio.dllw.bean.common.PointsRes;
import com.zenrelio.dllw.bean.losingweight.CurveBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.losingweight.PunchCardBean;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.http.NetworkMonitor;
import com.zenrelio.dllw.model.common.ShareModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.presenter.Presenter;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.widgets.CustomToast;

import java.util.Date;

import app.cache.RecordDao;
import model.WeekReportModel;

/**
 * 功能:减重周报分享
 */
public class LosingWeightWeekReportPresenter extends BasePresenter implements Presenter, WeekReportModel.WeekReportCallback, ShareModel.ShareCallback {
    private WeekReportModel model;
    private LosingWeightWeekReportActivity activity;
    private ShareModel shareModel;

    private CustomToast toast;

    public LosingWeightWeekReportPresenter(LosingWeightWeekReportActivity activity) {
        this.activity = activity;
        this.model = new WeekReportModel(this);
        this.shareModel = new ShareModel(this);
        // Setting the context to the activity gives NetworkMonitor, SpUtils, the toast and the
        // string lookups a context to use.
        this.context = activity;
    }

    private void fetchWeekReport() {
        // Nothing is fetched, and no dialog is shown, when the device is offline or before a
        // report is stored, for example when the intent carried none.
        if (NetworkMonitor.isNetworkConnected(context) && model.weeklyReport != null) {
            activity.showProgressDialog("");
            // Only the text before the first space of startDay is sent: a value "a b" goes as "a",
            // and a value without a space goes whole.
            int index = model.weeklyReport.startDay.indexOf(" ");
            if (index > -1) {
                model.fetchWeekDetail(model.weeklyReport.startDay.substring(0, index));
            } else {
                model.fetchWeekDetail(model.weeklyReport.startDay);
            }
        }
    }

    @Override
    public void onRequestStart() {

    }

    public void showReport() {
        activity.showWeeklyReport(model.weeklyReport);
    }

    /**
     * 曲线加载完成
     */
    @Override
    public void onCurveLoaded(CurveBean response) {
        model.curveDatas = response.datas;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Exceptions from showing the curve are swallowed, so the progress dialog may stay
                // open if drawCurve throws.
                try {
                    if (activity != null) {
                        activity.drawCurve(model.curveDatas, model.weeklyReport);
                        activity.closeProgressDialog();
                    }
                } catch (Exception e) {

                }

            }
        });
        // The save runs on the callback's thread right after the post, so it may finish before or
        // after the curve is drawn.
        RecordDao.getInstance().saveAll(model.curveDatas);
    }

    /**
     * 周报数据加载
     */
    @Override
    public void onWeekDetailLoaded(LosingWeightBean.WeekDetailResultBean weeklyReport) {
        // Only reqResult "0" with a non-null detail replaces the stored report. Every other case
        // just closes the dialog, and a null reqResult would throw.
        if (weeklyReport.reqResult.equals("0")) {
            if (weeklyReport.detail != null) {
                model.weeklyReport = weeklyReport.detail;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.showWeeklyReport(model.weeklyReport);
                        activity.closeProgressDialog();
                    }
                });
            } else {
                activity.closeProgressDialog();
            }
        } else {
            activity.closeProgressDialog();
        }
    }

    public void loadWeekReport(int reportId) {

    }

    public LosingWeightBean.LosingWeightWeeklyReportBean getWeeklyReport() {
        return model.weeklyReport;
    }

    @Override
    public void release() {

    }

    @Override
    public void destroy() {
        // A null token removes every pending post and message, including a delayed refresh, so
        // none of them runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (toast != null && toast.isShowing())
            toast.cancel();
    }

    /**
     * 意图中读取周报内容
     */
    public void readIntentReport() {
        // The extra must hold a LosingWeightWeeklyReportBean or null; any other type fails the
        // cast with ClassCastException.
        model.weeklyReport = (LosingWeightBean.LosingWeightWeeklyReportBean) activity.getIntent().getSerializableExtra("weeklyBean");
        if (model.weeklyReport != null)
            loadWeekReport(model.weeklyReport.reportId);
    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onShareSuccess(PunchCardBean.ShareResBean data) {
        // After the envelope is shown, the stored day, formatted yyyy-MM-dd, is overwritten on
        // each successful share.
        activity.showEnvelope(data.envelope);
        //记录每天领取红包的时间
        SpUtils.put(context, "cache_data", "hdTime", DateUtils.formatDate(new Date(), "yyyy-MM-dd"));
    }

    public void refreshCurve() {
        model.loadCurves();
    }

    /**
     * 分享积分
     */
    @Override
    public void onPointsReceived(final PointsRes res) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The toast is kept in a field so that destroy can cancel it while it is still
                // showing.
                toast = new CustomToast(context)
                        .setContent("分享成功", res.getIntegralNum());
                toast.show();
            }
        });
    }

    public void requestShare() {
        shareModel.requestShare("6");
    }

    @Override
    public void onError(int errorCode) {

    }

    @Override
    public void onError(String errorMessage) {
        // Message 2 makes handleMessage close the progress dialog and show the network toast on
        // the handler's thread.
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onError2(String errorMessage) {
        if (activity != null && context != null) {
            activity.showMessageDialog(context.getString(R.string.red_pocket_out), "", "", new AbsDialogClickListener() {
                @Override
                public void doRight() {
                    activity.closeMessageDialog();
                }
            });
            activity.showToast(errorMessage);
        }
    }

    /**
     * The handler is bound to the looper of the thread that builds the presenter, and
     * handleMessage closes the progress dialog for every message before it checks what.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            activity.closeProgressDialog();
            switch (msg.what) {
                case 2:
                    activity.showToast("网络异常！");
                    break;
            }
        }
    };

    public void scheduleRefresh() {
        // Runs fetchWeekReport 1000 ms later on the handler's thread, and destroy cancels it if it
        // is still pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchWeekReport();
            }
        }, 1000);
    }
}
