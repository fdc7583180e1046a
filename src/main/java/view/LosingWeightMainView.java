package view;

import com.zenrelio.dllw.bean.common.PopupAd;
import com.zenrelio.dllw.bean.losingweight.FitnessTestScore;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;

/**
 * Main screen of the camp.
 */
public interface LosingWeightMainView {
    void showMessageDialog(String message, String leftText, String rightText, DialogClickListener listener);
    void showMessageDialog(String message, String leftText, String rightText, DialogClickListener listener, boolean cancelable);
    void closeMessageDialog();
    void updateTabState(int viewId);
    void exitPage();
    void showPopupAd(PopupAd.PopupAdItem items);
    void showFitnessTestScore(FitnessTestScore item);
    void updateDiscoveryState(int viewId);
    void updateHomeState(int viewId);
    void showTitle(String titleName);
}
