/*
 * Loads finished losing-weight reports, groups them by year for an expandable list, and opens a
 * chosen one. requestReport shows a progress dialog and asks ReportListTask for the list.
 * onReportList, onError or onFailure then closes the dialog. A non-null list goes to
 * setReportItems, which rebuilds the group titles and children and expands every group. openReport
 * reads the chosen item from those groups.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.content.Intent;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.losingweight.LosingweightFinishReportActivity;
import com.zenrelio.dllw.activities.losingweight.LosingweightFinishReportListActivity;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.http.NetworkMonitor;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.StringDateUtils;

import app.diary.model.ReportListTask;

import java.util.ArrayList;
import java.util.List;

public class FinishReportListPresenter extends BasePresenter implements ReportListTask.ReportListCallback {
    private LosingweightFinishReportListActivity activity;
    private ReportListTask model;
    private List<LosingWeightBean.LosingWeightFinishReportItem> reportItems;
    private List<List<LosingWeightBean.LosingWeightFinishReportItem>> groupedItems = new ArrayList<>();
    private List<LosingWeightBean.LosingWeightFinishReportDtitle> dateTitles = new ArrayList<>();

    public FinishReportListPresenter(LosingweightFinishReportListActivity activity) {
        this.activity = activity;
        this.model = new ReportListTask(this);
    }

    /**
     * position picks the group and child picks the item inside it, the same indices the activity's
     * expandable list uses, and the report screen is started with request code 2.
     */
    public void openReport(int position, int child) {
        if (groupedItems != null && !groupedItems.isEmpty()) {
            Intent i = new Intent(context, LosingweightFinishReportActivity.class);
            LosingWeightBean.LosingWeightFinishReportItem item = groupedItems.get(position).get(child);
            i.putExtra("classId", item.classId);
            i.putExtra("serviceUserId", item.serviceUserId);
            i.putExtra("endReport", item.endReport);
            activity.startActivityForResult(i, 2);
        }
    }

    /**
     * 获取分组之后的显示信息
     */
    public List<List<LosingWeightBean.LosingWeightFinishReportItem>> getGroupedItems() {
        return groupedItems;
    }

    /**
     * Clears groupedItems and dateTitles and rebuilds them from the given list;
     * dateTitles and groupedItems stay index-aligned, one title per group.
     */
    public void setReportItems(List<LosingWeightBean.LosingWeightFinishReportItem> reportItems) {
        this.reportItems = reportItems;
        groupedItems.clear();
        dateTitles.clear();
        String tempYear = null;
        // 遍历list，将子项item添加到对应的group List中
        for (LosingWeightBean.LosingWeightFinishReportItem item : reportItems) {
            // Items whose start is blank get no group and are left out of the display.
            if (!StringDateUtils.isBlank(item.start)) {
                // The year is the first four characters of start, and a new group opens only when
                // it differs from the previous item's year, so grouping relies on the list being
                // ordered by start: years A, A, B give two groups of sizes 2 and 1, while A, B, A
                // give three groups.
                String year = item.start.substring(0, 4);
                if (!year.equals(tempYear)) {
                    dateTitles.add(new LosingWeightBean.LosingWeightFinishReportDtitle(year));
                    tempYear = year;
                    groupedItems.add(new ArrayList<LosingWeightBean.LosingWeightFinishReportItem>());
                }
                // The current item always joins the last group, which the check above has just
                // created or reused.
                groupedItems.get(groupedItems.size() - 1).add(item);
            }
        }
        activity.expandAllGroups();
    }

    /**
     * 获取(group)标题列表
     */
    public List<LosingWeightBean.LosingWeightFinishReportDtitle> getDateTitles() {
        return dateTitles;
    }


    public void requestReport() {
        NetworkMonitor monitor = new NetworkMonitor(App.getAppContext());
        // With no network nothing is requested and no dialog is shown.
        if (monitor.checkNetwork()) {
            activity.showProgressDialog();
            model.requestFinishReports();
        }
    }

    @Override
    public void onError(String msg) {
        activity.closeProgressDialog();
        // Unlike onFailure, the message is shown as given, with no fallback for blank text.
        activity.showToast(msg);
    }

    @Override
    public void onFailure(String msg) {
        activity.closeProgressDialog();
        if (StringDateUtils.isNotBlank(msg))
            activity.showToast(msg);
        else
            activity.showToast(context.getString(R.string.error_no_data));
    }

    @Override
    public void onReportList(List<LosingWeightBean.LosingWeightFinishReportItem> results) {
        activity.closeProgressDialog();
        // A null list leaves the previous groups and titles in place.
        if (results == null)
            return;
        setReportItems(results);
    }
}
