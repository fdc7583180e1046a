/*
 * Pages losing-weight diary entries for a DiaryListView, combining server pages with a local
 * record cache. refreshDiaries fetches the next server page when the network is available and
 * otherwise falls back to reading the cache. Each server page is saved through RecordDao and the
 * matching cached page is reread, so diaries is only filled from the cache, in pages of 20.
 * remoteEnd and localEnd stop paging once a source returns a short page, and the view's has-more
 * flag follows them.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.app.Activity;
import android.content.Intent;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.losingweight.LosingWeightDiaryDetailsActivity;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.http.NetworkMonitor;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.StringUtils;

import app.cache.RecordDao;
import app.diary.model.DiaryEditTask;
import view.DiaryListView;

import java.util.ArrayList;
import java.util.List;

public class LosingWeightDiaryPresenter extends BasePresenter implements
        DiaryEditTask.DiaryCallback {

    private DiaryListView view;
    private DiaryEditTask model;
    private List<LosingWeightBean.LosingWeightDiaryBean> diaries = new ArrayList<>();
    private int localPage;
    private int remotePage;
    private boolean localEnd;
    private boolean remoteEnd;

    public LosingWeightDiaryPresenter(DiaryListView activity) {
        view = activity;
        model = new DiaryEditTask(this);
    }

    public void openDiaryDetail(int position) {
        Intent intent = new Intent(context,
                LosingWeightDiaryDetailsActivity.class);
        intent.putExtra("bean", diaries.get(position));
        ((Activity) view).startActivityForResult(intent, 2);
    }

    public void deleteDiary(int pos) {
        // The stored record is deleted before the list entry, and the view is not told about the
        // removal.
        RecordDao.getInstance().deleteById(diaries.get(pos).getId(), diaries.get(pos));
        diaries.remove(pos);
    }

    public List<LosingWeightBean.LosingWeightDiaryBean> getDiaries() {
        return diaries;
    }

    /**
     * 获取本地缓存数据
     */
    public void loadLocalDiaries() {
        if (!localEnd) {
            List<LosingWeightBean.LosingWeightDiaryBean> temp = model.queryDiariesPage(localPage);
            if (temp.size() > 0) {
                if (temp.size() < 20) {
                    // A page shorter than 20 rows means no further cached rows exist.
                    localEnd = true;
                }
                // Page 0 replaces the list so that rereading it after a server save does not
                // duplicate entries.
                if (localPage == 0)
                    diaries.clear();
                localPage++;
                diaries.addAll(temp);
                view.onDiaryListChanged(diaries);
            } else {
                // An empty cached page ends local paging outright; onDiaryList reopens it whenever
                // new server data is saved.
                localEnd = true;
            }
        } else {
            // Once the cache is exhausted, further calls only tell the view that there is no more
            // data.
            view.setHasMoreData(false);
        }
    }


    /**
     * 向服务请求数据
     */
    public void refreshDiaries() {
        if (new NetworkMonitor(App.getAppContext()).checkNetwork()) {
            if (!remoteEnd) {
                view.showProgressDialog();
                model.requestLastClasses(remotePage);
                // remotePage advances as soon as the request is sent, before any reply arrives.
                remotePage++;
            } else {
                view.setHasMoreData(false);
            }
        } else {
            loadLocalDiaries();
        }
    }

    @Override
    public void onError(String error) {
        view.closeProgressDialog();
        view.showToast(error);
        view.setHasMoreData(false);
    }

    @Override
    public void onFailure(String result) {
        view.closeProgressDialog();
        if (StringUtils.isNotBlank(result)) {
            view.showToast(result);
        } else
            view.showToast(context.getString(R.string.error_no_data));
        view.setHasMoreData(false);
    }

    @Override
    public void onDiaryResult(LosingWeightBean.ResultBean result) {
        // result must not be null; its diaries list takes the same path as a direct list callback.
        onDiaryList(result.diaries);
    }

    @Override
    public void onDiaryList(List<LosingWeightBean.LosingWeightDiaryBean> events) {
        view.closeProgressDialog();
        // A null list marks the server as exhausted without touching the cache or the view's
        // has-more flag.
        if (events == null) {
            remoteEnd = true;
            return;
        }
        // Reopening local paging lets the newly saved rows be read even if the cache had already
        // run out.
        localEnd = false;
        if (events.size() < 20) {
            remoteEnd = true;
        }
        RecordDao.getInstance().saveAllWithMode(events, 0);
        // Points the cache reader at the page just received. For example, after requesting page 2,
        // remotePage is 3, so cached page 2 is read and appended.
        localPage = remotePage - 1;
        loadLocalDiaries();
        view.setHasMoreData(!remoteEnd);
    }

    @Override
    public void onBaseResult(BaseResponseBean base) {

    }

    @Override
    public void onDiaryAdded(LosingWeightBean.DiaryAddResultBean bean) {
        AppLog.logDefault(bean.toString());
    }

}
