/*
 * Shows a run's pace rows in a ListView by building a RunPacerAdapter from the list handed to
 * showPaceList. The adapter's context is taken from the host activity in initData, and the
 * ListView is found in initViews. showPaceList only has an effect once both steps have run.
 */
package com.zenrelio.dllw.fragments.outdoorsports;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.adapters.outdoorsports.RunPacerAdapter;
import com.zenrelio.dllw.bean.outdoorsport.RunPacerItem;
import com.zenrelio.dllw.fragments.BaseFragment;
import com.zenrelio.dllw.presenter.outdoorsports.SportListPresenter;

import java.util.List;

/**
 * 跑组详情
 *
 */
public class SportPaceFragment extends BaseFragment<SportListPresenter> {
    private Context context3;
    private RunPacerAdapter paceAdapter;
    private ListView paceList;
    private float pace;
    private String startTime;
    private String recordId;

    @Override
    protected SportListPresenter createPresenter() {
        return new SportListPresenter(this);
    }


    public void showPaceList(List<RunPacerItem> paceList) {
        // Each call replaces the adapter with a new one. A null or empty list, or a ListView not
        // yet found, leaves the view showing whatever it had. The parameter shadows the field,
        // hence this.paceList.
        if (this.paceList != null && paceList != null && paceList.size() > 0) {
            paceAdapter = new RunPacerAdapter(context3, paceList);
            this.paceList.setAdapter(paceAdapter);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        context3 = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Without a view holder no view can be looked up, so paceList stays null; showPaceList
        // checks for that case.
        if (viewHolder == null) {
            return;
        }
        paceList = (ListView) findView(R.id.list_data);
        paceList.setFocusable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sport_record_pace;
    }


}
