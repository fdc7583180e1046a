package view;

import android.os.Bundle;

import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.Viewport;

/**
 * Fitness test score curve.
 */
public interface FitnessCurveView {
    void showToast(int resId);
    void closeProgressDialog();
    void onFinish();
    void onStartActivity(Bundle bundle, int requestCode);
    void onCurveReleased();
    void showCurveData(LineChartData lineChartData, Viewport maximumViewport, Viewport currentViewport);
}
