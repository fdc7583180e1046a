/*
 * Shows a paged list of indoor resistance-training plans kept by an IndoorPlanPagePresenter. The
 * adapter is built on the presenter's own plan list, so the presenter fills that list and then
 * calls refreshList to redraw it. The presenter must already be in the presenter field when
 * initViews runs, because the adapter reads getPlans() there. Scrolling to the end asks the
 * presenter for the next page, and every onResume reloads the list. Tapping a plan opens the
 * detail screen with the plan and its calorie value.
 */
package com.zenrelio.dllw.fragments.resistive;

import android.content.Intent;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.activities.resistive.ResistiveDetailActivity;
import com.zenrelio.dllw.adapters.resistive.ResistiveMainListAdapter;
import com.zenrelio.dllw.bean.resistive.SearchConditionBean;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.fragments.BaseFragment;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.presenter.resistive.IndoorPlanPagePresenter;
import app.training.ui.IndoorListView;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;
import com.zenrelio.widgets.pullrecyclerview.layoutmanager.XLinearLayoutManager;

import app.dao.UserIndoorPlanDao;

/**
 * 抗阻超市
 */
public class ResistiveStoreFragment extends BaseFragment implements IndoorListView {

    private PullRecyclerView recyclerView;
    private ResistiveMainListAdapter adapter;

    /**
     * Every call builds a new IndoorPlanPagePresenter. The casts below assume the presenter field
     * holds this type.
     */
    protected BasePresenter getPresenter() {
        return createPresenter();
    }

    public static ResistiveStoreFragment newInstance() {
        return new ResistiveStoreFragment();
    }

    /**
     * Passes this fragment as the view and its arguments bundle to the presenter, which may be
     * null if newInstance set none.
     */
    protected IndoorPlanPagePresenter createPresenter() {
        return new IndoorPlanPagePresenter(this, getArguments());
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Pull-to-refresh is switched off below, so only the load-more callback does anything.
        recyclerView.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {

            }


            @Override
            public void onLoadMore() {
                ((IndoorPlanPagePresenter) presenter).loadNextPage();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (PullRecyclerView) findView(R.id.indoor_listview);
        recyclerView.setLayoutManager(new XLinearLayoutManager(getActivity()));
        // The list handed to the adapter is the presenter's list itself, so later changes show up
        // after notifyDataSetChanged without calling setData again.
        adapter = new ResistiveMainListAdapter(getActivity(), R.layout.indoor_sport_main_item, ((IndoorPlanPagePresenter) presenter).getPlans(), 2, new ResistiveMainListAdapter.OnPlanClickListener() {
            @Override
            public void onPlanClick(SysIndoorPlan plan, int calorie, int type) {
                Intent intent = new Intent(getActivity(), ResistiveDetailActivity.class);
                //预览的数据已经更新了,要从数据库去读取
                if (type == 1) {
                    UserIndoorPlan userIndoorPlan = new UserIndoorPlanDao(DbHelper.getInstance(App.getInstance())).findByPlanId(plan.planId);
                    if (userIndoorPlan != null) {
                        intent.putExtra("item", userIndoorPlan);
                    } else {
                        intent.putExtra("item", plan);//获取方案
                    }
                } else {
                    intent.putExtra("item", plan);//获取方案
                }

                // The calorie goes in as a String, so the detail screen must read it with
                // getStringExtra.
                intent.putExtra("calorie", String.valueOf(calorie));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(R.layout.empty_dark);
        recyclerView.setColorSchemeResources(R.color.main_bg_color);
        recyclerView.enablePullRefresh(false);
        recyclerView.enableLoadMore(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.indoor_sport_listview;
    }

    /**
     * Reloads on every resume, so changes made in the detail screen appear on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((IndoorPlanPagePresenter) presenter).refresh();
    }

    @Override
    protected void onUserVisibleChanged(boolean visible) {

    }

    /**
     * Only notifies the adapter, because the data already sits in the shared list.
     */
    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void applySearchCondition(SearchConditionBean bean, boolean isLoadMore) {
        ((IndoorPlanPagePresenter) presenter).refreshPlans(bean, isLoadMore);
    }

    /**
     * Lets the presenter turn paging off, for example once no more pages are left.
     */
    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        recyclerView.enableLoadMore(enabled);
    }

}
