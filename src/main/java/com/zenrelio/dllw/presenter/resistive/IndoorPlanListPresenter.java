/*
 * Presents a list of indoor training plans. parseIntent turns the launching Intent's query type
 * and content into a SearchConditionBean and header settings, and shows the header. It then reads
 * indoor parameters from IndoorPlanModel and passes them to the view when they are present. The
 * view also serves as the base presenter's Context, and clearContext drops the view reference.
 */
package com.zenrelio.dllw.presenter.resistive;

import android.content.Context;
import android.content.Intent;

import com.zenrelio.dllw.bean.resistive.ResponseIndoorParamater;
import com.zenrelio.dllw.bean.resistive.SearchConditionBean;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.model.resistive.IndoorPlanModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import app.training.ui.IndoorPlanListView;

import java.util.ArrayList;
import java.util.List;

public class IndoorPlanListPresenter extends BasePresenter{

    private List<SysIndoorPlan> planList = new ArrayList<>();
    private List<SysIndoorPlan> selectedPlans = new ArrayList<>();

    private int lastIndex = -1;
    private IndoorPlanListView view;
    private boolean filtered;
    private int queryContent;
    private int queryType;
    private String title = "";
    private SearchConditionBean searchCondition;
    private boolean hasMore;

    /**
     * The view is cast to Context, so it must be one, such as an Activity; any other
     * implementation throws ClassCastException here.
     */
    public IndoorPlanListPresenter(IndoorPlanListView view) {
        setContext((Context) view);
        this.view = view;
    }

    /**
     * The model is built with a null argument and read synchronously; a null response leaves the
     * view without parameters.
     */
    private void loadIndoorParameter() {
        IndoorPlanModel indoorPlanModel = new IndoorPlanModel(null);
        ResponseIndoorParamater responseIndoorParamater = indoorPlanModel.getIndoorParamater();
        if (responseIndoorParamater == null)
            return;

        view.showParameters(responseIndoorParamater);

    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public void clearContext() {
        super.clearContext();
        view = null;
    }

    /**
     * A queryType of 0 or absent keeps an empty title, filtering on and the icon hidden. For
     * example, type 1 with content 0 sets recommendFlag 0 and shows the icon, and type 2 with
     * content 7 sets classifyId 7 and turns filtering off.
     */
    public void parseIntent(Intent intent) {
        boolean isShowIcon = false;
        boolean isFilter = true;
        queryType = intent.getIntExtra("queryType", 0);
        searchCondition = new SearchConditionBean();
        if (queryType > 0) {
            title = intent.getStringExtra("queryTltle");
            queryContent = intent.getIntExtra("queryContent",0);
            filtered = true;
            if(queryType == 1) {
                isShowIcon = queryContent == 0;
                searchCondition.recommendFlag = queryContent;
            }else if(queryType == 2){
                searchCondition.classifyId = queryContent;
                isFilter = false;
            }
        }
        view.showHeader(title,isFilter,isShowIcon);
        loadIndoorParameter();
    }

    public List<SysIndoorPlan> getPlanList() {
        return planList;
    }

    public List<SysIndoorPlan> getSelectedPlans() {
        return selectedPlans;
    }

    public void requestPlansWithCondition(int pageStart, SearchConditionBean condition, boolean showProgress) {
    }

    public void requestPlans(int pageStart, boolean showProgress) {
        requestPlansWithCondition(pageStart, null, showProgress);
    }

}
