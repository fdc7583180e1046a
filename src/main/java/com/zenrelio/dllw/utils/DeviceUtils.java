/*
 * Static helpers for an Android app: device-maker detection, wake locks and screen control,
 * reading bytes from streams, files and the network, bitmap decoding, and small string and UI
 * utilities. The maker checks test substrings of the lower-cased Build.MODEL plus Build.BRAND
 * text, and getSupportUrl and getProtectHelpUrl chain them in a fixed order to pick a help page.
 * wakeUpScreen and releaseWakeLock share the static wakeLock field, and a thread started by
 * wakeUpScreen can release it later from the background. downloadBytes passes its stream, which
 * may be null, to readStreamBytes, so a failed request comes back as a null array.
 */
package com.zenrelio.dllw.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.service.RoutePointsRecordService;
import com.zenrelio.dllw.utils.toast.ToastCompat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class DeviceUtils {

    // 静态工具类
    private DeviceUtils() {
    }

    /**
     * 自定义广播，唤醒屏幕加锁
     */
    private static Intent wakeupIntent = new Intent("com.zenrelio.dllw.wakeup_screen");
    /**
     * Log tag used by downloadBitmap's progress and failure messages.
     */
    private static final String TAG = "SDK_Sample.Util";
    private static DisplayImageOptions imageOptions;
    private static DisplayImageOptions thumbImageOptions;
    /**
     * Pixel cap of 2,764,800 that decodeSampledBitmap applies when it raises inSampleSize.
     */
    private static final int MAX_PIXELS = 1920 * 1440;
    public static Bundle extras = null;
    public static Bundle savedState = null;

    /**
     * Returns true unconditionally, as do isPermissionGranted and the four isFeature...Enabled
     * methods below.
     */
    public static boolean isSupportedDevice() {
        return true;
    }

    public static boolean isPermissionGranted() {
        return true;
    }

    /**
     * Copies the stream one byte at a time until read() returns -1. A null stream throws inside
     * the try, so the method returns null; downloadBytes relies on this. The stream itself is not
     * closed here.
     */
    public static byte[] readStreamBytes(InputStream is) {
        try {
            ByteArrayOutputStream swapstream = new ByteArrayOutputStream();
            for (int i = is.read(); i != -1; i = is.read()) {
                swapstream.write(i);
            }
            byte[] bytes = swapstream.toByteArray();
            swapstream.close();
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns "1" if the first task's top activity belongs to packageName. Otherwise it returns
     * the class name of the first task whose top and base activities both belong to that package,
     * or "0" if there is none.
     */
    public static String getTopActivityName(Context context, String packageName){
        String classname = "0";
        ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        // Asks for up to 100 tasks, but the next line reads index 0 without a size check, so an
        // empty list throws IndexOutOfBoundsException.
        List<ActivityManager.RunningTaskInfo> runTaskList = am.getRunningTasks(100);
        if(runTaskList.get(0).topActivity.getPackageName().equals(packageName)){
            return "1";
        }
        for(ActivityManager.RunningTaskInfo runTaskInfo : runTaskList){
            if(runTaskInfo.topActivity.getPackageName().equals(packageName) && runTaskInfo.baseActivity.getPackageName()
                    .equals(packageName)){
                classname = runTaskInfo.topActivity.getClassName();
                break;
            }
        }
        return classname;
    }

    // 是否安装应用
    public static boolean isAppInstalled(String appName, Context context){
        // Joins every package name not starting with com.google or com.android into one
        // newline-separated string, then tests appName as a substring of it. A partial name such
        // as "foo" therefore matches a package "com.foo.bar".
        PackageManager pckManager = context.getPackageManager();
        List<PackageInfo>  packageInfo = pckManager.getInstalledPackages(0);
        List<String> packageList = new ArrayList<String>();
        String pkStr = "";
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                String pn = packageInfo.get(i).packageName;
                packageList.add(pn);
                if (!pn.startsWith("com.google") && !pn.startsWith("com.android")) {
                    pkStr += pn;
                    pkStr +="\n";
                }
            }
        }
        if(pkStr.contains(appName)){
            return true;
        }
        return false;
    }

    /**
     * Treats null, empty and whitespace-only text alike: null, "" and "  " all give true.
     */
    public static boolean isBlank(String s) {
        if (s == null) return true;
        if (s.length() == 0) return true;
        String trimmed = s.trim();
        return trimmed.length() == 0;
    }

    public static boolean isListEmpty(List<?> list) {
        if (list == null || list.size() == 0) return true;
        else return false;
    }

    /**
     * 判断是否华为手机
     */
    public static boolean isHuaweiDevice(Context mContext) {
        // The match is a substring test on the lower-cased MODEL+BRAND text. Any token in
        // brandList occurring anywhere in it returns true. The mContext argument is not read.
        String deviceProduct = Build.MODEL + Build.BRAND;

        String[] brandList = new String[]{"huawei", "h60", "h30", "plk-tl01h", "che", "honor",};
        for (String s : brandList) {
            if (deviceProduct.toLowerCase().contains(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前应用程序是否进行了电池白名单
     */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        // Needs API 23 or higher, where PowerManager.isIgnoringBatteryOptimizations exists. The
        // result reflects whether this package is exempt from battery optimization.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * 判断是否乐视
     */
    public static boolean isLeEcoDevice(Context mContext) {
        // Returns true if the lower-cased MODEL+BRAND text contains "letv", or "le" anywhere. For
        // example, "Pixel 7google" passes because "pixel" contains "le".
        String deviceProduct = Build.MODEL + Build.BRAND;

        if (deviceProduct.toLowerCase().contains("letv") || deviceProduct.toLowerCase().contains("le")) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否魅族
     */
    public static boolean isMeizuDevice(Context mContext) {
        // Returns true if the lower-cased MODEL+BRAND text contains either "meizu" or "mx" as a
        // substring.
        String deviceProduct = Build.MODEL + Build.BRAND;

        String[] brandList = new String[]{"meizu", "mx",};
        for (String s : brandList) {
            if (deviceProduct.toLowerCase().contains(s)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 判断是否努比亚
     */
    public static boolean isNubiaDevice(Context mContext) {
        // Plain substring test on the lower-cased MODEL+BRAND text. The context is not used.
        String deviceProduct = Build.MODEL + Build.BRAND;
        if (deviceProduct.toLowerCase().contains("nubia")) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否OPPO
     */
    public static boolean isOppoDevice(Context mContext) {
        String deviceProduct = Build.MODEL + Build.BRAND;
        if (deviceProduct.toLowerCase().contains("oppo")) {
            return true;
        }
        return false;
    }


    /**
     * 判断是否VIVO
     */
    public static boolean isVivoDevice(Context mContext) {
        String deviceProduct = Build.MODEL + Build.BRAND;

        String[] brandList = new String[]{"vivo",};
        for (String s : brandList) {
            if (deviceProduct.toLowerCase().contains(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否小米
     */
    public static boolean isXiaomiDevice(Context mContext) {
        // Returns true if the lower-cased MODEL+BRAND text contains "mi" or "hm" anywhere.
        // wakeUpScreen uses this result to choose delayed wake-lock release.
        String deviceProduct = Build.MODEL + Build.BRAND;

        if (deviceProduct.toLowerCase().contains("mi") || deviceProduct.toLowerCase().contains("hm")) {
            return true;
        }
        return false;
    }

    /**
     * load image as bitmap
     */
    public static Bitmap loadBitmapSync(String url) {
        // Loads through the shared ImageLoader singleton with a 100x100 target size and blocks the
        // calling thread until the image is loaded or fails.
        ImageSize targetSize = new ImageSize(100, 100) ;
        return ImageLoader.getInstance().loadImageSync(url, targetSize);
    }

    /**
     * 打开小米应用权限设置面板
     */
    public static void openMiuiPermissionEditor(Context context, String packageName) {
        // Starts a vendor-specific action by string, with the package name in the "extra_pkgname"
        // extra. If no activity handles the action, startActivity throws and this method does not
        // catch it.
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.APP_PERM_EDITOR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("extra_pkgname", packageName);

        context.startActivity(intent);
    }

    /**
     * Reads length bytes starting at offset. A length of -1 means the whole file. For a 100-byte
     * file, (0, -1) returns all 100 bytes, while (90, 20) returns null because 90 + 20 > 100.
     */
    public static byte[] readFileBytes(String fileName,int offset, int length) {
        if(fileName == null) {
            return null;
        }
        File file = new File(fileName);
        if (!file.exists())
            return null;
        if(length == -1) {
            length = (int)file.length();
        }
        // Rejects negative offsets, empty or negative lengths, and ranges running past the end
        // before any file I/O happens.
        if (offset < 0 || length <= 0 || offset + length > (int) file.length()) {
            return null;
        }

        byte[] bytes = null;
        try {
            // The file is opened only after the range checks, and seek plus readFully fill exactly
            // length bytes.
            RandomAccessFile raf = new RandomAccessFile(fileName, "r");
            bytes = new byte[length];
            raf.seek(offset);
            raf.readFully(bytes);
            raf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 释放唤醒锁对象
     */
    public static void releaseWakeLock() {
        //释放唤醒锁对象
        if (wakeLock != null) {
            // Releases the shared lock and clears the field. If release throws, the exception is
            // swallowed and the field keeps the old lock.
            try {
                wakeLock.release();
                wakeLock = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Detaches view from its parent only when that parent is a ViewGroup. A null view or a
     * detached view is ignored.
     */
    public static void removeFromParent(View view) {
        if (view != null) {
            ViewParent group = view.getParent();
            if (group instanceof ViewGroup) {
                ((ViewGroup) group).removeView(view);
            }
        }
    }

    /**
     * Applies brightness both to this window and to the system setting. The value is expected on
     * the 0–255 scale, and values below 1 are raised to 1.
     */
    public static void setScreenBrightness(Activity activity, int brightness) {
        if (brightness <= 1) // 最低亮度1
            brightness = 1;
        WindowManager.LayoutParams localLayoutParams = activity.getWindow()
                .getAttributes();
        // Converts to the window's 0.0–1.0 range. For example, 128 becomes 128/255 ≈ 0.502.
        localLayoutParams.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(localLayoutParams);
        // Writes the system-wide brightness level under the "screen_brightness" key. This requires
        // the app to be allowed to write system settings, or the platform throws
        // SecurityException.
        Settings.System.putInt(activity.getContentResolver(),
                SCREEN_BRIGHTNESS_MODE, brightness);

        Uri uri = android.provider.Settings.System
                .getUriFor(SCREEN_BRIGHTNESS_MODE);
        // Observers of the screen_brightness setting are notified after the write.
        activity.getContentResolver().notifyChange(uri, null);
    }

    /**
     * Wraps the current text in a SpannableString with one UnderlineSpan covering the whole text,
     * then sets it back on the view.
     */
    public static void underlineText(TextView text) {
        SpannableString content = new SpannableString(text.getText());
        content.setSpan(new UnderlineSpan(), 0, text.getText().length(), 0);
        text.setText(content);
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view
                .getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view takes focus first, because the input method only opens for the focused
            // view.
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Any exception from building or showing the toast is swallowed, so a failed toast never
     * reaches the caller.
     */
    public static void showToast(Context context, int msgId) {
        try {
            ToastCompat.makeText(context, msgId, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    public static void showToastMessage(Context context, String message) {
        try {
            ToastCompat.makeMessage(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Returns defautlVlue for null, empty or non-numeric text, or for values out of int range. For
     * example, "42" gives 42 and "4x" gives the default.
     */
    public static int parseIntOrDefault(String text, int defautlVlue) {
        try {
            return Integer.valueOf(text);
        } catch (Exception e) {
            return defautlVlue;
        }
    }

    /**
     * PNG is lossless, so the quality argument 80 has no effect on the output. Recycling happens
     * after compress has already written the bytes to the stream.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] pngByteArray = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pngByteArray;
    }

    /**
     * 设置禁用手机锁屏模式对象
     */
    public static void disableKeyguard(Context context) {
        // Disables the keyguard through a KeyguardLock tagged "unLock". The lock object stays
        // local, so no reference to it remains after this method returns.
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        kl.disableKeyguard();
    }

    /**
     * Text that is not a number is treated as 0. Results above 1 MB are shown in MB, others in KB,
     * both rounded up to two decimals. For example, "5242880" gives "5.0MB", "512000" gives
     * "500.0KB", and exactly "1048576" gives "1024.0KB" because 1.00 is not greater than 1.
     */
    public static String formatFileSize(String size) {
        long sizeLong = 0;
        try {
            sizeLong = Long.parseLong(size);
        } catch (Exception e) {

        }
        BigDecimal bigDecimal = new BigDecimal(sizeLong);
        float resultDouble = bigDecimal
                .divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_UP)
                .floatValue();
        if (resultDouble > 1) {
            return resultDouble + "MB";
        } else {
            resultDouble = bigDecimal
                    .divide(new BigDecimal(1024), 2, BigDecimal.ROUND_UP)
                    .floatValue();
            return resultDouble + "KB";
        }
    }

    /**
     * Wake lock shared by wakeUpScreen, releaseWakeLock and the background thread that
     * wakeUpScreen may start.
     */
    private static PowerManager.WakeLock wakeLock = null;

    /**
     * 唤醒屏幕并获取唤醒锁，mode=1时释放唤醒锁
     */
    public static void wakeUpScreen(Context context, final int mode) {
        // 设置窗口常亮
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        //广播唤醒屏幕
        context.sendBroadcast(wakeupIntent) ;

        //释放旧的唤醒锁
        releaseWakeLock() ;
        // PowerManager.PARTIAL_WAKE_LOCK：暗屏，CPU一直运行
        // SCREEN_DIM_WAKE_LOCK：暗屏
        // SCREEN_BRIGHT_WAKE_LOCK：亮度适中
        // FULL_WAKE_LOCK亮屏
        PowerManager pm = (PowerManager) context.getSystemService(context.POWER_SERVICE);
        // Creates a CPU-only PARTIAL_WAKE_LOCK tagged with a string resource. The old lock was
        // released just before, so only one lock is held through this field.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, context.getString(com.zenrelio.dllw.R.string.account_setting));
        try {
            wakeLock.acquire();
            // With mode 1 the lock is released right away, except on devices passing
            // isXiaomiDevice. There a thread releases it later through releaseWakeLock, which
            // releases whatever the field holds at that moment.
            if (mode == 1) {
                // 尝试释放唤醒锁
                // 判断是否是小米手机
                if (isXiaomiDevice(context)) {
                    // 小米手机延迟释放唤醒锁，等定位次数达到10次后再释放
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // The result flag records whether the last sleep ran to the end. An
                            // interrupted sleep sets it to false, and the next loop pass resets it
                            // to true, so an interruption only skips one wait.
                            boolean result = false;
                            try {
                                Thread.sleep(5000) ;
                                result = true;
                            } catch (Exception e) {
                                result = false;
                            }
                            // After the initial 5 s wait, the loop checks every 100 ms and ends
                            // only once RoutePointsRecordService.locationCount reaches 10.
                            while (true) {
                                if (result) {
                                    if(RoutePointsRecordService.locationCount < 10) {
                                        try {
                                            Thread.sleep(100);
                                            result = true;
                                        } catch (Exception e) {
                                            result = false;
                                        }
                                    } else {
                                        releaseWakeLock();
                                        return;
                                    }
                                } else {
                                    result = true;
                                }
                            }
                        }
                        ;
                    }.start();
                } else {
                    // Releases the lock without clearing the wakeLock field.
                    wakeLock.release();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Null or empty names give false at once. A NameNotFoundException from the package manager
     * also gives false. GET_UNINSTALLED_PACKAGES lets a package count when it has been removed but
     * its data was kept.
     */
    public static boolean isPackageExists(Context context, String targetPackage) {
        if (targetPackage == null || "".equals(targetPackage)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(
                    targetPackage, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    public static boolean isFeatureOneEnabled() {
        return true;
    }

    public static boolean isFeatureTwoEnabled() {
        return true;
    }

    public static boolean isFeatureThreeEnabled() {
        return true;
    }

    public static boolean isFeatureFourEnabled() {
        return true;
    }

    /**
     * Sets a plain-text clip labelled "text". Any failure, such as a null clipboard service,
     * returns false instead of throwing.
     */
    public static boolean copyToClipboard(String text, Context context) {
        try {
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", text);
            clip.setPrimaryClip(clipData);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static int dpToPx(int dp, Context context) {
        // Converts using the display density and truncates the result. For example, 10 dp at
        // density 2.75 gives 27.5, which becomes 27.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return (int) px;
    }


    /**
     * 从本地path文件获取图片并按比例缩放；fill为true时再从中间裁剪出宽viewHeight、高viewWidth的区域
     */
    public static Bitmap decodeSampledBitmap(String path, int viewWidth,
                                             int viewHeight, boolean fill) {
        // The first decode reads only the image bounds, the second decodes with a sample size, and
        // the result is then scaled and, if fill is set, centre-cropped. An OutOfMemoryError at
        // any step returns null.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        try {
            opt.inJustDecodeBounds = true;

            Bitmap bm = BitmapFactory.decodeFile(path, opt);
            if (bm != null) {
                bm.recycle();
            }

            // Example: a 4000x3000 image (outWidth 4000, outHeight 3000) with viewWidth 600 and
            // viewHeight 400 gives heightRatio 3000/600 = 5 and widthRatio 4000/400 = 10.
            double heightRatio = opt.outHeight * 1.0 / viewWidth;
            double widthRatio = opt.outWidth * 1.0 / viewHeight;
            // fill时取较小的比例，否则取较大的比例
            boolean useWidthRatio = fill ? heightRatio > widthRatio : heightRatio < widthRatio;

            // 计算出取样比例
            int scale = (int) (useWidthRatio ? widthRatio : heightRatio);
            // Fractional or sub-1 ratios truncate to at most 1 here. The sample size therefore
            // never drops below 1, and the image is never decoded larger than its source.
            if (scale <= 1) {
                scale = 1;
            }
            // In the example, fill = false picks widthRatio, giving scale 10, and fill = true
            // picks heightRatio, giving scale 5. The loop below divides 12,000,000 pixels by 10
            // (1,200,000) or 5 (2,400,000). Both are under MAX_PIXELS, so neither value is raised.
            opt.inSampleSize = scale;

            // bitmap文件解析后最大占用空间不能超过MAX_PIXELS
            while (opt.outHeight * opt.outWidth / opt.inSampleSize > MAX_PIXELS) {
                opt.inSampleSize += 1;
            }

            // In the example, fill = false gives w = 400 and h = 400*3000/4000 = 300. fill = true
            // gives h = 600 and w = 600*4000/3000 = 800.
            int w;
            int h;
            if (useWidthRatio) {
                w = viewHeight;
                h = (int) (viewHeight * 1.0 * opt.outHeight / opt.outWidth);
            } else {
                h = viewWidth;
                w = (int) (viewWidth * 1.0 * opt.outWidth / opt.outHeight);
            }

            // Turns off bounds-only mode so the second decode returns pixels at the chosen
            // inSampleSize. A null result means the file could not be decoded.
            opt.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeFile(path, opt);
            if (bm == null) {
                return null;
            }
            // createScaledBitmap may return the same object when the size already matches, so the
            // source is recycled only when a new bitmap was made.
            Bitmap resultBitmap = Bitmap.createScaledBitmap(bm, w, h, true);
            if (resultBitmap != null && resultBitmap != bm) {
                bm.recycle();
                bm = resultBitmap;
            }

            // Crops a viewHeight-wide, viewWidth-high rectangle centred in the scaled bitmap. In
            // the example, the 800x600 bitmap is cut at x = (800-400)>>1 = 200, y = 0, giving
            // 400x600.
            if (fill) {
                resultBitmap = Bitmap.createBitmap(bm, (bm.getWidth()
                                - viewHeight) >> 1, (bm.getHeight() - viewWidth) >> 1,
                        viewHeight, viewWidth);
                if (resultBitmap == null) {
                    return bm;
                } else if (resultBitmap != bm) {
                    bm.recycle();
                    bm = resultBitmap;
                }
            }

            return bm;
        } catch (OutOfMemoryError oom) {
            return null;
        }

    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. The data URI
     * "package:<this package>" selects this app's details page in system settings.
     */
    public static void openAppSettings(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(localIntent);
    }

    public static String getSupportUrl(Context mContext) {
        // The checks overlap, so their order decides the result: the first match wins, and text
        // matching no check gets the general index page.
        if (DeviceUtils.isHuaweiDevice(mContext)) {
            return "https://www.vendor.example/support/huawei/";
        }
        if (DeviceUtils.isXiaomiDevice(mContext)) {
            return "https://www.vendor.example/support/xiaomi/";
        }
        if (DeviceUtils.isOppoDevice(mContext)) {
            return "https://www.vendor.example/support/oppo/";
        }
        if (DeviceUtils.isMeizuDevice(mContext)) {
            return "https://www.vendor.example/support/meizu/";
        }
        if (DeviceUtils.isVivoDevice(mContext)) {
            return "https://www.vendor.example/support/vivo/";
        }
        if (DeviceUtils.isLeEcoDevice(mContext)) {
            return "https://www.vendor.example/support/letv/";
        }
        if (DeviceUtils.isNubiaDevice(mContext)) {
            return "https://www.vendor.example/support/nubia/";
        }
        return "https://www.vendor.example/support/index.html";
    }

    /**
     * Returns the text after the last '/'. "a/b/c.txt" gives "c.txt", and a name with no slash is
     * returned whole because lastIndexOf gives -1 and the substring then starts at 0.
     */
    public static String getFileName(String name) {
        return name.substring(name.lastIndexOf("/") + 1);
    }

    /**
     * A missing file is created empty and reported as size 0. For an existing file, the size comes
     * from available() on a new stream, and I/O errors propagate to the caller.
     */
    public static long ensureFileAndGetSize(File file) throws Exception {
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            return fis.available();
        } else {
            file.createNewFile();
            return 0;
        }
    }

    public static String buildUrl(String url) {
        // Only the exact text "http:" is returned unchanged. Every other value, including an
        // absolute URL, is prefixed with AppConstants.ApiUrls.baseHost; for example, "/api/x"
        // becomes baseHost + "/api/x".
        if (url.equals("http:")) {
            return url;
        } else {
            return AppConstants.ApiUrls.baseHost + url;
        }
    }

    public static byte[] downloadBytes(String url) {
        InputStream is = null;
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            // For any status other than 200, or when the connection throws, is stays null and
            // readStreamBytes returns null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return readStreamBytes(is);
    }

    private static final String placeholder = null;

    private static final String SCREEN_BRIGHTNESS_MODE = "screen_brightness";

    /**
     * Returns "" when open or close does not occur in str. When close is found before open, the
     * substring call throws StringIndexOutOfBoundsException.
     */
    public static String substringBetween(String str, String open,
                                          String close, boolean position) {
        if (str.indexOf(open) < 0) {
            return "";
        }
        if (str.indexOf(close) < 0) {
            return "";
        }

        // Chooses the last occurrences when position is true, otherwise the first. For example,
        // "a[b]c[d]" with "[" and "]" gives "d" when true and "b" when false.
        if (true == position) {
            return str.substring(
                    str.lastIndexOf(open) + open.length(),
                    str.lastIndexOf(close));
        } else {
            return str.substring(
                    str.indexOf(open) + open.length(),
                    str.indexOf(close));
        }
    }

    /**
     * Looks up the "eth1" interface first, then "wlan0". The fixed fallback string is returned
     * when neither exists, when the interface reports no hardware address, or when a
     * SocketException occurs.
     */
    public static String getMacAddress() {
        StringBuilder macStr = new StringBuilder();
        try {
            NetworkInterface nif = NetworkInterface.getByName("eth1");
            if (null == nif) {
                nif = NetworkInterface.getByName("wlan0");
            }

            if (null == nif) {
                return ("02:00:00:00:00:02");
            }

            byte[] macBytes = nif.getHardwareAddress();
            if (null == macBytes) {
                return ("02:00:00:00:00:02");
            }
            // Each byte becomes two upper-case hex digits followed by a colon. For example, {0x0A,
            // 0x1B} builds "0A:1B:", and the trailing colon is then removed.
            for (byte i : macBytes) {
                macStr.append(String.format("%02X:", i));
            }

            if (macStr.length() > 0)
                macStr.deleteCharAt(macStr.length() - 1);

            return macStr.toString();

        } catch (SocketException e) {
            e.printStackTrace();
            return ("02:00:00:00:00:02");
        }
    }

    /**
     * Returns the camera's preview size list as it comes from the parameters, without sorting.
     * SizeComparator can order it.
     */
    public static List<Camera.Size> getSupportedPreviewSizes(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();

        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

        return sizes;
    }

    public static int getScreenBrightness(Activity activity) {
        int value = 0;
        ContentResolver cr = activity.getContentResolver();
        try {
            // Reads the "screen_brightness" value written by setScreenBrightness. If the setting
            // is missing, the exception is logged and 0 is returned.
            value = Settings.System.getInt(cr, SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

	/**
	 * Returns 0 if the package lookup fails. getVersionName returns "" in the same case, without
	 * logging.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static String getVersionName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		return verName;
	}

    /**
     * HttpURLConnection throws IOException from getInputStream on error status codes, so those
     * cases also reach the catch and return null. decodeStream itself returns null for data it
     * cannot decode.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            URL realUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) realUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            Bitmap bmp = BitmapFactory.decodeStream(is);
            is.close();
            Log.v(TAG, "image download finished." + url);
            return bmp;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Log.v(TAG, "getbitmap bmp fail---");
        }
        return null;
    }

    /**
     * Sorts camera sizes in ascending order by height, and by width when heights are equal. For
     * example, 640x480 comes before 1280x480, which comes before 1280x720.
     */
    public static class SizeComparator implements Comparator<Camera.Size> {

        @Override
        public int compare(Camera.Size size1, Camera.Size size2) {
            if (size1.height != size2.height)
                return size1.height - size2.height;
            else
                return size1.width - size2.width;
        }

    }

    /**
     * 打开华为权限管理界面
     */
    public static void openHuaweiPermissionManager(Context context) {
        // Opens a fixed vendor system-manager component in a new task. If that component is
        // absent, startActivity throws, and the catch shows a long toast and logs the error.
        try {
            {
                Intent intent = new Intent();
                //权限管理
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
                intent.setComponent(comp);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Toast.makeText(context, "跳转失败", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as openHuaweiPermissionManager but with a different component. Failure also
     * ends in a long toast.
     */
    public static void openHuaweiProtectActivity(Context context) {
        try {
            {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
                intent.setComponent(comp);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Toast.makeText(context, "跳转失败", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * 打开一个浏览器访问url页面
     *
     * @param context    ：当前activity
     * @param url：要打开的地址
     */
    public static void openUrlInBrowser(Context context, String url) {
        // Any failure, such as no app being able to view the URL, is only logged. The caller gets
        // no signal either way.
        Intent intent = null;
        try {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The phone's maker, upper-case ("HUAWEI", "XIAOMI", "OPPO"), as the callers' switches expect. */
    public static String getManufacturer() {
        // Locale.ROOT keeps upper-casing independent of the device language, so results do not
        // change under locales with special casing rules such as Turkish.
        return Build.MANUFACTURER.toUpperCase(Locale.ROOT);
    }

    /** The phone's brand, upper-case, as the callers' switches expect. */
    public static String getDeviceBrand() {
        return Build.BRAND.toUpperCase(Locale.ROOT);
    }

    /**
     * Returns Build.MODEL as reported, without changing its case.
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /** The help page on keeping the app alive in the background, for this phone's maker. */
    public static String getProtectHelpUrl() {
        // Uses the application context because the maker checks read only Build fields and ignore
        // the context they are given.
        return getSupportUrl(App.getAppContext());
    }

}
