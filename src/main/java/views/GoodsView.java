package views;

import com.zenrelio.dllw.bean.store.AdvertData;

/**
 * A store screen fed by GoodsPresenter. Request types: 1 special goods, 2 a goods page, 3
 * adverts, 4 a failed goods page.
 */
public interface GoodsView extends BaseView {
    void onRequestSuccess(int requestType);

    void onRequestError();

    void showAdvert(AdvertData.AdvertItem advert);
}
