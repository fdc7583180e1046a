package view;

import android.os.Bundle;

import com.zenrelio.dllw.bean.losingweight.RecordChartsBean;
import com.zenrelio.dllw.bean.resistive.ResponseBean;

import java.util.List;

/**
 * Fitness test flow: pages, chosen sport items, result chart.
 */
public interface BodyTestView {
    void showToast(int resId);
    void showProgressDialog();
    void closeProgressDialog();
    void showRetrySave();
    void setCurrentPage(int index);
    void showPage(int index);
    void showSportItems(List<ResponseBean.SportItem> data);
    void showChart(List<RecordChartsBean.RecordChartsItem> data, String name, String proportion);
    void showMessage(String message);
    void onStartActivity(Bundle bundle, int passType);
    void onFinish();
}
