/*
 * Shows the user's check-in posts in a pull-to-refresh list with load-more, driven by
 * ForumListPresenter. The adapter is built on the presenter's own forum list, so the presenter
 * fills that list and then calls onLoadComplete. That call redraws the list and stops both loading
 * indicators. Item taps, comment taps and the onItemClick callback all open the forum detail for
 * that position. initView reads presenter.getForums(), so bindViews must run before it.
 */
package com.zenrelio.dllw.activities.community;

import android.view.View;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.community.CommunityListAdapter;
import com.zenrelio.dllw.presenter.community.ForumListPresenter;
import com.zenrelio.dllw.views.common.CommunityListView;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;
import com.zenrelio.widgets.pullrecyclerview.layoutmanager.XLinearLayoutManager;

public class MyPunchCardActivity extends BaseActivity implements CommunityListView,
    CommunityListAdapter.OnForumActionListener {
    private PullRecyclerView listView;
    private CommunityListAdapter adapter;
    private ForumListPresenter presenter;

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        // Lets the presenter switch off load-more, for example once it has no more pages to fetch.
        listView.enableLoadMore(enabled);
    }

    @Override
    public void onLikeClick(View view, int position) {
        // The presenter changes the like state in the shared list, and the whole list is then
        // redrawn to show it.
        presenter.toggleLike(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUnreadCountChanged(int count) {

    }

    @Override
    public void onLoadComplete() {
        // Called once a refresh or load-more is done. It redraws from the shared list and stops
        // both indicators, whichever one was running.
        adapter.notifyDataSetChanged();
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    @Override
    protected void bindViews() {
        presenter = new ForumListPresenter(this);
    }

    @Override
    protected void releaseResources() {
        // Nulling the presenter after clearing its context stops later use of a presenter that is
        // tied to this activity.
        if (presenter != null)
            presenter.clearContext();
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
        presenter.refresh();
    }

    @Override
    protected void initView() {
        // The right header button has no listener. The left button also gets a listener in
        // setListeners, and both routes end in onViewClick.
        registerHeadComponent(getString(R.string.my_punch_card), 0, "返回", 0, this, "", 0, null);
        listView = findViewById(R.id.list_account);
        listView.setLayoutManager(new XLinearLayoutManager(this));
        adapter = new CommunityListAdapter(this, R.layout.item_punch_card, presenter.getForums(), this);
        adapter.setOnRecyclerItemClickListener(new BaseRecyclerAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                presenter.openForumDetail(position);
            }
        });
        listView.setAdapter(adapter);
        // The empty layout is shown when the shared list holds no items.
        listView.setEmptyView(R.layout.empty_white);
        listView.setColorSchemeResources(R.color.main_bg_color);
        listView.enablePullRefresh(true);
        listView.enableLoadMore(true);
        listView.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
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
    public void onItemClick(View view, int position) {
        presenter.openForumDetail(position);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_left:
                finish();
                break;
        }
    }

    @Override
    public void onCommentClick(View view, int position) {
        presenter.openForumDetail(position);
    }
}
