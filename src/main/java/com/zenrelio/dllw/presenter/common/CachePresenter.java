/*
 * Backs the app settings screen: it reports the size of the cached files, clears them on
 * confirmation, and checks for a newer app version through UpdateModel. The cache paths are fixed
 * folders under the AppStorage root, computed once when the class loads. setContext fills the view
 * with the cache size, version name and update status. onUpdateAvailable or onUpdateError ends the
 * progress dialog opened by checkUpdate. App.enabled is the shared flag that records that a newer
 * version was found.
 */
package com.zenrelio.dllw.presenter.common;

import android.content.Context;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.UpdateBean;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.model.common.UpdateModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.AppStorage;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.MarketUtils;
import com.zenrelio.dllw.views.common.AppSettingView;

import java.io.File;

/**
 * 缓存管理presenter
 */
public class CachePresenter extends BasePresenter implements UpdateModel.UpdateCallback {

    private boolean pending;
    private final static String movePath = AppStorage.getInstance().getRootPath() + "/Move/";
    private final static String imagePath = AppStorage.getInstance().getRootPath() + "/Image/";
    private final static String amapPath = AppStorage.getInstance().getRootPath() + "/amap/";
    private final String downFilePath = AppStorage.getInstance().getRootPath()
            + "/DownFile/";
    private AppSettingView view;
    public static int bytesPerMb = 1048576;

    private UpdateModel model;

    public CachePresenter(AppSettingView view) {
        this.view = view;
        // The context is assigned directly rather than through setContext, so the view is filled
        // only when setContext is called later.
        this.context = (Context) view;
        this.model = new UpdateModel(this);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // The size shown sums only the Move and Image folders; see formatSize.
        view.setCacheSize(this.formatSize(movePath));
        view.setCurrentVersion(CommonUtils.getVersionName());
        view.showVersionStatus(App.enabled);
    }

    //请求更新
    public void checkUpdate() {
        view.showProgressDialog();
        //请求更新
        this.model.checkUpdate(CommonUtils.getVersionName());
    }

    // 递归删除文件以及所及目录
    private void deleteRecursive(String filepath) {
        File mfile = new File(filepath);
        if (!mfile.exists()) {
            return;
        }
        // Children are removed first so the directory is empty when its own delete runs; a missing
        // path returns at once.
        if (mfile.isDirectory()) {
            File[] childFile = mfile.listFiles();
            // listFiles returns null when the folder cannot be listed; in that case, or when the
            // folder is empty, only the folder itself is deleted.
            if (childFile == null || childFile.length == 0) {
                mfile.delete();
                return;
            }
            for (File file : childFile) {
                if (file.isDirectory()) {
                    deleteRecursive(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
            mfile.delete();
        } else {
            mfile.delete();
        }
    }

    // 获取文件大小
    private long calcSize(String filepath, long size) {
        // The size argument is an accumulator: each child file length is added, and subfolders are
        // summed from 0 and then added in. A path that is a plain file or does not exist returns
        // size unchanged.
        File mfile = new File(filepath);
        if (mfile.isDirectory()) {
            File[] childFile = mfile.listFiles();
            if (childFile == null) {
                return size;
            }
            for (File file : childFile) {
                if (file.isDirectory()) {
                    size += this.calcSize(file.getAbsolutePath(), 0);
                } else {
                    size += file.length();
                }
            }
        }

        return size;
    }

    // 格式化文件大小， 单位M
    private String formatSize(String filepath) {
        long size = calcSize(filepath, 0L);
        // Passing the first total as the accumulator adds the Image folder on top of the given
        // path.
        size = calcSize(CachePresenter.imagePath, size);
        if (size > 0) {
            float temp = 0.0f + size;
            // Bytes become megabytes by dividing by 1048576; for example, 5242880 bytes gives 5.0
            // before formatDecimal formats it.
            float result = temp / bytesPerMb;
            return JsonUtils.formatDecimal(result) + " M";
        }
        return "0.0 M";
    }

    //确认清理所有缓存
    public void confirmClearCache() {
        view.showMessageDialog("即将清除所有缓存，其中包括已下载的运动计划资源，下次使用时需重新下载，是否继续清除？", "取消",
                "清除", new AbsDialogClickListener() {
                    @Override
                    public void doLeft() {
                        view.closeMessageDialog();
                    }

                    @Override
                    public void doRight() {
                        view.closeMessageDialog();
                        // Only Move, amap and Image are removed; DownFile is left in place. The
                        // label is set to "0.0 M" directly instead of being recounted.
                        deleteRecursive(CachePresenter.movePath);
                        deleteRecursive(CachePresenter.amapPath);
                        deleteRecursive(CachePresenter.imagePath);

                        view.setCacheSize("0.0 M");
                        view.showToast("清除缓存成功");
                    }
                });
    }

    @Override
    public void onUpdateAvailable(UpdateBean bean) {
        view.closeProgressDialog();
        // Only the value "Y" marks an update; any other value skips the dialog but still refreshes
        // the version status below.
        if (bean.update.equals("Y")) {
            //要设置已经更新
            App.enabled = true;
            String newTip = "最新版本：v" + bean.version + "\n当前版本：v"
                    + CommonUtils.getVersionName() + "\n更新说明:\n";
            // Only the first upgrade log entry is appended to the tip.
            if (!CommonUtils.isListEmpty(bean.upgradeLogs))
                newTip += bean.upgradeLogs.get(0).detail;
            view.showMessageDialog(newTip,
                    context.getString(R.string.button_cancel),
                    context.getString(R.string.button_sure),
                    new AbsDialogClickListener() {
                        @Override
                        public void doLeft() {
                            view.closeMessageDialog();
                        }

                        @Override
                        public void doRight() {
                            // The confirm button opens the app's market page and does not close
                            // the dialog.
                            MarketUtils.openMarketDetailWithFallback(context);
                        }
                    });
        }
        view.showVersionStatus(App.enabled);
    }

    @Override
    public void onUpdateError(String message) {
        view.closeProgressDialog();
        view.showToast(message);
    }
}
