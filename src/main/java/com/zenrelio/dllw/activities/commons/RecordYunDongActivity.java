package com.zenrelio.dllw.activities.commons;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.common.TreeLeafAdapter;
import com.zenrelio.dllw.bean.common.RecordSportMode;
import com.zenrelio.dllw.presenter.common.SportRecordPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动记录：按月分组、最新在前，滑到底部时加载下一页
 */
public class RecordYunDongActivity extends BaseActivity {
    private ExpandableListView listView;
    private final ArrayList<String> months = new ArrayList<String>();
    private final ArrayList<ArrayList<RecordSportMode>> monthRecords = new ArrayList<ArrayList<RecordSportMode>>();
    private TreeLeafAdapter adapter;
    private SportRecordPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_yundong;
    }

    @Override
    protected void bindViews() {
        listView = findViewById(R.id.record_list);
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.record_list_title), 0, getString(R.string.back), 0, null, "", 0, null);
        adapter = new TreeLeafAdapter(this, monthRecords, months);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        presenter = new SportRecordPresenter(this);
        presenter.loadNextPage();
    }

    @Override
    protected void setListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    presenter.loadNextPage();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void releaseResources() {
        presenter.clearContext();
    }

    @Override
    protected void onViewClick(View view) {
    }

    /** Shows the list again with every month opened. */
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
        for (int i = 0; i < months.size(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * The records loaded so far (the first offset of them, newest first), grouped by month
     * ("yyyy-MM"); the first record of each day shows the day.
     */
    public void updateRecords(List<RecordSportMode> records, int offset) {
        months.clear();
        monthRecords.clear();
        String lastDay = "";
        for (RecordSportMode record : records) {
            String month = record.getStartTime().substring(0, 7);
            if (months.isEmpty() || !months.get(months.size() - 1).equals(month)) {
                months.add(month);
                monthRecords.add(new ArrayList<RecordSportMode>());
            }
            String day = record.getStartTime().substring(0, 10);
            record.setShowDayFlag(!day.equals(lastDay));
            lastDay = day;
            monthRecords.get(monthRecords.size() - 1).add(record);
        }
    }
}
