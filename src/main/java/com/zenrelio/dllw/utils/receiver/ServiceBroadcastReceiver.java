/*
 * Keeps an unfinished route recording alive. On each tick broadcast it reads the points file, and
 * if that file holds a start time, it starts RoutePointsRecordService unless the service is
 * already running.
 */
package com.zenrelio.dllw.utils.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenrelio.dllw.bean.outdoorsport.RestoreData;
import com.zenrelio.dllw.utils.PresenterHelper;
import com.zenrelio.dllw.service.RoutePointsRecordService;
import com.zenrelio.dllw.utils.ActivityStack;
import com.zenrelio.dllw.utils.PointFileManager;
import com.zenrelio.dllw.utils.FileUtils;
import com.zenrelio.dllw.utils.StringUtils;

import java.io.File;

/**
 * 业务广播接收
 *
 */
public class ServiceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // ACTION_TIME_TICK arrives once a minute, so the service check runs at most that often.
        String action = intent.getAction();// 每分钟执行一次
        File recodeFile = new File(PointFileManager.POINTS_DIR, "my_raw_points.txt");
        RestoreData restoreData = FileUtils.readRestoreData(recodeFile);
        // 如果有恢复记录,查看记录服务是否存活，没有就启动
        if (StringUtils.isNotBlank(restoreData.startTime)) {
            // Other actions that reach this receiver are ignored, even when restore data exists.
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                String servicestring = RoutePointsRecordService.class.getName();
                // Matches by the service's class name, so a service that is already running is not
                // started twice.
                if (!PresenterHelper.isServiceRunning(servicestring, context)) {
                    Intent record = new Intent(context, RoutePointsRecordService.class);
                    // Android 8.0 以上应用不在前台时需以前台服务启动
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !ActivityStack.isAppForeground(context)) {
                        context.startForegroundService(record);
                    } else {
                        context.startService(record);
                    }
                }
            }
        }
    }
}
