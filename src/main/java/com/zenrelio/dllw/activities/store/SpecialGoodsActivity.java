/*
 * Shows a list of goods that loads more items when scrolled to the end, with the data supplied by
 * a GoodsPresenter that reports back through the GoodsView callbacks. The presenter is created in
 * bindViews. initData then builds the list, shows a progress dialog and asks for the first batch.
 * Each success redraws the adapter over the presenter's own goods list. Tapped items open their
 * link through a confirm prompt and are stamped with a click date and hour, and the collected
 * clicks are handed to the presenter when the activity is destroyed.
 */
package com.zenrelio.dllw.activities.store;

import android.view.LayoutInflater;
import android.view.View;

import app.store.GoodsPresenter;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.store.RecyclerGoodsAdapter;
import com.zenrelio.dllw.bean.store.AdvertData;
import com.zenrelio.dllw.bean.store.GoodsItem;
import com.zenrelio.dllw.model.store.ProductLinkOpener;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;
import views.GoodsView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 运动商城
 */
public class SpecialGoodsActivity extends BaseActivity implements GoodsView {
    private RecyclerGoodsAdapter goodsAdapter;
    private PullRecyclerView recyclerView;

    private GoodsPresenter presenter;
    /**
     * Goods tapped during this visit, each held at most once, and submitted together in onDestroy.
     */
    private List<GoodsItem> clickedGoods = new ArrayList<>();

    private void recordClick(GoodsItem goodsItem) {
        // contains goes by GoodsItem equality, so a repeat tap keeps the date and hour stamped on
        // the first tap instead of overwriting them.
        if (!clickedGoods.contains(goodsItem)) {
            goodsItem.clickDate = DateUtils.getCurrentDateString();
            // Hour of day in the device's default time zone, 0 to 23, stored as text, e.g. "14"
            // for a tap at 2:05 PM.
            goodsItem.clickHour = String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

            clickedGoods.add(goodsItem);
        }
    }

    private void initAndLoad() {
        // The view must exist before loading, because initView hands presenter.getGoods() to the
        // adapter that the loaded data later fills.
        initView();
        showProgressDialog();
        presenter.loadMore();
    }

    @Override
    protected void bindViews() {
        presenter = new GoodsPresenter(this);
    }

    @Override
    protected void releaseResources() {
        presenter.clearContext();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sports_shop_more_special;
    }

    @Override
    protected void setListeners() {
        recyclerView.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {

            }

            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });

        recyclerView.getAdapter().setOnRecyclerItemClickListener(new BaseRecyclerAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Positions at or past the presenter's list size are ignored, so only real goods
                // rows open a link and get recorded.
                if (i < presenter.getGoods().size()) {
                    GoodsItem item = presenter.getGoods().get(i);
                    ProductLinkOpener.showJumpConfirm(SpecialGoodsActivity.this, item.getOpenUrl());

                    recordClick(item);
                }
            }
        });
    }

    @Override
    protected void initData() {
        initAndLoad();
    }

    @Override
    public void initView() {
        registerHeadComponent(getString(R.string.label_store_special), 0, getString(R.string.back), 0, null, null, 0, null);

        recyclerView = findViewById(R.id.pullswlistview);
        goodsAdapter = new RecyclerGoodsAdapter(this, R.layout.item_sports_shop_style_1, presenter.getGoods());
        recyclerView.setAdapter(goodsAdapter);

        recyclerView.setEmptyView(R.layout.empty_dark);
        recyclerView.setColorSchemeResources(R.color.main_bg_color);
        // Pull-to-refresh is off, matching the empty onPullRefresh, so the list only grows through
        // onLoadMore.
        recyclerView.enablePullRefresh(false);
        recyclerView.enableLoadMore(true);
    }

    @Override
    protected void onViewClick(View view) {

    }

    /**
     * 请求成功
     */
    @Override
    public void onRequestSuccess(int requestType) {
        goodsAdapter.notifyDataSetChanged();
        closeProgressDialog();
    }

    /**
     * 请求错误
     */
    @Override
    public void onRequestError() {
        showToast(getString(R.string.error_network_normal));
        closeProgressDialog();
    }

    @Override
    public void showAdvert(AdvertData.AdvertItem advert) {

    }

    @Override
    protected void onDestroy() {
        // Clicks are sent in one batch, and only if at least one item was tapped.
        if (clickedGoods != null && clickedGoods.size() > 0) {
            presenter.submitGoods(clickedGoods);
        }
        super.onDestroy();
    }
}
