/*
 * Pages daily reports for a report list, merging a local cache with server pages. Each server page
 * is saved through DailyRecordTask and then reread from the cache, so dailyReports is only ever
 * filled from local storage, in pages of 20. localPage and remotePage count the pages read from
 * each source, and localEnd and remoteEnd stop further reads once a short or empty page is seen.
 * Server callbacks pass work to a Handler, which either reloads the cached page matching the last
 * server page or shows a network toast.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.http.NetworkMonitor;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.PreferenceHelper;

import app.diary.model.DailyRecordTask;
import view.LosingWeightReportView;

import java.util.ArrayList;
import java.util.List;

public class LosingWeightDailyPresenter extends BasePresenter implements
        DailyRecordTask.DailyRecordCallback {
    private LosingWeightReportView view;
    private DailyRecordTask model;
    private List<LosingWeightBean.LosingWeightDailyBean> dailyReports = new ArrayList<>();
    /**
     * Next page index to read from the cache; it is reset to match remotePage after each
     * successful server fetch.
     */
    private int localPage = 0;
    private int remotePage = 0;
    private boolean localEnd = false;
    private boolean remoteEnd = false;

    public LosingWeightDailyPresenter(LosingWeightReportView aView) {
        view = aView;
        model = new DailyRecordTask(this);
    }

    /**
     * A Handler built without a looper argument binds to the thread that constructs the presenter.
     * Message 1 rereads the cached page for the server page just fetched, and message 2 shows a
     * network error toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // remotePage was incremented when the request went out, so remotePage - 1 is
                    // the page just received. For example, after fetching page 0 remotePage is 1,
                    // so cached page 0 is reread, which also clears the list.
                    localPage = remotePage - 1;
                    loadLocalPage();
                    break;
                case 2:
                    view.showToast(R.string.error_network);
                    break;
            }
        }
    };

    /**
     * 获取本地数据
     */
    private void loadLocalPage() {
        if (!localEnd) {
            List<LosingWeightBean.LosingWeightDailyBean> temp = model
                    .loadDailyRecords(localPage);
            if (temp.size() > 0) {
                // A page shorter than 20 rows means the cache holds nothing further.
                if (temp.size() < 20) {
                    localEnd = true;
                }
                // Page 0 replaces the list instead of appending, so rereading it after a server
                // refresh does not duplicate the first page.
                if (localPage == 0)
                    dailyReports.clear();
                localPage++;
                dailyReports.addAll(temp);
                view.refreshList();
            } else {
                // An empty cached page ends local paging only once the server is also exhausted,
                // so later server pages can still fill the cache.
                localEnd = remoteEnd;
            }
        }
    }

    public void loadData() {
        // Cached data is shown first; the server request follows, and its result later rewrites
        // those same pages.
        loadLocalPage();
        requestRemotePage();
    }

    public List<LosingWeightBean.LosingWeightDailyBean> getDailyReports() {
        return dailyReports;
    }

    /**
     * 获取网络数据
     */
    public void requestRemotePage() {
        if (!remoteEnd) {
            view.showProgressDialog();
            model.requestDailyRecords(remotePage);
            // The counter advances when the request is sent, so the failure paths step it back.
            remotePage++;
        }
    }

    @Override
    public void onError(String error) {
        handler.sendEmptyMessage(2);
        // Stepping back makes the same page be requested again next time.
        remotePage--;
        view.setLoadMoreEnabled(false);
        view.closeProgressDialog();
    }

    @Override
    public void onDailyResult(LosingWeightBean.ResultBean result) {
        if (result != null
                && BaseResponseBean.ResultCode.SUCCESS.equals(result.resultCode)) {
            List<LosingWeightBean.LosingWeightDailyBean> temp = result.dayReports;
            if (temp != null && temp.size() > 0) {
                try {
                    // The first 10 characters of the first record's recordTime are kept as the
                    // latest scale date. A missing or shorter time string throws and is ignored,
                    // so the batch is still saved.
                    PreferenceHelper.saveString(context, "LosingWeight", "latestScaleDate", result.dayReports.get(0).recordTime.substring(0, 10));
                } catch (Exception e) {
                }

                model.saveDailyRecords(result.dayReports);
                if (result.dayReports.size() < 20) {
                    remoteEnd = true;
                }
                localEnd = false;// 如果有更新则有效数据加1页
                // The cache reread goes through the handler, so it runs on the handler's thread
                // and not on the callback's.
                handler.sendEmptyMessage(1);
            } else {
                remoteEnd = true;
            }
        } else {
            // A null or unsuccessful reply only rolls back the page counter, so the same page can
            // be retried.
            remotePage--;
        }
        view.setLoadMoreEnabled(!remoteEnd);
        view.closeProgressDialog();
    }

    public void onPageChanged(int position) {

    }

    public void onItemClick(int position) {
        // Position -1 is the load-more request. It is ignored while the list is empty; otherwise
        // it fetches the next server page when online, or else the next cached page.
        if (position == -1) {
            if (dailyReports.size() > 0) {
                if (NetworkMonitor.isNetworkConnected(context)) {
                    requestRemotePage();
                } else {
                    if (!localEnd)
                        loadLocalPage();
                }
            }
        } else {
            LosingWeightBean.LosingWeightDailyBean bean = dailyReports.get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("dailyBean", bean);
            // deviceType is also put into the bundle on its own, and isFirst is passed to
            // openDetail as a separate argument.
            bundle.putInt("deviceType", bean.deviceType);
            view.openDetail(bundle, bean.isFirst);
        }
    }

    public void destroy() {

    }

}
