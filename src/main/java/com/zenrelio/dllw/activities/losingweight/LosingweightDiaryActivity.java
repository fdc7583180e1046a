/*
 * Lists weight-loss diaries from the presenter's shared list and receives the presenter's
 * callbacks through DiaryListView. initData loads local diaries and then asks for a refresh. Each
 * load-more gesture requests another batch until setHasMoreData(false). The header's add button
 * opens LosingWeightDiaryDetailsActivity with request code 1, and a diary returned from it is put
 * at the top of the list. A result for request code 2 with result code 100 deletes the row last
 * tapped.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.view.View;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.losingweight.DiaryAdapter;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightDiaryPresenter;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;
import com.zenrelio.widgets.pullrecyclerview.layoutmanager.XLinearLayoutManager;

import view.DiaryListView;

import java.util.List;

/**
 * 瘦身营日记界面
 * 
 */
public class LosingweightDiaryActivity extends BaseActivity implements DiaryListView {

	private DiaryAdapter adapter;
	private PullRecyclerView recyclerView;

	private LosingWeightDiaryPresenter presenter;
	/**
	 * Last tapped row, kept so a later request-code-2 result knows which diary to delete.
	 */
	private int selectedIndex;

	@Override
	protected void bindViews() {
		// Created before initView, which builds the adapter from presenter.getDiaries().
		presenter = new LosingWeightDiaryPresenter(this);
		presenter.setContext(this);
	}

	@Override
	protected void releaseResources() {
		if (presenter != null) {
			presenter.clearContext();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_listview_pull;
	}

	@Override
	protected void setListeners() {	
		recyclerView.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {

			@Override
			public void onPullRefresh() {
			}

			@Override
			public void onLoadMore() {
				presenter.refreshDiaries();
			}
		});

		adapter.setOnRecyclerItemClickListener(new BaseRecyclerAdapter.OnRecyclerItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				selectedIndex = position;
				// Stored before the presenter opens the detail, since onActivityResult reads it
				// after that screen returns.
				presenter.openDiaryDetail(position);
			}
		});
	}

	@Override
	public void initData() {
		// Local diaries are requested before the refresh, in that order.
		presenter.loadLocalDiaries();
		presenter.refreshDiaries();
	}

	@Override
	public void initView() {
		// This activity is passed as the header listener, so the add icon's clicks reach
		// onViewClick as btn_header_right.
		registerHeadComponent(getString(R.string.losing_weight_diary), 0,
				"返回", 0, null, "", R.drawable.add_icon, this);
		
		recyclerView=findViewById(R.id.listview_pull);
		recyclerView.setLayoutManager(new XLinearLayoutManager(this));
		adapter = new DiaryAdapter(this,
				R.layout.item_losing_weight_diary_activity, presenter.getDiaries());
		recyclerView.setAdapter(adapter);
		// Shown in place of the list while the adapter has no diaries.
		recyclerView.setEmptyView(R.layout.empty_dark);
		recyclerView.setColorSchemeResources(R.color.main_bg_color);
		recyclerView.enablePullRefresh(false);
		// Pull refresh stays off, but load more is on, and onLoadMore calls refreshDiaries for the
		// next batch. setHasMoreData turns it off when the presenter says so.
		recyclerView.enableLoadMore(true);
	}

	/*
	 * 数据加载完成后的回调
	 */
	@Override
	public void onDiaryListChanged(List<LosingWeightBean.LosingWeightDiaryBean> list) {
		adapter.notifyDataSetChanged();
		// Ends the pending load-more state after each delivery, so the next gesture can trigger
		// another batch.
		recyclerView.stopLoadMore();
	}
	
	@Override
	public void setClassName(String message) {
	}

	@Override
	public void setHasMoreData(boolean enabled) {
		recyclerView.enableLoadMore(enabled);
		// When no more data is expected, any load-more in progress is also stopped so it does not
		// stay pending.
		if (!enabled) {
			recyclerView.stopLoadMore();
		}
	}

	@Override
	public void showCompareCandidate(LosingWeightBean.LosingWeightDiaryBean diaryBean) {
	}
	
	@Override
	public void onPhotosLoaded(List<LosingWeightBean.LosingWeightDiaryBean> diaries,
			LosingWeightBean.LosingWeightDiaryBean morningDiary,
			LosingWeightBean.LosingWeightDiaryBean weightlessDiary) {
	}

	@Override
	public void showGuide() {
	}
	
	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.btn_header_right:
			Intent intent = new Intent(this,
					LosingWeightDiaryDetailsActivity.class);
			// Request code 1 matches the branch in onActivityResult that takes the new diary back.
			intent.putExtra("list", true);
			intent.putExtra("diaryType", "USUAL");
			startActivityForResult(intent, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked for request 1; a missing Intent or missing "diary" extra
		// leaves the list unchanged.
		if (requestCode == 1) {
			if (data == null)
				return;
			LosingWeightBean.LosingWeightDiaryBean diaryBean = (LosingWeightBean.LosingWeightDiaryBean) data
					.getSerializableExtra("diary");
			if (diaryBean == null)
				return;
			// Inserting at index 0 of the presenter's own list puts the new diary on top without a
			// reload.
			presenter.getDiaries().add(0, diaryBean);
			adapter.notifyDataSetChanged();
		} else if (requestCode == 2 && resultCode == 100) {
			presenter.deleteDiary(selectedIndex);
			adapter.notifyDataSetChanged();
		}
	}
	
}
