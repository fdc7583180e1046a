/*
 * Shows the user's purchased services in a list with pull-to-refresh turned off, backed by the
 * presenter's list. loadPurchaseRecords fills that list and then calls refreshRecords. When the
 * adapter asks to fill in data for a service, the service is remembered and FillDataActivity opens
 * with its id. A successful result marks that service's data complete and redraws the list.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.view.View;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.commons.FillDataActivity;
import com.zenrelio.dllw.adapters.losingweight.LosingWeightClassApplyRecordAdapter;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.presenter.losingweight.ClassApplyRecordPresenter;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;
import com.zenrelio.widgets.pullrecyclerview.layoutmanager.XLinearLayoutManager;

import view.ClassApplyRecordView;

/**
 * 开课记录
 */
public class LosingWeightClassApplyRecordActivity extends BaseActivity implements ClassApplyRecordView, LosingWeightClassApplyRecordAdapter.FillDataListener {
	private PullRecyclerView recordList;
	private LosingWeightClassApplyRecordAdapter recordAdapter;
	private ClassApplyRecordPresenter presenter;
	/**
	 * The service whose data screen is open; onActivityResult updates it when that screen returns.
	 */
	private BindBean.PurchasedService selectedService;

	@Override
	public void onFillData(BindBean.PurchasedService info) {
		selectedService = info;

		Intent intent = new Intent(this, FillDataActivity.class);
		intent.putExtra("rid", info.id);

		// Request code 1 pairs with the check in onActivityResult.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onAfterInit() {
		super.onAfterInit();

		// The presenter is created in bindViews and gets this activity as its context here, after
		// base setup has run.
		presenter.setContext(this);
	}

	@Override
	protected void bindViews() {
		presenter = new ClassApplyRecordPresenter(this);
	}

	@Override
	protected void releaseResources() {
		if (presenter != null) {
			presenter.clearContext();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_losweight_class_apply_record;
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void initData() {
		presenter.loadPurchaseRecords();
	}

	@Override
	protected void initView() {
		registerHeadComponent(getString(R.string.losing_weight_apply_cls_record), 0, "返回", 0,
				null, "", 0, this);

		recordList = findViewById(R.id.listview_pull);
		recordList.setLayoutManager(new XLinearLayoutManager(this));

		// The adapter works on the presenter's list, so refreshRecords only needs to notify it.
		recordAdapter = new LosingWeightClassApplyRecordAdapter(this, R.layout.item_losweight_class_apply_record, presenter.getPurchasedServices(), this);

		recordList.setAdapter(recordAdapter);
		recordList.setEmptyView(R.layout.empty_dark);
		recordList.setColorSchemeResources(R.color.main_bg_color);
		recordList.enablePullRefresh(false);
	}


	@Override
	public void refreshRecords() {
		if (recordAdapter != null) {
			recordAdapter.notifyDataSetChanged();
		} // end if
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The flag is only flipped once; another success on a service that is already complete
			// skips the redraw.
			if (!selectedService.dataComplete) {
				selectedService.dataComplete = true;

				recordAdapter.notifyDataSetChanged();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.btn_header_left:
				finish();
				break;
			default:
				break;
		}
	}


}
