/*
 * Shows the store's main screen: an advert banner, a short list of special goods with a footer row
 * leading to SpecialGoodsActivity, and a grid of recommended goods that pages in as the scroll
 * view reaches its bottom. A GoodsPresenter created in bindViews holds all the lists and reports
 * back through onRequestSuccess with a request type, which decides which view to update. Category
 * tabs reset the presenter's paging and switch between the recommended feed and per-category
 * lists, with the current tab tracked in goodsType. Tapped goods open through a confirm prompt,
 * are stamped with the click time, and are submitted together when the activity is destroyed.
 */
package com.zenrelio.dllw.activities.store;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import app.store.GoodsPresenter;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.store.StyleOneGoodsAdapter;
import com.zenrelio.dllw.adapters.store.StyleTwoGoodsAdapter;
import com.zenrelio.dllw.bean.store.AdvertData;
import com.zenrelio.dllw.bean.store.GoodsItem;
import com.zenrelio.dllw.model.store.ProductLinkOpener;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.ImageOptionsUtil;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.widgets.CusScrollView;
import com.zenrelio.dllw.widgets.ListViewForScrollView;
import com.zenrelio.dllw.widgets.dialogs.PopupDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import views.GoodsView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 运动商城
 */
public class StoreMainActivity extends BaseActivity implements GoodsView {
    private CusScrollView scrollView;
    private ListViewForScrollView specialListView;
    private GridView recommendGrid;
    private ImageView adImage;
    private List<View> views = new ArrayList<View>();
    private Context context;

    private StyleOneGoodsAdapter specialAdapter;
    private StyleTwoGoodsAdapter recommendAdapter;
    private GoodsPresenter presenter;

    private PopupDialog adDialog;

    /**
     * True while a page request started from the scroll listener is pending, which blocks further
     * bottom-of-scroll requests; request types 2 and 4 in onRequestSuccess clear it.
     */
    private boolean loading;
    /**
     * 0 means the recommended feed and 1 to 4 mean the wear, foods, sport apparatus and around
     * tabs; any value above 0 makes scrolling load by category instead of the next recommended
     * page.
     */
    private int goodsType; //记录当前的商品分类

    private List<GoodsItem> clickedGoods = new ArrayList<>();

    private ImageView dialogAdImage;
    /**
     * Handed to refreshGoods for the first load only.
     */
    private int pageSize = 3;

    private void recordClick(GoodsItem goodsItem) {
        // A repeat tap on the same item is ignored, so each item is stamped and submitted once per
        // visit.
        if (!clickedGoods.contains(goodsItem)) {
            goodsItem.clickDate = DateUtils.getCurrentDateString();
            goodsItem.clickHour = String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

            clickedGoods.add(goodsItem);
        }
    }

    private void initAndLoad() {
        initView();
        showProgressDialog();
        // Both adapters wrap the presenter's lists, and onRequestSuccess redraws them with
        // notifyDataSetChanged once data arrives.
        presenter.refreshGoods(pageSize);

        specialAdapter = new StyleOneGoodsAdapter(this, presenter.getGoods());
        specialListView.setAdapter(specialAdapter);
        recommendAdapter = new StyleTwoGoodsAdapter(this, presenter.getPageGoods());
        recommendGrid.setAdapter(recommendAdapter);
        views = new ArrayList<>();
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
        return R.layout.activity_sports_shop_main;
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {
        // Set before initAndLoad because the listeners and the footer inflation in
        // onRequestSuccess read this field.
        context = this;
        initAndLoad();
    }

    @Override
    public void initView() {
        String title = getIntent().getStringExtra("label_title");
        // Falls back to the built-in label when the caller passed no title or a blank one.
        title = StringUtils.isBlank(title) ? getString(R.string.label_goods_special) : title;
        registerHeadComponent(title, 0, getString(R.string.back), 0, null, null, 0, null);

        adImage = findViewById(R.id.img_ad);
        specialListView = findViewById(R.id.goods_special);
        recommendGrid = findViewById(R.id.goods_recommend);

        scrollView = findViewById(R.id.sv_goods);
        scrollView.setScrollChange(new CusScrollView.OnScrollEndListener() {
            @Override
            public void onScrollToBottom() {
                // Loads more only when the presenter has pages left, no request is pending and the
                // grid already shows something; loading is set before the request, so two quick
                // scrolls to the bottom send one request.
                if (!presenter.isFinished() && !loading && recommendGrid.getCount() > 0) {
                    showProgressDialog();
                    loading = true;

                    if (goodsType > 0) {
                        presenter.requestGoodsByItem(goodsType);
                    } else {
                        presenter.requestNextPage();
                    }
                }
            }
        });

        specialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list's extra last row is the footer added in onRequestSuccess: with 3 goods,
                // positions 0 to 2 open a link and position 3 opens SpecialGoodsActivity.
                if (i < presenter.getGoods().size()) {
                    GoodsItem item = presenter.getGoods().get(i);
                    openUrl(item.getOpenUrl(), context);

                    recordClick(item);
                } else {
                    startActivity(new Intent(context, SpecialGoodsActivity.class));
                }
            }
        });
        recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i < presenter.getPageGoods().size()) {
                    openUrl(presenter.getPageGoods().get(i).getOpenUrl(), context);

                    recordClick(presenter.getPageGoods().get(i));
                }
            }
        });

        // All five tabs share the activity as their listener; the switch in onViewClick tells them
        // apart by view id.
        findViewById(R.id.type_recommend).setOnClickListener(this);
        findViewById(R.id.type_wear).setOnClickListener(this);
        findViewById(R.id.type_foods).setOnClickListener(this);
        findViewById(R.id.type_sport_apparatus).setOnClickListener(this);
        findViewById(R.id.type_around).setOnClickListener(this);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first advert is used, the same one whose picture request type 3 puts
                // into the banner.
                if (presenter.getAdverts() != null && presenter.getAdverts().size() > 0) {
                    openUrl(presenter.getAdverts().get(0).clickUrl, context);
                }
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        // Every tab starts from the first page with paging reopened and the banner hidden; only
        // the recommend tab brings the banner back, and only when adverts have loaded.
        adImage.setVisibility(View.GONE);
        presenter.setCurrentPage(0);
        presenter.setFinished(false);
        showProgressDialog();

        switch (v.getId()) {
            case R.id.type_recommend:
                goodsType = 0;

                if (presenter.getAdverts() != null && presenter.getAdverts().size() > 0) {
                    adImage.setVisibility(View.VISIBLE);
                }
                findViewById(R.id.ll_special).setVisibility(View.VISIBLE);
                specialListView.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_recommend).setVisibility(View.VISIBLE);
                // The recommended feed keeps the special list and both section headers visible,
                // while each category tab below hides them so the grid stands alone.
                presenter.requestNextPage();
                break;
            case R.id.type_around:
                goodsType = 4;

                findViewById(R.id.ll_special).setVisibility(View.GONE);
                specialListView.setVisibility(View.GONE);
                findViewById(R.id.ll_recommend).setVisibility(View.GONE);
                presenter.requestGoodsByItem(goodsType);
                break;

            case R.id.type_foods:
                goodsType = 2;

                findViewById(R.id.ll_special).setVisibility(View.GONE);
                specialListView.setVisibility(View.GONE);
                findViewById(R.id.ll_recommend).setVisibility(View.GONE);
                presenter.requestGoodsByItem(goodsType);
                break;
            case R.id.type_sport_apparatus:
                goodsType = 3;
                findViewById(R.id.ll_special).setVisibility(View.GONE);
                specialListView.setVisibility(View.GONE);
                findViewById(R.id.ll_recommend).setVisibility(View.GONE);
                presenter.requestGoodsByItem(goodsType);
                break;
            case R.id.type_wear:
                goodsType = 1;
                findViewById(R.id.ll_special).setVisibility(View.GONE);
                specialListView.setVisibility(View.GONE);
                findViewById(R.id.ll_recommend).setVisibility(View.GONE);
                presenter.requestGoodsByItem(goodsType);
                break;
        }
    }

    public void openUrl(String url, Context context) {
        ProductLinkOpener.showJumpConfirm(context, url);
    }

    /**
     * 请求成功
     */
    @Override
    public void onRequestSuccess(int requestType) {
        closeProgressDialog();

        // Request type codes: 1 special goods, 2 a page of recommended goods, 3 adverts, 4 a
        // failure reported through this callback.
        if (requestType == 1) { //请求专属商品
            if (presenter.getGoods().size() == 0) {
                specialListView.setVisibility(View.GONE);
            } else {
                // Inflated without a parent and attached as the last list row, so its position
                // equals the goods count, which the item listener uses to open
                // SpecialGoodsActivity.
                View footer = LayoutInflater.from(context).inflate(R.layout.item_goods_more, null);
                specialListView.addFooterView(footer);

                specialAdapter.notifyDataSetChanged();
            }
        } else if (requestType == 2) { // 请求推荐商品
            // Only the first page scrolls back to the top, so later pages keep the reader's
            // position as items are appended below.
            if (presenter.getCurrentPage() == 1) {
                scrollView.scrollTo(0, 0);
            }

            // Cleared so the next scroll to the bottom may ask for another page.
            loading = false;
            recommendAdapter.notifyDataSetChanged();
        } else if (requestType == 3) { // 请求广告
            if (presenter.getAdverts() == null || presenter.getAdverts().size() == 0) {
                adImage.setVisibility(View.GONE);
            } else {
                adImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(presenter.getAdverts().get(0).picUrl, adImage);
            }
        } else if (requestType == 4) { // 请求错误
            // Cleared on this failure path too, so a later scroll can try again.
            loading = false;
            showToast(getString(R.string.error_network_normal));
        }
    }

    /**
     * 请求错误
     */
    @Override
    public void onRequestError() {
        // Only closes the progress dialog; no message is shown here.
        closeProgressDialog();
    }

    @Override
    public void showAdvert(final AdvertData.AdvertItem advert) {
        // The dialog, its view and both listeners are built on the first call only; later calls
        // reuse them and just reload the picture into dialogAdImage before showing it.
        if (adDialog == null) {
            adDialog = new PopupDialog(this, true);

            View view = LayoutInflater.from(this).inflate(R.layout.layout_sports_shop_dialog, null);
            dialogAdImage = view.findViewById(R.id.img_ad);
            view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adDialog != null) {
                        adDialog.closeDialog();
                    }
                }
            });
            dialogAdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUrl(advert.clickUrl, context);
                }
            });

            adDialog.setDialogView(view);
        }
        // Tapping outside closes the dialog; this is set on every call, not only when the dialog
        // is built.
        adDialog.setOutsideCancelable(true);
        ImageLoader.getInstance().displayImage(advert.picUrl, dialogAdImage, ImageOptionsUtil.getCachedImageOptions());
        adDialog.showDialog();
    }

    @Override
    protected void onDestroy() {
        // Tapped goods are sent in one batch, and only if at least one was recorded.
        if (clickedGoods != null && clickedGoods.size() > 0) {
            presenter.submitGoods(clickedGoods);
        }
        super.onDestroy();
    }
}
