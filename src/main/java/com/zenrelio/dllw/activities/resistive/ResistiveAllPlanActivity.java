/*
 * Shows the resistive-training plan units in a list and returns the tapped unit to the caller.
 * ResistivePresenter loads the units from the intent and calls back showPlans, which builds the
 * adapter and the tap handling. initData uses the presenter that bindViews creates, so bindViews
 * has to run first. Both the header's back button and the system back press store the chosen index
 * as the activity result before closing.
 */
package com.zenrelio.dllw.activities.resistive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.resistive.IndoorPlanUnitAdapter;
import com.zenrelio.dllw.bean.resistive.IndoorSportPlanUnitItem;
import com.zenrelio.dllw.presenter.resistive.ResistivePresenter;

import app.training.ui.ResistiveView;

import java.util.List;

public class ResistiveAllPlanActivity extends BaseActivity implements ResistiveView {

	private ResistivePresenter presenter;;
	private IndoorPlanUnitAdapter adapter;
	private ListView listView;
	/**
	 * -1 means no unit was chosen, and then no result is set at all.
	 */
	private int selectedIndex=-1;
	/**
	 * Called before finish or super.onBackPressed, so the result is in place when the activity
	 * closes.
	 */
	private void sendSelectedUnit(){
		if (selectedIndex>-1){
			Intent data=new Intent();
			data.putExtra("choose_training_unit",selectedIndex);
			setResult(RESULT_OK, data);
		}

	}

	@Override
	public void openEditPlan(Bundle bundle) {
		// The bundle the presenter supplies is passed through as the edit screen's extras.
		Intent intent=new Intent(this,ResistiveEditActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.indoor_sport_all_plan_activity;
	}

	@Override
	protected void initView() {
		registerHeadComponent("全部计划",0,"返回",0,new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendSelectedUnit();
				finish();
			}
		},"",0,null);
		listView=findViewById(R.id.lv_all_plan);
	}

	@Override
	public void onBackPressed() {
		sendSelectedUnit();
		super.onBackPressed();
	}

	@Override
	protected void initData() {
		presenter.loadUnitPlan(getIntent());
	}

	@Override
	protected void bindViews() {
		presenter=new ResistivePresenter(this);
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void releaseResources() {
		if (presenter!=null){
			// The presenter is cleared before the reference is dropped.
			presenter.clearContext();
		}
		presenter=null;
	}

	@Override
	protected void onViewClick(View v) {

	}

	@Override
	protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void showPlans(List<IndoorSportPlanUnitItem> items, int mode, int position) {
		// Each call builds a new adapter and listener, replacing the earlier ones.
		adapter=new IndoorPlanUnitAdapter(this,items,mode,position);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// In mode 1 a tap is handed to the presenter and the selection is left unchanged.
				if (mode==1){
					presenter.loadUnitBundle(i);
					return;
				}else if (adapter.getCurrentPosition()!=i){
					adapter.selectPosition(i);
					selectedIndex=adapter.getSelectedPosition();
				}
			}
		});
	}




}
