/*
 * Resolves app resources by type name and resource name at runtime, through
 * Resources.getIdentifier against the package name captured by init. init must run before any
 * lookup, or the static appContext is null and calls throw NullPointerException. getResourceValue
 * turns a type and name pair into the matching value, or passes a literal through for the "value"
 * type. On top of that, the device-mode helpers read nested array resources and parse each
 * "type,name;type,name;type,name;type,name" string into a DeviceModeSelectBean. The list, title
 * and max-id helpers all build on that parsing.
 */
package com.zenrelio.dllw.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.device.DeviceModeSelectBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 资源获取的工具类
 */
public class ResourceUtils {

    ///////////////////////////////资源类型//////////////////////////////

    public static final String LAYOUT_TYPE = "layout";
    public static final String ID_TYPE = "id";
    public static final String DRAWABLE_TYPE = "drawable";
    public static final String STYLE_TYPE = "style";
    /**
     * int[]
     */
    public static final String STYLEABLE_TYPE = "styleable";
    public static final String STRING_TYPE = "string";
    public static final String COLOR_TYPE = "color";
    public static final String INTEGER_TYPE = "integer";
    /**
     * 尺寸
     */
    public static final String DIMEN_TYPE = "dimen";
    public static final String RAW_TYPE = "raw";

    public static final String ANIM_TYPE = "anim";
    /**
     * 数组
     */
    public static final String ARRAY_TYPE = "array";

    /**
     * Not an Android resource type. getResourceValue returns the name itself for it, so mode
     * strings can embed literal values.
     */
    public static final String VALUE_TYPE = "value";

    /**
     * Stays empty until init runs, and it is the package searched by getIdentifier.
     */
    private static String packageName = "";

    /**
     * 解析"类型,名称;类型,名称;类型,名称;类型,名称"格式的模式描述，依次为标题、内容、图片、id
     */
    public static DeviceModeSelectBean parseModeSelectBean(String str) {
        // The string needs exactly four ';' parts and each part exactly two ',' fields; anything
        // else returns null. For example "string,mode_a;value,desc;drawable,ic_a;value,3" gives
        // the string mode_a, the literal "desc", the drawable ic_a and the id 3. Types must fit
        // the casts below; for example a color type in the title slot throws ClassCastException.
        String[] strs = str.split(";");
        if (strs.length == 4) {
            DeviceModeSelectBean bean = new DeviceModeSelectBean();
            for (int i = 0; i < strs.length; i++) {
                String[] fields = strs[i].split(",");
                if (fields.length == 2) {
                    switch (i) {
                        case 0:
                            bean.title = (String) getResourceValue(fields[0], fields[1]);
                            break;
                        case 1:
                            bean.content = (String) getResourceValue(fields[0], fields[1]);
                            break;
                        case 2:
                            bean.pic = (Drawable) getResourceValue(fields[0], fields[1]);
                            break;
                        case 3:
                            // The id part normally uses the value type, so the literal text goes
                            // to NumberUtils.toInt.
                            bean.id = NumberUtils.toInt((String) getResourceValue(fields[0], fields[1]));
                            break;
                    }
                } else {
                    return null;
                }
            }

            return bean;
        }

        return null;
    }

    public static int getColor(String name) {
        // When the name is not found, the id is -1, and getColor then throws
        // Resources.NotFoundException.
        return appContext.getResources().getColor(
                getResourceId(COLOR_TYPE, name));
    }

    /**
     * 获取模式列表中最大的模式id
     */
    public static int getMaxModeId(String devicesTypeIndex, String packCode, int count) {
        List<DeviceModeSelectBean> list = ResourceUtils.getModeSelectBeans(devicesTypeIndex, packCode, count);
        // Starts at 0, so an empty list or one where every id is 0 or negative also returns 0.
        int maxId = 0;
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).id > maxId) {
                    maxId = list.get(i).id;
                }
            }
            return maxId;
        }
        return maxId;
    }

    /**
     * 获取模式标题ArrayList
     *
     * @param devicesTypeIndex 如1
     */
    public static List<String> getModeTitles(String devicesTypeIndex, String packCode, int count) {
        List<String> titles = new ArrayList<String>();
        List<DeviceModeSelectBean> list = ResourceUtils.getModeSelectBeans(devicesTypeIndex, packCode, count);
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                titles.add(list.get(i).title);
            }
        }

        return titles;
    }

    /**
     * 获取设备类型及包对应的模式列表
     *
     * @param devicesTypeIndex 如1
     * @param packCode         如12
     * @param count            大于0时最多取的模式数量，此时末尾id为0的模式会另外加入
     */
    public static List<DeviceModeSelectBean> getModeSelectBeans(String devicesTypeIndex, String packCode, int count) {
        List<DeviceModeSelectBean> list = new ArrayList<DeviceModeSelectBean>();
        int index = NumberUtils.toInt(devicesTypeIndex);
        // device_mode_select is an array of array resources indexed by device type from 1; each
        // inner array holds string arrays indexed by pack code from 1.
        TypedArray ta = appContext.getResources().obtainTypedArray(R.array.device_mode_select);
        if (index >= 1 && index <= ta.length()) {
            // For example devicesTypeIndex "1" and packCode "2" read the second string array of
            // the first inner array. Out-of-range or non-numeric indexes return an empty list.
            TypedArray ta1 = appContext.getResources().obtainTypedArray(ta.getResourceId(index - 1, -1));
            int codeIndex = NumberUtils.toInt(packCode);
            if (codeIndex >= 1 && codeIndex <= ta1.length()) {
                if (ta1.length() < codeIndex) {
                    codeIndex = ta1.length();
                }

                String[] strs = appContext.getResources().getStringArray(ta1.getResourceId(codeIndex - 1, -1));
                list.clear();
                if (strs != null && strs.length > 0) {
                    for (int i = 0; i < strs.length; i++) {
                        DeviceModeSelectBean bean = ResourceUtils.parseModeSelectBean(strs[i]);
                        if (bean != null && StringUtils.isNotBlank(bean.title)) {
                            list.add(bean);
                            // With count > 0, the loop stops once count beans are added; count 0
                            // or below reads all strings.
                            if (count > 0 && i >= count - 1) {
                                break;
                            }
                        } else {
                            // A single unparsable string or a blank title drops everything
                            // collected so far.
                            list.clear();
                            break;
                        }
                    }

                    // Example with 5 strings and count 3: strings 0 to 2 are added, then string 4
                    // is parsed and appended if its id is 0, giving 4 beans. The last string is
                    // also checked when parsing failed and left the list empty.
                    if (count > 0 && (count < strs.length || list.isEmpty())) {
                        // When limited by count, the last string is checked as well unless the
                        // loop already added it. If it parses with id 0, it is appended.
                        DeviceModeSelectBean bean = ResourceUtils.parseModeSelectBean(strs[strs.length - 1]);
                        if (bean != null && StringUtils.isNotBlank(bean.title) && bean.id == 0) {
                            list.add(bean);
                            return list;
                        }
                    }
                    return list;
                }
            }
        }

        return list;
    }

    public static float getDimension(String name) {
        return appContext.getResources().getDimension(
                getResourceId(DIMEN_TYPE, name));
    }

    public static Drawable getDrawable2(String name) {
        return appContext.getResources().getDrawable(
                getResourceId(DRAWABLE_TYPE, name));
    }

    public static int getIdRes(String name) {
        return getResourceId(ID_TYPE, name);
    }

    public static int getLayoutRes(String name) {
        return getResourceId(LAYOUT_TYPE, name);
    }

    public static int[] getResourceIds(Context context, int resourceId) {
        // Stays null if any step throws, for example for an id that is not an array resource.
        int[] emotionIds = null;
        try {
            Resources res = context.getResources();
            TypedArray ar = res.obtainTypedArray(resourceId);
            int len = ar.length();
            emotionIds = new int[len];
            for (int i = 0; i < len; i++) {
                // An entry that is not a resource reference gives 0 in the result.
                emotionIds[i] = ar.getResourceId(i, 0);
            }
            // Returning the TypedArray to the shared pool matters because the array is not used
            // afterwards.
            ar.recycle();
        } catch (Exception e) {
        }
        return emotionIds;
    }

    public static String getString(String name) {
        int strId = getResourceId(STRING_TYPE, name);
        // A missing name gives -1, and getString then throws Resources.NotFoundException.
        return appContext.getString(strId);
    }

    public static int getStyleRes(String name) {
        return getResourceId(STYLE_TYPE, name);
    }

    public static int[] getStyleable(String name) {
        return getStyleableArray(appContext, name);
    }

    public static int getStyleableRes(String name) {
        return getResourceId(STYLEABLE_TYPE, name);
    }

    /**
     * Set once by init and read by every lookup in this class.
     */
    private static Context appContext;

    private static final int[] getStyleableArray(Context context, String name) {
        Class<?> r;
        try {
            // Reads the generated R$styleable class by reflection, since styleable arrays are
            // int[] fields that getIdentifier cannot return.
            r = Class.forName(context.getPackageName() + ".R$styleable");
            Field[] fields = r.getFields();
            for (Field field : fields) {
                if (field.getName().equals(name)) {
                    // Names match exactly and case-sensitively. The fields are static, so no
                    // instance is passed. No match or any error returns null.
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void init(Context context) {
        // The field is assigned before the null check, so a failed call leaves appContext null.
        appContext = context;

        if (appContext == null) {
            throw new NullPointerException("初始化失败，传递的Context为空.");
        }

        // Later lookups use this captured package name rather than asking the context again.
        packageName = context.getPackageName();
    }

    /**
     * 获取资源ID
     *
     * @param type 　值为drawable、id、string等
     * @param name 　资源名称
     * @return 如果存在，则返回对应id，否则返回-1
     */

    public static int getResourceId(String type, String name) {
        int id = -1;
        try {
            // getIdentifier returns 0 when nothing matches. For example an unknown drawable name
            // gives 0, which is thrown, caught, printed and turned into -1.
            id = appContext.getResources().getIdentifier(name, type,
                    packageName);
            if (id <= 0) {
                throw new RuntimeException("获取资源ID失败:(packageName="
                        + packageName + " type=" + type + " name=" + name
                        + ", 请确保的res/" + type + "目录中含有该资源");
            }
        } catch (Exception e) {
            e.printStackTrace();
            id = -1;
        }

        return id;
    }

    /**
     * 获取资源或资源值
     *
     * @param type 　资源类型，为value时直接返回name
     * @param name 　资源名称,或value值
     * @return 如果存在，则返回对应id或value，否则返回null
     */

    public static Object getResourceValue(String type, String name) {
        // Case-insensitive, so "VALUE,abc" also returns "abc" unchanged.
        if (type.equalsIgnoreCase(ResourceUtils.VALUE_TYPE)) {
            return name;
        }
        int id = getResourceId(type, name);
        if (id > 0) {
            // Layout, id, raw, anim, array, style and styleable return the id as an Integer.
            // String, drawable, color, dimen and integer return the loaded value. A missing
            // resource or an unlisted type returns null.
            switch (type.toLowerCase()) {
                case LAYOUT_TYPE:
                    return id;
                case STRING_TYPE:
                    return appContext.getResources().getString(id);
                case DRAWABLE_TYPE:
                    return appContext.getResources().getDrawable(id);
                case ID_TYPE:
                    return id;
                case RAW_TYPE:
                    return id;
                case ANIM_TYPE:
                    return id;
                case ARRAY_TYPE:
                    return id;
                case COLOR_TYPE:
                    return appContext.getResources().getColor(id);
                case DIMEN_TYPE:
                    return appContext.getResources().getDimension(id);
                case STYLE_TYPE:
                    return id;
                case STYLEABLE_TYPE:
                    return id;
                case INTEGER_TYPE:
                    return appContext.getResources().getInteger(id);
            }
        }
        return null;

    }

}
