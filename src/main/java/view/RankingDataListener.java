package view;

import com.zenrelio.dllw.bean.losingweight.attach.LossWeightClassRankingData;

import java.util.List;

/**
 * Receives class rankings.
 */
public interface RankingDataListener {
    void showToast(String message);
    void showProgressDialog();
    void closeProgressDialog();
    void onRankingLoaded(List<LossWeightClassRankingData> list, int period);
}
