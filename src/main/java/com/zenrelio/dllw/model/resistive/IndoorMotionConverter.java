package com.zenrelio.dllw.model.resistive;

import android.os.Bundle;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.resistive.IndoorSportMotionsBean;
import com.zenrelio.dllw.bean.resistive.SysApparatus;
import com.zenrelio.dllw.bean.resistive.SysIndoorUnitMotion;
import com.zenrelio.dllw.bean.resistive.SysIndoorUnitPlan;
import com.zenrelio.dllw.bean.resistive.SysMotionLibrary;
import com.zenrelio.dllw.bean.resistive.SysMotionResource;
import com.zenrelio.dllw.bean.resistive.SysPart;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitMotion;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitPlan;
import com.zenrelio.dllw.db.DatabaseHelper;
import com.zenrelio.dllw.utils.BeanUtils;

import app.dao.MotionLibraryDao;
import app.dao.MotionResourceDao;
import app.dao.SysApparatusDao;
import app.dao.SysPartDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 抗阻运动转换工具类。
 * <p>
 * 负责将数据库实体（SysIndoorUnitMotion / UserIndoorUnitMotion 等）
 * 转换为 UI 层使用的 IndoorSportMotionsBean.IndoorSportMotion 对象，
 * 并根据计划类型（系统计划/用户计划）分发到各自的转换方法。
 */
public class IndoorMotionConverter {

    private static IndoorMotionConverter instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static IndoorMotionConverter getInstance() {
        if (instance == null) {
            instance = new IndoorMotionConverter();
        }
        return instance;
    }

    /**
     * 根据用户单元计划 + 系统单元计划数据，构建指定天索引的运动列表 Bean。
     * <p>
     * 根据计划类型选择数据来源：
     * - planType=0：取 UserIndoorUnitPlan 的动作列表
     * - planType!=0：取 SysIndoorUnitPlan 的动作列表
     *
     * @param userUnits   用户端的单元计划数据（UserIndoorUnitPlan 列表）
     * @param sysUnits        系统端的单元计划数据（SysIndoorUnitPlan 列表）
     * @param dateNum         天索引（0-based，超出时取最后一项）
     * @param planType        计划类型：0=用户计划，非0=系统计划
     * @return IndoorSportMotionsBean，无数据时返回 null
     */
    public IndoorSportMotionsBean buildMotionBean(
            List<UserIndoorUnitPlan> userUnits,
            List<SysIndoorUnitPlan> sysUnits,
            int dateNum, int planType) {

        UserIndoorUnitPlan userUnit = getUserUnitPlan(userUnits, dateNum);
        SysIndoorUnitPlan sysUnit = getSysUnitPlan(sysUnits, dateNum);

        List<IndoorSportMotionsBean.IndoorSportMotion> motions;
        if (planType == 0) {
            motions = toUserMotionBeans(userUnit);
        } else {
            motions = toMotionBeans(sysUnit);
        }

        // An empty motion list is treated as no data.
        if (motions == null || motions.size() == 0) return null;

        IndoorSportMotionsBean temp = new IndoorSportMotionsBean();
        temp.setMotions(motions);
        return temp;
    }

    /**
     * 根据用户单元计划 + 系统单元计划数据，构建跳转运动详情页所需的 Bundle。
     * <p>
     * 包含的字段：
     * - motions：动作列表 Bean
     * - title：页面标题（sumNum 不为 0 时带天数前缀）
     * - date_num：当前天索引
     * - planType：计划类型
     * - editFlag：编辑标识
     * - userIndoorUnitPlan / sysIndoorUnitPlan：原始单元计划数据
     *
     * @param userUnits   用户端的单元计划数据（UserIndoorUnitPlan 列表）
     * @param sysUnits        系统端的单元计划数据（SysIndoorUnitPlan 列表）
     * @param dateNum         当前天索引
     * @param sumNum      为 0 时标题只用单元名称
     * @param planType        计划类型：0=用户计划，非0=系统计划
     * @param editFlag        编辑标识
     * @return Bundle，数据缺失时返回 null
     */
    public Bundle buildMotionBundle(
            List<UserIndoorUnitPlan> userUnits,
            List<SysIndoorUnitPlan> sysUnits,
            int dateNum, int sumNum, int planType, int editFlag) {

        UserIndoorUnitPlan userUnit = getUserUnitPlan(userUnits, dateNum);
        SysIndoorUnitPlan sysUnit = getSysUnitPlan(sysUnits, dateNum);

        List<IndoorSportMotionsBean.IndoorSportMotion> motions;
        if (planType == 0) {
            motions = toUserMotionBeans(userUnit);
        } else {
            motions = toMotionBeans(sysUnit);
        }

        if (motions == null || motions.size() == 0) return null;

        IndoorSportMotionsBean temp = new IndoorSportMotionsBean();
        temp.setMotions(motions);

        // The title is the unit name of the unit chosen for the plan type, after the day when
        // sumNum is not 0.
        String unitName = planType == 0 ? userUnit.unitName : sysUnit.unitName;
        String title = sumNum == 0 ? unitName : "第" + (dateNum + 1) + "天 " + unitName;

        Bundle args = new Bundle();
        args.putInt("editFlag", editFlag);
        args.putInt("planType", planType);
        // today is always true.
        args.putBoolean("today", true);
        args.putString("title", title);
        args.putInt("date_num", dateNum);
        args.putSerializable("motions", temp);

        // userIndoorUnitPlan is always put, even when null. sysIndoorUnitPlan is added only when
        // there is no user unit.
        args.putSerializable("userIndoorUnitPlan", userUnit);
        if (userUnit == null) {
            args.putSerializable("sysIndoorUnitPlan", sysUnit);
        }

        return args;
    }

    /**
     * 将用户单元计划数据转换为指定天的动作 Bean 列表。
     *
     * @param data     单元计划数据列表
     * @param dateNum  天索引
     * @return IndoorSportMotion 列表，索引越界时返回 null
     */
    public List<IndoorSportMotionsBean.IndoorSportMotion> toUserMotionBeansAt(List<UserIndoorUnitPlan> data, int dateNum) {
        List<IndoorSportMotionsBean.IndoorSportMotion> result = new ArrayList<>();
        if (data != null && data.size() > 0) {
            List<UserIndoorUnitMotion> ms = getUserMotions(data, dateNum);
            // Out of range gives null, while null or empty data gives an empty list. Callers can
            // tell the two cases apart.
            if (ms == null) return null;
            for (UserIndoorUnitMotion m : ms) {
                IndoorSportMotionsBean.IndoorSportMotion motion = toMotionBean(m);
                if (motion != null) result.add(motion);
            }
        }
        return result;
    }

    /**
     * 将用户单元计划的动作数据转换为 IndoorSportMotion Bean 列表。
     *
     * @param data     某天的用户单元计划
     * @return IndoorSportMotion 列表，data 为 null 时返回空列表
     */
    public List<IndoorSportMotionsBean.IndoorSportMotion> toUserMotionBeans(UserIndoorUnitPlan data) {
        List<IndoorSportMotionsBean.IndoorSportMotion> result = new ArrayList<>();
        if (data != null) {
            List<UserIndoorUnitMotion> ms = data.getUnitMontion();
            for (UserIndoorUnitMotion m : ms) {
                IndoorSportMotionsBean.IndoorSportMotion motion = toMotionBean(m);
                if (motion != null) result.add(motion);
            }
        }
        return result;
    }

    /**
     * 将系统单元计划数据转换为指定天的动作 Bean 列表。
     * 与 toUserMotionBeansAt 逻辑相同，但输入是 SysIndoorUnitPlan。
     *
     * @param data     系统单元计划数据列表
     * @param dateNum  天索引
     * @return IndoorSportMotion 列表，索引越界时返回 null
     */
    public List<IndoorSportMotionsBean.IndoorSportMotion> toMotionBeansAt(List<SysIndoorUnitPlan> data, int dateNum) {
        List<IndoorSportMotionsBean.IndoorSportMotion> result = new ArrayList<>();
        if (data != null && data.size() > 0) {
            List<SysIndoorUnitMotion> ms = getSysMotions(data, dateNum);
            if (ms == null) return null;
            for (SysIndoorUnitMotion m : ms) {
                IndoorSportMotionsBean.IndoorSportMotion motion = convertSysMotion(m);
                if (motion != null) result.add(motion);
            }
        }
        return result;
    }

    /**
     * 将系统单元计划的动作数据转换为 IndoorSportMotion Bean 列表。
     *
     * @param data     某天的系统单元计划
     * @return IndoorSportMotion 列表，data 为 null 时返回空列表
     */
    public List<IndoorSportMotionsBean.IndoorSportMotion> toMotionBeans(SysIndoorUnitPlan data) {
        List<IndoorSportMotionsBean.IndoorSportMotion> result = new ArrayList<>();
        if (data != null) {
            List<SysIndoorUnitMotion> ms = data.getUnitMontion();
            for (SysIndoorUnitMotion m : ms) {
                IndoorSportMotionsBean.IndoorSportMotion motion = convertSysMotion(m);
                if (motion != null) result.add(motion);
            }
        }
        return result;
    }

    /**
     * 从用户单元计划列表中，取得指定天索引对应的单元计划实体。
     * 索引超出时取最后一项。
     *
     * @param data   单元计划数据列表
     * @param dateNum 天索引
     * @return 单元计划实体，数据缺失时返回 null
     */
    public UserIndoorUnitPlan getUserUnitPlan(List<UserIndoorUnitPlan> data, int dateNum) {
        if (data != null && data.size() != 0) {
            // The index is clamped, so a day past the end yields the last unit rather than null.
            return data.get(clampIndex(data, dateNum));
        } else {
            return null;
        }
    }

    /**
     * 从系统单元计划列表中，取得指定天索引对应的单元计划实体。
     * 索引超出时取最后一项。
     *
     * @param data   单元计划数据列表
     * @param dateNum 天索引
     * @return 单元计划实体，数据缺失时返回 null
     */
    public SysIndoorUnitPlan getSysUnitPlan(List<SysIndoorUnitPlan> data, int dateNum) {
        if (data != null && data.size() != 0) {
            return data.get(clampIndex(data, dateNum));
        } else {
            return null;
        }
    }

    /**
     * 取得指定天索引对应的单元动作列表（带越界检查）。
     *
     * @param data   单元计划数据列表
     * @param index 天索引
     * @return UserIndoorUnitMotion 列表，越界或数据缺失时返回 null
     */
    public List<UserIndoorUnitMotion> getUserMotions(List<UserIndoorUnitPlan> data, int index) {
        if ((data != null && data.size() != 0)
                && (data.size() >= index + 1))
            return data.get(index).getUnitMontion();
        else return null;
    }

    /**
     * 取得指定天索引对应的单元动作列表（带越界检查）：
     * - data 为 null 或 size==0 → 返回 null
     * - index 越界 → 返回 null
     *
     * @param data   单元计划数据列表
     * @param index 天索引
     * @return SysIndoorUnitMotion 列表，越界或数据缺失时返回 null
     */
    public List<SysIndoorUnitMotion> getSysMotions(List<SysIndoorUnitPlan> data, int index) {
        if ((data != null && data.size() != 0)
                && (data.size() >= index + 1))
            return data.get(index).getUnitMontion();
        else return null;
    }

    /**
     * 限制索引不超过列表最后一项。
     *
     * @param list 计划列表
     * @param index    原始天索引
     * @return 不超过 list.size()-1 的天索引
     */
    public int clampIndex(List<?> list, int index) {
        // Only the upper end is clamped. Example: size 5 and index 8 gives 4. A negative index is
        // returned unchanged.
        if (index > list.size() - 1) {
            index = list.size() - 1;
        }
        return index;
    }

    /**
     * 将系统运动动作实体（SysIndoorUnitMotion）复制为 UserIndoorUnitMotion 后，
     * 交由 toMotionBean 转换。
     * <p>
     * toMotionBean 的转换步骤：
     * 1. 通过 BeanUtils.copyProperties 将字段批量复制到 IndoorSportMotion 中
     * 2. 从 montionInfo 中提取视频资源（tagVideo / videoPath / sizeVideo）
     * 3. 提取图片资源（tagPic / picPath / sizePic）
     * 4. 提取预览视频、预览语音、语音（resourcePath + resourceName 路径拼接）
     * 5. 处理休息标记（exeFlag > 0 → isRest = true）
     * 6. 映射器械（apparatus）和部位（parts）信息为本地名称
     *
     * @param data 运动动作实体
     * @return IndoorSportMotion 实例，数据缺失时返回 null
     */

    private IndoorSportMotionsBean.IndoorSportMotion convertSysMotion(SysIndoorUnitMotion data) {
        if (data == null) return null;
        UserIndoorUnitMotion u = new UserIndoorUnitMotion();
        // The system motion is copied into a user motion so that both kinds share one conversion
        // path.
        BeanUtils.copyProperties(u, data);
        return toMotionBean(u);
    }

    public IndoorSportMotionsBean.IndoorSportMotion toMotionBean(UserIndoorUnitMotion data) {
        // Motions without montionInfo are dropped from the result lists.
        if (data == null || data.montionInfo == null) return null;

        IndoorSportMotionsBean.IndoorSportMotion temp = new IndoorSportMotionsBean.IndoorSportMotion();
        // 基础字段批量复制
        BeanUtils.copyProperties(temp, data.montionInfo);

        // 肌肉部位（优先使用 dlParts）
        try {
            // Several parts are joined with commas, for example "A,B".
            List<SysPart> parts = data.montionInfo.dlParts;
            if (parts != null && parts.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0, len = data.montionInfo.dlParts.size(); i < len; i++) {
                    if (i > 0)
                        stringBuilder.append(",");
                    stringBuilder.append(data.montionInfo.dlParts.get(i).partName);
                }
                temp.parts = stringBuilder.toString();
            } else {
                // 单部位名称取自 sys_part
                SysPartDao sysPartDao = new SysPartDao(DatabaseHelper.getInstance(App.getAppContext()));
                // If no row is found, reading partName throws. The catch below logs it, and parts
                // keeps the copied value.
                SysPart part = sysPartDao.findById(data.montionInfo.parts + "");
                temp.parts = part.partName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        temp.index = data.motionId;

        // 视频
        SysMotionResource p = MotionUtils.findFlag1Resource(data.montionInfo.montionResource);
        if (p != null) {
            temp.tagVideo = p.tag;
            // The path is plain concatenation, so resourcePath must already end with a separator.
            temp.videoPath = p.resourcePath + p.resourceName;
            temp.sizeVideo = p.resourceSize;
        }
        // 图片
        SysMotionResource pic = MotionUtils.findFlag0Resource(data.montionInfo.montionResource);
        if (pic != null) {
            temp.tagPic = pic.tag;
            temp.picPath = pic.resourcePath + pic.resourceName;
            temp.sizePic = pic.resourceSize;
        }
        // 预览视频
        SysMotionResource pv = MotionUtils.findFlag3Resource(data.montionInfo.montionResource);
        if (pv != null) {
            temp.tagPreviewVideo = pv.tag;
            temp.previewVideoPath = pv.resourcePath + pv.resourceName;
            temp.sizePreviewVideo = pv.resourceSize;
        }
        // 预览语音
        SysMotionResource pvo = MotionUtils.findFlag4Resource(data.montionInfo.montionResource);
        if (pvo != null) {
            temp.tagPreviewVoice = pvo.tag;
            temp.previewVoicePath = pvo.resourcePath + pvo.resourceName;
            temp.sizePreviewVoice = pvo.resourceSize;
        }
        // 语音
        SysMotionResource v = MotionUtils.findFlag2Resource(data.montionInfo.montionResource);
        if (v != null) {
            temp.tagVoice = v.tag;
            temp.voicePath = v.resourcePath + v.resourceName;
            temp.sizeVoice = v.resourceSize;
        }
        // 休息标记
        if (data.montionInfo.exeFlag > 0)
            temp.isRest = true;
        temp.difficulty = data.montionInfo.difficulty;

        // 以下将 ID 类字段映射为本地名称（显示用）
        SysApparatusDao sysApparatusDao = new SysApparatusDao(DatabaseHelper.getInstance(App.getAppContext()));
        // The lookup expects the code as a String, so the numeric field is converted with "".
        SysApparatus apparatus = sysApparatusDao.findByCode(data.montionInfo.apparatus + "");
        if (apparatus != null)
            temp.apparatus = apparatus.apparatusName;

        temp.breathe = data.montionInfo.breathe;
        return temp;
    }

    /**
     * 将运动动作库实体保存至本地数据库（运动库及其关联的多媒体资源表）。
     * 先存运动动作库记录，再逐个存关联的运动资源。
     *
     * @param lib 运动动作库实体
     */
    public void saveMotionLibrary(SysMotionLibrary lib) {
        MotionLibraryDao motionLibraryDao = new MotionLibraryDao(DatabaseHelper.getInstance(App.getAppContext()));
        // The library row is saved before its resources. Resources are saved only when the list is
        // non-empty.
        motionLibraryDao.save(lib);

        List<SysMotionResource> resources = lib.montionResource;
        if (resources != null && resources.size() > 0) {
            for (SysMotionResource resource : lib.montionResource) {
                MotionResourceDao motionResourceDao = new MotionResourceDao(DatabaseHelper.getInstance(App.getAppContext()));
                motionResourceDao.save(resource);
            }
        }
    }

}
