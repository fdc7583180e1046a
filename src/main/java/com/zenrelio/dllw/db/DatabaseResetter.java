/*
 * Wipes locally stored user data in one fixed sequence: tables through two DAO singletons, several
 * named preference groups, the best-record store and user and cache files. Each step runs in turn
 * with no result checks, so any call that throws stops every later step. Several table names are
 * passed twice, some to the same DAO and some to both DAOs.
 */
package com.zenrelio.dllw.db;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.device.SkipNewCustomPlanBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.utils.CalorieUtil;
import com.zenrelio.dllw.utils.FileUtils;
import com.zenrelio.dllw.utils.PreferenceHelper;

import app.cache.RecordDao;

/**
 * 清除所有数据
 */
@SuppressLint("ParserError")
public class DatabaseResetter {

    // 清除用户相关的表、缓存和文件
    public static void clearAll(Context context) {
        // 清表
        DataObjectDao.getInstance().deleteTable("access_bean");
        // Second table deleted before the preference groups; the group names binds, address,
        // report, cache_data and login must match the names used where that data is written.
        DataObjectDao.getInstance().deleteTable("user_losingweight_info");

        //清除绑定信息
        PreferenceHelper.clear(context, "binds");

        //清除收货地址
        PreferenceHelper.clear(context, "address");

        //清除报告
        PreferenceHelper.clear(context, "report");

        //清除其余业务数据
        PreferenceHelper.clear(context, "cache_data");

        //清除登入信息
        PreferenceHelper.clear(context, "login");

        // User files and cache files are removed after preferences and before the remaining
        // tables.
        FileUtils.clearUserFiles();
        FileUtils.clearCacheFiles();

        // Social, running and group tables kept by DataObjectDao.
        DataObjectDao.getInstance().deleteTable("user_table");
        DataObjectDao.getInstance().deleteTable("friend_table");
        DataObjectDao.getInstance().deleteTable("running_table");
        DataObjectDao.getInstance().deleteTable("interest_table");
        DataObjectDao.getInstance().deleteTable("group_table");
        DataObjectDao.getInstance().deleteTable("group_interest_table");
        DataObjectDao.getInstance().deleteTable("paobu_table");
        DataObjectDao.getInstance().deleteTable("run_pacer_table");

        // Indoor plan tables; all four are passed again further down, together with
        // user_indoor_record_motion.
        DataObjectDao.getInstance().deleteTable("user_indoor_plan");
        DataObjectDao.getInstance().deleteTable("user_indoor_record");
        DataObjectDao.getInstance().deleteTable("user_indoor_unit_motion");
        DataObjectDao.getInstance().deleteTable("user_indoor_unit_plan");

// 最好成绩
        CalorieUtil.clearBestRecord(App.getAppContext());

        // These five weight-loss table names go to RecordDao here, and the same five names are
        // passed to DataObjectDao below.
        RecordDao.getInstance().deleteTable("losing_weight_userinfo_table");
        RecordDao.getInstance().deleteTable("losing_weight_groupinfo_table");
        RecordDao.getInstance().deleteTable("losing_weight_coachinfo_table");
        RecordDao.getInstance().deleteTable("losing_weight_plan_table");
        RecordDao.getInstance().deleteTable("losing_weight_plan_details_table");

        DataObjectDao.getInstance().deleteTable("user_indoor_plan");
        DataObjectDao.getInstance().deleteTable("user_indoor_record");
        DataObjectDao.getInstance().deleteTable("user_indoor_record_motion");
        DataObjectDao.getInstance().deleteTable("user_indoor_unit_motion");
        DataObjectDao.getInstance().deleteTable("user_indoor_unit_plan");

        // Weight-loss daily, weekly report and diary beans plus the same plan table names sent to
        // RecordDao above.
        DataObjectDao.getInstance().deleteTable("losing_weight_daily_bean");
        DataObjectDao.getInstance().deleteTable("losing_weight_userinfo_table");
        DataObjectDao.getInstance().deleteTable("losing_weight_weekly_report_bean");
        DataObjectDao.getInstance().deleteTable("losing_weight_diary_bean");
        DataObjectDao.getInstance().deleteTable("losing_weight_groupinfo_table");
        DataObjectDao.getInstance().deleteTable("losing_weight_coachinfo_table");
        DataObjectDao.getInstance().deleteTable("losing_weight_plan_table");
        DataObjectDao.getInstance().deleteTable("losing_weight_plan_details_table");

        // Sport, plan, fitness test and course tables; each string must match the table name
        // exactly as it was created, e.g. actiont_item.
        DataObjectDao.getInstance().deleteTable("curve_item");
        DataObjectDao.getInstance().deleteTable("sport_restore_data");
        DataObjectDao.getInstance().deleteTable("sport_plan_item");
        DataObjectDao.getInstance().deleteTable("record_sport_mode");
        DataObjectDao.getInstance().deleteTable("motion_version");
        DataObjectDao.getInstance().deleteTable("plan_phase");
        DataObjectDao.getInstance().deleteTable("plan_lessons");
        DataObjectDao.getInstance().deleteTable("fitness_test_score");
        DataObjectDao.getInstance().deleteTable("cycle_detail");
        DataObjectDao.getInstance().deleteTable("plan_cycle_detail");
        DataObjectDao.getInstance().deleteTable("plan_indoor");
        DataObjectDao.getInstance().deleteTable("plan_outdoor");
        DataObjectDao.getInstance().deleteTable("actiont_item");
        DataObjectDao.getInstance().deleteTable("losing_weight_class");
        DataObjectDao.getInstance().deleteTable("user_message_board");
        DataObjectDao.getInstance().deleteTable("aerobics_user_course_record");
        DataObjectDao.getInstance().deleteTable("user_forum_mark");

        // deleteAll takes a bean class rather than a table name, here clearing album items and
        // custom skip plans with their group items.
        DataObjectDao.getInstance().deleteAll(LosingWeightBean.LosingWeightAlbumItem.class);
        DataObjectDao.getInstance().deleteTable("bind_info_bean");
        DataObjectDao.getInstance().deleteAll(SkipNewCustomPlanBean.class);
        DataObjectDao.getInstance().deleteAll(SkipNewCustomPlanBean.SkipPlanGroupItem.class);
    }
}
