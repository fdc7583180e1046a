/*
 * Shows the user's forum messages as a paged, pull-to-refresh list. The presenter supplies the
 * message list that the adapter wraps. initData loads the first page, pull-down calls refresh, and
 * reaching the end calls loadMore. The presenter reports back through onLoadComplete, which
 * redraws the list and stops both spinners, and through setLoadMoreEnabled. Item taps are handed
 * to the presenter by position.
 */
package com.zenrelio.dllw.activities.community;

import android.view.View;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.community.ForumMessageAdapter;
import com.zenrelio.dllw.presenter.community.ForumMessagePresenter;
import com.zenrelio.dllw.views.common.CommunityListView;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;
import com.zenrelio.widgets.pullrecyclerview.layoutmanager.XLinearLayoutManager;

/**
 * 瘦身圈消息。
 */
public class ForumMessageActivity extends BaseActivity implements CommunityListView {
	private PullRecyclerView recyclerView;
	private ForumMessageAdapter adapter;
	/**
	 * Created in bindViews; initView reads presenter.getMessages, so bindViews must run first.
	 */
	private ForumMessagePresenter presenter;
	@Override
	public void onLoadComplete() {
		adapter.notifyDataSetChanged();
		// One callback serves both refresh and load-more, so both indicators are stopped.
		recyclerView.stopLoadMore();
		recyclerView.stopRefresh();
	}

	@Override
	public void onUnreadCountChanged(int count) {

	}

	@Override
	public void setLoadMoreEnabled(boolean enabled) {
		recyclerView.enableLoadMore(enabled);
	}

	@Override
	protected void bindViews() {
		presenter = new ForumMessagePresenter(this);
	}

	@Override
	protected void releaseResources() {
		if (presenter != null) {
			presenter.clearContext();
		}
		// Dropped after clearing so later callbacks cannot reach a released presenter through this
		// field.
		presenter = null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_punch_card;
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.btn_header_left).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The first page is fetched through the same loadMore path used for scrolling.
		presenter.loadMore();
	}

	@Override
	protected void initView() {
		registerHeadComponent("消息", 0, "返回", 0, this, "", 0, null);

		recyclerView = findViewById(R.id.list_account);
		recyclerView.setLayoutManager(new XLinearLayoutManager(this));
		adapter = new ForumMessageAdapter(this,
				R.layout.item_punch_card_msg_list, presenter.getMessages());
		adapter.setOnRecyclerItemClickListener(new BaseRecyclerAdapter.OnRecyclerItemClickListener() {
			@Override
			public void onItemClick(View v, final int position) {
				// The presenter resolves which message the position refers to and opens it.
				presenter.openMessageDetail(position);
			}
		});
		recyclerView.setAdapter(adapter);
		recyclerView.setEmptyView(R.layout.empty_white);
		recyclerView.setColorSchemeResources(R.color.main_bg_color);
		recyclerView.enablePullRefresh(true);

		// 开启下拉刷新监听
		recyclerView.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
			@Override
			public void onLoadMore() {
				presenter.loadMore();
			}

			@Override
			public void onPullRefresh() {
				presenter.refresh();
			}
		});
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		}
	}
}
