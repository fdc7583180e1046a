package view;

import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.dialogs.CMessageDialog;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;

import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.Viewport;

/**
 * Weight curve screen.
 */
public interface CurveView {
    void showToast(String message);
    void showProgressDialog();
    void closeProgressDialog();
    void showMessageDialog(String message, String leftText, String rightText, DialogClickListener listener);
    void closeMessageDialog();
    CMessageDialog getmCMessageDialog();
    void showCurve(LineChartData data, String unitKg, Viewport max, Viewport curr, float weight, int date, String weightStr);
    void showDateRange(String start, String end);
    void setClassName(String name);
    void showRedPackets(EnvelopeInfo info);
}
