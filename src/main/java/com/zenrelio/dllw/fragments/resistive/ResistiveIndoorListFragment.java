/*
 * Shows the indoor resistive training plans from an IndoorPlanPagePresenter in a paging list and
 * opens a detail screen when a plan is tapped. The adapter is given presenter.getPlans(), and the
 * presenter calls back through refreshList and setLoadMoreEnabled, so the fragment only redraws
 * and switches paging on or off. Search conditions and end-of-list events go to the presenter, and
 * every resume asks it to refresh. Pull-down refresh is turned off, so data arrives only through
 * load-more and those explicit calls.
 */
package com.zenrelio.dllw.fragments.resistive;

import android.content.Intent;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.resistive.ResistiveDetailActivity;
import com.zenrelio.dllw.adapters.resistive.ResistiveMainListAdapter;
import com.zenrelio.dllw.bean.resistive.SearchConditionBean;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.db.DatabaseHelper;
import com.zenrelio.dllw.fragments.BaseFragment;
import com.zenrelio.dllw.presenter.resistive.IndoorPlanPagePresenter;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;
import com.zenrelio.widgets.pullrecyclerview.layoutmanager.XLinearLayoutManager;

import app.dao.UserIndoorPlanDao;

public class ResistiveIndoorListFragment extends BaseFragment<IndoorPlanPagePresenter> implements app.training.ui.IndoorListView {

    private ResistiveMainListAdapter adapter;
    private PullRecyclerView planList;

    public static ResistiveIndoorListFragment newInstance() {
        return new ResistiveIndoorListFragment();
    }

    @Override
    public void applySearchCondition(SearchConditionBean condition, boolean newQuery) {
        // The fragment keeps no copy of the condition; both the condition and the newQuery flag
        // are handed on unchanged.
        presenter.refreshPlans(condition, newQuery);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        planList.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            // Pull refresh is disabled in initViews, so this callback has no work.
            @Override
            public void onPullRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The presenter tracks which page comes next; this only signals that the list
                // reached its end.
                presenter.loadNextPage();
            }
        });
    }

    @Override
    public void setLoadMoreEnabled(boolean isMore) {
        planList.enableLoadMore(isMore);
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is reloaded after returning from the detail activity
        // started below.
        presenter.refresh();
    }

    @Override
    protected IndoorPlanPagePresenter createPresenter() {
        // newInstance sets no arguments, so getArguments() is null for fragments made that way.
        return new IndoorPlanPagePresenter(this, getArguments());
    }

    @Override
    protected void initViews() {
        super.initViews();
        planList = (PullRecyclerView) findView(R.id.indoor_listview);
        planList.setLayoutManager(new XLinearLayoutManager(getActivity()));

        adapter = new ResistiveMainListAdapter(getActivity(), R.layout.indoor_sport_main_item, presenter.getPlans(), 2, new ResistiveMainListAdapter.OnPlanClickListener() {
            @Override
            public void onPlanClick(SysIndoorPlan item, int enterType, int type) {
                Intent intent = new Intent(getActivity(), ResistiveDetailActivity.class);
                // For type 1 the user's own copy of the plan is looked up by the system plan id
                // and sent if one is stored; otherwise, and for any other type, the system plan
                // itself goes under "item", so the detail activity must accept either class.
                if (type == 1) {
                    UserIndoorPlanDao dao = new UserIndoorPlanDao(DatabaseHelper.getInstance(App.getAppContext()));
                    UserIndoorPlan indoorPlan = dao.findBySysPlanId(item.planId);
                    if (indoorPlan != null) {
                        intent.putExtra("item", indoorPlan);
                    } else {
                        intent.putExtra("item", item);
                    }
                } else {
                    intent.putExtra("item", item);
                }
                // enterType travels as a string under the "calorie" key.
                intent.putExtra("calorie", String.valueOf(enterType));
                startActivity(intent);
            }
        });

        planList.setAdapter(adapter);
        planList.setEmptyView(R.layout.empty_dark);
        planList.setColorSchemeResources(R.color.main_bg_color);
        // Only load-more paging is active; it starts enabled, and the presenter can switch it off
        // through setLoadMoreEnabled.
        planList.enablePullRefresh(false);
        planList.enableLoadMore(true);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.indoor_sport_listview;
    }

    @Override
    protected void onUserVisibleChanged(boolean visible) {
    }
}
