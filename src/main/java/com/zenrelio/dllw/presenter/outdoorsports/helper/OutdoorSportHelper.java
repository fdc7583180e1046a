/*
 * Static helpers for outdoor running. They turn a distance and pace into an hours/minutes/seconds
 * label, save one pace record for the signed-in user with a few insert retries, and load or create
 * the user's sport restore record. They also play the shared show and hide animator sets on a view
 * with an end callback, and map a running record to database column values.
 */
package com.zenrelio.dllw.presenter.outdoorsports.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.ContentValues;
import android.content.Context;
import android.view.View;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.bean.outdoorsport.RunPacerItem;
import com.zenrelio.dllw.bean.outdoorsport.SportRestoreData;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.db.HnjcDbHelper;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.StringDateUtils;

import app.dao.sport.RunPacerDao;

public class OutdoorSportHelper {
    /**
     * Shared animator sets reused by every call of playShowAnimation and playHideAnimation; each
     * call retargets them to the given view.
     */
    private static AnimatorSet showAnimator;
    private static AnimatorSet hideAnimator;

    /**
     * 将运动的时间和配速格式化
     *
     * @param distanceKM 运动的距离
     * @param pace       运动的配速
     * @return 0H0'  格式化
     */
    public static String formatDuration(int distanceKM, float pace) {
        String result = "";
        // Zero distance or zero pace yields the placeholder, which also avoids dividing by zero.
        if (distanceKM != 0 && pace != 0) {
            //运动的时间
            int duration = (int) (distanceKM * 1000 / pace);
            // duration is distance in metres over pace, so pace is metres per second, truncated to
            // whole seconds. Example: 5 km at 2.5 gives 2000 s, which splits into 0 h, 33 min, 20
            // s and formats as 33'20''.
            int hour = duration / 3600;
            int minute = (duration % 3600) / 60;
            int second = duration % 60;

            // Zero parts are skipped, so an exact hour prints only 1H and a duration under one
            // second leaves the result empty.
            if (hour > 0) {
                result = hour + "H";
            }
            if (minute > 0) {
                result = result + minute + "'";
            }
            if (second > 0) {
                result = result + second + "''";
            }
        } else {
            result = "- -";
        }
        return result;
    }

    public static void saveRunPacer(int pace, String start, int distanceKM,
                                    int duration, int planPace, RunPacerDao runPacerDao) {
        // Delegates with a step count of 0.
        saveRunPacerWithStep(pace, start, distanceKM, duration, planPace, runPacerDao, 0);
    }

    public static void saveRunPacerWithStep(int pace, String start, int distanceKM,
                                            int duration, int planPace, RunPacerDao runPacerDao, int step) {
        // Nothing is saved without a user id; the id must parse as an integer or parseInt below
        // throws.
        if (StringDateUtils.isBlank(App.getUserId()))
            return;
        // Distances under one kilometre are not saved.
        if (distanceKM < 1)//距离不满足1公里不保存
            return;
        RunPacerItem item = new RunPacerItem();
        item.setPace(pace);
        item.setStartTime(start);
        // The end time is the moment of saving, not a value passed in.
        item.setEnd_time(DateUtils.getCurrentDateTime());
        item.setDistanceKM(distanceKM);
        item.setDuration(duration);
        item.setPlanPace(planPace);
        item.setUserId(Integer.parseInt(App.getUserId()));
        item.step = step;
        if (runPacerDao != null) {
            // A negative result from insert counts as failure; the loop retries up to three more
            // times, so at most four inserts are tried, and a null dao saves nothing.
            int d = runPacerDao.insert(item, HnjcDbHelper.acquireWritableDb());
            int count = 3;
            while (d < 0 && count > 0) {
                d = runPacerDao.insert(item, HnjcDbHelper.acquireWritableDb());
                count--;
            }
        }
    }

    /**
     * 获取SportRestoreData
     */
    public static SportRestoreData getRestoreData() {
        // Returns null when no user id is set.
        if (StringDateUtils.isNotBlank(App.getUserId())) {
            SportRestoreData restoreData = (SportRestoreData) DataObjectDao.getInstance().findFirstByField("userId", App.getUserId(), SportRestoreData.class);
            // When no stored record exists, a new one carrying only the user id is returned but
            // not saved here.
            if (restoreData == null) {
                restoreData = new SportRestoreData();
                restoreData.userId = Integer.valueOf(App.getUserId());
            }
            return restoreData;
        }
        return null;
    }

    public interface AnimationEndCallback {
        void onAnimationEnd();
    }

    /**
     * Retargets the shared show set to view, adds a listener that runs callback when the set ends,
     * then starts it.
     */
    public static void playShowAnimation(final AnimationEndCallback callback, Context context, final View view) {
        //启动运动页面动画
        showAnimator.setTarget(view);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        showAnimator.start();
    }

    public static void playHideAnimation(final AnimationEndCallback callback, Context context, final View view) {
        //启动运动页面动画
        hideAnimator.setTarget(view);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is hidden before the callback runs, so the callback already sees it as
                // GONE.
                view.setVisibility(View.GONE);
                callback.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        hideAnimator.start();
    }

    public static ContentValues toContentValues(PaoBuItem bean) {
        ContentValues paramsValue = new ContentValues();
        paramsValue.put("end_time", bean.getEnd_time());
        paramsValue.put("duration", bean.getDuration());
        paramsValue.put("calorie", bean.getCalorie());
        paramsValue.put("distance", bean.getDistance());
        paramsValue.put("elevation", bean.getElevation());
        paramsValue.put("rankFlag", bean.getRankFlag());
        // status is only written when nonzero, so applying these values as an update leaves the
        // stored status as it was.
        if (bean.getStatus() != 0)
            paramsValue.put("status", bean.getStatus());
        return paramsValue;
    }
}
