/*
 * Shows a run's pace breakdown in a ListView. initData reads "start_time" from the arguments and
 * asks SportPacePresenter to load the paces for that run. The presenter delivers them to setPaces,
 * which builds a fresh RunPacerAdapter with the activity as context.
 */
package com.zenrelio.dllw.fragments.outdoorsports;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.adapters.outdoorsports.RunPacerAdapter;
import com.zenrelio.dllw.bean.outdoorsport.RunPacerItem;
import com.zenrelio.dllw.fragments.BaseFragment;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.presenter.outdoorsports.SportPacePresenter;

import java.util.List;

/**
 * 训练结果--配速 fragment
 */
public class SportResultPaceFragment extends BaseFragment {

    private Context activity;


    private ListView paceList;

    private RunPacerAdapter paceAdapter;

    private float pace;

    private String startTime;//开始时间
    private String recordId;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected SportPacePresenter newPresenter() {

        return new SportPacePresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        // Assigned before loadPaces, so the context is already set if the presenter calls setPaces
        // straight away.
        activity = getActivity();
        if (getArguments() != null) {
            startTime = getArguments().getString("start_time");// 开始时间
            // Read from the arguments, but loading is keyed by start time only.
            recordId = getArguments().getString("recordId");
            ((SportPacePresenter) presenter).loadPaces(startTime);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        paceList = (ListView) findView(R.id.list_data);
        paceList.setFocusable(false);
    }


    public void setPaces(List<RunPacerItem> pacers) {
        // If paces arrive before the views are bound, the views are looked up here first so
        // paceList is not null.
        if (paceList == null)
            initViews();
        // A null or empty list leaves the current adapter, if any, in place. Every non-empty list
        // replaces the adapter with a new one.
        if (pacers != null && pacers.size() > 0) {
            paceAdapter = new RunPacerAdapter(activity, pacers);
            paceList.setAdapter(paceAdapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sport_record_pace;
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {

    }

}
