package com.zenrelio.dllw.activities.commons;

import android.content.Intent;
import android.view.View;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.outdoorsports.ActivityAdapter;
import com.zenrelio.dllw.bean.common.ActiontItem;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.common.ActionListPresenter;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;
import com.zenrelio.widgets.pullrecyclerview.layoutmanager.XLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 官方活动列表，点击一项打开该活动的详情页
 */
public class HDListActivity extends BaseActivity implements BaseRecyclerAdapter.OnRecyclerItemClickListener {
    private PullRecyclerView listView;
    private ActivityAdapter adapter;
    private final List<ActiontItem> items = new ArrayList<ActiontItem>();
    private ActionListPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hd_list;
    }

    @Override
    protected void bindViews() {
        listView = findViewById(R.id.hd_list);
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.hd_list_title), 0, getString(R.string.back), 0, null, "", 0, null);
        listView.setLayoutManager(new XLinearLayoutManager(this));
        adapter = new ActivityAdapter(this, R.layout.item_hd_official, items);
        listView.setAdapter(adapter);
        listView.setEmptyView(R.layout.empty_white);
    }

    @Override
    protected void initData() {
        presenter = new ActionListPresenter(this);
        presenter.loadActionList();
    }

    @Override
    protected void setListeners() {
        adapter.setOnRecyclerItemClickListener(this);
    }

    @Override
    protected void releaseResources() {
        presenter.clearContext();
    }

    @Override
    protected void onViewClick(View view) {
    }

    public void addItems(List<ActiontItem> list) {
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        ActiontItem item = items.get(position);
        Intent intent = new Intent(this, HdWebActivity.class);
        intent.putExtra("isOfficial", 1);
        intent.putExtra("nameStr", item.name);
        intent.putExtra("actionId", String.valueOf(item.actId));
        intent.putExtra("urlStr", String.format(AppConstants.ApiUrls.officialActivityDetailUrl, item.actId));
        startActivity(intent);
    }
}
