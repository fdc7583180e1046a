/*
 * Static helpers for indoor-sport motions: spelling out numbers below 1000 in Chinese, picking the
 * motion library and resources that fit the sex held in ResistiveSettings, converting a plan
 * motion into an IndoorSportMotion, and building local file names for media. The flag lookups
 * share one rule through findResourceByFlag and findPathByFlag. pickLibraryAndMergeResources
 * builds on those lookups to fill gaps in the chosen library from its sibling libraries.
 */
package com.zenrelio.dllw.model.resistive;

import com.zenrelio.dllw.bean.resistive.IndoorSportMotionsBean;
import com.zenrelio.dllw.bean.resistive.PlanMotionDetailsResource;
import com.zenrelio.dllw.bean.resistive.SysMotionLibrary;
import com.zenrelio.dllw.bean.resistive.SysMotionResource;
import com.zenrelio.dllw.bean.resistive.SysPart;
import com.zenrelio.dllw.utils.BeanUtils;
import com.zenrelio.dllw.utils.StringUtils;
import app.dao.SysPartDao;

import java.util.List;

/**
 * 运动工具类
 *
 */
public class MotionUtils {
    /**
     * 数字大小写转换
     *
     * @param number
     */
    public static String toChineseNumber(int number) {
        // Valid input runs from 0 to 999; 1000 or more yields an empty string.
        if (number >= 1000) {
            // 超过千位不转换
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // Example 105: hundredth 1, left 5, teen 0, single 5 gives digit 1, 百, 零, digit 5. For
        // 110, teen 1 gives digit 1, 百, digit 1, 十, with no 零.
        if (number >= 100) {
            int hundredth = number / 100;
            int left = number % 100;
            int teen = left / 10;
            int single = left % 10;
            sb.append(ChineseDigits.digits[hundredth]).append("百");
            // 零 is inserted only when the tens digit is zero and a units digit follows, so 100
            // ends right after 百.
            if (teen > 0) {
                sb.append(ChineseDigits.digits[teen]).append("十");
            } else if (single > 0) {
                sb.append("零");
            }
            if (single > 0) {
                sb.append(ChineseDigits.digits[single]);
            }
        } else if (number >= 10) {
            int teen = number / 10;
            int single = number % 10;

            // From 10 to 19 the leading one is dropped, so 15 becomes 十 then digit 5, while 25
            // becomes digit 2, 十, digit 5.
            if (teen > 1) {
                sb.append(ChineseDigits.digits[teen]).append("十");
            } else if (teen == 1) {
                sb.append("十");
            }
            if (single > 0) {
                sb.append(ChineseDigits.digits[single]);
            }
        } else {
            sb.append(ChineseDigits.digits[number]);
        }

        return sb.toString();
    }

    /**
     * 根据性别找到匹配的动作库
     *
     */
    public static SysMotionLibrary findLibraryBySex(List<SysMotionLibrary> libraris) {
        if (libraris == null || libraris.size() == 0) {
            return null;
        }

        // Returns the first library whose sex equals the configured sex, or else the first entry;
        // null or empty input returns null.
        for (SysMotionLibrary library : libraris) {
            if (ResistiveSettings.getInstance().sex == library.sex) {
                return library;
            }
        }
        return libraris.get(0);
    }

    /**
     * 找到状态为0的动作资源
     *
     */
    public static SysMotionResource findFlag0Resource(List<SysMotionResource> resources) {
        return findResourceByFlag(resources, 0);
    }

    /**
     * 找到状态为0的资源路径
     *
     */
    public static String findFlag0Path(List<SysMotionResource> resources) {
        return findPathByFlag(resources, 0);
    }

    /**
     * 转换成室内运动动作
     *
     */
    public static IndoorSportMotionsBean.IndoorSportMotion toIndoorMotion(PlanMotionDetailsResource motionBean) {
        // A null input returns null. Otherwise fields are copied one to one, aim is fixed at 0,
        // part ids become names through database lookups, and any non-zero exeFlag marks the
        // motion as a rest.
        IndoorSportMotionsBean.IndoorSportMotion motion = null;
        if (motionBean != null) {
            motion = new IndoorSportMotionsBean.IndoorSportMotion();
            motion.index = motionBean.motionId;
            motion.motionName = motionBean.motionName;
            motion.parts = joinPartNames(motionBean.parts);
            motion.breathe = motionBean.breathe;
            motion.apparatus = motionBean.apparatus;
            motion.aim = 0;
            motion.difficulty = motionBean.difficulty;
            motion.essentials = motionBean.essentials;
            motion.videoPath = motionBean.video_url;
            motion.picPath = motionBean.pic_url;
            motion.previewVideoPath = motionBean.pvideo_url;
            motion.voicePath = motionBean.sound_url;
            motion.previewVoicePath = motionBean.psound_url;
            motion.isRest = motionBean.exeFlag != 0;
        }
        return motion;
    }

    /**
     * 将部位的中文连点接起来返回，如部位主键：1,2,3。返回：前三头肌,背肌,胸肌
     *
     */
    public static String joinPartNames(String parts) {
        String result = "";
        if (StringUtils.isBlank(parts)) {
            return result;
        }

        // Each id is looked up separately through a new SysPartDao; ids with no matching SysPart
        // add nothing.
        String[] partIds = parts.split(",");
        if (partIds != null) {
            SysPartDao sysPartDao = new SysPartDao();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < partIds.length; i++) {
                SysPart part = sysPartDao.findById(partIds[i]);
                if (part != null) {
                    String partName = part.partName;
                    // The separator goes before a non-blank name at any position after the first,
                    // so the first id's name never has a comma in front of it.
                    if (StringUtils.isNotBlank(partName) && i > 0) {
                        builder.append(",");
                    }
                    builder.append(partName);
                }
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * 找到状态为3的动作资源
     *
     */
    public static SysMotionResource findFlag3Resource(List<SysMotionResource> resources) {
        return findResourceByFlag(resources, 3);
    }

    /**
     * 找到状态为3的资源路径
     *
     */
    public static String findFlag3Path(List<SysMotionResource> resources) {
        return findPathByFlag(resources, 3);
    }

    /**
     * 找到状态为4的动作资源
     *
     */
    public static SysMotionResource findFlag4Resource(List<SysMotionResource> resources) {
        return findResourceByFlag(resources, 4);
    }

    /**
     * 找到状态为4的资源路径
     *
     */
    public static String findFlag4Path(List<SysMotionResource> resources) {
        return findPathByFlag(resources, 4);
    }

    /**
     * 找到匹配的状态的动作资源
     *
     */
    public static SysMotionResource findResourceByFlag(List<SysMotionResource> resources, int flag) {
        SysMotionResource temp = null;
        if (resources == null || resources.size() == 0) {
            return temp;
        }

        // Keeps the last resource with the flag, unless one whose tag equals the configured sex
        // turns up, which wins at once. Example with sex 2: flag-0 entries tagged 1 then 2 give
        // the second, and entries tagged 2 then 1 give the first. With sex 3, both orders give the
        // last.
        for (SysMotionResource resource : resources) {
            if (resource.flag == flag) {
                temp = resource;
                if (resource.tag == ResistiveSettings.getInstance().sex) {
                    break;
                }
            }
        }
        return temp;
    }

    /**
     * 获得匹配的背景音乐文件名
     *
     */
    public static String buildBgmFileName(String fileName, int trainAim) {
        // The extension is taken from the last dot, so fileName must contain one: "track.mp3" with
        // trainAim 2 gives "bgm_2.mp3".
        return "bgm_" + trainAim + fileName.substring(fileName.lastIndexOf("."));
    }

    /**
     * 获得匹配的动作文件名
     *
     */
    public static String buildMotionFileName(String fileName, int motionId, int flag, int tag) {
        if (StringUtils.isBlank(fileName)) {
            return "";
        }

        // Example: "clip.mp4" with motionId 12, flag 1 and tag 2 gives "12_1_2.mp4"; a blank name
        // returns an empty string.
        return motionId + "_" + flag + "_" + tag + fileName.substring(fileName.lastIndexOf("."));
    }

    /**
     * 获得匹配的动作预览文件名，如果为空则默认
     *
     */
    public static String buildMotionFileNameOrDefault(String fileName, int motionId, int flag, int tag, String defaultPreviewVoice) {
        // Same naming as buildMotionFileName, but a blank name returns defaultPreviewVoice instead
        // of an empty string.
        if (StringUtils.isBlank(fileName)) {
            return defaultPreviewVoice;
        }

        return motionId + "_" + flag + "_" + tag + fileName.substring(fileName.lastIndexOf("."));
    }

    /**
     * 找到匹配的状态的资源路径
     *
     */
    public static String findPathByFlag(List<SysMotionResource> resources, int flag) {
        String temp = "";
        if (resources == null || resources.size() == 0) {
            return temp;
        }

        for (SysMotionResource resource : resources) {
            // Only entries with both a path and a name count, and the result is the two joined
            // together. Ties are broken on tag and sex as in findResourceByFlag.
            if (resource.flag == flag && resource.resourcePath != null && resource.resourceName != null) {
                temp = resource.resourcePath + resource.resourceName;
                if (resource.tag == ResistiveSettings.getInstance().sex) {
                    break;
                }
            }
        }
        return temp;
    }

    /**
     * 找到状态为1的动作资源
     *
     */
    public static SysMotionResource findFlag1Resource(List<SysMotionResource> resources) {
        return findResourceByFlag(resources, 1);
    }

    /**
     * 找到状态为1的资源路径
     *
     */
    public static String findFlag1Path(List<SysMotionResource> resources) {
        return findPathByFlag(resources, 1);
    }

    /**
     * 找到状态为2的动作资源
     *
     */
    public static SysMotionResource findFlag2Resource(List<SysMotionResource> resources) {
        return findResourceByFlag(resources, 2);
    }

    /**
     * 找到状态为2的资源路径
     *
     */
    public static String findFlag2Path(List<SysMotionResource> resources) {
        return findPathByFlag(resources, 2);
    }

    /**
     * 从动作库集合中提取一个最匹配的动作库，以及用该动作库中的图片和声音文件补全同一动作其它方向的对应的文件
     *
     * @param viewLibrarys
     * @return
     */
    public static SysMotionLibrary pickLibraryAndMergeResources(List<SysMotionLibrary> viewLibrarys) {
        SysMotionLibrary viewLibrary = null;
        if (viewLibrarys == null || viewLibrarys.size() == 0) {
            return viewLibrary;
        }

        // Same choice as findLibraryBySex: the first library matching the configured sex, or else
        // the first entry.
        for (SysMotionLibrary library : viewLibrarys) {
            if (ResistiveSettings.getInstance().sex == library.sex) {
                viewLibrary = library;
                break;
            }
        }
        if (viewLibrary == null) {
            viewLibrary = viewLibrarys.get(0);
        }

        // 合并同一个动作的资源文件
        if (viewLibrarys.size() > 1) {
            // 检查是否有指定资源
            if (StringUtils.isBlank(findFlag0Path(viewLibrary.montionResource))) {
                // Entered only when there are several libraries and the chosen one has no usable
                // flag-0 path; each library that has one is then merged in turn, in list order.
                for (SysMotionLibrary library : viewLibrarys) {
                    if (StringUtils.isNotBlank(findFlag0Path(library.montionResource))) {
                        // 将该资源覆盖到默认资源中
                        SysMotionResource target = findFlag0Resource(viewLibrary.montionResource);
                        if (target == null) {
                            // A library with no resource of this flag gets one to copy into.
                            viewLibrary.montionResource.add(target = new SysMotionResource());
                        }
                        // The donor resource comes from findFlag0Resource, so it follows the same
                        // tag-versus-sex preference as the path check above.
                        BeanUtils.copyProperties(target, findFlag0Resource(library.montionResource));
                    }
                }
            }

            // Flags 1 and 2 repeat the flag-0 merge independently, so each flag can be filled from
            // a different library.
            if (StringUtils.isBlank(findFlag1Path(viewLibrary.montionResource))) {
                for (SysMotionLibrary library : viewLibrarys) {
                    if (StringUtils.isNotBlank(findFlag1Path(library.montionResource))) {
                        // 将该资源覆盖到默认资源中
                        SysMotionResource target = findFlag1Resource(viewLibrary.montionResource);
                        if (target == null) {
                            // As for flag 0, an empty resource is appended when none exists, so
                            // there is an object to pass to copyProperties.
                            viewLibrary.montionResource.add(target = new SysMotionResource());
                        }
                        BeanUtils.copyProperties(target, findFlag1Resource(library.montionResource));
                    }
                }
            }

            if (StringUtils.isBlank(findFlag2Path(viewLibrary.montionResource))) {
                for (SysMotionLibrary library : viewLibrarys) {
                    if (StringUtils.isNotBlank(findFlag2Path(library.montionResource))) {
                        // 将该资源覆盖到默认资源中
                        SysMotionResource target = findFlag2Resource(viewLibrary.montionResource);
                        if (target == null) {
                            viewLibrary.montionResource.add(target = new SysMotionResource());
                        }
                        BeanUtils.copyProperties(target, findFlag2Resource(library.montionResource));
                    }
                }
            }
        }
        // Returns the chosen library itself, which may now carry resources merged from its
        // siblings.
        return viewLibrary;
    }
}
