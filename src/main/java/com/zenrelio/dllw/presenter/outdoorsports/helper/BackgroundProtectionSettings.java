/*
 * Detects the phone maker and opens a maker-specific power or background settings screen, falling
 * back to a help web page. The Context constructor detects the brand once through DeviceUtils, and
 * getProtectCount builds its entry list from that brand. setProtect picks its intent from the
 * DeviceUtils.getDeviceBrand() string instead. Both methods need the Context constructor, because
 * the no-argument one leaves mContext and mPhoneBrand null.
 */
package com.zenrelio.dllw.presenter.outdoorsports.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.zenrelio.dllw.activities.commons.ProtectSettingWeb;
import com.zenrelio.dllw.utils.DeviceUtils;
import com.zenrelio.dllw.utils.DeviceUtils;
import com.zenrelio.dllw.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 不同品牌手机待机设置
 */
public class BackgroundProtectionSettings {
    private Context mContext;
    private PhoneBrand mPhoneBrand;

    public BackgroundProtectionSettings () {

    }

    /**
     * 厂商品牌
     */
    public static enum PhoneBrand {
        HUAWEI, // 华为手机
        OPPO,   // oppo手机
        XIAOMI, // 小米手机
        MEIZU,  // 魅族手机
        VIVO,   // vivo手机
        LETV,   // 乐视手机
        NUBIA,  // 努比亚手机
        OTHER,  // 其它型号手机
    }

    public BackgroundProtectionSettings(Context context) {
        mContext = context;
        mPhoneBrand = getBrand(context);
    }


    /**
     * 获取手机品牌
     * @return
     */
    public PhoneBrand getBrand(Context context) {
        // The checks run in this order and the first match wins, so a device that passes two
        // checks gets the earlier brand. With no match the result is OTHER, never null.
        PhoneBrand brand = null;
        if (DeviceUtils.isHuaweiDevice(context)) {
            brand = PhoneBrand.HUAWEI;
        } else if (DeviceUtils.isXiaomiDevice(context)) {
            brand = PhoneBrand.XIAOMI;
        } else if (DeviceUtils.isOppoDevice(context)) {
            brand = PhoneBrand.OPPO;
        } else if (DeviceUtils.isMeizuDevice(context)) {
            brand = PhoneBrand.MEIZU;
        } else if (DeviceUtils.isVivoDevice(context)) {
            brand = PhoneBrand.VIVO;
        } else if (DeviceUtils.isLeEcoDevice(context)) {
            brand = PhoneBrand.LETV;
        } else if (DeviceUtils.isNubiaDevice(context)) {
            brand = PhoneBrand.NUBIA;
        } else {
            brand = PhoneBrand.OTHER;
        }
        return brand;
    }


    /**
     * 获取需要进行待机设置的参数个数
     * @return
     */
    public List<String> getProtectCount() {
        // The protection entry is always present. XIAOMI also inserts the MIUI sleep entry at
        // index 0, giving two entries; every other brand gets one.
        List<String> protects = new ArrayList<String>();
        protects.add("运动保护设置(<font color='red' size='6sp'>非常重要,可保证记录准确性</font>)");
        switch (mPhoneBrand) {
            case XIAOMI:
                protects.add(0, "MIUI防止睡眠设置");
                break;
        }
        return protects;
    }

    /**
     * 设置待机参数项
     */
    public void setProtect(int position) {
        try {
            Intent intent = new Intent();
            // This is the DeviceUtils brand string, not mPhoneBrand. A String switch matches by
            // equals, so only these exact upper-case labels select a case and any other value
            // takes default.
            String deviceInfo = DeviceUtils.getDeviceBrand();
            switch (deviceInfo) {
                case "HUAWEI":
                    // API 28 and up opens the startup-manager list, 26 and 27 use the boot-app
                    // action, and older versions open the protect activity.
                    if (Build.VERSION.SDK_INT >= 28) {// 9.0
                        intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager" + "/.startupmgr.ui.StartupNormalAppListActivity"));
                    } else if (Build.VERSION.SDK_INT >= 26) {// 8.0
                        intent.setAction("huawei.intent.action.HSM_BOOTAPP_MANAGER");
                    } else {
                        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                    }

                    break;
                // Samsung ends like an unknown brand: the toast shows and the method returns
                // before any launch.
                case "SAMSUNG":
                    intent.setComponent(new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity"));
                    Toast.makeText(mContext, "暂无可用设置！", Toast.LENGTH_SHORT).show();
                    return;
                case "OPPO":
                    // When supportsRuntimePermissions() is true, a toast lists the power options
                    // to allow and the system location-source settings open; otherwise the
                    // power-consumption activity is targeted.
                    if (PermissionUtils.supportsRuntimePermissions()) {
                        Toast.makeText(mContext, "请设置'耗电保护->多锐减肥->后台冻结，深度睡眠，异常耗电自动优化'为允许！", Toast.LENGTH_SHORT).show();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    } else {
                        intent.setComponent(new ComponentName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity"));
                    }
                    break;
                case "VIVO":
                    intent.setComponent(new ComponentName("com.iqoo.powersaving", "com.iqoo.powersaving.PowerSavingManagerActivity"));
                    break;
                case "XIAOMI":
                    // Position 2 opens the power settings, and position 1 opens the hidden-apps
                    // screen with package name and label extras. Any other position leaves the
                    // intent with neither component nor action, so startActivity throws and the
                    // catch opens the help page.
                    if (position == 2) {// 省电优化，配置无限制，允许后台定位
                        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.powercenter.PowerSettings"));
                    } else if (position == 1) {// MIUI防止睡眠设置
                        intent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
                        intent.putExtra("package_name", "com.zenrelio.dl");
                        intent.putExtra("package_label", "多锐减肥");
                    }
                    break;
                case "MEIZU":
                    intent.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.powerui.PowerAppPermissionActivity"));
                    break;
                case "NUBIA":
                    intent.setComponent(new ComponentName("cn.nubia.security2", "cn.nubia.security.powermanage.ui.PowerManageActivity"));
                    break;
                case "LETV":
                    intent.setComponent(new ComponentName("com.letv.android.supermanager", "com.letv.android.supermanager.activity.SuperManagerActivity"));
                    break;
                default:
                    Toast.makeText(mContext, "暂无可用设置！", Toast.LENGTH_SHORT).show();
                    return;
            }
            // startActivity from a Context that is not an Activity throws without
            // FLAG_ACTIVITY_NEW_TASK, so with this flag any Context can be passed in.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            // Any launch failure lands here, such as a component missing on the device. OPPO
            // retries one other background screen and shows help only if that retry also throws.
            if (DeviceUtils.getDeviceBrand().equals("OPPO"))
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.oppo.purebackground", "com.oppo.purebackground.PurebackgroundTopActivity"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e2) {
                    showSetHelp();
                }
            else showSetHelp();
        }
    }

    /**
     * Not wrapped in a try, so a failure to open the help page reaches setProtect's caller.
     */
    private void showSetHelp() {
        Intent i = new Intent(mContext, ProtectSettingWeb.class);
        i.putExtra("url", DeviceUtils.getProtectHelpUrl());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }
}
