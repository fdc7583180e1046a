/*
 * Runs a weighing session on a Bluetooth scale and hands each accepted reading to a
 * HealthScaleConnectView. The constructor starts a yesterday-data request whose completion or
 * error sets dataReady. startMeasure creates the ScaleBleManager, registers the listener and
 * starts scanning with the user's height, gender flag and age. Each listener callback decodes a
 * weight, keeps it only when strictly between 0 and 300, and packs it into a Bundle. deliverResult
 * holds that Bundle until dataReady is set. clearContext tears the device down and nulls view,
 * which late callbacks and the waiting thread check before touching the UI.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.common.PointsRes;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.bean.diet.RecipeDietBean;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.DateUtil;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.healthscale.ScaleBleManager;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;

import java.util.Date;

import app.cache.RecordDao;
import app.diary.model.WeightRecordPresenter;
import view.HealthScaleConnectView;

/**
 * 称重
 */

public class WeightMeasurePresenter extends BasePresenter {
    /**
     * The view is also the presenter's Context, and deliverResult casts it to BaseActivity to
     * reach the UI thread.
     */
    private HealthScaleConnectView view;

    private ScaleBleManager scaleDevice;

    /**
     * Copied into every result Bundle under "resonable". checkWorkingHours sets it to 1 when
     * inside the window, startMeasure sets it to 0 when a daily record already exists today, and
     * setMeasureState sets it from outside.
     */
    private int measureState = 1;

    /**
     * When true, onStatus drops status updates.
     */
    private boolean stopped = false;

    /**
     * Set from the WeightRecordPresenter callbacks and polled by the background thread in
     * deliverResult.
     */
    private boolean dataReady;

    private RecordDao dataManager;

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * presenter. startMeasure's delayed call and sendStateMessage post to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * The view must also be a Context, or the cast in setContext throws ClassCastException.
     */
    public WeightMeasurePresenter(HealthScaleConnectView view) {
        this.view = view;
        setContext((Context) view);
        dataManager = RecordDao.getInstance();
        // Only onError and onAimUpdated act, and both set dataReady. Scale results are therefore
        // held back until the yesterday-data request finishes, whether it succeeds or fails.
        new WeightRecordPresenter(new WeightRecordPresenter.WeightRecordListener() {
            @Override
            public void onDetailResult(LosingWeightBean.DetailResultBean result) {

            }

            @Override
            public void onError(String e) {
                dataReady = true;
            }

            @Override
            public void onAimUpdated() {
                dataReady = true;
            }

            @Override
            public void onWeekBefore(LosingWeightBean.GroupOrdertUserBean.WeekBefore result) {

            }

            @Override
            public void onAddHealthResult(HealthBean.ResultAddHealthBean result) {

            }

            @Override
            public void onReportResult(HealthBean.ResultAddHealthBean result) {

            }

            @Override
            public void onExtremeResult(HealthBean.ResultAddHealthBean result) {

            }

            @Override
            public void onPoints(PointsRes result) {

            }

            @Override
            public void onRecipe(RecipeDietBean result) {

            }
        }).

                requestYesterdayData();
    }

    private void closeDevice() {
        if (scaleDevice != null) {
            scaleDevice.disconnect();
        }
    }

    /**
     * Removing pending messages with the same what first leaves at most one queued message per
     * state.
     */
    private void sendStateMessage(int state) {
        handler.removeMessages(state);
        Message msg = new Message();
        msg.what = state;
        handler.sendMessage(msg);
    }

    /**
     * start and end are "HH:mm" strings combined with today's date and ":00" seconds. The
     * comparisons are strict, so the exact start or end time counts as outside. A window that
     * crosses midnight (start later than end) never matches, so measureFailed is called.
     */
    public void checkWorkingHours(String start, String end) {
        Date currentTime = new Date();
        String ds = DateUtil.formatDate(currentTime, DateUtil.datePattern) + " ";
        Date s = DateUtil.parseDateTime(ds + " " + start + ":00");
        Date e = DateUtil.parseDateTime(ds + " " + end + ":00");
        if (currentTime.after(s) && currentTime.before(e)) {
            measureState = 1;
        } else {
            onMeasureFailed();
        }
    }

    public void onMeasureFailed() {

    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    /**
     * Disconnects before releasing the manager and nulls both fields. Callbacks and the waiting
     * thread in deliverResult then find view null and drop their results.
     */
    @Override
    public void clearContext() {
        super.clearContext();
        closeDevice();
        if (scaleDevice != null) {
            scaleDevice.release();
            scaleDevice = null;
        }
        view = null;
    }

    /**
     * Any exception from the support check or from building the manager shows the
     * Bluetooth-disabled state and returns. When BLE is unsupported, scaleDevice is not assigned
     * here.
     */
    public void startMeasure() {
        try {
            if (ScaleBleManager.isBleSupported(context)) {
                scaleDevice = new ScaleBleManager((Activity) context);
                registerDeviceCallback();
            } else {
                view.showBluetoothDisabled();
            }
        } catch (Exception e) {
            view.showBluetoothDisabled();
            return;
        }
        if (scaleDevice != null) {
            scaleDevice.loadVoiceSetting();
            // Height and birth year must both be positive, or a toast is shown and the view is
            // closed. The gender argument is 1 when Gender.male ends with the user's sex string,
            // otherwise 0.
            if (App.getInstance().getUserInfo().height > 0
                    && App.getInstance().getUserInfo().birthYear > 0) {
                scaleDevice.startScan(App.getInstance().getUserInfo().height,
                        UserLosingweightInfo.Gender.male
                                .endsWith(App.getInstance().getUserInfo().sex) ? 1
                                : 0, StringUtils.getAge(
                                App.getInstance().getUserInfo().birthYear,
                                App.getInstance().getUserInfo().birthMonth));
                // If a daily record already exists today, readings are flagged with state 0.
                // Otherwise onDeviceReady runs 500 ms later on the handler.
                if (dataManager.hasRecordToday(LosingWeightBean.LosingWeightDailyBean.class)) {
                    measureState = 0;
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onDeviceReady();
                        }
                    }, 500);
                }
            } else {
                view.showToast(R.string.body_info_error);
                view.finishView();
            }
        }
    }

    public void setMeasureState(int measureState) {
        this.measureState = measureState;
    }

    private void onDeviceReady() {

    }

    /**
     * Uses rotate_connect2 with a linear interpolator so the rotation turns at constant speed;
     * startReadAnimation differs only in using rotate_connect1.
     */
    public void startConnectAnimation(ImageView v) {
        Animation rotate = AnimationUtils.loadAnimation(context,
                R.anim.rotate_connect2);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        v.setAnimation(rotate);
    }

    public void startReadAnimation(ImageView v) {
        Animation rotate = AnimationUtils.loadAnimation(context,
                R.anim.rotate_connect1);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        v.setAnimation(rotate);
    }

    /**
     * Only disconnects; scaleDevice is kept, so a later clearContext still releases it.
     */
    public void stopMeasure() {
        if (scaleDevice != null) {
            scaleDevice.disconnect();
        }
    }

    /**
     * If view is already null the result is dropped. If dataReady is false, a new thread polls
     * every 200 ms until it is set, then posts the Bundle to the UI thread. view is checked again
     * there because clearContext may have run while waiting. An interrupt is logged and polling
     * continues.
     */
    private void deliverResult(final Bundle msg) {
        if (view == null) {
            return;
        }
        if (dataReady) {
            view.onMeasureResult(msg);
        } else {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    while (!dataReady) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (view != null && view instanceof BaseActivity) {
                        ((BaseActivity) view).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.onMeasureResult(msg);
                                }
                            }
                        });
                    }

                }
            }.start();
        }
    }

    /**
     * scaleDevice must be non-null; startMeasure calls this right after creating it.
     */
    public void registerDeviceCallback() {
        scaleDevice.setListener(new ScaleBleManager.ScaleListener() {
            @Override
            public void onRawData(String devId, String data) {
                Bundle msg = new Bundle();
                if (StringUtils.isNotBlank(devId) && StringUtils.isNotBlank(devId)) {
                    String hex = data;
                    float weight = ScaleUtils.parseHexFloat(hex) / 10f;
                    if (weight > 0 && weight < 300) {
                        msg.putString("reult", devId);
                        msg.putFloat("weight", weight);
                        msg.putInt("type", 1);
                        msg.putInt("resonable", measureState);
                        deliverResult(msg);
                        return;
                    }
                }
                closeDevice();
                if (view != null) {
                    view.showError("数据错误，请重新站立在体重秤上!");
                }
            }

            @Override
            public void onStatus(int status) {
                if (stopped) {
                    return;
                }
                if (view == null) {
                    return;
                }
                // Status codes other than 1, 2 and 3 change nothing on screen.
                switch (status) {
                    case 1:
                        view.showStatus("连接成功");
                        break;
                    case 2:
                        view.showStatus("正在连接");
                        break;
                    case 3:
                        view.showStatus("读取数据中");
                        break;
                }
            }

            @Override
            public void onFrame(String data) {
                Bundle msg = new Bundle();
                if (StringUtils.isNotBlank(data) && data.length() >= 12) {
                    // Weight is taken from characters 8 to 11 of the packet; shorter data is
                    // rejected.
                    String hex = data.substring(8, 12);
                    float weight = ScaleUtils.parseHexFloat(hex) / 10f;
                    if (weight > 0 && weight < 300) {
                        msg.putString("reult", "0000");
                        msg.putInt("type", 1);
                        msg.putFloat("weight", weight);
                        msg.putInt("resonable", measureState);
                        deliverResult(msg);
                        return;
                    }
                }
                closeDevice();
                if (view != null) {
                    view.showError("数据错误，请重新站立在体重秤上!");
                }
            }

            @Override
            public void onWeightResult(String devId, String data, String deviceBatch, String deviceId, int deviceType, String deviceBrand) {
                Bundle msg = new Bundle();
                if (StringUtils.isNotBlank(data) && StringUtils.isNotBlank(devId)) {
                    String hex = data;
                    float weight = ScaleUtils.parseHexFloat(hex) / 100f;
                    if (weight > 0 && weight < 300) {
                        msg.putString("reult", devId);
                        msg.putFloat("weight", weight);
                        msg.putInt("type", 1);
                        msg.putInt("resonable", measureState);
                        msg.putString("deviceBatch", deviceBatch);
                        msg.putString("deviceBrand", deviceBrand);
                        msg.putInt("deviceType", deviceType);
                        deliverResult(msg);
                        return;
                    }
                }
                closeDevice();
                if (view != null) {
                    view.showError("数据错误，请重新站立在体重秤上!");
                }
            }

            @Override
            public void onBodyResult(String resultCode, String data, String deviceBatch, String deviceId, int deviceType, String deviceBrand) {
                Bundle msg = new Bundle();
                if (StringUtils.isNotBlank(data)) {
                    float weight = ScaleUtils.decodeWeight(resultCode, data);
                    String result = "ffff";
                    if (resultCode.charAt(2) == '1') {
                        result = "001f";
                    }
                    if (weight > 0 && weight < 300) {
                        msg.putString("reult", result);
                        msg.putFloat("weight", weight);
                        msg.putInt("type", 1);
                        msg.putInt("resonable", measureState);
                        msg.putString("deviceBatch", deviceBatch);
                        msg.putString("deviceId", deviceId);
                        msg.putInt("deviceType", deviceType);
                        msg.putString("deviceBrand", deviceBrand);
                        deliverResult(msg);
                        return;
                    }
                }
                closeDevice();
                if (view != null) {
                    view.showError("数据错误，请重新站立在体重秤上!");
                }
            }

            @Override
            public void onStableResult(String data, String oriData, String deviceBatch, String deviceId, int deviceType, String deviceBrand) {
                Bundle msg = new Bundle();
                if (StringUtils.isNotBlank(data) && StringUtils.isNotBlank(data)) {
                    String hex = oriData;
                    float weight = 0;
                    if (deviceId.equals("F1") && deviceType == 1 || ScaleUtils.matchesDeviceName(deviceBrand, ScaleBleManager.deviceFilterList[6])) {
                        weight = (int) (ScaleUtils.parseHexFloat(hex) / 100f * 100);
                        weight = weight / 100;
                    } else {
                        weight = ScaleUtils.parseHexFloat(hex) / 10f;
                    }
                    if (weight > 0 && weight < 300) {
                        msg.putString("reult", data);
                        msg.putFloat("weight", weight);
                        msg.putInt("type", 1);
                        msg.putInt("resonable", measureState);
                        msg.putString("deviceBatch", deviceBatch);
                        msg.putString("deviceId", deviceId);
                        msg.putInt("deviceType", deviceType);
                        msg.putString("deviceBrand", deviceBrand);
                        deliverResult(msg);
                        return;
                    }
                }
                closeDevice();
                if (view != null) {
                    view.showError("数据错误，请重新站立在体重秤上!");
                }
            }
        });
    }
}
