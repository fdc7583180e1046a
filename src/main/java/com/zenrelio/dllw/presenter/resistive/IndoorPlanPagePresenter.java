/*
 * Loads system indoor plans one page at a time and appends each page to plans. The constructor
 * reads the arguments Bundle into queryType, contentId and type, builds the base condition, and
 * then creates the model, whose callback reads the view field at call time. requestPage writes the
 * current offset and page size into that shared condition and sends it to the classify query for
 * queryType 2, or to the plan search otherwise. onSysPlansLoaded appends the page or marks the end
 * of data, refreshPlans resets the list and offset, and loadNextPage advances the offset by
 * pageSize.
 */
package com.zenrelio.dllw.presenter.resistive;

import android.content.Context;
import android.os.Bundle;

import com.zenrelio.dllw.bean.resistive.ResponseBean;
import com.zenrelio.dllw.bean.resistive.ResponseIndoorParamater;
import com.zenrelio.dllw.bean.resistive.ResponseSysIndoorUnitPlan;
import com.zenrelio.dllw.bean.resistive.SearchConditionBean;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.SysSound;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.model.resistive.IndoorPlanPresenter;
import com.zenrelio.dllw.presenter.BasePresenter;
import app.training.ui.IndoorListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页信息显示
 */

public class IndoorPlanPagePresenter extends BasePresenter {

    private IndoorPlanPresenter planModel;
    private IndoorListView view;
    private int queryType = 0;

    // 分页算法
    private int pageStart = 0;
    private int pageSize = 10;
    /**
     * Set when a page check returns -1; loadNextPage does nothing until refreshPlans clears it.
     */
    private boolean noMoreData;

    private SearchConditionBean condition;
    /**
     * Holds all loaded pages in order; getPlans hands out this same list, so the adapter sees
     * additions once refreshList runs.
     */
    private List<SysIndoorPlan> plans = new ArrayList<>();
    private int contentId;  // 查询内容id
    /**
     * Read only by buildCondition for queryType 1, where 0 selects planLable "1" and anything else
     * selects "0".
     */
    private int type;

    public IndoorPlanPagePresenter(IndoorListView view, Bundle bundle) {
        parseArguments(bundle);
        this.view = view;
        initModel();
    }

    private void initModel() {
        planModel = new IndoorPlanPresenter(new IndoorPlanPresenter.PlanCallback() {
            @Override
            public void onSoundsLoaded(List<SysSound> sounds) {
            }

            @Override
            public void onMotionLoaded(ResponseBean responseBean) {
            }

            @Override
            public void onFailure(String exception) {
                if (view == null) return;
                view.closeProgressDialog();
                view.showToast("加载数据失败!");
                // After any failure, loading more stays off until the list is refreshed or set up
                // again.
                view.setLoadMoreEnabled(false);
            }

            @Override
            public void onParamatersLoaded(ResponseIndoorParamater bean) {
            }

            @Override
            public void onPlanCancelled() {
            }

            @Override
            public void onUserPlansLoaded(List<UserIndoorPlan> plans) {
            }

            @Override
            public void onPlanUpdated() {
            }

            @Override
            public void onSysPlansLoaded(List<SysIndoorPlan> plans) {
                if (view == null) return;
                // A result of -1 ends paging without adding anything, 0 or 1 appends the page and
                // refreshes, and any other value leaves the list as it was; the progress dialog
                // closes in every case.
                int check = checkListCount(pageSize, pageStart, plans);
                if (check == -1) {
                    // 没有数据了，禁止上拉加载
                    noMoreData = true;
                    view.showToast("没有更多数据了！");
                    view.setLoadMoreEnabled(false);
                } else if (check == 0 || check == 1) {
                    IndoorPlanPagePresenter.this.plans.addAll(plans);
                    view.refreshList();
                }

                view.closeProgressDialog();
            }

            @Override
            public void onPlanEstablished(ResponseBean bean) {

            }

            @Override
            public void onPlanDetailLoaded(ResponseBean bean) {

            }

            @Override
            public void onSysPlanDetailLoaded(ResponseSysIndoorUnitPlan bean) {

            }
        });
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public void clearContext() {
        super.clearContext();
        view = null;
        // planModel is dropped without detach; a late callback ignores its result once view is
        // null.
        planModel = null;
    }

    /**
     * Mutates and returns the condition passed in. queryType 1 sets recommendFlag to contentId and
     * planLable from type, queryType 2 clears planLable and sets classifyId, and any other
     * queryType leaves the condition untouched.
     */
    public SearchConditionBean buildCondition(SearchConditionBean condition) {
        switch (queryType) {
            case 1:
                condition.recommendFlag = contentId;
                if (type == 0) {
                    condition.planLable = "1";
                } else {
                    condition.planLable = "0";
                }
                break;
            case 2:
                condition.planLable = null;
                condition.classifyId = contentId;
                break;
        }
        return condition;
    }

    public void parseArguments(Bundle bundle) {
        queryType = bundle.getInt("queryType", 0);
        contentId = bundle.getInt("queryContent", 0);
        // A missing type defaults to 0, which gives planLable "1" for queryType 1.
        type = bundle.getInt("type");
        condition = buildCondition(new SearchConditionBean());
    }

    public List<SysIndoorPlan> getPlans() {
        return plans;
    }

    /**
     * Does nothing when show is false. A null newCondition keeps the previous condition, whose
     * paging fields requestPage overwrites anyway. It uses view and planModel directly, so it must
     * run before clearContext.
     */
    public void refreshPlans(SearchConditionBean newCondition, boolean show) {
        if (show) {
            plans.clear();
            pageStart = 0;
            noMoreData = false;
            view.setLoadMoreEnabled(true);
            if (newCondition != null) {
                condition = buildCondition(newCondition);
            }
            requestPage();
        }
    }

    public void requestPage() {
        view.showProgressDialog();
        // The same condition object is reused for every page, so the offset is written fresh
        // before each request.
        condition.pageSize = pageSize;
        condition.pageStart = pageStart;
        if (queryType==2) {
            planModel.loadClassifyDetail(condition);
        } else {
            planModel.searchPlans(condition);
        }
    }

    public void loadNextPage() {
        if (noMoreData) return;
        // pageStart is an item offset, not a page number; with pageSize 10 it goes 0, 10, 20.
        pageStart += pageSize;
        requestPage();
    }

    public void refresh() {
        refreshPlans(null, true);
    }
}
