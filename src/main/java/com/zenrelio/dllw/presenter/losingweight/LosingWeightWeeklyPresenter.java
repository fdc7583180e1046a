/*
 * Pages weekly reports for a report list, using the server as the source and a local cache as the
 * list's backing store. The constructor already requests the first server page. Each page is saved
 * through WeeklyReportTask, and the handler rereads the matching cached page in blocks of 20,
 * while localPage, remotePage, localEnd and remoteEnd track how far each source has been read.
 * Errors fall back to the cache with a toast, and reports delivered through onWeekReportAdded are
 * inserted at the top of the list via the same handler.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.http.NetworkMonitor;
import com.zenrelio.dllw.presenter.BasePresenter;

import model.WeeklyReportTask;
import view.LosingWeightReportView;

import java.util.ArrayList;
import java.util.List;

public class LosingWeightWeeklyPresenter extends BasePresenter implements
        WeeklyReportTask.WeeklyReportCallback {
    private LosingWeightReportView view;
    private WeeklyReportTask model;
    private int localPage;
    private int remotePage;
    private boolean localEnd;
    private boolean remoteEnd;
    /**
     * This list is public and is also returned by getWeeklyReports; it is cleared and refilled but
     * never reassigned.
     */
    public List<LosingWeightBean.LosingWeightWeeklyReportBean> weeklyReports = new ArrayList<>();

    public LosingWeightWeeklyPresenter(LosingWeightReportView aView) {
        view = aView;
        model = new WeeklyReportTask(this);
        // The first request is sent during construction, so the view must be able to show a
        // progress dialog by then. A later loadData call then requests page 1.
        requestRemotePage();
    }

    /**
     * Every message closes the progress dialog first. Message 1 rereads the cached page for the
     * last server page, message 2 shows whatever is cached plus a network toast, and any other
     * code only closes the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            view.closeProgressDialog();
            switch (msg.what) {
                case 1:
                    // remotePage already points past the page just fetched. For example, after the
                    // constructor's request remotePage is 1, so cached page 0 is reread and
                    // replaces the list.
                    localPage = remotePage - 1;
                    loadLocalPage();
                    break;
                case 2:
                    loadLocalPage();
                    view.showToast("网络异常！");
                    break;
            }
        }
    };

    /**
     * 加载每页数据
     */
    private void loadLocalPage() {
        if (!localEnd) {
            List<LosingWeightBean.LosingWeightWeeklyReportBean> temp = model.loadWeeklyReports(localPage);
            if (temp.size() > 0) {
                // A page shorter than 20 rows means the cache holds nothing further.
                if (temp.size() < 20) {
                    localEnd = true;
                }
                if (localPage == 0)
                    weeklyReports.clear();
                localPage++;
                weeklyReports.addAll(temp);
                view.refreshList();
            } else {
                // An empty cached page ends local paging only if the server is also done.
                localEnd = remoteEnd;
            }
        }
    }

    /**
     * 网络请求
     */
    private void requestRemotePage() {
        if (!remoteEnd) {
            view.showProgressDialog();
            model.requestWeeklyReports(remotePage);
            remotePage++;
        }
    }

    public void loadData() {
        loadLocalPage();
        requestRemotePage();
    }


    @Override
    public void onWeekReportAdded(final LosingWeightBean.LosingWeightWeeklyReportBean bean) {
        // The insert is posted to the handler, so the list changes on the same thread as the
        // handler's page reloads.
        handler.post(new Runnable() {

            @Override
            public void run() {
                weeklyReports.add(0, bean);
                if (weeklyReports.size() == 0) {
                    remoteEnd = true;
                    localEnd = true;
                    view.setLoadMoreEnabled(false);
                }
                view.refreshList();
            }
        });
    }

    public List<LosingWeightBean.LosingWeightWeeklyReportBean> getWeeklyReports() {
        return weeklyReports;
    }

    @Override
    public void onError(String error) {
        handler.sendEmptyMessage(2);
        // The counter steps back so the failed page is requested again; the cache reload and the
        // toast follow later on the handler.
        remotePage--;
        view.setLoadMoreEnabled(false);
    }

    @Override
    public void onResult(LosingWeightBean.ResultBean result) {
        if (result != null
                && BaseResponseBean.ResultCode.SUCCESS.equals(result.resultCode)) {
            List<LosingWeightBean.LosingWeightWeeklyReportBean> temp = result.weekReports;
            if (temp != null && temp.size() > 0) {
                model.saveWeeklyReports(result.weekReports);
                localEnd = false;// 如果有更新则有效数据加1页
                if (result.weekReports.size() < 20) {
                    remoteEnd = true;
                }
                handler.sendEmptyMessage(1);
            } else {
                // Code 3 has no case in the handler, so it only closes the progress dialog.
                handler.sendEmptyMessage(3);
                remoteEnd = true;
            }
        } else {
            // No handler message is sent on this path, so the dialog is closed directly here.
            view.closeProgressDialog();
            remotePage--;
        }
        view.setLoadMoreEnabled(!remoteEnd);
    }

    public void onItemClick(int position) {
        // Position -1 means load more. It is ignored while the list is empty; otherwise it fetches
        // the next server page when online, or else the next cached page.
        if (position == -1) {
            if (weeklyReports.size() > 0) {
                if (NetworkMonitor.isNetworkConnected(context)) {
                    requestRemotePage();
                } else {
                    if (!localEnd)
                        loadLocalPage();
                }
            }
        } else {
            LosingWeightBean.LosingWeightWeeklyReportBean bean = weeklyReports.get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("weeklyBean", bean);
            view.openDetail(bundle, 0);
        }
    }
}
