/*
 * Manages local storage for resistance-training plans and reports results through a PlanCallback.
 * The query and motion-preparation methods do their database work on a shared static thread pool
 * and post results to the main thread. startPlan, openPlan and the cache getters run on the
 * caller's thread. startPlan resets a plan's progress and saves it, then hands the unit plans to
 * prepareMotionsAndNotify, which attaches motion details and stores them. Sound and parameter
 * lists are cached in static fields, so every instance sees the same cache. refreshPlanProgress
 * and getCurrentUnitIndex derive progress from the training record table.
 */
package com.zenrelio.dllw.model.resistive;

import android.os.Handler;
import android.os.Looper;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.resistive.ResponseBean;
import com.zenrelio.dllw.bean.resistive.ResponseIndoorParamater;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.SysIndoorUnitMotion;
import com.zenrelio.dllw.bean.resistive.SysIndoorUnitPlan;
import com.zenrelio.dllw.bean.resistive.SysMotionLibrary;
import com.zenrelio.dllw.bean.resistive.SysSound;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorRecord;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitMotion;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitPlan;
import com.zenrelio.dllw.db.DatabaseHelper;
import com.zenrelio.dllw.utils.BeanUtils;

import app.dao.IndoorPlanDao;
import app.dao.IndoorRecordDao;
import app.dao.IndoorUnitPlanDao;
import app.dao.MotionLibraryDao;
import app.dao.MuscleDao;
import app.dao.SysApparatusDao;
import app.dao.SysPartDao;
import app.dao.SysSoundDao;
import app.dao.UserIndoorPlanDao;
import com.zenrelio.dllw.utils.UserIndoorUnitMotionDao;
import app.dao.UnitPlanDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 抗阻系统数据Model层，统一管理：
 * - 用户运动计划（UserIndoorPlan）
 * - 系统运动计划（SysIndoorPlan）
 * - 运动动作（SysMotionLibrary、UserIndoorUnitMotion）
 * - 运动参数（MuscleParamater、SysPart、SysApparatus）
 * - 训练进度（IndoorRecord）
 */
public class IndoorPlanModel {
    /**
     * Static cached pool shared by all instances; it reuses idle threads or creates new ones, so
     * tasks submitted back to back may run at the same time.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * May be cleared by detachListener at any time, so every asynchronous path checks it again on
     * the main thread before calling it.
     */
    private PlanCallback listener;
    // 静态缓存
    private static List<SysSound> sounds;
    /**
     * Filled on first getIndoorParamater call or replaced by saveIndoorParamater; stays for the
     * life of the process.
     */
    private static ResponseIndoorParamater indoorParamater;

    private UserIndoorPlanDao userPlanDao;
    private UnitPlanDao unitPlanDao;
    private UserIndoorUnitMotionDao unitMotionDao;
    private IndoorPlanDao sysPlanDao;
    private IndoorRecordDao recordDao;
    private MotionLibraryDao motionLibraryDao;

    /**
     * 抗阻系统异步回调接口
     */
    public interface PlanCallback {
        // ========== 用户计划列表 ==========
        void onUnitPlansLoaded(List<UserIndoorUnitPlan> units, boolean updated, UserIndoorPlan bean);

        void onSysUnitPlansLoaded(List<SysIndoorUnitPlan> units, boolean updated, SysIndoorPlan bean);

        // ========== 用户计划详情 ==========
        void onUserPlanOpened(UserIndoorPlan plan);

        // ========== 系统计划详情 ==========
        void onSysPlanOpened(SysIndoorPlan plan);

        // ========== 开始训练 ==========
        void onPlanStarted(List<UserIndoorUnitPlan> allUnitPlans, UserIndoorPlan plan);

        // ========== 运动动作预加载 ==========
        void onMotionsReady(List<UserIndoorUnitPlan> units, boolean hasMotionInfos, boolean updated);


        // ========== 错误提示 ==========
        void onError(int messageRes);
    }


    /**
     * The DAOs are created before the listener is stored, so the instance is usable as soon as the
     * constructor returns.
     */
    public IndoorPlanModel(PlanCallback listener) {
        super();
        initDaos();
        this.listener = listener;
    }

    /**
     * 初始化数据库操作对象
     */
    public void initDaos() {
        // Only these two DAOs are created here; the other methods create the DAOs they need on
        // each call.
        userPlanDao = new UserIndoorPlanDao(DatabaseHelper.getInstance(App.getAppContext()));
        recordDao = new IndoorRecordDao();
    }

    /**
     * 解绑监听器，防止内存泄漏
     */
    public void detachListener() {
        // Tasks already queued still finish their database work, but their posted callbacks see
        // null and do nothing.
        this.listener = null;
    }

    /**
     * 查询某系统计划对应的单元动作列表，完成后通过主线程回调通知结果。
     *
     * @param planId  系统计划ID
     * @param bean    系统计划数据，需要透传给回调参数
     */
    public void querySysUnitPlans(final int planId, final SysIndoorPlan bean) {
        // The DAO query runs off the main thread, and the callback is posted to the main looper.
        // The list goes to the callback even when it is null or empty; the boolean tells the
        // caller whether any rows came back.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                IndoorUnitPlanDao unitPlanDao = new IndoorUnitPlanDao(DatabaseHelper.getInstance(App.getAppContext()));
                final List<SysIndoorUnitPlan> list = unitPlanDao.listByPlanId(planId);
                boolean has = list != null && list.size() > 0;
                if (listener != null) {
                    final boolean finalHas = has;
                    // The listener is read again on the main thread because it may have been
                    // detached between the worker check and the posted run.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        PlanCallback l = listener;
                        if (l != null) l.onSysUnitPlansLoaded(list, finalHas, bean);
                    });
                }
            }
        });
    }

    /**
     * 查询某用户计划对应的单元动作列表，完成后通过主线程回调通知结果。
     *
     * @param planId       用户计划ID
     * @param unit         用户计划实体，透传给回调
     */
    public void queryUnitPlanStatus(final int planId, final UserIndoorPlan unit) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Same pattern as querySysUnitPlans, but for user unit plans; the plan ID is
                // passed to the DAO as a string.
                UnitPlanDao userIndoorUnitPlanDao = new UnitPlanDao(DatabaseHelper.getInstance(App.getAppContext()));
                final List<UserIndoorUnitPlan> list = userIndoorUnitPlanDao.findByPlanId(String.valueOf(planId));
                boolean has = list != null && list.size() > 0;
                if (listener != null) {
                    final boolean finalHas = has;
                    new Handler(Looper.getMainLooper()).post(() -> {
                        PlanCallback l = listener;
                        if (l != null) l.onUnitPlansLoaded(list, finalHas, unit);
                    });
                }
            }
        });
    }

    /**
     * 开始计划：finishFlag 为 1 时先删除该计划的旧数据；传入系统计划时据此新建 UserIndoorPlan，
     * 重置进度后写入数据库，回调 onPlanStarted，并异步保存单元动作数据。
     *
     * @param responseBean 接口返回的单元计划及动作数据
     * @param unit         用户计划实体
     * @param sysPlan      系统计划数据（不为 null 时据此新建用户计划）
     */
    public void startPlan(final ResponseBean responseBean, UserIndoorPlan unit, SysIndoorPlan sysPlan) {
        List<SysMotionLibrary> montionInfos = null;

        // The null/null callback tells the listener that nothing was started; it is called
        // directly on the caller's thread.
        if (responseBean == null) {
            // 返回数据为空
            if (listener != null) listener.onPlanStarted(null, null);
            return;
        }

        List<UserIndoorUnitPlan> unitPlans = responseBean.getIndoorUnitPlanDetail();
        if (unitPlans == null || unitPlans.size() == 0) {
            if (listener != null) listener.onPlanStarted(null, null);
            return;
        }

        if (responseBean.montionInfos != null && responseBean.montionInfos.size() > 0) {
            montionInfos = responseBean.montionInfos;
        }

        // The plan ID comes from the first unit plan in the response and is later written onto the
        // saved plan and used for all the motion storage.
        int planId = unitPlans.get(0).planId;

        // Removes the finished plan, its unit plans and its unit motions. This is keyed by the old
        // unit.planId, before planId is overwritten below.
        if (unit != null && unit.finishFlag == 1) {
            // 删除该计划及其单元计划、单元动作数据
            UserIndoorPlanDao userIndoorPlanDao = userPlanDao;
            userIndoorPlanDao.deleteById(String.valueOf(unit.planId));
            UnitPlanDao userIndoorUnitPlanDao = new UnitPlanDao(DatabaseHelper.getInstance(App.getAppContext()));
            userIndoorUnitPlanDao.deleteByPlanId(unit.planId);
            UserIndoorUnitMotionDao userIndoorUnitMotionDao = new UserIndoorUnitMotionDao(DatabaseHelper.getInstance(App.getAppContext()));
            userIndoorUnitMotionDao.deleteByPlanId(unit.planId);
        }

        // When a system plan is given, it replaces any passed-in unit: the fields are copied,
        // sysPlanId keeps the system plan's ID and the current user is set as owner.
        if (sysPlan != null) {
            UserIndoorPlan newPlan = new UserIndoorPlan();
            BeanUtils.copyProperties(newPlan, sysPlan);
            newPlan.sysPlanId = sysPlan.planId;
            newPlan.userId = Integer.valueOf(App.getUserId());
            unit = newPlan;
        }

        // Resets progress to day 0 with nothing done. For example, a plan that had currNum 5 and
        // currAmount 12 is saved as 0 and 0, with the start time set to now.
        unit.currNum = 0;
        unit.currAmount = 0;
        unit.startTime = new Date();
        unit.planId = planId;
        unit.finishFlag = 0;
        unit.flag = 0;
        userPlanDao.save(unit);

        // The callback runs before the motions are stored, because prepareMotionsAndNotify only
        // queues its work.
        if (listener != null) listener.onPlanStarted(unitPlans, unit);

        // 异步保存单元动作数据
        prepareMotionsAndNotify(unitPlans, montionInfos, planId, true);
    }

    /**
     * 关联动作详情并保存单元动作数据，完成关联后回调 onMotionsReady。
     *
     * @param allUnitPlans 全部单元动作计划数据
     * @param montionInfos       动作详细信息列表（可为null）
     * @param planId       计划id
     */
    public void prepareMotions(List<UserIndoorUnitPlan> allUnitPlans, List<SysMotionLibrary> montionInfos, int planId) {
        // Same work as startPlan's second step, but onMotionsReady is delivered to the listener.
        prepareMotionsAndNotify(allUnitPlans, montionInfos, planId, false);
    }

    /**
     * 在子线程中为各单元动作关联动作详情，并将动作库、单元计划数据保存到本地数据库。
     *
     * @param allUnitPlans 全部单元动作计划数据
     * @param montionInfos       动作详细信息列表（可为null）
     * @param planId       计划id
     * @param skipCallback 为 true 时不通过 listener 回调 onMotionsReady
     */
    public void prepareMotionsAndNotify(final List<UserIndoorUnitPlan> allUnitPlans, final List<SysMotionLibrary> montionInfos,
                                        final int planId, final boolean skipCallback) {
        // Both tasks are queued on the shared cached pool with no ordering between them, so the
        // attach step and the save step may run on different threads at the same time.
        try {
            // 第一个异步任务：为各单元动作关联动作详情，并检查是否全部找到
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Both flags stay false when montionInfos is null or empty. In that case no
                    // motion gets montionInfo set here, and onMotionsReady reports false and
                    // false.
                    boolean hasMotionInfos = false;
                    boolean allMotionsFound = false;
                    try {
                        if (allUnitPlans == null) return;
                        MotionLibraryDao motionLibraryDao = new MotionLibraryDao(DatabaseHelper.getInstance(App.getAppContext()));
                        // Each motion looks first in the passed list and then in the local motion
                        // library. For example, with montionInfos IDs {5, 7} and unit motions 5
                        // and 9, motion 9 is read from the database, and if it is missing there
                        // allMotionsFound becomes false.
                        if (montionInfos != null && montionInfos.size() > 0) {
                            hasMotionInfos = true;
                            allMotionsFound = true;
                            for (UserIndoorUnitPlan unit : allUnitPlans) {
                                for (UserIndoorUnitMotion motion : unit.getUnitMontion()) {
                                    SysMotionLibrary info = findMotionLibrary(montionInfos, motion.motionId);
                                    if (info == null) info = motionLibraryDao.findByMotionId(motion.motionId);
                                    motion.montionInfo = info;
                                    if (motion.montionInfo == null) allMotionsFound = false;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Only hasMotionInfos is reset; allMotionsFound keeps whatever value it
                        // had when the exception was thrown.
                        hasMotionInfos = false;
                    }
                    // 需要回调时在主线程通知结果
                    if (!skipCallback && listener != null) {
                        // The third onMotionsReady argument receives allMotionsFound, which is
                        // true only when every motion got a montionInfo.
                        final boolean finalAllFound = allMotionsFound;
                        final boolean finalHasMotionInfos = hasMotionInfos;
                        new Handler(Looper.getMainLooper()).post(() -> {
                            PlanCallback l = listener;
                            if (l != null) l.onMotionsReady(allUnitPlans, finalHasMotionInfos, finalAllFound);
                        });
                    }
                }
            });

            // 第二个异步任务：将单元动作数据保存至数据库
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Saves the motion library first, then clears this plan's unit motions, then
                    // replaces its unit plans. When allUnitPlans is null, the motions are still
                    // deleted and nothing new is written.
                    UnitPlanDao userIndoorUnitPlanDao = new UnitPlanDao(DatabaseHelper.getInstance(App.getAppContext()));
                    UserIndoorUnitMotionDao userIndoorUnitMotionDao = new UserIndoorUnitMotionDao(DatabaseHelper.getInstance(App.getAppContext()));
                    MotionLibraryDao motionLibraryDao = new MotionLibraryDao(DatabaseHelper.getInstance(App.getAppContext()));
                    // 先保存动作库
                    if (montionInfos != null && montionInfos.size() > 0)
                        motionLibraryDao.saveAll(montionInfos, true);

                    userIndoorUnitMotionDao.deleteByPlanId(planId);
                    if (allUnitPlans == null) return;
                    userIndoorUnitPlanDao.replaceAll(allUnitPlans, planId);
                }
            });
        } catch (Exception e) {
            // 提交任务异常时忽略
        }
    }

    /**
     * 批量保存用户计划数据。
     */
    public void savePlans(List<UserIndoorPlan> beans) {
        // Replaces the whole user plan table, so any plan missing from beans is lost.
        userPlanDao.deleteAll();
        userPlanDao.saveAll(beans);
    }

    public void deletePlan(int id) {
        userPlanDao.deleteById(String.valueOf(id));
    }

    /**
     * 获取系统字库中的语音列表，内存缓存避免重复查库。
     */
    public List<SysSound> getSounds() {
        // A null result from findAll leaves the cache empty, so the next call queries again.
        if (sounds == null) {
            SysSoundDao sysSoundDao = new SysSoundDao(DatabaseHelper.getInstance(App.getAppContext()));
            sounds = sysSoundDao.findAll();
        }
        return sounds;
    }

    /**
     * 保存系统字库语音数据到本地数据库并更新静态缓存。
     */
    public void saveSounds(List<SysSound> sounds) {
        if (sounds != null) {
            // Assigns the static cache even though it is written through this; a null list is
            // ignored and leaves both cache and database unchanged.
            this.sounds = sounds;
            SysSoundDao sysSoundDao = new SysSoundDao(DatabaseHelper.getInstance(App.getAppContext()));
            sysSoundDao.saveAll(sounds);
        }
    }

    /**
     * 从本地数据库读取抗阻参数（肌肉、部位、器械），内存缓存避免重复查库。
     * 返回的 ResponseIndoorParamater 包含三类参数列表。
     */
    public ResponseIndoorParamater getIndoorParamater() {
        // All three lists are loaded together on first use; later saves to the DAOs go unseen
        // unless saveIndoorParamater replaces the cache.
        if (indoorParamater == null) {
            ResponseIndoorParamater responseIndoorParamater = new ResponseIndoorParamater();
            SysApparatusDao sysApparatusDao = new SysApparatusDao(DatabaseHelper.getInstance(App.getAppContext()));
            responseIndoorParamater.setApparatusParamater(sysApparatusDao.findAll());

            MuscleDao muscleDao = new MuscleDao(DatabaseHelper.getInstance(App.getAppContext()));
            responseIndoorParamater.setMuscleParamater(muscleDao.findAll());

            SysPartDao sysPartDao = new SysPartDao(DatabaseHelper.getInstance(App.getAppContext()));
            responseIndoorParamater.setPartParamater(sysPartDao.findAll());
            indoorParamater = responseIndoorParamater;
        }
        return indoorParamater;
    }

    /**
     * 保存抗阻参数到本地数据库并更新静态缓存。
     * <p>
     * 参数来源于 ResponseIndoorParamater 中的肌肉、部位、器械三组列表。
     */
    public void saveIndoorParamater(ResponseIndoorParamater beanData) {
        if (beanData != null) {
            MuscleDao muscleDao = new MuscleDao(DatabaseHelper.getInstance(App.getAppContext()));
            muscleDao.saveAll(beanData.getMuscleParamater());

            SysPartDao sysPartDao = new SysPartDao(DatabaseHelper.getInstance(App.getAppContext()));
            sysPartDao.saveAll(beanData.getPartParamater());

            SysApparatusDao sysApparatusDao = new SysApparatusDao(DatabaseHelper.getInstance(App.getAppContext()));
            sysApparatusDao.saveAll(beanData.getApparatusParamater());

            // The cache takes the passed object itself rather than a reload from the database.
            indoorParamater = beanData;
        }
    }

    /**
     * 获取数据库中的用户计划列表，并刷新各计划的进度。
     */
    public List<UserIndoorPlan> getUserPlans() {
        return refreshPlanProgress(null);
    }

    /**
     * 遍历用户计划，从记录表统计完成数量并回写 currAmount。
     * currAmount 为 0，或与统计值不同且统计值大于 0 时更新。
     *
     * @param userIndoorPlans 外部传入的计划列表，传 null 则从数据库查询
     * @return 返回更新后的计划列表
     */
    public List<UserIndoorPlan> refreshPlanProgress(List<UserIndoorPlan> userIndoorPlans) {
        List<UserIndoorPlan> startPlans = new ArrayList<>();
        if (userIndoorPlans != null) {
            startPlans.addAll(userIndoorPlans);
        } else {
            // With null input, only plans returned for plan tag 0 are refreshed.
            startPlans.addAll(userPlanDao.findByPlanTag(0));
        }

        for (UserIndoorPlan p : startPlans) {
            int proCount = recordDao.countUnits(p.planId, p.planLable);
            // The count overwrites currAmount when the stored value is 0, or when the count is
            // positive and differs. For example: 3 with count 5 becomes 5; 3 with count 0 stays 3;
            // 0 with count 0 stays 0. The plan objects are changed in place and nothing is saved
            // here.
            if (p.currAmount == 0 || (p.currAmount != proCount && proCount > 0)) {
                p.currAmount = proCount;
            }
        }

        return startPlans;
    }


    /**
     * 根据计划ID从数据库查询用户计划。
     *
     * @param planId 计划ID
     * @return 用户计划实体，未找到返回 null
     */
    public UserIndoorPlan getUserPlan(int planId) {
        // The lookup is by the system plan ID field, so callers pass a system plan ID here.
        return userPlanDao.findBySysPlanId(planId);
    }

    /**
     * 打开计划详情，先查用户计划，再查系统计划。
     * - 有用户计划：通过 onUserPlanOpened 回调
     * - 无用户计划：查询系统计划，通过 onSysPlanOpened 回调
     * - 系统计划也不存在：通过 onError 通知网络异常
     *
     * @param planId  计划ID
     */
    public void openPlan(int planId) {
        // Runs synchronously: user plan first, then the local system plan. If neither exists, the
        // network error string is reported.
        UserIndoorPlan userPlan = this.getUserPlan(planId);
        if (userPlan != null) {
            if (listener != null) listener.onUserPlanOpened(userPlan);
        } else {
            // 无用户计划，查询系统计划
            SysIndoorPlan bean = this.getSysPlan(planId);
            if (bean != null) {
                if (listener != null) listener.onSysPlanOpened(bean);
            } else {
                if (listener != null) listener.onError(R.string.error_network_normal);
            }
        }
    }

    /**
     * 从本地数据库查询系统计划，不存在时返回 null。
     *
     * @param planId 系统计划ID
     * @return 系统计划实体，未找到返回 null
     */
    public SysIndoorPlan getSysPlan(int planId) {
        IndoorPlanDao indoorPlanDao = new IndoorPlanDao(DatabaseHelper.getInstance(App.getAppContext()));
        return indoorPlanDao.findPlanById(planId);
    }

    /**
     * 将计划单元的动作关联到传入的 montionInfos 中对应的动作详情。
     *
     * @param units          系统计划单元动作列表
     * @param montionInfos        后台返回的运动动作详细信息列表（可为 null）
     * @param planId         系统计划ID（未使用）
     * @return 关联后的列表，units 为 null 或出错时返回 null
     */
    public List<SysIndoorUnitPlan> bindLibraries(List<SysIndoorUnitPlan> units, List<SysMotionLibrary> montionInfos, int planId) {
        if (units == null) return null;
        try {
            // Only the passed list is searched, with no database fallback, and a motion whose ID
            // is not found gets its montionInfo set to null. A null or empty montionInfos leaves
            // every motion untouched.
            if (montionInfos != null && montionInfos.size() > 0) {
                for (SysIndoorUnitPlan unit : units) {
                    for (SysIndoorUnitMotion motion : unit.getUnitMontion()) {
                        SysMotionLibrary info = findMotionLibrary(montionInfos, motion.motionId);
                        motion.montionInfo = info;
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return units;
    }

    /**
     * 在传入的 montionInfos 中按 motionId 查找运动详情。
     *
     * @param montionInfos 运动动作详细信息列表
     * @param motionId     目标运动ID
     * @return 找到返回 SysMotionLibrary 实例，未找到返回 null
     */
    private SysMotionLibrary findMotionLibrary(List<SysMotionLibrary> montionInfos, int motionId) {
        if (montionInfos == null) return null;
        // Linear scan; if IDs repeat, the first matching entry wins.
        for (SysMotionLibrary lib : montionInfos) {
            if (lib.motionId == motionId) {
                return lib;
            }
        }
        return null;
    }

    /**
     * 获取计划当前训练的天索引。
     * - planLable 为 0 时返回 0
     * - 其他计划：优先取 currNum，如果本地记录有更大的进度则用记录值，
     *   最后不超过 unitPlans.size()-1
     *
     * @param plan          用户计划实体
     * @param unitPlans     计划的单元动作列表（用于限制索引上限）
     * @return 当前训练天的索引（0-based）
     */
    public int getCurrentUnitIndex(UserIndoorPlan plan, List<UserIndoorUnitPlan> unitPlans) {
        int unitNum = plan.currNum;

        int planId = plan.planId;
        // A plan with planLable 0 always starts at day 0, and the clamp below is skipped.
        if (plan.planLable == 0) {
            return 0;
        } else {
            List<UserIndoorRecord> records = recordDao.getRecordsByPlan(planId);
            //已完成记录
            if (records != null && records.size() > 0) {
                // Only the first record returned is used; its unitId replaces currNum when it is
                // larger.
                UserIndoorRecord record = records.get(0);
                int index = record.unitId;
                if (index > unitNum)
                    unitNum = index;
            }
        }
        //最后一天
        if (unitPlans != null && unitPlans.size() > 0) {
            // Clamps to the last day. For example: currNum 2, record unitId 4 and 3 unit plans
            // give unitNum 4, which becomes index 2.
            if (unitNum > unitPlans.size() - 1) {
                return unitPlans.size() - 1;
            }
        }
        return unitNum;
    }

}
