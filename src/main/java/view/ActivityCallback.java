package view;

import android.os.Bundle;

import com.zenrelio.dllw.bean.common.BindBean;

import views.BaseView;

/**
 * A web or red-packet screen driven by RedPocketPresenter: it shows the bound WeChat account
 * and opens the screens the presenter picks.
 */
public interface ActivityCallback extends BaseView {
    void refreshData(BindBean.BindWXAccount account);

    void onStartActivity(Bundle bundle, int type);

    void finish();
}
