/*
 * Connects a StoreModel to a GoodsView: the constructor registers this presenter as the model's
 * listener, the request methods start loads, and the model answers through onAdvert, onGoods and
 * onSpecial. Each callback stores its results in a list and notifies the view with a code: 1 for
 * specials, 2 for paged goods, 3 for adverts and 4 for a failed goods request. Special goods
 * accumulate in goods, and paged goods in pageGoods. The single finished flag is shared by the
 * special and paged flows, and any of them can set it to stop loadMore.
 */
package app.store;

import com.zenrelio.dllw.activities.store.StoreMainActivity;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.store.AdvertData;
import com.zenrelio.dllw.bean.store.GoodsItem;
import com.zenrelio.dllw.bean.store.GoodsResponse;
import com.zenrelio.dllw.model.store.StoreModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import views.GoodsView;

import java.util.ArrayList;
import java.util.List;

public class GoodsPresenter extends BasePresenter implements StoreModel.StoreListener {
    private StoreModel model;
    private GoodsView view;
    private List<GoodsItem> goods = new ArrayList<GoodsItem>(); // 特价商品
    private List<GoodsItem> pageGoods = new ArrayList<GoodsItem>(); //分页显示的商品
    private List<AdvertData.AdvertItem> adverts = new ArrayList<AdvertData.AdvertItem>(); // 广告商品

    private int currentPage; // 下拉时获取的页面
    /**
     * Page index for loadMore's special requests. It starts at 0 and is separate from currentPage.
     */
    private int requestPage;
    private boolean finished;

    public GoodsPresenter(GoodsView view) {
        this.view = view;
        model = new StoreModel(this);
    }


    @Override
    public void onAdvert(AdvertData response) {
        // Failed or null responses are ignored, so the previous adverts stay. A success replaces
        // the list rather than appending to it.
        if (response != null && BaseResponseBean.ResultCode.SUCCESS.equals(response.resultCode)) {
            adverts = response.advers;
            if (adverts != null) view.onRequestSuccess(3);  // 3、广告类型
            // Only the first popup advert is shown.
            if (response.popupAdvers != null && response.popupAdvers.size() > 0)
                view.showAdvert(response.popupAdvers.get(0));
        }
    }


    @Override
    public void onGoods(GoodsResponse response) {
        if (response != null && BaseResponseBean.ResultCode.SUCCESS.equals(response.resultCode)) {
            // The request methods increment currentPage right after issuing a load, so the value
            // read here depends on when the callback arrives.
            if (currentPage == 1) { // 第一页是刷新操作
                pageGoods.clear();
            }

            if (response.items != null) {
                pageGoods.addAll(response.items);
                // A page shorter than 20 ends paging. For example, 15 items are appended and
                // finished becomes true.
                if (response.items.size() < 20) finished = true;
            } else finished = true;

            view.onRequestSuccess(2); // 2、分页商品类型

        } else { // 请求商品失败
            view.onRequestSuccess(4); // 4、请求失败类型
            // Marking finished here also stops loadMore from issuing further special requests.
            finished = true;
        }
    }


    public List<AdvertData.AdvertItem> getAdverts() {
        return adverts;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<GoodsItem> getPageGoods() {
        return pageGoods;
    }

    public List<GoodsItem> getGoods() {
        return goods;
    }

    public boolean isFinished() {
        return finished;
    }

    public void refreshGoods(int type) {
        model.loadAdvert();
        model.loadSpecial(0, type);
    }

    public void requestGoodsByItem(int category) {
        model.loadCategory(category, currentPage);
        currentPage++; // 每加载一页的同时，页数自增长1
    }

    public void requestNextPage() {
        model.loadRecommend(currentPage);
        currentPage++; // 每加载一页的同时，页数自增长1
    }


    @Override
    public void onSpecial(GoodsResponse response) {
        if (response != null && BaseResponseBean.ResultCode.SUCCESS.equals(response.resultCode)) {
            if (response.items != null) {
                // 数据添加到商品中
                goods.addAll(response.items);
            } else { // 数据已无特价商品
                finished = true;
            }

            // On the store main screen, each special result chains into a recommend-page request,
            // which is answered through onGoods.
            if (view instanceof StoreMainActivity) {
                requestNextPage();
            } else {
                // Ten matches the page size that loadMore requests, so a short page means no more
                // specials.
                if (response.items != null && response.items.size() < 10) finished = true;
            }

            // 通知页面更新
            view.onRequestSuccess(1); // 1、特价商品类型
        } else {
            finished = true;
            view.onRequestError();
        }

    }


    // 加载新增数据
    public void loadMore() {
        // Once any flow has set finished, no progress dialog is shown and no request is made until
        // setFinished(false) is called.
        if (finished) return; // 结束加载
        view.showProgressDialog();
        model.loadSpecial(requestPage, 10); // 请求特价商品
        // The page is advanced before the response arrives, so a failed page is not retried.
        requestPage++; // 首页加载成功数据后，下一页
    }


    public void setFinished(boolean finished) {
        this.finished = finished;
    }


    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void submitGoods(List<GoodsItem> goodsItems) {
        model.reportClicks(goodsItems);
    }
}
