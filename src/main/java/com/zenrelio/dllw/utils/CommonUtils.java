/*
 * Collects static helpers used across the app: Universal Image Loader setup and display options,
 * version and package lookups, half-width to full-width text conversion, number parsing with
 * defaults, APK install intents, share-document loading, ListView height fitting and window
 * brightness. The image option getters cache built options in static fields, so they are built
 * once per process and reused. initImageLoader must run before ImageLoader displays anything. The
 * share helpers keep their state in App.getInstance(): initDefaultShareDocs fills defaults and
 * then feeds saved JSON to loadShareDocs, which rebuilds the per-page list and saves the JSON back
 * to preferences.
 */
package com.zenrelio.dllw.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.ShareBean;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.util.List;

/**
 * 封装几个通用的静态函数
 */
public class CommonUtils {

    /**
     * 默认的网络图片显示配置
     */
    private static DisplayImageOptions imageOptions;

    public static DisplayImageOptions getDefaultImageOptions() {
        // This method and the two below share the single imageOptions field. Whichever one runs
        // first fixes the options that all of them return.
        if (imageOptions == null) {
            // All three states (loading, empty URI, failure) show the same placeholder. RGB_565
            // uses 2 bytes per pixel instead of the 4 of ARGB_8888, and considerExifParams applies
            // the photo's EXIF orientation.
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.jf_def_pic)
                    .showImageForEmptyUri(R.drawable.jf_def_pic)
                    .showImageOnFail(R.drawable.jf_def_pic)
                    .resetViewBeforeLoading(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true).build();
        }
        return imageOptions;
    }

    public static DisplayImageOptions getFallbackImageOptions() {
        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.jf_def_pic)
                    .showImageForEmptyUri(R.drawable.jf_def_pic)
                    .showImageOnFail(R.drawable.jf_def_pic)
                    .resetViewBeforeLoading(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true).build();
        }
        return imageOptions;
    }

    public static DisplayImageOptions getCachedImageOptions() {
        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.jf_def_pic)
                    .showImageForEmptyUri(R.drawable.jf_def_pic)
                    .showImageOnFail(R.drawable.jf_def_pic)
                    .resetViewBeforeLoading(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true).build();
        }
        return imageOptions;
    }

    /**
     * 头像图片显示配置
     */
    private static DisplayImageOptions avatarOptions;


    /**
     * 根据资源构建用于显示图片的 options
     *
     * @param res
     * @return
     */
    public static DisplayImageOptions getImageOptionsForRes(int res) {
        // Builds fresh options for the given res each call, without touching the shared
        // imageOptions field.
        return new DisplayImageOptions.Builder()
                    .showImageOnLoading(res).showImageForEmptyUri(res)
                    .showImageOnFail(res).resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true).build();
    }

    /**
     * Unlike the default options, no loading placeholder is set, so the view is reset to empty
     * while loading. The nomal_boy drawable appears only for an empty URI or a failed load. The
     * options are built on the first call and reused afterwards.
     */
    public static DisplayImageOptions getAvatarImageOptions() {
        if (avatarOptions == null) {
            avatarOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.nomal_boy).showImageOnFail(R.drawable.nomal_boy)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                    .build();
        }
        return avatarOptions;
    }

    /**
     * 获取应用的版本号
     *
     * @return
     */
    public static String getVersionName() {
        // Depends on App.getAppContext() being available when this is called.
        Context cxt = App.getAppContext();
        String version = "";
        try {
            // Flags 0 ask for no extra package data. If the lookup throws, version stays the empty
            // string, so callers get "" rather than an exception.
            version = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // ignore
        }

        return version;
    }

    /**
     * 半角转全角的转换方法
     *
     * @param input
     * @return
     */
    public static String toFullWidth(String input) {
        // Works on a copy of the characters, so input is not changed. A null input throws
        // NullPointerException here.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                // An ASCII space has no partner in the shifted range, so it maps to the
                // ideographic space instead.
                c[i] = '\u3000';
            } else if (c[i] < '\177') {
                // Characters below 127 are moved by the fixed offset 65248. For example 'A' (65)
                // becomes 65313, the full-width A, and '1' (49) becomes 65297. Characters at 127
                // or above are left unchanged.
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    /**
     * 初始化图片缓冲信息
     *
     * @param context
     */
    public static void initImageLoader(Context context) {
        // Three loader threads at lowered priority keep image decoding from competing with the UI
        // thread.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        builder.threadPoolSize(3);
        // 降低线程优先级
        builder.threadPriority(3);
        // Keeps only one decoded size per image URI in the memory cache, so the same image shown
        // at two sizes is decoded again rather than cached twice.
        builder.denyCacheImageMultipleSizesInMemory();
        // Disk cache file names are MD5 hashes of the image URI, which avoids characters that are
        // illegal in file names.
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 磁盘最多缓存50M
        builder.diskCacheSize(52428800);
        // 内存使用弱引用缓存
        builder.memoryCache(new WeakMemoryCache());
        // LIFO runs the newest request first, so images for rows just scrolled into view load
        // before stale ones.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        // Turns off the library's own logging, both debug and regular.
        L.writeDebugLogs(false);
        L.writeLogs(false);

        // ImageLoader is a singleton, and it only applies the first init; later calls with a new
        // configuration are ignored.
        ImageLoader.getInstance().init(builder.build());
    }

    /**
     * 安装apk文件
     *
     * @param file
     */
    public static void installApk(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // NEW_TASK lets this start an activity from a non-activity context such as the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        // 参数二:应用的清单文件中定义的 FileProvider 授权（ authorities ）
        Uri contentUri = FileProvider.getUriForFile(context, "com.zenrelio.dllw.provider", file);
        // The content URI goes through ImageUtils with the intent before the data is set. The
        // authority above must match the provider declared in the manifest, or getUriForFile
        // throws.
        ImageUtils.grantUriPermissionsToApps(context, intent, contentUri);

        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        // Throws ActivityNotFoundException if no installed app handles the APK MIME type.
        context.startActivity(intent);
    }


    /**
     * 判断集合是否为空
     *
     * @param list
     * @return
     */
    public static boolean isListEmpty(List<?> list) {
        // Both null and an empty list count as empty.
        return (list == null || list.isEmpty()) ? true : false;
    }

    /**
     * 是否安装了某应用
     *
     * @param packageName 完整包名
     * @return true安装了  false没安装
     */
    public static boolean isPackageInstalled(String packageName) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which leaves
            // packageInfo null.
            packageInfo = App.getAppContext().getPackageManager()
                    .getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * 字符串转float 带有默认值
     *
     * @param src
     * @param defValue
     * @return
     */
    public static float parseFloatOrDefault(String src, float defValue) {
        // Null, empty or whitespace-only input (as StringUtils.isBlank judges it) returns defValue
        // without trying to parse.
        if (StringUtils.isBlank(src)) {
            return defValue;
        } else {
            try {
                // For example "3.5" returns 3.5f, while "abc" throws, prints the trace and falls
                // through to defValue.
                return Float.parseFloat(src);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defValue;
    }

    /**
     * 字符串转int 带有默认值
     *
     * @param src
     * @param defValue
     * @return
     */
    public static int parseIntOrDefault(String src, int defValue) {
        if (StringUtils.isBlank(src)) {
            return defValue;
        } else {
            try {
                // Only plain integers parse; "12" gives 12, while "12.0" or a value beyond the int
                // range fails and returns defValue.
                return Integer.parseInt(src);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defValue;
    }

    /**
     * json 转换分享
     *
     * @param jsonSrc
     */
    public static void loadShareDocs(Context context, String jsonSrc) {
        // A throwaway probe item is used with indexOf, so matching depends on ShareDocItem.equals.
        // Here only the code field is set on the probe.
        ShareBean bean = NumberUtils.fromJson(jsonSrc, ShareBean.class);
        ShareBean.ShareDocItem item = new ShareBean.ShareDocItem();
        item.code = String.valueOf(-1);
        int index = bean.docs.indexOf(item);
        if (index > -1) {
            // An entry with code "-1" becomes the shared fallback item used for any page without
            // its own entry.
            App.getInstance().shareDocItem = bean.docs.get(index);
        }

        // 按序号重新填充分享项，缺少的用默认分享项
        if (bean.docs.size() > 0) {
            //重新赋值
            App.getInstance().shareDocItems.clear();
            // Pages are numbered 0 to pageSize - 1. For example, with pageSize 3 and docs coded
            // "0" and "2", page 1 gets the fallback item. The probe object is reused and its code
            // is changed on each pass.
            for (int i = 0; i < App.getInstance().pageSize; i++) {
                item.code = String.valueOf(i);

                index = bean.docs.indexOf(item);
                if (index > -1) {
                    App.getInstance().shareDocItems.add(bean.docs.get(index));
                } else {
                    // The same fallback object is added for each missing page, so the slots share
                    // one instance.
                    App.getInstance().shareDocItems.add(App.getInstance().shareDocItem);
                }
            }
        }

        // The JSON is saved after parsing, so the next initDefaultShareDocs call reloads it. If
        // docs is empty, the list keeps its previous contents but the JSON is still saved.
        if (context != null && StringUtils.isNotBlank(jsonSrc))
            PreferenceHelper.setValue(context, "SHARE_DATAS",
                    "share_doc", jsonSrc);
    }

    public static void initDefaultShareDocs(Context context) {
        // Fills the built-in default item in place; the "-2" code keeps it apart from the "-1"
        // fallback and the page codes.
        App.getInstance().shareDocItem.code = "-2";
        App.getInstance().shareDocItem.id = "0";
        App.getInstance().shareDocItem.title = "乐动减肥";
        App.getInstance().shareDocItem.doc = "用乐动,廋easy!";
        App.getInstance().shareDocItem.picName = "defult.png";
        App.getInstance().shareDocItem.picPath = "http://images.example:20731/resource/images/share/";

        // Appends pageSize references to the one default item without clearing the list first.
        for (int i = 0; i < App.getInstance().pageSize; i++) {
            App.getInstance().shareDocItems.add(App.getInstance().shareDocItem);
        }

        String vs = (String) PreferenceHelper.getValue(context,
                "SHARE_DATAS", "share_doc", "");
        if (StringUtils.isNotBlank(vs)) {
            // Saved JSON, if any, overrides the defaults through loadShareDocs, which clears the
            // list and rebuilds it whenever the saved docs are not empty.
            loadShareDocs(context, vs);
        }
    }

    /**
     * 按所有item的高度之和设置ListView的高度
     *
     * @param mListView
     */
    public static void fitListViewHeight(ListView mListView) {
        Adapter adapter = mListView.getAdapter();
        if (adapter == null) {
            return;
        }
        int sumHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the convertView makes the adapter build a new view for each row, and
            // all rows are measured, not just the visible ones.
            View itemView = adapter.getView(i, null, mListView);
            itemView.measure(0, 0);// 计算item一行的高度
            sumHeight += itemView.getMeasuredHeight();// 累加
        }
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        // Adds n - 1 dividers for n items. For example, 3 items of 50px with 2px dividers give
        // 154px. An empty adapter gives a height of 0.
        params.height = sumHeight
                + (mListView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        // Setting the params back is what makes the new height take effect on the next layout
        // pass.
        mListView.setLayoutParams(params);
    }

    /**
     * 设置屏幕亮度
     *
     * @param screenBrightness
     */
    public static void setScreenBrightness(float screenBrightness, Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        // The value runs from 0 (dark) to 1 (full). A negative value falls back to the user's
        // system brightness. It affects only this window.
        lp.screenBrightness = screenBrightness;
        // Window attributes are applied only through setAttributes, so changing lp alone would
        // have no effect.
        window.setAttributes(lp);
    }
}
