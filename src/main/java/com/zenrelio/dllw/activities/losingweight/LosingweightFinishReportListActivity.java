/*
 * Shows finished reports in an expandable list, grouped under date titles. The list data is held
 * by a presenter. initView builds the adapter from the presenter's grouped items and date titles,
 * so the presenter created in bindViews must already exist by then. initData asks the presenter to
 * request reports. expandAllGroups is public: it refreshes the adapter, then either expands every
 * group or shows the blank placeholder. Tapping a child opens that report through the presenter,
 * and the header's right button opens the diary details screen.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.losingweight.FinishReportTreeListAdapter;
import com.zenrelio.dllw.presenter.losingweight.FinishReportListPresenter;

/**
 * 报告列表
 */
public class LosingweightFinishReportListActivity extends BaseActivity {

    private ExpandableListView expandableList;

    private FinishReportTreeListAdapter adapter;

    private FinishReportListPresenter presenter;

    @Override
    protected void bindViews() {
        presenter=new FinishReportListPresenter(this);
        // The presenter gets this activity as its context, and releaseResources clears it again
        // when the screen goes away.
        presenter.setContext(this);
    }

    @Override
    protected void releaseResources() {
        if(presenter!=null){
            presenter.clearContext();
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lw_finish_reports;
    }

    @Override
    protected void setListeners() {
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                presenter.openReport(groupPosition,childPosition);
                // Returning false leaves the click unconsumed after the presenter has opened the
                // report.
                return false;
            }
        });
        expandableList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void initData() {
        presenter.requestReport();
    }

    @Override
    public void initView() {
        registerHeadComponent(getString(R.string.title_finish_report), 0, "返回", 0, null, "", 0, null);
        expandableList = findViewById(R.id.listview);

        adapter = new FinishReportTreeListAdapter(this, presenter.getGroupedItems(), presenter.getDateTitles());
        expandableList.setAdapter(adapter);
        // Group clicks are consumed by returning true, so tapping a header never collapses a group
        // that expandAllGroups has opened.
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

    }
    public void expandAllGroups(){
        adapter.notifyDataSetChanged();
        // With at least one group, the blank placeholder is hidden and each group from 0 to
        // count-1 is expanded. With zero groups, the placeholder is shown instead.
        if(adapter!=null&&adapter.getGroupCount()>0){
            findViewById(R.id.empity_white).setVisibility(View.GONE);
            for(int i=0;i<adapter.getGroupCount();i++){
                expandableList.expandGroup(i);
            }
        }else {
            findViewById(R.id.empity_white).setVisibility(View.VISIBLE);
        }

    }
    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.btn_header_left:
                finish();
                break;
            case R.id.btn_header_right:
                // The details screen is opened in list mode with diary type "USUAL", under request
                // code 1.
                Intent intent=new Intent(this, LosingWeightDiaryDetailsActivity.class);
                intent.putExtra("list",true);
                intent.putExtra("diaryType", "USUAL");
                startActivityForResult(intent,1);
                break;
        }
    }
}
