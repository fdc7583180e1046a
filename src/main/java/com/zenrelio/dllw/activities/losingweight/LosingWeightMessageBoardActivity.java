/*
 * Shows a pull-to-refresh list of message-board entries whose data lives in the presenter. The
 * adapter wraps the presenter's list, and pull and load-more gestures call refreshMessages or
 * loadMoreMessages. The presenter answers with onDataChanged to redraw, or onLoadComplete to stop
 * the spinners and set paging. Taps go to presenter.onMessageClick, which replies through
 * openWebPage or openCoachMessage with a ready Bundle.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.adapters.losingweight.MessageBoardAdapter;
import com.zenrelio.dllw.presenter.losingweight.MessageBoardPresenter;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;
import com.zenrelio.widgets.pullrecyclerview.layoutmanager.XLinearLayoutManager;

import view.MessageBoardView;

public class LosingWeightMessageBoardActivity extends BaseActivity implements MessageBoardView {

	private MessageBoardPresenter presenter;
	private PullRecyclerView recyclerView;
	private MessageBoardAdapter adapter;

	@Override
	protected void bindViews() {
		presenter = new MessageBoardPresenter(this);
	}

	@Override
	protected void releaseResources() {
		if (presenter != null) {
			presenter.clearContext();
		}
		presenter = null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_losing_weight_message_board;
	}

	@Override
	protected void onViewClick(View v) {

	}

	@Override
	protected void setListeners() {
		// Needs the adapter that initView creates; the listener passes the raw adapter position
		// for the presenter to resolve against its own list.
		adapter.setOnRecyclerItemClickListener(new BaseRecyclerAdapter.OnRecyclerItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				presenter.onMessageClick(position);
			}
		});
	}

	@Override
	protected void initData() {
		// The first load uses the same path as pull-to-refresh.
		presenter.refreshMessages();
	}

	@Override
	protected void initView() {
		registerHeadComponent("留言板", 0, "返回", 0, null, "", 0, null);
		recyclerView = findViewById(R.id.pull_recycler_view);
		recyclerView.setLayoutManager(new XLinearLayoutManager(this));
		// The adapter reads presenter.getMessageBoards() directly, so the presenter must be created in
		// bindViews before this runs, and changes only show after onDataChanged.
		adapter = new MessageBoardAdapter(this, R.layout.item_coach_msg, presenter.getMessageBoards());
		adapter.setOnRecyclerItemClickListener(new BaseRecyclerAdapter.OnRecyclerItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				presenter.onMessageClick(position);
			}
		});
		recyclerView.setAdapter(adapter);
		recyclerView.setEmptyView(R.layout.empty_dark);
		recyclerView.setColorSchemeResources(R.color.main_bg_color);
		// Only pull-to-refresh is switched on here; load-more is turned on or off later by
		// onLoadComplete.
		recyclerView.enablePullRefresh(true);
		recyclerView.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
			@Override
			public void onLoadMore() {
				presenter.loadMoreMessages();
			}

			@Override
			public void onPullRefresh() {
				presenter.refreshMessages();
			}
		});
	}

	@Override
	public void openWebPage(Bundle bundle) {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void openCoachMessage(Bundle bundle) {
		Intent intent = new Intent(this, LosingWeightCoachMeassageActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onDataChanged() {
		// Both indicators are stopped because either a refresh or a load-more may have started the
		// request.
		recyclerView.stopLoadMore();
		recyclerView.stopRefresh();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadComplete(boolean loadMore) {
		recyclerView.stopLoadMore();
		recyclerView.stopRefresh();
		// Loading more is offered only while the presenter reports more pages; this method does
		// not notify the adapter, so new rows appear only through onDataChanged.
		recyclerView.enableLoadMore(loadMore);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code with RESULT_OK reloads the list, so returning from either opened screen
		// refreshes it.
		if (resultCode == RESULT_OK) {
			presenter.refreshMessages();
		}
	}
}
