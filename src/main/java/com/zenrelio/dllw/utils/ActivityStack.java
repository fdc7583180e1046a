/*
 * Keeps a process-wide record of open activities so that code can finish them one by one, by
 * class, or all at once, and can end the process. Activities are pushed in addActivity and dropped
 * by removeActivity or finishActivity, and the most recent one is read as the top. The singleton
 * and its stack are shared by every caller. isAppForeground does not use the stack.
 */
package com.zenrelio.dllw.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.zenrelio.dllw.activities.commons.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class ActivityStack {

    /**
     * Ordered oldest to newest by add order. Duplicates are kept, and remove drops only the first
     * matching entry.
     */
    private Stack<Activity> activities = new Stack<>();
    private static ActivityStack instance;

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * Finds this app's process among the running processes and reports whether its importance is
     * foreground. A null list counts as foreground, and no matching process counts as background.
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> tasks = activityManager.getRunningAppProcesses();
        if (tasks == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : tasks) {
            if (processInfo.processName.equals(context.getPackageName())) {
                return processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public void exit() {
        exitProcess(0);
    }

    public void exitProcess(int status) {
        try {
            finishAllActivities();
            System.exit(status);
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishActivity(Activity activity) {
        if (null != activity) {
            activities.remove(activity);
            activity.finish();
        }
    }

    public void finishActivitiesOfClass(Class<?> cls) {
        // Loops over a copy because finishActivity removes from the stack, which would break
        // iteration over the live list. Only exact class matches count, not subclasses.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public void finishActivitiesOfClasses(Class<?>... clazzs) {
        try {
            // the index only advances when nothing was removed at this position
            for (int i = 0; i < activities.size(); ) {
                Activity activity;
                activity = activities.get(i);
                boolean b = false;
                for (Class<?> clazz : clazzs) {
                    // Matches by class name, so a subclass of a listed class is not finished.
                    if (activity.getClass().getName().equals(clazz.getName())) {
                        finishActivity(activity);
                        b = true;
                    }
                }
                if (!b) {
                    i++;
                }
            }
        } catch (Exception pe) {
        }
    }

    public void finishAllActivities() {
        try {
            for (int i = 0; i < activities.size(); i++) {
                if (null != activities.get(i)) {
                    activities.get(i).finish();
                }
            }
            activities.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Activity getTopActivity() {
        // Returns the last added activity. The stack must not be empty, since lastElement throws
        // on an empty one.
        return activities.lastElement();
    }

    /**
     * Only untracks the activity; unlike finishActivity, it does not call finish.
     */
    public void removeActivity(Activity activity) {
        if (activities != null && activities.size() > 0) {
            if (activity != null) {
                activities.remove(activity);
            }
        }
    }

    public void addActivity(Activity activity) {
        // 避免登录界面被添加回退栈中
        if (activity instanceof LoginActivity) {
            return;
        }
        activities.add(activity);
    }

}
