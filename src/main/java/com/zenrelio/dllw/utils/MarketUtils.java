package com.zenrelio.dllw.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用市场相关处理
 */
public class MarketUtils {
    /**
     * getMarketPackage reads this on every call. The initial value matches none of its cases, so
     * until setChannelFromManifest runs, only the manufacturer lookup can find a store.
     */
    public static String channel = "northwind";

    /**
     * 从Manifest声明的Channel获取渠道
     * @param context
     */
    public static void setChannelFromManifest(Context context) {
        String metaValue = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Any failure here, such as missing meta-data, is swallowed and leaves metaValue
            // empty, which then overwrites channel.
            metaValue = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {

        }
        channel = metaValue;
    }

    /**
     * 返回应用市场应用包
     *
     * @return 应用市场包名
     */
    public static String getMarketPackage(Context context) {
        String packageName;
        // The string switch is case-sensitive, so the channel must match these spellings exactly.
        // Three channel values share one package, and any other value gives an empty name.
        switch (channel) {
            case "HuaWei":
                packageName = "com.huawei.appmarket";
                break;
            case "XiaoMi":
                packageName = "com.xiaomi.market";
                break;
            case "MeiZu":
                packageName = "com.meizu.mstore";
                break;
            case "oppoKeKe":
                packageName = "com.oppo.market";
                break;
            case "vivo":
                packageName = "com.bbk.appstore";
                break;
            case "BaiDu":
                packageName = "com.baidu.appsearch";
                break;
            case "LianXiang":
                packageName = "com.lenovo.leos.appstore";
                break;
            case "SanLiuLing":
                packageName = "com.qihoo.appstore";
                break;
            case "YingYongBao":
            case "AnZhi":
            case "AnZhuo":
                packageName = "com.tencent.android.qqdownloader";
                break;
            case "PPZhuShou":
                packageName = "com.pp.assistant";
                break;
            default:
                packageName = "";
                break;
        }
        // 优先判断渠道对应的市场包是否存在
        if (isPackageInstalled(context, packageName)) {
            return packageName;
        }
        // 其次使用与手机厂商一致的市场
        String vendorPackage;
        // The manufacturer is compared exactly against these upper-case names. A match is only
        // returned if that store is also installed.
        switch (DeviceUtils.getManufacturer()) {
            case "HUAWEI":
                vendorPackage = "com.huawei.appmarket";
                break;
            case "XIAOMI":
                vendorPackage = "com.xiaomi.market";
                break;
            case "MEIZU":
                vendorPackage = "com.meizu.mstore";
                break;
            case "OPPO":
                vendorPackage = "com.oppo.market";
                break;
            case "VIVO":
                vendorPackage = "com.bbk.appstore";
                break;
            default:
                vendorPackage = "";
                break;
        }
        if (isPackageInstalled(context, vendorPackage)) {
            return vendorPackage;
        }
        return "";
    }

    /**
     * 判断包名的应用是否安装
     *
     * @param context     ；
     * @param packageName 包名名称
     * @return true为安装
     */
    public static boolean isPackageInstalled(Context context,
                                             String packageName) {
        // A blank name returns false before the package list is fetched.
        if (StringUtils.isBlank(packageName)) {
            return false;
        }
        try {
            // 获取所有已安装程序的包信息
            List<PackageInfo> pinfo = context.getPackageManager()
                    .getInstalledPackages(0);
            for (int i = 0; i < pinfo.size(); i++) {
                // Scans every installed package, comparing names case-insensitively. Any exception
                // while querying makes the method return false.
                if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 打开手机应用市场的应用详情页面
     */
    public static void openMarketDetail(Context context) {
        try {
            String packageName = context.getPackageName();
            String marketPackage = getMarketPackage(context);
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackage)) {
                intent.setPackage(marketPackage);
            }
            // FLAG_ACTIVITY_NEW_TASK allows starting an activity from a non-Activity context, such
            // as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开手机应用市场的应用详情页面，没有可用市场时打开web详情页面
     */
    public static void openMarketDetailWithFallback(Context context) {
        try {
            String marketPackage = getMarketPackage(context);
            // Unlike openMarketDetail, the listing id is fixed in the URI string rather than read
            // from the context. An empty store name goes straight to the web page.
            if (!TextUtils.isEmpty(marketPackage)) {
                // 打开市场详情
                Uri uri = Uri.parse("market://details?id="
                        + "com.zenrelio.dllw");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(marketPackage);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else {
                openWebDetail(context);
            }
        } catch (Exception e) {
            // 出现异常，大概率是未安装市场，采用web详情路线
            openWebDetail(context);
        }
    }

    /**
     * 取得手机安装的市场应用包名的列表
     */

    private static ArrayList<String> getMarketAppPackages(Context context) {
        // Collects the packages of activities in the app-market category for ACTION_MAIN. A null
        // context or no matches gives an empty list, and an entry whose package cannot be read is
        // logged and skipped.
        ArrayList<String> listApps = new ArrayList<>();  //只包含包名
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_APP_MARKET);

            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
            if (infos != null && infos.size() != 0) {
                String strAppInfo = "";
                int loop = 0, len = infos.size();
                for (; loop < len; loop++) {
                    try {
                        strAppInfo = infos.get(loop).activityInfo.packageName;
                    } catch (Exception e) {
                        e.printStackTrace();
                        strAppInfo = "";
                    }
                    if (!strAppInfo.isEmpty()) {
                        listApps.add(strAppInfo);
                    }
                }
            }
        }
        return listApps;
    }

    /**
     * 打开web详情页面
     */
    public static void openWebDetail(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri
                .parse("https://sj.qq.com/myapp/detail.htm?apkName=com.zenrelio.dllw"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Nothing here catches a launch failure, so the exception reaches the caller, even when
        // this is called from the catch block of openMarketDetailWithFallback.
        context.startActivity(intent);
    }
}
