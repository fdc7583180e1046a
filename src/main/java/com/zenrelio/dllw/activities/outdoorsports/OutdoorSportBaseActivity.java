/*
 * Base screen for outdoor sport recording. bindViews creates an OutdoorSportBasePresenter, and
 * initView looks up the shared views. The presenter drives the screen through the update methods
 * and the empty callback hooks at the end, which subclasses override. onCreate reads the change
 * flag, stores under SPORT_KEEP_FRONT whether the screen is SportDataActivity, and may keep the
 * screen on. It then requests location permissions and may show a tip, chosen by manufacturer,
 * about allowing background running. The sport_restore record's firstTip field tracks that tip: 1
 * once it has been shown, 2 once the user has acted on it, after which
 * checkBackgroundProtectionTip no longer shows it.
 */
package com.zenrelio.dllw.activities.outdoorsports;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.model.LatLng;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.commons.ProtectSettingWeb;
import com.zenrelio.dllw.bean.outdoorsport.SportRestoreData;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.dialogs.CImportantMsgDialog;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.presenter.outdoorsports.OutdoorSportBasePresenter;
import com.zenrelio.dllw.presenter.outdoorsports.helper.BackgroundProtectionSettings;
import com.zenrelio.dllw.presenter.outdoorsports.helper.OutdoorSportHelper;
import com.zenrelio.dllw.utils.CalorieUtil;
import com.zenrelio.dllw.utils.DeviceUtils;
import com.zenrelio.dllw.utils.DeviceUtils;
import com.zenrelio.dllw.utils.NumberUtils;
import com.zenrelio.dllw.utils.PermissionUtils;
import com.zenrelio.dllw.utils.PreferenceHelper;
import com.zenrelio.dllw.utils.StringUtils;

import java.util.List;

/**
 * 户外运动基类
 *
 */
public class OutdoorSportBaseActivity extends BaseActivity implements View.OnClickListener, views.OutdoorSportView {
    protected static final String TAG = "OutdoorSportBase";
    /**
     * Request code checked in onRequestPermissionsResult; only results carrying this code lead to
     * initGps or to the refusal dialog.
     */
    public static final int REQUEST_LOCATION_PERMISSION=1;//申请位置权限
    /**
     * Set in bindViews. initView and the update methods read presenter.actionType, and the back
     * key reads its restored, started and running flags, so it must be assigned before any of them
     * run.
     */
    protected OutdoorSportBasePresenter presenter;
    // gps信号图片
    protected ImageView gpsSignalImage;

    // 显示速度、配速
    protected TextView speedText;
    /**
     * When presenter.actionType is 4 this view shows the step count instead of pace;
     * updateSpeedAndPace and updateStepCount each write to it only in their own mode.
     */
    protected TextView paceText;
    // 显示时间
    protected TextView sportTimeText;
    // 总里程
    protected TextView totalDistanceText;
    // 海拔
    protected TextView altitudeText;
    // 打卡点信息
    protected TextView dakaText;

    /**
     * 是否来自修改参数
     */
    protected boolean isChangeMode;
    protected boolean isRecording;
    /**
     * Holds the three-button dialog only while it is open; dismissMessageDialog nulls it, so a
     * second dismiss from onDestroy does nothing.
     */
    private CImportantMsgDialog importantMsgDialog;

    /**
     * 标记 sport_restore firsttip=2，表示用户已确认后台配置提示，下次不再弹出
     */
    private void markFirstTipShown() {
        // Setting firstTip to 2 and saving it makes the firstTip < 2 test in
        // checkBackgroundProtectionTip fail from then on; a null restore record is skipped without
        // saving.
        SportRestoreData data = OutdoorSportHelper.getRestoreData();
        if (data != null) {
            data.firstTip = 2;
            DataObjectDao.getInstance().saveNewObject(data);
        }
    }

    /**
     * 关闭重要提示弹窗
     */
    private void dismissMessageDialog() {
        if (importantMsgDialog != null) {
            importantMsgDialog.dismiss();
            importantMsgDialog = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void bindViews() {
        presenter=new OutdoorSportBasePresenter(this);
    }

    @Override
    protected void releaseResources() {
        presenter.destroy();
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {
        CalorieUtil.reset();
    }

    @Override
    protected void initView() {
        gpsSignalImage= findViewById(R.id.img_gps_signal);
        sportTimeText=findViewById(R.id.text_sport_time);
        speedText=findViewById(R.id.text_speed);
        dakaText=findViewById(R.id.text_daka);
        altitudeText=findViewById(R.id.text_altitude);
        paceText=findViewById(R.id.text_pace);
        totalDistanceText=findViewById(R.id.text_total_distance);
        // Action type 4 is the step-counting mode, so the pace caption is relabelled for steps,
        // matching what updateStepCount writes into paceText.
        if(presenter.actionType==4){
            ((TextView)findViewById(R.id.tv_pace_tip)).setText("步数");
        }
    }

    @Override
    public void onPageReady() {

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the flag is already set when the parent's creation steps
        // run.
        isChangeMode = getIntent().getBooleanExtra("change", false);
        super.onCreate(savedInstanceState);

        // Writes 1 to SPORT_KEEP_FRONT in route_service_data for the SportDataActivity screen and
        // 0 for every other subclass.
        if (this instanceof SportDataActivity) {
            PreferenceHelper.putInt(this, "route_service_data", "SPORT_KEEP_FRONT", 1);
        } else {
            PreferenceHelper.putInt(this, "route_service_data", "SPORT_KEEP_FRONT", 0);
        }
        // The screen is kept on only when PreferenceHelper.getLong(this) returns 0; any other
        // value leaves the normal timeout.
        if (PreferenceHelper.getLong(this)==0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // On API 33 and above the request also covers posting notifications and body sensors;
        // older versions ask for the two location permissions only.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            requestPerssions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS,Manifest.permission.BODY_SENSORS});
        else
            requestPerssions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
        // Runs on every creation; it returns at once for SportDataActivity and shows nothing once
        // firstTip has reached 2.
        checkBackgroundProtectionTip();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialog and receivers are released after super.onDestroy; dismissMessageDialog does
        // nothing if a button already closed the dialog.
        dismissMessageDialog();
        presenter.unregisterReceivers();
    }

    /**
     * 按手机厂商提示用户配置后台运行权限
     */
    public void checkBackgroundProtectionTip() {
        if (this instanceof SportDataActivity) {
            return;
        }

        // Only four exact uppercase manufacturer strings lead to a tip; any other value falls
        // through with no dialog and no save.
        String manufacturer = DeviceUtils.getManufacturer();
        SportRestoreData data = OutdoorSportHelper.getRestoreData();
        switch (manufacturer) {
            case "XIAOMI":
                // firstTip becomes 1 and is saved before the dialog appears. If the tip is
                // cancelled it stays at 1 and is shown again on the next creation; only the help
                // and settings choices raise it to 2.
                if (data.firstTip < 2) {
                    data.firstTip = 1;
                    DataObjectDao.getInstance().saveNewObject(data);
                    showBackgroundProtectionTip("为保证准确记录数据，请在后台配置中将【跃动】设置为无限制！");
                }
                break;
            case "OPPO":
                if (data.firstTip < 2) {
                    data.firstTip = 1;
                    DataObjectDao.getInstance().saveNewObject(data);
                    showBackgroundProtectionTip("为保证准确记录数据，需在手机设置允许跃动后台运行！");
                }
                break;
            case "VIVO":
                if (data.firstTip < 2) {
                    data.firstTip = 1;
                    DataObjectDao.getInstance().saveNewObject(data);
                    showBackgroundProtectionTip("为保证准确记录数据，请在后台高耗电设置中开启【跃动】在后台运行的权限！");
                }
                break;
            case "HUAWEI":
                if (data.firstTip < 2) {
                    data.firstTip = 1;
                    DataObjectDao.getInstance().saveNewObject(data);
                    showBackgroundProtectionTip("为保证准确记录数据，请在应用启动管理中为【跃动】开启允许后台活动！");
                }
                break;
        }
    }

    /**
     * 弹出后台运行提示对话框
     *
     * @param msg 提示文字
     */
    protected void showBackgroundProtectionTip(String msg) {
        // getProtectCount picks the dialog: a non-empty result gives the three-button dialog with
        // a direct settings action, an empty one gives the two-button help dialog.
        final BackgroundProtectionSettings settings = new BackgroundProtectionSettings(this);

        if (settings.getProtectCount().size() > 0) {
            // doLeft opens the help page, doMiddle calls settings.setProtect(1), and doRight only
            // closes; the first two also end future tips.
            importantMsgDialog = new CImportantMsgDialog(this, msg,getString(R.string.check_help), getString(R.string.button_cancel), getString(R.string.to_set), new DialogClickListener() {
                @Override
                public void doLeft() {
                    // 手机品牌，具体说明信息
                    Intent intent = new Intent(OutdoorSportBaseActivity.this, ProtectSettingWeb.class);
                    // The help URL comes from DeviceUtils.getSupportUrl and reaches
                    // ProtectSettingWeb under the "url" extra.
                    intent.putExtra("url", DeviceUtils.getSupportUrl(OutdoorSportBaseActivity.this));
                    startActivity(intent);
                    dismissMessageDialog();
                    markFirstTipShown();
                }

                @Override
                public void doMiddle() {
                    // 直接进入设置
                    settings.setProtect(1);
                    dismissMessageDialog();
                    markFirstTipShown();
                }

                @Override
                public void doRight() {
                    // firstTip stays at 1 here, so the tip returns on the next creation.
                    dismissMessageDialog();
                    // 下次再弹出提示
                }
            });
            importantMsgDialog.show();
        } else {
            // Fallback with no direct settings action: help opens the web page and ends future
            // tips, while cancel leaves firstTip unchanged.
            showMessageDialog(msg, "查看帮助", "取消", new AbsDialogClickListener() {
                @Override
                public void doLeft() {
                    closeMessageDialog();
                    // 查看帮助，不弹出提示
                    Intent intent = new Intent(OutdoorSportBaseActivity.this, ProtectSettingWeb.class);
                    intent.putExtra("url", DeviceUtils.getSupportUrl(OutdoorSportBaseActivity.this));
                    startActivity(intent);
                    markFirstTipShown();
                }

                @Override
                public void doRight() {
                    closeMessageDialog();
                    // 关闭提示，下次再弹出
                }
            });
        }
    }

    /**
     * 检查位置权限
     *
     * @return 是否已有位置权限
     */
    public boolean checkLocationPermission() {
        // Only fine location is checked. When it is missing the permissions are requested again
        // and false is returned, so callers must wait for onRequestPermissionsResult instead of
        // going on. Unlike onCreate, the API 33 list here leaves out the notification permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)
                requestPerssions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.BODY_SENSORS});
            else
                requestPerssions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed and move the music stream one step from its current level with
        // the volume UI shown; for example, level 7 becomes 8 on volume up and 6 on volume down.
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVol = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, maxVol + 1,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, maxVol - 1,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Repeat events from a held back key return false, so only the first press is
                // acted on.
                if (event.getRepeatCount() != 0) {
                    return false;
                }
                // 恢复未完成运动，必须完成或结束
                if (presenter.restored && !presenter.started) {
                    return true;
                }
                // 如果当前已经是暂停状态，点击后直接结束
                if (!presenter.running) {
                    presenter.stopServices();
                    finish();
                    return true;
                }
                // The map screen hands the exit decision to its handler by sending message 23 to
                // OutdoorSportMapActivity.mapHandler.
                if (this instanceof OutdoorSportMapActivity) {
                    OutdoorSportMapActivity.mapHandler.sendEmptyMessage(23);
                    return true;
                }
                // Other running subclasses get onExitConfirmed, which is empty here. If started is
                // false the switch breaks and the key is returned unhandled.
                if (presenter.started) {
                    onExitConfirmed();
                    return true;
                }
                break;
        }
        return false;
    }

    public void onExitConfirmed() {
    }

    @Override
    public void onPermissionDenied() {
        // Both choices close this screen; the right one first opens the app settings through
        // PermissionUtils.
        showMessageDialog(getString(R.string.tip_need_location_permission), "取消", getString(R.string.to_set),  new DialogClickListener() {
            @Override
            public void doLeft() {
                closeMessageDialog();
                finish();
            }

            @Override
            public void doRight() {
                closeMessageDialog();
                PermissionUtils.openAppSettingsFromActivity(OutdoorSportBaseActivity.this);
                finish();
            }

            @Override
            public void doMiddle() {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQUEST_LOCATION_PERMISSION == requestCode) {
            // Only grantResults[0] decides. If the first permission of the request is granted,
            // presenter.initGps starts GPS. An empty array or a denial shows a dialog whose right
            // button closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 检测到已经有权限，初始化GPS
                presenter.initGps();
            } else {
                showMessageDialog("应用需要的部分权限未开启，无法准确记录运动", "", getString(R.string.button_sure), new DialogClickListener() {
                    @Override
                    public void doLeft() {

                    }

                    @Override
                    public void doRight() {
                        closeMessageDialog();
                        finish();
                    }

                    @Override
                    public void doMiddle() {

                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 更新GPS图标
     */
    public void updateGpsSignalIcon(int signal) {
        // Null when the subclass layout has no img_gps_signal view, since findViewById then
        // returns null.
        if (gpsSignalImage == null) {
            return;
        }

        // Levels 0 to 2 pick their own icons; 3 and every other value, negatives included, use
        // run_gps_3.
        switch (signal) {
            case 0:
                gpsSignalImage.setImageResource(R.drawable.run_gps_0);
                break;
            case 1:
                gpsSignalImage.setImageResource(R.drawable.run_gps_1);
                break;
            case 2:
                gpsSignalImage.setImageResource(R.drawable.run_gps_2);
                break;
            default:
                gpsSignalImage.setImageResource(R.drawable.run_gps_3);
                break;
        }
    }

    /**
     * 更新速度、配速（步数）
     *
     * @param speed 当前速度
     * @param pace  当前配速
     */
    public void updateSpeedAndPace(String speed, String pace) {
        if (speedText != null) {
            speedText.setText(speed);
        }
        // In step mode (actionType 4) the pace argument is dropped, because paceText holds the
        // step count.
        if (paceText != null&&presenter.actionType!=4) {
            paceText.setText(pace);
        }
    }

    public void updateStepCount(int step){
        if (paceText != null&&presenter.actionType==4) {
            paceText.setText(String.valueOf(step));
        }
    }

    public void updateSportTime(int time) {
        if (sportTimeText != null) {
            sportTimeText.setText(StringUtils.formatHms(time));
        }
    }

    /**
     * 更新里程、打卡点距离、海拔
     */
    public void updateDistanceAndAltitude(float totalDistance,float dakaDistance,float altitude) {
        // totalDistance is divided by 1000 before distanceFormat; for example, 2500 is formatted
        // as 2.5. The daka text is written only once totalDistance reaches 10, so below that it
        // keeps its earlier content.
        totalDistanceText.setText(NumberUtils.distanceFormat.format(totalDistance/1000));
        if (dakaText != null&&totalDistance>=10) {
            dakaText.setText(NumberUtils.decimalFormat.format(dakaDistance));
        }
        if(altitudeText!=null){
            // Altitude is formatted with decimalFormat only when the layout has an altitude view.
            altitudeText.setText(NumberUtils.decimalFormat.format(altitude));
        }
    }

    // 默认空实现
    public void onLocationReady() {}
    public void onLocationStopped() {}
    public void onStepChanged(int steps) {}
    public void onMapReady() {}
    public void onDataReady() {}
    public void onCountdownTick() {}
    public void onSportStarted() {}
    public void onSportPaused() {}
    public void onSportResumed() {}
    public void onRouteUpdated(List<LatLng> route) {}
    public void onSpeedUpdated(float speed) {}
    /**
     * Separate from updateGpsSignalIcon: overriding this hook does not change the icon unless the
     * override calls updateGpsSignalIcon.
     */
    public void onGpsSignalChanged(int level) {}
    public void onHandlerMessage(Message message) {}
}
